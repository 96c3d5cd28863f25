/*
 * Fills the JBL nominee screen through small helpers and checks what reaches the application held
 * by KycRoutes and the shared totals in AppConfigs and StepFlags. One test adds a 60% adult
 * nominee with submit-more and is refused a minor at 50%. It then has 40% accepted, switches to
 * the guardian form and completes the step with a guardian. Another shows that a second nominee
 * with no birth date, or with a blank passport number, is refused with field errors and not
 * uploaded. The last opens the same screen from a loan product's checklist as the guarantor step,
 * where one guarantor at 100% completes it.
 */
package bd.com.leads.verifid

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bd.com.leads.verifid.jbl.NomineeActivityJBL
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
import org.robolectric.Shadows.shadowOf
import stubs.server.KycRoutes

@RunWith(RobolectricTestRunner::class)
class NomineeActivityJBLTest {
    @Before
    fun setUp() = UiFlow.reset()

    /**
     * Set by each test before any helper runs; type, pick and enterAdult all read it.
     */
    private lateinit var screen: NomineeActivityJBL

    private fun type(id: Int, text: String) = screen.findViewById<EditText>(id)!!.setText(text)

    /**
     * Spinner entries may not be present yet, so pick settles, waits until an entry with the exact
     * label exists, selects it without animation and then waits for the spinner to report that
     * position.
     */
    private fun pick(id: Int, text: String) {
        val spinner = screen.findViewById<Spinner>(id)!!
        UiFlow.settle()
        UiFlow.idleUntil { (0 until (spinner.adapter?.count ?: 0)).any { spinner.adapter.getItem(it).toString() == text } }
        val position = (0 until spinner.adapter.count).first { spinner.adapter.getItem(it).toString() == text }
        spinner.setSelection(position, false)
        UiFlow.idleUntil { spinner.selectedItemPosition == position }
    }


    /**
     * Picks division, district and thana in that order; because pick waits for each label, a list
     * filled only after the previous choice is still handled.
     */
    private fun place(division: Int, district: Int, thana: Int) {
        pick(division, "Dhaka")
        pick(district, "Dhaka")
        pick(thana, "Motijheel")
    }

    /** Fills the nominee (or guarantor) form for an adult with [name], NID [idNo] and [share] %, with photo and NID front. */
    private fun enterAdult(name: String, idNo: String, share: String) {
        type(R.id.textInputEditTextNomineeName, name)
        type(R.id.textInputEditTextNomineeFatherNameEn, "Abdul Karim")
        type(R.id.textInputEditTextNomineeMotherNameEn, "Rokeya Begum")
        type(R.id.textInputEditTextDateOfBirth, "05/03/1985")
        pick(R.id.spinnerRelationshipNominee, "Brother")
        pick(R.id.spinnerIdNoType, "NID (10 digits)")
        type(R.id.textInputEditTextNIDorBCNo, idNo)
        pick(R.id.spinnerReligionNominee, "Islam")
        pick(R.id.spinnerProfessionNominee, "Service")
        place(R.id.spinnerNomineeDivision, R.id.spinnerNomineeDistrict, R.id.spinnerNomineeThana)
        type(R.id.textInputEditTextAddress, "House 1, Road 2, Motijheel, Dhaka")
        type(R.id.textInputEditTextSharePercentage, share)
        UiFlow.takePhoto(screen, R.id.imageViewNomineeCamera)
        UiFlow.takePhoto(screen, R.id.cardViewNomineeNIDCardFrontSide)
    }

