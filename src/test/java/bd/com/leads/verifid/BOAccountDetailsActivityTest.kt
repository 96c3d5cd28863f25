package bd.com.leads.verifid

import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import bd.com.leads.verifid.utilities.StepFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.server.KycRoutes
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BOAccountDetailsActivityTest {
    @Before
    fun setUp() = UiFlow.reset()

    private fun choose(spinner: Spinner, name: String) {
        UiFlow.idleUntil { (0 until (spinner.adapter?.count ?: 0)).any { spinner.adapter.getItem(it).toString() == name } }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it).toString() == name }, false)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    }

    @Test
    fun bankBranchRoutingIncomeAndDepositAreSaved() {
        UiFlow.verifiedApplicant("01712000014", "104")
        val a = Robolectric.buildActivity(BOAccountDetailsActivity::class.java).setup().get()
        choose(a.findViewById(R.id.spinnerBankName)!!, "Sonali Bank PLC")
        choose(a.findViewById(R.id.spinnerOtherBankBranch)!!, "Gulshan")
        val routing = a.findViewById<TextView>(R.id.textViewRoutingNo)!!
        UiFlow.idleUntil { routing.text.toString() == "200261726" }
        a.findViewById<EditText>(R.id.textInputEditTextSourceOfIncomeBO)!!.setText("Salary")
        a.findViewById<EditText>(R.id.textInputEditTextMonthlyIncomeBO)!!.setText("60000")
        a.findViewById<EditText>(R.id.textInputEditTextInitialDeposit)!!.setText("5000")
        a.findViewById<EditText>(R.id.textInputEditTextBankAccNo)!!.setText("1452001234567")
        UiFlow.click(a, R.id.buttonSchemeInfoSubmit)
        UiFlow.idleUntil { StepFlags.schemetimeinfoflag }
        assertTrue(a.isFinishing)
        val bo = KycRoutes.heldApplication(gEKYCInfo.trackingNo.toString())!!.getAsJsonObject("bo")
        assertEquals("145", bo.get("bankId").asString)
        assertEquals("1452", bo.get("udf_1").asString)
        assertEquals("200261726", bo.get("udf_3").asString)
        assertEquals(5000, bo.get("initialDeposit").asInt)
    }
}
