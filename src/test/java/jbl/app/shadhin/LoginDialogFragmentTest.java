/*
 * Checks that the login dialog supplied by the app controller signs in with password and OTP while
 * hosted in FormCActivity. When sign-in succeeds, the dialog must hand the menu item it was given
 * back to its listener. The dialog is given the TRANSFER_JBL item at position 2, shown, filled in
 * and submitted. The OTP the server sent to the seeded mobile number is then entered through the
 * host activity. The test ends once the listener has received the item and the session is logged
 * in as C1001.
 */
package jbl.app.shadhin;

import static jbl.app.shadhin.StandInTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.FormCActivity;
import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.security.LoginDialogBaseFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogFragmentTest {

    @After
    public void tearDown() {
        StandInTestSupport.reset();
    }

    @Test
    public void loginDialogSignsInWithOtpAndReportsTheMenuItem() {
        StandInServer server = StandInTestSupport.pointAppAtStandIn();
        FormCActivity host = Robolectric.buildActivity(FormCActivity.class).setup().get();
        LoginDialogBaseFragment dialog = AppBaseController.get().getLoginDialog();
        // A one-element array, so the anonymous listener can store the item it is handed.
        final AppMenuItem[] reported = new AppMenuItem[1];
        dialog.setListener(new LoginDialogBaseFragment.OnLoginDialogListener() {
            @Override
            public void didLoginSuccessful(AppMenuItem menuItem, int position) {
                reported[0] = menuItem;
            }

            @Override
            public void didError(String message) {
            }
        });
        // The item and position the dialog must report back after sign-in.
        dialog.setSelectedMenuItemWithPosition(new AppMenuItem(host, AppMenuItem.MenuKey.TRANSFER_JBL), 2);
        dialog.show(host.getSupportFragmentManager(), "login_dialog");
        StandInTestSupport.idle();
        ((EditText) dialog.getDialog().findViewById(R.id.userIdEditText)).setText(StandInTestSupport.USER);
        ((EditText) dialog.getDialog().findViewById(R.id.passwordEditText)).setText(StandInTestSupport.PASSWORD);
        ((EditText) dialog.getDialog().findViewById(R.id.imeiEditText)).setText(StandInTestSupport.DEVICE);
        dialog.getDialog().findViewById(R.id.loginButton).performClick();
        // The OTP dialog is shown on the host activity, not inside the login dialog.
        idleUntil(() -> StandInTestSupport.otpDialogShowing(host));
        StandInTestSupport.typeOtp(host, server.lastOtp(StandInTestSupport.MOBILE));
        idleUntil(() -> reported[0] != null);
        assertEquals(AppMenuItem.MenuKey.TRANSFER_JBL, reported[0].getKey());
        assertTrue(AppBaseController.get().isUserLogin());
        assertEquals("C1001", AppBaseController.get().getUserSettings().customerId);
    }
}
