/*
 * Opens the payment screen for a verified applicant whose held application the test has marked
 * OPENED. The screen shows the server's figures: 500.0 credited plus a 1.5 percent charge of 7.5,
 * giving 507.5. Pressing pay loads the server's pay URL in the WebView, with tran_id set to the
 * tracking number and the amount written with two decimals. A second test sets
 * AppConfigs.ekycBaseUrl to port 1 on loopback, where nothing answers, and expects a visible error
 * message with the screen still open.
 */
package bd.com.leads.verifid

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import bd.com.leads.verifid.utilities.AppConfigs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.KycRoutes

@RunWith(RobolectricTestRunner::class)
class SslCommerzActivityTest {
    @Before
    fun setUp() = UiFlow.reset()

    @Test
    fun paymentPageLoadsForServerAmountOfOpenedAccount() {
        UiFlow.verifiedApplicant("01712000015")
        val trackingNo = gEKYCInfo.trackingNo.toString()
        // The status is set on the server's held record before the screen is built, so the
        // screen's first request already sees OPENED.
        KycRoutes.heldApplication(trackingNo)!!.addProperty("status", "OPENED")
        val a = Robolectric.buildActivity(SslCommerzActivity::class.java).setup().get()
        val total = a.findViewById<TextView>(R.id.totalAmountTextView)!!
        UiFlow.idleUntil { total.text.toString() == "507.5" }
        assertEquals("500.0", a.findViewById<TextView>(R.id.accCreditAmountTextView)!!.text.toString())
        assertEquals("1.5", a.findViewById<TextView>(R.id.bankChargePercentTextView)!!.text.toString())
        assertEquals("7.5", a.findViewById<TextView>(R.id.bankChargeAmountTextView)!!.text.toString())

        val web = a.findViewById<WebView>(R.id.sslWebView)!!
        // The tap is repeated on each poll until the WebView records a loaded URL, so the test
        // does not depend on when the screen is ready to load it.
        UiFlow.idleUntil {
            UiFlow.click(a, R.id.paymentButton)
            shadowOf(web).lastLoadedUrl != null
        }
        assertEquals(View.VISIBLE, web.visibility)
        assertEquals(UiFlow.server().kycUrl() + "/ekyc/ssl/pay?tran_id=$trackingNo&amount=507.50", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun unreachableServerShowsTheErrorAndKeepsTheScreenOpen() {
        UiFlow.verifiedApplicant("01712000031")
        // UiFlow.reset points the base URL back at the server before each test, so this change
        // lasts only for this test.
        AppConfigs.ekycBaseUrl = "http://127.0.0.1:1"
        val a = Robolectric.buildActivity(SslCommerzActivity::class.java).setup().get()
        val msg = a.findViewById<TextView>(R.id.sslResponseMsgView)!!
        UiFlow.idleUntil { msg.text.isNotBlank() }
        assertTrue(msg.isShown)
        assertFalse(a.isFinishing)
    }
}
