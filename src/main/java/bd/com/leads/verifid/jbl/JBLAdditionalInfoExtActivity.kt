/*
 * Collects the customer's sector, marital-status and free-text answers on one screen and saves
 * them to the server as extra KYC details. onCreate wires the submit button and the spinner
 * selection listeners, then asks OptionListManager for six option lists. Each list arrives in its
 * own callback, which puts a "select here" placeholder on top and gives the list to its spinner.
 * On submit, the validator checks all eight inputs in a fixed order. Only if they pass does
 * addCustomerInfoStepForJBL build the eight entries and send them through KycAccountManager,
 * finishing the screen once the server answers OK.
 */
package bd.com.leads.verifid.jbl

import android.os.Bundle
import android.util.Log
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import bd.com.leads.verifid.R
import bd.com.leads.verifid.getGEKYCInfo
import bd.com.leads.verifid.getVerifyMobileNoRequest
import bd.com.leads.verifid.business.KycAccountManager
import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.AnyOption
import bd.com.leads.verifid.models.CustomerExtInfo
import bd.com.leads.verifid.models.ParamListWithOtherBanks
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.models.RegularOnBoarding
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage

import com.google.android.material.textfield.TextInputEditText

/**
 * Holds one screen; the only state kept between calls is customerInfo, which the submit path
 * replaces on each attempt.
 */
class JBLAdditionalInfoExtActivity : AppCompatActivity() {
    /**
     * This holds the entries sent as paramCusAddInfoDtlsJson. Each submit starts a new list of
     * eight entries, and the whole list is sent.
     */
    var customerInfo: MutableList<CustomerExtInfo> = mutableListOf<CustomerExtInfo>()

