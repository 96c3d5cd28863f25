/*
 * Robolectric tests of self-registration and of the idle timeout. Registration is opened from the
 * login screen's sign-up button and filled through its fields. The tests check local validation,
 * phone-OTP registration followed by a first sign-in with the password sent by SMS, and
 * proprietorship registration with email OTP in Bangla. Two timing tests check that a signed-in
 * user is logged out after the idle period and that a signed-out user's check does not repeat at
 * once. setUp points the app at a local server, and tearDown resets the shared state.
 */
package jbl.app.shadhin;

import static jbl.app.shadhin.StandInTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.norsavio.touchlibrary.AppBaseController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInTestSupport.pointAppAtStandIn();
    }

    @After
    public void tearDown() {
        StandInTestSupport.reset();
    }

    /**
     * Opening through the sign-up button gives the activity the intent the login screen builds.
     */
    private RegistrationActivity openFromLogin() {
        LoginActivityJBL login = Robolectric.buildActivity(LoginActivityJBL.class).setup().get();
        login.findViewById(R.id.sign_up_btn).performClick();
        Intent i = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(RegistrationActivity.class, i).setup().get();
    }

    private void fill(RegistrationActivity a, String mobile) {
        ((EditText) a.findViewById(R.id.accountNoEditText)).setText("102200000202");
        // Fires the focus listener as if the field had lost focus, which pads the 12-digit entry
        // "102200000202" to the 13-digit "0102200000202".
        a.findViewById(R.id.accountNoEditText).getOnFocusChangeListener().onFocusChange(a.findViewById(R.id.accountNoEditText), false);
        ((EditText) a.findViewById(R.id.userIdEditText)).setText("karim02");
        ((EditText) a.findViewById(R.id.accountTitleEditText)).setText("Karim Hossain");
        ((EditText) a.findViewById(R.id.mobileNumberEditText)).setText(mobile);
        ((EditText) a.findViewById(R.id.emailEditText)).setText("karim@example.com");
        ((EditText) a.findViewById(R.id.nidNumberEditText)).setText("1985987654321");
        ((EditText) a.findViewById(R.id.dobEditText)).setText("02111985");
    }

    /**
     * With no OTP option chosen, that is the first refusal. After the phone option is chosen, a
     * 5-digit mobile number is refused.
     */
    @Test
    public void missingOtpOptionAndInvalidFieldsAreRefused() {
        RegistrationActivity a = openFromLogin();
        fill(a, "01811000002");
        a.findViewById(R.id.submitButton).performClick();
        StandInTestSupport.idle();
        // The refusals appear as dialogs and are read from the latest dialog's message.
        assertEquals("Select Otp Option", StandInTestSupport.latestDialogMessage());
        ((RadioButton) a.findViewById(R.id.otpPhoneRadioButton)).setChecked(true);
        ((EditText) a.findViewById(R.id.mobileNumberEditText)).setText("12345");
        a.findViewById(R.id.submitButton).performClick();
        StandInTestSupport.idle();
        assertEquals("Please enter a valid 11 digit mobile number", StandInTestSupport.latestDialogMessage());
    }

    /**
     * Registers with phone OTP, confirms the success dialog (which finishes the activity), then
     * signs in with the password from the server's last SMS to the new user id. That sign-in
     * returns C1002 and sets the first-login flag.
     */
    @Test
    public void selfRegistrationWithPhoneOtpThenNewUserLogsIn() {
        RegistrationActivity a = openFromLogin();
        fill(a, "01811000002");
        assertEquals("0102200000202", ((EditText) a.findViewById(R.id.accountNoEditText)).getText().toString());
        ((RadioButton) a.findViewById(R.id.otpPhoneRadioButton)).setChecked(true);
        a.findViewById(R.id.submitButton).performClick();
        idleUntil(() -> StandInTestSupport.otpDialogShowing(a));
        // The OTP is looked up by the mobile number it was sent to.
        StandInTestSupport.typeOtp(a, server.lastOtp("01811000002"));
        idleUntil(() -> StandInTestSupport.latestDialogMessage() != null && StandInTestSupport.latestDialogMessage().startsWith("Registration successful"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInTestSupport.idle();
        assertTrue(a.isFinishing());
        String sms = server.lastSms("karim02");
        // The password is the SMS's last word, the text after its final space.
        String password = sms.substring(sms.lastIndexOf(' ') + 1);
        assertEquals("C1002", StandInTestSupport.login("karim02", password, "861234567890123", "01811000002").customerId);
        assertTrue(AppBaseController.get().getUserSettings().isFirstLogin);
    }

    @Test
    public void proprietorshipRegistrationWithEmailOtpInBangla() {
        // The customer record is added only when absent, so an existing C1003 is not duplicated.
        if (server.find("customers", "customerId", "C1003") == null) {
            server.list("customers").add(com.google.gson.JsonParser.parseString("{\"customerId\":\"C1003\",\"userId\":\"\",\"password\":\"\","
                    + "\"devices\":[],\"fullName\":\"Nasima Traders\",\"mobile\":\"01911000003\",\"email\":\"nasima@example.com\","
                    + "\"nid\":\"1992123456789\",\"dob\":\"05/06/1992\",\"branchId\":\"0103\",\"accountNumbers\":[\"0103200000303\"],\"isFirstLogin\":true}"));
        }
        // The language is chosen before the activity opens so it loads the Bangla texts, which the
        // hint check below confirms.
        StandInTestSupport.chooseBangla();
        RegistrationActivity a = openFromLogin();
        assertEquals("অ্যাকাউন্ট নম্বর", ((EditText) a.findViewById(R.id.accountNoEditText)).getHint().toString());
        ((RadioButton) a.findViewById(R.id.proprietorshipRadioButton)).setChecked(true);
        ((EditText) a.findViewById(R.id.accountNoEditText)).setText("0103200000303");
        ((EditText) a.findViewById(R.id.userIdEditText)).setText("nasima03");
        ((EditText) a.findViewById(R.id.accountTitleEditText)).setText("Nasima Traders");
        ((EditText) a.findViewById(R.id.mobileNumberEditText)).setText("01911000003");
        ((EditText) a.findViewById(R.id.emailEditText)).setText("nasima@example.com");
        ((EditText) a.findViewById(R.id.nidNumberEditText)).setText("1992123456789");
        ((EditText) a.findViewById(R.id.dobEditText)).setText("05061992");
        ((RadioButton) a.findViewById(R.id.otpEmailRadioButton)).setChecked(true);
        a.findViewById(R.id.submitButton).performClick();
        idleUntil(() -> StandInTestSupport.otpDialogShowing(a));
        // With the email option the OTP is looked up by the email address.
        StandInTestSupport.typeOtp(a, server.lastOtp("nasima@example.com"));
        idleUntil(() -> StandInTestSupport.latestDialogMessage() != null && StandInTestSupport.latestDialogMessage().startsWith("Registration successful"));
        // The server must have saved the record with its proprietor flag set.
        assertTrue(server.find("customers", "userId", "nasima03").get("proprietor").getAsBoolean());
    }

    @Test
    public void autoLogoutAfterIdleTimeOpensLogin() {
        // A signed-in user on an activity built without the login screen's intent.
        StandInTestSupport.loginSeededUser();
        RegistrationActivity a = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // After 2 minutes the activity is still open; after 1 minute 1 second more it has closed,
        // so the timeout falls between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1).plusSeconds(1));
        assertTrue(a.isFinishing());
        assertFalse(AppBaseController.get().isUserLogin());
        // The login screen is started through the application, not the finished activity.
        assertEquals(LoginActivityJBL.class.getName(), shadowOf(a.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Runs the main looper's tasks one at a time for a user who never signed in. The 7 minutes of
     * clock must go by before 1000 tasks run, which shows the idle check waits a full period each
     * time instead of running again at once. The activity must stay open throughout.
     */
    @Test
    public void signedOutPastTheIdleTimeWaitsAWholeIdlePeriodAgain() {
        RegistrationActivity a = openFromLogin();
        long end = SystemClock.uptimeMillis() + Duration.ofMinutes(7).toMillis();
        // A check that ran again at once, over and over, would keep the clock from moving on.
        for (int i = 0; i < 1000 && SystemClock.uptimeMillis() < end; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        long reached = SystemClock.uptimeMillis();
        assertFalse(a.isFinishing());
        a.finish(); // ends the checks
        assertTrue(reached >= end);
    }
}
