/*
 * Checks the signature screen in three steps. A submit with nothing drawn shows the instruction
 * toast. The camera button starts SignatureCaptureActivity, whose PictureSavedCallback, once told
 * a photo was saved, puts that file's path in appData.signaturePhotoFilePath. The test then clears
 * the path, and stroke draws on the pad. The next submit sets the signature step flag, finishes
 * the screen and leaves a positive signatureBytes count on the held application.
 */
package bd.com.leads.verifid

import android.os.SystemClock
import android.view.MotionEvent
import androidx.camera.core.ImageCapture
import bd.com.leads.verifid.utilities.InternalStorage
import bd.com.leads.verifid.utilities.StepFlags
import com.kyanogen.signatureview.SignatureView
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
class SignatureActivityTest {
    @Before
    fun setUp() = UiFlow.reset()

    /**
     * Each event uses t as both its down time and event time. The events go down, move, up at x =
     * 10, 60, 120 with y at half of x (5, 30, 60), so the pad gets a line and isBitmapEmpty turns
     * false.
     */
    private fun stroke(pad: SignatureView) {
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 120f).forEach { (action, x) ->
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, x / 2, 0))
        }
    }

    @Test
    fun drawnSignatureIsUploadedAndCameraPhotoPathReachesTheScreen() {
        UiFlow.verifiedApplicant("01712000095")
        val screen = Robolectric.buildActivity(SignatureActivity::class.java).setup().get()

        UiFlow.click(screen, R.id.buttonSignatureSubmitDBL)
        assertEquals(screen.getString(R.string.signature_instruction), UiFlow.toast())

        UiFlow.click(screen, R.id.buttonSignatureCameraDBL)
        val capture = UiFlow.nextStarted(screen)
        assertEquals(SignatureCaptureActivity::class.java.name, capture.component!!.className)
        val photo = InternalStorage.getFile(screen, "signature.jpg")
        // The capture activity is only created, not set up, so no camera starts. The callback gets
        // results with no saved URI, and the test relies only on the photo file passed in.
        PictureSavedCallback(photo, Robolectric.buildActivity(SignatureCaptureActivity::class.java, capture).get())
            .onImageSaved(ImageCapture.OutputFileResults(null))
        assertEquals(photo.absolutePath, appData.signaturePhotoFilePath)
        // The path is emptied so the submit that follows starts with no photo path set.
        appData.signaturePhotoFilePath = ""

        val pad = screen.findViewById<SignatureView>(R.id.signature_view)!!
        stroke(pad)
        assertFalse(pad.isBitmapEmpty)
        UiFlow.click(screen, R.id.buttonSignatureSubmitDBL)
        UiFlow.idleUntil { StepFlags.signatureFlag }
        assertTrue(screen.isFinishing)
        assertTrue(KycRoutes.heldApplication(gEKYCInfo.trackingNo.toString()).get("signatureBytes").asInt > 0)
    }
}
