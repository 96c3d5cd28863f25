package bd.com.leads.verifid

class NomineeNIDCaptureActivity : PickedPhotoActivity() {
    override fun fileName() = "nominee_nid_card_front_side.jpg"

    override fun onPhotoSaved(path: String) {
        appData.nomineeNidCardFrontSideFilePath = path
    }
}