    /**
     * The six listener properties used here are initialized when the object is constructed, before
     * onCreate runs, so they are never null when passed to fetchListOfAnyOption.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jbladditional_info_ext)
        findViewById<ImageButton>(R.id.buttonAdditionalInfoExtSubmit).setOnClickListener {
            // The check short-circuits: if the bank name resource is not "JBL", validation never
            // runs and the click does nothing. The save runs only after all eight checks return
            // true.
            if (getString(R.string.verifid_bank_name) == "JBL" && isValidateAdditionalInfoForJBL()){
                addCustomerInfoStepForJBL()
            }
        }
        // These selection listeners are set before any adapter exists; the adapters arrive later,
        // one per option-list callback.
        findViewById<Spinner>(R.id.spinnerPrimarySectorType).onItemSelectedListener = PrimarySectorTypeSelectedListener()
        findViewById<Spinner>(R.id.spinnerPrimarySectorCode).onItemSelectedListener = PrimarySectorCodeSelectedListener()
        findViewById<Spinner>(R.id.spinnerSecondarySectorType).onItemSelectedListener = SecondarySectorTypeSelectedListener()
        findViewById<Spinner>(R.id.spinnerSecondarySectorCode).onItemSelectedListener = SecondarySectorCodeSelectedListener()
        findViewById<Spinner>(R.id.spinnerFinalSectorCode).onItemSelectedListener = FinalSectorCodeSelectedListener()
        findViewById<Spinner>(R.id.spinnerMaritalStatusJBL).onItemSelectedListener = MaritalStatusSelectedListener()

        // Each of the six fetches uses its own OptionListManager and its own callback, so the
        // spinners may fill in any order. A spinner whose list has not arrived has no selected
        // item, and validation then rejects the form.
        OptionListManager(this).fetchListOfAnyOption("JBLPrimarySectorType", jblPrimarySectorTypeListener)
        OptionListManager(this).fetchListOfAnyOption("JBLPrimarySectorCode", jblPrimarySectorCodeListener)
        OptionListManager(this).fetchListOfAnyOption("JBLSecondarySectorType", jblSecondarySectorTypeListener)
        OptionListManager(this).fetchListOfAnyOption("JBLSecondarySectorCode", jblSecondarySectorCodeListener)
        OptionListManager(this).fetchListOfAnyOption("JBLFinalSectorCode", jblFinalSectorCodeListener)
        OptionListManager(this).fetchListOfAnyOption("JBLMaritalStatus", maritalStatusListener)
    }

    /**
     * Each answer becomes one CustomerExtInfo that carries a property name, the chosen value and
     * the tracking number.
     */
    private fun addCustomerInfoStepForJBL() {
        // The list is reset here, so a second submit sends only the fresh eight entries, with no
        // duplicates from an earlier attempt.
        customerInfo = mutableListOf<CustomerExtInfo>()
        val customerExtInfo1 = CustomerExtInfo()
        customerExtInfo1.propertyName = "JBLPrimarySectorType"
        customerExtInfo1.propertyAnswer = getPrimarySectorTypeJBL()
        // getGEKYCInfo() is read again for every entry, so all eight carry whatever tracking
        // number it holds at submit time.
        customerExtInfo1.trackingNo = getGEKYCInfo().trackingNo
        customerInfo.add(customerExtInfo1)

        val customerExtInfo2 = CustomerExtInfo()
        customerExtInfo2.propertyName = "JBLPrimarySectorCode"
        customerExtInfo2.propertyAnswer = getPrimarySectorCodeJBL()
        customerExtInfo2.trackingNo = getGEKYCInfo().trackingNo
        customerInfo.add(customerExtInfo2)

        val customerExtInfo3 = CustomerExtInfo()
        customerExtInfo3.propertyName = "JBLSecondarySectorType"
        customerExtInfo3.propertyAnswer = getSecondarySectorTypeJBL()
        customerExtInfo3.trackingNo = getGEKYCInfo().trackingNo
        customerInfo.add(customerExtInfo3)

        val customerExtInfo4 = CustomerExtInfo()
        customerExtInfo4.propertyName = "JBLSecondarySectorCode"
        customerExtInfo4.propertyAnswer = getSecondarySectorCodeJBL()
        customerExtInfo4.trackingNo = getGEKYCInfo().trackingNo
        customerInfo.add(customerExtInfo4)

        val customerExtInfo5 = CustomerExtInfo()
        customerExtInfo5.propertyName = "JBLFinalSectorCode"
        customerExtInfo5.propertyAnswer = getFinalSectorCodeJBL()
        customerExtInfo5.trackingNo = getGEKYCInfo().trackingNo
        customerInfo.add(customerExtInfo5)

        val customerExtInfo6 = CustomerExtInfo()
        customerExtInfo6.propertyName = "JBLMaritalStatus"
        customerExtInfo6.propertyAnswer = getMaritalStatusJBL()
        customerExtInfo6.trackingNo = getGEKYCInfo().trackingNo
        customerInfo.add(customerExtInfo6)

        val customerExtInfo7 = CustomerExtInfo()
        customerExtInfo7.propertyName = "JBLProfessionDetails"
        // Free text is sent as typed. Validation only rejects text that is blank after trimming,
        // so leading and trailing spaces still reach the server.
        customerExtInfo7.propertyAnswer = findViewById<TextInputEditText>(R.id.editTextProfessionDetails).text.toString()
        customerExtInfo7.trackingNo = getGEKYCInfo().trackingNo
        customerInfo.add(customerExtInfo7)

        val customerExtInfo8 = CustomerExtInfo()
        customerExtInfo8.propertyName = "JBLPurposeofAccountOpening"
        customerExtInfo8.propertyAnswer = findViewById<TextInputEditText>(R.id.editTextTextAccountOpeningPurpose).text.toString()
        customerExtInfo8.trackingNo = getGEKYCInfo().trackingNo
        customerInfo.add(customerExtInfo8)

        val paramListWithOtherBanks = ParamListWithOtherBanks()
        paramListWithOtherBanks.requestChannel
        // The list object itself is assigned to paramCusAddInfoDtlsJson. Its eight entries follow
        // the same order as the validation checks.
        paramListWithOtherBanks.paramCusAddInfoDtlsJson = customerInfo
        // The access token comes from getVerifyMobileNoRequest() at the moment of the call. The
        // anonymous listener handles the reply and refers back to this screen.
        KycAccountManager(this).callSaveParamListOtherBanks(getVerifyMobileNoRequest().accessToken, paramListWithOtherBanks, object : OnFetchDataListener<RegularOnBoarding> {
            override fun onFetchData(data: RegularOnBoarding?, status: APIStatus?, message: String?) {
                // Only APIStatus.OK counts as success. Any other status, including null, shows the
                // server's message and leaves the screen open so the user can submit again.
                if (status == APIStatus.OK) {
                    // updateProgress receives the flag's value from before this save, because the
                    // flag is only set to true on the next line.
                    UpdateProgressObject.updateProgress(StepFlags.additionalInfoExtFlag, ProgressWeights.ADD_ADDITIONAL_INFO_EXT.weight)
                    StepFlags.additionalInfoExtFlag = true
                    Log.d("ID", "step: ${StepFlags.additionalInfoExtFlag}")
                    Toast.makeText(applicationContext, getString(R.string.additional_info_ext_added), Toast.LENGTH_SHORT).show()
                    // Closing the screen happens only after the progress and the flag have been
                    // updated.
                    finish()
                } else {
                    ToastMessage.show(this@JBLAdditionalInfoExtActivity, message, false)
                }
            }

            // A transport error is logged and shown as a toast. The screen stays open.
            override fun didError(message: String?) {
                if (message != null) {
                    Log.e("ERROR", message)
                }
                ToastMessage.show(this@JBLAdditionalInfoExtActivity, message, false)
            }
        })
    }

