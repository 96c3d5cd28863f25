/*
 * Collects the branch and the monthly deposit and withdrawal amounts for an eKYC account, then
 * marks the transaction-profile step complete. Almost every choice turns on the verifid_bank_name
 * string resource. It picks which OptionListManager fetch fills the spinners at start, which
 * cascade runs when a division or district is picked, whether the eKYC type comes from a spinner
 * or a radio group, and which validator guards submit. Fetch results arrive through four
 * OnFetchDataListener fields, and each one puts a placeholder row first and installs a new
 * adapter. Submit copies spinner and text values into the shared gEKYCInfo object, validates them,
 * reports progress, then sets StepFlags.transactionProfileFlag and finishes.
 */
package bd.com.leads.verifid

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import bd.com.leads.verifid.business.OptionListManager
import bd.com.leads.verifid.helpers.UpdateProgressObject
import bd.com.leads.verifid.listeners.OnFetchDataListener
import bd.com.leads.verifid.models.APIStatus
import bd.com.leads.verifid.models.BankBranch
import bd.com.leads.verifid.models.District
import bd.com.leads.verifid.models.Division
import bd.com.leads.verifid.models.ProgressWeights
import bd.com.leads.verifid.utilities.BankTypeFlags
import bd.com.leads.verifid.utilities.SetSelectedSpinner
import bd.com.leads.verifid.utilities.StepFlags
import bd.com.leads.verifid.utilities.ui.ToastMessage

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * The class keeps no entered values of its own: gEKYCInfo, bankBranch, customerInfoAdd and
 * serviceTypeID are read and written here but not declared in this class, so anything written
 * before finish() stays visible to the rest of the flow.
 */
class TransactionProfileActivityRefactored : AppCompatActivity(){

