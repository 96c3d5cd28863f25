/*
 * Verifies an applicant for product 103 with branch 0101 and opens the time-deposit screen. The
 * screen fills the term with 12 from the server and leaves the principal blank. After 50000 is
 * entered and submitted, the server's product list must include "Fixed Deposit 12 months" and no
 * 36-month product. Tapping that row opens a confirmation AlertDialog. Its positive button sets
 * the scheme-time step flag, finishes the screen and saves product code FD12 under
 * time.timeDetails on the held application.
 */
package bd.com.leads.verifid

import android.app.Dialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import bd.com.leads.verifid.models.ProductObject
import bd.com.leads.verifid.models.TimeTypes
import bd.com.leads.verifid.utilities.StepFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.KycRoutes

@RunWith(RobolectricTestRunner::class)
class TimeDetailsActivityTest {
    @Before
    fun setUp() = UiFlow.reset()

    @Test
    fun serverLimitsTermAndPrincipalGiveProductsAndThePickIsSaved() {
        UiFlow.verifiedApplicant("01712000093", "103")
        // verifiedApplicant sets only the request's and gEKYCInfo's product id, so
        // ProductObject.id is set here as well.
        ProductObject.id = "103"
        gEKYCInfo.branchId = "0101"
        val time = Robolectric.buildActivity(TimeDetailsActivity::class.java).setup().get()
        val term = time.findViewById<EditText>(R.id.textTimeTerms)!!
        UiFlow.idleUntil { term.text.toString() == "12" }
        val principal = time.findViewById<EditText>(R.id.textTermPrincipalAmt)!!
        assertEquals("", principal.text.toString())
        principal.setText("50000")
        UiFlow.click(time, R.id.buttonSchemeInfoSubmit)
        val list = time.findViewById<ListView>(R.id.listTime)!!
        UiFlow.idleUntil { (list.adapter?.count ?: 0) > 0 }
        val products = (0 until list.adapter.count).map { (list.adapter.getItem(it) as TimeTypes).productname }
        assertTrue(products.contains("Fixed Deposit 12 months"))
        assertTrue(products.none { it.contains("36 months") })

        val pick = products.indexOf("Fixed Deposit 12 months")
        // The row view is built fresh from the adapter rather than taken from the laid-out
        // children. The index serves as both position and id.
        list.performItemClick(list.adapter.getView(pick, null, list), pick, pick.toLong())
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // UiFlow.tap asserts the button is laid out and labelled before it is clicked.
        UiFlow.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE))
        UiFlow.idleUntil { StepFlags.schemetimeinfoflag }
        assertTrue(time.isFinishing)
        val held = KycRoutes.heldApplication(gEKYCInfo.trackingNo.toString())
        assertEquals("FD12", held.getAsJsonObject("time").getAsJsonObject("timeDetails").get("productCode").asString)
    }
}
