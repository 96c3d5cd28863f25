package jbl.app.shadhin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.FirebaseApp;
import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.appconfigs.business.AppConfigsManager;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.settings.SettingsActivity;
import com.norsavio.touchlibrary.settings.models.SecurityCredential;
import com.norsavio.touchlibrary.settings.models.UserSettings;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

public final class StandInTestSupport {

    /**
     * Credentials that loginSeededUser sends; MOBILE is the number passed to the server's lastOtp
     * lookup in the second login round.
     */
    public static final String USER = "rahim01";
    public static final String PASSWORD = "Pass@123";
    public static final String DEVICE = "356938035643809";
    public static final String MOBILE = "01711000001";

    private StandInTestSupport() {
    }

    public static StandInServer server() {
        return StandInServer.start();
    }

    public static StandInServer pointAppAtStandIn() {
        StandInServer s = server();
        AppConfigsManager.setTouchServerUrl(s.touchUrl());
        AppConfigsManager.setTouchReportServerUrl(s.touchReportUrl());
        bd.com.leads.verifid.utilities.AppConfigs.setEkycBaseUrl(s.kycUrl());
        return s;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets replies still in flight land while the test that asked for them is running, not in the next test. */
    public static void settle() {
        awaitReplies();
        try {
            // Snackbars shown now time out here; the shared SnackbarManager would otherwise hold back the next test's.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        } catch (RuntimeException ignored) {
            // a late timer of a screen the test has left
        }
        // A timer that ran out above may have sent a request of its own.
        awaitReplies();
    }

    /**
     * Polls for up to 10 s. Each round drains the main looper and stops once no thread is inside a
     * client class; otherwise it sleeps 20 ms so the worker can post its reply. The final idle
     * runs a reply posted after the last check. Running out of time does not fail; it just
     * returns.
     */
    private static void awaitReplies() {
        long end = System.currentTimeMillis() + 10000;
        do {
            try {
                idle();
            } catch (RuntimeException ignored) {
                // a late reply to a screen the test has left
            }
            if (!clientBusy()) break;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        try {
            idle();
        } catch (RuntimeException ignored) {
            // a reply posted just as the last request ended
        }
    }

    /**
     * Counts the clients as busy when any live thread's stack has a frame whose class name starts
     * with the touch library's ApiClient or with EkycClient; the prefix match also takes their
     * nested and lambda classes.
     */
    private static boolean clientBusy() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                String c = frame.getClassName();
                if (c.startsWith("com.norsavio.touchlibrary.networks.ApiClient") || c.startsWith("bd.com.leads.verifid.business.EkycClient")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void idleUntil(BooleanSupplier condition) {
        idleUntil(condition, 15000);
    }

    /**
     * Each round drains the main looper and then tests the condition, so the condition is checked
     * at least once even with a zero timeout. Past the deadline it fails with an AssertionError
     * naming the timeout. The 20 ms sleep gives background threads time to post replies.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in " + timeoutMs + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Fills the OTP field of the fragment tagged otp-dialog and taps its positive button. It
     * returns false without acting if the fragment is absent, its dialog is not built yet, or the
     * dialog is hidden, so it can serve as a polled condition. The cast expects that dialog to be
     * an AlertDialog.
     */
    public static boolean typeOtp(FragmentActivity activity, String otp) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("otp-dialog");
        if (!(f instanceof DialogFragment) || ((DialogFragment) f).getDialog() == null) return false;
        AlertDialog d = (AlertDialog) ((DialogFragment) f).getDialog();
        if (!d.isShowing()) return false;
        ((EditText) d.findViewById(R.id.otpEditText)).setText(otp);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return true;
    }

    public static boolean otpDialogShowing(FragmentActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("otp-dialog");
        return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing();
    }

    /**
     * Looks for the snackbar text anywhere in the activity's window; gives null while no snackbar
     * view is attached.
     */
    public static String snackText(Activity activity) {
        View v = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /**
     * Message of the newest dialog Robolectric has tracked. It is null if there is none or it is
     * dismissed, and an empty string if the dialog has no standard message view.
     */
    public static String latestDialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        View v = d.findViewById(android.R.id.message);
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    /** Taps Bangla in Settings, as a user does; the screens opened after it show Bangla. */
    public static void chooseBangla() {
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.banglaRadioButton).performClick();
    }

    public static UserSettings loginSeededUser() {
        return login(USER, PASSWORD, DEVICE, MOBILE);
    }

    public static UserSettings login(String user, String password, String device, String otpTo) {
        pointAppAtStandIn();
        AppBaseController app = AppBaseController.get();
        UserAccountManager mgr = new UserAccountManager(app, app.getUserSettings());
        // One-element arrays let the listener, run on the main looper, hand its outcome to the
        // lambdas polled below.
        final UserSettings[] result = new UserSettings[1];
        final String[] error = new String[1];
        final boolean[] asked = new boolean[1];
        SecurityCredential cred = new SecurityCredential() {
        };
        cred.setUserId(user);
        cred.setPassword(password);
        cred.setImei(device);
        Listener l = new Listener(result, error, asked);
        mgr.loginJBL(app, l, cred, "");
        idleUntil(() -> asked[0] || error[0] != null || result[0] != null);
        if (error[0] != null) throw new AssertionError("login refused: " + error[0]);
        // With neither an error nor a user, the wait ended on asked, meaning a second factor is
        // required.
        if (result[0] == null) {
            mgr.loginJBL(app, l, cred, server().lastOtp(otpTo));
            idleUntil(() -> error[0] != null || result[0] != null);
        }
        if (error[0] != null) throw new AssertionError("login refused: " + error[0]);
        app.setUserSettings(result[0]);
        return result[0];
    }

    /**
     * Settles first so late replies land in the test that is ending, then clears the stored user
     * and the Firebase instances; the null check covers an app controller that does not exist yet.
     */
    public static void reset() {
        settle();
        AppBaseController app = AppBaseController.get();
        if (app != null) app.clearUserSettings();
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Writes each login callback into the shared arrays: the logged-in user, a message from
     * unauthorizedDevice or didError, or the flag set by askFor2fa.
     */
    private static class Listener implements UserAccountManager.OnLoginListener, UserAccountManager.OnSubmissionListenerJBL {
        final UserSettings[] result;
        final String[] error;
        final boolean[] asked;

        Listener(UserSettings[] result, String[] error, boolean[] asked) {
            this.result = result;
            this.error = error;
            this.asked = asked;
        }

        @Override
        public void didLogin(UserSettings userSettings) {
            result[0] = userSettings;
        }

        @Override
        public void unauthorizedDevice(String message) {
            error[0] = message;
        }

        @Override
        public void didError(String message) {
            error[0] = message;
        }

        @Override
        public void didSubmit(String message, String col1) {
        }

        @Override
        public void askFor2fa(String message, boolean showTxt) {
            asked[0] = true;
        }
    }
}