    /**
     * Starts the first list fetch for the configured bank, then wires the submit, back and
     * selection listeners. The fetch only begins here; its result fills a spinner later through
     * one of the listener fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_profile)

        // Setting isSelected on a TextView is what lets marquee ellipsizing scroll; it has a
        // visible effect only if the layout gives this view that ellipsize mode.
        findViewById<TextView>(R.id.branch_holder_textView).isSelected = true
        // Each bank name starts a different first fetch: a division list, the full branch list, or
        // branches by serviceTypeID. Only the division path leads on to districts and then
        // branches through the spinner listeners below; the direct branch fetches skip that chain.
        if (getString(R.string.verifid_bank_name) == "RAKUB") {
            val optionListManager = OptionListManager(this)
            optionListManager.fetchSpecificDivisionforRakub("SpecificDivisions", bankDivisionListener)
        }
        else if (getString(R.string.verifid_bank_name) == "BDFIN"){
            val optionListManager = OptionListManager(this)
            // Reports to bankBranchListener; every other branch fetch in this class reports to
            // bankBrancListener, whose handling is the same.
            optionListManager.fetchBankBranch(bankBranchListener)
        }
        else if (getString(R.string.verifid_bank_name) == "MIDAS" || getString(R.string.verifid_bank_name) == "JBL") {
            //fetch bank branch by service type
            val optionListManager = OptionListManager(this)
            // serviceTypeID is never assigned in this class, so it must already hold its value
            // when this screen opens.
            optionListManager.fetchBranchByServiceTypeID(serviceTypeID, bankBrancListener)
        }
        else {
            val optionListManager = OptionListManager(this)
            // Any bank name not matched above, including an unexpected resource value, takes the
            // division, district and branch chain.
            optionListManager.fetchDivisions(bankDivisionListener)
        }
        // One bank gets a second pair of submit and back buttons. Its validator reads only
        // gEKYCInfo and never the eKYC spinner. The image submit button further down is still
        // wired for this bank as well.
        if (getString(R.string.verifid_bank_name) == "JBL") {
            findViewById<LinearLayout>(R.id.buttonSubmitTransactionDbl).setOnClickListener {

                // Any exception here is swallowed, and assignment stops at the failing line. If
                // the deposit text is empty, branchId and bankBranch are already updated, but
                // depositPerMonth and withdrawPerMonth keep their earlier values. Under Simplified
                // they are not read, so the presets from the eKYC type choice stay.
                try {
                    gEKYCInfo.branchId = (findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem as BankBranch).id.toString()
                    bankBranch = ((findViewById<Spinner>(R.id.spinnerBankBranch)).selectedItem as BankBranch).name.toString()
                    if (gEKYCInfo.ekycFlag != 1) {
                        gEKYCInfo.depositPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMDA).text.toString().toInt()
                        gEKYCInfo.withdrawPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMWA).text.toString().toInt()
                    }

                }catch (ex: Exception){
                    ex.printStackTrace()
                }

                // Progress is reported before the flag is set, so updateProgress sees the flag as
                // it stood before this submit; swapping the two lines would always pass true.
                if (isValidateTransactionProfileDBL()){
                    UpdateProgressObject.updateProgress(StepFlags.transactionProfileFlag, ProgressWeights.RISK_GRADING.weight)
                    StepFlags.transactionProfileFlag = true
                    finish()
                }
            }
            findViewById<LinearLayout>(R.id.buttonBackTransactionDbl).setOnClickListener{
                finish()
            }

        }
        // Back leaves without validation, but values already written to gEKYCInfo by eKYC-type
        // changes stay written.
        findViewById<ImageButton>(R.id.buttonBackTP).setOnClickListener{
            finish()
        }

        // Shared submit for every bank; the chain below picks the copy rules and the validator by
        // bank name. Each try block follows the same partial-assignment rule as the handler above:
        // the first line that throws stops the copy and leaves the remaining fields at their
        // earlier values. That can be a branch spinner with no adapter yet, or an empty or
        // non-numeric amount.
        findViewById<ImageButton>(R.id.buttonTransactionProfileSubmit).setOnClickListener{
            if (getString(R.string.verifid_bank_name) == "SFIL") {
                try {
                    // A null selectedItem, as when no branch list has arrived yet, makes the cast
                    // throw, so branchId keeps its previous value and the validator judges that
                    // value.
                    gEKYCInfo.branchId= (findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem as BankBranch).id.toString()
                    bankBranch = ((findViewById<Spinner>(R.id.spinnerBankBranch)).selectedItem as BankBranch).name.toString()
                    // For this bank both amounts are zeroed whatever eKYC type was chosen or the
                    // text fields hold.
                    gEKYCInfo.depositPerMonth = 0
                    gEKYCInfo.withdrawPerMonth = 0
                }catch (ex: Exception){
                    ex.printStackTrace()
                }

                if (isValidateTransactionProfileForSFIL()) {
                    UpdateProgressObject.updateProgress(StepFlags.transactionProfileFlag, ProgressWeights.RISK_GRADING.weight)
                    StepFlags.transactionProfileFlag = true
                    finish()

                }

            }
            else if (getString(R.string.verifid_bank_name) == "LankaBangla") {
                try {
                    gEKYCInfo.branchId= (findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem as BankBranch).id.toString()
                    bankBranch = ((findViewById<Spinner>(R.id.spinnerBankBranch)).selectedItem as BankBranch).name.toString()
                    // With ekycFlag 1 the amount fields are hidden and not read, so the presets
                    // written when Simplified was picked are the values validated.
                    if (gEKYCInfo.ekycFlag != 1) {
                        // toInt throws on empty text, on non-digits and on values above
                        // 2147483647. If the deposit parse throws, both amounts keep their old
                        // values; if only the withdraw parse throws, the deposit is already
                        // updated.
                        gEKYCInfo.depositPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMDA).text.toString().toInt()
                        gEKYCInfo.withdrawPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMWA).text.toString().toInt()
                    }
                }catch (ex: Exception){
                    ex.printStackTrace()
                }

                if (isValidateTransactionProfileForLankaBangla()){
                    UpdateProgressObject.updateProgress(StepFlags.transactionProfileFlag, ProgressWeights.RISK_GRADING.weight)
                    StepFlags.transactionProfileFlag = true
                    finish()
                }
            }
            else if(getString(R.string.verifid_bank_name) == "MIDAS") {
                try {

                    gEKYCInfo.branchId= (findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem as BankBranch).id.toString()
                    bankBranch = ((findViewById<Spinner>(R.id.spinnerBankBranch)).selectedItem as BankBranch).name.toString()
                    if (gEKYCInfo.ekycFlag != 1) {
                        gEKYCInfo.depositPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMDA).text.toString().toInt()
                        gEKYCInfo.withdrawPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMWA).text.toString().toInt()
                    }
                }catch (ex: Exception) {
                    ex.printStackTrace()
                }

                if (isValidateTransactionProfileForMIDAS()){
                    UpdateProgressObject.updateProgress(StepFlags.transactionProfileFlag, ProgressWeights.RISK_GRADING.weight)
                    StepFlags.transactionProfileFlag = true
                    finish()
                }
            }
            else if (getString(R.string.verifid_bank_name) == "CitizensBank"){
                try {

                    gEKYCInfo.branchId= (findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem as BankBranch).id.toString()
                    bankBranch = ((findViewById<Spinner>(R.id.spinnerBankBranch)).selectedItem as BankBranch).name.toString()
                    if (gEKYCInfo.ekycFlag != 1) {
                        gEKYCInfo.depositPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMDA).text.toString().toInt()
                        gEKYCInfo.withdrawPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMWA).text.toString().toInt()
                    }
                }catch (ex: Exception) {
                    ex.printStackTrace()
                }

                if (isValidateTransactionProfileForCitizens()){
                    UpdateProgressObject.updateProgress(StepFlags.transactionProfileFlag, ProgressWeights.RISK_GRADING.weight)
                    StepFlags.transactionProfileFlag = true
                    finish()
                }
            }
            else if (getString(R.string.verifid_bank_name) == "FSIBL"){
                try {

                    gEKYCInfo.branchId= (findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem as BankBranch).id.toString()
                    bankBranch = ((findViewById<Spinner>(R.id.spinnerBankBranch)).selectedItem as BankBranch).name.toString()
                    if (gEKYCInfo.ekycFlag != 1) {
                        gEKYCInfo.depositPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMDA).text.toString().toInt()
                        gEKYCInfo.withdrawPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMWA).text.toString().toInt()
                    }
                }catch (ex: Exception) {
                    ex.printStackTrace()
                }

                if (isValidateTransactionProfileForFSIBL()){
                    UpdateProgressObject.updateProgress(StepFlags.transactionProfileFlag, ProgressWeights.RISK_GRADING.weight)
                    StepFlags.transactionProfileFlag = true
                    finish()
                }
            }
            else{
                // Any bank name not matched above lands here when the image submit button is used,
                // including the bank with its own button pair.
                try {
                    gEKYCInfo.branchId= (findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem as BankBranch).id.toString()
                    bankBranch = ((findViewById<Spinner>(R.id.spinnerBankBranch)).selectedItem as BankBranch).name.toString()
                    if (gEKYCInfo.ekycFlag != 1) {
                        gEKYCInfo.depositPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMDA).text.toString().toInt()
                        gEKYCInfo.withdrawPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMWA).text.toString().toInt()
                    }
                }catch (ex: Exception) {
                    ex.printStackTrace()
                }

                // Same progress-then-flag order as the other branches, so updateProgress always
                // receives the pre-submit flag value.
                if (isValidateTransactionProfile()){
                    UpdateProgressObject.updateProgress(StepFlags.transactionProfileFlag, ProgressWeights.RISK_GRADING.weight)
                    StepFlags.transactionProfileFlag = true
                    finish()
                }
            }
        }

        //show text value on Spinner
        //ekyc type spinner
        val types = this.resources.getStringArray(R.array.ekyc_type)
        // findViewById returns null when the inflated layout has no such view, and the adapter
        // step is then skipped.
        if (findViewById<Spinner>(R.id.spinnerEKYCType) != null) {
            val spinnerListAdapter2 = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, types)
            findViewById<Spinner>(R.id.spinnerEKYCType).adapter = spinnerListAdapter2
            SetSelectedSpinner.selectValue(findViewById<Spinner>(R.id.spinnerEKYCType), gEKYCInfo.ekycFlag)
        }
        // A division choice drives the district fetch. The placeholder row has id 0, so picking it
        // still fetches districts for id 0 instead of clearing the list. A null id throws at !!,
        // the exception is caught, and the districts stay as they were.
        findViewById<Spinner>(R.id.spinnerBankDivision).onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                try {
                    val optionListManager = OptionListManager(this@TransactionProfileActivityRefactored)
                    val selectedDivisionID = (findViewById<Spinner>(R.id.spinnerBankDivision).selectedItem as Division).id!!
                    // The result replaces the district adapter through bankDistrictlistener, and
                    // the district spinner then reports a selection, which starts the branch fetch
                    // below.
                    optionListManager.fetchDistricts(selectedDivisionID, bankDistrictlistener)
                }catch (ex: Exception){
                    ex.printStackTrace()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

        // A district choice picks the branch fetch by bank name. One bank filters by the district
        // and gEKYCInfo.productId, another ignores the district and refetches by serviceTypeID,
        // and the rest filter by district and serviceTypeID. All three report to
        // bankBrancListener.
        findViewById<Spinner>(R.id.spinnerBankDistrict).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                if (getString(R.string.verifid_bank_name) == "RAKUB"){
                    val optionListManager = OptionListManager(this@TransactionProfileActivityRefactored)
                    optionListManager.fetchBranchByProductAndDistrictType(
                        bankBrancListener,
                        (findViewById<Spinner>(R.id.spinnerBankDistrict).selectedItem as District).id.toString(),
                        gEKYCInfo.productId
                    )
                }
                else if (getString(R.string.verifid_bank_name) == "MIDAS"){
                    //fetch bank branch by service type
                    val optionListManager = OptionListManager(this@TransactionProfileActivityRefactored)
                    optionListManager.fetchBranchByServiceTypeID(serviceTypeID, bankBrancListener)
                }
                else{
                    val optionListManager = OptionListManager(this@TransactionProfileActivityRefactored)
                    // The placeholder district's id 0 passes the !! check, so choosing the
                    // placeholder still fetches branches for district 0.
                    optionListManager.fetchBranchbyDistrictIdandServiceType(
                        bankBrancListener,
                        serviceTypeID,
                        (findViewById<Spinner>(R.id.spinnerBankDistrict).selectedItem as District).id!!
                    )
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // Islamic mode also fetches branches with service type "I", on top of whichever start
        // fetch ran above. Both report to bankBrancListener, so the last response to arrive
        // decides the branch list. The catch covers only an exception thrown while starting the
        // call, not a failed result.
        if (BankTypeFlags.isIslamic) {
            try {
                val optionListManager = OptionListManager(this)
                optionListManager.fetchBranchByServiceTypeID("I", bankBrancListener)

            }catch (ex: Exception){
                Toast.makeText(this, "No branch found!", Toast.LENGTH_LONG).show()
            }
        }
        // For every bank but one, the eKYC type comes from the spinner. Position 1 means
        // Simplified and position 2 means Regular; position 0, the first row, changes nothing
        // unless selected_item matches.
        if (getString(R.string.verifid_bank_name) != "JBL") {
            findViewById<Spinner>(R.id.spinnerEKYCType).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View,
                        position: Int,
                        id: Long
                    ) {
                        // selected_item is a string resource, not the chosen row, so if it holds
                        // "Simplified" this branch runs for every position, the first row
                        // included.
                        if (getString(R.string.selected_item) == "Simplified" || position == 1) {


                            // The amount and per-day fields are hidden and ekycFlag becomes 1. The
                            // submit handlers check that flag before reading the text, so the
                            // presets below are what get validated.
                            findViewById<TextInputLayout>(R.id.outlinedTextFieldMDA).visibility =
                                View.GONE
                            findViewById<TextInputLayout>(R.id.outlinedTextFieldMWA).visibility =
                                View.GONE
                            findViewById<TextInputLayout>(R.id.outlinedTextFieldTPD).visibility =
                                View.GONE
                           gEKYCInfo.ekycFlag = 1

                            // Two bank names get 1000000 for both amounts and the rest get 100000.
                            // The validators apply their minimums only when ekycFlag is 2, so
                            // these presets pass them.
                            if (getString(R.string.verifid_bank_name) == "MIDAS" || getString(R.string.verifid_bank_name) == "LankaBangla") {
                                gEKYCInfo.depositPerMonth = 1000000
                                gEKYCInfo.withdrawPerMonth = 1000000
                            }else {
                                gEKYCInfo.depositPerMonth = 100000
                                gEKYCInfo.withdrawPerMonth = 100000
                            }

                            // Spinner also reports its initial selection once it is laid out, so
                            // if that row is 1 or 2 this dialog appears as the screen opens, as
                            // well as on every later pick.
                            showAlertDialog(
                                this@TransactionProfileActivityRefactored,
                                this@TransactionProfileActivityRefactored.getString(R.string.simplified_account_ok),
                                this@TransactionProfileActivityRefactored.getString(R.string.simplified_account),
                                this@TransactionProfileActivityRefactored.resources.getString(R.string.sekyc_msg)
                            )
                        }
                        else if (getString(R.string.selected_item) == "Regular" || position == 2) {
                            // Regular shows the amount fields for all banks but one, and the
                            // per-day field for one bank only. ekycFlag 2 with zero amounts means
                            // the user must type values, because 0 fails every validator's minimum
                            // check under flag 2.
                            if (getString(R.string.verifid_bank_name) != "BDFIN") {
                                findViewById<TextInputLayout>(R.id.outlinedTextFieldMDA).visibility =
                                    View.VISIBLE
                                findViewById<TextInputLayout>(R.id.outlinedTextFieldMWA).visibility =
                                    View.VISIBLE
                            }
                            if (getString(R.string.verifid_bank_name) == "RAKUB") {
                                findViewById<TextInputLayout>(R.id.outlinedTextFieldTPD).visibility =
                                    View.VISIBLE
                            }
                            // Example: after Regular is picked and the deposit text is left empty,
                            // submit's toInt throws and the amounts stay 0. The default validator
                            // then stops at the deposit minimum, because 0 < 100000 with ekycFlag
                            // 2.
                            gEKYCInfo.ekycFlag = 2
                            gEKYCInfo.depositPerMonth = 0
                            gEKYCInfo.withdrawPerMonth = 0
                            showAlertDialog(
                                this@TransactionProfileActivityRefactored,
                                this@TransactionProfileActivityRefactored.getString(R.string.simplified_account_ok),
                                this@TransactionProfileActivityRefactored.getString(R.string.regular_account),
                                this@TransactionProfileActivityRefactored.resources.getString(R.string.rekyc_msg)
                            )
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {

                    }
                }
        }
        else {// JBL: eKYC type is chosen by radio group
            // The match is on the button's label text, in English or Bengali. A label not listed
            // here matches no case and changes nothing, so the layout text and these literals must
            // change together.
            findViewById<RadioGroup>(R.id.ekyc_radio_group).setOnCheckedChangeListener { radioGroup, i ->
                val radioBtn = findViewById<RadioButton>(i)

                when(radioBtn.text.toString()){
                    "Up to 1 Lac (Simplified eKYC)", "১ লাখ টাকা পর্যন্ত (Simplified eKYC)" -> {

                        findViewById<TextInputLayout>(R.id.outlinedTextFieldMDA).visibility = View.GONE
                        findViewById<TextInputLayout>(R.id.outlinedTextFieldMWA).visibility = View.GONE

                        // The 100000 preset is non-zero, so it passes the zero checks in
                        // isValidateTransactionProfileDBL. The minimum checks there apply only
                        // with ekycFlag 2.
                        gEKYCInfo.ekycFlag = 1
                        gEKYCInfo.depositPerMonth = 100000
                        gEKYCInfo.withdrawPerMonth = 100000

                        showAlertDialog(
                            this@TransactionProfileActivityRefactored,
                            this@TransactionProfileActivityRefactored.getString(R.string.simplified_account_ok),
                            this@TransactionProfileActivityRefactored.getString(R.string.simplified_account),
                            this@TransactionProfileActivityRefactored.resources.getString(R.string.sekyc_msg)
                        )

                    }
                    "Above 1 Lac (Regular eKYC)", "১ লাখ টাকার বেশী (Regular eKYC)" -> {
                        findViewById<TextInputLayout>(R.id.outlinedTextFieldMDA).visibility = View.VISIBLE
                        findViewById<TextInputLayout>(R.id.outlinedTextFieldMWA).visibility = View.VISIBLE

                        // Regular zeroes both amounts, so submit must read typed values of at
                        // least 100001 each. For example, 100000 fails the DBL minimum and 100001
                        // passes it.
                        gEKYCInfo.ekycFlag = 2
                        gEKYCInfo.depositPerMonth = 0
                        gEKYCInfo.withdrawPerMonth = 0

                        showAlertDialog(
                            this@TransactionProfileActivityRefactored,
                            this@TransactionProfileActivityRefactored.getString(R.string.simplified_account_ok),
                            this@TransactionProfileActivityRefactored.getString(R.string.regular_account),
                            this@TransactionProfileActivityRefactored.resources.getString(R.string.rekyc_msg)
                        )
                    }
                }
            }
        }
    }

    /**
     * Builds the division list with a placeholder first, with id 0 and the select_here label, so
     * position 0 never maps to a real division. ArrayAdapter shows each item's toString(). A null
     * list leaves the spinner unchanged, and didError is empty, so a failure shows nothing.
     */
    private val bankDivisionListener: OnFetchDataListener<List<Division>> = object : OnFetchDataListener<List<Division>>{
        override fun onFetchData(data: List<Division>?, status: APIStatus?, message: String?) {
            if (data != null){
                val divisions = mutableListOf<Division>()
                divisions.add(Division().apply{ id = 0L; name = this@TransactionProfileActivityRefactored.getString(R.string.select_here)})
                divisions.addAll(data)
                Log.d("BANK_DIVISION","onFetchData: ${divisions.size}")

                val bankDivisionListAdapter = ArrayAdapter(this@TransactionProfileActivityRefactored,
                    android.R.layout.simple_spinner_dropdown_item,
                    divisions
                )

                // A new adapter starts at position 0, the placeholder, so no earlier division
                // stays selected after a reload.
                findViewById<Spinner>(R.id.spinnerBankDivision).adapter = bankDivisionListAdapter
            }
        }

        override fun didError(message: String?) {

        }

    }

