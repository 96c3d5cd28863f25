/*
 * Collects one nominee's or guarantor's details on a form, copies them into the shared
 * GCitizensNomineeInfoUploadRequest object and uploads them through KycAccountManager, one nominee
 * per submit. onCreate picks the layout from SchemeTypeFlags.isLoanProduct, wires the photo
 * pickers and spinners, and starts option-list fetches; their listeners fill the spinners and
 * reselect values already held in the request. The address spinners cascade: choosing a division
 * fetches its districts, and choosing a district fetches its thanas. A submit runs
 * initiateNomineeSubmit to fill the request, then isValidateNomineeInfo, then addNominee. The
 * running share total, the nominee counter and the list of used ID numbers live in AppConfigs, and
 * photos pass between screens as the internal-storage files "nominee.jpg" and
 * "nominee_nid_card_front_side.jpg".
 */
package bd.com.leads.verifid.citizens

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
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
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import bd.com.leads.verifid.DatePickerFragment
import bd.com.leads.verifid.GCitizensNomineeInfoUploadRequest
import bd.com.leads.verifid.GEKYCInfo
import bd.com.leads.verifid.NomineeCaptureActivity
import bd.com.leads.verifid.NomineeNIDCaptureActivity
import bd.com.leads.verifid.R
import bd.com.leads.verifid.appData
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
import bd.com.leads.verifid.nomineeList
import bd.com.leads.verifid.utilities.AppConfigs
import bd.com.leads.verifid.utilities.DateEditMask
import bd.com.leads.verifid.utilities.InternalStorage
import bd.com.leads.verifid.utilities.SchemeTypeFlags
import bd.com.leads.verifid.utilities.SetSelectedSpinner
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage
import bd.com.leads.verifid.verifyMobileNoRequest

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

class CitizensNomineeActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener,
    OnErrorListener {
    /**
     * Set once in onCreate from the layout choice; the validator uses it to pick guarantor-worded
     * or nominee-worded messages.
     */
    private var isGuarantor = false
    /**
     * onCreate stores one dialog here and showProgressBar replaces it with a new one, so
     * addNominee's callbacks dismiss whichever dialog was stored last.
     */
    private lateinit var progressBar: ProgressDialog
    /**
     * Holds the maximum ID length that the ID-type spinner last applied to the ID field: 10, 15 or
     * 17.
     */
    private var nomineeIdLength = 10



    /**
     * Builds a new spinner-style dialog that the user cannot cancel and stores it in progressBar,
     * so the upload callbacks in addNominee can dismiss it.
     */
    private fun showProgressBar(context:Context,messege:String){
        progressBar =ProgressDialog(context)
        progressBar.setCancelable(false)
        progressBar.setMessage(messege)
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressBar.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Assigning a dialog here means progressBar is initialised before any submit; reading a
        // lateinit property earlier would throw UninitializedPropertyAccessException.
        progressBar = ProgressDialog(this@CitizensNomineeActivity)



        // The layout is chosen once per creation, so the screen cannot switch between the
        // guarantor and nominee forms while it is open.
        isGuarantor = SchemeTypeFlags.isLoanProduct
        if (isGuarantor){
            setContentView(R.layout.activity_guarantor)
            isGuarantor = true
        }else{
            setContentView(R.layout.activity_citizens_nominee)
            isGuarantor = false
        }
        val context: Context = this@CitizensNomineeActivity


        // Photo files left over from an earlier nominee are removed first, so the photo checks at
        // submit pass only for photos set while this screen is open; the block below may recreate
        // nominee.jpg.
        InternalStorage.deleteFile(context,"nominee.jpg")
        InternalStorage.deleteFile(context,"nominee_nid_card_front_side.jpg")

        try {
            // Indexing customerNominee[0] throws on an empty list; the catch below then prints the
            // trace and skips the prefill.
            if (!GEKYCInfo.customerNominee[0].nomineePhoto.isNullOrEmpty() && !GEKYCInfo.customerNominee[0].nomineePhoto.isNullOrEmpty()) {

                // The stored photo is Base64 text decoded with DEFAULT flags into bytes and then
                // into a bitmap. Saving it as nominee.jpg lets the nominee-photo check pass
                // without a new capture.
                val decodedString: ByteArray = Base64.decode(GEKYCInfo.customerNominee.getOrNull(0)?.nomineePhoto ?: "", Base64.DEFAULT)
                val decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)

                findViewById<ImageView>(R.id.imageViewNomineePhoto).setImageBitmap(decodedByte)

                InternalStorage.saveImageFromBitmap(this@CitizensNomineeActivity, decodedByte, "nominee.jpg")
            }
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }

        // The listener fills the division spinner; a selection there then starts the district and
        // thana fetches in turn.
        OptionListManager(context).fetchDivisions(divisionListener)

        val activity: CitizensNomineeActivity = this
        // The Activity Result API requires registering here in onCreate, before the activity is
        // started. A picked image is saved under both file names, so one gallery image meets both
        // the nominee-photo check and the ID-front check.
        val pickMedia =
            registerForActivityResult(PickVisualMedia()) { uri ->
                // Callback is invoked after the user selects a media item or closes the
                // photo picker.
                if (uri != null && uri.toString().isNotEmpty()){
                    findViewById<ImageView>(R.id.imageViewNomineePhoto).setImageURI(uri)
                    InternalStorage.saveImage(context, uri, "nominee.jpg")
                    InternalStorage.saveImage(context, uri, "nominee_nid_card_front_side.jpg")
                }
                else{
                    // The picker returns a null uri when it is closed without a choice; the form
                    // then asks for a nominee photo.
                    ToastMessage.show(this, getString(R.string.add_nominee_photo), false)
                }
            }

        findViewById<TextView>(R.id.addNomineePhoto).setOnClickListener {
            // Launch the photo picker and let the user choose only images.
            pickMedia.launch(PickVisualMediaRequest(PickVisualMedia.ImageOnly))
        }

        findViewById<ImageView>(R.id.imageViewNomineeTouch).setOnClickListener {
            // Launch the photo picker and let the user choose only images.
            pickMedia.launch(PickVisualMediaRequest(PickVisualMedia.ImageOnly))
        }

        // Opens the capture screen for the front side of the ID card; onResume shows the captured
        // image through appData.nomineeNidCardFrontSideFilePath.
        findViewById<CardView>(R.id.cardViewNIDCardFrontSide).setOnClickListener{
            val intent = Intent(this, NomineeNIDCaptureActivity::class.java)
            intent.putExtra("NOMINEE_NID_CARD_SIDE", "Front")
            startActivity(intent)
        }

        // Each division selection fetches that division's districts. The placeholder row has id 0,
        // so selecting it requests districts for id 0. The !! throws if a fetched division has no
        // id.
        findViewById<Spinner>(R.id.spinnerNomineeDivision).setOnItemSelectedListener(object:
            OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                val optionListManager = OptionListManager(this@CitizensNomineeActivity)
                optionListManager.fetchDistricts((findViewById<Spinner>(R.id.spinnerNomineeDivision).selectedItem as Division).id!!, districtListener)

            }
            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        })


        // Each district selection fetches that district's thanas, and districtListener's new
        // adapter replaces the thana list.
        findViewById<Spinner>(R.id.spinnerNomineeDistrict).setOnItemSelectedListener(object:
            OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                val optionListManager = OptionListManager(this@CitizensNomineeActivity)
                optionListManager.fetchThanas((findViewById<Spinner>(R.id.spinnerNomineeDistrict).selectedItem as District).id!!, thanaListener)

            }
            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        })

        // The relation text is mapped through NomineeRelations.fromRelation to a gender code. The
        // gender spinner stays editable only when that code equals SELECT_ANY's. An unknown
        // relation gives null, the !! throws, and the catch leaves the gender spinner as it was.
        findViewById<Spinner>(R.id.spinnerRelationshipNominee).setOnItemSelectedListener(object:
            OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                val relation = findViewById<Spinner>(R.id.spinnerRelationshipNominee).selectedItem.toString()

                try{
                    val genderCode = NomineeRelations.fromRelation(relation)!!.gender

                    // The gender code is used directly as a spinner position, so it depends on the
                    // order of the fetched gender list, with the placeholder at position 0.
                    findViewById<Spinner>(R.id.spinnerGenderNominee).setSelection(genderCode)

                    findViewById<Spinner>(R.id.spinnerGenderNominee).isEnabled = (genderCode == NomineeRelations.SELECT_ANY.gender)
                }
                catch (e: java.lang.Exception){
                     e.printStackTrace()
                }
            }
            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        })


        // The end icon of the birth-date field opens the date picker; this activity implements
        // DatePickerDialog.OnDateSetListener, and onDateSet writes the chosen date into the same
        // field.
        findViewById<TextInputLayout>(R.id.outlinedTextFieldDateOfBirth).setEndIconOnClickListener{
            val dialogFragment = DatePickerFragment()
            dialogFragment.show(supportFragmentManager,"date picker")
        }


        findViewById<Spinner>(R.id.spinnerIdNoType).setOnItemSelectedListener(object:
            android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                // Cases go by spinner position, with the placeholder at 0. Positions 1 and 4 allow
                // 10 characters, 2 and 3 allow 17, and 5 allows 15. Positions 1 to 3 use a numeric
                // keyboard and 4 and 5 a text keyboard. Position 0 keeps the previous filter.
                // Assigning filters replaces the whole array, and a LengthFilter acts only on
                // later edits.
                when (position) {
                    0 -> {
                    }
                    1 -> {
                        nomineeIdLength = 10
                        findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).filters =
                            arrayOf<InputFilter>(LengthFilter(10))
                        findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).inputType =
                            InputType.TYPE_CLASS_NUMBER // Set the input field as numeric
                    }
                    2 -> {
                        nomineeIdLength = 17
                        findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).filters =
                            arrayOf<InputFilter>(LengthFilter(17))
                        findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).inputType =
                            InputType.TYPE_CLASS_NUMBER // Set the input field as numeric
                    }
                    3 -> {
                        nomineeIdLength = 17
                        findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).filters =
                            arrayOf<InputFilter>(LengthFilter(17))
                        findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).inputType =
                            InputType.TYPE_CLASS_NUMBER // Set the input field as numeric
                    }
                    4 -> {
                        nomineeIdLength = 10
                        findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).filters =
                            arrayOf<InputFilter>(LengthFilter(10))
                        findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).inputType =
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                    }
                    5 -> {
                        nomineeIdLength = 15
                        findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).filters =
                            arrayOf<InputFilter>(LengthFilter(15))
                        findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).inputType =
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                    }
                    else -> {}
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        })


        // Handle nominee date of birth
        val dateOfBirthEditText: EditText = findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth)
        DateEditMask(dateOfBirthEditText)

        // The four fetches are started independently. Gender, relationship and ID-type listeners
        // then reselect the values stored in GCitizensNomineeInfoUploadRequest, which restores a
        // form the user has already filled once.
        OptionListManager(context).fetchGenders(genderListener)
        OptionListManager(context).fetchRelationships(relationshipListener)
        OptionListManager(context).fetchReligions(religionListener)
        OptionListManager(context).fetchIdType(nomineeIdTypeListener)

        // Restores the text fields from the shared request object; spinner values are restored
        // later by the fetch listeners.
        autoFillInfo()
        // false marks this nominee as the last one: the share total must then reach 100 and a
        // successful upload closes the screen.
        findViewById<ImageButton>(R.id.buttonNomineeInfoSubmit).setOnClickListener{
            activity.initiateNomineeSubmit(false)
        }

        // true keeps the screen open for another nominee. A share of exactly 100 is refused in
        // this mode.
        findViewById<ImageButton>(R.id.buttonNomineeInfoSubmitMore).setOnClickListener{
            activity.initiateNomineeSubmit(true)
        }

        // The old nominee.jpg is deleted before the camera screen opens, so the photo check passes
        // only after a new capture; onResume loads the result from appData.nomineePhotoFilePath.
        findViewById<ImageView>(R.id.imageViewNomineeCamera).setOnClickListener{
            InternalStorage.deleteFile(context, "nominee.jpg")

            startActivity(Intent(context, NomineeCaptureActivity::class.java))
        }

    }

    /**
     * Copies each non-empty stored value back into its text field. Any exception is caught and
     * ignored, leaving the remaining fields as they are.
     */
    private fun autoFillInfo(){
        try {
         if (!GCitizensNomineeInfoUploadRequest.nomineeName.isNullOrEmpty()){
                findViewById<TextInputEditText>(R.id.textInputEditTextNomineeName).setText(GCitizensNomineeInfoUploadRequest.nomineeName)
            }

            if (!GCitizensNomineeInfoUploadRequest.birthdate.isNullOrEmpty()){
                findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth).setText(GCitizensNomineeInfoUploadRequest.birthdate)
            }

            if (!GCitizensNomineeInfoUploadRequest.nomineeIdNo.isNullOrEmpty()){
                findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).setText(GCitizensNomineeInfoUploadRequest.nomineeIdNo)
            }

            if (!GCitizensNomineeInfoUploadRequest.presentAddressEn.isNullOrEmpty()){
                findViewById<TextInputEditText>(R.id.textInputEditTextAddress).setText(GCitizensNomineeInfoUploadRequest.presentAddressEn)
            }

            if (GCitizensNomineeInfoUploadRequest.nomineeIdNo.isNullOrEmpty()){
                findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).setText(GCitizensNomineeInfoUploadRequest.nomineeIdNo)
            }

            if (GCitizensNomineeInfoUploadRequest.presentAddressEn.isNullOrEmpty() && GCitizensNomineeInfoUploadRequest.presentAddressEn.length != 11){
                findViewById<TextInputEditText>(R.id.textInputEditTextAddress).setText(GCitizensNomineeInfoUploadRequest.presentAddressEn)
            }

        }
        catch (e: Exception){

        }

    }



    /**
     * With READ_EXTERNAL_STORAGE already granted, opens the gallery. Otherwise it requests the
     * permission under PERMISSION_CODE and returns without opening the gallery.
     */
    private fun addPhoto() {
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_DENIED
        ) {
            val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            requestPermissions(
                permissions,
                PERMISSION_CODE
            )
        } else {
            pickImageFromGallery()
        }
    }

    /**
     * Uploads the shared request with the stored access token. On APIStatus.OK it adds this share
     * to AppConfigs.nomTtlPer and records the ID number. At a total of exactly 100.0 it marks the
     * nominee step done and closes the screen; below that it advances the counter, appends to
     * nomineeList and clears the form for the next nominee.
     */
    private fun addNominee(multiNominee: Boolean) {

        progressBar.show()
        GEKYCInfo.setTrackingStatus(RequestType.CUST_PHOTO_UPLOAD.getCode())
        KycAccountManager(this).uploadCitizensNomineeInfo(verifyMobileNoRequest.accessToken,  GCitizensNomineeInfoUploadRequest, object: OnFetchDataListener<CitizensNomineeInfoRequest>{
            override fun onFetchData(data: CitizensNomineeInfoRequest?, status: APIStatus?, message: String?) {
                if (status == APIStatus.OK){
                    progressBar.dismiss()

                    // For multiple nominee process
                    AppConfigs.nomTtlPer = AppConfigs.nomTtlPer + GCitizensNomineeInfoUploadRequest.sharePercent
                    // The slot is nomineeNo - 1: the first nominee (nomineeNo 1) fills slot 0.
                    // initiateNomineeSubmit stops at nomineeNo above 4, so slots 0 to 3 are used.
                    // These IDs feed the duplicate check in initiateNomineeSubmit.
                    AppConfigs.nomineeIdNoArray[AppConfigs.nomineeNo-1] = GCitizensNomineeInfoUploadRequest.nomineeIdNo



                     // Worked case: a first nominee at 60 leaves the total at 60 and takes the
                     // else branch; a second at 40 brings it to 100.0 and ends the screen here.
                     if (AppConfigs.nomTtlPer == 100.0) {
                         UpdateProgressObject.updateProgress(StepFlags.nomineeFlag, ProgressWeights.ADD_NOMINEE.weight)
                         StepFlags.nomineeFlag = true

                         // The counter is advanced even on this final upload, so every successful
                         // upload moves nomineeNo forward by one.
                         AppConfigs.nomineeNo = AppConfigs.nomineeNo + 1

                         // The final entry has no trailing newline, while earlier entries end with
                         // " \n"; for example "A 60.0 \n" followed by "B 40.0".
                         nomineeList += GCitizensNomineeInfoUploadRequest.nomineeName + " " + GCitizensNomineeInfoUploadRequest.sharePercent

                         Toast.makeText(
                             applicationContext,
                             getString(R.string.nominee_info_uploaded),
                             Toast.LENGTH_LONG
                         ).show()

                         finish()
                     }
                     else {
                         AppConfigs.nomineeNo = AppConfigs.nomineeNo + 1

                         nomineeList =
                             nomineeList + GCitizensNomineeInfoUploadRequest.nomineeName + " " + GCitizensNomineeInfoUploadRequest.sharePercent + " \n"

                        Toast.makeText(
                             applicationContext,
                             getString(R.string.nominee_info_uploaded),
                             Toast.LENGTH_LONG
                         ).show()

                        // The shared request object is not reset here; only the form fields and
                        // the photo files are cleared.
                        clearUI()

                    }



                }else{
                    // On a non-OK status nothing in AppConfigs changes, so the same nominee can be
                    // submitted again after the server message is shown.
                    progressBar.dismiss()
                    ToastMessage.show(this@CitizensNomineeActivity, message, false)
                }
            }

            // Called for failed requests; the message is logged when present and always passed to
            // the toast, which may receive null.
            override fun didError(message: String?) {
                progressBar.dismiss()
                if (message != null) {
                    Log.e("ERROR", message)
                }
                ToastMessage.show(this@CitizensNomineeActivity, message, false)
            }

        })
    }

    /**
     * Resets the text fields and every spinner to its placeholder, hides FrameVisibleId and
     * deletes both photo files, so the next nominee needs new photos before validation passes.
     */
    private fun clearUI() {
        // clear all Info
        findViewById<TextInputEditText>(R.id.textInputEditTextNomineeName).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextNomineeMotherNameEn).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextNomineeFatherNameEn).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextAddress).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextSharePercentage).setText("")
        findViewById<ImageView>(R.id.imageViewNomineePhoto).setImageBitmap(null)

        // Handle nominee date of birth
        val dateOfBirthEditText: EditText = findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth)
        dateOfBirthEditText.setText("")

        findViewById<Spinner>(R.id.spinnerRelationshipNominee).setSelection(0)
        findViewById<Spinner>(R.id.spinnerIdNoType).setSelection(0)
        findViewById<Spinner>(R.id.spinnerGenderNominee).setSelection(0)
        findViewById<Spinner>(R.id.spinnerReligionNominee).setSelection(0)
        findViewById<Spinner>(R.id.spinnerNomineeDivision).setSelection(0)
        findViewById<Spinner>(R.id.spinnerNomineeDistrict).setSelection(0)
        findViewById<Spinner>(R.id.spinnerNomineeThana).setSelection(0)


        findViewById<FrameLayout>(R.id.FrameVisibleId).setVisibility(View.GONE)
        InternalStorage.deleteFile(this, "nominee.jpg")
        InternalStorage.deleteFile(this, "nominee_nid_card_front_side.jpg")
    }

    /**
     * Uses the older ACTION_PICK with startActivityForResult; onActivityResult below handles the
     * result under IMAGE_PICK_CODE.
     */
    private fun pickImageFromGallery() {
        val photoPicker = Intent(Intent.ACTION_PICK)
        photoPicker.type = "image/*"
        startActivityForResult(photoPicker, IMAGE_PICK_CODE)
    }

    /**
     * For a successful gallery pick, shows the image and replaces nominee.jpg with it. Only the
     * nominee-photo file is written here, not the ID-front file. A result without data returns
     * after the image view has been set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == IMAGE_PICK_CODE) {
            findViewById<ImageView>(R.id.imageViewNomineePhoto).setImageURI(data?.data)
            if (data == null) return  else if (data.data == null) return
            else {
                try {
                    InternalStorage.deleteFile(this@CitizensNomineeActivity, "nominee.jpg")
                }catch (e:Exception){

                }

                InternalStorage.saveImage(this, data.data!!, "nominee.jpg")
            }
        }
    }

    /**
     * The listeners are property initialisers, so they exist before onCreate passes them to the
     * fetches. Each list gets a "select here" placeholder at position 0 with id 0. A null list
     * leaves the spinner unchanged, and status and message are not read.
     */
    private val divisionListener = object : OnFetchDataListener<List<Division>> {
        override fun onFetchData(
            divisions: List<Division>?,
            status: APIStatus?,
            message: String?
        ) {

            if (divisions != null) {
                val defaultOption = Division()
                defaultOption.id = 0
                defaultOption.name = getString(R.string.select_here)

                val mutableList = mutableListOf<Division>()
                mutableList.add(defaultOption)
                mutableList.addAll(divisions)

                val adapter = ArrayAdapter(
                    this@CitizensNomineeActivity,
                    android.R.layout.simple_spinner_dropdown_item, mutableList
                )
                findViewById<Spinner>(R.id.spinnerNomineeDivision).adapter = adapter
            }
        }

        // Fetch errors from every listener go to the activity's didError, which shows a toast.
        override fun didError(message: String?) {
            this@CitizensNomineeActivity.didError(message)
        }
    }


    /**
     * Same pattern as divisionListener: a placeholder with id 0 comes first, and the spinner's new
     * adapter starts the thana fetch through the district selection listener.
     */
    private val districtListener = object : OnFetchDataListener<List<District>> {
        override fun onFetchData(
            districts: List<District>?,
            status: APIStatus?,
            message: String?
        ) {

            if (districts != null) {
                val defaultOption = District()
                defaultOption.id = 0
                defaultOption.name = getString(R.string.select_here)

                val mutableList = mutableListOf<District>()
                mutableList.add(defaultOption)
                mutableList.addAll(districts)

                val adapter = ArrayAdapter(
                    this@CitizensNomineeActivity,
                    android.R.layout.simple_spinner_dropdown_item, mutableList
                )

                findViewById<Spinner>(R.id.spinnerNomineeDistrict).adapter = adapter
            }
        }

        override fun didError(message: String?) {
            this@CitizensNomineeActivity.didError(message)
        }
    }

    /**
     * Same pattern for thanas; the selected thana's id is read at submit.
     */
    private val thanaListener = object : OnFetchDataListener<List<Thana>> {
        override fun onFetchData(thanas: List<Thana>?, status: APIStatus?, message: String?) {

            if (thanas != null) {
                val defaultOption = Thana()
                defaultOption.id = 0
                defaultOption.name = getString(R.string.select_here)

                val mutableList = mutableListOf<Thana>()
                mutableList.add(defaultOption)
                mutableList.addAll(thanas)


                val adapter = ArrayAdapter(
                    this@CitizensNomineeActivity,
                    android.R.layout.simple_spinner_dropdown_item, mutableList
                )

                findViewById<Spinner>(R.id.spinnerNomineeThana).adapter = adapter
            }
        }

        override fun didError(message: String?) {
            this@CitizensNomineeActivity.didError(message)
        }
    }

    /**
     * The placeholder id is "", which gives an empty gender string at submit and so fails the
     * gender check. After the adapter is set, the spinner and the stored gender go to
     * SetSelectedSpinner.selectValueStringGender.
     */
    private val genderListener: OnFetchDataListener<List<Gender>> =
        object : OnFetchDataListener<List<Gender>> {
            override fun onFetchData(
                data: List<Gender>?,
                status: APIStatus?,
                message: String?
            ) {
                if (data != null) {
                    val defaultOption = Gender()
                    defaultOption.id = ""
                    defaultOption.name = getString(R.string.select_here)

                    val mutableList: MutableList<Gender> = mutableListOf<Gender>()
                    mutableList.add(defaultOption)
                    mutableList.addAll(data)


                    val adapter: ArrayAdapter<*> = ArrayAdapter<Any?>(
                        this@CitizensNomineeActivity,
                        android.R.layout.simple_spinner_dropdown_item, mutableList as List<Any?>
                    )
                    findViewById<Spinner>(R.id.spinnerGenderNominee).adapter = adapter

                    SetSelectedSpinner.selectValueStringGender(findViewById<Spinner>(R.id.spinnerGenderNominee),GCitizensNomineeInfoUploadRequest.gender)

                }
            }

            override fun didError(message: String?) {
                this@CitizensNomineeActivity.didError(message)
            }
        }


    /**
     * Fills the relationship spinner behind a placeholder with id "", then passes the spinner and
     * the stored relation to SetSelectedSpinner.selectValueStringRelation.
     */
    private val relationshipListener: OnFetchDataListener<List<Relationship>> =
        object : OnFetchDataListener<List<Relationship>> {
            override fun onFetchData(
                data: List<Relationship>?,
                status: APIStatus?,
                message: String?
            ) {
                if (data != null) {
                    val defaultOption = Relationship()
                    defaultOption.id = ""
                    defaultOption.name = getString(R.string.select_here)

                    val mutableList: MutableList<Relationship> = mutableListOf<Relationship>()
                    mutableList.add(defaultOption)
                    mutableList.addAll(data)

                    lateinit var adapter: ArrayAdapter<*>

                    adapter = ArrayAdapter<Any?>(
                        this@CitizensNomineeActivity,
                        android.R.layout.simple_spinner_dropdown_item,
                        mutableList as List<Any?>
                    )

                    findViewById<Spinner>(R.id.spinnerRelationshipNominee).adapter = adapter

                    SetSelectedSpinner.selectValueStringRelation(findViewById<Spinner>(R.id.spinnerRelationshipNominee),GCitizensNomineeInfoUploadRequest.relation)
                }
            }

            override fun didError(message: String?) {
                this@CitizensNomineeActivity.didError(message)
            }
        }

    /**
     * Unlike the other listeners, this one does not reselect a stored value, so the religion
     * spinner starts at the placeholder each time.
     */
    private val religionListener: OnFetchDataListener<List<Religion>> =
        object : OnFetchDataListener<List<Religion>> {
            override fun onFetchData(
                data: List<Religion>?,
                status: APIStatus?,
                message: String?
            ) {
                if (data != null) {
                    val defaultOption = Religion()
                    defaultOption.id = ""
                    defaultOption.name = getString(R.string.select_here)

                    val mutableList = mutableListOf<Religion>()
                    mutableList.add(defaultOption)
                    mutableList.addAll(data)

                    val adapter: ArrayAdapter<*> = ArrayAdapter<Any?>(
                        this@CitizensNomineeActivity,
                        android.R.layout.simple_spinner_dropdown_item, mutableList as List<Any?>
                    )

                    findViewById<Spinner>(R.id.spinnerReligionNominee).adapter = adapter
                }
            }

            override fun didError(message: String?) {
                this@CitizensNomineeActivity.didError(message)
            }
        }

    /**
     * The placeholder id "" makes the toInt() in initiateNomineeSubmit throw, which the catch
     * there reports as a missing required field. Existing selections are restored through
     * SetSelectedSpinner.selectValue with the stored nomineeIdType.
     */
    private val nomineeIdTypeListener: OnFetchDataListener<List<NomineeIdType>> =
        object : OnFetchDataListener<List<NomineeIdType>> {
            override fun onFetchData(
                data: List<NomineeIdType>?,
                status: APIStatus?,
                message: String?
            ) {
                if (data != null) {
                    val defaultOption = NomineeIdType()
                    defaultOption.id = ""
                    defaultOption.name = getString(R.string.select_here)

                    val mutableList = mutableListOf<NomineeIdType>()
                    mutableList.add(defaultOption)
                    mutableList.addAll(data)

                    val adapter = ArrayAdapter(
                        this@CitizensNomineeActivity,
                        android.R.layout.simple_spinner_dropdown_item, mutableList
                    )

                    findViewById<Spinner>(R.id.spinnerIdNoType).adapter = adapter

                    SetSelectedSpinner.selectValue(findViewById<Spinner>(R.id.spinnerIdNoType),GCitizensNomineeInfoUploadRequest.nomineeIdType)

                }
            }

            override fun didError(message: String?) {
                this@CitizensNomineeActivity.didError(message)
            }
        }

    /**
     * Marks the field with an error message, moves focus to it and asks the input method to show
     * the keyboard for it.
     */
    private fun setError(view: EditText, message: String) {
        view.error = message
        view.requestFocus()
        val inputMethodManager: InputMethodManager = getSystemService(
            INPUT_METHOD_SERVICE
        ) as InputMethodManager
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Checks the already filled request in a fixed order; the first failure shows its toast and
     * returns false. The ID types are checked by id, not spinner position: id 1 needs exactly 10
     * characters in the ID field and id 2 exactly 17. The age comes from the birth-date field
     * through nomineeAge, and the two photo files must exist in internal storage.
     */
    private fun isValidateNomineeInfo(): Boolean {
        if (GCitizensNomineeInfoUploadRequest.nomineeName.isNullOrEmpty()) {
            if (isGuarantor){
                ToastMessage.show(this@CitizensNomineeActivity, getString(R.string.guarantor_name_is_required), false)
            }else{
                ToastMessage.show(this@CitizensNomineeActivity, getString(R.string.nominee_name_is_required), false)
            }
            return false
        }
        if (GCitizensNomineeInfoUploadRequest.birthdate.isNullOrEmpty()) {
            if (isGuarantor){
                ToastMessage.show(this@CitizensNomineeActivity, getString(R.string.guarantor_dob_is_required), false)
            }else{
                ToastMessage.show(this@CitizensNomineeActivity, getString(R.string.nominee_dob_is_required), false)
            }
            return false
        }
        // Relationship text equal to R.string.selected_item counts as no relation chosen; both
        // branches show the same message.
        if (GCitizensNomineeInfoUploadRequest.relation == getString(R.string.selected_item)) {
            if (isGuarantor){
                ToastMessage.show(this@CitizensNomineeActivity, getString(R.string.guarantor_relation_is_required), false)
            }else{
                ToastMessage.show(this@CitizensNomineeActivity, getString(R.string.guarantor_relation_is_required), false)
            }
            return false
        }

        if (GCitizensNomineeInfoUploadRequest.nomineeIdType == 0) {
            ToastMessage.show(this@CitizensNomineeActivity, getString(R.string.nominee_id_type_is_required), false)
            return false
        }
        if (GCitizensNomineeInfoUploadRequest.nomineeIdType == 1) {
            val idText = findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).getText()
            if (!(idText != null && idText.length == 10)) {
                ToastMessage.show(this@CitizensNomineeActivity, getString(R.string.nid_smar_card_error), false)
                return false
            }
        }

        if (GCitizensNomineeInfoUploadRequest.nomineeIdType == 2) {
            val idText = findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).getText()
            if (!(idText != null && idText.length == 17)) {
                ToastMessage.show(this@CitizensNomineeActivity, getString(R.string.nid_old_card_error), false)
                return false
            }
        }
        if (GCitizensNomineeInfoUploadRequest.nomineeIdNo.isNullOrEmpty()) {
            if (isGuarantor){
                ToastMessage.show(this@CitizensNomineeActivity, getString(R.string.wrong_guarantor_id_no), false)
            }else{
                ToastMessage.show(this@CitizensNomineeActivity, getString(R.string.wrong_nominee_id_no), false)
            }
            return false
        }
        if (GCitizensNomineeInfoUploadRequest.gender.isNullOrEmpty()) {
            ToastMessage.show(this@CitizensNomineeActivity, getString(R.string.gender_is_required), false)
            return false
        }
        if (GCitizensNomineeInfoUploadRequest.presentAddressEn.isNullOrEmpty()) {
            ToastMessage.show(this@CitizensNomineeActivity, getString(R.string.present_address_is_required), false)
            return false
        }
        if (nomineeAge < 18) {
            if (isGuarantor){
                ToastMessage.show(this@CitizensNomineeActivity, getString(R.string.guarantor_age_must_be_greater), false)
            }else{
                ToastMessage.show(this@CitizensNomineeActivity, getString(R.string.age_must_be_greater), false)
            }
            return false
        }
        // A share of exactly 0.0 is refused here; validateNomPer has already run against the
        // running total.
        if (GCitizensNomineeInfoUploadRequest.sharePercent == 0.0) {
            ToastMessage.show(this@CitizensNomineeActivity, getString(R.string.nominee_percentage_is_required), false)
            return false
        }
        if (!InternalStorage.fileExist(this, "nominee.jpg")) {
            if (isGuarantor){
                ToastMessage.show(this@CitizensNomineeActivity, getString(R.string.add_guarantor_photo), false)
            }else{
                ToastMessage.show(this@CitizensNomineeActivity, getString(R.string.add_nominee_photo), false)
            }
            return false
        }
        if (!InternalStorage.fileExist(this, "nominee_nid_card_front_side.jpg")) {
            if (isGuarantor){
                ToastMessage.show(this@CitizensNomineeActivity, getString(R.string.add_guarantor_photo), false)
            }else{
                ToastMessage.show(this@CitizensNomineeActivity, getString(R.string.add_nominee_nid_front), false)
            }
            return false
        }

        return true
    }




    /**
     * Parses the birth-date field as dd/MM/yyyy and converts Calendar's 0-based month to the
     * 1-based month getAge expects. For example, 15/06/2000 becomes getAge(2000, 6, 15). Text that
     * does not parse throws ParseException to the caller.
     */
    private val nomineeAge: Int
        get() {
            val sdf = SimpleDateFormat("dd/MM/yyyy", Locale("en"))
            sdf.parse(findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth).text.toString())
            val s = findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth).text.toString()
            val dob = SimpleDateFormat("dd/MM/yyyy").parse(s)

            val cal = Calendar.getInstance()
            cal.time = dob
            val age = getAge(
                cal[Calendar.YEAR],
                cal[Calendar.MONTH] + 1,
                cal[Calendar.DAY_OF_MONTH]
            )
            return age.toInt()
        }

    /**
     * Takes a 1-based month. The age is the year difference, reduced by one when today's month
     * and day come before the birth month and day. For example, with 24 years between the birth
     * year and now, 10 March today and 15 June at birth, the result is 23.
     */
    private fun getAge(year: Int, month: Int, day: Int): String {
        val now = Calendar.getInstance()
        val dob = Calendar.getInstance()
        // month is 1-based here, Calendar months are 0-based
        dob[year, month - 1] = day
        var age = now[Calendar.YEAR] - dob[Calendar.YEAR]
        if (now[Calendar.MONTH] < dob[Calendar.MONTH] ||
            (now[Calendar.MONTH] == dob[Calendar.MONTH] && now[Calendar.DAY_OF_MONTH] < dob[Calendar.DAY_OF_MONTH])) {
            age--
        }
        // Returned as text; nomineeAge converts it back to Int.
        return age.toString()
    }

    /**
     * Shows the message as a toast; every option-list listener forwards its errors here.
     */
    override fun didError(message: String?) {
        ToastMessage.show(this@CitizensNomineeActivity, message, false)
    }

    /**
     * DatePicker months are 0-based like Calendar.MONTH, so the value is assigned unchanged. For
     * example, year 1990, month 0 and day 5 become "05/01/1990". The text uses the same pattern
     * that nomineeAge and initiateNomineeSubmit parse.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        val c = Calendar.getInstance()
        c[Calendar.YEAR] = year
        c[Calendar.MONTH] = month
        c[Calendar.DAY_OF_MONTH] = dayOfMonth
        val sdf: DateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
        val dateString = DateFormat.getDateInstance(DateFormat.SHORT).format(c.time)

        findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth).setText(
            sdf.format(c.time)
        )
    }

    /**
     * Reloads both captured images each time the screen returns to the front. Skipping the memory
     * cache makes a new capture saved at the same path show its new content. Load failures are
     * ignored.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (appData.nomineePhotoFilePath.length > 0) {
                Picasso.get().load(File(appData.nomineePhotoFilePath))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(findViewById<ImageView>(R.id.imageViewNomineePhoto))
            }
        }
        catch (e: Exception){}

        try {
            if (appData.nomineeNidCardFrontSideFilePath.length > 0) {
                Picasso.get().load(File(appData.nomineeNidCardFrontSideFilePath))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(findViewById<ImageView>(R.id.imageViewNIDCardFrontSide))

            }
        }
        catch (e: Exception){}

    }



    /**
     * Copies the form into the shared GCitizensNomineeInfoUploadRequest, then validates and
     * uploads. A nomineeNo above 4 ends the screen instead. Any exception while copying is
     * printed, shows the required-fields message and stops the submit before validation.
     */
    private fun initiateNomineeSubmit(multiNominee: Boolean) {
        // The cap is reached when nomineeNo, advanced after each successful upload, passes 4; the
        // screen then closes without a submit.
        if (AppConfigs.nomineeNo > 4) {
            Toast.makeText(
                applicationContext,
                getString(R.string.maximum_nominee_cannot_add) + "4",
                Toast.LENGTH_LONG
            ).show()
            finish()
        } else {
            try {
                val gCitizensNomineeInfoUploadRequest: CitizensNomineeInfoRequest = GCitizensNomineeInfoUploadRequest
                // The submit button passes false and the submit-more button passes true, so only
                // the submit button marks the nominee as the last one.
                gCitizensNomineeInfoUploadRequest.setIsLastNominee(!multiNominee)
                gCitizensNomineeInfoUploadRequest.nomineeName =
                    findViewById<TextInputEditText>(R.id.textInputEditTextNomineeName).text.toString()

                // Only a date strictly before now is written, reformatted as "d MMM yyyy"; for
                // example 05/01/1990 is stored as "5 Jan 1990". A future date shows a toast and
                // leaves birthdate as it was. Text that does not parse throws into the catch
                // below.
                val dob = SimpleDateFormat("dd/MM/yyyy", Locale("en"))
                    .parse(findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth).text.toString())
                val formatter = SimpleDateFormat("d MMM yyyy", Locale("en"))

                if (Date().before(dob)) {
                    Toast.makeText(this, "Please do not provide future date as birth date.", Toast.LENGTH_LONG).show();
                } else if (Date().after(dob)) {
                    val dobInString = formatter.format(dob)
                    gCitizensNomineeInfoUploadRequest.birthdate = dobInString
                }



                // For the bank names in this list, all four parent-name fields are sent as "NA".
                // For any other name, the English parent names come from the form and the Bengali
                // ones are sent as "N/A".
                if (getString(R.string.verifid_bank_name) == "DBL" || getString(R.string.verifid_bank_name) == "BDFIN" || getString(R.string.verifid_bank_name) == "SEBL" || getString(R.string.verifid_bank_name) == "CitizensBank" || getString(R.string.verifid_bank_name) == "NRBC" || getString(R.string.verifid_bank_name) == "FSIBL" || getString(R.string.verifid_bank_name) == "UBL"
                    || getString(R.string.verifid_bank_name) == "NBP" || getString(R.string.verifid_bank_name)== "SFIL" || getString(R.string.verifid_bank_name) == "RAKUB" || getString(R.string.verifid_bank_name) == "LankaBangla"){
                    gCitizensNomineeInfoUploadRequest.motherNameEn = "NA"
                    gCitizensNomineeInfoUploadRequest.motherNameBn = "NA"
                    gCitizensNomineeInfoUploadRequest.fatherNameEn = "NA"
                    gCitizensNomineeInfoUploadRequest.fatherNameBn = "NA"
                }else{
                    gCitizensNomineeInfoUploadRequest.motherNameEn = findViewById<TextInputEditText>(R.id.textInputEditTextNomineeMotherNameEn).getText().toString()
                    gCitizensNomineeInfoUploadRequest.motherNameBn = "N/A"

                    gCitizensNomineeInfoUploadRequest.fatherNameEn = findViewById<TextInputEditText>(R.id.textInputEditTextNomineeFatherNameEn).getText().toString()
                    gCitizensNomineeInfoUploadRequest.fatherNameBn = "N/A"
                }

                // The ID-type placeholder has id "", so toInt() throws NumberFormatException and
                // the catch reports a missing required field.
                val value: Int = (findViewById<Spinner>(R.id.spinnerIdNoType).selectedItem as NomineeIdType).id!!.toInt()
                gCitizensNomineeInfoUploadRequest.nomineeIdType = value


                gCitizensNomineeInfoUploadRequest.gender =
                    (findViewById<Spinner>(R.id.spinnerGenderNominee).selectedItem as Gender).id.toString()

                // Stores the selected item's toString(), which isValidateNomineeInfo compares with
                // R.string.selected_item.
                gCitizensNomineeInfoUploadRequest.relation =
                    (findViewById<Spinner>(R.id.spinnerRelationshipNominee).selectedItem as Relationship).toString()

                // An address shorter than 11 characters after trimming raises a toast and stops
                // the submit.
                if (findViewById<TextInputEditText>(R.id.textInputEditTextAddress).getText().toString().trim().length < 11) {
                    Toast.makeText(
                        this,
                        getString(R.string.provide_address_in_nominee),
                        Toast.LENGTH_LONG
                    ).show()
                    return
                } else {
                    // The untrimmed text is stored, while the 11-character minimum above counts
                    // the trimmed text.
                    gCitizensNomineeInfoUploadRequest.presentAddressEn =
                        findViewById<TextInputEditText>(R.id.textInputEditTextAddress).getText().toString()
                }

                // An empty or non-numeric share throws NumberFormatException here, which the catch
                // reports as a missing required field.
                val crntNomPer: Double =
                    findViewById<TextInputEditText>(R.id.textInputEditTextSharePercentage).getText().toString().toDouble()
                // sharePercent is only assigned when validateNomPer accepts the value. Otherwise
                // the submit stops.
                if (validateNomPer(crntNomPer, multiNominee)) {
                    gCitizensNomineeInfoUploadRequest.sharePercent =
                        findViewById<TextInputEditText>(R.id.textInputEditTextSharePercentage).getText().toString().toDouble()
                } else {
                    return
                }

                // The ID is compared below with the IDs that addNominee stored after earlier
                // successful uploads, so the same number cannot be used for two nominees.
                gCitizensNomineeInfoUploadRequest.nomineeIdNo=
                    findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).getText().toString()

                // NomineeIdNo Duplicate Checker
                if (AppConfigs.nomineeIdNoArray.contains(gCitizensNomineeInfoUploadRequest.nomineeIdNo)) {
                    Toast.makeText(
                        applicationContext,
                        getString(R.string.duplicate_nom_id),
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }


                // The religion placeholder has id "", so toInt() throws and the submit stops in
                // the catch.
                gCitizensNomineeInfoUploadRequest.religion =
                    (findViewById<Spinner>(R.id.spinnerReligionNominee).selectedItem as Religion).id!!.toInt()

                // Division, district and thana placeholders have id 0, so an unchosen address
                // still passes these lines; the !! throws only for a missing id.
                gCitizensNomineeInfoUploadRequest.division =
                    (findViewById<Spinner>(R.id.spinnerNomineeDivision).selectedItem as Division).id!!

                gCitizensNomineeInfoUploadRequest.district =
                    (findViewById<Spinner>(R.id.spinnerNomineeDistrict).selectedItem as District).id!!

                gCitizensNomineeInfoUploadRequest.thana =
                    (findViewById<Spinner>(R.id.spinnerNomineeThana).selectedItem as Thana).id!!

                // The request carries its place in the nominee sequence, taken from the same
                // counter that the cap and the ID slots use.
                gCitizensNomineeInfoUploadRequest.nomineeNo = AppConfigs.nomineeNo

            }
            catch (e: Exception){

                // Any failure while copying the form ends the submit here with one general
                // required-fields message.
                e.printStackTrace()
                ToastMessage.show(this@CitizensNomineeActivity, getString(R.string.required_field_text), false)
                return
            }

            // Validation runs only after every field was copied without error, and the progress
            // dialog is shown just before the upload.
            if (isValidateNomineeInfo()) {
                showProgressBar(this, getString(R.string.upload_wating_msg))


                addNominee(multiNominee)
            }
        }


    }

    /**
     * Checks one share against the running total in AppConfigs.nomTtlPer. With an existing total
     * of 60: in multi mode a share of 100 is refused, as is any share above 100. A share of 50
     * gives 110 and is refused. As the last nominee, with a total of 30, a share of 50 gives 80
     * and is refused, while 70 gives exactly 100 and is accepted.
     */
    private fun validateNomPer(crntNomPer: Double, multiNominee: Boolean): Boolean {

        // Validate for multiple nominee and 100% share percentage
        if (multiNominee && crntNomPer == 100.0) {
            Toast.makeText(
                applicationContext,
                getString(R.string.in_case_of_multiple_nominee),
                Toast.LENGTH_LONG
            ).show()
            return false
        }

        // Validate for share Percentage
        if (crntNomPer > 100) {
            Toast.makeText(
                applicationContext,
                getString(R.string.nominee_share_percentage_could_not_be_more_than_100),
                Toast.LENGTH_LONG
            ).show()
            return false
        } else if (AppConfigs.nomTtlPer + crntNomPer > 100) {
            // The toast ends with the total already given, so with 60 recorded the user sees 60.0
            // appended.
            Toast.makeText(
                applicationContext,
                getString(R.string.nominee_share_percentage_could_not_be_more_than_100_and_you_already_given) + AppConfigs.nomTtlPer,
                Toast.LENGTH_LONG
            ).show()
            return false
        } else if (!multiNominee && AppConfigs.nomTtlPer + crntNomPer < 100) {
            // This rule applies only to the last nominee; in multi mode a total below 100 is
            // allowed, and addNominee keeps the form open for the next one.
            Toast.makeText(
                applicationContext,
                getString(R.string.nominee_share_percentage_could_not_be_less_than_100_and_you_already_given),
                Toast.LENGTH_LONG
            ).show()
            return false
        }

        return true
    }

    /**
     * Request codes: IMAGE_PICK_CODE links pickImageFromGallery to onActivityResult, and
     * PERMISSION_CODE tags the storage permission request made in addPhoto.
     */
    companion object {
        //image pick code
        const val IMAGE_PICK_CODE = 1000

        //Permission code
        const val PERMISSION_CODE = 1001
    }
}
