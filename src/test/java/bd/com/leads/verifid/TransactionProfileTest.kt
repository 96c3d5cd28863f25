/*
 * Exercises the transaction-profile screens with service type "C". On the refactored screen, the
 * first test picks "Principal Branch" and regular eKYC (ekycFlag 2). A monthly deposit of 50000 is
 * refused with the minimum-deposit toast, while 200000 is accepted and stored along with branch
 * 0101 and the withdrawal amount. The second test types large regular amounts, switches to
 * simplified and submits with ekycFlag 1 and both amounts at 100000. The third uses the plain
 * screen, whose per-day field is hidden, and walks the division, district, branch and eKYC-type
 * spinners before submitting.
 */
package bd.com.leads.verifid

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import bd.com.leads.verifid.models.BankBranch
import bd.com.leads.verifid.utilities.StepFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class TransactionProfileTest {
    @Before
    fun setUp() = UiFlow.reset()

    @Test
    fun branchEkycTypeAndMonthlyAmountsCheckedAgainstMinimums() {
        serviceTypeID = "C"
        gEKYCInfo.productId = "101"
        val tp = Robolectric.buildActivity(TransactionProfileActivityRefactored::class.java).setup().get()
        val branches = tp.findViewById<Spinner>(R.id.spinnerBankBranch)!!
        UiFlow.idleUntil { (branches.adapter?.count ?: 0) > 1 }
        // Branch rows are read from index 1 on, and the 1 is added back when selecting, so index 0
        // is never picked as a branch.
        val names = (1 until branches.adapter.count).map { (branches.adapter.getItem(it) as BankBranch).name }
        assertTrue(names.contains("Principal Branch"))
        branches.setSelection(1 + names.indexOf("Principal Branch"))

        UiFlow.tap(tp.findViewById<RadioButton>(R.id.ekyc_regular_label)!!)
        // Choosing the type may raise an alert. The null-safe dismiss lets the test go on whether
        // or not one appeared.
        ShadowAlertDialog.getLatestAlertDialog()?.dismiss()
        assertEquals(2, gEKYCInfo.ekycFlag)
        tp.findViewById<EditText>(R.id.textInputEditTextMDA)!!.setText("50000")
        tp.findViewById<EditText>(R.id.textInputEditTextMWA)!!.setText("150000")
        UiFlow.click(tp, R.id.buttonSubmitTransactionDbl)
        assertEquals(tp.getString(R.string.minimum_deposit_per_month), UiFlow.toast())
        // On refusal the step flag stays false, and the screen is expected to accept a second
        // submit.
        assertFalse(StepFlags.transactionProfileFlag)

        tp.findViewById<EditText>(R.id.textInputEditTextMDA)!!.setText("200000")
        UiFlow.click(tp, R.id.buttonSubmitTransactionDbl)
        assertTrue(StepFlags.transactionProfileFlag)
        assertTrue(tp.isFinishing)
        assertEquals("0101", gEKYCInfo.branchId)
        // The typed strings are read back as numbers, so "200000" is stored as 200000.
        assertEquals(200000, gEKYCInfo.depositPerMonth)
        assertEquals(150000, gEKYCInfo.withdrawPerMonth)
    }

    @Test
    fun jblSimplifiedKeepsItsPresetAfterRegularAmountsWereTyped() {
        serviceTypeID = "C"
        UiFlow.verifiedApplicant("01712000033")
        val tp = Robolectric.buildActivity(TransactionProfileActivityRefactored::class.java).setup().get()
        val branches = tp.findViewById<Spinner>(R.id.spinnerBankBranch)!!
        UiFlow.idleUntil { (branches.adapter?.count ?: 0) > 1 }
        branches.setSelection(1)

        UiFlow.tap(tp.findViewById<RadioButton>(R.id.ekyc_regular_label)!!)
        ShadowAlertDialog.getLatestAlertDialog()?.dismiss()
        tp.findViewById<EditText>(R.id.textInputEditTextMDA)!!.setText("5000000")
        tp.findViewById<EditText>(R.id.textInputEditTextMWA)!!.setText("5000000")
        UiFlow.tap(tp.findViewById<RadioButton>(R.id.ekyc_simplified_label)!!)
        ShadowAlertDialog.getLatestAlertDialog()?.dismiss()
        UiFlow.click(tp, R.id.buttonSubmitTransactionDbl)
        // The latest toast is the assertion message, so a refusal shows its own text.
        assertTrue(UiFlow.toast(), StepFlags.transactionProfileFlag)
        assertEquals(1, gEKYCInfo.ekycFlag)
        // The 5000000 typed under regular is not kept. With simplified chosen, both amounts come
        // out as 100000.
        assertEquals(100000, gEKYCInfo.depositPerMonth)
        assertEquals(100000, gEKYCInfo.withdrawPerMonth)
    }

    /**
     * Waits until some row's text equals text and lets pending replies land. It then selects that
     * row without animation and settles again so spinners that depend on it can load.
     */
    private fun choose(a: Activity, id: Int, text: String) {
        val spinner = a.findViewById<Spinner>(id)!!
        UiFlow.idleUntil { (0 until (spinner.adapter?.count ?: 0)).any { spinner.adapter.getItem(it).toString() == text } }
        UiFlow.settle()
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it).toString() == text }, false)
        UiFlow.settle()
    }

    @Test
    fun plainScreenSubmitsARegularProfileWithoutThePerDayField() {
        serviceTypeID = "C"
        gEKYCInfo.productId = "101"
        val tp = Robolectric.buildActivity(TransactionProfileActivity::class.java).setup().get()
        assertEquals(View.GONE, tp.findViewById<View>(R.id.outlinedTextFieldTPD)!!.visibility)
        choose(tp, R.id.spinnerBankDivision, "Dhaka")
        choose(tp, R.id.spinnerBankDistrict, "Dhaka")
        val branches = tp.findViewById<Spinner>(R.id.spinnerBankBranch)!!
        UiFlow.idleUntil { (branches.adapter?.count ?: 0) > 1 }
        // Picks the first row past index 0 as soon as the branch list has more than one row.
        branches.setSelection(1, false)
        choose(tp, R.id.spinnerEKYCType, "Regular")
        ShadowAlertDialog.getLatestAlertDialog()?.dismiss()
        tp.findViewById<EditText>(R.id.textInputEditTextMDA)!!.setText("200000")
        tp.findViewById<EditText>(R.id.textInputEditTextMWA)!!.setText("150000")

        // The plain screen submits through its own button id, not the one the refactored screen
        // uses.
        UiFlow.click(tp, R.id.buttonTransactionProfileSubmit)
        assertTrue(UiFlow.toast(), StepFlags.transactionProfileFlag)
        assertTrue(tp.isFinishing)
        assertEquals(2, gEKYCInfo.ekycFlag)
        assertEquals(200000, gEKYCInfo.depositPerMonth)
    }
}
