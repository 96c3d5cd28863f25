/*
 * Collects one nominee or guarantor at a time in a form and uploads it, so that several can be
 * added until their share percentages total exactly 100. onCreate picks the layout, restores any
 * stored photo into nominee.jpg, wires the spinners and starts the option-list fetches, whose
 * listeners fill each spinner behind a placeholder row at position 0. A submit copies the form
 * into the shared gNomineeInfoUploadRequest, validates that request, and only then uploads it
 * through addNominee. Progress across entries lives in AppConfigs: nomineeNo counts entries,
 * nomTtlPer sums accepted shares and nomineeIdNoArray keeps uploaded ID numbers. The photo
 * requirement is met only by the nominee.jpg file in InternalStorage, which the pickers write and
 * clearUI deletes.
 */
package bd.com.leads.verifid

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
import android.view.inputmethod.EditorInfo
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
import bd.com.leads.verifid.models.NomineeInfoUploadRequest
import bd.com.leads.verifid.models.NomineeRelations
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.Relationship
import bd.com.leads.verifid.models.Religion
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.models.Thana
import bd.com.leads.verifid.utilities.AppConfigs
import bd.com.leads.verifid.utilities.DateEditMask
import bd.com.leads.verifid.utilities.InternalStorage
import bd.com.leads.verifid.utilities.SchemeTypeFlags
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
 * Implements OnDateSetListener so a picked date lands in onDateSet, and OnErrorListener so every
 * option-list listener can hand its failure to the one didError toast.
 */
class NomineeActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener, OnErrorListener {

    /**
     * Set once in onCreate from SchemeTypeFlags.isLoanProduct. It only switches the layout and the
     * guarantor or nominee wording of validation messages, not which checks run.
     */
    private var isGuarantor: Boolean = false
    /**
     * Created in onCreate and replaced by showProgressBar on each submit; addNominee shows and
     * dismisses whichever instance the field holds at that moment.
     */
    private lateinit var progressBar: ProgressDialog
    /**
     * Expected ID length for the selected ID-type row, set by the spinnerIdNoType listener; the
     * default 10 matches the rule for position 1. Only the first validation branch reads it, and
     * that branch also accepts 13 whatever this value is.
     */
    private var nomineeIdLength = 10

