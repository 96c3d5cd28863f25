/*
 * Collects the extra customer details for an onboarding step and sends them. The screen is filled
 * from GEKYCInfo, option lists are loaded into spinners, and on submit the widget values are
 * copied back into GEKYCInfo, checked, and sent. onCreate starts the list fetches, whose listeners
 * each build an adapter with a leading "select here" row and reselect the stored value. It then
 * runs autoFillInfo, and only after that attaches the switch and spinner listeners. Both submit
 * buttons copy, validate with isValidateAdditionalInfo and call addAdditionalInfo, whose success
 * leads through further requests to finish(). Almost every branch depends on the verifid_bank_name
 * string resource, and the state shared across calls lives in GEKYCInfo, verifyMobileNoRequest and
 * fatcaAnswerMap, none of which is declared in this class.
 */
package bd.com.leads.verifid

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import bd.com.leads.verifid.adapters.FatcaListAdapter
import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnErrorListener
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.District
import bd.com.leads.verifid.models.Division
import bd.com.leads.verifid.models.Fatca
import bd.com.leads.verifid.models.FatcaAnswer
import bd.com.leads.verifid.models.FatcaAnswersRequest
import bd.com.leads.verifid.models.Gender
import bd.com.leads.verifid.models.KycNetWorth
import bd.com.leads.verifid.models.ParamListOtherBanksRequest
import bd.com.leads.verifid.models.Profession
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.models.Religion
import bd.com.leads.verifid.models.RequestType
import bd.com.leads.verifid.models.SaveRMCodeRequest
import bd.com.leads.verifid.models.Thana
import bd.com.leads.verifid.utilities.CustomStringFormatter
import bd.com.leads.verifid.utilities.SetSelectedSpinner
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage

import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson

/**
 * Keeps little state of its own: each handler looks its widgets up by id again, and the values
 * that move between calls go through GEKYCInfo. It implements OnErrorListener so that the list
 * listeners can send their errors to one toast method.
 */
class AdditionalInfoActivity : AppCompatActivity(), OnErrorListener {

    /**
     * Request body reused by sendFatkaAnswers. Its answer list is pointed at fatcaAnswersArray,
     * which that method clears and refills first, so a resend carries one entry per question
     * rather than an added batch.
     */
    var gFatcaAnswer = FatcaAnswer()
    val mProfessionList: ArrayList<Profession> = ArrayList()
    /**
     * Single request body for sendRmCode. Each call overwrites its name, tracking number and
     * channel on this same instance.
     */
    var gSaveRmCode = SaveRMCodeRequest()
    /**
     * Marks a text field invalid and moves the user to it. The error text shows on the field,
     * focus moves there, and the soft keyboard is requested with SHOW_IMPLICIT, which marks the
     * request as not made directly by the user.
     */
    private fun setError(view: EditText, error: String) {
        view.setError(error)
        view.requestFocus()
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
    
    /**
     * Sets which fields are editable and copies optional GEKYCInfo values into widgets. It runs
     * once from onCreate, after the list fetches are started. Every step sits inside one try with
     * an empty catch, so an exception on one step silently skips all later steps, including
     * restoring the switch states.
     */
    private fun autoFillInfo() {
        try {
            // Both branches lock the full names and the Bengali parent names and leave the English
            // parent names editable. They differ only in that the else branch also locks the
            // permanent address; for the first name the block below makes it editable instead.
            if (getString(R.string.verifid_bank_name).equals("BDFIN")) {
                findViewById<TextInputEditText>(R.id.textInputEditTextFullNameEn).setEnabled(false)
                findViewById<TextInputEditText>(R.id.textInputEditTextFullNameBn).setEnabled(false)
                findViewById<TextInputEditText>(R.id.textInputEditTextFatherName).setEnabled(true)
                findViewById<TextInputEditText>(R.id.textInputEditTextFatherNameBn).setEnabled(false)
                findViewById<TextInputEditText>(R.id.textInputEditTextMotherName).setEnabled(true)
                findViewById<TextInputEditText>(R.id.textInputEditTextMotherNameBn).setEnabled(false)
            } else {
                findViewById<TextInputEditText>(R.id.textInputEditTextFullNameEn).setEnabled(false)
                findViewById<TextInputEditText>(R.id.textInputEditTextFullNameBn).setEnabled(false)
                findViewById<TextInputEditText>(R.id.textInputEditTextFatherName).setEnabled(true)
                findViewById<TextInputEditText>(R.id.textInputEditTextFatherNameBn).setEnabled(false)
                findViewById<TextInputEditText>(R.id.textInputEditTextMotherName).setEnabled(true)
                findViewById<TextInputEditText>(R.id.textInputEditTextMotherNameBn).setEnabled(false)
                findViewById<TextInputEditText>(R.id.textInputEditTextPermanentAddress).setEnabled(false)
            }

            if (getString(R.string.verifid_bank_name).equals("BDFIN")) {
                findViewById<TextInputEditText>(R.id.textInputEditTextPermanentAddress).setEnabled(true)
            }
            if (getString(R.string.verifid_bank_name).equals("DBL")) {
                // True only when the stored permanent address is empty. An empty stored address
                // leaves the field editable for the user to fill, and a stored one keeps it
                // locked.
                val permanentNotEmpty = GEKYCInfo.permanentAddress.length == 0
                findViewById<TextInputEditText>(R.id.textInputEditTextPermanentAddress).setEnabled(
                    permanentNotEmpty
                )
            }
            // The spouse field already holds the placeholder text set in onCreate, and it is
            // replaced only when GEKYCInfo has a spouse name. The same non-empty rule applies to
            // each text field below, so an empty stored value leaves whatever the field already
            // shows.
            if (GEKYCInfo.spouseName.length > 0)
                findViewById<TextInputEditText>(R.id.textInputEditTextSpouseName).setText(GEKYCInfo.spouseName)

            // The present address is copied whole, except for the bank name whose address is
            // stored as '#'-joined parts. For that name, onCreate has already spread the parts
            // over three fields.
            if (GEKYCInfo.presentAddressEn.length > 0 && !getString(R.string.verifid_bank_name).equals("DBL"))
                findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress).setText(
                    GEKYCInfo.presentAddressEn
                )
            if (GEKYCInfo.tin.length > 0)
                findViewById<TextInputEditText>(R.id.textInputEditTextETIN).setText(GEKYCInfo.tin)
            if (GEKYCInfo.nameOfOrg.length > 0)
                findViewById<TextInputEditText>(R.id.textInputEditTextOrganization).setText(
                    GEKYCInfo.nameOfOrg
                )
            if (GEKYCInfo.designation.length > 0)
                findViewById<TextInputEditText>(R.id.textInputEditTextDesignation).setText(
                    GEKYCInfo.designation
                )
            // Source of income is filled the same way. For the first bank name, validation later
            // requires it to be non-empty.
            if (GEKYCInfo.sourceOfFund.length > 0) {
                findViewById<TextInputEditText>(R.id.textInputEditTextSourceOfIncome).setText(
                    GEKYCInfo.sourceOfFund
                )
            }
            // The stored religion id is passed straight to setSelection as a position, and the
            // spinner is locked. When its data arrives, religionListener looks the id up among the
            // loaded items and may select a different position; whichever of the two runs last
            // decides what is shown.
            if (GEKYCInfo.religion != 0) {
                findViewById<Spinner>(R.id.spinnerReligion).setSelection(GEKYCInfo.religion)
                findViewById<Spinner>(R.id.spinnerReligion).setEnabled(false)
            }
            // For two bank names, the net worth number is shown as plain text in the monthly
            // income field, so a stored 50000 shows "50000". The submit path for one of them
            // parses that text back with toInt.
            if (GEKYCInfo.netWorthAmtIdNumber != 0) {
                if (getString(R.string.verifid_bank_name).equals("JBL") || getString(R.string.verifid_bank_name)
                        .equals("UBL")
                ) {
                    findViewById<TextInputEditText>(R.id.textInputEditTextMonthlyIncome).setText(
                        GEKYCInfo.netWorthAmtIdNumber.toString()
                    )
                }
            }
            // Maps the stored gender letter to a spinner position: M to 1, F to 2, T to 3, and
            // anything else to 0, the placeholder. This relies on the loaded list keeping that
            // order after the placeholder, and genderListener reselects by value when its data
            // arrives.
            if (GEKYCInfo.gender.length > 0) {
                if (GEKYCInfo.gender.equals("M")) {
                    findViewById<Spinner>(R.id.spinnerGender).setSelection(1)
                } else if (GEKYCInfo.gender.equals("F")) {
                    findViewById<Spinner>(R.id.spinnerGender).setSelection(2)
                } else if (GEKYCInfo.gender.equals("T")) {
                    findViewById<Spinner>(R.id.spinnerGender).setSelection(3)
                } else {
                    findViewById<Spinner>(R.id.spinnerGender).setSelection(0)
                }
            }
            // Each switch's listener is cleared before setChecked, so restoring the stored flag
            // neither shows the instruction dialog nor writes back to GEKYCInfo. The real
            // listeners are attached in onCreate after this method returns.
            findViewById<SwitchMaterial>(R.id.addInfoSwitch1).setOnCheckedChangeListener(null)
            findViewById<SwitchMaterial>(R.id.addInfoSwitch1).setChecked(GEKYCInfo.fatkaUsResident != 0)
            findViewById<SwitchMaterial>(R.id.addInfoSwitch2).setOnCheckedChangeListener(null)
            findViewById<SwitchMaterial>(R.id.addInfoSwitch2).setChecked(GEKYCInfo.fatkaUsCitizen != 0)
            findViewById<SwitchMaterial>(R.id.addInfoSwitch3).setOnCheckedChangeListener(null)
            findViewById<SwitchMaterial>(R.id.addInfoSwitch3).setChecked(GEKYCInfo.fatkaGreenCard != 0)
        } catch (e: Exception) {

        }
    }

