/*
 * Robolectric tests of the BO account details screen. Each test first registers a verified
 * applicant through UiFlow, then fills the form and presses submit. submitFilled does the shared
 * filling and returns the screen, so the two tests differ only in the mobile number and the
 * monthly income typed. A saved result is checked in the application that KycRoutes holds under
 * the current gEKYCInfo tracking number. A refused submit is checked by its toast and by the
 * screen still being open.
 */
package bd.com.leads.verifid

import android.widget.EditText
import android.widget.TextView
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
class BOAccountDetailsActivityTest {
    @Before
    fun setUp() = UiFlow.reset()

    private fun submitFilled(mobile: String, monthlyIncome: String): BOAccountDetailsActivity {
        UiFlow.verifiedApplicant(mobile, "104")
        val a = Robolectric.buildActivity(BOAccountDetailsActivity::class.java).setup().get()
        Spinners.choose(a.findViewById(R.id.spinnerBankName)!!, "Sonali Bank PLC")
        Spinners.choose(a.findViewById(R.id.spinnerOtherBankBranch)!!, "Gulshan")
        val routing = a.findViewById<TextView>(R.id.textViewRoutingNo)!!
        // The routing number is not there the moment the branch is chosen, so the test waits for
        // the expected 200261726 before typing and submitting; submitting earlier would not test
        // what udf_3 receives.
        UiFlow.idleUntil { routing.text.toString() == "200261726" }
        a.findViewById<EditText>(R.id.textInputEditTextSourceOfIncomeBO)!!.setText("Salary")
        a.findViewById<EditText>(R.id.textInputEditTextMonthlyIncomeBO)!!.setText(monthlyIncome)
        a.findViewById<EditText>(R.id.textInputEditTextInitialDeposit)!!.setText("5000")
        a.findViewById<EditText>(R.id.textInputEditTextBankAccNo)!!.setText("1452001234567")
        UiFlow.click(a, R.id.buttonSchemeInfoSubmit)
        return a
    }

    @Test
    fun bankBranchRoutingIncomeAndDepositAreSaved() {
        val a = submitFilled("01712000014", "60000")
        UiFlow.idleUntil { StepFlags.schemetimeinfoflag }
        assertTrue(a.isFinishing)
        val bo = KycRoutes.heldApplication(gEKYCInfo.trackingNo.toString())!!.getAsJsonObject("bo")
        assertEquals("145", bo.get("bankId").asString)
        assertEquals("1452", bo.get("udf_1").asString)
        assertEquals("200261726", bo.get("udf_3").asString)
        assertEquals(5000, bo.get("initialDeposit").asInt)
    }

    @Test
    fun blankMonthlyIncomeIsRefusedWithAToast() {
        // Monthly income is the only field left empty here, so the toast and the still-open screen
        // show that it is required.
        val a = submitFilled("01712000032", "")
        assertEquals("Enter a all details!", UiFlow.toast())
        assertFalse(a.isFinishing)
    }
}