    /**
     * Same placeholder-first pattern for districts, with id 0. A null list or an error leaves the
     * district spinner as it was.
     */
    private val bankDistrictlistener: OnFetchDataListener<List<District>> = object : OnFetchDataListener<List<District>>{
        override fun onFetchData(data: List<District>?, status: APIStatus?, message: String?) {

            if (data != null){
                val districts = mutableListOf<District>()
                districts.add(District().apply { id = 0L; name = this@TransactionProfileActivityRefactored.getString(R.string.select_here) })
                districts.addAll(data)
                val bankDistrictListAdapter = ArrayAdapter(this@TransactionProfileActivityRefactored,
                    android.R.layout.simple_spinner_dropdown_item,
                    districts
                )
                findViewById<Spinner>(R.id.spinnerBankDistrict).adapter = bankDistrictListAdapter
                // This acts on the branch spinner, not the district one, passing the saved
                // branchId. At this moment that spinner still holds whatever list the previous
                // branch fetch installed.
                SetSelectedSpinner.selectValueStringBankBranch(findViewById<Spinner>(R.id.spinnerBankBranch), gEKYCInfo.branchId)

            }

        }

        override fun didError(message: String?) {

        }

    }

    /**
     * Receives only the full-branch fetch made at start. The placeholder id is "", so choosing it
     * sets branchId to empty, which every validator rejects with bank_branch_is_required.
     */
    private val bankBranchListener: OnFetchDataListener<List<BankBranch>> = object : OnFetchDataListener<List<BankBranch>>{
        override fun onFetchData(data: List<BankBranch>?, status: APIStatus?, message: String?) {

            if (data != null){
                val branches = mutableListOf<BankBranch>()
                branches.add(BankBranch().apply { id = ""; name = this@TransactionProfileActivityRefactored.getString(R.string.select_here) })
                branches.addAll(data)

                val bankBranchListAdapter = ArrayAdapter(this@TransactionProfileActivityRefactored,
                    android.R.layout.simple_spinner_dropdown_item,
                    branches
                )
                findViewById<Spinner>(R.id.spinnerBankBranch).adapter = bankBranchListAdapter
                // Must run after the adapter is set, because before that the spinner has no rows
                // for SetSelectedSpinner to pick from.
                SetSelectedSpinner.selectValueStringBankBranch(findViewById<Spinner>(R.id.spinnerBankBranch), gEKYCInfo.branchId)

            }
        }

        override fun didError(message: String?) {

        }

    }