    /**
     * Sends the whole GEKYCInfo as this step's onboarding request, using the access token from
     * verifyMobileNoRequest. The tracking status is set first so that the sent object carries this
     * step's code. Any non-OK status or error leaves the activity open with a toast, so the user
     * can submit again with the same GEKYCInfo.
     */
    private fun addAdditionalInfo() {
        GEKYCInfo.trackingStatus = RequestType.ADD_ADDITIONAL_INFORMATION.code
        val onBoardingManager = KycAccountManager(this)
        onBoardingManager.requestToOnBoard(
            verifyMobileNoRequest.accessToken,
            GEKYCInfo,
            object : OnFetchDataListener<RegularOnBoarding> {
                override fun onFetchData(
                    data: RegularOnBoarding?,
                    status: APIStatus?,
                    message: String?
                ) {
                    if (status == APIStatus.OK) {
                        // One bank name skips sendFatkaAnswers and goes straight to
                        // addCustomerInfoWithoutStep. Every other name sends the answers, and that
                        // callback closes the activity. In both paths, data is read with !! for
                        // logging only.
                        if (getString(R.string.verifid_bank_name).equals("RAKUB")) {
                            addCustomerInfoWithoutStep()
                            Log.d("addInfo", "onFetchData: " + data!!.ekycFlag)
                        } else {
                            Log.d("addInfo", "onFetchData: " + data!!.toJson())
                            sendFatkaAnswers()
                        }

                        // updateProgress is given the flag as it stood before this success, and
                        // the next line sets it afterwards. A second success in the same run
                        // therefore passes true, because the first success already set it;
                        // swapping the two lines would change what updateProgress receives.
                        UpdateProgressObject.updateProgress(
                            StepFlags.additionalInfoFlag,
                            ProgressWeights.ADD_ADDITIONAL_INFORMATION.weight
                        )
                        StepFlags.additionalInfoFlag = true
                    } else {
                        ToastMessage.show(
                            this@AdditionalInfoActivity,
                            message,
                            false
                        )
                    }
                }

                // Errors go to the log when non-null and always to a toast. Nothing is reset, so
                // GEKYCInfo keeps the values copied by the submit handler, including the new
                // tracking status.
                override fun didError(message: String?) {
                    if (message != null) {
                        Log.e("ERROR", message)
                    }
                    ToastMessage.show(this@AdditionalInfoActivity, message, false)
                }
            })
    }

    /**
     * Stamps customerInfoAdd with the current tracking number, appends it to the transaction
     * model's list and sends the model without a step update. Each call appends the same
     * customerInfoAdd again, and nothing here removes earlier entries. Success shows a toast and
     * closes the activity; failure keeps it open.
     */
    private fun addCustomerInfoWithoutStep() {
        customerInfoAdd.trackingNo = GEKYCInfo.trackingNo
        gTransactionModel.getParamCusAddInfoDtlsJson()
            .add(customerInfoAdd)
        val kycAccountManager = KycAccountManager(this)
        kycAccountManager.requestAddParamWithoutStepUpdate(
            verifyMobileNoRequest.accessToken,
            gTransactionModel,
            object : OnFetchDataListener<ParamListOtherBanksRequest> {
                override fun onFetchData(
                    data: ParamListOtherBanksRequest?,
                    status: APIStatus?,
                    message: String?
                ) {
                    if (status == APIStatus.OK) {
                        Toast.makeText(
                            applicationContext,
                            getString(R.string.additional_info_added),
                            Toast.LENGTH_SHORT
                        ).show()
                        finish()
                    } else {
                        // A non-OK status shows the server message, and the appended entry stays
                        // in the model's list.
                        ToastMessage.show(this@AdditionalInfoActivity, message, false)
                    }
                }

                override fun didError(message: String?) {
                    if (message != null) {
                        Log.e("ERROR", message)
                    }
                    ToastMessage.show(this@AdditionalInfoActivity, message, false)
                }
            })
    }

