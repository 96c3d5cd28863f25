/*
 * Runs the login screen: the user signs in either with a user id, password and device id, or by
 * fingerprint, and is then sent to HomeActivity. The login button calls login(), which builds the
 * credential field and obtains a device id; didFindIMEI then submits it through
 * UserAccountManager.loginJBL. The manager answers through this activity's listener methods:
 * didLogin, didError, or askFor2fa, whose OTP comes back through didType2Fa for a second loginJBL
 * call. The fingerprint path sends the response saved in SharedPrefCustom through TouchIDLogin and
 * ends in didVerifyDevice. Creation also loads news titles into a marquee and advertisements into
 * a dialog whose behaviour depends on ADVERTISEMENT_FLAG.
 */
package jbl.app.shadhin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.FormCActivity;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.commons.ui.CommonDisplayFragmentActivity;
import com.norsavio.touchlibrary.commons.ui.CommonFragmentActivity;
import com.norsavio.touchlibrary.messagecenter.NewsAndEventsActivity;
import com.norsavio.touchlibrary.messagecenter.business.NeweAndEventManager;
import com.norsavio.touchlibrary.messagecenter.models.NewsEvent;
import com.norsavio.touchlibrary.networks.ConnectionDetector;
import com.norsavio.touchlibrary.security.LoginDialogBaseActivity;
import com.norsavio.touchlibrary.security.ResetPasswordFragmentJBL;
import com.norsavio.touchlibrary.security.ResetUserIDFragment;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.security.models.OTP2FaToken;
import com.norsavio.touchlibrary.settings.models.Auth2FAProviderType;
import com.norsavio.touchlibrary.settings.models.CommonSettings;
import com.norsavio.touchlibrary.settings.models.LanguageSettings;
import com.norsavio.touchlibrary.settings.models.SecurityCredential;
import com.norsavio.touchlibrary.settings.models.UserSettings;
import com.norsavio.touchlibrary.touchId.SharedPrefCustom;
import com.norsavio.touchlibrary.transfer.TransferBundleKeys;
import com.norsavio.touchlibrary.utils.ProgressDialogManager;
import com.norsavio.touchlibrary.utils.ui.AlertDialogManager;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;
import com.norsavio.touchlibrary.utils.ui.SnackMessage;
import com.norsavio.touchlibrary.utils.ui.ToastMessage;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * One UserAccountManager and one NeweAndEventManager are handed this activity as their listener,
 * so every login, 2FA, device, news and advertisement result comes back through the overrides
 * below.
 */
public class LoginActivityJBL extends LoginDialogBaseActivity implements UserAccountManager.OnLoginListener, UserAccountManager.OnFindIMEIListener, UserAccountManager.AuthenticationDialogFragmentListener, NeweAndEventManager.NewsEventsListenerOn, NeweAndEventManager.AdvertisementListenerOn, UserAccountManager.OnChangePasswordListener, UserAccountManager.OnVerifyDeviceListener, UserAccountManager.OnSubmissionListenerJBL, UserAccountManager.OnTouchIDLoginListener {

    private TextView forgetPasswordTextView;
    private TextView forgetLoginIdTextView;
    private TextView marqueeTextView;
    private Button registrationButton;
    /**
     * Held so the anonymous listeners in didLogin and didVerifyDevice can build an AppMenuItem
     * from the activity.
     */
    Context context = this;
    private Button loginButton;
    private CheckBox rememberUserNameCheckbox;
    /**
     * Built fresh by login() and read later by didFindIMEI. didFindIMEI therefore needs login() to
     * have run first, or it dereferences null.
     */
    private SecurityCredential credential;
    private EditText etUserId, etPassword,imeiEditText;
    private TextInputLayout imeiLayout;
    private UserAccountManager loginMgr;
    private AlertDialogManager alertDialogManager;

    private LinearLayout loginLocation, contacts, account_opening_btn, c_form_btn, sign_up_btn;
    private ProgressDialogManager progressDialogManager;

