/*
 * Robolectric test of the account type screen. It checks that both tiles are laid out with their
 * labels, then clicks each tile and checks the activity started next, its extras and the global
 * scheme flags left behind.
 */
package bd.com.leads.verifid

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import bd.com.leads.verifid.utilities.SchemeTypeFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountTypeActivityTest {
    @Before
    fun setUp() = UiFlow.reset()

    @Test
    fun tilesShowTheirLabelsAndIndividualOpensProductsAndJointOpensJointScreen() {
        // The screen extends this workflow prefix: "SCHEME_" becomes "SCHEME_INDIVIDUAL_MOB" for
        // the individual tile and "SCHEME_JOINT_" for the joint tile.
        val start = Intent().putExtra("code", "SB01").putExtra("workflow", "SCHEME_")
        val a = Robolectric.buildActivity(AccountTypeActivity::class.java, start).setup().get()
        for ((tile, label) in listOf(R.id.linearLayoutIndividual to R.string.verifid_individual_account, R.id.linearLayoutJoint to R.string.verifid_joint_account)) {
            val view = a.findViewById<LinearLayout>(tile)!!
            // isShown alone also passes for a view of zero size, so the height check proves the
            // tile was measured.
            assertTrue(view.isShown && view.height > 0)
            assertEquals(a.getString(label), (view.getChildAt(0) as TextView).text.toString())
        }

        UiFlow.click(a, R.id.linearLayoutIndividual)
        val individual = UiFlow.nextStarted(a)
        assertEquals(ProductActivity::class.java.name, individual.component!!.className)
        assertEquals("SB01", individual.getStringExtra("code"))
        assertEquals("SCHEME_INDIVIDUAL_MOB", individual.getStringExtra("workflow"))
        assertTrue(SchemeTypeFlags.isIndividualAcc() && !SchemeTypeFlags.isJointAcc())

        // Clicking joint after individual shows the flags switching over: after each click exactly
        // one of the two is set.
        UiFlow.click(a, R.id.linearLayoutJoint)
        val joint = UiFlow.nextStarted(a)
        assertEquals(JointAccountActivity::class.java.name, joint.component!!.className)
        assertEquals("SCHEME_JOINT_", joint.getStringExtra("workflow"))
        assertTrue(SchemeTypeFlags.isJointAcc() && !SchemeTypeFlags.isIndividualAcc())
    }
}
