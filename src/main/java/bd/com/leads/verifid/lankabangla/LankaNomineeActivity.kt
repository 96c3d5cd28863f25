/*
 * Collects one nominee per pass, or a guarantor when SchemeTypeFlags.isLoanProduct() is true,
 * copies the form into the shared gNomineeInfoUploadRequest, validates it and uploads it through
 * KycAccountManager. onCreate picks the layout and restores any earlier nominee photo into the
 * private file nominee.jpg. It also wires the spinner cascades (division to district to thana,
 * relation to gender, ID type to ID field length) and starts the option-list fetches. Their
 * listeners fill each spinner with a leading placeholder entry. A submit runs
 * initiateNomineeSubmit, then isValidateNomineeInfo, then addNominee. A successful upload updates
 * the share total, nominee counter and ID list held in AppConfigs, plus the nomineeList text, and
 * the activity finishes once the recorded shares reach exactly 100; otherwise the form is cleared
 * for the next nominee.
 */
package bd.com.leads.verifid.lankabangla

import android.Manifest
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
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
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import bd.com.leads.verifid.DatePickerFragment
import bd.com.leads.verifid.NomineeCaptureActivity
import bd.com.leads.verifid.R
import bd.com.leads.verifid.appData
import bd.com.leads.verifid.gEKYCInfo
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
 * onDateSet receives dates from the picker opened by the birth date field's end icon, and didError
 * is the shared error sink for every option-list listener below.
 */
class LankaNomineeActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener, OnErrorListener {
    /**
     * Set once in onCreate. It selects the layout and chooses between guarantor and nominee
     * wording in most validation toasts.
     */
    private var isGuarantor = false
    /**
     * Created in onCreate and replaced by showProgressBar before each upload. Every upload
     * callback path dismisses it.
     */
    private lateinit var progressBar: ProgressDialog
    /**
     * Mirrors the LengthFilter the ID type spinner applies to the ID field; starts at 10 before
     * any type is chosen.
     */
    private var nomineeIdLength = 10
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loan products get the guarantor layout. Both layouts must contain every view id looked
        // up below, because each lookup is cast without a null check.
        if (SchemeTypeFlags.isLoanProduct()) {
            setContentView(R.layout.activity_guarantor)
            isGuarantor = true
        }else{
            setContentView(R.layout.activity_nominee)
            isGuarantor = false
        }

