/*
 * Collects one nominee's details, or a guarantor's when the loan-product flag is set, along with
 * an optional guardian for a minor nominee, their photos and their ID card images, and uploads
 * them through KycAccountManager. onCreate picks the layout, deletes image files left from
 * earlier, and requests every option list. Each list's listener fills its spinner with a
 * placeholder at position 0 and may preselect a saved value. Division and district picks lead to
 * district and thana fetches, kept separate for the nominee and the guardian. Submit copies the
 * form into the shared gNomineeInfoUploadRequest or gNomineeGuardianInfoUploadRequest, checks it
 * with rules chosen by bank name, then uploads it, and each successful upload advances shared
 * state in AppConfigs, StepFlags and nomineeList until the recorded shares reach 100.
 */
package bd.com.leads.verifid.jbl

import android.Manifest
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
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
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import bd.com.leads.verifid.DatePickerFragment
import bd.com.leads.verifid.NomineeCaptureActivity
import bd.com.leads.verifid.NomineeNIDCaptureActivity
import bd.com.leads.verifid.R
import bd.com.leads.verifid.appData
import bd.com.leads.verifid.gNomineeGuardianInfoUploadRequest
import bd.com.leads.verifid.gNomineeInfoUploadRequest
import bd.com.leads.verifid.nomineeList
import bd.com.leads.verifid.verifyMobileNoRequest
import bd.com.leads.verifid.gEKYCInfo
import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.District
import bd.com.leads.verifid.models.Division
import bd.com.leads.verifid.models.Gender
import bd.com.leads.verifid.models.NomineeIdType
import bd.com.leads.verifid.models.NomineeInfoUploadRequest
import bd.com.leads.verifid.models.NomineeRelations
import bd.com.leads.verifid.models.Profession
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

import com.github.barteksc.pdfviewer.listener.OnErrorListener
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
 * Implements OnDateSetListener, so onDateSet fills the birth-date fields, and the pdf viewer
 * library's OnErrorListener. The state that the whole flow depends on lives in shared objects
 * imported from the app package (gNomineeInfoUploadRequest, gNomineeGuardianInfoUploadRequest,
 * AppConfigs, StepFlags, nomineeList), not in fields of this class. Values written there therefore
 * remain after finish() and are read by later entries.
 */
