package bd.com.leads.verifid.jbl

import bd.com.leads.verifid.PickedPhotoActivity
import bd.com.leads.verifid.appData

class NomineeGuardianNIDCaptureActivity : PickedPhotoActivity() {
    override fun fileName() = "nominee_guardian_nid_card_front_side.jpg"

    override fun onPhotoSaved(path: String) {
        appData.nomineeGuardianNidCardFrontSideFilePath = path
    }
}
