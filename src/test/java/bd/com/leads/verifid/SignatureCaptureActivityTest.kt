/*
 * Runs the signature camera screen under Robolectric with camera shadows. The first class uses
 * ShadowCameraProvider and ShadowImageCapture; the second uses ShadowFailingImageCapture, declared
 * here. In the success path, the capture screen is opened from the intent the signature screen
 * started and CAMERA is granted. After capture, the test waits for the photo path, then checks
 * that the signature screen, after a pause and resume, shows the photo and uploads it. In the
 * failure path, onError is delivered through the capture's executor, and the test expects a toast,
 * an open screen and an empty path.
 */
package bd.com.leads.verifid

import android.Manifest
import android.view.View
import bd.com.leads.verifid.utilities.StepFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.squareup.picasso.Picasso
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper
import stubs.server.KycRoutes
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCameraProvider::class, ShadowImageCapture::class])
class SignatureCaptureActivityTest {
    @Before
    fun setUp() = UiFlow.reset()

    @Test
    fun photographedSignatureIsShownAndUploaded() {
        UiFlow.verifiedApplicant("01712000098")
        val screen = Robolectric.buildActivity(SignatureActivity::class.java).setup()
        UiFlow.click(screen.get(), R.id.buttonSignatureCameraDBL)
        val open = UiFlow.nextStarted(screen.get())

        shadowOf(screen.get().application).grantPermissions(Manifest.permission.CAMERA)
        val capture = Robolectric.buildActivity(SignatureCaptureActivity::class.java, open).setup().get()
        // Twenty rounds of 100 ms of looper time, each with 20 ms of real sleep, give camera setup
        // work outside the main thread time to post back before capture is pressed.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        UiFlow.click(capture, R.id.signatureCaptureButton)
        UiFlow.idleUntil { appData.signaturePhotoFilePath.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertTrue(capture.isFinishing)
        assertTrue(File(appData.signaturePhotoFilePath).length() > 0)

        // If Picasso.get throws IllegalStateException, a singleton built on the application
        // context is installed. It happens only in the catch because setSingletonInstance refuses
        // a second instance.
        try {
            Picasso.get()
        } catch (e: IllegalStateException) {
            Picasso.setSingletonInstance(Picasso.Builder(screen.get().applicationContext).build())
        }
        // The test pauses and resumes the screen to make it read the saved path again. The image
        // must then be visible.
        screen.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val image = screen.get().findViewById<View>(R.id.signature_image_view)!!
        assertEquals(View.VISIBLE, image.visibility)
        // Picasso loads on its own threads, so the looper is pumped on each poll until the
        // ImageView holds a drawable. Only then is submit pressed.
        UiFlow.idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); (image as android.widget.ImageView).drawable != null }
        UiFlow.click(screen.get(), R.id.buttonSignatureSubmitDBL)
        UiFlow.idleUntil { StepFlags.signatureFlag }
        assertTrue(KycRoutes.heldApplication(gEKYCInfo.trackingNo.toString()).get("signatureBytes").asInt > 0)
    }
}

/** A camera whose capture fails, as when storage is full. */
@org.robolectric.annotation.Implements(value = androidx.camera.core.ImageCapture::class, isInAndroidSdk = false)
class ShadowFailingImageCapture {
    @org.robolectric.annotation.Implementation
    fun takePicture(options: androidx.camera.core.ImageCapture.OutputFileOptions, executor: java.util.concurrent.Executor,
                    callback: androidx.camera.core.ImageCapture.OnImageSavedCallback) {
        // The error goes through the executor the screen passed in, with ERROR_FILE_IO and no
        // cause, so the screen's handler runs on the thread it chose.
        executor.execute { callback.onError(androidx.camera.core.ImageCaptureException(androidx.camera.core.ImageCapture.ERROR_FILE_IO, "disk full", null)) }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCameraProvider::class, ShadowFailingImageCapture::class])
class SignatureCaptureFailureTest {
    @Before
    fun setUp() = UiFlow.reset()

    @Test
    fun failedCaptureIsReportedAndTheScreenStaysOpenForAnotherTry() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val capture = Robolectric.buildActivity(SignatureCaptureActivity::class.java).setup().get()
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        UiFlow.click(capture, R.id.signatureCaptureButton)
        // The test waits for any toast, then idles 1.5 s more so that a later toast becomes the
        // latest before the text is compared.
        UiFlow.idleUntil { UiFlow.toast() != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(capture.getString(R.string.something_went_wrong), UiFlow.toast())
        assertTrue(!capture.isFinishing)
        assertTrue(appData.signaturePhotoFilePath.isEmpty())
    }
}
