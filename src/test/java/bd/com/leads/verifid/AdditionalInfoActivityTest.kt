/*
 * Robolectric tests of the additional information screen against the stub KYC server. The first
 * test fills the form from a prepared applicant and checks that a submit without a profession is
 * refused and saves nothing. It then submits again and checks the held application. The second
 * test checks that an empty gender can still be picked.
 */
package bd.com.leads.verifid

import android.widget.EditText
import android.widget.Spinner
import bd.com.leads.verifid.models.Thana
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
class AdditionalInfoActivityTest {
    @Before
    fun setUp() = UiFlow.reset()

    @Test
    fun personalInfoFatcaAndRmCodeSavedAfterProfessionRequired() {
        UiFlow.verifiedApplicant("01912345679")
        // These record values are set before the activity is built, because the screen reads them
        // during setup. Thana 211 is the value the spinner has to end up selecting.
        gEKYCInfo.apply {
            fullnameEN = "Tanvir Ahmed"; fatherNameEn = "Mizanur Rahman"; motherNameEn = "Rokeya Khatun"
            fatherNameBn = "মিজানুর রহমান"; motherNameBn = "রোকেয়া খাতুন"; gender = "M"; religion = 1
            division = 2; district = 21; thana = 211; permanentAddress = "Patenga, Chattogram"
        }
        val a = Robolectric.buildActivity(AdditionalInfoActivity::class.java).setup().get()
        val thana = a.findViewById<Spinner>(R.id.spinnerThana)!!
        // The thana spinner fills asynchronously, so the test idles until the selected item
        // carries id 211 instead of reading it at once.
        UiFlow.idleUntil { (thana.selectedItem as? Thana)?.id == 211L }
        a.findViewById<EditText>(R.id.textInputEditTextPresentAddress)!!.setText("Flat 4B, Agrabad, Chattogram")
        a.findViewById<EditText>(R.id.textInputEditTextSourceOfIncome)!!.setText("Salary")
        a.findViewById<EditText>(R.id.textInputEditTextRmCode)!!.setText("RM1001")
        Spinners.choose(a.findViewById(R.id.spinnerKycNetWorth)!!, "Up to 10 lac")
        // US resident on; US citizen turned on then off again clears only its own answer.
        UiFlow.click(a, R.id.addInfoSwitch1)
        UiFlow.click(a, R.id.addInfoSwitch2)
        UiFlow.click(a, R.id.addInfoSwitch2)

        // With no profession chosen, the submit only shows a toast. The missing step 5 in the held
        // application shows that nothing was saved.
        UiFlow.click(a, R.id.buttonSubmitAdditionalDBL)
        assertEquals(a.getString(R.string.profession_is_required), UiFlow.toast())
        val application = KycRoutes.heldApplication(gEKYCInfo.trackingNo.toString())!!
        assertFalse(application.getAsJsonArray("steps").any { it.asInt == 5 })

        Spinners.choose(a.findViewById(R.id.spinnerProfession)!!, "Service")
        UiFlow.click(a, R.id.buttonSubmitAdditionalDBL)
        // Finishing the activity marks a successful save. The record then holds profession "1" for
        // Service, net worth id 1 for "Up to 10 lac", the resident answer 1 and the citizen answer
        // 0.
        UiFlow.idleUntil { a.isFinishing }
        assertTrue(StepFlags.additionalInfoFlag)
        val record = application.getAsJsonObject("record")
        assertTrue(application.getAsJsonArray("steps").any { it.asInt == 5 })
        assertEquals("1", record.get("profession").asString)
        assertEquals("Flat 4B, Agrabad, Chattogram", record.get("presentAddressEn").asString)
        assertEquals(1, record.get("netWorthAmtIdNumber").asInt)
        assertEquals(211, record.get("thana").asInt)
        assertEquals(1, record.get("fatkaUsResident").asInt)
        assertEquals(0, record.get("fatkaUsCitizen").asInt)
        // The three FATCA answers and the RM code are stored alongside the record, not inside it.
        assertEquals(3, application.getAsJsonArray("fatcaAnswers").size())
        assertEquals("RM1001", application.get("rmCode").asString)
    }

    @Test
    fun genderMissingFromTheRecordCanBePicked() {
        UiFlow.verifiedApplicant("01912345678")
        // An empty gender leaves the spinner enabled, and once its list has more than one entry,
        // Male sits at position 1.
        gEKYCInfo.gender = ""
        val a = Robolectric.buildActivity(AdditionalInfoActivity::class.java).setup().get()
        val gender = a.findViewById<Spinner>(R.id.spinnerGender)!!
        UiFlow.idleUntil { (gender.adapter?.count ?: 0) > 1 }
        assertTrue(gender.isEnabled)
        Spinners.choose(gender, "Male")
        assertEquals(1, gender.selectedItemPosition)
    }
}
