package bd.com.leads.verifid

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import java.io.File

/**
 * Both callbacks run on the executor passed to takePicture, not on the main thread.
 */
class PictureSavedCallback(private val file: File,
                           private val mActivity: SignatureCaptureActivity)
    : ImageCapture.OnImageSavedCallback{
    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        appData.signaturePhotoFilePath = file.absolutePath
    }

    override fun onError(exception: ImageCaptureException) {

    }

}