    @Test
    fun sharesMustTotal100AndMinorNomineeNeedsGuardian() {
        UiFlow.verifiedApplicant("01712000096")
        screen = Robolectric.buildActivity(NomineeActivityJBL::class.java).setup().get()
        // The global progress count is kept so completing the step can be checked as an increase
        // of exactly one.
        val stepsBefore = progressStepCount
        // A lambda, so each call fetches the application as it stands at that moment.
        val held = { KycRoutes.heldApplication(gEKYCInfo.trackingNo.toString()) }

        enterAdult("Karim Uddin", "1234567890", "60")

        // 60% is not enough for a final submit: the refusal toast shows and nothing is uploaded.
        UiFlow.click(screen, R.id.buttonNomineeInfoSubmit)
        assertEquals(screen.getString(R.string.nominee_share_percentage_could_not_be_less_than_100_and_you_already_given), UiFlow.toast())
        assertEquals(0, held().getAsJsonArray("nominees").size())

        // Submit-more uploads the first nominee and adds its share to AppConfigs.nomTtlPer, which
        // the wait watches.
        UiFlow.click(screen, R.id.buttonNomineeInfoSubmitMore)
        UiFlow.idleUntil { AppConfigs.nomTtlPer == 60.0 }
        assertEquals(1, held().getAsJsonArray("nominees").size())

        // Second nominee: a child born in 2015 with a birth certificate number.
        type(R.id.textInputEditTextNomineeName, "Rafi Uddin")
        type(R.id.textInputEditTextDateOfBirth, "01/01/2015")
        pick(R.id.spinnerRelationshipNominee, "Son")
        pick(R.id.spinnerIdNoType, "Birth certificate")
        type(R.id.textInputEditTextNIDorBCNo, "20151234567890123")
        type(R.id.textInputEditTextSharePercentage, "50")
        // With 60 already given, 50 is refused (60 + 50 = 110) and the toast reports the 60.0
        // given so far; 40 then brings the total to exactly 100.
        UiFlow.click(screen, R.id.buttonNomineeInfoSubmit)
        UiFlow.settle()
        assertTrue(UiFlow.toast()!!.endsWith("Share given so far: 60.0"))
        assertEquals(1, held().getAsJsonArray("nominees").size())
        type(R.id.textInputEditTextSharePercentage, "40")
        UiFlow.click(screen, R.id.buttonNomineeInfoSubmit)
        // For this minor nominee the nominee form hides and the guardian form shows; the running
        // total still reads 60.0 and the step is not yet done.
        UiFlow.idleUntil { screen.findViewById<View>(R.id.nomineeUiLayout)!!.visibility == View.GONE }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.guardianUiLayout)!!.visibility)
        assertEquals(60.0, AppConfigs.nomTtlPer, 0.0)
        assertFalse(StepFlags.nomineeFlag)

        type(R.id.textInputEditTextMinorNomineeIdNo, "20151234567890123")
        type(R.id.textInputEditTextNomineeGuardianName, "Abdul Karim")
        type(R.id.textInputEditTextNomineeGuardianFatherNameEn, "Abdul Hamid")
        type(R.id.textInputEditTextNomineeGuardianMotherNameEn, "Jahanara Begum")
        type(R.id.textInputEditTextGuardianDateOfBirth, "01/01/1980")
        pick(R.id.spinnerRelationshipNomineeGuardian, "Father")
        pick(R.id.spinnerGuardianIdNoType, "NID (10 digits)")
        type(R.id.textInputEditTextGuardianNIDorBCNo, "9876543210")
        pick(R.id.spinnerReligionNomineeGuardian, "Islam")
        pick(R.id.spinnerProfessionNomineeGuardian, "Business")
        place(R.id.spinnerNomineeDivisionGuardian, R.id.spinnerNomineeGuardianDistrict, R.id.spinnerNomineeGuardianThana)
        type(R.id.textInputEditTextGuardianAddress, "House 1, Road 2, Motijheel, Dhaka")
        UiFlow.takePhoto(screen, R.id.imageViewNomineeGuardianCamera)
        UiFlow.takePhoto(screen, R.id.cardViewGuardianNIDCardFrontSide)
        // Submitting the guardian is what completes the step: the flag, the finishing screen, the
        // progress count, and both nominees plus the guardian are then checked.
        UiFlow.click(screen, R.id.buttonNomineeGuardianInfoSubmit)

        UiFlow.idleUntil { StepFlags.nomineeFlag }
        assertTrue(screen.isFinishing)
        assertEquals(stepsBefore + 1, progressStepCount)
        assertEquals(2, held().getAsJsonArray("nominees").size())
        assertEquals("Abdul Karim", held().getAsJsonArray("guardians")[0].asJsonObject.get("guardianName").asString)
    }

    @Test
    fun secondNomineeWithoutBirthDateIsRefusedNotUploaded() {
        UiFlow.verifiedApplicant("01712000034")
        screen = Robolectric.buildActivity(NomineeActivityJBL::class.java).setup().get()
        enterAdult("Karim Uddin", "1234567890", "60")
        UiFlow.click(screen, R.id.buttonNomineeInfoSubmitMore)
        UiFlow.idleUntil { AppConfigs.nomTtlPer == 60.0 }

        enterAdult("Rafi Uddin", "1234567891", "40")
        // The birth date is cleared after enterAdult so only that field is missing.
        type(R.id.textInputEditTextDateOfBirth, "")
        UiFlow.click(screen, R.id.buttonNomineeInfoSubmit)
        UiFlow.settle()
        // Still one nominee: the refused second one was not uploaded.
        assertEquals(1, KycRoutes.heldApplication(gEKYCInfo.trackingNo.toString())!!.getAsJsonArray("nominees").size())
        val date = screen.findViewById<EditText>(R.id.textInputEditTextDateOfBirth)!!
        assertEquals(screen.getString(R.string.nominee_dob_is_required), date.error?.toString())
        assertFalse(screen.isFinishing)

        type(R.id.textInputEditTextDateOfBirth, "05/03/1985")
        // With Passport chosen and no number, the id field carries wrong_nominee_id_no and nothing
        // new is held.
        pick(R.id.spinnerIdNoType, "Passport")
        type(R.id.textInputEditTextNIDorBCNo, "")
        UiFlow.click(screen, R.id.buttonNomineeInfoSubmit)
        UiFlow.settle()
        assertEquals(screen.getString(R.string.wrong_nominee_id_no), screen.findViewById<EditText>(R.id.textInputEditTextNIDorBCNo)!!.error?.toString())
        assertEquals(1, KycRoutes.heldApplication(gEKYCInfo.trackingNo.toString())!!.getAsJsonArray("nominees").size())
    }

    @Test
    fun loanProductChecklistOpensGuarantorAndOneGuarantorAt100IsHeld() {
        // UiFlow.applyFor opens the checklist for the named loan product, whose seventh tile is
        // expected to be titled guarantor.
        val master = UiFlow.applyFor("JBL Personal Loan").get()
        val steps = master.findViewById<RecyclerView>(R.id.recyclerViewStep)!!
        UiFlow.idleUntil { (steps.adapter?.itemCount ?: 0) == 8 }
        // The applicant is verified with product "105" after the checklist has loaded.
        UiFlow.verifiedApplicant("01712000097", "105")
        UiFlow.idleUntil { steps.scrollToPosition(6); UiFlow.settle(); steps.findViewHolderForAdapterPosition(6) != null }
        val tile = steps.findViewHolderForAdapterPosition(6)!!.itemView
        assertEquals(master.getString(R.string.guarantor), tile.findViewById<TextView>(R.id.textViewStepTitle)!!.text.toString())
        UiFlow.tap(tile)
        // The nominee screen is built from the intent the tile started, so it receives whatever
        // the tile passed and labels its photo with add_guarantor_photo.
        screen = Robolectric.buildActivity(NomineeActivityJBL::class.java, UiFlow.nextStarted(master)).setup().get()
        assertEquals(screen.getString(R.string.add_guarantor_photo), screen.findViewById<TextView>(R.id.addNomineePhoto)!!.text.toString())

        enterAdult("Jamal Hossain", "4567890123", "100")
        UiFlow.click(screen, R.id.buttonNomineeInfoSubmit)

        UiFlow.idleUntil { StepFlags.nomineeFlag }
        assertTrue(screen.isFinishing)
        // A single guarantor at 100% completes the step, and it is stored in the nominees array
        // under nomineeName.
        val guarantors = KycRoutes.heldApplication(gEKYCInfo.trackingNo.toString())!!.getAsJsonArray("nominees")
        assertEquals(1, guarantors.size())
        assertEquals("Jamal Hossain", guarantors[0].asJsonObject.get("nomineeName").asString)
    }
}