    /**
     * Fills the primary sector type spinner. A null list leaves the spinner without an adapter,
     * and status and message are ignored.
     */
    private val jblPrimarySectorTypeListener = object : OnFetchDataListener<List<AnyOption>> {
        override fun onFetchData(data: List<AnyOption>?, status: APIStatus?, message: String?) {
            if (data != null) {
                // The placeholder's name is the select_here string. Validation finds an unfilled
                // spinner by comparing names with that same string, not by checking the id "0".
                val selectHere = AnyOption().apply {
                    id = "0"
                    name = getString(R.string.select_here)
                }
                // The placeholder sits at position 0, ahead of the server's entries. For example,
                // three server options give a spinner with four rows, and the spinner starts on
                // the placeholder.
                val modifiedData = mutableListOf<AnyOption>().apply {
                    add(selectHere)
                    addAll(data)
                }
                // ArrayAdapter shows each row with the item's toString(), so the text shown
                // depends on how AnyOption defines it.
                val adapter = ArrayAdapter(
                    this@JBLAdditionalInfoExtActivity,
                    android.R.layout.simple_spinner_dropdown_item, modifiedData
                )
                // Setting a new adapter replaces any earlier list, so a repeated callback just
                // refreshes the choices.
                findViewById<Spinner>(R.id.spinnerPrimarySectorType).adapter = adapter

            }

        }
    }
    /**
     * Same steps as the primary sector type callback, but filling the primary sector code spinner.
     */
    private val jblPrimarySectorCodeListener = object : OnFetchDataListener<List<AnyOption>> {
        override fun onFetchData(data: List<AnyOption>?, status: APIStatus?, message: String?) {
            if (data != null) {
                val selectHere = AnyOption().apply {
                    id = "0"
                    name = getString(R.string.select_here)
                }
                val modifiedData = mutableListOf<AnyOption>().apply {
                    add(selectHere)
                    addAll(data)
                }
                val adapter = ArrayAdapter(
                    this@JBLAdditionalInfoExtActivity,
                    android.R.layout.simple_spinner_dropdown_item, modifiedData
                )
                findViewById<Spinner>(R.id.spinnerPrimarySectorCode).adapter = adapter
            }
        }
    }
    /**
     * Same steps, filling the secondary sector type spinner.
     */
    private val jblSecondarySectorTypeListener = object : OnFetchDataListener<List<AnyOption>> {
        override fun onFetchData(data: List<AnyOption>?, status: APIStatus?, message: String?) {
            if (data != null) {
                val selectHere = AnyOption().apply {
                    id = "0"
                    name = getString(R.string.select_here)
                }
                val modifiedData = mutableListOf<AnyOption>().apply {
                    add(selectHere)
                    addAll(data)
                }
                val adapter = ArrayAdapter(
                    this@JBLAdditionalInfoExtActivity,
                    android.R.layout.simple_spinner_dropdown_item, modifiedData
                )
                findViewById<Spinner>(R.id.spinnerSecondarySectorType).adapter = adapter
            }
        }
    }
    /**
     * Same steps, filling the secondary sector code spinner.
     */
    private val jblSecondarySectorCodeListener = object : OnFetchDataListener<List<AnyOption>> {
        override fun onFetchData(data: List<AnyOption>?, status: APIStatus?, message: String?) {
            if (data != null) {
                val selectHere = AnyOption().apply {
                    id = "0"
                    name = getString(R.string.select_here)
                }
                val modifiedData = mutableListOf<AnyOption>().apply {
                    add(selectHere)
                    addAll(data)
                }
                val adapter = ArrayAdapter(
                    this@JBLAdditionalInfoExtActivity,
                    android.R.layout.simple_spinner_dropdown_item, modifiedData
                )
                findViewById<Spinner>(R.id.spinnerSecondarySectorCode).adapter = adapter
            }
        }
    }
    /**
     * Same steps, filling the final sector code spinner.
     */
    private val jblFinalSectorCodeListener = object : OnFetchDataListener<List<AnyOption>> {
        override fun onFetchData(data: List<AnyOption>?, status: APIStatus?, message: String?) {
            if (data != null) {
                val selectHere = AnyOption().apply {
                    id = "0"
                    name = getString(R.string.select_here)
                }
                val modifiedData = mutableListOf<AnyOption>().apply {
                    add(selectHere)
                    addAll(data)
                }
                val adapter = ArrayAdapter(
                    this@JBLAdditionalInfoExtActivity,
                    android.R.layout.simple_spinner_dropdown_item, modifiedData
                )
                findViewById<Spinner>(R.id.spinnerFinalSectorCode).adapter = adapter
            }
        }
    }

