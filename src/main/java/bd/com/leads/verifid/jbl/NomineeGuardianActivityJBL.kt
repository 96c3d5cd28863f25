/*
 * Collects a nominee guardian's details on a form, checks them and uploads them through
 * KycAccountManager. The screen fills its spinners from OptionListManager fetches. Choosing a
 * division fetches its districts, and choosing a district fetches its thanas. Text fields are
 * prefilled from the shared nominee request. On submit, initiateNomineeSubmit copies the form into
 * the shared gNomineeGuardianInfoUploadRequest, then isValidateNomineeInfo checks that object, and
 * only then does addNomineeGuardian send it. State is shared through globals (the request objects,
 * AppConfigs, StepFlags, appData) and through the internal file "nominee_guardian.jpg", whose
 * presence the validator treats as proof that a photo was added.
 */
package bd.com.leads.verifid.jbl

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import bd.com.leads.verifid.DatePickerFragment
import bd.com.leads.verifid.R
import bd.com.leads.verifid.appData
import bd.com.leads.verifid.gEKYCInfo
import bd.com.leads.verifid.gNomineeGuardianInfoUploadRequest
import bd.com.leads.verifid.gNomineeInfoUploadRequest
import bd.com.leads.verifid.nomineeList
import bd.com.leads.verifid.verifyMobileNoRequest
import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnErrorListener
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.District
import bd.com.leads.verifid.models.Division
import bd.com.leads.verifid.models.Gender
import bd.com.leads.verifid.models.NomineeIdType
import bd.com.leads.verifid.models.NomineeRelations
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.Relationship
import bd.com.leads.verifid.models.Religion
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.models.Thana
import bd.com.leads.verifid.utilities.AppConfigs
import bd.com.leads.verifid.utilities.DateEditMask
import bd.com.leads.verifid.utilities.InternalStorage
import bd.com.leads.verifid.utilities.SetSelectedSpinner
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso

import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Implements DatePickerDialog.OnDateSetListener so a picked date can be written into the
 * birth-date field. Implements OnErrorListener so the option-list listeners can route fetch errors
 * to a single toast.
 */
class NomineeGuardianActivityJBL : AppCompatActivity(), DatePickerDialog.OnDateSetListener, OnErrorListener {