    /**
     * Same handling as bankBranchListener. It receives every other branch fetch: by service type,
     * by district, and the Islamic one.
     */
    private val bankBrancListener: OnFetchDataListener<List<BankBranch>> = object : OnFetchDataListener<List<BankBranch>>{
        override fun onFetchData(data: List<BankBranch>?, status: APIStatus?, message: String?) {

            if (data != null){
                val branches = mutableListOf<BankBranch>()
                branches.add(BankBranch().apply { id = ""; name = this@TransactionProfileActivityRefactored.getString(R.string.select_here) })
                branches.addAll(data)
                val bankBranchListAdapter = ArrayAdapter(this@TransactionProfileActivityRefactored,
                    android.R.layout.simple_spinner_dropdown_item,
                    branches
                )
                findViewById<Spinner>(R.id.spinnerBankBranch).adapter = bankBranchListAdapter
                SetSelectedSpinner.selectValueStringBankBranch(findViewById<Spinner>(R.id.spinnerBankBranch), gEKYCInfo.branchId)

            }
        }

        override fun didError(message: String?) {

        }

    }

    /**
     * The checks run in order, and the first one that fails shows its message and returns false.
     * Only when every check passes does the step complete. Transactions per day are required only
     * for Regular accounts, and only while that field is shown. While it is shown,
     * customerInfoAdd.propertyAnswer must also be non-empty.
     */
    private fun isValidateTransactionProfile(): Boolean{
        // The row label from the ekyc_type array is compared with select_here to detect that no
        // type was chosen. A null selection, as with an empty adapter, throws at toString here.
        val ekycType = findViewById<Spinner>(R.id.spinnerEKYCType).selectedItem.toString()
       if (ekycType.trim().toString() == getString(R.string.select_here)) {
           ToastMessage.show(this, getString(R.string.ekyc_type_selection_required), false)
           return false
       }
        else if (ekycType == this.getString(R.string.select_here) && gEKYCInfo.depositPerMonth == 0){
           ToastMessage.show(this, getString(R.string.deposit_per_month_is_required), false)
           return false
       }
        else if (gEKYCInfo.depositPerMonth < 100000 && gEKYCInfo.ekycFlag == 2){
            ToastMessage.show(this, getString(R.string.minimum_deposit_per_month), false)
            return false
        }
        else if (ekycType == this.getString(R.string.select_here) && gEKYCInfo.withdrawPerMonth == 0){
           ToastMessage.show(this, getString(R.string.withdraw_per_month_is_required), false)
           return false
       }
        else if (gEKYCInfo.withdrawPerMonth < 100000 && gEKYCInfo.ekycFlag==2){
           ToastMessage.show(this, getString(R.string.minimum_withdraw_per_month), false)
           return false
       }
        else if (gEKYCInfo.productId.isNullOrEmpty()){
           ToastMessage.show(this, getString(R.string.please_select_product), false)
           return false
       }
        else if (gEKYCInfo.branchId.isEmpty()){
          ToastMessage.show(this, getString(R.string.bank_branch_is_required), false)
          return false
      }
          else if (findViewById<TextInputEditText>(R.id.textInputEditTextTPD).text!!.isEmpty() && gEKYCInfo.ekycFlag==2 && findViewById<TextInputLayout>(R.id.outlinedTextFieldTPD).visibility == View.VISIBLE){
           ToastMessage.show(this, getString(R.string.transaction_per_day_required), false)
           return false
       }
        else if (findViewById<TextInputLayout>(R.id.outlinedTextFieldTPD).visibility == View.VISIBLE){
         if (customerInfoAdd.propertyAnswer.isNullOrEmpty() ){
             ToastMessage.show(this, getString(R.string.transaction_per_day_required), false)
             return false
         }
     }

        return true
    }

