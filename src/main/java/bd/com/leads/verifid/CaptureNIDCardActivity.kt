package bd.com.leads.verifid

import android.util.Base64
import java.io.File

class CaptureNIDCardActivity : PickedPhotoActivity() {

    private fun isBack() = intent.getStringExtra("NID_CARD_SIDE") == "Back"

    override fun fileName() = if (isBack()) "nid_card_back_side.jpg" else "nid_card_front_side.jpg"

    override fun onPhotoSaved(path: String) {
        val image = Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
        gNidPhotoUploadRequest.trackingNo = gEKYCInfo.trackingNo
        if (isBack()) {
            appData.nidCardBackSideFilePath = path
            gNidPhotoUploadRequest.nidBackImage = image
        } else {
            appData.nidCardFrontSideFilePath = path
            gNidPhotoUploadRequest.nidFrontImage = image
        }
    }
}