class NomineeActivityJBL : AppCompatActivity(), DatePickerDialog.OnDateSetListener,
    OnErrorListener {

    /**
     * Holds whichever dialog is current. onCreate creates a plain one, and showProgressBar
     * replaces it with a non-cancelable spinner dialog just before each upload. The show() and
     * dismiss() calls in addNominee and addNomineeGuardian therefore act on that replacement.
     */
    private lateinit var progressBar: ProgressDialog
    /**
     * Expected length of the nominee ID text, read only by the length check in the first branch of
     * the two validators. Both the nominee and the guardian ID-type handlers write it, so
     * whichever spinner changed last decides its value. It is 10 until any type is picked.
     */
    private var nomineeIdLength: Int = 10
    /**
     * True when onCreate loaded the guarantor layout. The validators then show guarantor wording
     * instead of nominee wording for the name, birth date, relation, ID number and photo errors.
     */
    private var isGuarantor: Boolean = false
    /**
     * Fills the nominee profession spinner when the list arrives and preselects the entry matching
     * gEKYCInfo.profession. Unlike every other placeholder in this class, this one has a null id
     * rather than "" or 0.
     */
    private val professionsListener: OnFetchDataListener<List<Profession>> =
        object : OnFetchDataListener<List<Profession>> {
            override fun onFetchData(
                dataList: List<Profession>?,
                status: APIStatus?,
                message: String?
            ) {
                // A null list leaves the spinner as it was, and status and message are never read.
                // An empty list still produces a spinner that holds only the placeholder.
                if (dataList != null) {
                    // The placeholder goes at position 0, ahead of the fetched items. clearUI and
                    // clearGuardianUI reset spinners with setSelection(0) and rely on that
                    // position holding the placeholder.
                    val profession = Profession()
                    profession.id = null
                    profession.name = getString(R.string.select_here)
                    val professions: MutableList<Profession> =
                        mutableListOf<Profession>()
                    professions.add(profession)
                    professions.addAll(dataList)
                    val dataAdapter = ArrayAdapter(
                        this@NomineeActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        professions
                    )
                    // The adapter is set before selectValueStringProfession runs, so the matcher
                    // searches the list just built, placeholder included.
                    findViewById<Spinner>(R.id.spinnerProfessionNominee).setAdapter(dataAdapter)
                    SetSelectedSpinner.selectValueStringProfession(
                        findViewById(R.id.spinnerProfessionNominee),
                        gEKYCInfo.profession
                    )
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivityJBL.didError(message)
            }
        }

    /**
     * Builds the list the same way as professionsListener, but for the guardian spinner. It also
     * preselects from gEKYCInfo.profession, the same value the nominee spinner uses.
     */
    private val guardianProfessionsListener: OnFetchDataListener<List<Profession>> =
        object : OnFetchDataListener<List<Profession>> {
            override fun onFetchData(
                dataList: List<Profession>?,
                status: APIStatus?,
                message: String?
            ) {
                if (dataList != null) {
                    val profession = Profession()
                    profession.id = null
                    profession.name = getString(R.string.select_here)
                    val professions: MutableList<Profession> =
                        mutableListOf<Profession>()
                    professions.add(profession)
                    professions.addAll(dataList)
                    val dataAdapter = ArrayAdapter(
                        this@NomineeActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        professions
                    )
                    findViewById<Spinner>(R.id.spinnerProfessionNomineeGuardian).setAdapter(
                        dataAdapter
                    )
                    SetSelectedSpinner.selectValueStringProfession(
                        findViewById(R.id.spinnerProfessionNomineeGuardian),
                        gEKYCInfo.profession
                    )
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivityJBL.didError(message)
            }
        }

    /**
     * Fills the guardian relationship spinner. Preselection uses
     * gNomineeInfoUploadRequest.relation, the nominee request's field; the guardian request is not
     * read here.
     */
    private val guardianRelationshipListener: OnFetchDataListener<List<Relationship>> =
        object : OnFetchDataListener<List<Relationship>> {
            override fun onFetchData(
                dataList: List<Relationship>?,
                status: APIStatus?,
                message: String?
            ) {
                if (dataList != null) {
                    val relationship = Relationship()
                    // The placeholder id is an empty string. The validators find the placeholder
                    // by its text instead: relation is set at submit from the selected item's
                    // toString() and compared with the select_here and selected_item strings.
                    relationship.id = ""
                    relationship.name = getString(R.string.select_here)
                    val relationships: MutableList<Relationship> =
                        mutableListOf<Relationship>()
                    relationships.add(relationship)
                    relationships.addAll(dataList)
                    val dataAdapter = ArrayAdapter(
                        this@NomineeActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        relationships
                    )
                    findViewById<Spinner>(R.id.spinnerRelationshipNomineeGuardian).setAdapter(
                        dataAdapter
                    )
                    SetSelectedSpinner.selectValueStringRelation(
                        findViewById(R.id.spinnerRelationshipNomineeGuardian),
                        gNomineeInfoUploadRequest.relation
                    )
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivityJBL.didError(message)
            }
        }

    /**
     * Fills the guardian ID-type spinner and preselects it from the nominee request's
     * nomineeIdType. A selection change here only reaches a handler once guardianUi has attached
     * the guardian ID-type listener.
     */
    private val guardianIdTypeListener: OnFetchDataListener<List<NomineeIdType>> =
        object : OnFetchDataListener<List<NomineeIdType>> {
            override fun onFetchData(
                dataList: List<NomineeIdType>?,
                status: APIStatus?,
                message: String?
            ) {
                if (dataList != null) {
                    val nomineeIdType = NomineeIdType()
                    nomineeIdType.id = ""
                    nomineeIdType.name = getString(R.string.select_here)
                    val nomineeIdTypes = mutableListOf(nomineeIdType)
                    nomineeIdTypes.addAll(dataList)
                    val dataAdapter = ArrayAdapter(
                        this@NomineeActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        nomineeIdTypes
                    )
                    findViewById<Spinner>(R.id.spinnerGuardianIdNoType).setAdapter(
                        dataAdapter
                    )
                    // selectValue takes the integer type id, unlike the string-matching helpers
                    // used for gender, relation and profession.
                    SetSelectedSpinner.selectValue(
                        findViewById(R.id.spinnerGuardianIdNoType),
                        gNomineeInfoUploadRequest.nomineeIdType
                    )
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivityJBL.didError(message)
            }
        }

    /**
     * Fills the guardian religion spinner. Nothing is preselected, so the spinner starts on the
     * placeholder, whose id is "".
     */
    private val guardianReligionListener: OnFetchDataListener<List<Religion>> =
        object : OnFetchDataListener<List<Religion>> {
            override fun onFetchData(
                dataList: List<Religion>?,
                status: APIStatus?,
                message: String?
            ) {
                if (dataList != null) {
                    val religion = Religion()
                    religion.id = ""
                    religion.name = getString(R.string.select_here)
                    val religions: MutableList<Religion> = mutableListOf(religion)
                    religions.addAll(dataList)
                    val dataAdapter = ArrayAdapter(
                        this@NomineeActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        religions
                    )
                    findViewById<Spinner>(R.id.spinnerReligionNomineeGuardian).setAdapter(
                        dataAdapter
                    )
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivityJBL.didError(message)
            }
        }

    /**
     * Fills the guardian gender spinner and preselects from gNomineeInfoUploadRequest.gender, the
     * nominee's saved gender string.
     */
    private val guardianGenderListener: OnFetchDataListener<List<Gender>> =
        object : OnFetchDataListener<List<Gender>> {
            override fun onFetchData(
                dataList: List<Gender>?,
                status: APIStatus?,
                message: String?
            ) {
                if (dataList != null) {
                    val gender = Gender()
                    gender.id = ""
                    gender.name = getString(R.string.select_here)
                    val genders: MutableList<Gender> = mutableListOf(gender)
                    genders.addAll(dataList)
                    val dataAdapter = ArrayAdapter(
                        this@NomineeActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        genders
                    )
                    findViewById<Spinner>(R.id.spinnerGenderNomineeGuardian).setAdapter(
                        dataAdapter
                    )
                    SetSelectedSpinner.selectValueStringGender(
                        findViewById(R.id.spinnerGenderNomineeGuardian),
                        gNomineeInfoUploadRequest.gender
                    )
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivityJBL.didError(message)
            }
        }

    /**
     * Fills the nominee relationship spinner and preselects the saved relation. A change of
     * selection fires the relationship handler in onCreate, which may then move the gender spinner
     * and lock it.
     */
    private val relationshipListener: OnFetchDataListener<List<Relationship>> =
        object : OnFetchDataListener<List<Relationship>> {
            override fun onFetchData(
                dataList: List<Relationship>?,
                status: APIStatus?,
                message: String?
            ) {
                if (dataList != null) {
                    val relationship = Relationship()
                    relationship.id = ""
                    relationship.name = getString(R.string.select_here)
                    val relationships: MutableList<Relationship> =
                        mutableListOf<Relationship>()
                    relationships.add(relationship)
                    relationships.addAll(dataList)
                    val dataAdapter = ArrayAdapter(
                        this@NomineeActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        relationships
                    )
                    findViewById<Spinner>(R.id.spinnerRelationshipNominee).setAdapter(dataAdapter)
                    SetSelectedSpinner.selectValueStringRelation(
                        findViewById(R.id.spinnerRelationshipNominee),
                        gNomineeInfoUploadRequest.relation
                    )
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivityJBL.didError(message)
            }
        }

    /**
     * Fills the nominee ID-type spinner and preselects the saved nomineeIdType. A selection at
     * positions 1 to 5 fires the handler in onCreate, which sets the length filter and keyboard
     * type of the ID field.
     */
    private val nomineeIdTypeListener: OnFetchDataListener<List<NomineeIdType>> =
        object : OnFetchDataListener<List<NomineeIdType>> {
            override fun onFetchData(
                dataList: List<NomineeIdType>?,
                status: APIStatus?,
                message: String?
            ) {
                if (dataList != null) {
                    val nomineeIdType = NomineeIdType()
                    nomineeIdType.id = ""
                    nomineeIdType.name = getString(R.string.select_here)
                    val nomineeIdTypes = mutableListOf(nomineeIdType)
                    nomineeIdTypes.addAll(dataList)
                    val dataAdapter = ArrayAdapter(
                        this@NomineeActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        nomineeIdTypes
                    )
                    findViewById<Spinner>(R.id.spinnerIdNoType).setAdapter(dataAdapter)
                    SetSelectedSpinner.selectValue(
                        findViewById(R.id.spinnerIdNoType),
                        gNomineeInfoUploadRequest.nomineeIdType
                    )
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivityJBL.didError(message)
            }
        }

    /**
     * Fills the nominee religion spinner. The placeholder id is "", so submitting with the
     * placeholder selected makes the religion id!!.toInt() conversion throw.
     */
    private val religionListener: OnFetchDataListener<List<Religion>> =
        object : OnFetchDataListener<List<Religion>> {
            override fun onFetchData(
                dataList: List<Religion>?,
                status: APIStatus?,
                message: String?
            ) {
                if (dataList != null) {
                    val religion = Religion()
                    religion.id = ""
                    religion.name = getString(R.string.select_here)
                    val religions: MutableList<Religion> = mutableListOf(religion)
                    religions.addAll(dataList)
                    val dataAdapter = ArrayAdapter(
                        this@NomineeActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        religions
                    )
                    findViewById<Spinner>(R.id.spinnerReligionNominee).setAdapter(dataAdapter)
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivityJBL.didError(message)
            }
        }

    /**
     * Fills the nominee gender spinner. Submit stores the chosen item's id as a string, so the
     * placeholder's "" id becomes an empty gender, which the validators reject.
     */
    private val genderListener: OnFetchDataListener<List<Gender>> =
        object : OnFetchDataListener<List<Gender>> {
            override fun onFetchData(
                dataList: List<Gender>?,
                status: APIStatus?,
                message: String?
            ) {
                if (dataList != null) {
                    val gender = Gender()
                    gender.id = ""
                    gender.name = getString(R.string.select_here)
                    val genders: MutableList<Gender> = mutableListOf(gender)
                    genders.addAll(dataList)
                    val dataAdapter = ArrayAdapter(
                        this@NomineeActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        genders
                    )
                    findViewById<Spinner>(R.id.spinnerGenderNominee).setAdapter(dataAdapter)
                    SetSelectedSpinner.selectValueStringGender(
                        findViewById(R.id.spinnerGenderNominee),
                        gNomineeInfoUploadRequest.gender
                    )
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivityJBL.didError(message)
            }
        }

    /**
     * Fills the nominee division spinner. Its placeholder has id 0, which both validators treat as
     * no division chosen. When the adapter is set, the spinner reports its first selection, so the
     * division handler in onCreate runs and requests districts for id 0.
     */
    private val divisionListener: OnFetchDataListener<List<Division>> =
        object : OnFetchDataListener<List<Division>> {
            override fun onFetchData(
                dataList: List<Division>?,
                status: APIStatus?,
                message: String?
            ) {
                if (dataList != null) {
                    val division = Division()
                    division.id = 0
                    division.name = getString(R.string.select_here)
                    val divisions: MutableList<Division> = mutableListOf(division)
                    divisions.addAll(dataList)
                    val dataAdapter = ArrayAdapter(
                        this@NomineeActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        divisions
                    )
                    findViewById<Spinner>(R.id.spinnerNomineeDivision).setAdapter(dataAdapter)
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivityJBL.didError(message)
            }
        }
    /**
     * Replaces the nominee district adapter each time a division is chosen. The new list starts on
     * the placeholder with id 0, so the district handler then requests thanas for id 0.
     */
    private val districtListener: OnFetchDataListener<List<District>> =
        object : OnFetchDataListener<List<District>> {
            override fun onFetchData(
                dataList: List<District>?,
                status: APIStatus?,
                message: String?
            ) {
                if (dataList != null) {
                    val district = District()
                    district.id = 0
                    district.name = getString(R.string.select_here)
                    val districts: MutableList<District> = mutableListOf(district)
                    districts.addAll(dataList)
                    val dataAdapter = ArrayAdapter(
                        this@NomineeActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        districts
                    )
                    findViewById<Spinner>(R.id.spinnerNomineeDistrict).setAdapter(dataAdapter)
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivityJBL.didError(message)
            }
        }
    /**
     * Fills the nominee thana spinner. Its placeholder id 0 is what the validators read as no
     * thana chosen.
     */
    private val thanaListener: OnFetchDataListener<List<Thana>> =
        object : OnFetchDataListener<List<Thana>> {
            override fun onFetchData(dataList: List<Thana>?, status: APIStatus?, message: String?) {
                if (dataList != null) {
                    val thana = Thana()
                    thana.id = 0
                    thana.name = getString(R.string.select_here)
                    val thanas: MutableList<Thana> = mutableListOf(thana)
                    thanas.addAll(dataList)
                    val dataAdapter = ArrayAdapter(
                        this@NomineeActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        thanas
                    )
                    findViewById<Spinner>(R.id.spinnerNomineeThana).setAdapter(dataAdapter)
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivityJBL.didError(message)
            }
        }
    /**
     * Guardian counterpart of divisionListener. The guardian division spinner has no selection
     * handler until guardianUi attaches one, so guardian districts load only when a division is
     * picked after that point.
     */
    private val guardianDivisionListener: OnFetchDataListener<List<Division>> =
        object : OnFetchDataListener<List<Division>> {
            override fun onFetchData(
                dataList: List<Division>?,
                status: APIStatus?,
                message: String?
            ) {
                if (dataList != null) {
                    val division = Division()
                    division.id = 0
                    division.name = getString(R.string.select_here)
                    val divisions: MutableList<Division> = mutableListOf(division)
                    divisions.addAll(dataList)
                    val dataAdapter = ArrayAdapter(
                        this@NomineeActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        divisions
                    )
                    findViewById<Spinner>(R.id.spinnerNomineeDivisionGuardian).setAdapter(
                        dataAdapter
                    )
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivityJBL.didError(message)
            }
        }
    /**
     * Guardian counterpart of districtListener. It is called only through the guardian division
     * handler set in guardianUi.
     */
    private val guardianDistrictListener: OnFetchDataListener<List<District>> =
        object : OnFetchDataListener<List<District>> {
            override fun onFetchData(
                dataList: List<District>?,
                status: APIStatus?,
                message: String?
            ) {
                if (dataList != null) {
                    val district = District()
                    district.id = 0
                    district.name = getString(R.string.select_here)
                    val districts: MutableList<District> = mutableListOf(district)
                    districts.addAll(dataList)
                    val dataAdapter = ArrayAdapter(
                        this@NomineeActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        districts
                    )
                    findViewById<Spinner>(R.id.spinnerNomineeGuardianDistrict).setAdapter(dataAdapter)
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivityJBL.didError(message)
            }
        }
    /**
     * Guardian counterpart of thanaListener. It is called only through the guardian district
     * handler set in guardianUi.
     */
    private val guardianThanaListener: OnFetchDataListener<List<Thana>> =
        object : OnFetchDataListener<List<Thana>> {
            override fun onFetchData(dataList: List<Thana>?, status: APIStatus?, message: String?) {
                if (dataList != null) {
                    val thana = Thana()
                    thana.id = 0
                    thana.name = getString(R.string.select_here)
                    val thanas: MutableList<Thana> = mutableListOf(thana)
                    thanas.addAll(dataList)
                    val dataAdapter = ArrayAdapter(
                        this@NomineeActivityJBL,
                        android.R.layout.simple_spinner_dropdown_item,
                        thanas
                    )
                    findViewById<Spinner>(R.id.spinnerNomineeGuardianThana).setAdapter(dataAdapter)
                }
            }

            override fun didError(message: String?) {
                this@NomineeActivityJBL.didError(message)
            }
        }

    /**
     * Runs in this order: layout, removal of old image files, restore of a stored nominee photo,
     * click handlers and photo pickers, option-list requests, restore of saved text, then the
     * submit handlers. Spinner preselection happens later, when each fetch's listener runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loan-product flag is read only here. No later code branches on which layout was
        // loaded, so the guarantor layout has to carry every view id this class looks up.
        if (SchemeTypeFlags.isLoanProduct) {
            setContentView(R.layout.activity_guarantor)
            isGuarantor = true
        } else {
            setContentView(R.layout.activity_nominee_jbl)
            isGuarantor = false
        }

        progressBar = ProgressDialog(this)

        // Files left from an earlier visit are removed, so the fileExist checks in the validators
        // pass only for images saved during this screen.
        InternalStorage.deleteFile(this, "nominee.jpg")
        InternalStorage.deleteFile(this, "nominee_nid_card_front_side.jpg")
        InternalStorage.deleteFile(this, "nominee_guardian.jpg")
        InternalStorage.deleteFile(
            this,
            "nominee_guardian_nid_card_front_side.jpg"
        )

        // If the first customerNominee entry carries a base64 photo, it is decoded, shown and
        // saved as nominee.jpg, which meets the photo check without a new pick. Bad base64 makes
        // Base64.decode throw. Bytes that decodeByteArray cannot read make it return null, which
        // fails the non-null Bitmap assignment. Either exception is printed and setup continues.
        try {
            if (!gEKYCInfo.customerNominee.isNullOrEmpty()) {
                if (!(gEKYCInfo.customerNominee.get(0).nomineePhoto).isNullOrEmpty()) {
                    val base64Image = gEKYCInfo.customerNominee.getOrNull(0)?.nomineePhoto ?: ""
                    val decodedString = Base64.decode(base64Image, Base64.DEFAULT)

                    val decodedBitmap: Bitmap =
                        BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                    findViewById<ImageView>(R.id.imageViewNomineePhoto).setImageBitmap(decodedBitmap)
                    InternalStorage.saveImageFromBitmap(
                        this,
                        decodedBitmap,
                        "nominee.jpg"
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Opens the nominee NID capture screen for the front side. onResume shows the card image
        // from appData.nomineeNidCardFrontSideFilePath whenever that path is non-empty.
        findViewById<CardView>(R.id.cardViewNomineeNIDCardFrontSide).setOnClickListener {
            val intent = Intent(this, NomineeNIDCaptureActivity::class.java)
            intent.putExtra("NOMINEE_NID_CARD_SIDE", "Front")
            startActivity(intent)
        }

        // Works like the nominee card click, but with the guardian capture screen and its own
        // extra key. onResume reads appData.nomineeGuardianNidCardFrontSideFilePath.
        findViewById<CardView>(R.id.cardViewGuardianNIDCardFrontSide).setOnClickListener {
            val intent = Intent(this, NomineeGuardianNIDCaptureActivity::class.java)
            intent.putExtra("NOMINEE_GUARDIAN_NID_CARD_SIDE", "Front")
            startActivity(intent)
        }

        // Requests the nominee divisions. The district and thana fetches start from the division
        // spinner once this listener sets its adapter.
        OptionListManager(this).fetchDivisions(divisionListener)
        // Registered in onCreate because activity-result launchers have to be registered before
        // the activity is started. A null or empty URI means the picker was closed without a
        // choice, so only a toast appears.
        val pickVisualMedia =
            registerForActivityResult(ActivityResultContracts.PickVisualMedia())
            { uri: Uri? ->
                if (null == uri || uri.toString().isEmpty()) {
                    ToastMessage.show(this, getString(R.string.add_nominee_photo), false);
                } else {
                    // The URI is shown directly and copied into nominee.jpg, the file name the
                    // validators check and clearUI deletes.
                    findViewById<ImageView>(R.id.imageViewNomineePhoto).setImageURI(uri);
                    InternalStorage.saveImage(this, uri, "nominee.jpg");
                }
            }
        // Guardian photo picker. A chosen image is saved as nominee_guardian.jpg, the name the
        // guardian validator checks.
        val pickVisualMediaForGuardian =
            registerForActivityResult(ActivityResultContracts.PickVisualMedia())
            { uri: Uri? ->
                if (null == uri || uri.toString().isEmpty()) {
                    ToastMessage.show(this, "Add Nominee Guardian Photo", false);
                } else {
                    findViewById<ImageView>(R.id.imageViewNomineeGuardianPhoto).setImageURI(uri);
                    InternalStorage.saveImage(
                        this,
                        uri,
                        "nominee_guardian.jpg"
                    );
                }
            }
        // The text link and the touch image both launch this same guardian picker, which is
        // limited to images.
        findViewById<TextView>(R.id.addNomineeGuardianPhoto).setOnClickListener(View.OnClickListener {
            pickVisualMediaForGuardian.launch(
                PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    .build()
            )
        })
        findViewById<ImageView>(R.id.imageViewNomineeGuardianTouch).setOnClickListener(
            View.OnClickListener {
                pickVisualMediaForGuardian.launch(
                    PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        .build()
                )
            }
        )

        // Both nominee photo controls launch the image-only picker registered above.
        findViewById<TextView>(R.id.addNomineePhoto).setOnClickListener(
            View.OnClickListener {
                pickVisualMedia.launch(
                    PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        .build()
                )
            }
        )


        findViewById<ImageView>(R.id.imageViewNomineeTouch).setOnClickListener(
            View.OnClickListener {
                pickVisualMedia.launch(
                    PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        .build()
                )
            }
        )
        // Each division pick starts a district fetch for the selected Division's id, and the
        // placeholder passes 0. The !! throws if a fetched division has a null id.
        findViewById<Spinner>(R.id.spinnerNomineeDivision)
            .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    OptionListManager(this@NomineeActivityJBL)
                        .fetchDistricts(
                            (findViewById<Spinner>(R.id.spinnerNomineeDivision)
                                .getSelectedItem() as Division).id!!,
                            districtListener
                        )
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }
            })
        // Each district pick starts a thana fetch the same way, with 0 for the placeholder.
        findViewById<Spinner>(R.id.spinnerNomineeDistrict)
            .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    OptionListManager(this@NomineeActivityJBL)
                        .fetchThanas(
                            (findViewById<Spinner>(R.id.spinnerNomineeDistrict)
                                .getSelectedItem() as District).id!!,
                            thanaListener
                        )
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }
            })

        // Maps the chosen relation's text to a NomineeRelations entry and uses that entry's gender
        // as a position in the gender spinner. The order of the gender list, with the placeholder
        // at 0, therefore has to match those numbers. The gender spinner stays editable only when
        // the value equals SELECT_ANY's.
        findViewById<Spinner>(R.id.spinnerRelationshipNominee)
            .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    val strRelation = findViewById<Spinner>(R.id.spinnerRelationshipNominee)
                        .getSelectedItem().toString()
                    try {
                        val nomineeRelation = NomineeRelations.fromRelation(strRelation)
                        val gender = nomineeRelation!!.gender
                        findViewById<Spinner>(R.id.spinnerGenderNominee).setSelection(gender)
                        findViewById<Spinner>(R.id.spinnerGenderNominee).setEnabled(
                            gender == NomineeRelations.SELECT_ANY.gender
                        )
                    } catch (th: java.lang.Exception) {
                        // If fromRelation gives null, the !! throws. That or any other exception
                        // is printed, and the gender spinner keeps its current selection and
                        // enabled state.
                        th.printStackTrace()
                    }
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }
            }
            )
        // The end icon of the birth-date field opens the date picker, and onDateSet writes the
        // chosen date back as text.
        findViewById<TextInputLayout>(R.id.outlinedTextFieldDateOfBirth)
            .setEndIconOnClickListener {
                DatePickerFragment().show(supportFragmentManager, "date picker")
            }
        // Sets the expected ID length, input filter and keyboard type from the chosen position.
        // Position 1 gives 10 digits, 2 and 3 give 17 digits, 4 gives 10 characters of text and 5
        // gives 15 characters of text. Position 0, the placeholder, changes nothing, so the
        // previous limit stays.
        findViewById<Spinner>(R.id.spinnerIdNoType)
            .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    when (position) {
                        1 -> {
                            nomineeIdLength = 10;
                            // setFilters replaces the whole filter array, so each case drops the
                            // previous length limit instead of adding to it. Text already longer
                            // than the new limit is not cut, because filters act only on new
                            // input.
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo)
                                .setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(10)))
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).inputType =
                                android.text.InputType.TYPE_CLASS_NUMBER
                        }

                        2 -> {
                            nomineeIdLength = 17;
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo)
                                .setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(17)))
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).inputType =
                                android.text.InputType.TYPE_CLASS_NUMBER
                        }

                        3 -> {
                            nomineeIdLength = 17;
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo)
                                .setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(17)))
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).inputType =
                                android.text.InputType.TYPE_CLASS_NUMBER
                        }

                        4 -> {
                            nomineeIdLength = 10;
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo)
                                .setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(10)))
                            // The text class with the postal-address variation accepts letters,
                            // unlike the number-only cases.
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).inputType =
                                android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                        }

                        5 -> {
                            nomineeIdLength = 15;
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo)
                                .setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(15)))
                            findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).inputType =
                                android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {

                }

            })
        // DateEditMask is attached to the nominee birth-date field, whose text getNomineeAge and
        // submit later parse as dd/MM/yyyy.
        DateEditMask(findViewById(R.id.textInputEditTextDateOfBirth))
        // Each fetch uses its own OptionListManager and listener, so results can arrive in any
        // order. Each listener touches only its own spinner.
        OptionListManager(this).fetchGenders(genderListener)
        OptionListManager(this).fetchRelationships(relationshipListener)
        OptionListManager(this).fetchReligions(religionListener)
        OptionListManager(this).fetchIdType(nomineeIdTypeListener)
        OptionListManager(this).fetchProfessions(professionsListener)

        // The guardian lists are requested here as well, before guardianUi attaches the guardian
        // handlers.
        DateEditMask(findViewById(R.id.textInputEditTextGuardianDateOfBirth))
        OptionListManager(this).fetchDivisions(guardianDivisionListener)
        OptionListManager(this).fetchGenders(guardianGenderListener)
        OptionListManager(this).fetchRelationships(guardianRelationshipListener)
        OptionListManager(this).fetchReligions(guardianReligionListener)
        OptionListManager(this).fetchIdType(guardianIdTypeListener)
        OptionListManager(this).fetchProfessions(guardianProfessionsListener)
        // Text fields are restored right away. Spinners are restored later by their listeners,
        // because their lists may not have arrived yet.
        autoFillInfo()

        // false marks this entry as the last one. validateNomPer then requires the running total
        // to reach exactly 100.
        findViewById<ImageButton>(R.id.buttonNomineeInfoSubmit).setOnClickListener {
            initiateNomineeSubmit(false);
        }
        // true allows more entries after this one. The share must then keep the running total at
        // or below 100, and it cannot be 100 on its own.
        findViewById<ImageButton>(R.id.buttonNomineeInfoSubmitMore).setOnClickListener {
            initiateNomineeSubmit(true);
        }
        // Opens the nominee camera screen. onResume then reloads the photo view from
        // appData.nomineePhotoFilePath.
        findViewById<ImageView>(R.id.imageViewNomineeCamera).setOnClickListener {
            startActivity(Intent(this, NomineeCaptureActivity::class.java))
        }
        findViewById<ImageView>(R.id.imageViewNomineeGuardianCamera).setOnClickListener {
            startActivity(Intent(this, NomineeGuardianCaptureActivity::class.java))
        }
        // Shows the guardian section and attaches its handlers. Pressing the button again replaces
        // those handlers with new ones.
        findViewById<ImageButton>(R.id.jbl_nominee_guardian_info_btn).setOnClickListener {
            findViewById<LinearLayout>(R.id.guardianUiLayout).visibility = View.VISIBLE
            guardianUi()
        }
    }

    /**
     * Attaches the guardian section's spinner handlers, date icon and submit button. It is called
     * from the guardian button and from addNominee after an under-18 nominee uploads. Each call
     * replaces the previous listeners, because the setters keep a single listener per view.
     */
    private fun guardianUi() {

        findViewById<Spinner>(R.id.spinnerNomineeDivisionGuardian)
            .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    // A guardian division pick starts a district fetch that goes to
                    // guardianDistrictListener, which keeps the guardian lists apart from the
                    // nominee ones.
                    OptionListManager(this@NomineeActivityJBL)
                        .fetchDistricts(
                            (findViewById<Spinner>(R.id.spinnerNomineeDivisionGuardian)
                                .getSelectedItem() as Division).id!!,
                            guardianDistrictListener
                        )
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }
            })
        findViewById<Spinner>(R.id.spinnerNomineeGuardianDistrict)
            .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    // A guardian district pick fills the guardian thana spinner through
                    // guardianThanaListener, with 0 for the placeholder.
                    OptionListManager(this@NomineeActivityJBL)
                        .fetchThanas(
                            (findViewById<Spinner>(R.id.spinnerNomineeGuardianDistrict)
                                .getSelectedItem() as District).id!!,
                            guardianThanaListener
                        )
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }
            })

        // Applies the same relation-to-gender rule as the nominee handler, to the guardian
        // relation and gender spinners.
        findViewById<Spinner>(R.id.spinnerRelationshipNomineeGuardian)
            .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    val strRelation = findViewById<Spinner>(R.id.spinnerRelationshipNomineeGuardian)
                        .getSelectedItem().toString()
                    try {
                        val nomineeRelation = NomineeRelations.fromRelation(strRelation)
                        val gender = nomineeRelation!!.gender
                        findViewById<Spinner>(R.id.spinnerGenderNomineeGuardian).setSelection(gender)
                        findViewById<Spinner>(R.id.spinnerGenderNomineeGuardian).setEnabled(
                            gender == NomineeRelations.SELECT_ANY.gender
                        )
                    } catch (th: java.lang.Exception) {
                        th.printStackTrace()
                    }
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }
            }
            )
        // Opens the same date picker as the nominee field. onDateSet fills both birth-date fields
        // with the chosen date.
        findViewById<TextInputLayout>(R.id.outlinedTextFieldGuardianDateOfBirth)
            .setEndIconOnClickListener {
                DatePickerFragment().show(supportFragmentManager, "date picker")
            }
        // Uses the same position-to-length table as the nominee ID type, applied to the guardian
        // ID field. It also writes the shared nomineeIdLength, so the nominee length check then
        // uses the guardian's last choice.
        findViewById<Spinner>(R.id.spinnerGuardianIdNoType)
            .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    when (position) {
                        1 -> {
                            nomineeIdLength = 10;
                            findViewById<TextInputEditText>(R.id.textInputEditTextGuardianNIDorBCNo)
                                .setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(10)))
                            findViewById<TextInputEditText>(R.id.textInputEditTextGuardianNIDorBCNo).inputType =
                                android.text.InputType.TYPE_CLASS_NUMBER
                        }

                        2 -> {
                            nomineeIdLength = 17;
                            findViewById<TextInputEditText>(R.id.textInputEditTextGuardianNIDorBCNo)
                                .setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(17)))
                            findViewById<TextInputEditText>(R.id.textInputEditTextGuardianNIDorBCNo).inputType =
                                android.text.InputType.TYPE_CLASS_NUMBER
                        }

                        3 -> {
                            nomineeIdLength = 17;
                            findViewById<TextInputEditText>(R.id.textInputEditTextGuardianNIDorBCNo)
                                .setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(17)))
                            findViewById<TextInputEditText>(R.id.textInputEditTextGuardianNIDorBCNo).inputType =
                                android.text.InputType.TYPE_CLASS_NUMBER
                        }

                        4 -> {
                            nomineeIdLength = 10;
                            findViewById<TextInputEditText>(R.id.textInputEditTextGuardianNIDorBCNo)
                                .setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(10)))
                            findViewById<TextInputEditText>(R.id.textInputEditTextGuardianNIDorBCNo).inputType =
                                android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                        }

                        5 -> {
                            nomineeIdLength = 15;
                            findViewById<TextInputEditText>(R.id.textInputEditTextGuardianNIDorBCNo)
                                .setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(15)))
                            findViewById<TextInputEditText>(R.id.textInputEditTextGuardianNIDorBCNo).inputType =
                                android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {

                }

            })
        // Guardian submit copies the guardian form into gNomineeGuardianInfoUploadRequest, checks
        // it, and uploads it if the checks pass.
        findViewById<ImageButton>(R.id.buttonNomineeGuardianInfoSubmit).setOnClickListener {
            nomineeGuardianSubmitJbl();
        }
    }

    private fun guardian() {
        findViewById<ImageButton>(R.id.buttonNomineeGuardianInfoSubmit).setOnClickListener {

        }
        findViewById<ImageButton>(R.id.jbl_nominee_guardian_info_btn).setOnClickListener {
            val intent = Intent(this, NomineeGuardianActivityJBL::class.java)
            intent.putExtra("nominee_percentage", AppConfigs.nomTtlPer)
            startActivity(intent)
        }

    }

    /**
     * Copies saved values from gNomineeInfoUploadRequest into the name, birth date, ID number and
     * address fields when those values are non-empty. Any exception is swallowed so that setup
     * continues.
     */
    private fun autoFillInfo() {
        try {

            if (!gNomineeInfoUploadRequest.nomineeName.isNullOrEmpty()) {
                findViewById<TextInputEditText>(R.id.textInputEditTextNomineeName)
                    .setText(gNomineeInfoUploadRequest.nomineeName)
            }

            if (!gNomineeInfoUploadRequest.birthdate.isNullOrEmpty()) {
                findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth)
                    .setText(gNomineeInfoUploadRequest.birthdate)
            }
            if (!gNomineeInfoUploadRequest.nomineeIdNo.isNullOrEmpty()) {
                findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo)
                    .setText(gNomineeInfoUploadRequest.nomineeIdNo)
            }
            if (!gNomineeInfoUploadRequest.presentAddressEn.isNullOrEmpty()) {
                findViewById<TextInputEditText>(R.id.textInputEditTextAddress)
                    .setText(gNomineeInfoUploadRequest.presentAddressEn)
            }
            if (gNomineeInfoUploadRequest.nomineeIdNo.isNullOrEmpty()) {
                findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo)
                    .setText(gNomineeInfoUploadRequest.nomineeIdNo)
            }
            if (gNomineeInfoUploadRequest.presentAddressEn
                    .isNullOrEmpty() && gNomineeInfoUploadRequest.presentAddressEn
                    .length != 11
            ) {
                findViewById<TextInputEditText>(R.id.textInputEditTextAddress)
                    .setText(gNomineeInfoUploadRequest.presentAddressEn)
            }
        } catch (e: Exception) {

        }
    }

    private fun addPhoto() {
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), PERMISSION_CODE);
        } else {
            pickImageFromGallery()
        }
    }

    /**
     * Uploads gNomineeInfoUploadRequest with the saved access token. On OK, a nominee under 18
     * switches the screen to the guardian section without counting the share, and the share, ID
     * and counter are recorded only once addNomineeGuardian succeeds. An adult nominee's share is
     * recorded here. Any other status, or a didError call, shows an error and leaves every counter
     * unchanged.
     */
    private fun addNominee(multiNominee: Boolean) {
        progressBar.show()
        // The tracking status is set before the upload starts and stays set whether or not the
        // upload succeeds.
        gEKYCInfo.trackingStatus = RequestType.CUST_PHOTO_UPLOAD.code;
        val loanAccountManager = KycAccountManager(this)
        loanAccountManager.uploadJBLNomineeInfo(
            verifyMobileNoRequest.accessToken, gNomineeInfoUploadRequest,
            object : OnFetchDataListener<NomineeInfoUploadRequest> {
                override fun onFetchData(
                    data: NomineeInfoUploadRequest?,
                    status: APIStatus?,
                    message: String?
                ) {
                    if (status == APIStatus.OK) {
                        progressBar.dismiss()
                        // The age comes from the birth-date field as it reads now, not from the
                        // request's stored birthdate.
                        if (getNomineeAge() < 18) {
                            findViewById<LinearLayout>(R.id.nomineeUiLayout).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.guardianUiLayout).visibility = View.VISIBLE
                            // onDateSet fills both date fields, so the guardian field may hold the
                            // nominee's date. It is emptied before the guardian form is shown.
                            findViewById<TextInputEditText>(R.id.textInputEditTextGuardianDateOfBirth)
                                .setText("");
                            guardianUi()
                        } else {
                            // Example: with 60 already recorded and a share of 40, the total
                            // becomes 100.0, the nominee step is marked done and the screen
                            // closes. With a share of 30 the total becomes 90.0 and the screen
                            // stays open for the next entry.
                            AppConfigs.nomTtlPer += gNomineeInfoUploadRequest.sharePercent
                            // nomineeNo counts from 1, so the ID goes to index nomineeNo − 1.
                            // initiateNomineeSubmit stops once the count is above 4, which keeps
                            // the index between 0 and 3. Later submits search this array for
                            // duplicate IDs.
                            AppConfigs.nomineeIdNoArray[AppConfigs.nomineeNo - 1] =
                                gNomineeInfoUploadRequest.nomineeIdNo
                            if (AppConfigs.nomTtlPer == 100.0) {
                                // The progress helper receives the flag's old value, before it is
                                // set to true on the next step.
                                UpdateProgressObject.updateProgress(
                                    StepFlags.nomineeFlag,
                                    ProgressWeights.ADD_NOMINEE.weight
                                )
                                StepFlags.nomineeFlag = true;
                                AppConfigs.nomineeNo++;
                                // The final entry is appended without the trailing space and
                                // newline that earlier entries get, so nomineeList reads one entry
                                // per line.
                                nomineeList = nomineeList + gNomineeInfoUploadRequest.nomineeName +
                                        " " + gNomineeInfoUploadRequest.sharePercent;
                                Toast.makeText(
                                    applicationContext,
                                    getString(R.string.nominee_info_uploaded),
                                    Toast.LENGTH_LONG
                                ).show();
                                finish();
                            } else {
                                // The share is not yet complete, so the counter moves on and the
                                // form keeps its values for the next entry.
                                AppConfigs.nomineeNo++;
                                nomineeList = nomineeList + gNomineeInfoUploadRequest.nomineeName +
                                        " " + gNomineeInfoUploadRequest.sharePercent + " \n";
                                Toast.makeText(
                                    applicationContext,
                                    getString(R.string.nominee_info_uploaded),
                                    Toast.LENGTH_LONG
                                ).show();
                            }

                        }
                    } else {
                        progressBar.dismiss()
                        // When the bank-name string resource equals the one name tested here, a
                        // toast appears only if the server message contains the share-over-100
                        // text, and it shows the localized string. Any other message shows
                        // nothing. For every other name the server message is shown as it is.
                        if (getString(R.string.verifid_bank_name) == "RAKUB") {
                            if (message != null) {
                                if (message.contains("Total Nominee share cannot be more than 100 %.")) {
                                    ToastMessage.show(
                                        this@NomineeActivityJBL,
                                        getString(R.string.total_nominee_share_cannot_100),
                                        false
                                    )
                                }
                            }
                        } else {
                            ToastMessage.show(this@NomineeActivityJBL, message, false)
                        }
                    }
                }

                // Errors at this level follow the same message rule, after the dialog is dismissed
                // and the message is logged.
                override fun didError(message: String?) {
                    progressBar.dismiss()
                    Log.e("What:", "$message")
                    if (getString(R.string.verifid_bank_name) == "RAKUB") {
                        if (message != null) {
                            if (message.contains("Total Nominee share cannot be more than 100 %.")) {
                                ToastMessage.show(
                                    this@NomineeActivityJBL,
                                    getString(R.string.total_nominee_share_cannot_100),
                                    false
                                )
                            }
                        }
                    } else {
                        ToastMessage.show(this@NomineeActivityJBL, message, false)
                    }
                }
            })
    }

    /**
     * Uploads gNomineeGuardianInfoUploadRequest. On OK it records the minor nominee's share and ID
     * from gNomineeInfoUploadRequest, which still holds that nominee's entry; the guardian request
     * itself carries a share of 0.0. Completion follows the same 100.0 rule as addNominee. When
     * more shares are still needed, both forms are cleared and the nominee section is shown again.
     */
    private fun addNomineeGuardian() {
        progressBar.show()
        gEKYCInfo.trackingStatus = RequestType.CUST_PHOTO_UPLOAD.code;
        val loanAccountManager = KycAccountManager(this)
        loanAccountManager.uploadJBLNomineeGuardianInfo(
            verifyMobileNoRequest.accessToken, gNomineeGuardianInfoUploadRequest,
            object : OnFetchDataListener<JblNomineeGuardianInfoUploadRequest> {
                override fun onFetchData(
                    data: JblNomineeGuardianInfoUploadRequest?,
                    status: APIStatus?,
                    message: String?
                ) {
                    if (status == APIStatus.OK) {
                        progressBar.dismiss()
                        AppConfigs.nomTtlPer += gNomineeInfoUploadRequest.sharePercent
                        AppConfigs.nomineeIdNoArray[AppConfigs.nomineeNo - 1] =
                            gNomineeInfoUploadRequest.nomineeIdNo
                        if (AppConfigs.nomTtlPer == 100.0) {
                            UpdateProgressObject.updateProgress(
                                StepFlags.nomineeFlag,
                                ProgressWeights.ADD_NOMINEE.weight
                            )
                            StepFlags.nomineeFlag = true;
                            AppConfigs.nomineeNo++;
                            nomineeList = nomineeList + gNomineeInfoUploadRequest.nomineeName +
                                    " " + gNomineeInfoUploadRequest.sharePercent;
                            Toast.makeText(
                                applicationContext,
                                getString(R.string.nominee_info_uploaded),
                                Toast.LENGTH_LONG
                            ).show();
                            finish();
                        } else {
                            AppConfigs.nomineeNo++;
                            nomineeList = nomineeList + gNomineeInfoUploadRequest.nomineeName +
                                    " " + gNomineeInfoUploadRequest.sharePercent + " \n";
                            Toast.makeText(
                                applicationContext,
                                getString(R.string.nominee_info_uploaded),
                                Toast.LENGTH_LONG
                            ).show();
                            // Both forms are reset and the sections swapped back, so the screen is
                            // ready for the next nominee.
                            clearUI();
                            clearGuardianUI()
                            findViewById<LinearLayout>(R.id.guardianUiLayout).visibility = View.GONE;
                            findViewById<LinearLayout>(R.id.nomineeUiLayout).visibility = View.VISIBLE;
                        }

                    } else {
                        progressBar.dismiss()
                        if (getString(R.string.verifid_bank_name) == "RAKUB") {
                            if (message != null) {
                                if (message.contains("Total Nominee share cannot be more than 100 %.")) {
                                    ToastMessage.show(
                                        this@NomineeActivityJBL,
                                        getString(R.string.total_nominee_share_cannot_100),
                                        false
                                    )
                                }
                            }
                        } else {
                            ToastMessage.show(this@NomineeActivityJBL, message, false)
                        }
                    }
                }

                override fun didError(message: String?) {
                    progressBar.dismiss()
                    Log.e("What:", "$message")
                    if (getString(R.string.verifid_bank_name) == "RAKUB") {
                        if (message != null) {
                            if (message.contains("Total Nominee share cannot be more than 100 %.")) {
                                ToastMessage.show(
                                    this@NomineeActivityJBL,
                                    getString(R.string.total_nominee_share_cannot_100),
                                    false
                                )
                            }
                        }
                    } else {
                        ToastMessage.show(this@NomineeActivityJBL, message, false)
                    }
                }
            })
    }

    /**
     * Resets the views (spinners to the placeholder, images to empty) and deletes the nominee's
     * photo and NID files, so the next nominee's checks need new ones.
     */
    private fun clearUI() {
        InternalStorage.deleteFile(this, "nominee.jpg")
        InternalStorage.deleteFile(this, "nominee_nid_card_front_side.jpg")
        findViewById<TextInputEditText>(R.id.textInputEditTextNomineeName).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextNomineeMotherNameEn).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextNomineeFatherNameEn).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextAddress).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextSharePercentage).setText("")
        findViewById<ImageView>(R.id.imageViewNomineePhoto).setImageBitmap(null);
        findViewById<ImageView>(R.id.imageViewNomineeNIDCardFrontSide).setImageBitmap(null);
        findViewById<Spinner>(R.id.spinnerProfessionNominee).setSelection(0)
        findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth).setText("")
        findViewById<Spinner>(R.id.spinnerRelationshipNominee).setSelection(0)
        findViewById<Spinner>(R.id.spinnerIdNoType).setSelection(0)
        findViewById<Spinner>(R.id.spinnerGenderNominee).setSelection(0)
        findViewById<Spinner>(R.id.spinnerReligionNominee).setSelection(0)
        // Resetting the division to its placeholder makes its handler fetch districts for id 0,
        // which replaces the district list in turn.
        findViewById<Spinner>(R.id.spinnerNomineeDivision).setSelection(0)
        findViewById<Spinner>(R.id.spinnerNomineeDistrict).setSelection(0)
        findViewById<Spinner>(R.id.spinnerNomineeThana).setSelection(0)
        findViewById<FrameLayout>(R.id.FrameVisibleId).visibility = View.GONE
    }
    /**
     * Empties the guardian fields, returns its spinners to the placeholder and clears its two
     * image views. Unlike clearUI, it deletes no files, so nominee_guardian.jpg and the guardian
     * NID file stay in storage.
     */
    private fun clearGuardianUI() {
        findViewById<TextInputEditText>(R.id.textInputEditTextMinorNomineeIdNo).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextNomineeGuardianName).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextNomineeGuardianFatherNameEn).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextNomineeGuardianMotherNameEn).setText("")
        findViewById<TextInputEditText>(R.id.textInputEditTextGuardianDateOfBirth).setText("");
        findViewById<Spinner>(R.id.spinnerRelationshipNomineeGuardian)
            .setSelection(0)
        findViewById<Spinner>(R.id.spinnerGuardianIdNoType).setSelection(0)
        findViewById<TextInputEditText>(R.id.textInputEditTextGuardianNIDorBCNo).setText("")
        findViewById<Spinner>(R.id.spinnerGenderNomineeGuardian)
            .setSelection(0)
        findViewById<Spinner>(R.id.spinnerReligionNomineeGuardian)
            .setSelection(0)
        findViewById<Spinner>(R.id.spinnerNomineeDivisionGuardian)
            .setSelection(0)
        findViewById<Spinner>(R.id.spinnerNomineeGuardianDistrict)
            .setSelection(0)
        findViewById<Spinner>(R.id.spinnerNomineeGuardianThana).setSelection(0)
        findViewById<Spinner>(R.id.spinnerProfessionNomineeGuardian)
            .setSelection(0)
        findViewById<TextInputEditText>(R.id.textInputEditTextGuardianAddress).setText("")

        findViewById<ImageView>(R.id.imageViewNomineeGuardianPhoto).setImageBitmap(null);
        findViewById<ImageView>(R.id.imageViewGuardianNIDCardFrontSide).setImageBitmap(null);
    }

    private fun pickImageFromGallery() {
        val intent = Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE_PICK_CODE);
    }

    private fun pickVisualMedia() {
        val pickMedia =
            registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
                // Callback is invoked after the user selects a media item or closes the
                // photo picker.
                if (uri != null) {
                    InternalStorage.saveImage(this, uri, "nominee.jpg")
                } else {
                    Log.d("NomineeActivity", "No media selected")
                }
            }
        pickMedia.launch(
            PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                .build()
        )
    }

    /**
     * Handles only a successful IMAGE_PICK_CODE result. The image is shown, any old nominee.jpg is
     * deleted with failures ignored, and the picked image is saved under that name.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == IMAGE_PICK_CODE) {
            findViewById<ImageView>(R.id.imageViewNomineePhoto).setImageURI(data?.data);
            if (null != data) {
                data.data?.let {
                    try {
                        InternalStorage.deleteFile(this, "nominee.jpg")
                    } catch (e: Exception) {
                    }
                    InternalStorage.saveImage(this, it, "nominee.jpg")
                }
            }
        }
    }

    /**
     * Shows the message on the field, focuses the field and asks for the soft keyboard. With
     * SHOW_IMPLICIT the system may decline to show the keyboard because the user did not ask for
     * it directly.
     */
    private fun setError(view: EditText, message: String) {
        view.setError(message)
        view.requestFocus()
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
            view,
            InputMethodManager.SHOW_IMPLICIT
        )
    }

    /**
     * Returns true when the entry may be uploaded. Checks run in order and stop at the first
     * failure, so only one message appears at a time. Names outside the listed bank names get
     * toasts, checks on thana, district and division, and an 18-year minimum. Listed names get
     * inline field errors and checks on parent names, ID type and ID length, and they need both
     * the photo and the NID front file, with no age minimum.
     */
    private fun isValidateNomineeInfo(): Boolean {
        if (getString(R.string.verifid_bank_name) != "JBL" &&
            getString(R.string.verifid_bank_name) != "DBL" &&
            getString(R.string.verifid_bank_name) != "BDFIN" &&
            getString(R.string.verifid_bank_name) != "NRBC" &&
            getString(R.string.verifid_bank_name) != "NBP" &&
            getString(R.string.verifid_bank_name) != "SFIL" &&
            getString(R.string.verifid_bank_name) != "RAKUB" &&
            getString(R.string.verifid_bank_name) != "LankaBangla" &&
            getString(R.string.verifid_bank_name) != "CitizensBank"
        ) {
            if ((gNomineeInfoUploadRequest.nomineeName).isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.nominee_name_is_required), false)
                return false
            }
            if ((gNomineeInfoUploadRequest.birthdate).isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.nominee_dob_is_required), false)
                return false
            }
            if ((gNomineeInfoUploadRequest.nomineeIdNo).isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.nominee_nid_or_bc_no_is_required), false)
                return false
            }
            if ((gNomineeInfoUploadRequest.gender).isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.gender_is_required), false)
                return false
            }
            if ((gNomineeInfoUploadRequest.relation).isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.nominee_relation_is_required), false)
                return false
            }
            if ((gNomineeInfoUploadRequest.religion) == 0) {
                ToastMessage.show(this, getString(R.string.religion_is_required), false)
                return false
            }
            if ((gNomineeInfoUploadRequest.presentAddressEn).isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.present_address_is_required), false)
                return false
            }
            // A share of 0.0 counts as missing. validateNomPer has already checked the upper
            // bounds before this runs.
            if ((gNomineeInfoUploadRequest.sharePercent) == 0.0) {
                ToastMessage.show(
                    this,
                    getString(R.string.nominee_percentage_is_required),
                    false
                )
                return false
            }
            // The trimmed ID text must match nomineeIdLength or be 13 characters long. Example:
            // with a limit of 17, a 13-character entry passes and a 15-character entry fails.
            if (findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo)
                    .getText().toString().trim().length != nomineeIdLength &&
                findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo)
                    .getText().toString().trim().length != 13
            ) {
                ToastMessage.show(this, getString(R.string.wrong_nominee_id_no), false)
                return false
            }
            // 0 is the id of the thana placeholder, and the same holds for the district and
            // division checks below.
            if ((gNomineeInfoUploadRequest.thana) == 0L) {
                ToastMessage.show(this, getString(R.string.thana_is_required), false)
                return false
            }
            if ((gNomineeInfoUploadRequest.district) == 0L) {
                ToastMessage.show(this, getString(R.string.district_is_required), false)
                return false
            }
            // This branch requires only the photo file, not the NID front file.
            if (!InternalStorage.fileExist(this, "nominee.jpg")) {
                ToastMessage.show(this, getString(R.string.add_nominee_photo), false)
                return false
            }

            if (getString(R.string.verifid_bank_name) == "RAKUB") {
                if (getNomineeAge() < 0) {
                    return true
                } else if (getNomineeAge() > 100) {
                    return true
                }
            } else if (getNomineeAge() < 18) {
                // In this branch a nominee younger than 18, by getAge's whole-year count, stops
                // here, so such an entry never reaches addNominee's guardian step.
                ToastMessage.show(this, getString(R.string.age_must_be_greater), false)
                return false
            }
            if ((gNomineeInfoUploadRequest.division) == 0L) {
                ToastMessage.show(this, getString(R.string.division_is_required), false)
                return false
            }

            return true

        } else {
            // Inline-error branch for the listed names. It has no age minimum, so a minor can be
            // uploaded, and addNominee then moves to the guardian section.
            if ((gNomineeInfoUploadRequest.nomineeName).isNullOrEmpty()) {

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
            // initiateNomineeSubmit sets parent names to "NA" for most of the listed names. These
            // checks therefore only catch blanks where the typed parent fields are copied.
            if ((gNomineeInfoUploadRequest.fatherNameEn).isNullOrEmpty()) {
                setError(
                    findViewById<TextInputEditText>(R.id.textInputEditTextNomineeFatherNameEn),
                    getString(R.string.nominee_father_name_is_required)
                )
                return false
            }
            if ((gNomineeInfoUploadRequest.motherNameEn).isNullOrEmpty()) {
                setError(
                    findViewById<TextInputEditText>(R.id.textInputEditTextNomineeMotherNameEn),
                    getString(R.string.nominee_mother_name_is_required)
                )
                return false
            }

            if ((gNomineeInfoUploadRequest.birthdate).isNullOrEmpty()) {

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
            // relation holds the selected item's toString(), which is compared with the two
            // placeholder strings. On a match, the spinner's displayed TextView turns red and its
            // text is replaced with the message; the selection itself does not change.
            if ((gNomineeInfoUploadRequest.relation) == getString(R.string.selected_item) ||
                (gNomineeInfoUploadRequest.relation) == getString(R.string.select_here)
            ) {

                (findViewById<Spinner>(R.id.spinnerRelationshipNominee).getSelectedView() as TextView)
                    .setError("")
                (findViewById<Spinner>(R.id.spinnerRelationshipNominee).getSelectedView() as TextView)
                    .setTextColor(Color.RED)

                if (isGuarantor) {
                    (findViewById<Spinner>(R.id.spinnerRelationshipNominee).getSelectedView() as TextView)
                        .setText(getString(R.string.guarantor_relation_is_required))
                } else {
                    (findViewById<Spinner>(R.id.spinnerRelationshipNominee).getSelectedView() as TextView)
                        .setText(getString(R.string.nominee_relation_is_required))
                }

                return false
            }

            // An ID type of 0 counts as no type chosen.
            if (gNomineeInfoUploadRequest.nomineeIdType == 0) {

                (findViewById<Spinner>(R.id.spinnerIdNoType).getSelectedView() as TextView)
                    .setError("")
                (findViewById<Spinner>(R.id.spinnerIdNoType).getSelectedView() as TextView)
                    .setTextColor(Color.RED)
                (findViewById<Spinner>(R.id.spinnerIdNoType).getSelectedView() as TextView)
                    .setText(getString(R.string.nominee_id_type_is_required))
                return false
            }


            // These checks use the type id from the fetched list, not the spinner position: id 1
            // needs exactly 10 characters and id 2 exactly 17. Other ids get no length check in
            // this branch.
            if ((gNomineeInfoUploadRequest.nomineeIdType) == 1) {
                if (findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).getText() == null || findViewById<TextInputEditText>(
                        R.id.textInputEditTextNIDorBCNo
                    ).getText()?.length != 10
                ) {
                    ToastMessage.show(this, getString(R.string.nid_smar_card_error), false)
                    return false
                }
            }

            if ((gNomineeInfoUploadRequest.nomineeIdType) == 2) {
                if (findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo).getText() == null || findViewById<TextInputEditText>(
                        R.id.textInputEditTextNIDorBCNo
                    ).getText()?.length != 17
                ) {
                    ToastMessage.show(this, getString(R.string.nid_old_card_error), false)
                    return false
                }
            }

            if ((gNomineeInfoUploadRequest.nomineeIdNo).isNullOrEmpty()) {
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

            // gender holds the selected item's id as text, so the placeholder's "" id arrives here
            // as an empty string and is rejected.
            if (gNomineeInfoUploadRequest.gender.isNullOrEmpty()) {
                (
                        findViewById<Spinner>(R.id.spinnerGenderNominee)
                            .getSelectedView() as TextView
                        ).setError("")
                (
                        findViewById<Spinner>(R.id.spinnerGenderNominee).getSelectedView() as TextView
                        )
                    .setTextColor(Color.RED)
                (
                        findViewById<Spinner>(R.id.spinnerGenderNominee).getSelectedView() as TextView
                        )
                    .setText(getString(R.string.gender_is_required))
                return false
            }
            if ((gNomineeInfoUploadRequest.presentAddressEn).isNullOrEmpty()) {
                setError(
                    findViewById<TextInputEditText>(R.id.textInputEditTextAddress),
                    getString(R.string.present_address_is_required)
                )
                return false
            }


            // For the one bank name tested here, an age below 0 or above 100 returns true at once,
            // which skips the share and image checks; ages from 0 to 100 continue to those checks.
            // The call relies on the birth-date field still parsing as dd/MM/yyyy.
            if (getString(R.string.verifid_bank_name) == "RAKUB") {
                if (getNomineeAge() < 0) {
                    return true
                } else if (getNomineeAge() > 100) {
                    return true
                }
            }

            // The share is checked here, after the ID, gender and address checks, so those
            // messages come first.
            if ((gNomineeInfoUploadRequest.sharePercent) == 0.0) {
                setError(
                    findViewById<TextInputEditText>(R.id.textInputEditTextSharePercentage),
                    getString(R.string.nominee_percentage_is_required)
                )
                return false
            }
            // The photo and the NID front image must both exist. For a guarantor, the
            // guarantor-photo message is shown whichever file is missing.
            if (!InternalStorage.fileExist(this, "nominee.jpg")) {
                if (isGuarantor) {
                    ToastMessage.show(this, getString(R.string.add_guarantor_photo), false)
                } else {
                    ToastMessage.show(this, getString(R.string.add_nominee_photo), false)
                }
                return false
            }
            if (!InternalStorage.fileExist(this, "nominee_nid_card_front_side.jpg")) {

                if (isGuarantor) {
                    ToastMessage.show(this, getString(R.string.add_guarantor_photo), false)
                } else {
                    ToastMessage.show(this, getString(R.string.add_nominee_nid_front), false)
                }
                return false
            }
            return true
        }
    }

    /**
     * Returns true when the guardian entry may be uploaded. Names outside the list get the same
     * nominee-request checks as isValidateNomineeInfo. The listed names check
     * gNomineeGuardianInfoUploadRequest field by field with inline errors, require the guardian to
     * be 18 or older, and need both guardian image files.
     */
    private fun isValidateNomineeGuardianInfo(): Boolean {
        if (getString(R.string.verifid_bank_name) != "JBL" &&
            getString(R.string.verifid_bank_name) != "DBL" &&
            getString(R.string.verifid_bank_name) != "BDFIN" &&
            getString(R.string.verifid_bank_name) != "NRBC" &&
            getString(R.string.verifid_bank_name) != "NBP" &&
            getString(R.string.verifid_bank_name) != "SFIL" &&
            getString(R.string.verifid_bank_name) != "RAKUB" &&
            getString(R.string.verifid_bank_name) != "LankaBangla" &&
            getString(R.string.verifid_bank_name) != "CitizensBank"
        ) {
            if ((gNomineeInfoUploadRequest.nomineeName).isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.nominee_name_is_required), false)
                return false
            }
            if ((gNomineeInfoUploadRequest.birthdate).isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.nominee_dob_is_required), false)
                return false
            }
            if ((gNomineeInfoUploadRequest.nomineeIdNo).isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.nominee_nid_or_bc_no_is_required), false)
                return false
            }
            if ((gNomineeInfoUploadRequest.gender).isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.gender_is_required), false)
                return false
            }
            if ((gNomineeInfoUploadRequest.relation).isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.nominee_relation_is_required), false)
                return false
            }
            if ((gNomineeInfoUploadRequest.religion) == 0) {
                ToastMessage.show(this, getString(R.string.religion_is_required), false)
                return false
            }
            if ((gNomineeInfoUploadRequest.presentAddressEn).isNullOrEmpty()) {
                ToastMessage.show(this, getString(R.string.present_address_is_required), false)
                return false
            }
            if ((gNomineeInfoUploadRequest.sharePercent) == 0.0) {
                ToastMessage.show(
                    this,
                    getString(R.string.nominee_percentage_is_required),
                    false
                )
                return false
            }
            if (findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo)
                    .getText().toString().trim().length != nomineeIdLength &&
                findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo)
                    .getText().toString().trim().length != 13
            ) {
                ToastMessage.show(this, getString(R.string.wrong_nominee_id_no), false)
                return false
            }
            if ((gNomineeInfoUploadRequest.thana) == 0L) {
                ToastMessage.show(this, getString(R.string.thana_is_required), false)
                return false
            }
            if ((gNomineeInfoUploadRequest.district) == 0L) {
                ToastMessage.show(this, getString(R.string.district_is_required), false)
                return false
            }
            if (!InternalStorage.fileExist(this, "nominee.jpg")) {
                ToastMessage.show(this, getString(R.string.add_nominee_photo), false)
                return false
            }

            if (getString(R.string.verifid_bank_name) == "RAKUB") {
                if (getNomineeAge() < 0) {
                    return true
                } else if (getNomineeAge() > 100) {
                    return true
                }
            } else if (getNomineeAge() < 18) {
                ToastMessage.show(this, getString(R.string.age_must_be_greater), false)
                return false
            }
            if ((gNomineeInfoUploadRequest.division) == 0L) {
                ToastMessage.show(this, getString(R.string.division_is_required), false)
                return false
            }

            return true

        } else {
            // Each check in this branch reads the guardian request, which nomineeGuardianSubmitJbl
            // fills just before the call.
            if ((gNomineeGuardianInfoUploadRequest.guardianName).isNullOrEmpty()) {

                if (isGuarantor) {
                    setError(
                        findViewById<TextInputEditText>(R.id.textInputEditTextNomineeName),
                        getString(R.string.guarantor_name_is_required)
                    )
                } else {
                    setError(
                        findViewById<TextInputEditText>(R.id.textInputEditTextNomineeGuardianName),
                        getString(R.string.nominee_guardian_name_is_required)
                    )
                }
                return false
            }
            if ((gNomineeGuardianInfoUploadRequest.fatherNameEN).isNullOrEmpty()) {
                setError(
                    findViewById<TextInputEditText>(R.id.textInputEditTextNomineeGuardianFatherNameEn),
                    getString(R.string.nominee_guardian_father_name_is_required)
                )
                return false
            }
            if ((gNomineeGuardianInfoUploadRequest.motherNameEN).isNullOrEmpty()) {
                setError(
                    findViewById<TextInputEditText>(R.id.textInputEditTextNomineeGuardianMotherNameEn),
                    getString(R.string.nominee_guardian_mother_name_is_required)
                )
                return false
            }

            if ((gNomineeGuardianInfoUploadRequest.birthdate).isNullOrEmpty()) {

                if (isGuarantor) {
                    setError(
                        findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth),
                        getString(R.string.guarantor_dob_is_required)
                    )
                } else {
                    setError(
                        findViewById<TextInputEditText>(R.id.textInputEditTextGuardianDateOfBirth),
                        getString(R.string.nominee_guardian_dob_is_required)
                    )
                }
                return false
            }
            if ((gNomineeGuardianInfoUploadRequest.relation) == getString(R.string.selected_item) ||
                (gNomineeGuardianInfoUploadRequest.relation) == getString(R.string.select_here)
            ) {

                (findViewById<Spinner>(R.id.spinnerRelationshipNomineeGuardian).getSelectedView() as TextView)
                    .setError("")
                (findViewById<Spinner>(R.id.spinnerRelationshipNomineeGuardian).getSelectedView() as TextView)
                    .setTextColor(Color.RED)

                if (isGuarantor) {
                    (findViewById<Spinner>(R.id.spinnerRelationshipNomineeGuardian).getSelectedView() as TextView)
                        .setText(getString(R.string.guarantor_relation_is_required))
                } else {
                    (findViewById<Spinner>(R.id.spinnerRelationshipNomineeGuardian).getSelectedView() as TextView)
                        .setText(getString(R.string.nominee_guardian_relation_is_required))
                }

                return false
            }

            // A guardianIdType of 0 counts as no type chosen. The spinner text shows the same
            // message as the nominee ID-type check.
            if (gNomineeGuardianInfoUploadRequest.guardianIdType == 0) {

                (findViewById<Spinner>(R.id.spinnerGuardianIdNoType).getSelectedView() as TextView)
                    .setError("")
                (findViewById<Spinner>(R.id.spinnerGuardianIdNoType).getSelectedView() as TextView)
                    .setTextColor(Color.RED)
                (findViewById<Spinner>(R.id.spinnerGuardianIdNoType).getSelectedView() as TextView)
                    .setText(getString(R.string.nominee_id_type_is_required))
                return false
            }


            // The same id-based length rule as for the nominee applies, checked on the guardian ID
            // field: id 1 needs 10 characters and id 2 needs 17.
            if ((gNomineeGuardianInfoUploadRequest.guardianIdType) == 1) {
                if (findViewById<TextInputEditText>(R.id.textInputEditTextGuardianNIDorBCNo).getText() == null || findViewById<TextInputEditText>(
                        R.id.textInputEditTextGuardianNIDorBCNo
                    ).getText()?.length != 10
                ) {
                    ToastMessage.show(this, getString(R.string.nid_smar_card_error), false)
                    return false
                }
            }

            if ((gNomineeGuardianInfoUploadRequest.guardianIdType) == 2) {
                if (findViewById<TextInputEditText>(R.id.textInputEditTextGuardianNIDorBCNo).getText() == null || findViewById<TextInputEditText>(
                        R.id.textInputEditTextGuardianNIDorBCNo
                    ).getText()?.length != 17
                ) {
                    ToastMessage.show(this, getString(R.string.nid_old_card_error), false)
                    return false
                }
            }

            // The guardian request's nomineeIdNo, read at submit from the minor-nominee ID field
            // in the guardian section, must not be empty.
            if ((gNomineeGuardianInfoUploadRequest.nomineeIdNo).isNullOrEmpty()) {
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

            // The guardian's own ID number must not be empty.
            if ((gNomineeGuardianInfoUploadRequest.guardianIdNo).isNullOrEmpty()) {
                if (isGuarantor) {
                    setError(
                        findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo),
                        getString(R.string.wrong_guarantor_id_no)
                    )
                } else {
                    setError(
                        findViewById<TextInputEditText>(R.id.textInputEditTextGuardianNIDorBCNo),
                        getString(R.string.wrong_guardian_id_no)
                    )
                }
                return false
            }

            if (gNomineeGuardianInfoUploadRequest.gender.isNullOrEmpty()) {
                (
                        findViewById<Spinner>(R.id.spinnerGenderNomineeGuardian)
                            .getSelectedView() as TextView
                        ).setError("")
                (
                        findViewById<Spinner>(R.id.spinnerGenderNomineeGuardian)
                            .getSelectedView() as TextView
                        )
                    .setTextColor(Color.RED)
                (
                        findViewById<Spinner>(R.id.spinnerGenderNomineeGuardian)
                            .getSelectedView() as TextView
                        )
                    .setText(getString(R.string.gender_is_required))
                return false
            }
            if ((gNomineeGuardianInfoUploadRequest.presentAddressEN).isNullOrEmpty()) {
                setError(
                    findViewById<TextInputEditText>(R.id.textInputEditTextGuardianAddress),
                    getString(R.string.present_address_is_required)
                )
                return false
            }


            // For names other than the one tested here, a guardian under 18 fails. For that name
            // the nominee's age is tested instead, and a value below 0 or above 100 returns true
            // before the image checks.
            if (getString(R.string.verifid_bank_name) == "RAKUB") {
                if (getNomineeAge() < 0) {
                    return true
                } else if (getNomineeAge() > 100) {
                    return true
                }
            } else if (getNomineeGuardianAge() < 18) {
                ToastMessage.show(this, getString(R.string.guardian_age_must_be_greater), false)
                return false
            }


            // Both guardian image files must exist under these names. The photo file is written by
            // the guardian picker registered in onCreate.
            if (!InternalStorage.fileExist(this, "nominee_guardian.jpg")) {
                if (isGuarantor) {
                    ToastMessage.show(this, getString(R.string.add_guarantor_photo), false)
                } else {
                    ToastMessage.show(this, getString(R.string.add_guardian_photo), false)
                }
                return false
            }
            if (!InternalStorage.fileExist(
                    this,
                    "nominee_guardian_nid_card_front_side.jpg"
                )
            ) {

                if (isGuarantor) {
                    ToastMessage.show(this, getString(R.string.add_guarantor_photo), false)
                } else {
                    ToastMessage.show(this, getString(R.string.add_guardian_nid_front), false)
                }
                return false
            }
            return true
        }
    }

    /**
     * Parses the nominee birth-date field as dd/MM/yyyy and returns whole years through getAge. An
     * empty or malformed field throws ParseException to the caller. SimpleDateFormat is lenient by
     * default, so an out-of-range day, such as 31 in a 30-day month, rolls into the next month
     * instead of failing.
     */
    private fun getNomineeAge(): Int {
        val format = SimpleDateFormat("dd/MM/yyyy", Locale("en"))
        val strDateOfBirth = format.parse(
            findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth).getText().toString()
        )
        val nomineeBirthdate = findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth)
            .getText().toString()
        val dateFormat = SimpleDateFormat("dd/MM/yyyy")
        val date = dateFormat.parse(nomineeBirthdate)
        val cal = Calendar.getInstance()
        cal.time = date
        val age = getAge(
            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        )
        return age.toInt()
    }

    /**
     * Works the same way as getNomineeAge, but reads the guardian birth-date field.
     */
    private fun getNomineeGuardianAge(): Int {
        val format = SimpleDateFormat("dd/MM/yyyy", Locale("en"));
        val strDateOfBirth = format.parse(
            findViewById<TextInputEditText>(R.id.textInputEditTextGuardianDateOfBirth).getText()
                .toString()
        )
        val nomineeBirthdate =
            findViewById<TextInputEditText>(R.id.textInputEditTextGuardianDateOfBirth).getText()
                .toString()
        val dateFormat = SimpleDateFormat("dd/MM/yyyy")
        val date = dateFormat.parse(nomineeBirthdate)
        val cal = Calendar.getInstance()
        cal.time = date
        val age = getAge(
            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        )
        return age.toInt()
    }

    // Whole years between the given date and today, as text
    private fun getAge(year: Int, month: Int, day: Int): String {
        // dob[year, month] = day calls Calendar.set(year, month, day). The month is zero-based, as
        // Calendar.MONTH returns it, so the callers pass it straight through. A birth date later
        // than today gives 0 or a negative count, which the validators' below-0 test can detect.
        val dob = Calendar.getInstance()
        val today = Calendar.getInstance()
        dob[year, month] = day
        var age = today[Calendar.YEAR] - dob[Calendar.YEAR]
        // Example: a stored date of 10 June 2006 with today 1 June 2024 gives 2024 − 2006 = 18.
        // Today's month and day are earlier, so the result is 17.
        if (today[Calendar.MONTH] < dob[Calendar.MONTH] || (today[Calendar.MONTH] == dob[Calendar.MONTH] && today[Calendar.DAY_OF_MONTH] < dob[Calendar.DAY_OF_MONTH])) {
            age--
        }
        // The age is returned as text, and both callers convert it back with toInt().
        val ageS = age.toString();
        return ageS
    }

    /**
     * Shared error path for every option-list listener: the message is shown as a toast, and the
     * affected spinner is left as it was.
     */
    fun didError(message: String?) {
        ToastMessage.show(this, message, false)
    }

    /**
     * Builds a new non-cancelable spinner dialog and stores it in progressBar, so the back button
     * cannot close it while an upload runs. The upload callbacks dismiss it.
     */
    private fun showProgressBar(context: Context, message: String) {
        progressBar = ProgressDialog(context)
        progressBar.setCancelable(false)
        progressBar.setMessage(message)
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressBar.show()
    }

    /**
     * month arrives zero-based, matching Calendar.MONTH. The date is formatted as dd/MM/yyyy in
     * English, the pattern every parser in this class uses, and written into both the nominee and
     * the guardian birth-date fields, whichever icon opened the picker.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val c = Calendar.getInstance()
        c[Calendar.YEAR] = year
        c[Calendar.MONTH] = month
        c[Calendar.DAY_OF_MONTH] = dayOfMonth
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
        val strDate = DateFormat
            .getDateInstance(DateFormat.SHORT)
            .format(c.time)
        findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth).setText(sdf.format(c.time))
        findViewById<TextInputEditText>(R.id.textInputEditTextGuardianDateOfBirth).setText(sdf.format(c.time))
    }

    /**
     * Reloads each captured image from its appData path when the path is non-empty. NO_CACHE and
     * NO_STORE make Picasso read the file again instead of using its memory cache, so a new
     * capture saved to the same path shows the new image.
     */
    override fun onResume() {
        super.onResume()
        if (appData.nomineePhotoFilePath.length > 0) {
            try {
                Picasso.get().load(File(appData.nomineePhotoFilePath))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(findViewById<ImageView>(R.id.imageViewNomineePhoto));
            } catch (e: Exception) {

            }
        }
        if (appData.nomineeGuardianPhotoFilePath.length > 0) {
            try {
                Picasso.get().load(File(appData.nomineeGuardianPhotoFilePath))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(findViewById<ImageView>(R.id.imageViewNomineeGuardianPhoto));
            } catch (e: Exception) {

            }
        }
        if (appData.nomineeNidCardFrontSideFilePath.length > 0) {
            try {
                Picasso.get().load(File(appData.nomineeNidCardFrontSideFilePath))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(findViewById<ImageView>(R.id.imageViewNomineeNIDCardFrontSide));
            } catch (e: Exception) {

            }
        }
        if (appData.nomineeGuardianNidCardFrontSideFilePath.length > 0) {
            try {
                Picasso.get().load(File(appData.nomineeGuardianNidCardFrontSideFilePath))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(findViewById<ImageView>(R.id.imageViewGuardianNIDCardFrontSide));
            } catch (e: Exception) {

            }
        }

    }

    override fun onError(t: Throwable?) {
        TODO("Not yet implemented")
    }

    /**
     * Once more than 4 entries have been counted, shows the limit and closes the screen. Otherwise
     * it copies the form into gNomineeInfoUploadRequest and uploads only if isValidateNomineeInfo
     * passes.
     */
    private fun initiateNomineeSubmit(multiNominee: Boolean) {
        // nomineeNo is the 1-based number of the next entry, so a value of 5 means four entries
        // are already recorded.
        if (AppConfigs.nomineeNo > 4) {
            Toast.makeText(
                applicationContext,
                getString(R.string.maximum_nominee_cannot_add) + "4",
                Toast.LENGTH_LONG
            ).show();
            finish();
        } else {
            // All form values are copied into the shared gNomineeInfoUploadRequest inside one try.
            // The first exception skips every later assignment, and those fields stay cleared. Causes include a ParseException from an empty or
            // malformed date, a NumberFormatException from an empty share field or an ID-type
            // placeholder id of "", and a NullPointerException from the profession placeholder's
            // null id. Validation below still runs on the request as it stands.
            try {
                // Cleared first, so a field left uncopied does not keep the previous entry's value.
                gNomineeInfoUploadRequest.clearEntry()
                // nomineeNo is set first and again at the end of the copy, so even a copy cut
                // short by an exception carries the current entry number.
                gNomineeInfoUploadRequest.nomineeNo = AppConfigs.nomineeNo
                // isLastNominee is the opposite of the more-nominees flag the button passed in.
                gNomineeInfoUploadRequest.isLastNominee = !multiNominee
                gNomineeInfoUploadRequest.nomineeName =
                    findViewById<TextInputEditText>(R.id.textInputEditTextNomineeName)
                        .getText().toString()
                val format = SimpleDateFormat("dd/MM/yyyy", Locale("en"))
                val mDate = format.parse(
                    findViewById<TextInputEditText>(R.id.textInputEditTextDateOfBirth)
                        .getText().toString()
                )
                val bdDateFormat = SimpleDateFormat("d MMM yyyy", Locale("en"))
                // A future date only shows a toast. A date equal to the current instant matches
                // neither branch. In both cases birthdate is left empty. The stored form is "d
                // MMM yyyy" with English month names, so "05/03/1990" is stored as "5 Mar 1990".
                if (Date().before(mDate)) {
                    Toast.makeText(
                        this, "Please do not provide future date as " +
                                "birth date.",
                        Toast.LENGTH_LONG
                    ).show();
                } else if (Date().after(mDate)) {
                    val dateOfBirth = bdDateFormat.format(mDate);
                    gNomineeInfoUploadRequest.birthdate = dateOfBirth
                }
                // For this group of bank names, the parent names are fixed to "NA" in both the En
                // and Bn fields. For other names, the typed English names are copied and the Bn
                // fields set to "N/A". This group differs from the validators' list, so only some
                // of the listed names have their typed parent fields checked.
                if (getString(R.string.verifid_bank_name) == "DBL" ||
                    getString(R.string.verifid_bank_name) == "BDFIN" ||
                    getString(R.string.verifid_bank_name) == "SEBL" ||
                    getString(R.string.verifid_bank_name) == "CitizensBank" ||
                    getString(R.string.verifid_bank_name) == "NRBC" ||
                    getString(R.string.verifid_bank_name) == "FSIBL" ||
                    getString(R.string.verifid_bank_name) == "UBL" ||
                    getString(R.string.verifid_bank_name) == "NBP" ||
                    getString(R.string.verifid_bank_name) == "SFIL" ||
                    getString(R.string.verifid_bank_name) == "RAKUB" ||
                    getString(R.string.verifid_bank_name) == "LankaBangla"
                ) {
                    gNomineeInfoUploadRequest.motherNameEn = "NA";
                    gNomineeInfoUploadRequest.motherNameBn = "NA";
                    gNomineeInfoUploadRequest.fatherNameEn = "NA";
                    gNomineeInfoUploadRequest.fatherNameBn = "NA";
                } else {
                    gNomineeInfoUploadRequest.motherNameEn =
                        findViewById<TextInputEditText>(R.id.textInputEditTextNomineeMotherNameEn)
                            .getText().toString() + ""
                    gNomineeInfoUploadRequest.motherNameBn = "N/A"
                    gNomineeInfoUploadRequest.fatherNameEn =
                        findViewById<TextInputEditText>(R.id.textInputEditTextNomineeFatherNameEn)
                            .getText().toString() + ""
                    gNomineeInfoUploadRequest.fatherNameBn = "N/A"
                }
                // The stored ID type is the fetched item's id, not the spinner position that the
                // length handler uses.
                val nomineeIdType = findViewById<Spinner>(R.id.spinnerIdNoType).selectedItem
                gNomineeInfoUploadRequest.nomineeIdType =
                    (nomineeIdType as NomineeIdType).id!!.toInt()
                // Gender is stored as the text of the item's id, so the placeholder gives "".
                gNomineeInfoUploadRequest.gender =
                    (findViewById<Spinner>(R.id.spinnerGenderNominee).selectedItem as Gender).id.toString()
                // Relation is stored as the item's display text, which the validators compare with
                // the placeholder strings.
                gNomineeInfoUploadRequest.relation =
                    (findViewById<Spinner>(R.id.spinnerRelationshipNominee).selectedItem as Relationship).toString()
                // An address shorter than 11 trimmed characters is not stored. presentAddressEn
                // stays empty.
                if (findViewById<TextInputEditText>(R.id.textInputEditTextAddress)
                        .getText().toString().trim().length < 11
                ) {
                    Toast.makeText(
                        this,
                        getString(R.string.provide_address_in_nominee),
                        Toast.LENGTH_LONG
                    ).show();
                } else {
                    gNomineeInfoUploadRequest.presentAddressEn =
                        findViewById<TextInputEditText>(R.id.textInputEditTextAddress)
                            .getText().toString()
                }
                val nominePer: Double = (
                        findViewById<TextInputEditText>(R.id.textInputEditTextSharePercentage)
                            .getText().toString()
                        ).toDouble()
                // When the share is rejected, validateNomPer has already shown the reason, and
                // nothing is uploaded.
                if (validateNomPer(nominePer, multiNominee)) {
                    gNomineeInfoUploadRequest.sharePercent = (
                            findViewById<TextInputEditText>(R.id.textInputEditTextSharePercentage)
                                .getText().toString()
                            ).toDouble()
                } else return
                // The ID text is stored untrimmed, while the first validator branch trims it
                // before measuring its length.
                gNomineeInfoUploadRequest.nomineeIdNo =
                    findViewById<TextInputEditText>(R.id.textInputEditTextNIDorBCNo)
                        .getText().toString();

                // An ID already recorded in nomineeIdNoArray only triggers a warning; the copy and
                // the upload still go ahead.
                if (AppConfigs.nomineeIdNoArray
                        .contains(gNomineeInfoUploadRequest.nomineeIdNo)
                ) {
                    Toast.makeText(
                        applicationContext,
                        getString(R.string.duplicate_nom_id), Toast.LENGTH_LONG
                    ).show();
                }
                // Religion, division, district and thana ids come from the selected items. A
                // division, district or thana placeholder gives 0, which the validators treat as
                // missing.
                gNomineeInfoUploadRequest.religion =
                    ((findViewById<Spinner>(R.id.spinnerReligionNominee).selectedItem) as Religion).id!!.toInt()
                gNomineeInfoUploadRequest.division =
                    (findViewById<Spinner>(R.id.spinnerNomineeDivision).selectedItem as Division).id!!
                // The profession id is stored in otherInfo.
                gNomineeInfoUploadRequest.otherInfo =
                    (findViewById<Spinner>(R.id.spinnerProfessionNominee).selectedItem as Profession).id!!
                gNomineeInfoUploadRequest.district =
                    (findViewById<Spinner>(R.id.spinnerNomineeDistrict).selectedItem as District).id!!
                gNomineeInfoUploadRequest.thana =
                    (findViewById<Spinner>(R.id.spinnerNomineeThana).selectedItem as Thana).id!!
                gNomineeInfoUploadRequest.nomineeNo = AppConfigs.nomineeNo;
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The upload happens only after validation passes. The dialog shown here is dismissed
            // in addNominee's callbacks.
            if (isValidateNomineeInfo()) {
                showProgressBar(this, getString(R.string.upload_wating_msg))
                addNominee(multiNominee)
            }
        }
    }

    /**
     * Copies the guardian form into gNomineeGuardianInfoUploadRequest, then checks it and uploads
     * it if the checks pass. Unlike the nominee submit, the request is not cleared first, so if an
     * exception stops the copy, the remaining fields keep whatever an earlier guardian left in
     * them. Any exception is printed, and validation still runs.
     */
    private fun nomineeGuardianSubmitJbl() {
        try {
            // Every guardian is sent as the last one, numbered from AppConfigs.guardianNo, which
            // this class never advances.
            gNomineeGuardianInfoUploadRequest.isLastGuardian = true
            gNomineeGuardianInfoUploadRequest.guardianNo = AppConfigs.guardianNo;
            // The minor nominee's ID is typed into the guardian section rather than taken from
            // gNomineeInfoUploadRequest.
            gNomineeGuardianInfoUploadRequest.nomineeIdNo =
                findViewById<TextInputEditText>(R.id.textInputEditTextMinorNomineeIdNo)
                    .getText().toString()
            gNomineeGuardianInfoUploadRequest.guardianName =
                findViewById<TextInputEditText>(R.id.textInputEditTextNomineeGuardianName)
                    .getText().toString()
            val format = SimpleDateFormat("dd/MM/yyyy", Locale("en"));
            val mDate =
                format.parse(
                    findViewById<TextInputEditText>(R.id.textInputEditTextGuardianDateOfBirth)
                        .getText().toString()
                )
            val bdDateFormat = SimpleDateFormat("d MMM yyyy", Locale("en"))
            // The birth-date rule matches the nominee's: a future date only shows a warning, and a
            // past date is stored in d MMM yyyy form.
            if (Date().before(mDate)) {
                Toast.makeText(
                    this, "Please do not provide future date as " +
                            "birth date.",
                    Toast.LENGTH_LONG
                ).show();
            } else if (Date().after(mDate)) {
                val dateOfBirth = bdDateFormat.format(mDate);
                gNomineeGuardianInfoUploadRequest.birthdate = dateOfBirth
            }
            // The name group and parent-name rule are the same as in the nominee submit.
            if (getString(R.string.verifid_bank_name) == "DBL" ||
                getString(R.string.verifid_bank_name) == "BDFIN" ||
                getString(R.string.verifid_bank_name) == "SEBL" ||
                getString(R.string.verifid_bank_name) == "CitizensBank" ||
                getString(R.string.verifid_bank_name) == "NRBC" ||
                getString(R.string.verifid_bank_name) == "FSIBL" ||
                getString(R.string.verifid_bank_name) == "UBL" ||
                getString(R.string.verifid_bank_name) == "NBP" ||
                getString(R.string.verifid_bank_name) == "SFIL" ||
                getString(R.string.verifid_bank_name) == "RAKUB" ||
                getString(R.string.verifid_bank_name) == "LankaBangla"
            ) {
                gNomineeGuardianInfoUploadRequest.motherNameEN = "NA";
                gNomineeGuardianInfoUploadRequest.motherNameBN = "NA";
                gNomineeGuardianInfoUploadRequest.fatherNameEN = "NA";
                gNomineeGuardianInfoUploadRequest.fatherNameBN = "NA";
            } else {
                gNomineeGuardianInfoUploadRequest.motherNameEN =
                    findViewById<TextInputEditText>(R.id.textInputEditTextNomineeGuardianMotherNameEn)
                        .getText().toString() + ""
                gNomineeGuardianInfoUploadRequest.motherNameBN = "N/A"
                gNomineeGuardianInfoUploadRequest.fatherNameEN =
                    findViewById<TextInputEditText>(R.id.textInputEditTextNomineeGuardianFatherNameEn)
                        .getText().toString() + ""
                gNomineeGuardianInfoUploadRequest.fatherNameBN = "N/A"
            }
            val nomineeIdType1 =
                findViewById<Spinner>(R.id.spinnerGuardianIdNoType).selectedItem
            gNomineeGuardianInfoUploadRequest.guardianIdType =
                (nomineeIdType1 as NomineeIdType).id!!.toInt()
            gNomineeGuardianInfoUploadRequest.gender =
                (findViewById<Spinner>(R.id.spinnerGenderNomineeGuardian).selectedItem as Gender).id.toString()
            gNomineeGuardianInfoUploadRequest.relation =
                (findViewById<Spinner>(R.id.spinnerRelationshipNomineeGuardian).selectedItem as Relationship).toString()
            if (findViewById<TextInputEditText>(R.id.textInputEditTextGuardianAddress)
                    .getText().toString().trim().length < 11
            ) {
                Toast.makeText(
                    this,
                    getString(R.string.provide_address_in_nominee),
                    Toast.LENGTH_LONG
                ).show();
            } else {
                gNomineeGuardianInfoUploadRequest.presentAddressEN =
                    findViewById<TextInputEditText>(R.id.textInputEditTextGuardianAddress)
                        .getText().toString()
            }
            val nominePer: Double = (
                    findViewById<TextInputEditText>(R.id.textInputEditTextSharePercentage)
                        .getText().toString()
                    ).toDouble()
            gNomineeGuardianInfoUploadRequest.guardianIdNo =
                findViewById<TextInputEditText>(R.id.textInputEditTextGuardianNIDorBCNo)
                    .getText().toString()
            // Guardians carry no share of their own; addNomineeGuardian adds the nominee's share
            // when the upload succeeds.
            gNomineeGuardianInfoUploadRequest.sharePercent = 0.0
            // A repeated guardian ID, checked against nomineeGuardianIdNoArray, only triggers a
            // warning.
            if (AppConfigs.nomineeGuardianIdNoArray
                    .contains(gNomineeGuardianInfoUploadRequest.guardianIdNo)
            ) {
                Toast.makeText(
                    applicationContext,
                    getString(R.string.duplicate_nom_id), Toast.LENGTH_LONG
                ).show();
            }
            gNomineeGuardianInfoUploadRequest.religion =
                ((findViewById<Spinner>(R.id.spinnerReligionNomineeGuardian).selectedItem) as Religion).id!!.toInt()
            gNomineeGuardianInfoUploadRequest.division =
                (findViewById<Spinner>(R.id.spinnerNomineeDivisionGuardian)
                    .selectedItem as Division).id!!
            gNomineeGuardianInfoUploadRequest.otherInfo =
                (findViewById<Spinner>(R.id.spinnerProfessionNomineeGuardian)
                    .selectedItem as Profession).id!!
            gNomineeGuardianInfoUploadRequest.district =
                (findViewById<Spinner>(R.id.spinnerNomineeGuardianDistrict)
                    .selectedItem as District).id!!
            gNomineeGuardianInfoUploadRequest.thana =
                (findViewById<Spinner>(R.id.spinnerNomineeGuardianThana)
                    .selectedItem as Thana).id!!
            // addNominee does not advance the counter for an under-18 entry, so nomineeNo still
            // holds that minor nominee's number here.
            gNomineeGuardianInfoUploadRequest.nomineeNo = AppConfigs.nomineeNo;
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The upload happens only when the guardian validator passes. The dialog shown here is
        // dismissed in addNomineeGuardian's callbacks.
        if (isValidateNomineeGuardianInfo()) {
            showProgressBar(this, getString(R.string.upload_wating_msg))
            addNomineeGuardian()
        }
    }

    /**
     * Decides whether a share may be accepted against AppConfigs.nomTtlPer, the total already
     * recorded. The checks run in this order: a share of 100 when more entries will follow, any
     * share above 100, a total above 100, and for the last entry a total below 100. Examples with
     * 70 recorded: a non-last 20 passes, a non-last 40 fails on the total, a last 20 fails as
     * below 100, and a last 30 passes.
     */
    private fun validateNomPer(crntNomPer: Double, multiNominee: Boolean): Boolean {
        // When more entries are still to come, one nominee cannot take the whole 100.
        if (multiNominee && crntNomPer == 100.0) {
            Toast.makeText(
                applicationContext,
                getString(R.string.in_case_of_multiple_nominee), Toast.LENGTH_LONG
            ).show();
            return false;
        } else if (crntNomPer > 100.0) {
            Toast.makeText(
                applicationContext,
                getString(R.string.nominee_share_percentage_could_not_be_more_than_100),
                Toast.LENGTH_LONG
            ).show();
            return false;
        } else if ((AppConfigs.nomTtlPer + (crntNomPer)) > 100.0) {
            // The message appends the total already recorded, so the user can see how much of the
            // 100 is left.
            Toast.makeText(
                applicationContext,
                getString(R.string.nominee_share_percentage_could_not_be_more_than_100_and_you_already_given)
                        + AppConfigs.nomTtlPer,
                Toast.LENGTH_LONG
            ).show();
            return false;
        } else if (!multiNominee && (AppConfigs.nomTtlPer + (crntNomPer)) < 100.0) {
            Toast.makeText(
                applicationContext,
                getString(R.string.nominee_share_percentage_could_not_be_less_than_100_and_you_already_given),
                Toast.LENGTH_LONG
            ).show();
            return false;
        }
        return true;
    }

    companion object {
        //image pick code
        const val IMAGE_PICK_CODE = 1000
        /**
         * Request code passed with the storage permission request in addPhoto.
         */
        const val PERMISSION_CODE = 1001
    }
}