    /**
     * Checks the values the submit handler copied into GEKYCInfo, and returns false at the first
     * missing one after showing an error. The order of the checks therefore decides which error
     * the user sees. The bank name picks one of three rule sets: the first flags fields inline
     * with setError or a red spinner label, the second mostly uses toasts, and the last checks
     * only location ids. The last two then fall through to the profession check at the end.
     */
    private fun isValidateAdditionalInfo(): Boolean {
        if (getString(R.string.verifid_bank_name).equals("DBL")) {
            // The full name fields are disabled by autoFillInfo, and a missing name is reported by
            // toast instead of on a field.
            if (GEKYCInfo.fullnameEN.isNullOrEmpty()) {
                ToastMessage.show(
                    this@AdditionalInfoActivity,
                    "Full name is required.",
                    false
                )
                return false
            }
            if (GEKYCInfo.fatherNameEn.isNullOrEmpty()) {
                val fatherEditText =
                    findViewById<TextInputEditText>(R.id.textInputEditTextFatherName)
                setError(fatherEditText, getString(R.string.father_name_is_required))
                return false
            }
            if (GEKYCInfo.motherNameEn.isNullOrEmpty()) {
                val motherEditText =
                    findViewById<TextInputEditText>(R.id.textInputEditTextMotherName)
                setError(motherEditText, getString(R.string.mother_name_is_required))
                return false
            }
            if (GEKYCInfo.motherNameBn.isNullOrEmpty()) {
                val motherEditText =
                    findViewById<TextInputEditText>(R.id.textInputEditTextMotherName)
                setError(motherEditText, getString(R.string.mother_name_is_required))
                return false
            }
            if (GEKYCInfo.fatherNameBn.isNullOrEmpty()) {
                val motherEditText =
                    findViewById<TextInputEditText>(R.id.textInputEditTextMotherName)
                setError(motherEditText, getString(R.string.mother_name_is_required))
                return false
            }
            if (GEKYCInfo.permanentAddress.isNullOrEmpty()) {
                val motherEditText =
                    findViewById<TextInputEditText>(R.id.textInputEditTextPermanentAddress)
                setError(motherEditText, getString(R.string.permanent_address_is_required))
                return false
            }
            // Spinner errors are drawn on the currently shown item view: the error icon appears,
            // and the text turns red and is replaced by the message. Only the displayed view
            // changes; the selected item and the adapter data stay as they were.
            if (GEKYCInfo.profession.isNullOrEmpty()) {
                val errorText = findViewById<Spinner>(R.id.spinnerProfession).getSelectedView() as TextView
                errorText.setError("") // cause error icon to appear
                errorText.setTextColor(Color.RED)
                errorText.text = getString(R.string.profession_is_required)
                return false
            }

            if (GEKYCInfo.sourceOfFund.isNullOrEmpty()) {
                val designationEditText =
                    findViewById<TextInputEditText>(R.id.textInputEditTextSourceOfIncome)
                setError(designationEditText, getString(R.string.sourceofFund_name_is_required))
                return false
            }

            // Religion 0 counts as missing. A placeholder selection never gets this far, because
            // its empty id fails toInt in the submit handler and ends in that handler's catch.
            if (GEKYCInfo.religion == 0) {
                val errorText = findViewById<Spinner>(R.id.spinnerReligion).getSelectedView() as TextView
                errorText.setError("") // cause error icon to appear
                errorText.setTextColor(Color.RED)
                errorText.text = getString(R.string.religion_is_required)
                return false
            }

            // Unlike the checks above, this reads the widget. For this bank, GEKYCInfo's copy is
            // the '#'-joined string, which is never empty: with all three lines blank it is still
            // "###" followed by the district text.
            val presentAddressEdittext =
                findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress)
            val present_address = presentAddressEdittext.text.toString()


            if (present_address.length == 0) {
                val presentAddressEdittext =
                    findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress)
                setError(presentAddressEdittext, getString(R.string.present_address_is_required))
                return false
            }

            // Position 0 holds the "select here" placeholder
            if (findViewById<Spinner>(R.id.spinnerDistrictAdditional).selectedItemPosition == 0) {
                // Position 0 is the placeholder row that alldistrictslistener inserts. The
                // spinner's displayed text is replaced with the message until another item is
                // chosen.
                val errorText = findViewById<Spinner>(R.id.spinnerDistrictAdditional).getSelectedView() as TextView
                errorText.setError("") // cause error icon to appear
                errorText.setTextColor(Color.RED)
                errorText.text = getString(R.string.district_is_required)
                return false
            }

