package bd.com.leads.verifid

import android.Manifest
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import bd.com.leads.verifid.utilities.InternalStorage

/** A capture screen: takes one photo with the device camera and saves it under fileName(). */
abstract class PickedPhotoActivity : AppCompatActivity() {

    abstract fun fileName(): String

    abstract fun onPhotoSaved(path: String)

    private val camera = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) {
            InternalStorage.saveImageFromBitmap(this, bitmap, fileName())
            onPhotoSaved(InternalStorage.getFile(this, fileName()).absolutePath)
            setResult(RESULT_OK)
        }
        finish()
    }

    private val cameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) camera.launch(null) else finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) cameraPermission.launch(Manifest.permission.CAMERA)
    }
}
