/*
 * Checks that the JBL extra-info screen loads its six option lists and refuses a submit with
 * nothing chosen. Once every list is set and the free-text fields are filled, it saves the answers
 * into the params object of the application held by KycRoutes and sets additionalInfoExtFlag. Each
 * saved value is keyed by a JBL field name, as the params lookups show.
 */
package bd.com.leads.verifid

import android.widget.EditText
import android.widget.Spinner
import bd.com.leads.verifid.jbl.JBLAdditionalInfoExtActivity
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
class JBLAdditionalInfoExtActivityTest {
    @Before
    fun setUp() = UiFlow.reset()

    @Test
    fun optionListsAndAnswersAreSavedAsNameAnswerRows() {
        UiFlow.verifiedApplicant("01712000094")
        val ext = Robolectric.buildActivity(JBLAdditionalInfoExtActivity::class.java).setup().get()
        val spinners = listOf(R.id.spinnerPrimarySectorType, R.id.spinnerPrimarySectorCode, R.id.spinnerSecondarySectorType,
            R.id.spinnerSecondarySectorCode, R.id.spinnerFinalSectorCode, R.id.spinnerMaritalStatusJBL)
            .map { ext.findViewById<Spinner>(it)!! }
        // Waits until every list has more than one entry, so position 1 exists when each spinner
        // is set to it below.
        UiFlow.idleUntil { spinners.all { (it.adapter?.count ?: 0) > 1 } }

        UiFlow.click(ext, R.id.buttonAdditionalInfoExtSubmit)
        assertEquals(ext.getString(R.string.primary_sector_type_required), UiFlow.toast())

        spinners.forEach { it.setSelection(1) }
        ext.findViewById<EditText>(R.id.editTextProfessionDetails)!!.setText("Software engineer")
        ext.findViewById<EditText>(R.id.editTextTextAccountOpeningPurpose)!!.setText("Salary")
        UiFlow.click(ext, R.id.buttonAdditionalInfoExtSubmit)
        UiFlow.idleUntil { StepFlags.additionalInfoExtFlag }
        assertTrue(ext.isFinishing)

        val params = KycRoutes.heldApplication(gEKYCInfo.trackingNo.toString()).getAsJsonObject("params")
        // Position 1 of the marital list holds an AnyOption, and the saved value is expected to be
        // that option's id.
        val marital = spinners[5].getItemAtPosition(1) as bd.com.leads.verifid.models.AnyOption
        assertEquals(marital.id, params.get("JBLMaritalStatus").asString)
        assertEquals("Salary", params.get("JBLPurposeofAccountOpening").asString)
        // Only non-emptiness is checked, since the chosen sector type comes from whatever the list
        // loaded.
        assertFalse(params.get("JBLPrimarySectorType").asString.isEmpty())
    }
}
