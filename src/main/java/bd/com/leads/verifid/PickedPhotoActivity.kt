package bd.com.leads.verifid

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import bd.com.leads.verifid.utilities.InternalStorage

abstract class PickedPhotoActivity : AppCompatActivity() {

    abstract fun fileName(): String

    abstract fun onPhotoSaved(path: String)

    private val picker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            InternalStorage.saveImage(this, uri, fileName())
            onPhotoSaved(InternalStorage.getFile(this, fileName()).absolutePath)
            setResult(RESULT_OK)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) picker.launch("image/*")
    }
}