    /**
     * Same order as the default validator, but keyed on the select_here2 placeholder and with no
     * per-day checks. Under Regular, each amount must be at least 100000.
     */
    private fun isValidateTransactionProfileForFSIBL(): Boolean{
        val ekycType = findViewById<Spinner>(R.id.spinnerEKYCType).selectedItem.toString()
        if (ekycType.trim().toString() == getString(R.string.select_here2)) {
            ToastMessage.show(this, getString(R.string.ekyc_type_selection_required), false)
            return false
        }
        else if (ekycType == this.getString(R.string.select_here2) && gEKYCInfo.depositPerMonth == 0){
            ToastMessage.show(this, getString(R.string.deposit_per_month_is_required), false)
            return false
        }
        else if (gEKYCInfo.depositPerMonth < 100000 && gEKYCInfo.ekycFlag == 2){
            ToastMessage.show(this, getString(R.string.minimum_deposit_per_month), false)
            return false
        }
        else if (ekycType == this.getString(R.string.select_here2) && gEKYCInfo.withdrawPerMonth == 0){
            ToastMessage.show(this, getString(R.string.withdraw_per_month_is_required), false)
            return false
        }
        else if (gEKYCInfo.withdrawPerMonth < 100000 && gEKYCInfo.ekycFlag==2){
            ToastMessage.show(this, getString(R.string.minimum_withdraw_per_month), false)
            return false
        }
        else if (gEKYCInfo.productId.isNullOrEmpty()){
            ToastMessage.show(this, getString(R.string.please_select_product), false)
            return false
        }
        else if (gEKYCInfo.branchId.isEmpty()){
            ToastMessage.show(this, getString(R.string.bank_branch_is_required), false)
            return false
        }

        return true
    }

