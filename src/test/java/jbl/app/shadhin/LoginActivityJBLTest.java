/*
 * Robolectric tests of the login screen. They cover password sign-in with OTP, server errors for a
 * wrong password or OTP, the local check for an empty user id, fingerprint sign-in, remembering
 * the user id, news and advertisement content, the pre-login buttons and the back key. setUp
 * points the app at a local StandInServer before each test, and tearDown resets the shared test
 * state. nextStarted peeks at the next started activity without taking it, so waits and assertions
 * can read the same intent.
 */
package jbl.app.shadhin;

import static jbl.app.shadhin.StandInTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.lifecycle.ViewModelProvider;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.FormCActivity;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.commons.ui.CommonDisplayFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityJBLTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // Keeps the returned server so the tests can read the OTPs it sent.
        server = StandInTestSupport.pointAppAtStandIn();
    }

    @After
    public void tearDown() {
        StandInTestSupport.reset();
    }

    private LoginActivityJBL open() {
        return Robolectric.buildActivity(LoginActivityJBL.class).setup().get();
    }

    /**
     * Fills user id, password and device id; an empty string leaves that field empty.
     */
    private void type(LoginActivityJBL a, String user, String password, String device) {
        ((EditText) a.findViewById(R.id.userIdEditText)).setText(user);
        ((EditText) a.findViewById(R.id.passwordEditText)).setText(password);
        ((EditText) a.findViewById(R.id.imeiEditText)).setText(device);
    }

    /**
     * Peeking does not consume the intent, so idleUntil and the following assertion both see it;
     * returns null when nothing was started.
     */
    private String nextStarted(LoginActivityJBL a) {
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void passwordLoginWithOtpOpensHome() {
        LoginActivityJBL a = open();
        type(a, StandInTestSupport.USER, StandInTestSupport.PASSWORD, StandInTestSupport.DEVICE);
        a.findViewById(R.id.loginButton).performClick();
        // The password step only leads to an OTP dialog; home opens after the OTP that the server
        // sent to the seeded mobile number is entered.
        idleUntil(() -> StandInTestSupport.otpDialogShowing(a));
        assertTrue(StandInTestSupport.typeOtp(a, server.lastOtp(StandInTestSupport.MOBILE)));
        idleUntil(() -> nextStarted(a) != null);
        assertEquals("jbl.app.shadhin.HomeActivity", nextStarted(a));
        assertTrue(AppBaseController.get().isUserLogin());
        // The session now belongs to the seeded customer C1001.
        assertEquals("C1001", AppBaseController.get().getUserSettings().customerId);
    }

    @Test
    public void wrongPasswordShowsServerErrorAndStays() {
        LoginActivityJBL a = open();
        type(a, StandInTestSupport.USER, "Wrong@1", StandInTestSupport.DEVICE);
        a.findViewById(R.id.loginButton).performClick();
        // The text must be the server's own error message, shown in a snackbar.
        idleUntil(() -> "Invalid user id or password".equals(StandInTestSupport.snackText(a)));
        assertNull(nextStarted(a));
        assertFalse(AppBaseController.get().isUserLogin());
    }

    @Test
    public void wrongOtpShowsServerErrorAndStays() {
        LoginActivityJBL a = open();
        type(a, StandInTestSupport.USER, StandInTestSupport.PASSWORD, StandInTestSupport.DEVICE);
        a.findViewById(R.id.loginButton).performClick();
        idleUntil(() -> StandInTestSupport.otpDialogShowing(a));
        // Picks an OTP that differs from the one sent: "111111" when the server sent "000000",
        // otherwise "000000".
        StandInTestSupport.typeOtp(a, "000000".equals(server.lastOtp(StandInTestSupport.MOBILE)) ? "111111" : "000000");
        idleUntil(() -> "Invalid OTP. Please try again.".equals(StandInTestSupport.snackText(a)));
        assertNull(nextStarted(a));
        assertFalse(AppBaseController.get().isUserLogin());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyCall() {
        LoginActivityJBL a = open();
        type(a, "", StandInTestSupport.PASSWORD, StandInTestSupport.DEVICE);
        a.findViewById(R.id.loginButton).performClick();
        // A single idle is enough because the refusal needs no server call.
        StandInTestSupport.idle();
        assertEquals("Please enter your user id", StandInTestSupport.snackText(a));
        assertNull(nextStarted(a));
    }

    @Test
    public void fingerprintLoginUsesStoredResponse() throws Exception {
        // Signing in first leaves a stored response behind; clearing the user settings then means
        // the fingerprint path must rebuild the session from what was stored.
        StandInTestSupport.loginSeededUser();
        AppBaseController.get().clearUserSettings();
        LoginActivityJBL a = open();
        a.findViewById(R.id.touchID).performClick();
        StandInTestSupport.idle();
        // BiometricViewModel is not public, so it is loaded by name from the activity's ViewModel
        // store.
        Object vm = new ViewModelProvider(a).get(Class.forName("androidx.biometric.BiometricViewModel").asSubclass(androidx.lifecycle.ViewModel.class));
        // The callback the activity registered is read through reflection, so success can be
        // reported without a sensor.
        Method getCallback = vm.getClass().getDeclaredMethod("getClientCallback");
        getCallback.setAccessible(true);
        BiometricPrompt.AuthenticationCallback callback = (BiometricPrompt.AuthenticationCallback) getCallback.invoke(vm);
        // AuthenticationResult has no public constructor; it is built with no crypto object and
        // the biometric result type.
        Constructor<BiometricPrompt.AuthenticationResult> ctor = BiometricPrompt.AuthenticationResult.class
                .getDeclaredConstructor(BiometricPrompt.CryptoObject.class, int.class);
        ctor.setAccessible(true);
        callback.onAuthenticationSucceeded(ctor.newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));
        idleUntil(() -> nextStarted(a) != null);
        assertEquals("jbl.app.shadhin.HomeActivity", nextStarted(a));
        assertEquals("C1001", AppBaseController.get().getUserSettings().customerId);
    }

    @Test
    public void rememberUserIdFillsFieldsNextTime() {
        LoginActivityJBL a = open();
        type(a, StandInTestSupport.USER, "", StandInTestSupport.DEVICE);
        // Checking the box stores the user id and device id; each new activity reads them back.
        a.findViewById(R.id.rememberUserNameCheckbox).performClick();
        LoginActivityJBL b = open();
        assertTrue(((CheckBox) b.findViewById(R.id.rememberUserNameCheckbox)).isChecked());
        assertEquals(StandInTestSupport.USER, ((EditText) b.findViewById(R.id.userIdEditText)).getText().toString());
        assertEquals(StandInTestSupport.DEVICE, ((EditText) b.findViewById(R.id.imeiEditText)).getText().toString());
        // Unchecking clears what was stored, so the next activity starts with an empty user id.
        b.findViewById(R.id.rememberUserNameCheckbox).performClick();
        LoginActivityJBL c = open();
        assertFalse(((CheckBox) c.findViewById(R.id.rememberUserNameCheckbox)).isChecked());
        assertEquals("", ((EditText) c.findViewById(R.id.userIdEditText)).getText().toString());
    }

    @Test
    public void newsTickerAndAdvertisementComeFromServer() {
        LoginActivityJBL a = open();
        TextView marquee = a.findViewById(R.id.marqueeTextView);
        // The ticker joins the server's news items with " | "; the wait stops at a later item, and
        // the first one must lead.
        idleUntil(() -> marquee.getText().toString().contains("New ATM booths"));
        assertTrue(marquee.getText().toString().startsWith("Branch banking hours extended to 5 pm | "));
        // The advertisement comes as a dialog once the server replies.
        idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void preLoginButtonsOpenTheirScreens() {
        LoginActivityJBL a = open();
        a.findViewById(R.id.loginLocation).performClick();
        // getNextStartedActivity removes each intent it returns, so every call below reads the
        // activity started by the click just before it.
        Intent loc = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonDisplayFragmentActivity.class.getName(), loc.getComponent().getClassName());
        assertEquals(AppMenuItem.MenuKey.LOCATION_TYPE, ((AppMenuItem) loc.getSerializableExtra(BundleKeys.MenuItem.name())).getKey());
        // Built with the LOCATION_TYPE menu item, the display activity finishes at once and shows
        // a toast.
        assertTrue(Robolectric.buildActivity(CommonDisplayFragmentActivity.class, loc).setup().get().isFinishing());
        assertEquals("Will be available soon!", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.contact_btn).performClick();
        Intent con = shadowOf(a).getNextStartedActivity();
        assertEquals(AppMenuItem.MenuKey.CONTACTS, ((AppMenuItem) con.getSerializableExtra(BundleKeys.MenuItem.name())).getKey());
        a.findViewById(R.id.c_form_btn).performClick();
        Intent formC = shadowOf(a).getNextStartedActivity();
        assertEquals(FormCActivity.class.getName(), formC.getComponent().getClassName());
        assertEquals("formC", formC.getStringExtra("viewName"));
        a.findViewById(R.id.sign_up_btn).performClick();
        assertEquals(RegistrationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.ekyc_btn).performClick();
        // The eKYC button starts nothing and only shows a toast.
        assertEquals("This feature will be available soon!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesTheApp() {
        LoginActivityJBL a = open();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