        progressBar = ProgressDialog(this)
        // Starts with no nominee.jpg, so the file exists only if it is restored just below or
        // supplied by the gallery or camera during this session. isValidateNomineeInfo refuses to
        // submit without it.
        InternalStorage.deleteFile(this,"nominee.jpg")
        // Any exception in this block is printed and skipped, for example indexing an empty
        // customerNominee or a failed decode. In that case the form opens without a photo.
        try { if(gEKYCInfo.customerNominee[0].nomineePhoto.isNotEmpty()) {
            // The stored photo is Base64 text. The decoded bitmap is both shown and written to
            // nominee.jpg, so the photo check passes without picking the image again.
            val imageBytes =
                Base64.decode(gEKYCInfo.customerNominee[0].nomineePhoto, Base64.DEFAULT)
            val decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            (findViewById<View>(R.id.imageViewNomineePhoto) as ImageView).setImageBitmap(decodedImage)
            InternalStorage.saveImageFromBitmap(this, decodedImage, "nominee.jpg")
        } } catch (ex: Exception) { ex.printStackTrace() }
        // Starts the location cascade. Once divisionListener sets its adapter, the selection of
        // the placeholder triggers the division listener below, which asks for districts of
        // placeholder id 0.
        OptionListManager(this).fetchDivisions(divisionListener)
        // Both photo targets delete signature.jpg, not nominee.jpg, and then go through the
        // permission check in addPhoto before the gallery opens.
        findViewById<View>(R.id.addNomineePhoto).setOnClickListener { InternalStorage.deleteFile(this,"signature.jpg")
            addPhoto() }
        findViewById<View>(R.id.imageViewNomineeTouch).setOnClickListener { InternalStorage.deleteFile(this,"signature.jpg")
            addPhoto() }
        (findViewById<View>(R.id.spinnerNomineeDivision) as Spinner).setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                // Runs for every selection, the placeholder included, and fetches districts for
                // the chosen Division id. The !! throws if that id is null. districtListener
                // replaces the district adapter, which in turn refreshes the thanas.
                OptionListManager(this@LankaNomineeActivity).fetchDistricts(((findViewById<View>(R.id.spinnerNomineeDivision) as Spinner).selectedItem as Division).id!!,districtListener)
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        })
        (findViewById<View>(R.id.spinnerNomineeDistrict) as Spinner).setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                // Same chain one level down. Each district selection, including placeholder id 0,
                // reloads the thana spinner through thanaListener.
                OptionListManager(this@LankaNomineeActivity).fetchThanas(((findViewById<View>(R.id.spinnerNomineeDistrict) as Spinner).selectedItem as District).id!!,thanaListener)
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        })
        (findViewById<View>(R.id.spinnerRelationshipNominee) as Spinner).setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                // The relation's display text is mapped through NomineeRelations.fromRelation. An
                // unmatched text gives null, and the !! then throws into the catch, so the gender
                // spinner is left untouched.
                val relation = (findViewById<View>(R.id.spinnerRelationshipNominee) as Spinner).selectedItem.toString()
                try {
                    val nomineeRelation = NomineeRelations.fromRelation(relation)!!
                    // The relation's gender value is used directly as a gender spinner position.
                    // The spinner stays editable only when that value equals SELECT_ANY's. For
                    // example, a relation whose gender is 1 moves the spinner to position 1 and
                    // locks it.
                    val nomineeGender = nomineeRelation.gender
                    (findViewById<View>(R.id.spinnerGenderNominee) as Spinner).setSelection(nomineeGender)
                        (findViewById<View>(R.id.spinnerGenderNominee) as Spinner).isEnabled = nomineeGender == NomineeRelations.SELECT_ANY.gender
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        })
        (findViewById<View>(R.id.outlinedTextFieldDateOfBirth) as TextInputLayout).setEndIconOnClickListener { DatePickerFragment().show(supportFragmentManager, "date picker") }
        (findViewById<View>(R.id.spinnerIdNoType) as Spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // These cases use adapter positions, not ID type ids, so they depend on the order
                // of the fetched list after the placeholder that nomineeIdTypeListener puts at
                // position 0. Position 0 leaves the field as it is. For example, position 2 caps
                // input at 17 characters with a numeric keyboard.
                when (position) {
                    0 -> {}
                    1 -> {
                        nomineeIdLength = 10
                        (findViewById<View>(R.id.textInputEditTextNIDorBCNo) as TextInputEditText).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
                        (findViewById<View>(R.id.textInputEditTextNIDorBCNo) as TextInputEditText).inputType = InputType.TYPE_CLASS_NUMBER
                    }
                    2 -> {
                        nomineeIdLength = 17
                        (findViewById<View>(R.id.textInputEditTextNIDorBCNo) as TextInputEditText).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(17))
                        (findViewById<View>(R.id.textInputEditTextNIDorBCNo) as TextInputEditText).inputType = InputType.TYPE_CLASS_NUMBER
                    }
                    3 -> {
                        nomineeIdLength = 17
                        (findViewById<View>(R.id.textInputEditTextNIDorBCNo) as TextInputEditText).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(17))
                        (findViewById<View>(R.id.textInputEditTextNIDorBCNo) as TextInputEditText).inputType = InputType.TYPE_CLASS_NUMBER
                    }
                    4 -> {
                        nomineeIdLength = 10
                        (findViewById<View>(R.id.textInputEditTextNIDorBCNo) as TextInputEditText).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
                        (findViewById<View>(R.id.textInputEditTextNIDorBCNo) as TextInputEditText).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                    }
                    5 -> {
                        nomineeIdLength = 15
                        (findViewById<View>(R.id.textInputEditTextNIDorBCNo) as TextInputEditText).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))
                        (findViewById<View>(R.id.textInputEditTextNIDorBCNo) as TextInputEditText).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        // initiateNomineeSubmit and getNomineeAge both parse this field with the pattern
        // dd/MM/yyyy, the same pattern onDateSet writes.
        val nomineeDateOfBirth = findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth)
        DateEditMask(nomineeDateOfBirth)
        // Each listener prepends a placeholder entry. Gender, relationship and ID type then
        // reselect the value already held in gNomineeInfoUploadRequest, while religion always
        // starts on the placeholder.
        OptionListManager(this).fetchGenders(genderListener)
        OptionListManager(this).fetchRelationships(relationshipListener)
        OptionListManager(this).fetchReligions(religionListener)
        OptionListManager(this).fetchIdType(nomineeIdTypeListener)
        // Runs before the fetches above report back, so it restores only the text fields; spinner
        // values are restored by the listeners when their lists arrive.
        autoFillInfo()
        (findViewById<View>(R.id.buttonNomineeInfoSubmit) as ImageButton).setOnClickListener { initiateNomineeSubmit(false) }
        (findViewById<View>(R.id.buttonNomineeInfoSubmitMore) as ImageButton).setOnClickListener { initiateNomineeSubmit(true) }
        (findViewById<ImageView>(R.id.imageViewNomineeCamera) as ImageView).setOnClickListener {
            // The camera path discards the current nominee.jpg before capture. onResume then shows
            // whatever file appData.nomineePhotoFilePath names.
            InternalStorage.deleteFile(this,"nominee.jpg")
            startActivity(Intent(this, NomineeCaptureActivity::class.java)) }
    }

    /**
     * Copies non-empty values from the shared request back into the form, so values copied in an
     * earlier submit are still visible when the form reopens. Null or empty values leave the field
     * as it is, and any exception is swallowed.
     */
    private fun autoFillInfo() {
        try {
            if (!gNomineeInfoUploadRequest.nomineeName.isNullOrEmpty()) {
                (findViewById<View>(R.id.textInputEditTextNomineeName) as TextInputEditText).setText(gNomineeInfoUploadRequest.nomineeName)
            }
            if (!gNomineeInfoUploadRequest.birthdate.isNullOrEmpty()) {
                (findViewById<View>(R.id.textInputEditTextDateOfBirth) as TextInputEditText).setText(gNomineeInfoUploadRequest.birthdate)
            }
            if (!gNomineeInfoUploadRequest.nomineeIdNo.isNullOrEmpty()) {
                (findViewById<View>(R.id.textInputEditTextNIDorBCNo) as TextInputEditText).setText(gNomineeInfoUploadRequest.nomineeIdNo)
            }
            if (!gNomineeInfoUploadRequest.presentAddressEn.isNullOrEmpty()) {
                (findViewById<View>(R.id.textInputEditTextAddress) as TextInputEditText).setText(gNomineeInfoUploadRequest.presentAddressEn)
            }
            if (gNomineeInfoUploadRequest.nomineeIdNo.isNullOrEmpty()) {
                (findViewById<View>(R.id.textInputEditTextNIDorBCNo) as TextInputEditText).setText(gNomineeInfoUploadRequest.nomineeIdNo)
            }
            if (gNomineeInfoUploadRequest.presentAddressEn.isNullOrEmpty() && gNomineeInfoUploadRequest.presentAddressEn.length != 11) {
                (findViewById<View>(R.id.textInputEditTextAddress) as TextInputEditText).setText(gNomineeInfoUploadRequest.presentAddressEn)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Position 0 is always a placeholder with id "" and the select_here text, followed by the
     * fetched entries. A null list leaves the spinner unchanged, and apiStatus is not inspected.
     */
    private val relationshipListener = object : OnFetchDataListener<List<Relationship>> {
        override fun onFetchData(list: List<Relationship>?, apiStatus: APIStatus, message: String?) {
            if (list != null) {
                val relationship = Relationship()
                relationship.id = ""
                relationship.name = getString(R.string.select_here)
                val relationships = ArrayList<Relationship>()
                relationships.add(relationship)
                relationships.addAll(list)
                val adapter = ArrayAdapter<Relationship>(this@LankaNomineeActivity, android.R.layout.simple_spinner_dropdown_item, relationships)
                (findViewById<View>(R.id.spinnerRelationshipNominee) as Spinner).setAdapter(adapter)
                // Restores the previously copied relation text, which initiateNomineeSubmit took
                // from the Relationship's toString.
                SetSelectedSpinner.selectValueStringRelation(findViewById<View>(R.id.spinnerRelationshipNominee) as Spinner, gNomineeInfoUploadRequest.relation)
            }
        }

        override fun didError(message: String?) {
            this@LankaNomineeActivity.didError(message)
        }
    }
    /**
     * The placeholder id "" cannot be converted by toInt in initiateNomineeSubmit. Leaving this
     * spinner on the placeholder therefore throws there and shows the required-field message.
     */
    private val nomineeIdTypeListener: OnFetchDataListener<List<NomineeIdType>> = object : OnFetchDataListener<List<NomineeIdType>> {
        override fun onFetchData(list: List<NomineeIdType>?, apiStatus: APIStatus, message: String?) {
            if (list != null) {
                val idType = NomineeIdType()
                idType.id = ""
                idType.name = getString(R.string.select_here)
                val idTypes = ArrayList<NomineeIdType>()
                idTypes.add(idType)
                idTypes.addAll(list)
                val adapter = ArrayAdapter<NomineeIdType>(this@LankaNomineeActivity, android.R.layout.simple_spinner_dropdown_item, idTypes)
                (findViewById<View>(R.id.spinnerIdNoType) as Spinner).setAdapter(adapter)
                // Restores the selection from the integer nomineeIdType stored by an earlier
                // submit.
                SetSelectedSpinner.selectValue(findViewById<View>(R.id.spinnerIdNoType) as Spinner, gNomineeInfoUploadRequest.nomineeIdType)
            }
        }

        override fun didError(message: String?) {
            this@LankaNomineeActivity.didError(message)
        }
    }
    /**
     * No reselection here. The placeholder id "" also fails toInt in initiateNomineeSubmit, so a
     * religion must always be picked.
     */
    private val religionListener = object : OnFetchDataListener<List<Religion>> {
        override fun onFetchData(list: List<Religion>?, apiStatus: APIStatus, message: String?) {
            if (list != null) {
                val religionType = Religion()
                religionType.id = ""
                religionType.name = getString(R.string.select_here)
                val religionTypes = ArrayList<Religion>()
                religionTypes.add(religionType)
                religionTypes.addAll(list)
                val adapter = ArrayAdapter<Religion>(this@LankaNomineeActivity, android.R.layout.simple_spinner_dropdown_item, religionTypes)
                (findViewById<View>(R.id.spinnerReligionNominee) as Spinner).setAdapter(adapter)
            }
        }

        override fun didError(message: String?) {
           this@LankaNomineeActivity.didError(message)
        }
    }

    /**
     * With the placeholder selected, gender is copied as "" and isValidateNomineeInfo stops on
     * gender_is_required.
     */
    private val genderListener = object : OnFetchDataListener<List<Gender>> {
        override fun onFetchData(list: List<Gender>?, apiStatus: APIStatus, message: String?) {
            if (list != null) {
                val gender = Gender()
                gender.id = ""
                gender.name = getString(R.string.select_here)
                val genders = ArrayList<Gender>()
                genders.add(gender)
                genders.addAll(list)
                val adapter = ArrayAdapter(this@LankaNomineeActivity, android.R.layout.simple_spinner_dropdown_item, genders)
                (findViewById<View>(R.id.spinnerGenderNominee) as Spinner).setAdapter(adapter)
                SetSelectedSpinner.selectValueStringGender((findViewById<View>(R.id.spinnerGenderNominee) as Spinner),gNomineeInfoUploadRequest.gender)

            }
        }

        override fun didError(message: String?) {
           this@LankaNomineeActivity.didError(message)
        }
    }
    /**
     * Location placeholders use id 0 instead of "", and 0 passes the !! checks in
     * initiateNomineeSubmit, so an unchosen division is stored as 0.
     */
    private val divisionListener: OnFetchDataListener<List<Division>> = object : OnFetchDataListener<List<Division>> {
        override fun onFetchData(list: List<Division>?, apiStatus: APIStatus, message: String?) {
            if (list != null) {
                val division = Division()
                division.id = 0
                division.name = getString(R.string.select_here)
                val divisions = ArrayList<Division>()
                divisions.add(division)
                divisions.addAll(list)
                val adapter = ArrayAdapter<Division>(this@LankaNomineeActivity, android.R.layout.simple_spinner_dropdown_item, divisions)
                (findViewById<View>(R.id.spinnerNomineeDivision) as Spinner).setAdapter(adapter)
            }
        }

        override fun didError(message: String?) {
            this@LankaNomineeActivity.didError(message)
        }
    }
    /**
     * Every new district list resets the district spinner to its placeholder, which reloads the
     * thanas for id 0.
     */
    private val districtListener: OnFetchDataListener<List<District>> = object : OnFetchDataListener<List<District>> {
        override fun onFetchData(list: List<District>?, apiStatus: APIStatus, message: String?) {
            if (list != null) {

                val district = District()
                district.id = 0
                district.name = getString(R.string.select_here)
                val districts = ArrayList<District>()
                districts.add(district)
                districts.addAll(list)
                val adapter = ArrayAdapter<District>(this@LankaNomineeActivity, android.R.layout.simple_spinner_dropdown_item, districts)
                (findViewById<View>(R.id.spinnerNomineeDistrict) as Spinner).setAdapter(adapter)
            }
        }

        override fun didError(message: String?) {
            this@LankaNomineeActivity.didError(message)
        }
    }
    /**
     * Thanas are the last level of the cascade; nothing here triggers another fetch.
     */
    private val thanaListener: OnFetchDataListener<List<Thana>> = object : OnFetchDataListener<List<Thana>> {
        override fun onFetchData(list: List<Thana>?, apiStatus: APIStatus, message: String?) {
            if (list != null) {
                val thana = Thana()
                thana.id = 0
                thana.name = getString(R.string.select_here)
                val thanas = ArrayList<Thana>()
                thanas.add(thana)
                thanas.addAll(list)
                val adapter = ArrayAdapter<Thana>(this@LankaNomineeActivity, android.R.layout.simple_spinner_dropdown_item, thanas)
                (findViewById<View>(R.id.spinnerNomineeThana) as Spinner).setAdapter(adapter)
            }
        }

        override fun didError(message: String?) {
            this@LankaNomineeActivity.didError(message)
        }
    }


    /**
     * Android 13 and later ask for READ_MEDIA_IMAGES; older versions ask for
     * READ_EXTERNAL_STORAGE. When the permission is missing, the request goes out with
     * PERMISSION_CODE and onRequestPermissionsResult opens the gallery if it is granted.
     */
    private fun addPhoto() {
        //check runtime permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED) {
                //permission denied
                val permissions = arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
                //show popup to request runtime permission
                requestPermissions(permissions, PERMISSION_CODE)
            } else {
                //permission already granted
                pickImageFromGallery()
            }
        } else {
            //system OS is below Android 13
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
    }

    /**
     * Uploads the already validated shared request. The callback changes the running nominee
     * totals only when the server answers OK.
     */
    private fun addNominee(multiNominee: Boolean) {
        progressBar!!.show()
        // trackingStatus is set before the upload and stays set whatever the outcome.
        gEKYCInfo.trackingStatus = RequestType.CUST_PHOTO_UPLOAD.code
        KycAccountManager(this).uploadNomineeInfo(verifyMobileNoRequest.accessToken, gNomineeInfoUploadRequest,object: OnFetchDataListener<NomineeInfoUploadRequest> {
            override fun onFetchData(data: NomineeInfoUploadRequest?, apiStatus: APIStatus, message: String?) {
                if (apiStatus == APIStatus.OK) {
                    progressBar!!.dismiss()
                    // Worked case: the first nominee with 60 gives a total of 60, so the counter
                    // goes from 1 to 2, "Name 60.0 \n" is appended and the form is cleared. A
                    // second nominee with 40 brings the total to exactly 100.0, which finishes the
                    // activity.
                    AppConfigs.nomTtlPer += gNomineeInfoUploadRequest.sharePercent
                    // The 1-based nominee counter becomes a 0-based slot. nomineeIdNoArray is what
                    // initiateNomineeSubmit checks for duplicate IDs.
                    AppConfigs.nomineeIdNoArray[AppConfigs.nomineeNo-1]=gNomineeInfoUploadRequest.nomineeIdNo
                    if (AppConfigs.nomTtlPer == 100.0) {
                        // The flag is passed to updateProgress before it is set to true, so the
                        // call sees the previous value.
                        UpdateProgressObject.updateProgress(StepFlags.nomineeFlag, ProgressWeights.ADD_NOMINEE.weight)
                        StepFlags.nomineeFlag = true
                        AppConfigs.nomineeNo++
                        nomineeList += gNomineeInfoUploadRequest.nomineeName + " " + gNomineeInfoUploadRequest.sharePercent
                        Toast.makeText(applicationContext, getString(R.string.nominee_info_uploaded), Toast.LENGTH_LONG).show()
                        finish()
                    } else {
                        AppConfigs.nomineeNo++
                        nomineeList += gNomineeInfoUploadRequest.nomineeName + " " + gNomineeInfoUploadRequest.sharePercent + " \n"
                        Toast.makeText(applicationContext, getString(R.string.nominee_info_uploaded), Toast.LENGTH_LONG).show()
                        clearUI()
                    }
                } else {
                    // On a non-OK status the counters and totals are untouched, and the same form
                    // can be submitted again.
                    progressBar!!.dismiss()

                    ToastMessage.show(this@LankaNomineeActivity, message, false)
                }
            }

            // A transport error is handled like a non-OK status: the dialog is dismissed, the
            // error is logged if present and shown as a toast.
            override fun didError(error: String?) {
                progressBar!!.dismiss()
                if (error != null) Log.e("ERROR", error)
                ToastMessage.show(this@LankaNomineeActivity, error, false)
            }
        })
    }

    /**
     * Resets the form for the next nominee. Text fields are emptied and every spinner returns to
     * its placeholder at position 0. gNomineeInfoUploadRequest itself is not reset; the next
     * submit overwrites its fields.
     */
    private fun clearUI() {
        (findViewById<View>(R.id.textInputEditTextNomineeName) as TextInputEditText).setText("")
        (findViewById<View>(R.id.textInputEditTextNIDorBCNo) as TextInputEditText).setText("")
        (findViewById<View>(R.id.textInputEditTextNomineeMotherNameEn) as TextInputEditText).setText("")
        (findViewById<View>(R.id.textInputEditTextNomineeFatherNameEn) as TextInputEditText).setText("")
        (findViewById<View>(R.id.textInputEditTextAddress) as TextInputEditText).setText("")
        (findViewById<View>(R.id.textInputEditTextSharePercentage) as TextInputEditText).setText("")
        (findViewById<ImageView>(R.id.imageViewNomineePhoto) as ImageView).setImageBitmap(null)
        (findViewById<View>(R.id.textInputEditTextDateOfBirth) as TextInputEditText).setText("")
        (findViewById<View>(R.id.spinnerRelationshipNominee) as Spinner).setSelection(0)
        (findViewById<View>(R.id.spinnerIdNoType) as Spinner).setSelection(0)
        (findViewById<View>(R.id.spinnerGenderNominee) as Spinner).setSelection(0)
        (findViewById<View>(R.id.spinnerReligionNominee) as Spinner).setSelection(0)
        (findViewById<View>(R.id.spinnerNomineeDivision) as Spinner).setSelection(0)
        (findViewById<View>(R.id.spinnerNomineeDistrict) as Spinner).setSelection(0)
        (findViewById<View>(R.id.spinnerNomineeThana) as Spinner).setSelection(0)
        (findViewById<View>(R.id.FrameVisibleId) as FrameLayout).visibility = View.GONE
        // Deleting the photo file means the next nominee must supply a photo before validation
        // passes.
        InternalStorage.deleteFile(this,"nominee.jpg")


    }

    /**
     * The result arrives in onActivityResult under IMAGE_PICK_CODE.
     */
    private fun pickImageFromGallery() {
        //Intent to pick image
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, IMAGE_PICK_CODE)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a grant of the first requested permission continues to the gallery; a denial ends
        // the flow silently.
        if (requestCode == PERMISSION_CODE && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            pickImageFromGallery()
        }
    }


    //handle result of picked image
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or another request code leaves the current photo and nominee.jpg as
        // they were.
        if (resultCode == RESULT_OK && requestCode == IMAGE_PICK_CODE) {
            (findViewById<View>(R.id.imageViewNomineePhoto) as ImageView).setImageURI(data?.data)
            if (data != null) {
                val data = data.data
                if (data != null) {
                    try {
                        InternalStorage.deleteFile(this,"nominee.jpg")
                    } catch (e: Exception) {
                    }
                    // The picked content replaces nominee.jpg, which satisfies the photo check in
                    // isValidateNomineeInfo. isNomPhotoExist is cleared to mark that the photo now
                    // comes from this pick.
                    InternalStorage.saveImage(this, data, "nominee.jpg")
                    gNomineeInfoUploadRequest.isNomPhotoExist = false
                }
            }
        }
    }

    /**
     * Puts the message on the field, focuses it and asks for the soft keyboard.
     */
    private fun setError(view: EditText, message: String) {
        view.error = message
        view.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
    /**
     * Request codes that tell the permission callback and the gallery result apart from other
     * requests.
     */
    companion object {
        const val IMAGE_PICK_CODE = 1000
        const val PERMISSION_CODE = 1001
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one toast. Most values come
     * from the request filled by initiateNomineeSubmit. The ID length is read from the field
     * itself, and the age is read from the birth date field.
     */
    private fun isValidateNomineeInfo(): Boolean {

        if (gNomineeInfoUploadRequest.nomineeName .isNullOrEmpty()) {
            if (isGuarantor)ToastMessage.show(this, getString(R.string.guarantor_name_is_required), false)
            else ToastMessage.show(this, getString(R.string.nominee_name_is_required), false)
            return false
        }
        else if (gNomineeInfoUploadRequest.birthdate.isNullOrEmpty()) {
            if (isGuarantor)ToastMessage.show(this, getString(R.string.guarantor_dob_is_required), false)
            else ToastMessage.show(this, getString(R.string.nominee_dob_is_required), false)
            return false
        }
        else if (gNomineeInfoUploadRequest.relation == getString(R.string.selected_item)) {
            if (isGuarantor)ToastMessage.show(this, getString(R.string.guarantor_relation_is_required), false)
            else ToastMessage.show(this, getString(R.string.guarantor_relation_is_required), false)

            return false
        }
        else if (gNomineeInfoUploadRequest.nomineeIdType == 0) {
            ToastMessage.show(this, getString(R.string.nominee_id_type_is_required), false)
                        return false
                    }
        // These exact-length rules follow the ID type id, not the spinner position. Type id 1
        // needs exactly 10 characters and type id 2 exactly 17; a 13-character entry under type id
        // 2 fails here.
        if(gNomineeInfoUploadRequest.nomineeIdType==1){
            if((findViewById<View>(R.id.textInputEditTextNIDorBCNo) as TextInputEditText).text?.length!=10){
                ToastMessage.show(this, getString(R.string.nid_smar_card_error), false)
                return false
            }}
        //if provided id is old card and is not 17 digits
        if(gNomineeInfoUploadRequest.nomineeIdType==2){
            if((findViewById<View>(R.id.textInputEditTextNIDorBCNo) as TextInputEditText).text?.length!=17){
                ToastMessage.show(this, getString(R.string.nid_old_card_error), false)
                return false
            }}

        if (gNomineeInfoUploadRequest.nomineeIdNo.isNullOrEmpty()) {
            if (isGuarantor)ToastMessage.show(this, getString(R.string.wrong_guarantor_id_no), false)
            else ToastMessage.show(this, getString(R.string.wrong_nominee_id_no), false)

            return false
        }
        else if (gNomineeInfoUploadRequest.gender.isNullOrEmpty()) {
            ToastMessage.show(this, getString(R.string.gender_is_required), false)
            return false
        }
        else if (gNomineeInfoUploadRequest.presentAddressEn.isNullOrEmpty()) {
            ToastMessage.show(this, getString(R.string.present_address_is_required), false)
            return false
        }
        else if (getNomineeAge() < 18) {
            if (isGuarantor)ToastMessage.show(this, getString(R.string.guarantor_age_must_be_greater), false)
            else ToastMessage.show(this, getString(R.string.age_must_be_greater), false)
            return false
        }
        else if (gNomineeInfoUploadRequest.sharePercent == 0.0) {
            ToastMessage.show(this, getString(R.string.nominee_percentage_is_required), false)
            return false
        }
        else if (!InternalStorage.fileExist(this, "nominee.jpg")) {
            if (isGuarantor)ToastMessage.show(this, getString(R.string.add_guarantor_photo), false)
            else ToastMessage.show(this, getString(R.string.add_nominee_photo), false)
            return false
        }
        return true
    }

    /**
     * Reads the birth date field, parses it as dd/MM/yyyy and passes year, 0-based month and day
     * to getAge. An unparseable text throws ParseException to the caller.
     */
    private fun getNomineeAge(): Int {
        val outputFormat = SimpleDateFormat("dd/MM/yyyy", Locale("en"))
        outputFormat.parse(("" + (findViewById<View>(R.id.textInputEditTextDateOfBirth) as TextInputEditText).text).toString())
        val dateString = (findViewById<View>(R.id.textInputEditTextDateOfBirth) as TextInputEditText).text.toString()
        val sdf = SimpleDateFormat("dd/MM/yyyy")
        val date1 = sdf.parse(dateString)
        val calendar = Calendar.getInstance()
        calendar.time = date1
        val age = getAge(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
        return age.toInt()
    }

    /**
     * Subtracts birth year from the current year, then subtracts one more if this year's birthday
     * has not been reached by month and day. Example: born 15/06/2006, checked on 14/06/2024:
     * 2024-2006 = 18, 14 June is before 15 June, so 17. The month is 0-based as Calendar returns it and is
     * passed straight back.
     */
    private fun getAge(year: Int, month: Int, day: Int): String {
        val dob = Calendar.getInstance()
        val today = Calendar.getInstance()
        // Year, month and day are set in one call on a Calendar built for now. The time of day is
        // left over but never compared.
        dob[year, month] = day
        var age = today[Calendar.YEAR] - dob[Calendar.YEAR]
        if (today[Calendar.MONTH] < dob[Calendar.MONTH] || (today[Calendar.MONTH] == dob[Calendar.MONTH] && today[Calendar.DAY_OF_MONTH] < dob[Calendar.DAY_OF_MONTH])) {
            age--
        }
        return age.toString()
    }

    /**
     * Shared error sink for the option-list listeners and the OnErrorListener contract; it only
     * shows the message.
     */
    override fun didError(error: String?) {
        ToastMessage.show(this, error, false)
    }

    /**
     * Builds a fresh non-cancelable spinner dialog for each upload and replaces the one made in
     * onCreate. addNominee calls show on it again.
     */
    private fun showProgressBar(context: Context, message: String) {
        //Setup your ProgressDialog
        progressBar = ProgressDialog(context)
        progressBar!!.setCancelable(false)
        progressBar!!.setMessage(message)
        progressBar!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressBar!!.show()
    }

    /**
     * The picker's month is 0-based, as Calendar expects, so it is stored unchanged. The field
     * gets dd/MM/yyyy in an English locale, so the parsers in this class can read it back.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month
        calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
        val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT)
        val formatedDate = dateFormat.format(calendar.time)
        (findViewById<View>(R.id.textInputEditTextDateOfBirth) as TextInputEditText).setText(simpleDateFormat.format(calendar.time))
    }

    /**
     * Runs after onCreate and whenever the activity returns, for example from
     * NomineeCaptureActivity. Skipping Picasso's memory cache means a new capture saved at the
     * same path is shown instead of a cached older image. Load errors are ignored.
     */
    override fun onResume() {
        super.onResume()
        if (appData.nomineePhotoFilePath.isNotEmpty()) {
            try {
                Picasso.get().load(File(appData.nomineePhotoFilePath)).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into((findViewById<View>(R.id.imageViewNomineePhoto) as ImageView))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Copies the form into gNomineeInfoUploadRequest, then validates and uploads. The copy sits in
     * one try. If any step throws (bad date, placeholder id, empty share text), the
     * required-fields message is shown and nothing is validated or uploaded.
     */
    private fun initiateNomineeSubmit(multiNominee: Boolean) {
        // The counter rises only after a successful upload, so a fifth attempt hits this cap. The
        // activity then closes without reading the form.
        if (AppConfigs.nomineeNo > 4){
            Toast.makeText(applicationContext, getString(R.string.maximum_nominee_cannot_add) + "4", Toast.LENGTH_LONG).show()
            finish()
        }
        else {
            try {
                // A submit that expects more nominees marks this one as not the last.
                gNomineeInfoUploadRequest.isLastNominee = !multiNominee
                gNomineeInfoUploadRequest.nomineeName= (findViewById<View>(R.id.textInputEditTextNomineeName) as TextInputEditText).text.toString()
                val currentDate = Date()
                val sdf = SimpleDateFormat("dd/MM/yyyy", Locale("en"))
                // An empty or malformed date throws ParseException here, which the catch below
                // turns into the required-field message.
                val date = sdf.parse("" + (findViewById<View>(R.id.textInputEditTextDateOfBirth) as TextInputEditText).text)
                val simpleDateFormat = SimpleDateFormat("d MMM yyyy", Locale("en"))
                // A future date shows a toast but does not stop the submit; birthdate keeps
                // whatever value it held before.
                if (currentDate.before(date)){
                    Toast.makeText(this, "Please do not provide future date as birth date.", Toast.LENGTH_LONG).show()
                }
                else if (currentDate.after(date)){
                    // The stored birthdate uses a different pattern from the field. For example,
                    // 05/03/1990 is stored as "5 Mar 1990".
                    val selectdate = simpleDateFormat.format(date)
                    gNomineeInfoUploadRequest.birthdate= selectdate
                }


                // When the verifid_bank_name string equals one of the listed values, all parent
                // names are fixed to "NA". Otherwise the English names come from the fields and
                // the Bangla ones are set to "N/A".
                if (getString(R.string.verifid_bank_name) == "DBL" || getString(R.string.verifid_bank_name) == "BDFIN" || getString(R.string.verifid_bank_name) == "SEBL" || getString(R.string.verifid_bank_name) == "CitizensBank" || getString(R.string.verifid_bank_name) == "NRBC"
                    || getString(R.string.verifid_bank_name) == "FSIBL" || getString(R.string.verifid_bank_name) == "UBL" || getString(R.string.verifid_bank_name) == "NBP" || getString(R.string.verifid_bank_name) == "SFIL" || getString(R.string.verifid_bank_name) == "RAKUB" || getString(R.string.verifid_bank_name) == "LankaBangla" ) {
                    gNomineeInfoUploadRequest.motherNameEn= "NA"
                    gNomineeInfoUploadRequest.motherNameBn= "NA"
                    gNomineeInfoUploadRequest.fatherNameEn= "NA"
                    gNomineeInfoUploadRequest.fatherNameBn= "NA"
                } else {
                    gNomineeInfoUploadRequest.motherNameEn= "" + (findViewById<View>(R.id.textInputEditTextNomineeMotherNameEn) as TextInputEditText).text
                    gNomineeInfoUploadRequest.motherNameBn= "N/A"
                    gNomineeInfoUploadRequest.fatherNameEn= "" + (findViewById<View>(R.id.textInputEditTextNomineeFatherNameEn) as TextInputEditText).text
                    gNomineeInfoUploadRequest.fatherNameBn= "N/A"

                }
                // The ID type id is a string; the placeholder's "" throws NumberFormatException
                // and lands in the catch.
                gNomineeInfoUploadRequest.nomineeIdType= ((findViewById<View>(R.id.spinnerIdNoType) as Spinner).selectedItem as NomineeIdType).id!!.toInt()
                gNomineeInfoUploadRequest.gender= ((findViewById<View>(R.id.spinnerGenderNominee) as Spinner).selectedItem as Gender).id.toString()
                // The relation is stored as the selected Relationship's toString, the same text
                // that relationshipListener reselects later.
                gNomineeInfoUploadRequest.relation= ((findViewById<View>(R.id.spinnerRelationshipNominee) as Spinner).selectedItem as Relationship).toString()

                // An address shorter than 11 characters after trimming shows a toast and stops the
                // submit.
                if ((findViewById<View>(R.id.textInputEditTextAddress) as TextInputEditText).text.toString().trim().length < 11) {
                    Toast.makeText(this, getString(R.string.provide_address_in_nominee), Toast.LENGTH_LONG).show()
                    return
                } else gNomineeInfoUploadRequest.presentAddressEn= "" + (findViewById<View>(R.id.textInputEditTextAddress) as TextInputEditText).text.toString()
                    // Empty share text throws NumberFormatException. A share rejected by
                    // validateNomPer has already shown its own toast, so the submit returns and
                    // leaves sharePercent unchanged.
                    if (validateNomPer((findViewById<View>(R.id.textInputEditTextSharePercentage) as TextInputEditText).text.toString().toDouble(), multiNominee)){
                        gNomineeInfoUploadRequest.sharePercent= (findViewById<View>(R.id.textInputEditTextSharePercentage) as TextInputEditText).text.toString().toDouble()
                    } else return
                    // Read only after the share check passes, so a rejected share leaves the
                    // previous ID in the request.
                    gNomineeInfoUploadRequest.nomineeIdNo= (findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo) as TextInputEditText).text.toString()

                    // The duplicate ID shows a toast and stops the submit; isValidateNomineeInfo
                    // does not consult nomineeIdNoArray.
                    if (AppConfigs.nomineeIdNoArray.contains(gNomineeInfoUploadRequest.nomineeIdNo)) {
                        Toast.makeText(applicationContext, getString(R.string.duplicate_nom_id), Toast.LENGTH_LONG).show()
                        return
                    }
                // Religion uses the same string-to-int conversion as the ID type, so its
                // placeholder also aborts the submit through the catch.
                gNomineeInfoUploadRequest.religion= ((findViewById<View>(R.id.spinnerReligionNominee) as Spinner).selectedItem as Religion).id!!.toInt()
                // Location ids are read directly; the placeholder id 0 is accepted and stored.
                gNomineeInfoUploadRequest.division= ((findViewById<View>(R.id.spinnerNomineeDivision) as Spinner).selectedItem as Division).id!!
                gNomineeInfoUploadRequest.district= ((findViewById<View>(R.id.spinnerNomineeDistrict) as Spinner).selectedItem as District).id!!
                gNomineeInfoUploadRequest.thana= ((findViewById<View>(R.id.spinnerNomineeThana) as Spinner).selectedItem as Thana).id!!
                // Stamps the request with the current 1-based counter, which addNominee also uses
                // for its slot in nomineeIdNoArray.
                gNomineeInfoUploadRequest.nomineeNo= AppConfigs.nomineeNo

                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastMessage.show(this, getString(R.string.required_field_text), false)
                    return
                }
            // Validation runs only after the whole copy succeeds. The progress dialog is shown
            // before addNominee starts the upload.
            if (isValidateNomineeInfo()) {
                showProgressBar(this, getString(R.string.upload_wating_msg))
                addNominee(multiNominee)
            }
            }
    }

    /**
     * Checks run in order and only the first failure shows a toast. With nomTtlPer at 60, a final
     * nominee with 30 totals 90 and fails as below 100. A final nominee with 40 totals 100 and
     * passes, and a further nominee with 50 totals 110 and fails as above 100. A share of 100 with
     * more nominees to follow fails first.
     */
    private fun validateNomPer(crntNomPer: Double, multiNominee: Boolean): Boolean {
        var validated = true
        if (multiNominee && crntNomPer == 100.0) {
            validated = false
            Toast.makeText(applicationContext, getString(R.string.in_case_of_multiple_nominee), Toast.LENGTH_LONG).show()
        } else if (crntNomPer > 100) {
            validated = false
            Toast.makeText(applicationContext, getString(R.string.nominee_share_percentage_could_not_be_more_than_100), Toast.LENGTH_LONG).show()
        } else if (AppConfigs.nomTtlPer + crntNomPer > 100) {
            validated = false
            Toast.makeText(applicationContext, getString(R.string.nominee_share_percentage_could_not_be_more_than_100_and_you_already_given) + AppConfigs.nomTtlPer, Toast.LENGTH_LONG).show()
        } else if (!multiNominee && AppConfigs.nomTtlPer + crntNomPer < 100) {
            validated = false
            Toast.makeText(applicationContext, getString(R.string.nominee_share_percentage_could_not_be_less_than_100_and_you_already_given), Toast.LENGTH_LONG).show()
        }
        return validated
    }

}