    /**
     * Passed to showAdvertisementDialog. It starts false, and is set true when a user is already
     * logged in at creation or after the first advertisement callback.
     */
    boolean ADVERTISEMENT_FLAG;
    private ImageView touchID;
    /**
     * userId and password are captured from the fields in login() so that didType2Fa can copy them
     * onto the credential returned by the 2FA prompt.
     */
    String userId;
    String password;
    /**
     * Handed unchanged to didLoginSuccessful after a login, which writes the same value back. It
     * changes only through setSelectedMenuItemWithPosition.
     */
    private int mSelectedPosition = 5;
    public AppMenuItem mSelectedMenuItem;
    private List<String> advertisementList;
    public List<UserSettings> muserSettings;
    /**
     * Replaced with a new anonymous listener on every successful login or device verification.
     * Anything set through setListener is overwritten at that point.
     */
    LoginDialogBaseActivity.OnLoginListener listener;

    /**
     * Filled once in onCreate from SharedPrefCustom, and sent as is by the fingerprint login.
     */
    private String storedResponse = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_jbl_activity);


        progressDialogManager = new ProgressDialogManager(this, "Wait");

        forgetPasswordTextView = findViewById(R.id.forgetPasswordTextView);
        // ORs in the underline bit so the view's existing paint flags are kept.
        forgetPasswordTextView.setPaintFlags(forgetPasswordTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgetPasswordTextView.setOnClickListener(forgetPasswordClick);
        forgetLoginIdTextView = findViewById(R.id.forgetLoginIdTextView);
        forgetLoginIdTextView.setPaintFlags(forgetLoginIdTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgetLoginIdTextView.setOnClickListener(forgetUserClick);
        marqueeTextView = findViewById(R.id.marqueeTextView);


        alertDialogManager = new AlertDialogManager(this);
        // The manager is bound to the user settings current at creation. Logins store new settings
        // through AppBaseController rather than through this instance.
        loginMgr = new UserAccountManager(this, AppBaseController.get().getUserSettings());
        loginButton = findViewById(R.id.loginButton);
        etUserId = findViewById(R.id.userIdEditText);
        etPassword = findViewById(R.id.passwordEditText);

        imeiLayout = (TextInputLayout)findViewById(R.id.etIMEILayout);
        touchID = findViewById(R.id.touchID);

        imeiEditText = findViewById(R.id.imeiEditText);

        loginLocation = findViewById(R.id.loginLocation);
        contacts = findViewById(R.id.contact_btn);
        account_opening_btn = findViewById(R.id.ekyc_btn);
        c_form_btn = findViewById(R.id.c_form_btn);
        sign_up_btn = findViewById(R.id.sign_up_btn);

        account_opening_btn.setOnClickListener(view -> {
            Toast.makeText(LoginActivityJBL.this,"This feature will be available soon!", Toast.LENGTH_SHORT).show();
        });

        c_form_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivityJBL.this, FormCActivity.class);
                intent.putExtra("viewName","formC");
                startActivity(intent);
            }
        });

        sign_up_btn.setOnClickListener(view -> {
            Intent intent = new Intent(LoginActivityJBL.this, RegistrationActivity.class);
            startActivity(intent);
        });


        loginLocation.setOnClickListener(view -> {
            // This local variable shadows the mSelectedMenuItem field. The same item is put in the
            // intent under both the MenuItem key and the TransferType key.
            AppMenuItem mSelectedMenuItem = new AppMenuItem(this, AppMenuItem.MenuKey.LOCATION_TYPE);
            Intent intent = new Intent(LoginActivityJBL.this, CommonDisplayFragmentActivity.class);
            intent.putExtra(BundleKeys.MenuItem.name(), mSelectedMenuItem);
            intent.putExtra(TransferBundleKeys.TransferType.name(), mSelectedMenuItem);
            startActivity(intent);
        });


        contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMenuItem mSelectedMenuItem = new AppMenuItem(LoginActivityJBL.this, AppMenuItem.MenuKey.CONTACTS);
                Intent intent = new Intent(LoginActivityJBL.this, CommonDisplayFragmentActivity.class);
                intent.putExtra(BundleKeys.MenuItem.name(), mSelectedMenuItem);
                intent.putExtra(TransferBundleKeys.TransferType.name(), mSelectedMenuItem);
                startActivity(intent);
            }
        });

        rememberUserNameCheckbox = findViewById(R.id.rememberUserNameCheckbox);
        rememberUserNameCheckbox.setOnClickListener(rememberUserNameCheckboxClickListener);
        // The checkbox is set from the persisted flag before the id field is filled from the same
        // settings.
        rememberUserNameCheckbox.setChecked(CommonSettings.get(this).isRememberUserName());
        setUserNameIfRemembered();

        etPassword.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Masking with IME_MASK_ACTION strips extra IME flag bits, so a Done action still
            // matches. Done only hides the keyboard and does not start a login. Returning false
            // for other actions leaves their default handling in place.
            if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                return true;
            }
            return false;
        });

        setListenerToLoginButton();
        setListenerToCallButton();

        // The loads return through didLoadNewsEvents and didLoadAdvertisements on this activity.
        NeweAndEventManager newsMgr = new NeweAndEventManager(this, AppController.get().getUserSettings());
        newsMgr.loadNewsEvents(this, 5, 1);
        newsMgr.loadAdvertisements(this);

        // Must run before the advertisement callback so that a logged-in user's first dialog
        // already gets a true flag.
        setupUserImageAndNameInNavDrawer();
        SharedPrefCustom  savedData= new SharedPrefCustom(this);
        // Read only here, so a fingerprint login sends whatever was saved when the screen was
        // created.
        storedResponse =  savedData.getResponse();
        touchID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFirstStepBiometricPrompt();
            }
        });
    }

    /**
     * The builder needs negative button text because device-credential fallback is not enabled.
     * Only the success callback is overridden; errors, cancel and failed matches use the empty
     * defaults of AuthenticationCallback. Callbacks run on the main thread through the main
     * executor.
     */
    private void showFirstStepBiometricPrompt() {

        Executor executor = ContextCompat.getMainExecutor(this);
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Verify that it's you")
                .setSubtitle("Use your fingerprint to continue")
                .setNegativeButtonText("Cancel")
                .build();

        BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                TouchIDCall();

            }
        });

        biometricPrompt.authenticate(promptInfo);
    }

    private void TouchIDCall() {
        // The result of TouchIDLogin comes back through didFingerPrintLogin.
        loginMgr.TouchIDLogin(this, storedResponse);
    }

    private void setupUserImageAndNameInNavDrawer() {
        // Only sets the advertisement flag; no views are touched.
        if (AppController.get().isUserLogin()) {
            ADVERTISEMENT_FLAG = true;
        }
    }


    @Override
    public void didError(String message) {
        // Also used by login() for the offline case. Either way the login button is enabled again
        // and the stored user settings are cleared, so a failed attempt leaves no session.
        // Exceptions are printed and swallowed.
        try {
            loginButton.setEnabled(true);
            progressDialogManager.dismiss();
            SnackMessage.show(this.getWindow().getDecorView(), message, false);
            AppBaseController.get().clearUserSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didLogin(UserSettings userSettings) {
        // The settings are stored before HomeActivity starts so the next screen sees them. This
        // activity is not finished here.
        progressDialogManager.dismiss();
        try {
            AppBaseController.get().setUserSettings(userSettings);
            listener = new LoginDialogBaseActivity.OnLoginListener() {
                @Override
                public void didLoginSuccessful(AppMenuItem mSelectedMenuItem, int mSelectedPosition) {

                    // The password is cleared once the anonymous listener is invoked on the next
                    // lines.
                    etPassword.setText("");
                    etPassword.clearFocus();

                    LoginActivityJBL.this.mSelectedMenuItem = mSelectedMenuItem;
                    LoginActivityJBL.this.mSelectedPosition = mSelectedPosition;
                }

                @Override
                public void didError(String error) {

                }
            };
            // The landing item is ACCOUNTS_JBL, paired with whatever mSelectedPosition currently
            // holds.
            mSelectedMenuItem = new AppMenuItem(context, AppMenuItem.MenuKey.ACCOUNTS_JBL);

            listener.didLoginSuccessful(mSelectedMenuItem, mSelectedPosition);

            Intent intent = new Intent(LoginActivityJBL.this, HomeActivity.class);
            startActivity(intent);

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public void didVerifyDevice(UserSettings userSettings) {
        progressDialogManager.dismiss();
        try {
            AppBaseController.get().setUserSettings(userSettings);

            listener = new LoginDialogBaseActivity.OnLoginListener() {
                @Override
                public void didLoginSuccessful(AppMenuItem mSelectedMenuItem, int mSelectedPosition) {
                    LoginActivityJBL.this.mSelectedMenuItem = mSelectedMenuItem;
                    LoginActivityJBL.this.mSelectedPosition = mSelectedPosition;
                }

                @Override
                public void didError(String error) {

                }
            };
            mSelectedMenuItem = new AppMenuItem(context, AppMenuItem.MenuKey.ACCOUNTS_JBL);

            listener.didLoginSuccessful(mSelectedMenuItem, mSelectedPosition);

            Intent intent = new Intent(LoginActivityJBL.this, HomeActivity.class);
            startActivity(intent);

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are forwarded so the manager can act on permission requests it made
        // itself.
        loginMgr.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void login() {
        // The connectivity check runs before the progress dialog is shown, so didError's dismiss
        // has nothing open yet.
        if (!ConnectionDetector.isConnectingToInternet(this)) {
            didError("Please connect to Internet");
            return;
        }
        progressDialogManager.show();
        userId = etUserId.getText().toString();
        password = etPassword.getText().toString();
        // Persists the remembered name and device id before the network call, so they are saved
        // even if the login then fails.
        storeUserNameIfRemembered();

        credential = new SecurityCredential() {
            public boolean isValidate(Context context, OTP2FaToken.OnAuthenticateUserListener listener) {
                return false;
            }
        };
        credential.setUserId(userId);
        credential.setPassword(password);

        try {
            // Above Android 9 the device id is taken from the input field instead of being looked up
            if (Build.VERSION.SDK_INT>28){
                String typedDeviceId = imeiEditText.getText().toString();
                didFindIMEI(typedDeviceId);
            } else {
                // On older versions the manager looks the id up itself and passes it to
                // didFindIMEI.
                loginMgr.findIMEI(this, this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public void didFindIMEI(String imei) {

        // On API levels above 28 the typed field replaces the id passed in, so both branches in
        // login() submit the field's text.
        String typedDeviceId = "";
        if (Build.VERSION.SDK_INT>28){
            typedDeviceId = imeiEditText.getText().toString();
            imei = typedDeviceId;
        }

        credential.setImei(imei);
        // The first attempt carries an empty OTP. If the server wants a second factor, askFor2fa
        // is called instead of didLogin.
        loginMgr.loginJBL(this, this, credential, "");
    }


    @Override
    public void didType2Fa(Auth2FAProviderType provider, SecurityCredential credential) {
        // The credential coming back from the 2FA prompt carries only the OTP, so the user id and
        // password saved by login() are copied onto it before it is resent.
        credential.setUserId(userId);
        credential.setPassword(password);
        loginMgr.loginJBL(this, this, credential, credential.getOtp());
    }


    @Override
    public void didClickCancel(Auth2FAProviderType provider) {
        // Only the progress dialog is closed; no login request is sent.
        progressDialogManager.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        progressDialogManager.dismiss();
        // finishAffinity closes every activity of this task affinity beneath this one, so Back
        // leaves the app instead of returning to an earlier screen.
        finishAffinity();
    }

    @Override
    public void onResume() {
        super.onResume();
        String language = LanguageSettings.getLanguage(this);
    }

    public void setListenerToLoginButton() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();

            }
        });
    }

    private void setListenerToCallButton() {
    }

    @Override
    public void didChangePassword(String error) {
    }

    /**
     * Each link opens its reset fragment in the shared fragment host, with the given string
     * resource as the title.
     */
    private final View.OnClickListener forgetPasswordClick = view -> CommonFragmentActivity.startFragment(this, ResetPasswordFragmentJBL.class, R.string.forget_user_name_password_or_t_pin);
    private final View.OnClickListener forgetUserClick = view -> CommonFragmentActivity.startFragment(this, ResetUserIDFragment.class, R.string.forget_user_name_login_id);

    private final View.OnClickListener registrationClickListener = view -> {
        ToastMessage.show(this, "Feature is Under Development, Will be Coming Soon!", true);
    };


    /**
     * Unchecking also erases the saved name. Either way storeUserNameIfRemembered runs right away,
     * so checking the box saves the current id text at once.
     */
    private final View.OnClickListener rememberUserNameCheckboxClickListener = view -> {
        CheckBox checkBox = (CheckBox) view;
        CommonSettings settings = CommonSettings.get(this);
        if (checkBox.isChecked()) {
            settings.setRememberUserName(true);
        } else {
            settings.setRememberUserName(false);
            settings.setRememberedUserName("");
        }
        settings.save();
        storeUserNameIfRemembered();
    };

    /**
     * The user id is restored only when remembering is on. The device id field is restored in both
     * cases.
     */
    private void setUserNameIfRemembered() {
        CommonSettings settings = CommonSettings.get(this);
        if (settings.isRememberUserName()) {
            etUserId.setText(settings.getRememberedUserName());
        } else {
            etUserId.setText("");

        }
        imeiEditText.setText(settings.getRememberedIMEI());

    }

    /**
     * The device id is written every time, and the user name only when remembering is on. Example:
     * with the flag off and "abc" typed as the id, only the device id text is saved.
     */
    private void storeUserNameIfRemembered() {
        String userName = etUserId.getText().toString();
        String userIMEI = imeiEditText.getText().toString();
        CommonSettings settings = CommonSettings.get(this);
        if (settings.isRememberUserName()) {
            settings.setRememberedUserName(userName);
        }
        settings.setRememberedIMEI(userIMEI);
        settings.save();
    }

    private final View.OnClickListener marqueeTextClick = view -> {
        Intent intent = new Intent(this, NewsAndEventsActivity.class);
        startActivity(intent);
    };

    @Override
    public void setListener(LoginDialogBaseActivity.OnLoginListener onLoginActivity) {
        this.listener = onLoginActivity;
    }

    @Override
    public void setSelectedMenuItemWithPosition(AppMenuItem appMenuItem, int mSelectedPosition) {
        mSelectedMenuItem = appMenuItem;
        this.mSelectedPosition = mSelectedPosition;
    }

    @Override
    public void didLoadNewsEvents(List<NewsEvent> newsList) {
        StringBuilder newsAndEvents = new StringBuilder();
        for (int i = 0; i < newsList.size(); i++) {
            newsAndEvents.append(newsList.get(i).Title);
            if (i == (newsList.size() - 1)) break;
            newsAndEvents.append(" | ");
        }

        // With no news, the marquee gets no text and its height is set to the footer bar
        // dimension.
        if (newsList.size() == 0) {
            ViewGroup.LayoutParams layoutParams = marqueeTextView.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.footer_bar_height);
            marqueeTextView.setLayoutParams(layoutParams);
        } else {
            marqueeTextView.setText(newsAndEvents.toString());
        }

    }

    @Override
    public void didLoadAdvertisements(List<String> advertisementUrls) {
        advertisementList = advertisementUrls;
        if (advertisementList != null) {
            alertDialogManager.showAdvertisementDialog(advertisementList, ADVERTISEMENT_FLAG);
        }
        ADVERTISEMENT_FLAG = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Writes advertisement_flag as true into the MySharedPref file. apply() commits in memory
        // and writes to disk in the background.
        SharedPreferences preferences2 = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        SharedPreferences.Editor pEditor = preferences2.edit();
        pEditor.putBoolean("advertisement_flag", true);
        pEditor.apply();
    }

    @Override
    protected void onDestroy() {
        // Stores the same preference write before the activity is torn down.
        SharedPreferences preferences2 = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        SharedPreferences.Editor pEditor = preferences2.edit();
        pEditor.putBoolean("advertisement_flag", true);
        pEditor.apply();
        super.onDestroy();
    }

    @Override
    public void didSubmit(String message, String col1) {
        // Shows only the message argument in an alert.
        AlertMessage.show(this, message, true);
    }

    @Override
    public void askFor2fa(String message, boolean showTxt) {
        try {
            // An empty credential is handed to the prompt. What the user enters comes back through
            // didType2Fa, and a cancel comes back through didClickCancel.
            SecurityCredential credential = new SecurityCredential() {
            };
            loginMgr.promptToAuthenticateUserBy2FA(this, this, credential, message, showTxt);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void didFingerPrintLogin(UserSettings userSettings) {

        // Routed through didVerifyDevice so a fingerprint login stores the settings and opens
        // HomeActivity the same way a verified device does.
        didVerifyDevice(userSettings);

    }

    @Override
    public void unauthorizedDevice(String message) {
    }
}
