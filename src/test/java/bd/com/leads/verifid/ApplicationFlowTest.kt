/*
 * Robolectric end-to-end test that applies for one product, walks all eight step screens from the
 * master list and submits the whole application. For each step it taps a tile on the master
 * RecyclerView and builds the activity the master started, from that activity's intent. It then
 * fills and submits the screen, waits for the matching StepFlags flag and drives the master back
 * to the foreground. The field a always holds the current step activity and master holds the list,
 * so the helpers only work after applyFor and step have set them. Camera classes are replaced by
 * shadows for the photo steps.
 */
package bd.com.leads.verifid

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import bd.com.leads.verifid.utilities.AppConfigs
import bd.com.leads.verifid.utilities.StepFlags
import com.kyanogen.signatureview.SignatureView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubs.server.KycRoutes
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCameraProvider::class, ShadowImageCapture::class])
class ApplicationFlowTest {
    @Before
    fun setUp() {
        UiFlow.reset()
        // Email is switched off before each test, yet the services step below still waits on
        // emailFlag.
        AppConfigs.isEmailNeeded = false
    }

    private lateinit var master: ActivityController<MasterActivity>
    private lateinit var a: Activity

    private fun list() = master.get().findViewById<RecyclerView>(R.id.recyclerViewStep)!!

