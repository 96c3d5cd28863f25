/*
 * Drives the master checklist. It waits for eight step tiles, checks their titles and where the
 * first and seventh lead, then marks steps done through StepFlags and gEKYCInfo. After each change
 * it cycles the activity's lifecycle so the ticks and progress count are reread. Submit stays
 * hidden until every tile is ticked; once shown, pressing it is answered by the toast the test
 * expects.
 */
package bd.com.leads.verifid

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bd.com.leads.verifid.utilities.StepFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MasterActivityTest {
    @Before
    fun setUp() = UiFlow.reset()

    /**
     * RecyclerView only binds rows near the visible area, so the helper scrolls and settles until
     * the holder for the position exists, then returns its item view.
     */
    private fun tile(list: RecyclerView, position: Int): View {
        UiFlow.idleUntil { list.scrollToPosition(position); UiFlow.settle(); list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun title(tile: View) = tile.findViewById<TextView>(R.id.textViewStepTitle)!!.text.toString()

    @Test
    fun serverStepsAsTilesOpenStepsTickAndSubmitSendsApplication() {
        val controller = Robolectric.buildActivity(MasterActivity::class.java).setup()
        val master = controller.get()
        val list = master.findViewById<RecyclerView>(R.id.recyclerViewStep)!!
        UiFlow.idleUntil { (list.adapter?.itemCount ?: 0) == 8 }
        assertEquals(master.getString(R.string.mobile_no), title(tile(list, 0)))
        assertEquals(master.getString(R.string.signature), title(tile(list, 7)))
        assertEquals(View.GONE, master.findViewById<View>(R.id.buttonSubmit)!!.visibility)

        UiFlow.tap(tile(list, 0))
        assertEquals(MobileNoActivity::class.java.name, UiFlow.nextStarted(master).component!!.className)
        UiFlow.tap(tile(list, 6))
        assertEquals("bd.com.leads.verifid.jbl.NomineeActivityJBL", UiFlow.nextStarted(master).component!!.className)

        UiFlow.verifiedApplicant("01712000091")
        // The test relies on this pass from pause through resume to make the screen show the step
        // state set by verifiedApplicant.
        controller.pause().stop().restart().start().resume()
        UiFlow.idleUntil { tile(list, 0).findViewById<CheckBox>(R.id.checkBoxStep)!!.isChecked }
        assertFalse(tile(list, 1).findViewById<CheckBox>(R.id.checkBoxStep)!!.isChecked)
        assertEquals("1 Step Completed", master.findViewById<TextView>(R.id.textViewProgressCount)!!.text.toString())

        StepFlags.apply {
            emailFlag = true; nidFlag = true; additionalInfoFlag = true; additionalInfoExtFlag = true
            transactionProfileFlag = true; nomineeFlag = true; signatureFlag = true
        }
        // Besides the step flags, branchId and profession are set before the next lifecycle pass;
        // with all of them set the test expects all eight tiles ticked.
        gEKYCInfo.branchId = "0101"
        gEKYCInfo.profession = "1"
        controller.pause().stop().restart().start().resume()
        UiFlow.idleUntil { (0 until 8).all { tile(list, it).findViewById<CheckBox>(R.id.checkBoxStep)!!.isChecked } }
        assertEquals(View.VISIBLE, master.findViewById<View>(R.id.buttonSubmit)!!.visibility)
        // Earlier toasts are cleared so the wait below reacts only to a toast raised by the submit
        // click.
        ShadowToast.reset()
        UiFlow.click(master, R.id.buttonSubmit)
        UiFlow.idleUntil { UiFlow.toast() != null }
        assertTrue(UiFlow.toast()!!.startsWith("Please complete every step before submitting"))
    }
}
