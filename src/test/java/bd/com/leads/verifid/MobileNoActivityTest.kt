/*
 * Exercises mobile number verification by one-time code against the server reached through UiFlow,
 * whose lastOtp gives the code last sent to a number. In the first test a single applicant's wrong
 * code is refused in an alert with wrong_opt and leaves mobileNoFlag false. The right code then
 * sets the flag, stores the number and a Bearer access token and holds an application. Verifying
 * the same number again after a reset gives back the same tracking number. The second test covers
 * a joint account: the owner adds a partner and verifies, then the partner enters the owner's
 * tracking number, fails once, waits out the timer, resends and verifies onto the same tracking
 * number.
 */
package bd.com.leads.verifid

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import bd.com.leads.verifid.utilities.SchemeTypeFlags
import bd.com.leads.verifid.utilities.StepFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.KycRoutes
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MobileNoActivityTest {
    @Before
    fun setUp() = UiFlow.reset()

    @Test
    fun otpVerifiesNumberWrongCodeRefusedAndNumberResumesApplication() {
        val mobile = "01712000011"
        // The product id is set on the shared verifyMobileNoRequest before the screen is built,
        // the same value the product screen records in ProductFlowTest.
        verifyMobileNoRequest.product_id = "101"
        val a = Robolectric.buildActivity(MobileNoActivity::class.java).setup().get()
        assertFalse(a.findViewById<View>(R.id.button_add_partners)!!.isShown || a.findViewById<View>(R.id.outlinedTextFieldTrackingNo)!!.isShown)
        a.findViewById<EditText>(R.id.textInputEditTextMobileNo)!!.setText(mobile)
        UiFlow.click(a, R.id.sendOTP)
        var otp: String? = null
        UiFlow.idleUntil { otp = UiFlow.server().lastOtp(mobile); otp != null }
        assertTrue(a.findViewById<TextView>(R.id.timerTV)!!.text.matches(Regex("Seconds remaining: \\d+")))

        // Picks a code that cannot match the one sent: if the real code is 000000 it types 111111,
        // otherwise 000000.
        a.findViewById<EditText>(R.id.textInputEditTextVerificationCode)!!.setText(if (otp == "000000") "111111" else "000000")
        UiFlow.click(a, R.id.buttonMobileNoSubmit)
        UiFlow.idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val refusal = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(a.getString(R.string.wrong_opt), refusal.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(StepFlags.mobileNoFlag)

        refusal.dismiss()
        a.findViewById<EditText>(R.id.textInputEditTextVerificationCode)!!.setText(otp)
        UiFlow.click(a, R.id.buttonMobileNoSubmit)
        UiFlow.idleUntil { StepFlags.mobileNoFlag }
        val trackingNo = gEKYCInfo.trackingNo
        assertTrue(verifyMobileNoRequest.accessToken.startsWith("Bearer "))
        assertEquals(mobile, gEKYCInfo.mobileNo)
        assertNotNull(KycRoutes.heldApplication(trackingNo.toString()))
        assertTrue(a.isFinishing)

        // After a full reset, verifiedApplicant with the same number must return the earlier
        // tracking number, showing that the number resumes the held application.
        UiFlow.reset()
        UiFlow.verifiedApplicant(mobile)
        assertEquals(trackingNo, gEKYCInfo.trackingNo)
    }

    @Test
    fun newJointAddsPartnersAndPartnerJoinsByTrackingNoWithResendAfterWrongCode() {
        val owner = "01712000021"
        val partner = "01712000022"
        verifyMobileNoRequest.product_id = "101"
        SchemeTypeFlags.isNewJointAcc = true
        val a = Robolectric.buildActivity(MobileNoActivity::class.java).setup().get()
        assertTrue(a.findViewById<View>(R.id.recycler_partner_numbers)!!.isShown && a.findViewById<View>(R.id.button_add_partners)!!.isShown)
        assertFalse(a.findViewById<View>(R.id.outlinedTextFieldTrackingNo)!!.isShown)
        UiFlow.click(a, R.id.button_add_partners)
        val add = ShadowDialog.getLatestDialog() as AlertDialog
        add.findViewById<EditText>(R.id.edittext_partners)!!.setText(partner)
        UiFlow.tap(add.getButton(AlertDialog.BUTTON_POSITIVE))
        // The main looper is idled so the work behind the dialog's positive button finishes before
        // the owner's number is typed.
        shadowOf(Looper.getMainLooper()).idle()
        a.findViewById<EditText>(R.id.textInputEditTextMobileNo)!!.setText(owner)
        UiFlow.click(a, R.id.sendOTP)
        UiFlow.idleUntil { UiFlow.server().lastOtp(owner) != null }
        a.findViewById<EditText>(R.id.textInputEditTextVerificationCode)!!.setText(UiFlow.server().lastOtp(owner))
        UiFlow.click(a, R.id.buttonMobileNoSubmit)
        UiFlow.idleUntil { StepFlags.mobileNoFlag }
        val trackingNo = gEKYCInfo.trackingNo

        UiFlow.reset()
        SchemeTypeFlags.isJoinJointAcc = true
        val b = Robolectric.buildActivity(MobileNoActivity::class.java).setup().get()
        assertTrue(b.findViewById<View>(R.id.outlinedTextFieldTrackingNo)!!.isShown)
        assertFalse(b.findViewById<View>(R.id.button_add_partners)!!.isShown)
        b.findViewById<EditText>(R.id.textInputEditTextTrackingNo)!!.setText(trackingNo.toString())
        b.findViewById<EditText>(R.id.textInputEditTextMobileNo)!!.setText(partner)
        UiFlow.click(b, R.id.sendOTP)
        var otp: String? = null
        UiFlow.idleUntil { otp = UiFlow.server().lastOtp(partner); otp != null }
        b.findViewById<EditText>(R.id.textInputEditTextVerificationCode)!!.setText(if (otp == "000000") "111111" else "000000")
        UiFlow.click(b, R.id.buttonMobileNoSubmit)
        // The as? cast yields null while no alert is showing, so the wait keeps polling rather
        // than failing on a cast.
        val message = { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString() }
        UiFlow.idleUntil { message() == b.getString(R.string.wrong_opt) }
        ShadowDialog.getLatestDialog().dismiss()

        // Advancing the Robolectric clock by 120 seconds runs out the countdown, after which the
        // send label is expected to read resend_otp.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120))
        assertEquals(b.getString(R.string.resend_otp), b.findViewById<TextView>(R.id.sendOTPText)!!.text.toString())
        ShadowToast.reset()
        UiFlow.click(b, R.id.sendOTP)
        UiFlow.idleUntil { UiFlow.toast() == b.getString(R.string.mobile_verification_code_sent_msg) }
        // The code is read again after the resend, since the server may have issued a new one.
        b.findViewById<EditText>(R.id.textInputEditTextVerificationCode)!!.setText(UiFlow.server().lastOtp(partner))
        UiFlow.click(b, R.id.buttonMobileNoSubmit)
        UiFlow.idleUntil { StepFlags.mobileNoFlag }
        // The partner ends up on the owner's tracking number, which is how joining a joint account
        // is checked.
        assertEquals(trackingNo, gEKYCInfo.trackingNo)
    }
}
