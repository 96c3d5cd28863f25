/*
 * Shows a back-camera preview and saves one JPEG of a signature into internal storage, closing
 * itself once the picture is written. onCreate checks camera permission, asking for it if needed,
 * and only after it is granted does startCamera build the preview, analysis and capture use cases.
 * These are bound to this activity's lifecycle when the provider future completes on the main
 * thread. The capture button needs startCamera to have run, and the volume-key zoom needs
 * cameraControl, which is assigned only inside that completion listener. One single-thread
 * executor is shared by the analyzer and the capture callback and is shut down in onDestroy.
 */
package bd.com.leads.verifid

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.util.Size
import android.view.KeyEvent
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import bd.com.leads.verifid.databinding.ActivitySignatureCaptureBinding
import bd.com.leads.verifid.utilities.InternalStorage

import com.google.common.util.concurrent.ListenableFuture

import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Matched in onRequestPermissionsResult, so results for any other request code are ignored by this
 * activity.
 */
private const val REQUEST_CODE_PERMISSIONS = 10

class SignatureCaptureActivity : AppCompatActivity() {
    private lateinit var photoFileName: String
    private lateinit var binding: ActivitySignatureCaptureBinding
    private lateinit var previewView : PreviewView
    private lateinit var imagePreview: Preview
    private lateinit var imageCapture: ImageCapture
    private lateinit var imageAnalysis: ImageAnalysis
    private lateinit var cameraInfo: CameraInfo
    private lateinit var cameraControl: CameraControl
    private lateinit var cameraProviderFuture : ListenableFuture<ProcessCameraProvider>
    /**
     * A single background thread runs both the frame analyzer and the saved-picture callback, so
     * the two never run at the same time.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Zoom kept between 0 and 1 by onKeyDown and passed to setLinearZoom; it starts unzoomed.
     */
    private var linearZoom = 0F

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signature_capture)
        photoFileName="signature"
        binding = DataBindingUtil.setContentView(this, R.layout.activity_signature_capture)
        binding.lifecycleOwner = this
        previewView = binding.previewView
        // The provider future is started here but only read in startCamera's listener, once the
        // future completes.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        if (allPermissionsGranted()) {
            // Posting to the view defers startCamera until the view is attached, since startCamera
            // reads previewView.display.rotation.
            previewView.post {
                startCamera()
            }
        } else {
            // If permission is granted, the camera starts from onRequestPermissionsResult; if it
            // is refused, the activity finishes.
            requestPermissions(
                REQUIRED_PERMISSIONS,
                REQUEST_CODE_PERMISSIONS
            )
        }
        binding.signatureCaptureButton.setOnClickListener {
            // The activity closes once PictureSavedCallback reports the picture saved.
            takePicture()

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the shared executor; a capture still in flight may not get its callback run after
        // this.
        executor.shutdown()
    }

    private fun toggleTorch() {
        // The torch state may be null before the camera reports it; a null state or any value
        // other than 1 turns the torch on, and 1 turns it off.
        val isTorchOn = cameraInfo.torchState.value
        isTorchOn?.let { state ->
            if(state == 1) {
                cameraControl.enableTorch(false)
            } else {
                cameraControl.enableTorch(true)
            }
        } ?: cameraControl.enableTorch(true)

    }
    private fun takePicture() {
        // The same file name is used on every capture, so each new signature overwrites the
        // previous one.
        val file = InternalStorage.getFile(this, "${photoFileName}$PHOTO_EXTENSION")
        val outputFileOptions = ImageCapture.OutputFileOptions.Builder(file).build()
        // The result arrives on the background executor, not the main thread, which is why
        // PictureSavedCallback switches to the UI thread itself.
        imageCapture.takePicture(
            outputFileOptions,
            executor,
            PictureSavedCallback(file, this@SignatureCaptureActivity)
        )
    }
    private fun startCamera() {
        // Set up the preview use case to display camera preview.
        imagePreview = Preview.Builder().apply {
            setTargetAspectRatio(AspectRatio.RATIO_4_3)
            setTargetRotation(previewView.display.rotation)
        }.build()

        // Set up the image analysis use case which will process frames in real time
        imageAnalysis = ImageAnalysis.Builder().apply {
            setTargetResolution(Size(1280, 720))
            // Sets the image queue depth to 0 on the analysis use case.
            setImageQueueDepth(0)
        }.build()
        imageAnalysis.setAnalyzer(executor, LuminosityAnalyzer())

        imageCapture = ImageCapture.Builder().apply {
            setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            setFlashMode(ImageCapture.FLASH_MODE_OFF)
        }.build()

        val cameraSelector = CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()
        // Binding runs on the main executor once the provider is ready; until then cameraControl
        // and cameraInfo are unset, and reading them throws.
        cameraProviderFuture.addListener( {
            val cameraProvider : ProcessCameraProvider = cameraProviderFuture.get()
            // All three use cases share one binding to this lifecycle, so CameraX stops and
            // restarts them with the activity.
            val camera = cameraProvider.bindToLifecycle(
                this,
                cameraSelector,
                imagePreview,imageAnalysis,imageCapture
            )
            // The surface provider is attached only after binding, so frames reach the PreviewView
            // once the camera is open.
            imagePreview.setSurfaceProvider(previewView.surfaceProvider)
            cameraControl = camera.cameraControl
            cameraInfo = camera.cameraInfo
        }, ContextCompat.getMainExecutor(this))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allPermissionsGranted()) {
                previewView.post { startCamera() }
            } else {
                Toast.makeText(this, "Permissions not granted by the user.", Toast.LENGTH_SHORT)
                    .show()
                // Without the camera this screen cannot work, so it closes instead of staying on
                // an empty preview.
                finish()
            }
        }
    }

    private fun allPermissionsGranted(): Boolean {
        return REQUIRED_PERMISSIONS.all {
            ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Volume keys step zoom by 0.1 and consume the event; every other key goes to the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                if(linearZoom < 1F){
                    // minOf caps the value at 1, so from 0.95 one press gives 1.0 rather than
                    // 1.05.
                    linearZoom = minOf(linearZoom + 0.1F, 1F)
                }
                cameraControl.setLinearZoom(linearZoom)
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                // Stepping down happens only from 0.1 or more, which keeps the value from dropping
                // below about 0.
                if(linearZoom >= 0.1){
                    linearZoom -= 0.1F
                }
                cameraControl.setLinearZoom(linearZoom)
            }
            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    /**
     * Called on the shared executor for each frame, it handles at most one frame per second.
     */
    inner class LuminosityAnalyzer : ImageAnalysis.Analyzer {
        private var lastAnalyzedTimestamp = 0L

        /**
         * Helper extension function used to extract a byte array from an
         * image plane buffer
         */
        private fun ByteBuffer.toByteArray(): ByteArray {
            // Rewinding first makes the copy start at position 0 even if the buffer was read
            // before.
            rewind()    // Rewind the buffer to zero
            val data = ByteArray(remaining())
            get(data)   // Copy the buffer into a byte array
            return data // Return the byte array
        }

        override fun analyze(image: ImageProxy) {
            val currentTimestamp = System.currentTimeMillis()
            // Analyze no more often than every second
            if (currentTimestamp - lastAnalyzedTimestamp >= TimeUnit.SECONDS.toMillis(1)) {
                // Since format in ImageAnalysis is YUV, image.planes[0]
                // contains the Y (luminance) plane
                val buffer = image.planes[0].buffer
                // Extract image data from callback object
                val data = buffer.toByteArray()
                // Convert the data into an array of pixel values ranging 0-255
                val pixels = data.map { it.toInt() and 0xFF }
                // Update timestamp of last analyzed frame
                lastAnalyzedTimestamp = currentTimestamp
            }
            // Every frame must be closed, analyzed or skipped, or CameraX stops delivering new
            // ones.
            image.close()
        }
    }
    companion object {
        private const val TAG = "SignatureCaptureActivity"
        private const val PHOTO_EXTENSION = ".jpg"

        /** Use external media if it is available, our app's file directory otherwise */
        fun getOutputDirectory(context: Context): File {
            val appContext = context.applicationContext
            // Builds an app-named folder under the external Pictures directory only when a media
            // directory exists; mkdirs creates it if missing.
            val mediaDir = context.externalMediaDirs.firstOrNull()?.let {
                File(
                    context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    appContext.resources.getString(R.string.app_name)
                ).apply {
                    mkdirs()
                }

            }
            // Falls back to internal files storage when no external folder exists or it could not
            // be created.
            return if (mediaDir != null && mediaDir.exists()) {
                mediaDir

            } else {
                appContext.filesDir
            }
        }

        /** Helper function used to create a file in the external pictures directory */
        fun createFile(context: Context, format: String, extension: String): File =
            File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "${format}$extension"
            )
    }

}