            // Monthly income is also read from the widget. Non-numeric text such as "12,000" never
            // reaches this check, because toInt in the submit handler throws and its catch shows a
            // generic toast.
            val monthlyEditText =
                findViewById<TextInputEditText>(R.id.textInputEditTextMonthlyIncome)
            val monthlyText = monthlyEditText.text.toString()
            if (monthlyText.length == 0) {
                val monthlyEditText =
                    findViewById<TextInputEditText>(R.id.textInputEditTextMonthlyIncome)
                setError(monthlyEditText, getString(R.string.knw_is_required))
                return false
            }
            // This branch returns here, so the profession check at the end of the method does not
            // run for it.
            return true
        } else if (getString(R.string.verifid_bank_name).equals("RAKUB") || getString(R.string.verifid_bank_name)
                .equals("MIDAS") ||
            getString(R.string.verifid_bank_name).equals("LankaBangla") || getString(R.string.verifid_bank_name)
                .equals("CitizensBank")
        ) {
            // This group reports each missing value by toast and does not move focus. The only
            // exception is the permanent address below, which is flagged on its field with
            // setError.
            if (GEKYCInfo.fullnameEN.isNullOrEmpty()) {
                ToastMessage.show(
                    this@AdditionalInfoActivity,
                    "Full name is required.",
                    false
                )
                return false
            }
            if (GEKYCInfo.fatherNameEn.isNullOrEmpty()) {
                ToastMessage.show(
                    this@AdditionalInfoActivity,
                    getString(R.string.father_name_is_required),
                    false
                )
                return false
            }
            if (GEKYCInfo.motherNameEn.isNullOrEmpty()) {
                ToastMessage.show(
                    this@AdditionalInfoActivity,
                    getString(R.string.mother_name_is_required),
                    false
                )
                return false
            }
            // Spouse name and gender are required only in this group. Gender holds the selected
            // item's id as text, so choosing the placeholder stores an empty string and fails
            // here.
            if (GEKYCInfo.spouseName.isNullOrEmpty()) {
                ToastMessage.show(
                    this@AdditionalInfoActivity,
                    getString(R.string.spouse_name_is_required),
                    false
                )
                return false
            }
            if (GEKYCInfo.gender.isNullOrEmpty()) {
                ToastMessage.show(
                    this@AdditionalInfoActivity,
                    getString(R.string.gender_is_required),
                    false
                )
                return false
            }
            if (GEKYCInfo.religion == 0) {
                ToastMessage.show(
                    this@AdditionalInfoActivity,
                    getString(R.string.religion_is_required),
                    false
                )
                return false
            }
            // A net worth id of 0 counts as missing. For this group the submit handler takes it
            // from the net worth spinner, where the placeholder's empty id would already have
            // thrown in toInt.
            if (GEKYCInfo.netWorthAmtIdNumber == 0 && !getString(R.string.verifid_bank_name).equals("UBL")) {
                ToastMessage.show(
                    this@AdditionalInfoActivity,
                    getString(R.string.knw_is_required),
                    false
                )
                return false
            }
            val monthlyEditText =
                findViewById<TextInputEditText>(R.id.textInputEditTextMonthlyIncome)
            val monthlyText = monthlyEditText.text.toString()
            if (monthlyText.length == 0 && getString(R.string.verifid_bank_name).equals("UBL")) {
                val monthlyEditText =
                    findViewById<TextInputEditText>(R.id.textInputEditTextMonthlyIncome)
                setError(monthlyEditText, getString(R.string.knw_is_required))
                return false
            }
            if (GEKYCInfo.profession.isNullOrEmpty()) {
                ToastMessage.show(
                    this@AdditionalInfoActivity,
                    getString(R.string.profession_is_required),
                    false
                )
                return false
            }
            if (GEKYCInfo.permanentAddress.isNullOrEmpty()) {
                val motherEditText =
                    findViewById<TextInputEditText>(R.id.textInputEditTextPermanentAddress)
                setError(motherEditText, getString(R.string.permanent_address_is_required))
                return false
            }

            // Two of the four names also need a location. Thana is checked before district and
            // division, so when none is chosen the thana message shows first. Those ids come from
            // spinners whose placeholder id is 0.
            if (getString(R.string.verifid_bank_name).equals("LankaBangla") || getString(R.string.verifid_bank_name).equals(
                    "CitizensBank"
                )
            ) {
                if (GEKYCInfo.thana == 0L) {
                    ToastMessage.show(
                        this@AdditionalInfoActivity,
                        getString(R.string.thana_is_required),
                        false
                    )
                    return false
                }
                if (GEKYCInfo.district == 0L) {
                    ToastMessage.show(
                        this@AdditionalInfoActivity,
                        getString(R.string.district_is_required),
                        false
                    )
                    return false
                }
                if (GEKYCInfo.division == 0L) {
                    ToastMessage.show(
                        this@AdditionalInfoActivity,
                        getString(R.string.division_is_required),
                        false
                    )
                    return false
                }
            }
        } else {
            // Every other bank name is checked only for location ids here and then for profession
            // below. Each id is 0 when its placeholder row was selected at submit.
            if (GEKYCInfo.thana == 0L) {
                ToastMessage.show(
                    this@AdditionalInfoActivity,
                    getString(R.string.thana_is_required),
                    false
                )
                return false
            }
            if (GEKYCInfo.district == 0L) {
                ToastMessage.show(
                    this@AdditionalInfoActivity,
                    getString(R.string.district_is_required),
                    false
                )
                return false
            }
            if (GEKYCInfo.division == 0L) {
                ToastMessage.show(
                    this@AdditionalInfoActivity,
                    getString(R.string.division_is_required),
                    false
                )
                return false
            }
        }
        // Reached by the second group and the else branch; the first group has already returned.
        // Profession holds the selected item's id as text, so the placeholder gives an empty
        // string.
        if (GEKYCInfo.profession.isNullOrEmpty()) {
            ToastMessage.show(
                this@AdditionalInfoActivity,
                getString(R.string.profession_is_required),
                false
            )
            return false
        }
        return true
    }

    /**
     * The OnErrorListener entry point, and the method the list listeners forward their errors to.
     * It only shows a toast.
     */
    override fun didError(error: String?) {
        ToastMessage.show(this@AdditionalInfoActivity, error, false)
    }

    /**
     * Fills the religion spinner with a placeholder at position 0 whose id is empty, followed by
     * the fetched items. A null list leaves the spinner unchanged, and an empty list gives a
     * spinner holding only the placeholder.
     */
    private val religionListener: OnFetchDataListener<List<Religion>?> =
        object : OnFetchDataListener<List<Religion>?> {
            override fun onFetchData(data: List<Religion>?, status: APIStatus?, message: String?) {
                if (data != null) {

                    val religions = ArrayList<Religion>()
                    val religion = Religion()
                    religion.id = ""
                    religion.name = getString(R.string.select_here)
                    religions.add(religion)
                    religions.addAll(data)
                    val adapter = ArrayAdapter(
                        this@AdditionalInfoActivity,
                        android.R.layout.simple_spinner_dropdown_item, religions
                    )
                    findViewById<Spinner>(R.id.spinnerReligion).adapter = adapter

                    // The search starts at 1 to skip the placeholder, whose empty id would fail
                    // toInt. For example, a stored religion 3 with fetched ids "1", "2", "3"
                    // selects position 3. A non-numeric id throws, the catch prints it, and the
                    // selection stays where it was.
                    try {
                        if (GEKYCInfo.religion != 0) {
                            val count = religions.size
                            for (i in 1 until count) {
                                if (religions.get(i).id != null && religions.get(i).id?.toInt() == GEKYCInfo.religion) {
                                    findViewById<Spinner>(R.id.spinnerReligion).setSelection(i)
                                    break
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun didError(message: String?) {
                this@AdditionalInfoActivity.didError(message)
            }
        }

    /**
     * Uses the same placeholder pattern. SetSelectedSpinner.selectValue gets the stored net worth
     * id to reselect it. The placeholder's empty id makes every submit path that parses this
     * spinner's id throw while the placeholder is chosen.
     */
    private val kycNetWorthListener: OnFetchDataListener<List<KycNetWorth>?> =
        object : OnFetchDataListener<List<KycNetWorth>?> {
            override fun onFetchData(data: List<KycNetWorth>?, status: APIStatus?, message: String?) {
                if (data != null) {
                    val kycNetWorthArray = ArrayList<KycNetWorth>()

                    val kycNetWorth = KycNetWorth()
                    kycNetWorth.id = ""
                    kycNetWorth.name = getString(R.string.select_here)
                    kycNetWorthArray.add(kycNetWorth)

                    kycNetWorthArray.addAll(data)
                    val adapter = ArrayAdapter(
                        this@AdditionalInfoActivity,
                        android.R.layout.simple_spinner_dropdown_item, kycNetWorthArray
                    )
                    findViewById<Spinner>(R.id.spinnerKycNetWorth).adapter = adapter
                    SetSelectedSpinner.selectValue(
                        findViewById(R.id.spinnerKycNetWorth),
                        GEKYCInfo.netWorthAmtIdNumber
                    )
                }
            }

            override fun didError(message: String?) {
                this@AdditionalInfoActivity.didError(message)
            }
        }

    /**
     * Profession ids stay strings. The placeholder's empty id therefore reaches
     * GEKYCInfo.profession as an empty string and is rejected by validation, not by the submit
     * catch.
     */
    private val professionsListener: OnFetchDataListener<List<Profession>?> =
        object : OnFetchDataListener<List<Profession>?> {
            override fun onFetchData(data: List<Profession>?, status: APIStatus?, message: String?) {
                if (data != null) {
                    val professionList = ArrayList<Profession>()

                    val ProfessionInfo = Profession()
                    ProfessionInfo.id = ""
                    ProfessionInfo.name = getString(R.string.select_here)
                    professionList.add(ProfessionInfo)

                    professionList.addAll(data)
                    val adapter = ArrayAdapter(
                        this@AdditionalInfoActivity,
                        android.R.layout.simple_spinner_dropdown_item, professionList
                    )
                    findViewById<Spinner>(R.id.spinnerProfession).adapter = adapter
                    SetSelectedSpinner.selectValueStringProfession(
                        findViewById(R.id.spinnerProfession),
                        GEKYCInfo.profession
                    )
                }
            }

            override fun didError(message: String?) {
                this@AdditionalInfoActivity.didError(message)
            }
        }

    private val genderListener: OnFetchDataListener<List<Gender>?> =
        object : OnFetchDataListener<List<Gender>?> {
            override fun onFetchData(data: List<Gender>?, status: APIStatus?, message: String?) {
                if (data != null) {
                    // The placeholder id is empty, so submitting with the placeholder selected
                    // stores an empty gender string, which the second validation group rejects.
                    val genderList = ArrayList<Gender>()
                    val gender = Gender()
                    gender.id = ""
                    gender.name = getString(R.string.select_here)
                    genderList.add(gender)

                    genderList.addAll(data)
                    val adapter = ArrayAdapter(
                        this@AdditionalInfoActivity,
                        android.R.layout.simple_spinner_dropdown_item, genderList
                    )
                    findViewById<Spinner>(R.id.spinnerGender).adapter = adapter
                    // Gender stays disabled and only shows the value from the KYC record, unless
                    // the record's gender matches no item; then the user picks it. The submit
                    // handler reads it from the selected item.
                    SetSelectedSpinner.selectValueStringGender(
                        findViewById(R.id.spinnerGender),
                        GEKYCInfo.gender
                    )
                    findViewById<Spinner>(R.id.spinnerGender).isEnabled =
                        findViewById<Spinner>(R.id.spinnerGender).selectedItemPosition == 0
                }
            }

            override fun didError(message: String?) {
                this@AdditionalInfoActivity.didError(message)
            }
        }

    /**
     * The thana, district and division placeholders use id 0 instead of an empty string. Their ids
     * are copied as numbers with !!, so choosing a placeholder stores 0, which validation reports
     * as missing.
     */
    private val thanaListener: OnFetchDataListener<List<Thana>?> =
        object : OnFetchDataListener<List<Thana>?> {
            override fun onFetchData(data: List<Thana>?, status: APIStatus?, message: String?) {
                if (data != null) {

                    val thanas = ArrayList<Thana>()
                    val thana = Thana()
                    thana.id = 0
                    thana.name = getString(R.string.select_here)
                    thanas.add(thana)
                    thanas.addAll(data)

                    val adapter = ArrayAdapter(
                        this@AdditionalInfoActivity,
                        android.R.layout.simple_spinner_dropdown_item, thanas
                    )
                    findViewById<Spinner>(R.id.spinnerThana).adapter = adapter
                    SetSelectedSpinner.selectValueStringThana(
                        findViewById(R.id.spinnerThana),
                        GEKYCInfo.thana
                    )
                }
            }

            override fun didError(message: String?) {
                this@AdditionalInfoActivity.didError(message)
            }
        }

    /**
     * Fills spinnerDistrict for the division chosen in spinnerDivision. Its own selection listener
     * in onCreate then fetches thanas, so a new division reloads the districts and, through them,
     * the thanas.
     */
    private val districtListener: OnFetchDataListener<List<District>?> =
        object : OnFetchDataListener<List<District>?> {
            override fun onFetchData(
                data: List<District>?,
                status: APIStatus?,
                message: String?
            ) {
                if (data != null) {

                    val districts = ArrayList<District>()
                    val district = District()
                    district.id = 0
                    district.name = getString(R.string.select_here)
                    districts.add(district)
                    districts.addAll(data)

                    val adapter = ArrayAdapter(
                        this@AdditionalInfoActivity,
                        android.R.layout.simple_spinner_dropdown_item, districts
                    )
                    findViewById<Spinner>(R.id.spinnerDistrict).adapter = adapter
                    SetSelectedSpinner.selectValueStringDistrict(
                        findViewById(R.id.spinnerDistrict),
                        GEKYCInfo.district
                    )

                }
            }

            override fun didError(message: String?) {
                this@AdditionalInfoActivity.didError(message)
            }
        }

    /**
     * Fills a separate district spinner with every district, for the bank whose present address
     * ends with a district. When the stored address decodes into at least four parts, the item
     * whose name equals the fourth part is selected. For example, the parts ["House 5", "Road 2",
     * "Area", "Sylhet"] select the item named "Sylhet"; with no exact match the placeholder stays
     * selected.
     */
    private val alldistrictslistener: OnFetchDataListener<List<District>?> =
        object : OnFetchDataListener<List<District>?> {
            override fun onFetchData(
                data: List<District>?,
                status: APIStatus?,
                message: String?
            ) {
                if (data != null) {

                    val districts = ArrayList<District>()
                    val district = District()
                    district.id = 0
                    district.name = getString(R.string.select_here)
                    districts.add(district)
                    districts.addAll(data)

                    val adapter = ArrayAdapter(
                        this@AdditionalInfoActivity,
                        android.R.layout.simple_spinner_dropdown_item, districts
                    )
                    findViewById<Spinner>(R.id.spinnerDistrictAdditional).adapter = adapter

                    if (GEKYCInfo.presentAddressEn.length > 0) {
                        val addressParts =
                            CustomStringFormatter().decodePresentAddress(GEKYCInfo.presentAddressEn)
                        if (addressParts.size >= 4 && addressParts[3].length > 0) {
                            val count = districts.size
                            for (i in 1 until count) {
                                if (districts.get(i).name == addressParts[3]) {
                                    findViewById<Spinner>(R.id.spinnerDistrictAdditional).setSelection(
                                        i
                                    )
                                    break
                                }
                            }

                        }

                    }

                }
            }

            override fun didError(message: String?) {
                this@AdditionalInfoActivity.didError(message)
            }
        }

    /**
     * Division is the head of the location chain: its spinner's selection fetches districts, and
     * the district spinner's selection fetches thanas.
     */
    private val divisionListener: OnFetchDataListener<List<Division>?> =
        object : OnFetchDataListener<List<Division>?> {
            override fun onFetchData(
                data: List<Division>?,
                status: APIStatus?,
                message: String?
            ) {
                if (data != null) {

                    val divisions = ArrayList<Division>()
                    val division = Division()
                    division.id = 0
                    division.name = getString(R.string.select_here)
                    divisions.add(division)
                    divisions.addAll(data)

                    val adapter = ArrayAdapter(
                        this@AdditionalInfoActivity,
                        android.R.layout.simple_spinner_dropdown_item, divisions
                    )
                    findViewById<Spinner>(R.id.spinnerDivision).adapter = adapter
                    SetSelectedSpinner.selectValueStringDivision(
                        findViewById(R.id.spinnerDivision),
                        GEKYCInfo.division
                    )
                }
            }

            override fun didError(message: String?) {
                this@AdditionalInfoActivity.didError(message)
            }
        }

    /**
     * Seeds fatcaAnswerMap with one answer of 0 per fetched question, keyed by question id, then
     * shows the questions in a list. A question with the same id as an earlier one overwrites its
     * entry. If the tracking number is not numeric, toLong throws for every question and the empty
     * catch drops them all, but the list is still shown.
     */
    private val fatcaListener: OnFetchDataListener<List<Fatca>?> =
        object : OnFetchDataListener<List<Fatca>?> {
            override fun onFetchData(data: List<Fatca>?, status: APIStatus?, message: String?) {
                if (data != null) {
                    for (i in 0 until data.size) {
                        val answer = FatcaAnswersRequest()
                        try {
                            answer.trackingNo = verifyMobileNoRequest.trackingNo.toLong()
                            answer.questionId = data[i].id.toString()
                            answer.answer = 0
                            fatcaAnswerMap[answer.questionId] = answer
                        } catch (e: Exception) {

                        }
                    }

                    val adapter = FatcaListAdapter(this@AdditionalInfoActivity, data)
                    val fatkaList = findViewById<ListView>(R.id.fatkaListView)
                    fatkaList?.adapter = adapter

                    // Called only after the adapter is set, so it works on the list with its new
                    // items.
                    ListViewHelper.getListViewSize(findViewById<ListView>(R.id.fatkaListView))

                }
            }

            override fun didError(message: String?) {
                // Unlike the other list listeners, this one shows the toast directly instead of
                // going through didError.
                ToastMessage.show(this@AdditionalInfoActivity, message, false)
            }
        }

    /**
     * Order matters here. Fields are filled and the list fetches started, then autoFillInfo
     * adjusts values and enabled states, and only then are the switch and spinner listeners
     * attached, so autoFillInfo's setChecked calls trigger no dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_additional_info)
        // Removes every element of fatcaAnswersArray that equals fatcaAnswer. sendFatkaAnswers
        // also clears and rebuilds the array before each send.
        fatcaAnswersArray.removeAll(listOf(fatcaAnswer))
        findViewById<TextInputEditText>(R.id.textInputEditTextFullNameEn).setText(GEKYCInfo.fullnameEN)
        findViewById<TextInputEditText>(R.id.textInputEditTextFullNameBn).setText(GEKYCInfo.fullnameBN)
        findViewById<TextInputEditText>(R.id.textInputEditTextFatherName).setText(GEKYCInfo.fatherNameEn)
        findViewById<TextInputEditText>(R.id.textInputEditTextFatherNameBn).setText(GEKYCInfo.fatherNameBn)
        findViewById<TextInputEditText>(R.id.textInputEditTextMotherName).setText(GEKYCInfo.motherNameEn)
        findViewById<TextInputEditText>(R.id.textInputEditTextMotherNameBn).setText(GEKYCInfo.motherNameBn)
        // The spouse field starts with placeholder text from resources. autoFillInfo replaces it
        // only with a non-empty stored spouse name, and the submit handlers copy whatever the
        // field holds.
        findViewById<TextInputEditText>(R.id.textInputEditTextSpouseName).setText(getString(R.string.spouse_name_placeholder))
        findViewById<TextInputEditText>(R.id.textInputEditTextPermanentAddress).setText(GEKYCInfo.permanentAddress)
        // The stored present address is spread over three fields only when it decodes into exactly
        // four parts. The fourth part, a district name, is matched by alldistrictslistener, which
        // accepts four or more parts.
        if (GEKYCInfo.presentAddressEn.length > 0) {
            val addressParts = CustomStringFormatter().decodePresentAddress(GEKYCInfo.presentAddressEn)
            if (addressParts.size == 4) {
                findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress).setText(addressParts[0])
                findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress2).setText(addressParts[1])
                findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress3).setText(addressParts[2])
            }
        }
        // Asks for the soft keyboard to be shown when the window takes focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        // Each fetch uses its own OptionListManager and listener, and each listener touches only
        // its own spinner or list, so no fetch relies on another's result. Districts and thanas
        // are not fetched here; they follow the division and district selections.
        OptionListManager(this).fetchGenders(genderListener)
        OptionListManager(this).fetchProfessions(professionsListener)
        OptionListManager(this).fetchReligions(religionListener)
        OptionListManager(this).fetchDivisions(divisionListener)
        OptionListManager(this).fetchKycNetWorth(kycNetWorthListener)
        OptionListManager(this).fetchFatkas(fatcaListener)
        OptionListManager(this).fetchAllDistricts(alldistrictslistener)


        autoFillInfo()
        // The first three switches write 1 or 0 into their GEKYCInfo flags and show the
        // instruction dialog when turned on. The dialog does not block, so the flag is written
        // whether the dialog call comes before or after it.
        findViewById<SwitchMaterial>(R.id.addInfoSwitch1).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                GEKYCInfo.fatkaUsResident = 1
                showAlertDialog(this@AdditionalInfoActivity, R.string.fatca_ins)
            } else {
                GEKYCInfo.fatkaUsResident = 0
            }
        }
        findViewById<SwitchMaterial>(R.id.addInfoSwitch2).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                GEKYCInfo.fatkaUsCitizen = 1
                showAlertDialog(this@AdditionalInfoActivity, R.string.fatca_ins)
            } else {
                GEKYCInfo.fatkaUsCitizen = 0
            }
        }
        findViewById<SwitchMaterial>(R.id.addInfoSwitch3).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                showAlertDialog(this@AdditionalInfoActivity, R.string.fatca_ins)
                GEKYCInfo.fatkaGreenCard = 1
            } else {
                GEKYCInfo.fatkaGreenCard = 0
            }
        }

        // Switches 4 to 8 only show the dialog when turned on. Their checked state is not stored
        // anywhere in this class and is not sent.
        findViewById<SwitchMaterial>(R.id.addInfoSwitch4).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                showAlertDialog(this@AdditionalInfoActivity, R.string.fatca_ins)
            }
        }
        findViewById<SwitchMaterial>(R.id.addInfoSwitch5).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                showAlertDialog(this@AdditionalInfoActivity, R.string.fatca_ins)
            }
        }
        findViewById<SwitchMaterial>(R.id.addInfoSwitch6).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                showAlertDialog(this@AdditionalInfoActivity, R.string.fatca_ins)
            }
        }

        findViewById<SwitchMaterial>(R.id.addInfoSwitch7).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                showAlertDialog(this@AdditionalInfoActivity, R.string.fatca_ins)

            }
        }

        findViewById<SwitchMaterial>(R.id.addInfoSwitch8).setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                showAlertDialog(this@AdditionalInfoActivity, R.string.fatca_ins)

            }
        }

        // Runs on each selection of the division spinner, including the placeholder with id 0, and
        // fetches that division's districts into spinnerDistrict. The id comes from the selected
        // item, not from the position argument.
        findViewById<Spinner>(R.id.spinnerDivision).onItemSelectedListener =
            object : OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    val id = (findViewById<Spinner>(R.id.spinnerDivision).selectedItem as Division).id
                    OptionListManager(
                        this@AdditionalInfoActivity
                    ).fetchDistricts(id!!, districtListener)
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }
            }

        // Same step one level down: the selected district's id fetches its thanas into
        // spinnerThana through thanaListener.
        findViewById<Spinner>(R.id.spinnerDistrict).onItemSelectedListener =
            object : OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    val districtId =
                        (findViewById<Spinner>(R.id.spinnerDistrict).selectedItem as District).id
                    OptionListManager(
                        this@AdditionalInfoActivity
                    ).fetchThanas(districtId!!, thanaListener)
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                }
            }

        // The main submit path copies every widget into GEKYCInfo, then validates, then sends. Any
        // exception during the copy, such as a placeholder religion whose empty id fails toInt,
        // shows a generic toast and stops before validation. Fields already copied stay in
        // GEKYCInfo.
        findViewById<ImageButton>(R.id.buttonAdditionalInfoSubmit)
            .setOnClickListener { view ->
                try {
                    GEKYCInfo.motherNameEn =
                        findViewById<TextInputEditText>(R.id.textInputEditTextMotherName).text.toString()
                    GEKYCInfo.motherNameBn =
                        findViewById<TextInputEditText>(R.id.textInputEditTextMotherNameBn).text.toString()
                    GEKYCInfo.fatherNameEn =
                        findViewById<TextInputEditText>(R.id.textInputEditTextFatherName).text.toString()
                    GEKYCInfo.fatherNameBn =
                        findViewById<TextInputEditText>(R.id.textInputEditTextFatherNameBn).text.toString()
                    GEKYCInfo.spouseName =
                        findViewById<TextInputEditText>(R.id.textInputEditTextSpouseName).text.toString()
                    GEKYCInfo.tin =
                        findViewById<TextInputEditText>(R.id.textInputEditTextETIN).text.toString()
                    // Gender and profession keep their ids as text, so their placeholders give
                    // empty strings here instead of throwing. Religion, below, throws on its
                    // placeholder.
                    GEKYCInfo.gender =
                        (findViewById<Spinner>(R.id.spinnerGender).selectedItem as Gender).id.toString()
                    GEKYCInfo.profession =
                        (findViewById<Spinner>(R.id.spinnerProfession).selectedItem as Profession).id.toString()
                    GEKYCInfo.nameOfOrg =
                        findViewById<TextInputEditText>(R.id.textInputEditTextOrganization).text.toString()
                    GEKYCInfo.designation =
                        findViewById<TextInputEditText>(R.id.textInputEditTextDesignation).text.toString()
                    GEKYCInfo.sourceOfFund =
                        findViewById<TextInputEditText>(R.id.textInputEditTextSourceOfIncome).text.toString()
                    GEKYCInfo.religion =
                        (findViewById<Spinner>(R.id.spinnerReligion).selectedItem as Religion).id!!.toInt()

                    // The bank name decides where the address and net worth come from. The first
                    // name joins the three address lines and the chosen district with '#', giving
                    // for example "12 Road#Block B#Area#" followed by the district item's text,
                    // and parses the typed monthly income as net worth.
                    if (getString(R.string.verifid_bank_name).equals("DBL")) {
                        GEKYCInfo.presentAddressEn =
                            findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress).text
                                .toString() + "#" +
                                    findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress2).text
                                .toString() + "#" +
                                    findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress3).text
                                .toString() + "#" +
                                    findViewById<Spinner>(R.id.spinnerDistrictAdditional).selectedItem

                        GEKYCInfo.netWorthAmtIdNumber =
                            findViewById<TextInputEditText>(R.id.textInputEditTextMonthlyIncome).text.toString()
                                .toInt()
                    } else if (getString(R.string.verifid_bank_name).equals("RAKUB") || getString(R.string.verifid_bank_name)
                            .equals("MIDAS")
                    ) {
                        // These two names take net worth from the spinner id and the permanent
                        // address as typed. No present address or location ids are copied for
                        // them.
                        GEKYCInfo.netWorthAmtIdNumber =
                            (findViewById<Spinner>(R.id.spinnerKycNetWorth).selectedItem as KycNetWorth).id!!
                                .toInt()
                        GEKYCInfo.permanentAddress =
                            findViewById<TextInputEditText>(R.id.textInputEditTextPermanentAddress).text.toString()

                    } else if (getString(R.string.verifid_bank_name).equals("LankaBangla") || getString(R.string.verifid_bank_name)
                            .equals("CitizensBank")
                    ) {
                        // These two names copy the present address and location ids without the
                        // length check used in the else branch.
                        GEKYCInfo.netWorthAmtIdNumber =
                            (findViewById<Spinner>(R.id.spinnerKycNetWorth).selectedItem as KycNetWorth).id!!
                                .toInt()
                        GEKYCInfo.permanentAddress =
                            findViewById<TextInputEditText>(R.id.textInputEditTextPermanentAddress).text.toString()
                        GEKYCInfo.presentAddressEn =
                            findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress).text.toString()
                        GEKYCInfo.division =
                            (findViewById<Spinner>(R.id.spinnerDivision).selectedItem as Division).id!!
                        GEKYCInfo.district =
                            (findViewById<Spinner>(R.id.spinnerDistrict).selectedItem as District).id!!
                        GEKYCInfo.thana =
                            (findViewById<Spinner>(R.id.spinnerThana).selectedItem as Thana).id!!
                        GEKYCInfo.netWorthAmtIdNumber =
                            (findViewById<Spinner>(R.id.spinnerKycNetWorth).selectedItem as KycNetWorth).id!!
                                .toInt()
                    } else {
                        val presentAddressLength =
                            findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress).text.toString()
                                .trim().length
                        // The present address must have at least 11 characters after trimming,
                        // matching the "longer than 10" message. For example "  Road 12  " trims
                        // to 7 and is rejected. In that case division, district, thana and net
                        // worth are not copied, and the submit stops there.
                        if (presentAddressLength < 11) {
                            Toast.makeText(
                                this@AdditionalInfoActivity,
                                "Please provide present address longer than 10 character.",
                                Toast.LENGTH_SHORT
                            ).show()
                            return@setOnClickListener
                        } else {
                            GEKYCInfo.presentAddressEn =
                                findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress).text.toString()
                            GEKYCInfo.division =
                                (findViewById<Spinner>(R.id.spinnerDivision).selectedItem as Division).id!!
                            GEKYCInfo.district =
                                (findViewById<Spinner>(R.id.spinnerDistrict).selectedItem as District).id!!
                            GEKYCInfo.thana =
                                (findViewById<Spinner>(R.id.spinnerThana).selectedItem as Thana).id!!
                            GEKYCInfo.netWorthAmtIdNumber =
                                (findViewById<Spinner>(R.id.spinnerKycNetWorth).selectedItem as KycNetWorth).id!!
                                    .toInt()
                            // For one bank name, the net worth is then replaced by the typed
                            // monthly income, so "25000" becomes 25000. The spinner id above is
                            // parsed first, so a placeholder there still throws even though its
                            // value is then discarded.
                            if (getString(R.string.verifid_bank_name).equals("UBL")) {
                                GEKYCInfo.netWorthAmtIdNumber =
                                    findViewById<TextInputEditText>(R.id.textInputEditTextMonthlyIncome).text.toString()
                                        .toInt()
                            }
                        }
                    }
                    // The permanent address is copied from the field on every path after the
                    // branch, so it also overrides the copies made inside the branches above.
                    GEKYCInfo.permanentAddress =
                        findViewById<TextInputEditText>(R.id.textInputEditTextPermanentAddress).text.toString()
                    // Logs the whole GEKYCInfo as JSON, only once the copy has succeeded.
                    val gson = Gson()
                    Log.d("boarding", gson.toJson(GEKYCInfo))
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastMessage.show(this@AdditionalInfoActivity, getString(R.string.select_something_wrong), false)
                    return@setOnClickListener
                }

                // Validation reads GEKYCInfo rather than the widgets, so it must follow the copy
                // above. It does not run when the copy threw partway.
                if (isValidateAdditionalInfo()) {
                    addAdditionalInfo()
                }
            }

        // Second submit button with a shorter copy. The first bank name gets the '#'-joined
        // address and typed income; every other name gets the length-checked present address and
        // the spinner ids. After validation it starts onboarding and, when the RM code field has
        // text, sends the code.
        findViewById<LinearLayout>(R.id.buttonSubmitAdditionalDBL).setOnClickListener {
            try {
                GEKYCInfo.motherNameEn =
                    findViewById<TextInputEditText>(R.id.textInputEditTextMotherName).text.toString()
                GEKYCInfo.motherNameBn =
                    findViewById<TextInputEditText>(R.id.textInputEditTextMotherNameBn).text.toString()
                GEKYCInfo.fatherNameEn =
                    findViewById<TextInputEditText>(R.id.textInputEditTextFatherName).text.toString()
                GEKYCInfo.fatherNameBn =
                    findViewById<TextInputEditText>(R.id.textInputEditTextFatherNameBn).text.toString()
                GEKYCInfo.spouseName =
                    findViewById<TextInputEditText>(R.id.textInputEditTextSpouseName).text.toString()
                GEKYCInfo.tin =
                    findViewById<TextInputEditText>(R.id.textInputEditTextETIN).text.toString()
                GEKYCInfo.gender =
                    (findViewById<Spinner>(R.id.spinnerGender).selectedItem as Gender).id.toString()
                GEKYCInfo.profession =
                    (findViewById<Spinner>(R.id.spinnerProfession).selectedItem as Profession).id.toString()
                GEKYCInfo.nameOfOrg =
                    findViewById<TextInputEditText>(R.id.textInputEditTextOrganization).text.toString()
                GEKYCInfo.designation =
                    findViewById<TextInputEditText>(R.id.textInputEditTextDesignation).text.toString()
                GEKYCInfo.sourceOfFund =
                    findViewById<TextInputEditText>(R.id.textInputEditTextSourceOfIncome).text.toString()
                GEKYCInfo.religion =
                    (findViewById<Spinner>(R.id.spinnerReligion).selectedItem as Religion).id!!.toInt()

                // There is no separate branch here for the two names that take the address as
                // typed; they go through the length check in the else branch like every other
                // name.
                if (getString(R.string.verifid_bank_name).equals("DBL")) {
                    GEKYCInfo.presentAddressEn =
                        findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress).text
                            .toString() + "#" +
                                findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress2).text
                            .toString() + "#" +
                                findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress3).text
                            .toString() + "#" +
                                findViewById<Spinner>(R.id.spinnerDistrictAdditional).selectedItem

                    GEKYCInfo.netWorthAmtIdNumber =
                        findViewById<TextInputEditText>(R.id.textInputEditTextMonthlyIncome).text.toString()
                            .toInt()
                } else {
                    // The present address must have at least 11 characters after trimming.
                    // Otherwise a toast is shown and the handler returns before the location and
                    // net worth ids are copied.
                    val presentAddressLength =
                        findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress).text.toString()
                            .trim().length
                    if (presentAddressLength < 11) {
                        Toast.makeText(
                            this@AdditionalInfoActivity,
                            "Please provide present address longer than 10 character.",
                            Toast.LENGTH_SHORT
                        ).show()
                        return@setOnClickListener
                    } else {
                        GEKYCInfo.presentAddressEn =
                            findViewById<TextInputEditText>(R.id.textInputEditTextPresentAddress).text.toString()
                        GEKYCInfo.division =
                            (findViewById<Spinner>(R.id.spinnerDivision).selectedItem as Division).id!!
                        GEKYCInfo.district =
                            (findViewById<Spinner>(R.id.spinnerDistrict).selectedItem as District).id!!
                        GEKYCInfo.thana =
                            (findViewById<Spinner>(R.id.spinnerThana).selectedItem as Thana).id!!
                        GEKYCInfo.netWorthAmtIdNumber =
                            (findViewById<Spinner>(R.id.spinnerKycNetWorth).selectedItem as KycNetWorth).id!!
                                .toInt()
                    }
                }
                GEKYCInfo.permanentAddress =
                    findViewById<TextInputEditText>(R.id.textInputEditTextPermanentAddress).text.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                ToastMessage.show(this@AdditionalInfoActivity, getString(R.string.select_something_wrong), false)
                return@setOnClickListener
            }

            // The two requests are started one after the other, and neither waits for the other. A
            // failed onboarding does not stop the RM code from being sent, and the RM code result
            // does not affect when the activity closes.
            if (isValidateAdditionalInfo()) {
                addAdditionalInfo()
                if (!findViewById<TextInputEditText>(R.id.textInputEditTextRmCode).text.isNullOrEmpty())
                    sendRmCode(findViewById<TextInputEditText>(R.id.textInputEditTextRmCode).text.toString())
            }

        }
    }

    /**
     * Shows a modal instruction message with a single Ok button. Because of setCancelable(false),
     * back presses and taps outside do not close it; the empty Ok handler still closes it, since
     * dialog buttons dismiss by default. context is asserted non-null with !!.
     */
    private fun showAlertDialog(context: Context?, dialogRes: Int) {
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(R.string.instructions)
        builder.setMessage(dialogRes)
        builder.setPositiveButton("Ok") { dialog, which -> }

        val dialog = builder.create()

        val window = dialog.window
        // The window can be null before the dialog is shown, so the background is set only through
        // a safe call.
        window?.setBackgroundDrawableResource(R.drawable.pop_up)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Rebuilds fatcaAnswersArray from fatcaAnswerMap's values, skipping nulls, and sends it as
     * gFatcaAnswer's list. Clearing first keeps a resend from carrying the previous batch, and
     * entries follow the map's key iteration order. On OK, one bank name goes on to
     * addCustomerInfoWithoutStep and every other name closes the activity; a non-OK status shows
     * the server message.
     */
    private fun sendFatkaAnswers() {
        fatcaAnswersArray.clear()
        for (key in fatcaAnswerMap.keys) {
            val answerRequest = fatcaAnswerMap[key]
            if (answerRequest != null) {
                fatcaAnswersArray.add(answerRequest)
            }

        }
        gFatcaAnswer.fatkaAnswers = fatcaAnswersArray
        val kycAccountManager = KycAccountManager(this)
        kycAccountManager.requestToFatcaAnswer(
            verifyMobileNoRequest.accessToken,
            gFatcaAnswer,
            object : OnFetchDataListener<FatcaAnswer> {
                override fun onFetchData(
                    data: FatcaAnswer?,
                    status: APIStatus?,
                    message: String?
                ) {
                    if (status === APIStatus.OK) {
                        if (getString(R.string.verifid_bank_name).equals("RAKUB")) {
                            addCustomerInfoWithoutStep()
                        } else {
                            Toast.makeText(
                                applicationContext,
                                getString(R.string.additional_info_added),
                                Toast.LENGTH_SHORT
                            ).show()
                            finish()
                        }

                    } else {
                        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun didError(message: String?) {
                    if (message != null) {
                        Log.e("ERROR", message)
                    }
                    ToastMessage.show(
                        this@AdditionalInfoActivity,
                        message,
                        false
                    )
                }
            })
    }


    /**
     * Saves the typed RM code against the current tracking number, with the channel set to "MOB".
     * The OK branch is empty, so success is silent; only errors show a toast and reach the log.
     */
    private fun sendRmCode(rmCode: kotlin.String) {
        gSaveRmCode.name = rmCode
        gSaveRmCode.trackinNo = GEKYCInfo.trackingNo
        gSaveRmCode.requestChannel = "MOB"


        val authenticationManager = KycAccountManager(this)
        authenticationManager.saveRMCode(
            verifyMobileNoRequest.accessToken,
            gSaveRmCode,
            object : OnFetchDataListener<SaveRMCodeRequest> {
                override fun onFetchData(
                    data: SaveRMCodeRequest?,
                    status: APIStatus?,
                    message: String?
                ) {
                    if (status === APIStatus.OK) {
                    }
                }

                override fun didError(message: String?) {
                    if (message != null) {
                        Log.e("ERROR", message)
                    }
                    ToastMessage.show(this@AdditionalInfoActivity, message, false)
                }
            })
    }

}
