/*
 * Follows the account type screen into the joint account screen. It checks that the new-joint and
 * join-joint choices each open ProductActivity with the code passed through and a workflow that
 * extends the starting "SCHEME_" value. Each choice sets exactly one of the two joint flags in
 * SchemeTypeFlags. Going back to the individual choice on the type screen sets the individual flag
 * and leaves both joint flags cleared.
 */
package bd.com.leads.verifid

import android.content.Intent
import bd.com.leads.verifid.utilities.SchemeTypeFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JointAccountActivityTest {
    @Before
    fun setUp() = UiFlow.reset()

    @Test
    fun newJointAndJoiningAJointAccountSetTheirFlagsAndGoOnToProductsAndIndividualClearsThem() {
        // Worked example: workflow "SCHEME_" becomes "SCHEME_JOINT_NEW_MOB" for a new joint
        // account and "SCHEME_JOINT_OLD_MOB" for joining one.
        val start = Intent().putExtra("code", "SB01").putExtra("workflow", "SCHEME_")
        val type = Robolectric.buildActivity(AccountTypeActivity::class.java, start).setup().get()
        UiFlow.click(type, R.id.linearLayoutJoint)
        val joint = Robolectric.buildActivity(JointAccountActivity::class.java, UiFlow.nextStarted(type)).setup().get()

        UiFlow.click(joint, R.id.linearLayoutNewJoint)
        val newJoint = UiFlow.nextStarted(joint)
        assertEquals(ProductActivity::class.java.name, newJoint.component!!.className)
        assertEquals("SB01", newJoint.getStringExtra("code"))
        assertEquals("SCHEME_JOINT_NEW_MOB", newJoint.getStringExtra("workflow"))
        assertTrue(SchemeTypeFlags.isJointAcc() && SchemeTypeFlags.isNewJointAcc() && !SchemeTypeFlags.isJoinJointAcc())

        // The same joint screen is used again, so this also checks that choosing join clears the
        // new-joint flag set a moment before.
        UiFlow.click(joint, R.id.linearLayoutJoinJoint)
        val join = UiFlow.nextStarted(joint)
        assertEquals(ProductActivity::class.java.name, join.component!!.className)
        assertEquals("SCHEME_JOINT_OLD_MOB", join.getStringExtra("workflow"))
        assertTrue(SchemeTypeFlags.isJointAcc() && SchemeTypeFlags.isJoinJointAcc() && !SchemeTypeFlags.isNewJointAcc())

        UiFlow.click(type, R.id.linearLayoutIndividual)
        assertTrue(SchemeTypeFlags.isIndividualAcc() && !SchemeTypeFlags.isJoinJointAcc() && !SchemeTypeFlags.isNewJointAcc())
    }
}
