/*
 * Robolectric test that fills the extended address form with a city corporation address, submits
 * it and checks the ids the stub server holds for the application.
 */
package bd.com.leads.verifid

import android.widget.EditText
import bd.com.leads.verifid.utilities.StepFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.KycRoutes

@RunWith(RobolectricTestRunner::class)
class AdditionalInfoExtActivityTest {
    @Before
    fun setUp() = UiFlow.reset()

    @Test
    fun cityCorporationAddressFromServerListsIsSaved() {
        UiFlow.verifiedApplicant("01712000016")
        val a = Robolectric.buildActivity(AdditionalInfoExtActivity::class.java).setup().get()
        // Choices go from division down to ward in this order, so each lower spinner is set after
        // the one above it.
        Spinners.choose(a.findViewById(R.id.spinnerDivisionId)!!, "Dhaka")
        Spinners.choose(a.findViewById(R.id.spinnerDistrictId)!!, "Dhaka")
        Spinners.choose(a.findViewById(R.id.spinnerSubDistrictId)!!, "City-Corporation")
        Spinners.choose(a.findViewById(R.id.spinnerCityCorporationId)!!, "Dhaka North City Corporation")
        Spinners.choose(a.findViewById(R.id.spinnerPoliceStationId)!!, "Gulshan")
        Spinners.choose(a.findViewById(R.id.spinnerWardId)!!, "Ward 19")
        a.findViewById<EditText>(R.id.textInputEditTextPresentAddress1)!!.setText("House 7, Road 11, Banani")
        UiFlow.click(a, R.id.buttonAdditionalInfoExtSubmit)
        UiFlow.idleUntil { a.isFinishing }
        assertTrue(StepFlags.additionalInfoExtFlag)
        val application = KycRoutes.heldApplication(gEKYCInfo.trackingNo.toString())!!
        val params = application.getAsJsonObject("params")
        // The expected ids nest: district 3026 starts with division 30, and city corporation
        // 302601 starts with 3026. Sub-district type 0 goes with the City-Corporation choice.
        assertEquals("30", params.get("PresentRAKUBDivisionId").asString)
        assertEquals("3026", params.get("PresentRAKUBDistrictId").asString)
        assertEquals("0", params.get("PresentRAKUBSubDistrictType").asString)
        assertEquals("302601", params.get("PresentRAKUBUpazillaOrCityCorp").asString)
        assertEquals("House 7, Road 11, Banani", params.get("PresentRAKUBAddress1").asString)
        // Once the form is saved, the held application has to list step 22.
        assertTrue(application.getAsJsonArray("steps").any { it.asInt == 22 })
    }
}