    /**
     * Under Regular both amounts must be at least 1000001, so 1000000 fails and 1000001 passes.
     * The Simplified preset of 1000000 passes because these minimums apply only with ekycFlag 2.
     */
    private fun isValidateTransactionProfileForLankaBangla(): Boolean{
        val ekycType = findViewById<Spinner>(R.id.spinnerEKYCType).selectedItem.toString()
        if (ekycType.trim().toString() == getString(R.string.select_here2)) {
            ToastMessage.show(this, getString(R.string.ekyc_type_selection_required), false)
            return false
        }
        else if (ekycType == this.getString(R.string.select_here) && gEKYCInfo.depositPerMonth == 0){
            ToastMessage.show(this, getString(R.string.deposit_per_month_is_required), false)
            return false
        }
        else if (gEKYCInfo.depositPerMonth < 1000001 && gEKYCInfo.ekycFlag == 2){
            ToastMessage.show(this, getString(R.string.minimum_deposit_per_month), false)
            return false
        }
        else if (ekycType == this.getString(R.string.select_here) && gEKYCInfo.withdrawPerMonth == 0){
            ToastMessage.show(this, getString(R.string.withdraw_per_month_is_required), false)
            return false
        }
        else if (gEKYCInfo.withdrawPerMonth < 1000001 && gEKYCInfo.ekycFlag==2){
            ToastMessage.show(this, getString(R.string.minimum_withdraw_per_month), false)
            return false
        }
        else if (gEKYCInfo.productId.isNullOrEmpty()){
            ToastMessage.show(this, getString(R.string.please_select_product), false)
            return false
        }
        else if (gEKYCInfo.branchId.isEmpty()){
            ToastMessage.show(this, getString(R.string.bank_branch_is_required), false)
            return false
        }
        return true
    }