    /**
     * Request codes: IMAGE_PICK_CODE pairs pickImageFromGallery with onActivityResult, and
     * PERMISSION_CODE is passed with the storage permission request in addPhoto.
     */
    companion object {
        //image pick code
        const val IMAGE_PICK_CODE = 1000;

        //Permission code
        const val PERMISSION_CODE = 1001;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loan products get the guarantor layout. Everything below looks up the same view ids
        // whichever layout is set, so both layouts need those ids.
        if (SchemeTypeFlags.isLoanProduct) {
            setContentView(R.layout.activity_guarantor)
            isGuarantor = true
        } else {
            setContentView(R.layout.activity_nominee)
            isGuarantor = false
        }
        // A first dialog exists from the start so progressBar is never read uninitialized; a
        // submit swaps it for a configured one in showProgressBar.
        progressBar = ProgressDialog(this)
        // Removed before anything else so a photo left from an earlier visit cannot satisfy the
        // photo check; only the stored base64 photo below or a new pick brings the file back.
        InternalStorage.deleteFile(this, "nominee.jpg")
        try {
            // When the customer record already holds a nominee, the first one's base64 photo is
            // decoded, shown and written to nominee.jpg, which then counts as the required photo.
            // A malformed base64 string throws into the catch and the screen opens without a
            // photo.
            if (!gEKYCInfo.customerNominee.isNullOrEmpty()) {
                if (!gEKYCInfo.customerNominee[0].nomineePhoto.isNullOrEmpty()) {
                    var b = Base64.decode(
                        gEKYCInfo.customerNominee.getOrNull(0)?.nomineePhoto
                            ?: "", Base64.DEFAULT
                    )
                    var bitmap = BitmapFactory.decodeByteArray(b, 0, b.size)
                    findViewById<ImageView>(R.id.imageViewNomineePhoto).setImageBitmap(bitmap)
                    InternalStorage.saveImageFromBitmap(this, bitmap, "nominee.jpg")
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        val optionListManager = OptionListManager(this)
        // Divisions are fetched first. Picking a division fetches its districts, and picking a
        // district fetches its thanas, through the spinner listeners below.
        optionListManager.fetchDivisions(divisionListener)
        // Registered here in onCreate because activity result launchers must be registered before
        // the activity is started. Both photo views below share this one launcher.
        val launcher =
            registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
                // Callback is invoked after the user selects a media item or closes the
                // photo picker.
                if (uri != null && uri.toString().isNotEmpty()) {
                    findViewById<ImageView>(R.id.imageViewNomineePhoto).setImageURI(uri)
                    // The pick is written twice: as nominee.jpg, which validation checks, and
                    // under a second file name as well.
                    InternalStorage.saveImage(this, uri, "nominee.jpg")
                    InternalStorage.saveImage(this, uri, "nominee_nid_card_front_side.jpg")
                } else {
                    // Closing the picker without a choice shows the add-photo prompt and leaves
                    // any earlier nominee.jpg in place.
                    ToastMessage.show(this, getString(R.string.add_nominee_photo), false)
                }
            }
        // The text link and the touch image start the same picker, limited to images.
        findViewById<TextView>(R.id.addNomineePhoto).setOnClickListener {
            // Launch the photo picker and allow the user to choose only images.
            launcher.launch(
                PickVisualMediaRequest(
                    ActivityResultContracts.PickVisualMedia.ImageOnly
                )
            )
        }
        findViewById<ImageView>(R.id.imageViewNomineeTouch).setOnClickListener {
            // Launch the photo picker and allow the user to choose only images.
            launcher.launch(
                PickVisualMediaRequest(
                    ActivityResultContracts.PickVisualMedia.ImageOnly
                )
            )
        }
        // Every selection, the placeholder included, triggers a district fetch for the selected
        // division's id; the result replaces the district spinner's adapter through
        // districtListener.
        findViewById<Spinner>(R.id.spinnerNomineeDivision).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long
                ) {
                    val optionListManager = OptionListManager(this@NomineeActivity)
                    val item =
                        findViewById<Spinner>(R.id.spinnerNomineeDivision).selectedItem as Division
                    // divisionListener gives its placeholder row the id 0L, so picking it passes
                    // the !! and asks for districts of id 0.
                    val divisionId: Long = item.id!!
                    optionListManager.fetchDistricts(divisionId, districtListener)
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {}
            }

        // Same chaining one level down: each district selection fetches thanas for that district
        // id, and thanaListener replaces the thana spinner's adapter.
        findViewById<Spinner>(R.id.spinnerNomineeDistrict).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long
                ) {
                    val optionListManager = OptionListManager(this@NomineeActivity)
                    val item =
                        findViewById<Spinner>(R.id.spinnerNomineeDistrict).selectedItem as District
                    // The district placeholder also carries 0L, so it passes the !! like the
                    // division one.
                    val districtId: Long = item.id!!
                    optionListManager.fetchThanas(districtId, thanaListener)
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {}
            }
        // Ties gender to relationship: the relation chosen here sets and may lock the gender
        // spinner.
        findViewById<Spinner>(R.id.spinnerRelationshipNominee).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long
                ) {
                    val rlSpinner =
                        findViewById<Spinner>(R.id.spinnerRelationshipNominee).selectedItem.toString()
                    try {
                        // fromRelation maps the row's text to a NomineeRelations entry; the !!
                        // makes an unknown text throw, and the catch below leaves the gender
                        // spinner as it was.
                        var relation = NomineeRelations.fromRelation(rlSpinner)!!
                        val gender = relation.getGender()
                        // The relation's gender value is used as a gender spinner position. The
                        // spinner stays editable only when that position equals the SELECT_ANY
                        // one, so a relation that implies a gender locks the choice.
                        findViewById<Spinner>(R.id.spinnerGenderNominee).setSelection(gender)
                        findViewById<Spinner>(R.id.spinnerGenderNominee).isEnabled =
                            (gender == NomineeRelations.SELECT_ANY.getGender())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {}
            }

        // The end icon of the date field opens the picker; dates typed by hand go through the
        // DateEditMask set further down.
        findViewById<TextInputLayout>(R.id.outlinedTextFieldDateOfBirth).setEndIconOnClickListener {
            val datePicker = DatePickerFragment()
            datePicker.show(supportFragmentManager, "date picker")
        }
        // Positions follow the adapter built in nomineeIdTypeListener, where position 0 is the
        // placeholder and falls into the empty else, keeping the current limits. Each other
        // position sets both the input filter and nomineeIdLength, e.g. position 2 limits input to
        // 17 characters and makes the first validation branch accept 17 or 13 characters.
        findViewById<Spinner>(R.id.spinnerIdNoType).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                    // Positions 1 and 4 allow 10 characters, 2 and 3 allow 17, and 5 allows 15.
                    when (position) {
                        1 -> {
                            nomineeIdLength = 10
                            // Assigning filters replaces the whole filter array, so only the
                            // length limit of the latest selection is in force.
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).filters = arrayOf<InputFilter>(
                                InputFilter.LengthFilter(10)
                            )
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).inputType = EditorInfo.TYPE_CLASS_NUMBER
                        }
                        2 -> {
                            nomineeIdLength = 17
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).filters = arrayOf<InputFilter>(
                                InputFilter.LengthFilter(17)
                            )
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).inputType = EditorInfo.TYPE_CLASS_NUMBER
                        }
                        3 -> {
                            nomineeIdLength = 17
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).filters = arrayOf<InputFilter>(
                                InputFilter.LengthFilter(17)
                            )
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).inputType = EditorInfo.TYPE_CLASS_NUMBER
                        }
                        4 -> {
                            nomineeIdLength = 10
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).filters = arrayOf<InputFilter>(
                                InputFilter.LengthFilter(10)
                            )
                            // Positions 4 and 5 switch to text input with the postal-address
                            // variation, so letters can be typed; positions 1 to 3 take digits
                            // only.
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                        }
                        5 -> {
                            nomineeIdLength = 15
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).filters = arrayOf<InputFilter>(
                                InputFilter.LengthFilter(15)
                            )
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                        }
                        else -> {

                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {

                }

            }
        // DateEditMask is attached to the typed birth date; whatever it lets through must still
        // parse as dd/MM/yyyy in initiateNomineeSubmit and getNomineeAge.
        DateEditMask(findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth))
        //network call
        OptionListManager(this).fetchGenders(genderListener)
        // Each fetch uses its own OptionListManager. The listeners below fill the spinners and
        // re-select saved values from gNomineeInfoUploadRequest, except religion, which is not
        // re-selected.
        OptionListManager(this).fetchRelationships(relationshipListener)
        OptionListManager(this).fetchReligions(religionListener)
        OptionListManager(this).fetchIdType(nomineeIdTypeListener)
        // Text fields are refilled from the shared request, so values still held from an earlier
        // submit show up again when the screen opens.
        autoFillInfo()
        // Submit marks the entry as the last one (multiNominee false), so validateNomPer requires
        // the running total to reach exactly 100.
        findViewById<ImageButton>(R.id.buttonNomineeInfoSubmit).setOnClickListener {
            initiateNomineeSubmit(false)
        }
        // Submit-more keeps the session open: a share of 100 is refused on its own and the running
        // total may not pass 100.
        findViewById<ImageButton>(R.id.buttonNomineeInfoSubmitMore).setOnClickListener {
            initiateNomineeSubmit(true)
        }

        // The camera icon opens NomineeCaptureActivity; onResume then shows whatever photo path
        // appData holds.
        findViewById<ImageView>(R.id.imageViewNomineeCamera).setOnClickListener {
            startActivity(Intent(this, NomineeCaptureActivity::class.java))
        }
    }

    /**
     * Only non-empty request values are written, so empty fields in the request do not wipe text
     * already in the views. Any exception is ignored and the remaining fields stay as they are.
     */
    private fun autoFillInfo() {
        try {
            if (!gNomineeInfoUploadRequest.nomineeName.isNullOrEmpty()) findViewById<TextInputEditText>(
                R.id.textInputEditTextNomineeName
            ).setText(gNomineeInfoUploadRequest.nomineeName)
            if (!gNomineeInfoUploadRequest.birthdate.isNullOrEmpty()) findViewById<TextInputEditText>(
                R.id.textInputEditTextDateOfBirth
            ).setText(gNomineeInfoUploadRequest.birthdate)
            if (!gNomineeInfoUploadRequest.nomineeIdNo.isNullOrEmpty()) findViewById<TextInputEditText>(
                R.id.textInputEditTextNIDorBCNo
            ).setText(gNomineeInfoUploadRequest.nomineeIdNo)
            if (!gNomineeInfoUploadRequest.presentAddressEn.isNullOrEmpty()) findViewById<TextInputEditText>(
                R.id.textInputEditTextAddress
            ).setText(gNomineeInfoUploadRequest.presentAddressEn)
            if (gNomineeInfoUploadRequest.nomineeIdNo.isNullOrEmpty()) findViewById<TextInputEditText>(
                R.id.textInputEditTextNIDorBCNo
            ).setText(gNomineeInfoUploadRequest.nomineeIdNo)
            if (gNomineeInfoUploadRequest.presentAddressEn.isNullOrEmpty() && gNomineeInfoUploadRequest.presentAddressEn.length != 11) findViewById<TextInputEditText>(
                R.id.textInputEditTextAddress
            ).setText(gNomineeInfoUploadRequest.presentAddressEn)
        } catch (e: Exception) {


        }
    }

    private fun addPhoto() {
        //check runtime permission
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            //permission denied
            val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE);
            //show popup to request runtime permission
            requestPermissions(permissions, PERMISSION_CODE);

        } else {

            //permission already granted

            pickImageFromGallery();

        }

    }

    /**
     * Uploads the shared request built by initiateNomineeSubmit with verifyMobileNoRequest's
     * access token. The dialog shown here is the one showProgressBar has just created.
     */
    private fun addNominee(multiNominee: Boolean) {
        progressBar.show()
        // trackingStatus on the shared gEKYCInfo is set before the call and is not set back when
        // the upload fails.
        gEKYCInfo.trackingStatus = RequestType.CUST_PHOTO_UPLOAD.code
        KycAccountManager(this).uploadNomineeInfo(verifyMobileNoRequest.accessToken,
            gNomineeInfoUploadRequest,
            object : OnFetchDataListener<NomineeInfoUploadRequest?> {
                override fun onFetchData(
                    data: NomineeInfoUploadRequest?, status: APIStatus?, message: String?
                ) {
                    // Only an OK status updates AppConfigs, so a rejected upload leaves nomTtlPer,
                    // nomineeNo and the ID list unchanged and the form filled for another try.
                    if (status == APIStatus.OK) {
                        progressBar.dismiss()
                        // The share is added only after the server accepts it, and the ID goes to
                        // index nomineeNo - 1, e.g. entry 1 at index 0, where later submits check
                        // for duplicates. Worked case: shares 40 then 60 give totals 40 (form
                        // cleared) and 100 (screen finishes).
                        AppConfigs.nomTtlPer += gNomineeInfoUploadRequest.sharePercent
                        //Add Nominee id
                        AppConfigs.nomineeIdNoArray[AppConfigs.nomineeNo - 1] =
                            gNomineeInfoUploadRequest.nomineeIdNo
                        //check whether the total share has reached 100
                        if (AppConfigs.nomTtlPer == 100.0) {
                            // updateProgress is handed the flag before the next line sets it to
                            // true, so it receives the old value.
                            UpdateProgressObject.updateProgress(
                                StepFlags.nomineeFlag, ProgressWeights.ADD_NOMINEE.weight
                            )
                            StepFlags.nomineeFlag = true
                            // nomineeNo counts up on both paths. Once it passes 4, the next submit
                            // closes the screen in initiateNomineeSubmit before anything is
                            // uploaded.
                            AppConfigs.nomineeNo++
                            nomineeList += gNomineeInfoUploadRequest.nomineeName + " " + gNomineeInfoUploadRequest.sharePercent
                            Toast.makeText(applicationContext,
                                getString(R.string.nominee_info_uploaded),
                                Toast.LENGTH_LONG).show()
                            // Exactly 100 ends the screen; the appended entry has no trailing
                            // newline, unlike the entries added on the branch below.
                            finish()
                        } else {
                            // Below 100 the screen stays open for the next nominee, and the entry
                            // is appended to nomineeList with a newline.
                            AppConfigs.nomineeNo++
                            nomineeList += gNomineeInfoUploadRequest.nomineeName + " " + gNomineeInfoUploadRequest.sharePercent + " \n"
                            Toast.makeText(applicationContext,
                                getString(R.string.nominee_info_uploaded),
                                Toast.LENGTH_LONG).show()
                            // The views are reset and the photo file deleted. The shared request
                            // keeps the last nominee's values until the next submit overwrites them.
                            clearUI()
                        }
                    } else {
                        progressBar.dismiss()
                        // For one configured bank name, only the server's over-100 share message
                        // is shown, replaced by a local string, and any other message shows
                        // nothing. Other bank names show the server message as it is.
                        if (getString(R.string.verifid_bank_name) == "RAKUB") {
                            if (message?.contains("Total Nominee share cannot be more than 100 %.") == true) {
                                ToastMessage.show(this@NomineeActivity,
                                    getString(R.string.total_nominee_share_cannot_100),
                                    false)
                            }
                        } else {
                            ToastMessage.show(this@NomineeActivity, message, false)
                        }
                    }
                }

                // Same message handling as a non-OK status, plus an error log entry; the dialog is
                // dismissed first in every case.
                override fun didError(message: String?) {
                    progressBar.dismiss()
                    Log.e("What:", message.toString())
                    if (getString(R.string.verifid_bank_name) == "RAKUB") {
                        if (message?.contains("Total Nominee share cannot be more than 100 %.") == true) {
                            ToastMessage.show(this@NomineeActivity,
                                getString(R.string.total_nominee_share_cannot_100),
                                false)
                        }
                    } else {
                        ToastMessage.show(this@NomineeActivity, message, false)
                    }
                }
            })
    }

    /**
     * Spinners go back to their placeholder at position 0. The shown image is cleared and the
     * nominee.jpg file deleted, so the next nominee needs a new photo.
     */
    private fun clearUI() {
        InternalStorage.deleteFile(this, "nominee.jpg")
        findViewById<TextInputEditText>(R.id.textInputEditTextNomineeName).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextNomineeMotherNameEn).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextNomineeFatherNameEn).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextAddress).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextSharePercentage).setText("")
        // Clearing the image view only affects what is shown; the file delete above is what the
        // photo check depends on.
        findViewById<ImageView>(R.id.imageViewNomineePhoto).setImageBitmap(null)
        findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth).setText("")
        // Resetting to position 0 fires a spinner's listener when the selection actually changes,
        // so the gender lock and the location fetches run again for the placeholders.
        findViewById<Spinner>(R.id.spinnerRelationshipNominee).setSelection(0)
        findViewById<Spinner>(R.id.spinnerIdNoType).setSelection(0)
        findViewById<Spinner>(R.id.spinnerGenderNominee).setSelection(0)
        findViewById<Spinner>(R.id.spinnerReligionNominee).setSelection(0)
        findViewById<Spinner>(R.id.spinnerNomineeDivision).setSelection(0)
        findViewById<Spinner>(R.id.spinnerNomineeDistrict).setSelection(0)
        findViewById<Spinner>(R.id.spinnerNomineeThana).setSelection(0)
        findViewById<FrameLayout>(R.id.FrameVisibleId).setVisibility(View.GONE)
    }

    /**
     * Uses the older startActivityForResult path; the result comes back in onActivityResult under
     * IMAGE_PICK_CODE.
     */
    private fun pickImageFromGallery() {
        //Intent to pick image
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, IMAGE_PICK_CODE)
    }

    private fun pickVisualMedia() {
        // Registers a photo picker activity launcher in single-select mode.
        val pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()
        ) { uri ->
            // Callback is invoked after the user selects a media item or closes the
            // photo picker.
            if (uri != null) {
                InternalStorage.saveImage(this, uri, "nominee.jpg")
            } else {
                Log.d("NomineeActivity", "No media selected")
            }
        }
        // Launch the photo picker and allow the user to choose only images.
        pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }


    /**
     * Only a successful gallery pick is handled: the image is shown and nominee.jpg is replaced
     * with it. A failed delete is ignored so the save still runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == IMAGE_PICK_CODE) {
            findViewById<ImageView>(R.id.imageViewNomineePhoto).setImageURI(data?.data)
            data?.data?.apply {
                try {
                    InternalStorage.deleteFile(this@NomineeActivity, "nominee.jpg")
                } catch (ex: java.lang.Exception) {

                }
                InternalStorage.saveImage(this@NomineeActivity, this, "nominee.jpg")
            }

        }
    }

    /**
     * The placeholder row with id "" sits at position 0, which puts server rows at positions 1
     * onward, the positions the spinnerIdNoType listener keys on.
     */
    private val nomineeIdTypeListener: OnFetchDataListener<List<NomineeIdType>?> =
        object : OnFetchDataListener<List<NomineeIdType>?> {
            override fun onFetchData(
                data: List<NomineeIdType>?, status: APIStatus?, message: String?
            ) {
                if (data != null) {
                    val seudoIdType = NomineeIdType()
                    seudoIdType.id = ""
                    seudoIdType.name = getString(R.string.select_here)
                    val list: MutableList<NomineeIdType> = ArrayList()
                    list.add(seudoIdType)
                    list.addAll(data)

                    val idNoAdapter = ArrayAdapter(
                        this@NomineeActivity,
                        android.R.layout.simple_spinner_dropdown_item,
                        list
                    )
                    findViewById<Spinner>(R.id.spinnerIdNoType).adapter = idNoAdapter
                    // After the adapter is replaced, the stored id type of the shared request is
                    // selected again, so reopening the screen keeps the earlier choice.
                    SetSelectedSpinner.selectValue(
                        findViewById<Spinner>(R.id.spinnerIdNoType), gNomineeInfoUploadRequest.nomineeIdType
                    )
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivity.didError(message)
            }

        }
    /**
     * Same placeholder pattern. The placeholder's empty id becomes an empty gender string in
     * initiateNomineeSubmit, which both validation branches reject.
     */
    private val genderListener: OnFetchDataListener<List<Gender>?> =
        object : OnFetchDataListener<List<Gender>?> {
            override fun onFetchData(
                data: List<Gender>?, status: APIStatus?, message: String?
            ) {
                if (data != null) {
                    val seudoGender = Gender()
                    seudoGender.id = ""
                    seudoGender.name = getString(R.string.select_here)
                    val list: MutableList<Gender> = ArrayList()
                    list.add(seudoGender)
                    list.addAll(data)

                    val genderAdapter = ArrayAdapter(
                        this@NomineeActivity,
                        android.R.layout.simple_spinner_dropdown_item,
                        list
                    )
                    findViewById<Spinner>(R.id.spinnerGenderNominee).adapter = genderAdapter
                    // Re-selects the stored gender; the relationship listener can still move or
                    // lock it afterwards.
                    SetSelectedSpinner.selectValueStringGender(
                        findViewById<Spinner>(R.id.spinnerGenderNominee), gNomineeInfoUploadRequest.gender
                    )
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivity.didError(message)
            }
        }
    /**
     * No re-selection here, so religion starts at the placeholder after each load.
     */
    private val religionListener: OnFetchDataListener<List<Religion>?> =
        object : OnFetchDataListener<List<Religion>?> {
            override fun onFetchData(
                data: List<Religion>?, status: APIStatus?, message: String?
            ) {
                if (data != null) {
                    val seudoReligion = Religion()
                    seudoReligion.id = ""
                    seudoReligion.name = getString(R.string.select_here)
                    val list: MutableList<Religion> = ArrayList()
                    list.add(seudoReligion)
                    list.addAll(data)

                    val religionAdapter = ArrayAdapter(
                        this@NomineeActivity,
                        android.R.layout.simple_spinner_dropdown_item,
                        list
                    )
                    findViewById<Spinner>(R.id.spinnerReligionNominee).adapter = religionAdapter
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivity.didError(message)
            }
        }
    /**
     * The relation placeholder is named with select_here, one of the two strings the second
     * validation branch treats as no choice.
     */
    private val relationshipListener: OnFetchDataListener<List<Relationship>?> =
        object : OnFetchDataListener<List<Relationship>?> {
            override fun onFetchData(
                data: List<Relationship>?, status: APIStatus?, message: String?
            ) {
                if (data != null) {
                    val seudoRelation = Relationship()
                    seudoRelation.id = ""
                    seudoRelation.name = getString(R.string.select_here)
                    val list: MutableList<Relationship> = ArrayList()
                    list.add(seudoRelation)
                    list.addAll(data)

                    val relationAdapter = ArrayAdapter(
                        this@NomineeActivity,
                        android.R.layout.simple_spinner_dropdown_item,
                        list
                    )
                    findViewById<Spinner>(R.id.spinnerRelationshipNominee).adapter = relationAdapter
                    // Re-selects the stored relation; if the selection changes, the relationship
                    // spinner listener applies the gender lock for it.
                    SetSelectedSpinner.selectValueStringRelation(
                        findViewById<Spinner>(R.id.spinnerRelationshipNominee), gNomineeInfoUploadRequest.relation
                    )
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivity.didError(message)
            }
        }
    /**
     * Location placeholders use id 0L instead of "", so they copy through initiateNomineeSubmit
     * without throwing and are rejected later by the 0L checks in the first validation branch.
     */
    private val divisionListener: OnFetchDataListener<List<Division>?> =
        object : OnFetchDataListener<List<Division>?> {
            override fun onFetchData(
                data: List<Division>?, status: APIStatus?, message: String?
            ) {
                if (data != null) {
                    val seudoDivision = Division()
                    seudoDivision.id = 0L
                    seudoDivision.name = getString(R.string.select_here)
                    val list: MutableList<Division> = ArrayList()
                    list.add(seudoDivision)
                    list.addAll(data)

                    val divisionAdapter = ArrayAdapter(
                        this@NomineeActivity,
                        android.R.layout.simple_spinner_dropdown_item,
                        list
                    )
                    // Replacing the division adapter starts a fresh district chain through the
                    // division spinner listener.
                    findViewById<Spinner>(R.id.spinnerNomineeDivision).adapter = divisionAdapter
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivity.didError(message)
            }
        }
    /**
     * Rebuilt on each division selection, so the list always belongs to the division picked last.
     */
    private val districtListener: OnFetchDataListener<List<District>?> =
        object : OnFetchDataListener<List<District>?> {
            override fun onFetchData(
                data: List<District>?, status: APIStatus?, message: String?
            ) {
                if (data != null) {
                    val seudoDistrict = District()
                    seudoDistrict.id = 0L
                    seudoDistrict.name = getString(R.string.select_here)
                    val list: MutableList<District> = java.util.ArrayList()
                    list.add(seudoDistrict)
                    list.addAll(data)

                    val districtAdapter = ArrayAdapter(
                        this@NomineeActivity,
                        android.R.layout.simple_spinner_dropdown_item,
                        list
                    )
                    findViewById<Spinner>(R.id.spinnerNomineeDistrict).adapter = districtAdapter
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivity.didError(message)
            }
        }
    /**
     * Rebuilt on each district selection; the thana placeholder also carries 0L.
     */
    private val thanaListener: OnFetchDataListener<List<Thana>?> =
        object : OnFetchDataListener<List<Thana>?> {
            override fun onFetchData(
                data: List<Thana>?, status: APIStatus?, message: String?
            ) {
                if (data != null) {
                    val seudoThana = Thana()
                    seudoThana.id = 0L
                    seudoThana.name = getString(R.string.select_here)
                    val list: MutableList<Thana> = java.util.ArrayList()
                    list.add(seudoThana)
                    list.addAll(data)

                    val thanaAdapter = ArrayAdapter(
                        this@NomineeActivity,
                        android.R.layout.simple_spinner_dropdown_item,
                        list
                    )
                    findViewById<Spinner>(R.id.spinnerNomineeThana).adapter = thanaAdapter
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivity.didError(message)
            }
        }

    /**
     * Puts the message on the field, moves focus there and asks for the soft keyboard, so the user
     * lands straight on the field to correct.
     */
    private fun setError(view: EditText, message: String) {
        view.error = message
        view.requestFocus()
        val imgr = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Checks the shared request, reading the views only for the ID text and birth date. Bank names
     * outside a fixed list get toast messages and also require an ID length match, thana, district
     * and division; listed bank names get inline errors on fields and spinners. The first failing
     * check returns false, so one message shows per submit.
     */
    private fun isValidateNomineeInfo(): Boolean {
        if (getString(R.string.verifid_bank_name) != "JBL" && getString(R.string.verifid_bank_name) != "BDFIN" && getString(R.string.verifid_bank_name) != "NRBC" && getString(R.string.verifid_bank_name) != "NBP" && getString(
                R.string.verifid_bank_name
            ) != "SFIL" && getString(R.string.verifid_bank_name) != "RAKUB" && getString(R.string.verifid_bank_name) != "LankaBangla" && getString(
                R.string.verifid_bank_name
            ) != "CitizensBank"
        ) {
            // Order here: name, birth date, ID number, gender, relation, religion, address, share,
            // ID length, thana, district, photo, age and division.
            if (gNomineeInfoUploadRequest.nomineeName.isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.nominee_name_is_required), false)
                return false
            }
            if (gNomineeInfoUploadRequest.birthdate.isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.nominee_dob_is_required), false)
                return false
            }
            if (gNomineeInfoUploadRequest.nomineeIdNo.isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.nominee_nid_or_bc_no_is_required), false)
                return false
            }
            if (gNomineeInfoUploadRequest.gender.isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.gender_is_required), false)
                return false
            }
            if (gNomineeInfoUploadRequest.relation.isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.nominee_relation_is_required), false)
                return false
            }
            // A religion of 0 means none was stored. A placeholder pick also ends as 0, because
            // its "" id fails toInt during submit and the cleared value stays.
            if (gNomineeInfoUploadRequest.religion == 0) {
                ToastMessage.show(this, getString(R.string.religion_is_required), false)
                return false
            }
            if (gNomineeInfoUploadRequest.presentAddressEn.isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.present_address_is_required), false)
                return false
            }
            if (gNomineeInfoUploadRequest.sharePercent == 0.0) {
                ToastMessage.show(this, getString(R.string.nominee_percentage_is_required), false)
                return false
            }

            // Accepts the length set by the ID-type spinner or 13 trimmed characters; e.g. with
            // position 5 selected, 15 or 13 pass and 14 fails.
            if (findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).text.toString().trim().length != nomineeIdLength && findViewById<TextInputEditText>(
                    R.id.textInputEditTextNIDorBCNo
                ).text.toString().trim().length != 13
            ) {
                ToastMessage.show(
                    this, getString(R.string.wrong_nominee_id_no), false
                )
                return false
            }
            if (gNomineeInfoUploadRequest.thana == 0L) {
                ToastMessage.show(this, getString(R.string.thana_is_required), false)
                return false
            }
            if (gNomineeInfoUploadRequest.district == 0L) {
                ToastMessage.show(this, getString(R.string.district_is_required), false)
                return false
            }

            // Checks the file, not the image view, so a photo only shown through onResume does not
            // count.
            if (!InternalStorage.fileExist(this, "nominee.jpg")) {
                ToastMessage.show(
                    this, getString(R.string.add_nominee_photo), false
                )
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
                if (getNomineeAge() < 18) {
                    ToastMessage.show(this, getString(R.string.age_must_be_greater), false)
                    return false
                }
            }
            // Division comes after the age check, so an underage nominee is reported before a
            // missing division.
            if (gNomineeInfoUploadRequest.division == 0L) {
                ToastMessage.show(this, getString(R.string.division_is_required), false)
                return false
            }
            return true
        } else {
            // Listed bank names: inline errors, and no religion, location or duplicate checks; ID
            // length is checked only for id types 1 and 2.
            if (gNomineeInfoUploadRequest.nomineeName.isNullOrEmpty()) {
                // Same check as the first branch, but the message sits on the field and is worded
                // for a guarantor on the loan layout.
                if (isGuarantor) {
                    setError(
                        findViewById<EditText>(R.id.textInputEditTextNomineeName),
                        getString(R.string.guarantor_name_is_required)
                    )
                } else {
                    setError(
                        findViewById<EditText>(R.id.textInputEditTextNomineeName),
                        getString(R.string.nominee_name_is_required)
                    )
                }
                return false
            }
            if (gNomineeInfoUploadRequest.birthdate.isNullOrEmpty()) {
                if (isGuarantor) {
                    setError(
                        findViewById<EditText>(R.id.textInputEditTextDateOfBirth),
                        getString(R.string.guarantor_dob_is_required)
                    )
                } else {
                    setError(
                        findViewById<EditText>(R.id.textInputEditTextDateOfBirth),
                        getString(R.string.nominee_dob_is_required)
                    )
                }
                return false
            }

            //Relationship check
            if (gNomineeInfoUploadRequest.relation == getString(R.string.selected_item) || gNomineeInfoUploadRequest.relation == getString(
                    R.string.select_here
                )
            ) {
                // The relation is the toString of the chosen row, compared with the two
                // placeholder strings. On a match the shown spinner row turns red and its text is
                // replaced by the message.
                val errorText =
                    findViewById<Spinner>(R.id.spinnerRelationshipNominee).selectedView as TextView
                errorText.error = ""
                errorText.setTextColor(Color.RED) //just to highlight that this is an error
                if (isGuarantor) {
                    errorText.text = getString(R.string.guarantor_relation_is_required)
                } else {
                    errorText.text = getString(R.string.nominee_relation_is_required)
                }
                return false
            } else {
                // nomineeIdType holds the server id of the chosen type, not the spinner position;
                // 0 is reported as missing on the ID-type spinner.
                if (gNomineeInfoUploadRequest.nomineeIdType == 0) {
                    val errorText2 = findViewById<Spinner>(R.id.spinnerIdNoType).selectedView as TextView
                    errorText2.error = ""
                    errorText2.setTextColor(Color.RED) //just to highlight that this is an error
                    errorText2.text = getString(R.string.nominee_id_type_is_required)
                    return false
                }
                if (gNomineeInfoUploadRequest.nomineeIdType == 1) {
                    // Here type 1 needs exactly 10 characters and type 2 exactly 17, counted
                    // untrimmed, unlike the first branch, which trims and also accepts 13.
                    if (findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).text?.length != 10) {
                        ToastMessage.show(
                            this,
                            getString(R.string.nid_smar_card_error),
                            false
                        )
                        return false
                    }
                }
                if (gNomineeInfoUploadRequest.nomineeIdType == 2) {
                    if (findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).text?.length != 17) {
                        ToastMessage.show(
                            this,
                            getString(R.string.nid_old_card_error),
                            false
                        )
                        return false
                    }
                }
                // Empty ID number: the error goes on the ID field, worded for guarantor or
                // nominee.
                if (gNomineeInfoUploadRequest.nomineeIdNo.isNullOrEmpty()) {
                    if (isGuarantor) {
                        setError(
                            findViewById<EditText>(R.id.textInputEditTextNIDorBCNo),
                            getString(R.string.wrong_guarantor_id_no)
                        )
                    } else {
                        setError(
                            findViewById<EditText>(R.id.textInputEditTextNIDorBCNo),
                            getString(R.string.wrong_nominee_id_no)
                        )
                    }
                    return false
                }
                // An empty gender, which is what the placeholder yields, marks the gender spinner
                // row red.
                if (gNomineeInfoUploadRequest.gender.isNullOrEmpty()) {
                    val errorText =
                        findViewById<Spinner>(R.id.spinnerGenderNominee).selectedView as TextView
                    errorText.error = ""
                    errorText.setTextColor(Color.RED) //just to highlight that this is an error
                    errorText.text = getString(R.string.gender_is_required)
                    return false
                }
                if (gNomineeInfoUploadRequest.presentAddressEn.isNullOrEmpty()) {
                    setError(
                        findViewById<EditText>(R.id.textInputEditTextAddress),
                        getString(R.string.present_address_is_required)
                    )
                    return false
                }
                // Age bounds depend on the bank name: one configured name accepts 0 to 100 and
                // returns false without a message outside that range, while the others require at
                // least 18.
                if (getString(R.string.verifid_bank_name) == "RAKUB") {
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
                // The share is checked after age; a share refused by validateNomPer arrives here
                // as 0.0 and is reported on the share field.
                if (gNomineeInfoUploadRequest.sharePercent == 0.0) {
                    setError(
                        findViewById<EditText>(R.id.textInputEditTextSharePercentage),
                        getString(R.string.nominee_percentage_is_required)
                    )
                    return false
                }
                // The photo comes last, so every field problem is reported before a missing photo.
                if (!InternalStorage.fileExist(this, "nominee.jpg")) {
                    if (isGuarantor) {
                        ToastMessage.show(
                            this, getString(R.string.add_guarantor_photo), false
                        )
                    } else {
                        ToastMessage.show(
                            this, getString(R.string.add_nominee_photo), false
                        )
                    }
                    return false
                }
            }
        }

        // Reached only from the second branch when all its checks pass; the first branch returns
        // on its own.
        return true
    }

    /**
     * Reached only after the birthdate check passed. initiateNomineeSubmit stores a birthdate only
     * after this same field text parsed as dd/MM/yyyy, so parsing here sees text that has parsed
     * once already.
     */
    private fun getNomineeAge(): Int {
        val sdf: DateFormat = SimpleDateFormat("dd/MM/yyyy", Locale("en"))
        val strDate = findViewById<EditText>(R.id.textInputEditTextDateOfBirth).text.toString()
        val mDate = sdf.parse(strDate)
        val dateStr = findViewById<EditText>(R.id.textInputEditTextDateOfBirth).text.toString()
        val date: Date = SimpleDateFormat("dd/MM/yyyy").parse(dateStr)
        val c = Calendar.getInstance()
        c.time = date
        // Calendar months are 0-based, so 1 is added for getAge, which takes it away again.
        val age = getAge(c[Calendar.YEAR], c[Calendar.MONTH] + 1, c[Calendar.DATE])
        return age.toInt()
    }

    // month is 1-based
    private fun getAge(year: Int, month: Int, day: Int): String {
        // Returns whole years as a string: the year difference, less one when this year's birthday
        // is still ahead. Example: born 30 years before the current year in a later month than
        // today gives 30 - 1 = 29, while born on today's month and day gives 30.
        var age: String
        val today = Calendar.getInstance()
        val dob = Calendar.getInstance()
        // Calendar months are 0-based, hence month - 1. Only YEAR, MONTH and DAY_OF_MONTH are read
        // afterwards, so the time of day does not matter.
        dob[year, month - 1] = day
        age = (today[Calendar.YEAR] - dob[Calendar.YEAR]).toString()
        // Equal month and day counts as the birthday reached, so no year is taken off.
        if (today[Calendar.MONTH] < dob[Calendar.MONTH] || (today[Calendar.MONTH] == dob[Calendar.MONTH] && today[Calendar.DAY_OF_MONTH] < dob[Calendar.DAY_OF_MONTH])) {
            age = (age.toInt() - 1).toString()
        }
        return age
    }


    /**
     * Shared failure path for every option-list listener: the message is only toasted, so the
     * affected spinner keeps its earlier adapter, or none.
     */
    override fun didError(message: String?) {
        ToastMessage.show(this, message, false)
    }

    /**
     * Replaces the field with a new spinner dialog that cannot be cancelled and shows it;
     * addNominee then calls show on this same dialog and dismisses it on every outcome.
     */
    private fun showProgressBar(context: Context?, message: String) {
        progressBar = ProgressDialog(context)
        progressBar.setCancelable(false)
        progressBar.setMessage(message)
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressBar.show()
    }

    /**
     * DatePicker months are 0-based like Calendar's, so they go in unchanged. The text is written
     * as dd/MM/yyyy with the English locale, the format getNomineeAge and initiateNomineeSubmit
     * parse; e.g. day 5 with month index 2 is written as 05/03 followed by the year.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {

        // calendar set to the date picked by the user
        val c = Calendar.getInstance()
        c[Calendar.YEAR] = year // selected year
        c[Calendar.MONTH] = month // selected month
        c[Calendar.DATE] = dayOfMonth // selected day
        // show the selected date in the date of birth field
        val format = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
        val currentDateString: String = DateFormat.getDateInstance(DateFormat.SHORT).format(c.time)
        findViewById<EditText>(R.id.textInputEditTextDateOfBirth).setText(format.format(c.time))

    }

    /**
     * Runs each time the screen returns, including from NomineeCaptureActivity. A non-empty
     * appData.nomineePhotoFilePath is loaded with Picasso, skipping the memory cache so a file
     * rewritten at the same path is not served stale.
     */
    override fun onResume() {
        super.onResume()
        if (appData.nomineePhotoFilePath.length > 0) {
            try {
                val file = File(appData.nomineePhotoFilePath)
                // This only shows the image; the photo check in validation looks for nominee.jpg
                // instead.
                Picasso.get().load(file).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(findViewById<ImageView>(R.id.imageViewNomineePhoto))
            } catch (ex: java.lang.Exception) {

            }

        }
    }

    /**
     * More than four nominees closes the screen at once. Otherwise the form is copied into the
     * shared gNomineeInfoUploadRequest inside one try. The first throw stops copying at that
     * field, and later fields stay cleared. A throw can come from an unparsable date,
     * an empty share field, or a placeholder spinner row whose id is "". Validation still runs on
     * whatever the request holds.
     */
    private fun initiateNomineeSubmit(multiNominee: Boolean) {
        if (AppConfigs.nomineeNo > 4) {
            //You cannot uplod more nominee
            Toast.makeText(
                applicationContext, getString(R.string.maximum_nominee_cannot_add) + "4", Toast.LENGTH_LONG
            ).show()
            finish()
        } else {
            //Task Accepting new Nominee
            try {
                // Cleared first, so a field left uncopied does not keep the previous entry's value.
                gNomineeInfoUploadRequest.clearEntry()
                // nomineeNo is written here and again at the end of the block; this first write is
                // the one that stays when a later field throws.
                gNomineeInfoUploadRequest.nomineeNo = AppConfigs.nomineeNo
                // Submit passes false, marking the entry as last; submit-more passes true.
                gNomineeInfoUploadRequest.isLastNominee = !multiNominee
                gNomineeInfoUploadRequest.nomineeName =
                    findViewById<TextInputEditText>(R.id.textInputEditTextNomineeName).text.toString()
                val sdf: DateFormat = SimpleDateFormat("dd/MM/yyyy", Locale("en"))
                val strDate =
                    findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth).text.toString()
                // An unparsable date throws here, so the request then holds only nomineeNo,
                // isLastNominee and the name.
                val mDate = sdf.parse(strDate)
                var dateFormate = SimpleDateFormat("d MMM yyyy", Locale("en"))
                // A future date only shows a toast and leaves the birthdate empty. A
                // past date is stored as "d MMM yyyy", e.g. "05/03/1990" becomes "5 Mar 1990".
                if (Date().before(mDate)) {
                    Toast.makeText(
                        this@NomineeActivity,
                        "Please do not provide future date as birth date.",
                        Toast.LENGTH_LONG
                    ).show()
                } else if (Date().after(mDate)) {
                    val strDate = dateFormate.format(mDate)
                    gNomineeInfoUploadRequest.birthdate = strDate
                }
                // Bank names outside this list copy the parents' English names from the form and
                // set the Bangla ones to N/A; listed names send NA for all four, ignoring the
                // parent fields.
                if (getString(R.string.verifid_bank_name) != "JBL" && getString(R.string.verifid_bank_name) != "BDFIN" && getString(
                        R.string.verifid_bank_name
                    ) != "SEBL" && getString(R.string.verifid_bank_name) != "CitizensBank" && getString(
                        R.string.verifid_bank_name
                    ) != "NRBC" && getString(R.string.verifid_bank_name) != "FSIBL" && getString(R.string.verifid_bank_name) != "UBL" && getString(
                        R.string.verifid_bank_name
                    ) != "NBP" && getString(
                        R.string.verifid_bank_name
                    ) != "SFIL" && getString(R.string.verifid_bank_name) != "RAKUB" && getString(R.string.verifid_bank_name) != "LankaBangla" && getString(
                        R.string.verifid_bank_name
                    ) != "JBL"
                ) {
                    gNomineeInfoUploadRequest.motherNameEn =
                        "" + findViewById<TextInputEditText>(R.id.textInputEditTextNomineeMotherNameEn).text
                    gNomineeInfoUploadRequest.motherNameBn = "N/A"
                    gNomineeInfoUploadRequest.fatherNameEn =
                        "" + findViewById<TextInputEditText>(R.id.textInputEditTextNomineeFatherNameEn).text
                    gNomineeInfoUploadRequest.fatherNameBn = "N/A"
                } else {
                    gNomineeInfoUploadRequest.motherNameEn = "NA"
                    gNomineeInfoUploadRequest.motherNameBn = "NA"
                    gNomineeInfoUploadRequest.fatherNameEn = "NA"
                    gNomineeInfoUploadRequest.fatherNameBn = "NA"
                }
                val nomineeIdType = findViewById<Spinner>(R.id.spinnerIdNoType).selectedItem as NomineeIdType
                // Stored as the server id turned into an Int, not the spinner position; the
                // placeholder throws here and stops the copy.
                gNomineeInfoUploadRequest.nomineeIdType = nomineeIdType.id!!.toInt()
                val gender = findViewById<Spinner>(R.id.spinnerGenderNominee).selectedItem as Gender
                // The placeholder's empty id becomes an empty string, which validation rejects.
                gNomineeInfoUploadRequest.gender = gender.id.toString()
                val relationship = findViewById<Spinner>(R.id.spinnerRelationshipNominee).selectedItem as Relationship
                // The relation is the row's toString, the same text isValidateNomineeInfo compares
                // with the placeholder strings.
                gNomineeInfoUploadRequest.relation = relationship.toString()
                // An address shorter than 11 trimmed characters only warns. In that case the
                // request's address is left empty.
                if (findViewById<TextInputEditText>(R.id.textInputEditTextAddress).text.toString()
                    .trim().length < 11
                ) {
                    Toast.makeText(
                        this,
                        getString(R.string.provide_address_in_nominee),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    gNomineeInfoUploadRequest.presentAddressEn =
                        findViewById<TextInputEditText>(R.id.textInputEditTextAddress).text.toString()
                }
                // The share is stored only when validateNomPer accepts it. Otherwise the share
                // stays 0.0, which is rejected by validation.
                if (validateNomPer(
                        findViewById<TextInputEditText>(R.id.textInputEditTextSharePercentage).text.toString().toDouble(),
                        multiNominee
                    )
                ) {
                    gNomineeInfoUploadRequest.sharePercent =
                        findViewById<TextInputEditText>(R.id.textInputEditTextSharePercentage).text.toString().toDouble()
                }
                // Stored even when it repeats an earlier ID; the check below only warns, and the
                // upload still runs if validation passes.
                gNomineeInfoUploadRequest.nomineeIdNo =
                    findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).text.toString()
                if (AppConfigs.nomineeIdNoArray.contains(gNomineeInfoUploadRequest.nomineeIdNo)) {
                    Toast.makeText(
                        applicationContext, getString(R.string.duplicate_nom_id), Toast.LENGTH_LONG
                    ).show()
                }
                val religions = findViewById<Spinner>(R.id.spinnerReligionNominee).selectedItem as Religion
                // The religion placeholder fails toInt here, which leaves religion and all
                // location fields as cleared.
                gNomineeInfoUploadRequest.religion = religions.id!!.toInt()
                val division = findViewById<Spinner>(R.id.spinnerNomineeDivision).selectedItem as Division
                // Location ids are stored as Long; a placeholder id of 0 copies through and is
                // caught by the 0L checks in the first validation branch.
                gNomineeInfoUploadRequest.division = division.id!!
                val district = findViewById<Spinner>(R.id.spinnerNomineeDistrict).selectedItem as District
                gNomineeInfoUploadRequest.district = district.id!!
                val thana = findViewById<Spinner>(R.id.spinnerNomineeThana).selectedItem as Thana
                gNomineeInfoUploadRequest.thana = thana.id!!
                // Rewritten with the same value as the first write, since nomineeNo does not
                // change in between.
                gNomineeInfoUploadRequest.nomineeNo = AppConfigs.nomineeNo
            } catch (e: Exception) {
                e.printStackTrace()
            }
            //validate
            if (isValidateNomineeInfo()) {
                showProgressBar(this, getString(R.string.upload_wating_msg))
                //upload the nominee info
                addNominee(multiNominee)
            }
        }
    }

    /**
     * Checks a share against AppConfigs.nomTtlPer, which grows only after a successful upload. In
     * order: 100 is refused for a non-last entry, any share over 100 is refused, the total may not
     * pass 100, and a last entry must bring the total to at least 100, so a last entry must make
     * it exactly 100. With 40 already given, 60 passes while 50 and 70 fail.
     */
    private fun validateNomPer(crntNomPer: Double, multiNominee: Boolean): Boolean {
        if (multiNominee && crntNomPer == 100.0) {
            Toast.makeText(
                applicationContext, getString(R.string.in_case_of_multiple_nominee), Toast.LENGTH_LONG
            ).show()
            return false
        } else if (crntNomPer > 100) {
            Toast.makeText(
                applicationContext,
                getString(R.string.nominee_share_percentage_could_not_be_more_than_100),
                Toast.LENGTH_LONG
            ).show()
            return false
        } else if (AppConfigs.nomTtlPer + crntNomPer > 100.0) {
            // The toast appends the total already given, e.g. 40.0 after an accepted first share
            // of 40.
            Toast.makeText(
                applicationContext, getString(R.string.nominee_share_percentage_could_not_be_more_than_100_and_you_already_given) + AppConfigs.nomTtlPer, Toast.LENGTH_LONG
            ).show()
            return false
        } else if (!multiNominee && AppConfigs.nomTtlPer + crntNomPer < 100.0) {
            // Only a last entry reaches this check, since submit-more may leave the total below
            // 100.
            Toast.makeText(
                applicationContext, getString(R.string.nominee_share_percentage_could_not_be_less_than_100_and_you_already_given), Toast.LENGTH_LONG
            ).show()
            return false
        }
        // Returning true is what lets initiateNomineeSubmit store the share; every false leaves it
        // at 0.0.
        return true
    }
}
