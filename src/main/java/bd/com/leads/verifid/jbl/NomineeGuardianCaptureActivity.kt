package bd.com.leads.verifid.jbl

import bd.com.leads.verifid.PickedPhotoActivity
import bd.com.leads.verifid.appData

class NomineeGuardianCaptureActivity : PickedPhotoActivity() {
    override fun fileName() = "nominee_guardian.jpg"

    override fun onPhotoSaved(path: String) {
        appData.nomineeGuardianPhotoFilePath = path
    }
}
