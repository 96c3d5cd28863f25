/*
 * Checks several screens that open straight from their activity class, with no extras, after a
 * verified applicant. Three nominee screens open one at a time, and each must list "Brother" among
 * relationships and "Dhaka" among divisions, both loaded from the server. Each is finished before
 * the next one opens. On the extra-information screen, choosing division, district and upazilla in
 * turn shows that each pick loads the next list while the screen stays open.
 */
package bd.com.leads.verifid

import android.app.Activity
import android.widget.Spinner
import bd.com.leads.verifid.citizens.CitizensNomineeActivity
import bd.com.leads.verifid.lankabangla.LankaNomineeActivity
import bd.com.leads.verifid.midas.MIDASAdditionalInfoExtActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VariantScreensTest {
    @Before
    fun setUp() = UiFlow.reset()

    private fun items(a: Activity, id: Int): List<String> {
        val spinner = a.findViewById<Spinner>(id)!!
        // Waits until more than one row is present, so a list holding a single row is not taken as
        // loaded.
        UiFlow.idleUntil { (spinner.adapter?.count ?: 0) > 1 }
        return (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() }
    }

    private fun choose(a: Activity, id: Int, text: String) {
        val spinner = a.findViewById<Spinner>(id)!!
        // Settling first lets a reply from the previous pick refill this spinner before its rows
        // are read.
        UiFlow.settle()
        spinner.setSelection(items(a, id).indexOf(text), false)
        // Waiting on selectedItem confirms the pick took effect before the next spinner, which
        // depends on it, is read.
        UiFlow.idleUntil { spinner.selectedItem.toString() == text }
    }

    @Test
    fun otherBanksNomineeAndExtraInfoScreensOpenByIntentWithServerLists() {
        UiFlow.verifiedApplicant("01712000097")
        for (screen in listOf(NomineeActivity::class.java, CitizensNomineeActivity::class.java, LankaNomineeActivity::class.java)) {
            val a = Robolectric.buildActivity(screen).setup().get()
            assertTrue(screen.simpleName, items(a, R.id.spinnerRelationshipNominee).contains("Brother"))
            assertTrue(screen.simpleName, items(a, R.id.spinnerNomineeDivision).contains("Dhaka"))
            a.finish()
        }

        val midas = Robolectric.buildActivity(MIDASAdditionalInfoExtActivity::class.java).setup().get()
        assertTrue(items(midas, R.id.spinnerMaritalStatus).size > 1)
        choose(midas, R.id.spinnerPermanentDivision, "Dhaka")
        choose(midas, R.id.spinnerPermanentDistrict, "Dhaka")
        choose(midas, R.id.spinnerPermanentUpazilla, "Motijheel")
        assertFalse(midas.isFinishing)
    }
}