    /**
     * A RecyclerView only binds rows near the visible area, so the loop scrolls to the position
     * and lets 20 ms of main looper time pass until a holder exists for it.
     */
    private fun tile(position: Int): View {
        UiFlow.idleUntil {
            list().scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            list().findViewHolderForAdapterPosition(position) != null
        }
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Builds whatever class the master's intent names, passing the intent so its extras arrive,
     * runs it through setup and stores it in a. The type parameter is only cast, never checked.
     */
    private fun <T : Activity> step(position: Int): ActivityController<T> {
        UiFlow.tap(tile(position))
        val intent = UiFlow.nextStarted(master.get())
        @Suppress("UNCHECKED_CAST")
        val c = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()
        a = c.get()
        return c
    }

    /**
     * Runs the master through pause, stop, restart, start and resume, as happens when a step
     * activity closes, so anything the master does on returning gets to run.
     */
    private fun back() = master.pause().stop().restart().start().resume()

    private fun type(id: Int, text: String) = a.findViewById<EditText>(id)!!.setText(text)

    /**
     * Waits until the adapter holds an item whose text matches, selects the first match without
     * animation, then waits until the selection reads back that text.
     */
    private fun pick(id: Int, text: String) {
        val spinner = a.findViewById<Spinner>(id)!!
        UiFlow.settle()
        UiFlow.idleUntil { (0 until (spinner.adapter?.count ?: 0)).any { spinner.adapter.getItem(it).toString() == text } }
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it).toString() == text }, false)
        UiFlow.idleUntil { spinner.selectedItem.toString() == text }
    }


    @Test
    fun newApplicantCompletesEveryStepAndTheAccountOpens() {
        master = UiFlow.applyFor("JBL Savings Account")
        // Eight tiles have to be listed before any step opens, and the positions 0 to 7 below rely
        // on that order.
        UiFlow.idleUntil { (list().adapter?.itemCount ?: 0) == 8 }

        val mobile = "01712345678"
        step<MobileNoActivity>(0)
        type(R.id.textInputEditTextMobileNo, mobile)
        UiFlow.click(a, R.id.sendOTP)
        var otp: String? = null
        // The OTP is polled from the stub server until one exists for this number, then typed in.
        UiFlow.idleUntil { otp = UiFlow.server().lastOtp(mobile); otp != null }
        type(R.id.textInputEditTextVerificationCode, otp!!)
        UiFlow.click(a, R.id.buttonMobileNoSubmit)
        UiFlow.idleUntil { StepFlags.mobileNoFlag }
        back()

        step<ServicesActivity>(1)
        UiFlow.click(a, R.id.buttonSubmitServiceDBL)
        UiFlow.idleUntil { StepFlags.emailFlag }
        back()

        val nid = step<NIDActivity>(2)
        UiFlow.takePhoto(a, R.id.cardViewNIDCardFrontSide)
        UiFlow.takePhoto(a, R.id.cardViewNIDCardBackSide)
        // After the photos, the NID screen is paused and resumed, and the main looper is advanced
        // 1600 ms so work posted with a delay runs before the submit.
        nid.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        UiFlow.click(a, R.id.buttonSubmitNIDDBL)
        UiFlow.idleUntil { a.isFinishing }
        // Submitting finishes the NID screen and starts a confirmation screen. The test builds
        // that screen from the started intent and confirms there before checking nidFlag.
        val confirm = Robolectric.buildActivity(NIDCardInfoConfirmationActivity::class.java, UiFlow.nextStarted(a)).setup().get()
        UiFlow.click(confirm, R.id.buttonNidInfoConfirm)
        assertTrue(StepFlags.nidFlag)
        back()

        step<AdditionalInfoActivity>(3)
        UiFlow.idleUntil { a.findViewById<Spinner>(R.id.spinnerThana)!!.selectedItem?.toString() == "Motijheel" }
        type(R.id.textInputEditTextSourceOfIncome, "Salary")
        pick(R.id.spinnerKycNetWorth, "Up to 10 lac")
        pick(R.id.spinnerProfession, "Service")
        UiFlow.click(a, R.id.buttonSubmitAdditionalDBL)
        UiFlow.idleUntil { StepFlags.additionalInfoFlag && a.isFinishing }
        back()

        // This screen's class is not named, so it is built as a plain Activity. Each spinner gets
        // its item at index 1 once it holds more than one item.
        step<Activity>(4)
        listOf(R.id.spinnerPrimarySectorType, R.id.spinnerPrimarySectorCode, R.id.spinnerSecondarySectorType,
            R.id.spinnerSecondarySectorCode, R.id.spinnerFinalSectorCode, R.id.spinnerMaritalStatusJBL).forEach {
            val spinner = a.findViewById<Spinner>(it)!!
            UiFlow.idleUntil { (spinner.adapter?.count ?: 0) > 1 }
            pick(it, spinner.adapter.getItem(1).toString())
        }
        type(R.id.editTextProfessionDetails, "Teacher")
        type(R.id.editTextTextAccountOpeningPurpose, "Savings")
        UiFlow.click(a, R.id.buttonAdditionalInfoExtSubmit)
        UiFlow.idleUntil { StepFlags.additionalInfoExtFlag }
        back()

        step<TransactionProfileActivityRefactored>(5)
        pick(R.id.spinnerBankBranch, "Principal Branch")
        UiFlow.tap(a.findViewById<RadioButton>(R.id.ekyc_simplified_label)!!)
        // The tap may raise a dialog, so any latest alert dialog is dismissed to let the submit
        // click reach the screen.
        ShadowAlertDialog.getLatestAlertDialog()?.dismiss()
        // The flag is asserted right after the click, so this submit has to set it without any
        // idling.
        UiFlow.click(a, R.id.buttonSubmitTransactionDbl)
        assertTrue(StepFlags.transactionProfileFlag)
        back()

        step<Activity>(6)
        type(R.id.textInputEditTextNomineeName, "Abdul Karim")
        type(R.id.textInputEditTextNomineeFatherNameEn, "Abdul Hamid")
        type(R.id.textInputEditTextNomineeMotherNameEn, "Jahanara Begum")
        type(R.id.textInputEditTextDateOfBirth, "10/02/1965")
        pick(R.id.spinnerRelationshipNominee, "Father")
        pick(R.id.spinnerIdNoType, "NID (10 digits)")
        type(R.id.textInputEditTextNIDorBCNo, "1965123456")
        pick(R.id.spinnerReligionNominee, "Islam")
        pick(R.id.spinnerProfessionNominee, "Business")
        pick(R.id.spinnerNomineeDivision, "Dhaka")
        pick(R.id.spinnerNomineeDistrict, "Dhaka")
        pick(R.id.spinnerNomineeThana, "Motijheel")
        type(R.id.textInputEditTextAddress, "House 12, Road 5, Dhanmondi, Dhaka")
        type(R.id.textInputEditTextSharePercentage, "100")
        UiFlow.takePhoto(a, R.id.imageViewNomineeCamera)
        UiFlow.takePhoto(a, R.id.cardViewNomineeNIDCardFrontSide)
        UiFlow.click(a, R.id.buttonNomineeInfoSubmit)
        UiFlow.idleUntil { StepFlags.nomineeFlag }
        back()

        step<SignatureActivity>(7)
        val pad = a.findViewById<SignatureView>(R.id.signature_view)!!
        // One stroke made of down, move and up events at x 10, 80 and 140, with y a third of x
        // (about 3.3, 26.7 and 46.7), all stamped with the same time.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 80f, MotionEvent.ACTION_UP to 140f)
            .forEach { (action, x) -> pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, x / 3, 0)) }
        UiFlow.click(a, R.id.buttonSignatureSubmitDBL)
        UiFlow.idleUntil { StepFlags.signatureFlag }
        back()

        // Done when the submit button shows and each of the eight tiles has its checkbox ticked;
        // tile scrolls to every row so rows that are not yet bound can be checked.
        UiFlow.idleUntil { master.get().findViewById<View>(R.id.buttonSubmit)!!.visibility == View.VISIBLE && (0 until 8).all { tile(it).findViewById<android.widget.CheckBox>(R.id.checkBoxStep)!!.isChecked } }
        assertEquals("8 Step Completed", master.get().findViewById<TextView>(R.id.textViewProgressCount)!!.text.toString())
        UiFlow.click(master.get(), R.id.buttonSubmit)
        // The final submission answers with an alert dialog whose message has to start with the
        // congratulations text, and the stub server has to hold the application as OPENED.
        UiFlow.idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val answer = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(answer, answer.startsWith("Congratulations! Your account has been opened"))
        val held = KycRoutes.heldApplication(gEKYCInfo.trackingNo.toString())
        assertEquals("OPENED", held.get("status").asString)
    }
}
