package bd.com.leads.verifid

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.KycRoutes
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NIDActivityTest {
    @Before
    fun setUp() = UiFlow.reset()

    @Test
    fun pickedFrontAndBackAreUploadedAndServerDetailsFillRecord() {
        UiFlow.verifiedApplicant("01712345678")
        val controller = Robolectric.buildActivity(NIDActivity::class.java).setup()
        val nid = controller.get()
        for ((card, size) in listOf(R.id.cardViewNIDCardFrontSide to 3000, R.id.cardViewNIDCardBackSide to 2000)) {
            UiFlow.click(nid, card)
            val capture = Robolectric.buildActivity(CaptureNIDCardActivity::class.java, UiFlow.nextStarted(nid)).setup().get()
            val pick = shadowOf(capture).nextStartedActivityForResult
            val photo = File(capture.cacheDir, "picked-$size.jpg").apply { writeBytes(ByteArray(size) { (it % 251).toByte() }) }
            shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            UiFlow.idleUntil { capture.isFinishing }
        }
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
        assertEquals(3000, application.get("nidFrontBytes").asInt)
        assertEquals(2000, application.get("nidBackBytes").asInt)
    }
}