    /**
     * Chooses between the guarantor and the nominee wording of the validation messages. The shown
     * code only gives it its initial false.
     */
    private var isGuarantor = false
    /**
     * Created in onCreate and replaced by showProgressBar. The upload callbacks dismiss whichever
     * dialog this field refers to when they run.
     */
    private lateinit var progressBar: ProgressDialog
    /**
     * The exact trimmed length the ID field must have in the first rule set of
     * isValidateNomineeInfo. The ID-type spinner sets it, and it starts at 10, matching the first
     * real row of that spinner.
     */
    private var nomineeIdLength: Int = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nominee_guardian_jbl)

        // Created here so that addNominee and addNomineeGuardian always have a dialog to show and
        // dismiss, even when showProgressBar has not run.
        progressBar = ProgressDialog(this)
        // Starts every visit with no local photo file. The photo check in validation then passes
        // only after the stored nominee photo below is saved or the user picks a new one.
        InternalStorage.deleteFile(this, "nominee_guardian.jpg")
        // String concatenation turns a missing "nominee_percentage" extra into the text "null"
        // rather than failing.
        ToastMessage.show(
            this,
            "guardian " + intent.getStringExtra("nominee_percentage"),
            false
        )

        // Any failure while decoding or saving the stored photo is printed and ignored, so the
        // form still opens without a preview.
        try {
            // Only the first entry of customerNominee is used, even when several nominees exist.
            if(gEKYCInfo.customerNominee!= null && gEKYCInfo.customerNominee.isNotEmpty()) {
                val nomineePhoto = gEKYCInfo.customerNominee[0].nomineePhoto
                if (!nomineePhoto.isNullOrEmpty()) {
                    val bitString = gEKYCInfo.customerNominee.getOrNull(0)?.nomineePhoto ?: ""
                    // Flag 0 is Base64.DEFAULT. Malformed input makes decode throw
                    // IllegalArgumentException, which the surrounding catch absorbs.
                    val decodedByte: ByteArray = Base64.decode(bitString, 0)
                    // BitmapFactory returns null rather than throwing when the bytes do not form a
                    // supported image.
                    val photo = BitmapFactory.decodeByteArray(
                        decodedByte, 0,
                        decodedByte.size
                    )
                    findViewById<ImageView>(R.id.imageViewNomineeGuardianPhoto).setImageBitmap(photo)
                    //Ensure photo persists by saving locally.
                    InternalStorage.saveImageFromBitmap(
                        this,
                        photo,
                        "nominee_guardian.jpg"
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Starts the address cascade. divisionListener fills the division spinner, whose selection
        // listener then requests districts, and so on down to thanas.
        OptionListManager(this).fetchDivisions(divisionListener)

        //Pick Photo
        val pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null && uri.toString().isNotEmpty()) {
                // Callback of the photo-picker launcher registered above. The launcher is
                // registered in onCreate because registerForActivityResult must be called before
                // the activity is started. A picked image is shown and copied into
                // "nominee_guardian.jpg", replacing any earlier copy. A cancelled picker delivers
                // a null URI, which only shows a toast.
                findViewById<ImageView>(R.id.imageViewNomineeGuardianPhoto).setImageURI(uri)
                InternalStorage.saveImage(this, uri, "nominee_guardian.jpg")

            } else {
                ToastMessage.show(this, getString(R.string.add_nominee_photo), false)
            }
        }

        /*for JBL*/
        if (getString(R.string.verifid_bank_name) == "JBL"){
            // Only for one bank-name value, tapping the front-side card opens the NID capture
            // screen with side "Front". onResume later shows the captured image from appData.
            findViewById<CardView>(R.id.cardViewGuardianNIDCardFrontSide).setOnClickListener {
                val intent = Intent(this, NomineeGuardianNIDCaptureActivity::class.java)
                intent.putExtra("NOMINEE_GUARDIAN_NID_CARD_SIDE", "Front")
                startActivity(intent)
            }
        }

        // The text link and the touch image both launch the same images-only picker, so either one
        // leads to the callback above.
        findViewById<TextView>(R.id.addNomineePhoto).setOnClickListener {
            pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
        findViewById<ImageView>(R.id.imageViewNomineeGuardianTouch).setOnClickListener {
            pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }

        // Each division selection, including the placeholder row with id 0, requests districts for
        // the selected division's id. The `!!` throws if a Division arrives with a null id.
        findViewById<Spinner>(R.id.spinnerNomineeDivision).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?,
                    selectedItemView: android.view.View?,
                    position: Int,
                    id: Long
                ) {
                    // The selected item is read from the spinner again instead of from position,
                    // so it always matches what the adapter currently holds.
                    OptionListManager(this@NomineeGuardianActivityJBL).fetchDistricts(
                        (findViewById<Spinner>(R.id.spinnerNomineeDivision).selectedItem as Division).id!!,
                        districtListener
                    )

                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }

            }

        // Mirrors the division listener one level down. A district selection requests the thanas
        // for that district's id, with the placeholder sending 0.
        findViewById<Spinner>(R.id.spinnerNomineeDistrict).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?,
                    selectedItemView: android.view.View?,
                    position: Int,
                    id: Long
                ) {
                    OptionListManager(this@NomineeGuardianActivityJBL).fetchThanas(
                        (findViewById<Spinner>(R.id.spinnerNomineeDistrict).selectedItem as District).id!!,
                        thanaListener
                    )
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }

            }


        // Maps the chosen relation text to a NomineeRelations entry and uses that entry's gender
        // value as the gender spinner position. The gender spinner stays editable only when the
        // value equals SELECT_ANY's gender, so relations that imply a gender lock it.
        findViewById<Spinner>(R.id.spinnerRelationshipNominee).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?,
                    selectedItemView: android.view.View?,
                    position: Int,
                    id: Long
                ) {
                    val relation = findViewById<Spinner>(R.id.spinnerRelationshipNominee).selectedItem.toString()

                    try {
                        // An unknown relation text makes fromRelation's result null, and the `!!`
                        // then throws. The catch below prints it and leaves the gender spinner
                        // untouched.
                        val relationResponse = NomineeRelations.fromRelation(relation)!!
                        val genderResponse = relationResponse.gender
                        findViewById<Spinner>(R.id.spinnerGenderNominee).setSelection(genderResponse)
                        findViewById<Spinner>(R.id.spinnerGenderNominee).isEnabled = genderResponse == NomineeRelations.SELECT_ANY.gender

                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }

            }

        // The end icon of the birth-date field opens a DatePickerFragment tagged "date picker".
        // The field can also be typed into through the DateEditMask below.
        findViewById<TextInputLayout>(R.id.outlinedTextFieldDateOfBirth).setEndIconOnClickListener {
            val datePickerFragment = DatePickerFragment()
            datePickerFragment.show(supportFragmentManager, "date picker")
        }

        // Configures the ID field from the selected position. Each branch sets the maximum length
        // filter, the expected length used by validation, and the input type. Position 0, the
        // placeholder, leaves the previous settings in place. For example, position 2 allows up to
        // 17 digits and expects exactly 17. Positions 4 and 5 switch to a text keyboard.
        findViewById<Spinner>(R.id.spinnerIdNoType).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>, view: android.view.View?,
                    position: Int, id: Long
                ) {
                    when (position) {
                        1 -> {
                            nomineeIdLength = 10
                            // Assigning filters replaces the whole filter array, so only the
                            // latest length limit applies. Text already longer than the limit is
                            // not trimmed by this assignment.
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).filters =
                                arrayOf<InputFilter>(InputFilter.LengthFilter(10))
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).inputType =
                                InputType.TYPE_CLASS_NUMBER
                        }
                        2 -> {
                            nomineeIdLength = 17
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).filters =
                                arrayOf<InputFilter>(InputFilter.LengthFilter(17))
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).inputType =
                                InputType.TYPE_CLASS_NUMBER
                        }
                        3 -> {
                            nomineeIdLength = 17
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).filters =
                                arrayOf<InputFilter>(InputFilter.LengthFilter(17))
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).inputType =
                                InputType.TYPE_CLASS_NUMBER
                        }
                        4 -> {
                            nomineeIdLength = 10
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).filters =
                                arrayOf<InputFilter>(InputFilter.LengthFilter(10))
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).inputType =
                                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                        }
                        5 -> {
                            nomineeIdLength = 15
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).filters =
                                arrayOf<InputFilter>(InputFilter.LengthFilter(15))
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).inputType =
                                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }

        DateEditMask(findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth))

        // These four fetches run asynchronously. Each listener prepends a placeholder row and, for
        // ID type, relationship and gender, restores the value held in gNomineeInfoUploadRequest
        // once the data arrives.
        OptionListManager(this).fetchGenders(genderListener)
        OptionListManager(this).fetchRelationships(relationshipListener)
        OptionListManager(this).fetchReligions(religionListener)
        OptionListManager(this).fetchIdType(nomineeIdTypeListener)
        // Fills the text fields synchronously, so it does not wait for the spinner data above.
        autoFillInfo()
        findViewById<ImageButton>(R.id.buttonNomineeInfoSubmit).setOnClickListener { view ->
            initiateNomineeSubmit()
        }
        // The camera screen is expected to store its result path in appData. onResume reloads the
        // preview from that path when this activity returns to the front.
        findViewById<ImageView>(R.id.imageViewNomineeGuardianCamera).setOnClickListener {
            startActivity(Intent(this, NomineeGuardianCaptureActivity::class.java))
        }

    }
    /**
     * Copies the name, birth date, ID number and address of the shared nominee request into this
     * form. A field is only overwritten when the stored value is non-empty. Any exception is
     * swallowed, so a missing view or null field leaves the rest unfilled.
     */
    private fun autoFillInfo(){
        try{
        if (!gNomineeInfoUploadRequest.nomineeName.isNullOrEmpty()) {
            findViewById<TextInputEditText>(R.id.textInputEditTextNomineeName).setText(
                gNomineeInfoUploadRequest.nomineeName
            )
        }
        if (!gNomineeInfoUploadRequest.birthdate.isNullOrEmpty()) {
            findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth).setText(
                gNomineeInfoUploadRequest.birthdate
            )
        }
        if (!gNomineeInfoUploadRequest.nomineeIdNo.isNullOrEmpty()) {
            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).setText(
                gNomineeInfoUploadRequest.nomineeIdNo
            )
        }
        if (!gNomineeInfoUploadRequest.presentAddressEn.isNullOrEmpty()) {
            findViewById<TextInputEditText>(R.id.textInputEditTextAddress).setText(
                gNomineeInfoUploadRequest.presentAddressEn
            )
        }
        if (gNomineeInfoUploadRequest.nomineeIdNo.isNullOrEmpty()) {
            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).setText(
                gNomineeInfoUploadRequest.nomineeIdNo
            )
        }
        if(gNomineeInfoUploadRequest.presentAddressEn.isNullOrEmpty()) {
            if (gNomineeInfoUploadRequest.presentAddressEn.length != 11) {
                findViewById<TextInputEditText>(R.id.textInputEditTextAddress)
                    .setText(gNomineeInfoUploadRequest.presentAddressEn)
            }
        }
        }catch (e: Exception) {
        }
    }
    /**
     * When READ_EXTERNAL_STORAGE is denied, it only raises the system permission prompt with
     * PERMISSION_CODE. When the permission is already granted, it goes straight to the gallery
     * picker.
     */
    private fun addPhoto() {
        //check runtime permission
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            //permission denied
            val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            //show popup to request runtime permission
            requestPermissions(permissions, PERMISSION_CODE)
        } else {
            //permission already granted
            pickImageFromGallery()
        }
    }

    /**
     * Sends the same guardian request as addNomineeGuardian. On success it also advances the
     * nominee bookkeeping in AppConfigs: it adds the nominee's share to the running total and
     * records the ID. It then either finishes the screen or clears the form for the next nominee.
     * It shows the progress dialog itself and dismisses it in every callback branch.
     */
    private fun addNominee(multiNominee: Boolean) {
        progressBar.show()
        // The tracking status is set before the request, so it changes even if the upload fails.
        gEKYCInfo.trackingStatus = RequestType.CUST_PHOTO_UPLOAD.code

        KycAccountManager(this).uploadJBLNomineeGuardianInfo(
            verifyMobileNoRequest.accessToken,
            gNomineeGuardianInfoUploadRequest,
            object : OnFetchDataListener<JblNomineeGuardianInfoUploadRequest> {
                override fun onFetchData(
                    data: JblNomineeGuardianInfoUploadRequest?,
                    status: APIStatus?,
                    message: String?
                ) {
                    if (status == APIStatus.OK) {
                        progressBar.dismiss()

                        // Accumulates shares across nominees. For example, a first nominee at 60.0
                        // and a second at 40.0 bring the total to 100.0, and only the second
                        // upload finishes the screen.
                        AppConfigs.nomTtlPer =
                            AppConfigs.nomTtlPer + gNomineeInfoUploadRequest.sharePercent
                        // nomineeNo counts from 1, so the ID of the first nominee lands at index
                        // 0.
                        AppConfigs.nomineeIdNoArray[AppConfigs.nomineeNo - 1] =
                            gNomineeInfoUploadRequest.nomineeIdNo
                        //Set progress in STEP_NOMINEE
                        if (AppConfigs.nomTtlPer == 100.0) {
                            // This branch runs only when the total is exactly 100.0.
                            // updateProgress receives the flag's value from before the next line
                            // sets it to true.
                            UpdateProgressObject.updateProgress(
                                StepFlags.nomineeFlag,
                                ProgressWeights.ADD_NOMINEE.weight
                            )
                            StepFlags.nomineeFlag = true
                            // The counter is advanced in both branches, so initiateNomineeSubmit's
                            // limit of 4 applies on the next submit.
                            AppConfigs.nomineeNo++
                            nomineeList = nomineeList + gNomineeInfoUploadRequest.nomineeName + " " + gNomineeInfoUploadRequest.sharePercent
                            Toast.makeText(
                                applicationContext,
                                getString(R.string.nominee_info_uploaded),
                                Toast.LENGTH_LONG
                            ).show()
                            finish()
                        } else {
                            // When the total is still under 100, the entry is appended with a
                            // trailing newline and the form is cleared, so the next nominee can be
                            // entered on the same screen.
                            AppConfigs.nomineeNo++
                            nomineeList = nomineeList + gNomineeInfoUploadRequest.nomineeName + " " + gNomineeInfoUploadRequest.sharePercent + " \n"
                            Toast.makeText(
                                applicationContext,
                                getString(R.string.nominee_info_uploaded),
                                Toast.LENGTH_LONG
                            ).show()
                            clearUI()
                        }

                    } else {
                        progressBar.dismiss()
                        // For one bank-name value, only the server message about shares above 100
                        // % produces a toast, in its localized form. Any other failure message is
                        // not shown. For every other bank value, the raw message is shown.
                        if (getString(R.string.verifid_bank_name) == "RAKUB") {
                            if (!message.isNullOrEmpty() && message.contains("Total Nominee share cannot be more than 100 %.")) {
                                ToastMessage.show(
                                    this@NomineeGuardianActivityJBL,
                                    getString(R.string.total_nominee_share_cannot_100),
                                    false
                                )
                            }
                        } else {
                            ToastMessage.show(this@NomineeGuardianActivityJBL, message, false)
                        }
                    }
                }

                // Transport-level errors get the same message handling as a non-OK status, after
                // the progress dialog is dismissed and the message is logged.
                override fun didError(message: String?) {
                    progressBar.dismiss()
                    Log.e("What:", message.toString())
                    if (getString(R.string.verifid_bank_name) == "RAKUB") {
                        if (!message.isNullOrEmpty() && message.contains("Total Nominee share cannot be more than 100 %.")) {
                            ToastMessage.show(
                                this@NomineeGuardianActivityJBL,
                                getString(R.string.total_nominee_share_cannot_100),
                                false
                            )
                        }
                    } else {
                        ToastMessage.show(this@NomineeGuardianActivityJBL, message, false)
                    }
                }

            })

    }

    /**
     * Uploads the guardian request that initiateNomineeSubmit filled and isValidateNomineeInfo
     * accepted. On an OK status it marks the nominee step as done in the progress tracker. It does
     * not close or clear the screen and shows no success toast.
     */
    private fun addNomineeGuardian() {
        // showProgressBar has already replaced and shown progressBar before this call, so this
        // show targets that same dialog.
        progressBar.show()
        gEKYCInfo.trackingStatus = RequestType.CUST_PHOTO_UPLOAD.code
        KycAccountManager(this).uploadJBLNomineeGuardianInfo(
            verifyMobileNoRequest.accessToken,
            gNomineeGuardianInfoUploadRequest,
            object : OnFetchDataListener<JblNomineeGuardianInfoUploadRequest> {
                override fun onFetchData(
                    data: JblNomineeGuardianInfoUploadRequest?,
                    status: APIStatus?,
                    message: String?
                ) {
                    // A null status counts as failure here, because only APIStatus.OK takes the
                    // success path.
                    if (status == APIStatus.OK) {
                        progressBar.dismiss()
                        //Set progress in STEP_NOMINEE
                        UpdateProgressObject.updateProgress(
                            StepFlags.nomineeFlag,
                            ProgressWeights.ADD_NOMINEE.weight
                        )
                        StepFlags.nomineeFlag = true

                    } else {
                        // Error reporting matches addNominee: one bank-name value only surfaces
                        // the localized over-100 % message, and the others show the server text as
                        // is.
                        progressBar.dismiss()
                        if (getString(R.string.verifid_bank_name) == "RAKUB") {
                            if (!message.isNullOrEmpty() && message.contains("Total Nominee share cannot be more than 100 %.")) {
                                ToastMessage.show(
                                    this@NomineeGuardianActivityJBL,
                                    getString(R.string.total_nominee_share_cannot_100),
                                    false
                                )
                            }
                        } else {
                            ToastMessage.show(this@NomineeGuardianActivityJBL, message, false)
                        }
                    }
                }

                override fun didError(message: String?) {
                    progressBar.dismiss()
                    Log.e("What:", message.toString())
                    if (getString(R.string.verifid_bank_name) == "RAKUB") {
                        if (!message.isNullOrEmpty() && message.contains("Total Nominee share cannot be more than 100 %.")) {
                            ToastMessage.show(
                                this@NomineeGuardianActivityJBL,
                                getString(R.string.total_nominee_share_cannot_100),
                                false
                            )
                        }
                    } else {
                        ToastMessage.show(this@NomineeGuardianActivityJBL, message, false)
                    }
                }

            })
    }

    /**
     * Returns the form to its empty state for another entry. Every spinner goes back to position
     * 0, the placeholder row, and the optional frame is hidden. Resetting the division spinner can
     * trigger its listener again, which fetches districts for id 0.
     */
    private fun clearUI() {
        findViewById<TextInputEditText>(R.id.textInputEditTextNomineeName).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextNomineeMotherNameEn).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextNomineeFatherNameEn).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextAddress).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextSharePercentage).setText("")
        findViewById<ImageView>(R.id.imageViewNomineeGuardianPhoto).setImageBitmap(null)
        findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth).setText("")
        findViewById<Spinner>(R.id.spinnerRelationshipNominee).setSelection(0)
        findViewById<Spinner>(R.id.spinnerIdNoType).setSelection(0)
        findViewById<Spinner>(R.id.spinnerGenderNominee).setSelection(0)
        findViewById<Spinner>(R.id.spinnerReligionNominee).setSelection(0)
        findViewById<Spinner>(R.id.spinnerNomineeDivision).setSelection(0)
        findViewById<Spinner>(R.id.spinnerNomineeDistrict).setSelection(0)
        findViewById<Spinner>(R.id.spinnerNomineeThana).setSelection(0)
        findViewById<FrameLayout>(R.id.FrameVisibleId).visibility = View.GONE;
    }

    /**
     * Uses the older ACTION_PICK flow. The result comes back in onActivityResult under
     * IMAGE_PICK_CODE.
     */
    private fun pickImageFromGallery() {
        //Create Intent to pick image
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, IMAGE_PICK_CODE)
    }

    /**
     * Saves the picked image to "nominee_guardian.jpg" without updating the preview. Cancelling
     * only logs.
     */
    private fun pickVisualMedia() {
        // Registers a photo picker activity launcher in single-select mode.
        val pickMedia =
            registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
                // Callback is invoked after the user selects a media item or closes the
                // photo picker.
                if (uri != null) {
                    InternalStorage.saveImage(this, uri, "nominee_guardian.jpg")

                } else {
                    Log.d("NomineeActivity", "No media selected")
                }
            }
        pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    //handle result of picked image
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes, and cancelled picks, are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == IMAGE_PICK_CODE) {
            // The preview is set before the null check, so an OK result without data passes a null
            // URI to setImageURI.
            findViewById<ImageView>(R.id.imageViewNomineeGuardianPhoto).setImageURI(data?.data)
            if (data != null && data.data != null) {
                try {
                    // Removes the earlier copy first. A failure to delete is ignored, and the save
                    // below still runs.
                    InternalStorage.deleteFile(this, "nominee_guardian.jpg")
                } catch (e: Exception) {
                }
                InternalStorage.saveImage(this, data.data!!, "nominee_guardian.jpg")
            }
        }
    }

    /**
     * Shows the message on the field, moves focus there and asks for the soft keyboard.
     * SHOW_IMPLICIT lets the system decline to open the keyboard.
     */
    private fun setError(inputEditText: EditText, errorMessage: String) {
        inputEditText.error = errorMessage
        inputEditText.requestFocus()
        val imm =
            this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Applies one of two rule sets, depending on the bank-name resource. If the name is none of
     * the eight values listed, the first set reports problems through toasts and stops at the
     * first failure. Otherwise the second set marks the offending field or spinner row inline.
     * Both sets read the request that initiateNomineeSubmit has just filled, so they must run
     * after it.
     */
    private fun isValidateNomineeInfo(): Boolean {
        if (getString(R.string.verifid_bank_name) != "DBL" &&
            getString(R.string.verifid_bank_name) != "BDFIN" &&
            getString(R.string.verifid_bank_name) != "NRBC" &&
            getString(R.string.verifid_bank_name) != "NBP" &&
            getString(R.string.verifid_bank_name) != "SFIL" &&
            getString(R.string.verifid_bank_name) != "RAKUB" &&
            getString(R.string.verifid_bank_name) != "LankaBangla" &&
            getString(R.string.verifid_bank_name) != "CitizensBank"
        ) {

            // First rule set: each check below returns false at the first missing value, so only
            // one message is shown per submit.
            if (gNomineeGuardianInfoUploadRequest.guardianName.isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.nominee_name_is_required), false)
                return false
            }
            if (gNomineeGuardianInfoUploadRequest.birthdate.isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.nominee_dob_is_required), false)
                return false
            }
            if (gNomineeGuardianInfoUploadRequest.guardianIdNo.isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.nominee_nid_or_bc_no_is_required), false)
                return false
            }
            if (gNomineeGuardianInfoUploadRequest.gender.isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.gender_is_required), false)
                return false
            }


            if (gNomineeGuardianInfoUploadRequest.relation.isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.nominee_relation_is_required), false)
                return false
            }

            //religion
            if (gNomineeGuardianInfoUploadRequest.religion == 0) {
                // Religion is stored as an int id, so 0 is treated as not chosen.
                ToastMessage.show(this, getString(R.string.religion_is_required), false)
                return false
            }

            if (gNomineeGuardianInfoUploadRequest.presentAddressEN.isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.present_address_is_required), false)
                return false
            }

            // Accepts the trimmed ID text when its length equals the one set by the ID-type
            // spinner, or when it is 13. For example, with position 2 selected (17 expected), both
            // 17-character and 13-character values pass, while 10 characters fail.
            if (findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).text.toString()
                    .trim().length != nomineeIdLength && findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).text.toString()
                    .trim().length != 13
            ) {
                ToastMessage.show(this, getString(R.string.wrong_nominee_id_no), false)
                return false
            }
            // The division, district and thana placeholders carry id 0, so leaving any of them on
            // "select here" is caught by these checks.
            if (gNomineeGuardianInfoUploadRequest.thana == 0L) {
                ToastMessage.show(this, getString(R.string.thana_is_required), false)
                return false
            }
            if (gNomineeGuardianInfoUploadRequest.district == 0L) {
                ToastMessage.show(this, getString(R.string.district_is_required), false)
                return false
            }
            // The photo requirement is met only by the local file, not by what the preview shows.
            // An image loaded only by onResume's Picasso call does not count.
            if (!InternalStorage.fileExist(this, "nominee_guardian.jpg")) {
                ToastMessage.show(this, getString(R.string.add_nominee_photo), false)
                return false
            }
            if (getString(R.string.verifid_bank_name) == "RAKUB") {
                if (getNomineeAge() < 0) {
                    return true
                }
                if (getNomineeAge() > 100) {
                    return true
                }
            } else {
                // In this rule set, an age under 18 as computed by getNomineeAge blocks the
                // submit.
                if (getNomineeAge() < 18) {
                    ToastMessage.show(this, getString(R.string.age_must_be_greater), false)
                    return false
                }
            }

            if (gNomineeGuardianInfoUploadRequest.division == 0L) {
                ToastMessage.show(this, getString(R.string.division_is_required), false)
                return false
            }

            return true
        }
        // Second rule set: text-field problems use setError, so the field gets focus and the
        // keyboard.
        if (gNomineeGuardianInfoUploadRequest.guardianName.isNullOrEmpty()) {
            if (isGuarantor) {
                setError(
                    findViewById<TextInputEditText>(R.id.textInputEditTextNomineeName),
                    getString(R.string.guarantor_name_is_required)
                )
            } else {
                setError(
                    findViewById<TextInputEditText>(R.id.textInputEditTextNomineeName),
                    getString(R.string.nominee_name_is_required)
                )
            }

            return false
        }
        if (gNomineeGuardianInfoUploadRequest.birthdate.isNullOrEmpty()) {
            if (isGuarantor) {
                setError(
                    findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth),
                    getString(R.string.guarantor_dob_is_required)
                )
            } else {
                setError(
                    findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth),
                    getString(R.string.nominee_dob_is_required)
                )
            }
            return false
        }

        // The relation is compared with the placeholder texts select_here and selected_item. A
        // match means no real relation was chosen.
        if (gNomineeGuardianInfoUploadRequest.relation == getString(R.string.selected_item) || gNomineeGuardianInfoUploadRequest.relation == getString(
                R.string.select_here
            )
        ) {
            // The error is drawn on the spinner's currently shown row. The `!!` assumes the
            // spinner has a selected view.
            val errorText =
                findViewById<Spinner>(R.id.spinnerRelationshipNominee).selectedView as TextView?
            errorText!!.error = ""
            errorText.setTextColor(Color.RED) //just to highlight that this is an error
            // The row text is replaced with the error message until the user picks again.
            if (isGuarantor) errorText.text = getString(R.string.guarantor_relation_is_required) else errorText.text =
                getString(R.string.nominee_relation_is_required) //changes the selected item text to this
            return false
        }

        // guardianIdType holds the NomineeIdType id, not the spinner position, so these checks
        // follow server ids. In this rule set, id 1 requires exactly 10 characters and id 2
        // exactly 17, counted on the untrimmed text.
        if (gNomineeGuardianInfoUploadRequest.guardianIdType == 0) {
            val errorText = findViewById<Spinner>(R.id.spinnerIdNoType).selectedView as TextView?
            errorText!!.error = ""
            errorText.setTextColor(Color.RED) //just to highlight that this is an error
            errorText.text = getString(R.string.nominee_id_type_is_required) //changes the selected item text to this
            return false
        }
        if (gNomineeGuardianInfoUploadRequest.guardianIdType == 1) {
            if (findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).text?.length != 10) {
                ToastMessage.show(this, getString(R.string.nid_smar_card_error), false)
                return false
            }
        }
        if (gNomineeGuardianInfoUploadRequest.guardianIdType == 2) {
            if (findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).text?.length != 17) {
                ToastMessage.show(this, getString(R.string.nid_old_card_error), false)
                return false
            }
        }
        if (gNomineeGuardianInfoUploadRequest.guardianIdNo.isNullOrEmpty()) {
            if (isGuarantor) {
                setError(
                    findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo),
                    getString(R.string.wrong_guarantor_id_no)
                )
            } else {
                setError(
                    findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo),
                    getString(R.string.wrong_nominee_id_no)
                )
            }
            return false
        }

        // The gender placeholder has id "", which initiateNomineeSubmit stores as an empty string.
        // That empty value is what this check catches.
        if (gNomineeGuardianInfoUploadRequest.gender.isNullOrEmpty()) {
            val errorText =
                findViewById<Spinner>(R.id.spinnerGenderNominee).selectedView as TextView?
            errorText!!.error = ""
            errorText.setTextColor(Color.RED) //just to highlight that this is an error
            errorText.text = getString(R.string.gender_is_required) //changes the selected item text to this
            return false
        }

        if (gNomineeGuardianInfoUploadRequest.presentAddressEN.isNullOrEmpty()
        ) {
            setError(
                findViewById<TextInputEditText>(R.id.textInputEditTextAddress),
                getString(R.string.present_address_is_required)
            )
            return false
        }

        // For the two bank-name values named here, any age from 0 to 100 is accepted, and an age
        // outside that range fails with no message. Other values require at least 18.
        if (getString(R.string.verifid_bank_name) == "RAKUB" || getString(R.string.verifid_bank_name) == "JBL") {
            if (getNomineeAge() < 0) {
                return false
            }
            if (getNomineeAge() > 100) {
                return false
            }
        } else {
            if (getNomineeAge() < 18) {
                ToastMessage.show(this, getString(R.string.age_must_be_greater), false)
                return false
            }
        }

        // As in the first rule set, the photo counts only if the local file exists. The toast
        // wording follows isGuarantor.
        if (!InternalStorage.fileExist(this, "nominee_guardian.jpg")) {
            if (isGuarantor) {
                ToastMessage.show(this, getString(R.string.add_guarantor_photo), false)
            } else {
                ToastMessage.show(this, getString(R.string.add_nominee_photo), false)
            }
            return false
        }
        return true
    }


    /**
     * Builds the ID-type list with a placeholder at position 0, so the server rows start at
     * position 1. Those are the positions the ID-type selection listener branches on. Null data
     * leaves the spinner unchanged, and the status is not checked.
     */
    private val nomineeIdTypeListener = object :
        OnFetchDataListener<List<NomineeIdType>> {
        override fun onFetchData(
            data: List<NomineeIdType>?,
            status: APIStatus?,
            message: String?
        ) {
            if (data != null) {
                // The placeholder id is "". initiateNomineeSubmit calls toInt on this id, which
                // throws for "", so submitting with no type chosen ends in the required-field
                // toast.
                val emptySelection = NomineeIdType()
                emptySelection.id = ""
                emptySelection.name = getString(R.string.select_here)

                val dataList = ArrayList<NomineeIdType>()
                dataList.add(emptySelection)
                dataList.addAll(data)

                val relationshipAdapter =
                    ArrayAdapter(
                        this@NomineeGuardianActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        dataList
                    )
                findViewById<Spinner>(R.id.spinnerIdNoType).adapter = relationshipAdapter
                // Restores the nominee request's ID type once the adapter exists. Setting the
                // adapter first is required, because selection needs items to match against.
                SetSelectedSpinner.selectValue(
                    findViewById<Spinner>(R.id.spinnerIdNoType),
                    gNomineeInfoUploadRequest.nomineeIdType
                )
            }
        }

        // Fetch errors from all the option listeners end in the activity's single didError toast.
        override fun didError(message: String?) {
            this@NomineeGuardianActivityJBL.didError(message)
        }
    }
    /**
     * Request codes used to tell apart the gallery result in onActivityResult and the permission
     * prompt started by addPhoto.
     */
    companion object {
        //image pick code
        const val IMAGE_PICK_CODE = 1000
        //Permission code
        const val PERMISSION_CODE = 1001
    }


    /**
     * Shows the message as a toast. A null message is passed on to ToastMessage unchanged.
     */
    override fun didError(message: String?) {
        ToastMessage.show(this, message, false)
    }

    /**
     * The age is the difference in years, minus one when today's month and day come before the
     * birth date's. For example, with a birth year of 2000 and today in 2024 the result is 24, or
     * 23 if that day has not yet been reached.
     */
    private fun getAge(year: Int, month: Int, day: Int): String {
        val dob = Calendar.getInstance()
        val today = Calendar.getInstance()
        // Kotlin's indexed assignment calls Calendar.set(year, month, day). The month is 0-based,
        // as read from the Calendar in getNomineeAge, and the time of day is left as now.
        dob[year, month] = day
        var age = today[Calendar.YEAR] - dob[Calendar.YEAR]
        if (today[Calendar.MONTH] < dob[Calendar.MONTH] || (today[Calendar.MONTH] == dob[Calendar.MONTH] && today[Calendar.DAY_OF_MONTH] < dob[Calendar.DAY_OF_MONTH])) {
            age--
        }
        return age.toString()
    }

    /**
     * Parses the birth-date field as dd/MM/yyyy, splits it into year, month and day, and lets
     * getAge return whole years. For example, a birth date 24 calendar years ago whose day and
     * month come three days after today gives 23. Lenient parsing rolls an out-of-range day such
     * as 32 into the next month instead of failing.
     */
    private fun getNomineeAge(): Int {
        val myFormat = "dd/MM/yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale("en"))
        val d1 = sdf.parse(findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth).text.toString())
        val selected_date: String = findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth).text.toString()
        val sdf2 = SimpleDateFormat("dd/MM/yyyy")
        val strDate2 = sdf2.parse(selected_date)
        val c = Calendar.getInstance()
        c.time = strDate2
        val age: String = getAge(c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DATE])
        Log.d("Age", age)
        // getAge returns a string, which is converted back to an int here. A negative age comes
        // out for a future date.
        return age.toInt()
    }

    /**
     * Replaces progressBar with a new dialog that cannot be cancelled, so the user cannot leave it
     * while the upload runs. The upload callbacks dismiss this dialog, so it has to be created
     * before addNomineeGuardian starts.
     */
    private fun showProgressBar(context: Context, message: String) {
        progressBar = ProgressDialog(context)
        progressBar.setCancelable(false) // blocks UI
        progressBar.setMessage(message)
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressBar.show();
    }

    /**
     * Writes the picked date back as dd/MM/yyyy with English digits. That is the same pattern
     * getNomineeAge and initiateNomineeSubmit parse, so a picked date always round-trips.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val calendar: Calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
        val dateForButton: String =
            DateFormat.getDateInstance(DateFormat.SHORT).format(calendar.time)
        findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth).setText(
            sdf.format(
                calendar.time
            )
        )
    }

    /**
     * Runs on every return to this screen, including after the capture activities. An empty path
     * skips the load. Load failures are ignored.
     */
    override fun onResume() {
        super.onResume()

        if(appData.nomineePhotoFilePath.length>0){
            try{
                // NO_CACHE and NO_STORE make Picasso read the file again each time, so a new
                // capture saved under the same path is shown instead of the cached bitmap.
                Picasso.get().load(File(appData.nomineePhotoFilePath)).memoryPolicy(
                    MemoryPolicy.NO_CACHE,
                    MemoryPolicy.NO_STORE
                ).into(findViewById<ImageView>(R.id.imageViewNomineeGuardianPhoto))
            }catch (e: java.lang.Exception){
            }

        }
        if(appData.nomineeNidCardFrontSideFilePath.length>0){
            try{
                Picasso.get().load(File(appData.nomineeNidCardFrontSideFilePath)).memoryPolicy(
                    MemoryPolicy.NO_CACHE,
                    MemoryPolicy.NO_STORE
                ).into(findViewById<ImageView>(R.id.imageViewGuardianNIDCardFrontSide))
            }catch (e: java.lang.Exception){
            }

        }
    }


    /**
     * Fills the relationship spinner with a "select here" row first. It then restores the nominee
     * request's relation, whose text is what the relation selection listener maps to a gender.
     */
    private val relationshipListener = object :
        OnFetchDataListener<List<Relationship>> {
        override fun onFetchData(
            data: List<Relationship>?,
            status: APIStatus?,
            message: String?
        ) {
            if (data != null) {
                val emptySelection = Relationship()
                emptySelection.id = ""
                emptySelection.name = getString(R.string.select_here)

                val dataList = ArrayList<Relationship>()
                dataList.add(emptySelection)
                dataList.addAll(data)

                val relationshipAdapter =
                    ArrayAdapter(
                        this@NomineeGuardianActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        dataList
                    )
                findViewById<Spinner>(R.id.spinnerRelationshipNominee).adapter = relationshipAdapter
                SetSelectedSpinner.selectValueStringRelation(
                    findViewById<Spinner>(R.id.spinnerRelationshipNominee),
                    gNomineeInfoUploadRequest.relation
                )
            }
        }

        override fun didError(message: String?) {
            this@NomineeGuardianActivityJBL.didError(message)
        }
    }

    /**
     * Fills the religion spinner with a placeholder whose id is "". The shown code does not
     * restore an earlier religion.
     */
    private val religionListener = object : OnFetchDataListener<List<Religion>> {
        override fun onFetchData(
            data: List<Religion>?,
            status: APIStatus?,
            message: String?
        ) {
            if (data != null) {
                val emptySelection = Religion()
                emptySelection.id = ""
                emptySelection.name = getString(R.string.select_here)

                val dataList = ArrayList<Religion>()
                dataList.add(emptySelection)
                dataList.addAll(data)

                val religionAdapter =
                    ArrayAdapter(
                        this@NomineeGuardianActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        dataList
                    )
                findViewById<Spinner>(R.id.spinnerReligionNominee).adapter = religionAdapter
            }
        }

        override fun didError(message: String?) {
            this@NomineeGuardianActivityJBL.didError(message)
        }
    }

    /**
     * Fills the gender spinner with a placeholder first, then restores the nominee request's
     * gender. The relation listener can later override this selection by position.
     */
    private val genderListener = object : OnFetchDataListener<List<Gender>> {
        override fun onFetchData(
            data: List<Gender>?,
            status: APIStatus?,
            message: String?
        ) {
            if (data != null) {
                val emptySelection = Gender()
                emptySelection.id = ""
                emptySelection.name = getString(R.string.select_here)

                val dataList = ArrayList<Gender>()
                dataList.add(emptySelection)
                dataList.addAll(data)

                val genderAdapter =
                    ArrayAdapter(
                        this@NomineeGuardianActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        dataList
                    )
                findViewById<Spinner>(R.id.spinnerGenderNominee).adapter = genderAdapter
                SetSelectedSpinner.selectValueStringGender(
                    findViewById<Spinner>(R.id.spinnerGenderNominee),
                    gNomineeInfoUploadRequest.gender
                )
            }
        }

        override fun didError(message: String?) {
            this@NomineeGuardianActivityJBL.didError(message)
        }
    }

    /**
     * The division placeholder has id 0, so selecting it still sends 0 to the district fetch and
     * later to the request.
     */
    private val divisionListener = object :
        OnFetchDataListener<List<Division>> {
        override fun onFetchData(
            data: List<Division>?,
            status: APIStatus?,
            message: String?
        ) {
            if (data != null) {
                val emptySelection = Division()
                emptySelection.id = 0
                emptySelection.name = getString(R.string.select_here)

                val dataList = ArrayList<Division>()
                dataList.add(emptySelection)
                dataList.addAll(data)

                val divisionAdapter =
                    ArrayAdapter(
                        this@NomineeGuardianActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        dataList
                    )
                findViewById<Spinner>(R.id.spinnerNomineeDivision).adapter = divisionAdapter
            }
        }

        override fun didError(message: String?) {
            this@NomineeGuardianActivityJBL.didError(message)
        }
    }

    /**
     * The district list replaces the previous adapter each time a division is chosen, so the thana
     * listener then fires for the new first row.
     */
    private val districtListener = object :
        OnFetchDataListener<List<District>> {
        override fun onFetchData(
            data: List<District>?,
            status: APIStatus?,
            message: String?
        ) {
            if (data != null) {
                val emptySelection = District()
                emptySelection.id = 0
                emptySelection.name = getString(R.string.select_here)

                val dataList = ArrayList<District>()
                dataList.add(emptySelection)
                dataList.addAll(data)

                val districtAdapter =
                    ArrayAdapter(
                        this@NomineeGuardianActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        dataList
                    )
                findViewById<Spinner>(R.id.spinnerNomineeDistrict).adapter = districtAdapter
            }
        }

        override fun didError(message: String?) {
            this@NomineeGuardianActivityJBL.didError(message)
        }
    }

    /**
     * As with divisions and districts, the placeholder's id is 0, which the first validation rule
     * set rejects as "thana is required".
     */
    private val thanaListener = object :
        OnFetchDataListener<List<Thana>> {
        override fun onFetchData(
            data: List<Thana>?,
            status: APIStatus?,
            message: String?
        ) {
            if (data != null) {
                val emptySelection = Thana()
                emptySelection.id = 0
                emptySelection.name = getString(R.string.select_here)

                val dataList = ArrayList<Thana>()
                dataList.add(emptySelection)
                dataList.addAll(data)

                val thanaAdapter =
                    ArrayAdapter(
                        this@NomineeGuardianActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        dataList
                    )
                findViewById<Spinner>(R.id.spinnerNomineeThana).adapter = thanaAdapter
            }
        }

        override fun didError(message: String?) {
            this@NomineeGuardianActivityJBL.didError(message)
        }
    }
    /**
     * Limits the flow to 4 nominees: once the counter passes 4, the screen closes with a toast.
     * Otherwise it copies each form value into the guardian request, checks the birth date,
     * address length and duplicate ID, and then validates and uploads. Any exception while copying
     * shows the required-field toast and stops the submit.
     */
    private fun initiateNomineeSubmit(){
        if(AppConfigs.nomineeNo > 4){
            Toast.makeText(applicationContext, getString(R.string.maximum_nominee_cannot_add) + "4", Toast.LENGTH_LONG).show()
            finish()
        }else {
            try {
                // Prefixing "" turns the Editable into a String. A null text would become "null".
                gNomineeGuardianInfoUploadRequest.guardianName = "" + findViewById<TextInputEditText>(
                    R.id.textInputEditTextNomineeName
                ).text
                val fromFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
                val toFormat = SimpleDateFormat("d MMM yyyy", Locale.ENGLISH)
                // Throws ParseException for text that does not match dd/MM/yyyy, which the catch
                // below turns into the required-field toast.
                val dateFromString = fromFormat.parse(
                    findViewById<TextInputEditText>(
                        R.id.textInputEditTextDateOfBirth
                    ).text.toString()
                )
                // A future date only shows a toast, and the submit continues. The request then
                // keeps whatever birthdate it held before. A past date is stored in "d MMM yyyy"
                // form: the day without a leading zero, an English three-letter month and a
                // four-digit year.
                if(Date().before(dateFromString)) {
                    Toast.makeText(
                        this@NomineeGuardianActivityJBL,
                        "Please do not provide future date as birth date.", Toast.LENGTH_LONG
                    ).show()
                }else if(Date().after(dateFromString)) {
                    val dateSelected: String = toFormat.format(dateFromString)
                    gNomineeGuardianInfoUploadRequest.birthdate = dateSelected
                }


                // For the listed bank-name values, the parent names are fixed to "NA" instead of
                // being read from the form. Other values read the English names and fix the Bangla
                // ones to "N/A".
                if (getString(R.string.verifid_bank_name) == "DBL"
                    || getString(R.string.verifid_bank_name) == "BDFIN"
                    || getString(R.string.verifid_bank_name) == "SEBL"
                    || getString(R.string.verifid_bank_name) == "CitizensBank"
                    || getString(R.string.verifid_bank_name) == "NRBC"
                    || getString(R.string.verifid_bank_name) == "FSIBL"
                    || getString(R.string.verifid_bank_name) == "UBL"
                    || getString(R.string.verifid_bank_name) == "NBP"
                    || getString(R.string.verifid_bank_name) == "SFIL"
                    || getString(R.string.verifid_bank_name) == "RAKUB"
                    || getString(R.string.verifid_bank_name) == "LankaBangla"
                ) {
                    gNomineeGuardianInfoUploadRequest.motherNameEN = "NA"
                    gNomineeGuardianInfoUploadRequest.motherNameBN = "NA"
                    gNomineeGuardianInfoUploadRequest.fatherNameEN = "NA"
                    gNomineeGuardianInfoUploadRequest.fatherNameBN = "NA"
                } else {
                    gNomineeGuardianInfoUploadRequest.motherNameEN =
                        "" + findViewById<TextInputEditText>(
                            R.id.textInputEditTextNomineeMotherNameEn
                        ).text
                    gNomineeGuardianInfoUploadRequest.motherNameBN =
                        "N/A"
                    gNomineeGuardianInfoUploadRequest.fatherNameEN =
                        "" + findViewById<TextInputEditText>(
                            R.id.textInputEditTextNomineeFatherNameEn
                        ).text
                    gNomineeGuardianInfoUploadRequest.fatherNameBN =
                        "N/A"
                }
                // A placeholder selection has id "", so toInt throws and ends the submit in the
                // catch. A null id fails at the `!!` the same way.
                gNomineeGuardianInfoUploadRequest.guardianIdType = (findViewById<Spinner>(
                    R.id.spinnerIdNoType
                ).selectedItem as NomineeIdType).id!!.toInt()
                // The placeholder gender id "" becomes an empty string here, which
                // isValidateNomineeInfo then rejects.
                gNomineeGuardianInfoUploadRequest.gender = (findViewById<Spinner>(
                    R.id.spinnerGenderNominee
                ).selectedItem as Gender).id.toString()
                // The relation is stored as the item's toString. The validator compares that text
                // with the placeholder strings.
                gNomineeGuardianInfoUploadRequest.relation = (findViewById<Spinner>(
                    R.id.spinnerRelationshipNominee
                ).selectedItem as Relationship).toString()
                // An address shorter than 11 characters after trimming shows a toast and stops the
                // submit.
                if (findViewById<TextInputEditText>(R.id.textInputEditTextAddress).text.toString().trim().length < 11) {
                    Toast.makeText(
                        this@NomineeGuardianActivityJBL,
                        getString(R.string.provide_address_in_nominee), Toast.LENGTH_LONG
                    ).show()
                    return
                } else {
                    // The length check is done on trimmed text, but the untrimmed text is what
                    // gets stored.
                    gNomineeGuardianInfoUploadRequest.presentAddressEN =
                        findViewById<TextInputEditText>(R.id.textInputEditTextAddress).text.toString()
                }
                gNomineeGuardianInfoUploadRequest.guardianIdNo =
                    "" + findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).text
                // Rejects a guardian ID that already appears in
                // AppConfigs.nomineeGuardianIdNoArray, before any network call.
                if (AppConfigs.nomineeGuardianIdNoArray.contains(
                        gNomineeGuardianInfoUploadRequest.guardianIdNo
                    )
                ) {
                    Toast.makeText(
                        applicationContext,
                        getString(R.string.duplicate_nom_guardian_id), Toast.LENGTH_LONG
                    ).show()
                    return
                }
                gNomineeGuardianInfoUploadRequest.religion = (findViewById<Spinner>(
                    R.id.spinnerReligionNominee
                ).selectedItem as Religion).id!!.toInt()
                // Division, district and thana are stored as Long ids. A placeholder stores 0,
                // which validation checks for.
                gNomineeGuardianInfoUploadRequest.division =
                    (findViewById<Spinner>(R.id.spinnerNomineeDivision).selectedItem as Division).id!!
                gNomineeGuardianInfoUploadRequest.district =
                    (findViewById<Spinner>(R.id.spinnerNomineeDistrict).selectedItem as District).id!!
                gNomineeGuardianInfoUploadRequest.thana =
                    (findViewById<Spinner>(R.id.spinnerNomineeThana).selectedItem as Thana).id!!
                gNomineeGuardianInfoUploadRequest.guardianNo = AppConfigs.guardianNo
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                ToastMessage.show(this, getString(R.string.required_field_text), false)
                return
            }

            // Validation runs only after every field has been copied, because it reads the request
            // object rather than the views.
            if (!isValidateNomineeInfo()) return
            // Shows the non-cancellable dialog before the upload starts, so the callbacks have it
            // to dismiss.
            showProgressBar(this, getString(R.string.upload_wating_msg))
            addNomineeGuardian()
        }
    }

    /**
     * Checks a proposed share crntNomPer against the running total AppConfigs.nomTtlPer and
     * returns false after the first failing rule's toast. For example, with 70.0 already given,
     * 40.0 fails as over 100 and the message shows 70.0. A single nominee must bring the total to
     * exactly 100: 80.0 from a total of 0 fails as too low.
     */
    private fun validateNomPer(crntNomPer: Double, multiNominee: Boolean) : Boolean{
        // With several nominees, no single one may hold the whole 100 %.
        if(multiNominee && crntNomPer == 100.0){
            Toast.makeText(applicationContext, getString(R.string.in_case_of_multiple_nominee), Toast.LENGTH_LONG).show()
            return false
        }
        if(crntNomPer > 100.0){
            Toast.makeText(applicationContext, getString(R.string.nominee_share_percentage_could_not_be_more_than_100), Toast.LENGTH_LONG).show()
            return false
        }
        // The limit is checked on the sum, so a share that is valid alone can still fail once
        // earlier shares are added.
        if((AppConfigs.nomTtlPer + crntNomPer) > 100.0){
            Toast.makeText(applicationContext, getString(R.string.nominee_share_percentage_could_not_be_more_than_100_and_you_already_given) + AppConfigs.nomTtlPer, Toast.LENGTH_LONG).show()
            return false
        }
        // Only single-nominee entries must reach 100 in one go. Multi-nominee entries may stay
        // below 100 until later nominees fill the rest.
        if(!multiNominee && (AppConfigs.nomTtlPer + crntNomPer) < 100.0){
            Toast.makeText(applicationContext, getString(R.string.nominee_share_percentage_could_not_be_less_than_100_and_you_already_given), Toast.LENGTH_LONG).show()
            return false
        }
        return true
    }
}
