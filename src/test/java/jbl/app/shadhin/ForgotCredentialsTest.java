/*
 * Runs the forgot-password and forgot-user-id flows from LoginActivityJBL against the test server
 * without logging in first. The password test makes the server refuse once so it can capture the
 * device id the app sends. It then re-registers the core routes, answers the OTP, takes the new
 * password from the last SMS and logs in with it. The user-id test only answers the OTP and checks
 * the SMS text.
 */
package jbl.app.shadhin;

import static jbl.app.shadhin.StandInTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norsavio.touchlibrary.commons.ui.CommonFragmentActivity;
import com.norsavio.touchlibrary.transfer.SearchBranchActivity;
import com.norsavio.touchlibrary.transfer.models.BankBranch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.CoreRoutes;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ForgotCredentialsTest {

    /**
     * Set before each test by pointAppAtStandIn and used for route overrides and for OTP, SMS and
     * customer lookups.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInTestSupport.pointAppAtStandIn();
    }

    @After
    public void tearDown() {
        // The password reset changes the seeded customer's password and first-login flag, so both
        // are put back before the state is reset.
        JsonObject rahim = server.find("customers", "userId", StandInTestSupport.USER);
        rahim.addProperty("password", StandInTestSupport.PASSWORD);
        rahim.addProperty("isFirstLogin", false);
        StandInTestSupport.reset();
    }

    /**
     * Clicks a link on the login screen, requires that the started intent targets
     * CommonFragmentActivity, and builds that activity from it.
     */
    private CommonFragmentActivity openFrom(int linkId) {
        LoginActivityJBL login = Robolectric.buildActivity(LoginActivityJBL.class).setup().get();
        login.findViewById(linkId).performClick();
        Intent i = shadowOf(login).getNextStartedActivity();
        assertEquals(CommonFragmentActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(CommonFragmentActivity.class, i).setup().get();
    }

    private void text(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    @Test
    public void forgotPasswordResetsThroughServerWithOtp() {
        // The app gets this permission and a known ANDROID_ID so that it has a device id to send;
        // the value sent as imei must equal this string.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        CommonFragmentActivity a = openFrom(R.id.forgetPasswordTextView);
        a.findViewById(R.id.selectBranchButton).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        SearchBranchActivity branches = Robolectric.buildActivity(SearchBranchActivity.class, pick.intent).setup().get();
        ListView list = branches.findViewById(R.id.branchListView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int motijheel = 0;
        while (!((BankBranch) list.getItemAtPosition(motijheel)).branchId.equals("0101")) motijheel++;
        list.performItemClick(null, motijheel, motijheel);
        // The picker's own result code and intent are handed back, because the picker was built as
        // a separate activity.
        shadowOf(a).receiveResult(pick.intent, shadowOf(branches).getResultCode(), shadowOf(branches).getResultIntent());
        StandInTestSupport.idle();
        text(a, R.id.accountNoEditText, "0101200000101");
        text(a, R.id.customerIdEditText, "C1001");
        text(a, R.id.dobEditText, "15031990");
        text(a, R.id.mobileNumberEditText, StandInTestSupport.MOBILE);
        text(a, R.id.emailEditText, "rahim@example.com");
        // A one-element array lets the route lambda store what it received.
        String[] sentDevice = {null};
        // This override records the imei field and throws Refusal, whose message must show up as
        // the dialog text.
        server.touchRoute("/security/forgetPassword", r -> {
            sentDevice[0] = r.str("imei");
            throw new StandInServer.Refusal("Device seen");
        });
        a.findViewById(R.id.submitButton).performClick();
        idleUntil(() -> "Device seen".equals(StandInTestSupport.latestDialogMessage()));
        // The core routes are re-registered before the second submit, which is then expected to
        // reach the OTP dialog.
        CoreRoutes.register(server);
        assertEquals("a1b2c3d4e5f60718", sentDevice[0]);
        a.findViewById(R.id.submitButton).performClick();
        idleUntil(() -> StandInTestSupport.otpDialogShowing(a));
        StandInTestSupport.typeOtp(a, server.lastOtp(StandInTestSupport.MOBILE));
        idleUntil(() -> StandInTestSupport.latestDialogMessage() != null && StandInTestSupport.latestDialogMessage().startsWith("Your password has been reset"));
        String sms = server.lastSms(StandInTestSupport.MOBILE);
        assertTrue(sms.startsWith("Your new internet banking password is "));
        // The new password is the last space-separated word of the SMS.
        String newPassword = sms.substring(sms.lastIndexOf(' ') + 1);
        // Logging in with the password from the SMS must return customer C1001.
        assertEquals("C1001", StandInTestSupport.login(StandInTestSupport.USER, newPassword, StandInTestSupport.DEVICE, StandInTestSupport.MOBILE).customerId);
    }

    @Test
    public void forgotUserIdSendsItThroughServerWithOtp() {
        CommonFragmentActivity a = openFrom(R.id.forgetLoginIdTextView);
        text(a, R.id.accountNoEditText, "0101200000101");
        text(a, R.id.mobileNumberEditText, StandInTestSupport.MOBILE);
        a.findViewById(R.id.submitButton).performClick();
        idleUntil(() -> StandInTestSupport.otpDialogShowing(a));
        StandInTestSupport.typeOtp(a, server.lastOtp(StandInTestSupport.MOBILE));
        idleUntil(() -> StandInTestSupport.latestDialogMessage() != null && StandInTestSupport.latestDialogMessage().startsWith("Your user id has been sent"));
        // The user id arrives only by SMS, and the exact text is compared.
        assertEquals("Your internet banking user id is rahim01", server.lastSms(StandInTestSupport.MOBILE));
    }
}