    /**
     * Same checks and thresholds as the validator above: under Regular, each amount needs at least
     * 1000001.
     */
    private fun isValidateTransactionProfileForMIDAS(): Boolean{
        val ekycType = findViewById<Spinner>(R.id.spinnerEKYCType).selectedItem.toString()
        if (ekycType.trim().toString() == getString(R.string.select_here2)) {
            ToastMessage.show(this, getString(R.string.ekyc_type_selection_required), false)
            return false
        }
        else if (ekycType == this.getString(R.string.select_here) && gEKYCInfo.depositPerMonth == 0){
            ToastMessage.show(this, getString(R.string.deposit_per_month_is_required), false)
            return false
        }
        else if (gEKYCInfo.depositPerMonth < 1000001 && gEKYCInfo.ekycFlag == 2){
            ToastMessage.show(this, getString(R.string.minimum_deposit_per_month), false)
            return false
        }
        else if (ekycType == this.getString(R.string.select_here) && gEKYCInfo.withdrawPerMonth == 0){
            ToastMessage.show(this, getString(R.string.withdraw_per_month_is_required), false)
            return false
        }
        else if (gEKYCInfo.withdrawPerMonth < 1000001 && gEKYCInfo.ekycFlag==2){
            ToastMessage.show(this, getString(R.string.minimum_withdraw_per_month), false)
            return false
        }
        else if (gEKYCInfo.productId.isNullOrEmpty()){
            ToastMessage.show(this, getString(R.string.please_select_product), false)
            return false
        }
        else if (gEKYCInfo.branchId.isEmpty()){
            ToastMessage.show(this, getString(R.string.bank_branch_is_required), false)
            return false
        }
        return true
    }

    /**
     * Same checks and thresholds as the two validators above. Its submit branch zeroes both
     * amounts before calling it.
     */
    private fun isValidateTransactionProfileForSFIL(): Boolean{
        val ekycType = findViewById<Spinner>(R.id.spinnerEKYCType).selectedItem.toString()
        if (ekycType.trim().toString() == getString(R.string.select_here2)) {
            ToastMessage.show(this, getString(R.string.ekyc_type_selection_required), false)
            return false
        }
        else if (ekycType == this.getString(R.string.select_here) && gEKYCInfo.depositPerMonth == 0){
            ToastMessage.show(this, getString(R.string.deposit_per_month_is_required), false)
            return false
        }
        else if (gEKYCInfo.depositPerMonth < 1000001 && gEKYCInfo.ekycFlag == 2){
            ToastMessage.show(this, getString(R.string.minimum_deposit_per_month), false)
            return false
        }
        else if (ekycType == this.getString(R.string.select_here) && gEKYCInfo.withdrawPerMonth == 0){
            ToastMessage.show(this, getString(R.string.withdraw_per_month_is_required), false)
            return false
        }
        else if (gEKYCInfo.withdrawPerMonth < 1000001 && gEKYCInfo.ekycFlag==2){
            ToastMessage.show(this, getString(R.string.minimum_withdraw_per_month), false)
            return false
        }
        else if (gEKYCInfo.productId.isNullOrEmpty()){
            ToastMessage.show(this, getString(R.string.please_select_product), false)
            return false
        }
        else if (gEKYCInfo.branchId.isEmpty()){
            ToastMessage.show(this, getString(R.string.bank_branch_is_required), false)
            return false
        }
        return true
    }

