/*
 * Shows an animated splash with the installed version, then opens the login screen after a fixed
 * delay. Each resume applies the saved locale and asks the config manager whether an update dialog
 * is needed, passing startMain as the step to run afterwards; a config error shows a snack message
 * and also calls startMain. startMain waits on a background thread, and onPause interrupts it, so
 * leaving during the wait skips the login screen while the splash still finishes.
 */
package jbl.app.shadhin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.touchlibrary.appconfigs.business.AppConfigsManager;
import com.norsavio.touchlibrary.appconfigs.models.AppConfigs;
import com.norsavio.touchlibrary.settings.models.LanguageSettings;
import com.norsavio.touchlibrary.utils.ui.SnackMessage;

public class SplashActivity extends AppCompatActivity
        implements AppConfigsManager.OnFetchAppConfigsListener, LanguageSettings.OnChangeLanguageListener {

    /**
     * 3000 ms, that is 3 seconds, counted from when startMain runs rather than from launch.
     */
    private final long splashDelayMillis = 3000;
    Thread mThread;
    RelativeLayout leadsBanner;

    Animation topAnim, bottomAnim;
    ImageView verifidBannerSplash;
    TextView versionNoSplash;
    private AppConfigsManager appConfigsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        appConfigsManager = new AppConfigsManager(this, AppController.get().getUserSettings());
        topAnim= AnimationUtils.loadAnimation(this,R.anim.top_animation);
        bottomAnim= AnimationUtils.loadAnimation(this,R.anim.bottom_animation);

        leadsBanner = findViewById(R.id.leadsBanner);
        // This id comes from another package's R class, so the splash layout must contain a view
        // with that id.
        verifidBannerSplash = findViewById(bd.com.leads.verifid.R.id.verifidBannerSplash);
        versionNoSplash = findViewById(R.id.versionNoSplash);


        verifidBannerSplash.setAnimation(topAnim);
        leadsBanner.setAnimation(bottomAnim);
        // Both bottom views share one Animation instance.
        versionNoSplash.setAnimation(bottomAnim);

        Context context = getApplicationContext();
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            versionNoSplash.setText("Version: "+pInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            // On a failed package lookup the version label keeps its layout text.
            e.printStackTrace();
        }




    }

    @Override
    protected void onResume() {
        super.onResume();
        LanguageSettings.setLocale(this, this);
        this.appConfigsManager.shouldShowUpdateDialog(this, this::startMain);
    }

    @Override
    public void didFetchAppConfigs(AppConfigs appConfigs) {





    }

    @Override
    public void didError(String error) {
        SnackMessage.show(this, error, false);
        this.startMain();
    }

    @Override
    public void didChangeLanguage(String message) {

    }

    private void startMain() {
        mThread = new Thread() {
            @Override
            public void run() {

                try {
                    // An interrupt during the sleep throws before startActivity, so no login
                    // screen opens; the finally block still finishes the splash in every case.
                    sleep(splashDelayMillis);
                    Intent intent = new Intent(SplashActivity.this, LoginActivityJBL.class);
                    startActivity(intent);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    finish();
                }

            }
        };

        mThread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null until startMain has run at least once.
        if (mThread != null) {
            mThread.interrupt();
        }
    }
}
