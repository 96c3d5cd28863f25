package bd.com.leads.verifid

import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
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
import org.robolectric.shadows.ShadowDialog
import stubs.server.KycRoutes

@RunWith(RobolectricTestRunner::class)
class MobileNoActivityTest {
    @Before
    fun setUp() = UiFlow.reset()

    @Test
    fun otpVerifiesNumberWrongCodeRefusedAndNumberResumesApplication() {
        val mobile = "01712000011"
        verifyMobileNoRequest.product_id = "101"
        val a = Robolectric.buildActivity(MobileNoActivity::class.java).setup().get()
        a.findViewById<EditText>(R.id.textInputEditTextMobileNo)!!.setText(mobile)
        UiFlow.click(a, R.id.sendOTP)
        var otp: String? = null
        UiFlow.idleUntil { otp = UiFlow.server().lastOtp(mobile); otp != null }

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

        UiFlow.reset()
        UiFlow.verifiedApplicant(mobile)
        assertEquals(trackingNo, gEKYCInfo.trackingNo)
    }
}