    /**
     * Regular amounts must exceed 100000, so 100000 fails and 100001 passes, one above the default
     * validator's floor of 100000.
     */
    private fun isValidateTransactionProfileForCitizens(): Boolean{
        val ekycType = findViewById<Spinner>(R.id.spinnerEKYCType).selectedItem.toString()
        if (ekycType.trim().toString() == getString(R.string.select_here)) {
            ToastMessage.show(this, getString(R.string.ekyc_type_selection_required), false)
            return false
        }
        else if (ekycType == this.getString(R.string.select_here) && gEKYCInfo.depositPerMonth == 0){
            ToastMessage.show(this, getString(R.string.deposit_per_month_is_required), false)
            return false
        }
        else if (gEKYCInfo.depositPerMonth < 100001 && gEKYCInfo.ekycFlag == 2){
            ToastMessage.show(this, getString(R.string.minimum_deposit_per_month), false)
            return false
        }
        else if (ekycType == this.getString(R.string.select_here) && gEKYCInfo.withdrawPerMonth == 0){
            ToastMessage.show(this, getString(R.string.withdraw_per_month_is_required), false)
            return false
        }
        else if (gEKYCInfo.withdrawPerMonth < 100001 && gEKYCInfo.ekycFlag==2){
            ToastMessage.show(this, getString(R.string.minimum_withdraw_per_month), false)
            return false
        }
        else if (gEKYCInfo.productId.isNullOrEmpty()){
            ToastMessage.show(this, getString(R.string.please_select_product), false)
            return false
        }
        else if (gEKYCInfo.branchId.isEmpty()){
            ToastMessage.show(this, getString(R.string.bank_branch_is_required), false)
            return false
        }
        return true
    }

    /**
     * Reads only gEKYCInfo and not the spinner, so it never checks that an eKYC type was chosen. A
     * zero amount fails whatever the flag, and Regular needs at least 100001.
     */
    private fun isValidateTransactionProfileDBL(): Boolean{
        if (gEKYCInfo.depositPerMonth == 0){
           ToastMessage.show(this, getString(R.string.deposit_per_month_is_required), false)
           return false
       }
        else if (gEKYCInfo.depositPerMonth < 100001 && gEKYCInfo.ekycFlag == 2){
           ToastMessage.show(this, getString(R.string.minimum_deposit_per_month), false)
           return false
       }
        else if (gEKYCInfo.withdrawPerMonth == 0){
           ToastMessage.show(this, getString(R.string.withdraw_per_month_is_required), false)
           return false
       }
        else if (gEKYCInfo.withdrawPerMonth < 100001 && gEKYCInfo.ekycFlag==2){
           ToastMessage.show(this, getString(R.string.minimum_withdraw_per_month), false)
           return false
       }
        else if (gEKYCInfo.productId.isNullOrEmpty()){
           ToastMessage.show(this, getString(R.string.please_select_product), false)
           return false
       }
        else if (gEKYCInfo.branchId.isEmpty()){
           ToastMessage.show(this, getString(R.string.bank_branch_is_required), false)
           return false
       }
     return true
    }

    /**
     * In Islamic mode the division and district rows are hidden, since branches come from the
     * service-type fetch. The rows are never unhidden here when the flag is false.
     */
    override fun onResume() {
        super.onResume()

        if (BankTypeFlags.isIslamic){
            findViewById<LinearLayout>(R.id.linearlayout_district_container).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linearlayout_division_container).visibility = View.GONE

        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // Back finishes the activity without validation, and the event still goes to super, whose
        // result is returned.
        if ( keyCode == KeyEvent.KEYCODE_BACK ){

            finish()
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Shows an information dialog whose only way out is the positive button. Its click handler is
     * empty, so the dialog closes through the button's default dismissal. Inside apply, getString
     * resolves to the activity, because the builder has no such method.
     */
    private fun showAlertDialog(context: Context, positiveButtonName: String, acTypeMsgTitle: String, acTypeMsg: String){

        val builder = AlertDialog.Builder(context)

        builder.apply {

            setTitle(acTypeMsgTitle)
            setMessage(acTypeMsg)
            setIcon(R.drawable.check)

            if (getString(R.string.verifid_bank_name) == "RAKUB"){
                // One bank gets an underlined bold label. The other path still passes the label
                // through Html.fromHtml, so markup in that resource string is rendered too.
                setPositiveButton(Html.fromHtml("<u><b>$positiveButtonName</b></u>")) { _, _ ->

                }
            }
            else {
                setPositiveButton(Html.fromHtml(positiveButtonName)) { _, _ ->

                }
            }
        }

        val alertDialog = builder.create()
        // create() builds the dialog, so its window can take the pop_up background before show().
        // The safe call skips styling if the window is null.
        alertDialog.window?.setBackgroundDrawableResource(R.drawable.pop_up)
        // Non-cancelable means the back key and touches outside the dialog do not close it.
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

}
