/*
 * Drives the services screen for an applicant whose mobile number is already verified. The
 * applicant turns on debit card and e-statement and turns off internet banking. The first submit
 * is refused with a toast and leaves StepFlags.emailFlag false. The test then sends an emailed
 * OTP, reads that code back from the server, enters it, and waits until gEKYCInfo.email holds the
 * address. After that, a second submit finishes the screen, and the held application record
 * carries the email and the flags 1, 1 and 0.
 */
package bd.com.leads.verifid

import android.widget.EditText
import android.widget.Switch
import bd.com.leads.verifid.utilities.AppConfigs
import bd.com.leads.verifid.utilities.StepFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.KycRoutes

@RunWith(RobolectricTestRunner::class)
class ServicesActivityTest {
    @Before
    fun setUp() {
        UiFlow.reset()
        // UiFlow.reset does not touch isEmailNeeded, so it is cleared here after reset. The
        // refusal below is expected even with this flag false.
        AppConfigs.isEmailNeeded = false
    }

    @Test
    fun servicesNeedVerifiedEmailThenAreSaved() {
        UiFlow.verifiedApplicant("01712000012")
        val email = "applicant12@example.com"
        val a = Robolectric.buildActivity(ServicesActivity::class.java).setup().get()
        a.findViewById<Switch>(R.id.switchDebitCard)!!.isChecked = true
        a.findViewById<Switch>(R.id.switchEStatement)!!.isChecked = true
        // Internet banking shows on, as the flag it starts with; turned off, it is sent as 0.
        assertTrue(a.findViewById<Switch>(R.id.switchIB)!!.isChecked)
        UiFlow.click(a, R.id.switchIB)
        UiFlow.click(a, R.id.buttonSubmitServiceDBL)
        assertEquals("Email Verification is needed for your desired service.", UiFlow.toast())
        assertFalse(StepFlags.emailFlag)

        a.findViewById<EditText>(R.id.textInputEditTextEmail)!!.setText(email)
        UiFlow.click(a, R.id.buttonSendOTPDBL)
        var otp: String? = null
        // The code is sent asynchronously, so the test polls the server for the last OTP sent to
        // this address. idleUntil fails after 15 seconds if no code arrives.
        UiFlow.idleUntil { otp = UiFlow.server().lastOtp(email); otp != null }
        a.findViewById<EditText>(R.id.textInputEditTextVerificationCode)!!.setText(otp)
        UiFlow.click(a, R.id.buttonEmailSubmit)
        // The email is stored only after the server's reply is handled on the main looper, so the
        // resubmit has to wait for gEKYCInfo.email.
        UiFlow.idleUntil { gEKYCInfo.email == email }

        UiFlow.click(a, R.id.buttonSubmitServiceDBL)
        UiFlow.idleUntil { StepFlags.emailFlag }
        assertTrue(a.isFinishing)
        // The tracking number was set by verifiedApplicant. An on switch is stored as 1 and an off
        // switch as 0.
        val record = KycRoutes.heldApplication(gEKYCInfo.trackingNo.toString())!!.getAsJsonObject("record")
        assertEquals(email, record.get("email").asString)
        assertEquals(1, record.get("estatementFlag").asInt)
        assertEquals(1, record.get("debitCardFlag").asInt)
        assertEquals(0, record.get("inetBankingFlag").asInt)
    }
}
