package bd.com.leads.verifid

import android.widget.Toast
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import java.io.File

/**
 * Both callbacks run on the executor passed to takePicture, not on the main thread, so each
 * hands its work on the activity to the main thread. A saved picture closes the capture screen;
 * a failed one keeps it open for another try.
 */
class PictureSavedCallback(private val file: File,
                           private val mActivity: SignatureCaptureActivity)
    : ImageCapture.OnImageSavedCallback{
    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        appData.signaturePhotoFilePath = file.absolutePath
        mActivity.runOnUiThread { mActivity.finish() }
    }

    override fun onError(exception: ImageCaptureException) {
        mActivity.runOnUiThread {
            Toast.makeText(mActivity, mActivity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show()
        }
    }

}