    /**
     * Same steps, filling the marital status spinner.
     */
    private val maritalStatusListener = object : OnFetchDataListener<List<AnyOption>>{
        override fun onFetchData(data: List<AnyOption>?, status: APIStatus?, message: String?) {
            if (data != null) {
                val selectHere = AnyOption().apply {
                    id = "0"
                    name = getString(R.string.select_here)
                }
                val modifiedData = mutableListOf<AnyOption>().apply {
                    add(selectHere)
                    addAll(data)
                }
                val adapter = ArrayAdapter(
                    this@JBLAdditionalInfoExtActivity,
                    android.R.layout.simple_spinner_dropdown_item, modifiedData
                )
                findViewById<Spinner>(R.id.spinnerMaritalStatusJBL).adapter = adapter
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees only one toast
     * at a time. The spinners come first and the two text fields last.
     */
    private fun isValidateAdditionalInfoForJBL(): Boolean {
        // A spinner with no adapter has a null selectedItem. The safe cast then yields null, whose
        // name does not equal select_here, so the second test is what catches it. Any item whose
        // name equals the placeholder text also counts as unselected.
        if ((findViewById<Spinner>(R.id.spinnerPrimarySectorType).selectedItem as? AnyOption)?.name == getString(R.string.select_here) || findViewById<Spinner>(R.id.spinnerPrimarySectorType).selectedItem == null) {
            ToastMessage.show(this, getString(R.string.primary_sector_type_required), false)
            return false
        }
        if ((findViewById<Spinner>(R.id.spinnerPrimarySectorCode).selectedItem as? AnyOption)?.name == getString(R.string.select_here) || findViewById<Spinner>(R.id.spinnerPrimarySectorCode).selectedItem == null) {
            ToastMessage.show(this, getString(R.string.primary_sector_code_required), false)
            return false
        }
        if ((findViewById<Spinner>(R.id.spinnerSecondarySectorType).selectedItem as? AnyOption)?.name == getString(R.string.select_here) || findViewById<Spinner>(R.id.spinnerSecondarySectorType).selectedItem == null) {
            ToastMessage.show(this, getString(R.string.secondary_sector_type_required), false)
            return false
        }
        if ((findViewById<Spinner>(R.id.spinnerSecondarySectorCode).selectedItem as? AnyOption)?.name == getString(R.string.select_here) || findViewById<Spinner>(R.id.spinnerSecondarySectorCode).selectedItem == null) {
            ToastMessage.show(this, getString(R.string.secondary_sector_code_required), false)
            return false
        }
        if ((findViewById<Spinner>(R.id.spinnerFinalSectorCode).selectedItem as? AnyOption)?.name == getString(R.string.select_here) || findViewById<Spinner>(R.id.spinnerFinalSectorCode).selectedItem == null) {
            ToastMessage.show(this, getString(R.string.final_sector_code_required), false)
            return false
        }
        if ((findViewById<Spinner>(R.id.spinnerMaritalStatusJBL).selectedItem as? AnyOption)?.name == getString(R.string.select_here) || findViewById<Spinner>(R.id.spinnerMaritalStatusJBL).selectedItem == null) {
            ToastMessage.show(this, getString(R.string.marital_status_is_required), false)
            return false
        }
        // Trimming means input made only of spaces, such as "   ", counts as empty and is
        // rejected.
        if (findViewById<TextInputEditText>(R.id.editTextProfessionDetails).text.toString().trim().isEmpty()) {
            ToastMessage.show(this, getString(R.string.profession_details_required), false)
            return false
        }
        if (findViewById<TextInputEditText>(R.id.editTextTextAccountOpeningPurpose).text.toString().trim().isEmpty()) {
            ToastMessage.show(this, getString(R.string.account_opening_purpose_required), false)
            return false
        }
        // Reached only when all six spinners hold a real choice and both text fields contain a
        // non-blank character.
        return true
    }
}
