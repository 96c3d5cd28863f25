package bd.com.leads.verifid

class NomineeCaptureActivity : PickedPhotoActivity() {
    override fun fileName() = "nominee.jpg"

    override fun onPhotoSaved(path: String) {
        appData.nomineePhotoFilePath = path
    }
}
