/*
 * Robolectric tests of app start-up and the splash screen. One test checks that the application
 * instance is registered as both controllers, Firebase is set up and the default server URLs are
 * in place, and that pointing the app at a local server replaces them. runSplash shows the version
 * label and waits until the splash either starts the next activity or shows a dialog. The other
 * tests check the normal path to login, an update dialog when the server reports a newer version
 * code, and that login still opens when the server cannot be reached. tearDown resets the shared
 * state after each test.
 */
package jbl.app.shadhin;

import static jbl.app.shadhin.StandInTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;
import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.appconfigs.business.AppConfigsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() {
        StandInTestSupport.reset();
    }

    @Test
    public void appStartUpRegistersItselfFirebaseAndServerUrls() {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        // The same application object must be returned by both controllers' get().
        assertTrue(AppBaseController.get() == app && AppController.get() == app);
        assertTrue(!FirebaseApp.getApps(app).isEmpty());
        assertEquals("https://app.server.example:8443/Cloudnetapiext", AppConfigsManager.getTouchServerUrl());
        assertEquals("https://app.server.example:8443/Cloudnetreportapiext", AppConfigsManager.getTouchReportServerUrl());
        StandInTestSupport.pointAppAtStandIn();
        // After the switch, server calls go to the local address.
        assertTrue(AppConfigsManager.getTouchServerUrl().startsWith("https://127.0.0.1:"));
    }

    /**
     * Returns the started intent, or null when a dialog came first.
     */
    private Intent runSplash() {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity a = c.get();
        assertEquals("Version: 2.1.2", ((TextView) a.findViewById(R.id.versionNoSplash)).getText().toString());
        // Either outcome stops the wait, so the caller tells them apart by the returned intent.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
        return shadowOf(a).peekNextStartedActivity();
    }

    @Test
    public void splashChecksConfigsThenOpensLogin() {
        StandInTestSupport.pointAppAtStandIn();
        Intent next = runSplash();
        assertNotNull(next);
        assertEquals(LoginActivityJBL.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashShowsUpdateDialogWhenServerHasNewerVersion() {
        JsonObject configs = StandInTestSupport.pointAppAtStandIn().data().getAsJsonObject("appConfigs");
        // A version code above the app's makes the splash offer an update.
        configs.addProperty("latestVersionCode", 300);
        try {
            ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
            idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d instanceof AlertDialog && d.isShowing());
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idleUntil(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
            assertEquals(LoginActivityJBL.class.getName(), shadowOf(c.get()).peekNextStartedActivity().getComponent().getClassName());
        } finally {
            // Put back in finally so later tests do not meet the update dialog.
            configs.addProperty("latestVersionCode", 212);
        }
    }

    @Test
    public void splashWithServerUnreachableShowsErrorAndStillOpensLogin() {
        // Nothing listens on port 1, so the config request fails.
        AppConfigsManager.setTouchServerUrl("https://127.0.0.1:1/Cloudnetapiext");
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        idleUntil(() -> StandInTestSupport.snackText(c.get()) != null);
        // The failure shows a snackbar, and the splash still moves on to login after it.
        assertTrue(StandInTestSupport.snackText(c.get()).startsWith("Unable to reach the server"));
        idleUntil(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
        assertEquals(LoginActivityJBL.class.getName(), shadowOf(c.get()).peekNextStartedActivity().getComponent().getClassName());
    }
}
