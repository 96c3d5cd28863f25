/*
 * Checks the NID step. With only the front photographed, submit is refused with nid_card_toast.
 * After the back is added and the screen is paused and resumed, submit shows. Pressing it opens
 * the confirmation screen, fills gEKYCInfo with the details the server returned, and leaves the
 * held application recording the byte counts of both uploads, which are compared with the values
 * UiFlow.takePhoto returned.
 */
package bd.com.leads.verifid

import android.view.View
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
class NIDActivityTest {
    @Before
    fun setUp() = UiFlow.reset()

    @Test
    fun photographedFrontAndBackAreUploadedAndServerDetailsFillRecord() {
        UiFlow.verifiedApplicant("01712345678")
        val controller = Robolectric.buildActivity(NIDActivity::class.java).setup()
        val nid = controller.get()
        val front = UiFlow.takePhoto(nid, R.id.cardViewNIDCardFrontSide, 64)
        UiFlow.click(nid, R.id.buttonSubmitNIDDBL)
        assertEquals(nid.getString(R.string.nid_card_toast), UiFlow.toast())
        val back = UiFlow.takePhoto(nid, R.id.cardViewNIDCardBackSide, 16)
        // The pause and resume plus 1600 ms of main-looper time are what the test waits through
        // before expecting submit to be visible.
        controller.pause().resume()
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS)
        assertEquals(View.VISIBLE, nid.findViewById<View>(R.id.buttonSubmitNIDDBL)!!.visibility)

        UiFlow.click(nid, R.id.buttonSubmitNIDDBL)
        UiFlow.idleUntil { nid.isFinishing }
        assertEquals(NIDCardInfoConfirmationActivity::class.java.name, UiFlow.nextStarted(nid).component!!.className)
        assertEquals("1995123456789", gEKYCInfo.nidNo)
        assertEquals("Nusrat Jahan", gEKYCInfo.fullnameEN)
        assertEquals("Salma Begum", gEKYCInfo.motherNameEn)
        val application = KycRoutes.heldApplication(gEKYCInfo.trackingNo.toString())!!
        assertEquals(front, application.get("nidFrontBytes").asLong)
        assertEquals(back, application.get("nidBackBytes").asLong)
    }
}
