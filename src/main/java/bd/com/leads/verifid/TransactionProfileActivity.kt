/*
 * Collects the transaction-profile step of an eKYC flow: the eKYC type, the monthly deposit and
 * withdrawal amounts and the bank branch. It writes each into the object returned by
 * getGEKYCInfo(). Behaviour forks on the bank name string resource, which picks the option lists
 * to fetch, the submit button and eKYC selector to wire, and the validator to run. Location lists
 * cascade through OptionListManager callbacks from division to district to branch, and each
 * listener fills the next spinner with a placeholder entry first. On a valid submit the step's
 * progress is recorded through UpdateProgressObject and StepFlags, and the activity finishes.
 */
package bd.com.leads.verifid

import android.annotation.SuppressLint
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
 * Besides the four fetch listeners it keeps no fields of its own. Every choice is written straight
 * into getGEKYCInfo(), and the eKYC selector and branch list are handed those stored values again
 * when the screen reopens.
 */
class TransactionProfileActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_profile)
        findViewById<TextView>(R.id.branch_holder_textView).isSelected = true
        // Exactly one of these four initial fetches runs. RAKUB requests a fixed set of divisions,
        // BDFIN and MIDAS load branches directly and skip the division and district steps, and
        // every other bank starts from the full division list. Selecting a division then drives
        // the district and branch fetches below.
        if (getString(R.string.verifid_bank_name) == "RAKUB") {
            OptionListManager(this).fetchSpecificDivisionforRakub("SpecificDivisions", bankDivisionListener)
        } else if (getString(R.string.verifid_bank_name) == "BDFIN") {
            // BDFIN is the only case routed to bankBranchListener. The other branch fetches use
            // bankBrancListener, which fills the same spinner in the same way.
            OptionListManager(this).fetchBankBranch(bankBranchListener)
        } else if (getString(R.string.verifid_bank_name) == "MIDAS") {
            OptionListManager(this).fetchBranchByServiceTypeID(getServiceTypeID(), bankBrancListener)
        } else {
            OptionListManager(this).fetchDivisions(bankDivisionListener)
        }

        // DBL gets its own LinearLayout submit and back buttons, wired in addition to the
        // ImageButton handlers below. It also uses isValidateTransactionProfileDBL, which has no
        // eKYC type spinner check.
        if (getString(R.string.verifid_bank_name) == "DBL") {
            findViewById<LinearLayout>(R.id.buttonSubmitTransactionDbl).setOnClickListener {
                try {
                    // If the branch list has not loaded, selectedItem is null and the cast throws.
                    // The catch then leaves branchId as it was. Choosing the placeholder stores
                    // its empty id, which the validator rejects.
                    getGEKYCInfo().branchId = ((findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem) as BankBranch).id.toString()
                    setBankBranch(( (findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem) as BankBranch).name.toString())
                    // Amounts are read from the text fields only when the flag is not 1.
                    // Simplified keeps the fixed amounts set by the selector. Empty text makes
                    // toInt() throw and the catch swallows it, so the previously stored amount
                    // reaches the validator. That amount is 0 right after choosing Regular.
                    if (getGEKYCInfo().ekycFlag != 1) {
                        getGEKYCInfo().depositPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMDA).text.toString().toInt()
                        getGEKYCInfo().withdrawPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMWA).text.toString().toInt()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                if (isValidateTransactionProfileDBL()) {
                    // This runs before the flag is set to true, so updateProgress receives the
                    // flag value from before this submit.
                    UpdateProgressObject.updateProgress(StepFlags.transactionProfileFlag, ProgressWeights.RISK_GRADING.weight)
                    StepFlags.transactionProfileFlag = true
                    finish()
                }
            }
            findViewById<LinearLayout>(R.id.buttonBackTransactionDbl).setOnClickListener {
                finish()
            }
        }

        findViewById<ImageButton>(R.id.buttonBackTP).setOnClickListener {
            finish()
        }
        // For non-DBL banks this is the submit path. Each bank case copies the same spinner and
        // field values, then calls a validator with its own minimums; a failed check leaves the
        // screen open.
        findViewById<ImageButton>(R.id.buttonTransactionProfileSubmit).setOnClickListener {

            //for SFIL
            if (getString(R.string.verifid_bank_name) == "SFIL") {
                try {
                    getGEKYCInfo().branchId = ((findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem) as BankBranch).id.toString()
                    setBankBranch(((findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem) as BankBranch).name.toString())
                    // SFIL always stores zero amounts, so with the LankaBangla validator it passes
                    // only when the eKYC flag is 1. With flag 2, 0 is below 1000001 and the
                    // minimum-deposit toast shows.
                    getGEKYCInfo().depositPerMonth = 0
                    getGEKYCInfo().withdrawPerMonth = 0
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }


                if (isValidateTransactionProfileForLankaBangla()) {
                    UpdateProgressObject.updateProgress(StepFlags.transactionProfileFlag, ProgressWeights.RISK_GRADING.weight)
                    StepFlags.transactionProfileFlag = true
                    finish()
                }
            }


            //for LankaBangla and MidasFinance
            else if (getString(R.string.verifid_bank_name) == "LankaBangla" || getString(R.string.verifid_bank_name) == "MIDAS") {
                // MIDAS and LankaBangla share this path. Their Simplified amounts are fixed at
                // 1000000 by the selector and never compared with the minimum.
                try {
                    getGEKYCInfo().branchId = ((findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem) as BankBranch).id.toString()
                    setBankBranch(((findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem) as BankBranch).name.toString())
                    if (getGEKYCInfo().ekycFlag != 1) {
                        getGEKYCInfo().depositPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMDA).text.toString().toInt()
                        getGEKYCInfo().withdrawPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMWA).text.toString().toInt()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                // With flag 2 this validator needs at least 1000001 in each direction. For
                // example, 1000000 typed is rejected and 1000001 passes.
                if (isValidateTransactionProfileForLankaBangla()) {
                    UpdateProgressObject.updateProgress(StepFlags.transactionProfileFlag, ProgressWeights.RISK_GRADING.weight)
                    StepFlags.transactionProfileFlag = true
                    finish()
                }
            }
            else if(getString(R.string.verifid_bank_name) == "CitizensBank")
            {
                try {
                    getGEKYCInfo().branchId = ((findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem) as BankBranch).id.toString()
                    setBankBranch(((findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem) as BankBranch).name.toString())
                    if (getGEKYCInfo().ekycFlag != 1) {
                        getGEKYCInfo().depositPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMDA).text.toString().toInt()
                        getGEKYCInfo().withdrawPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMWA).text.toString().toInt()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                // The Citizens minimum is 100001 for a Regular profile. For example, 100000 fails
                // and 100001 passes.
                if (isValidateTransactionProfileForCitizens()) {
                    UpdateProgressObject.updateProgress(StepFlags.transactionProfileFlag, ProgressWeights.RISK_GRADING.weight)
                    StepFlags.transactionProfileFlag = true
                    finish()
                }

            } else {
                try {
                    getGEKYCInfo().branchId = ((findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem) as BankBranch).id.toString()
                    setBankBranch(((findViewById<Spinner>(R.id.spinnerBankBranch).selectedItem) as BankBranch).name.toString())
                    if (getGEKYCInfo().ekycFlag != 1) {
                        getGEKYCInfo().depositPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMDA).text.toString().toInt()
                        getGEKYCInfo().withdrawPerMonth = findViewById<TextInputEditText>(R.id.textInputEditTextMWA).text.toString().toInt()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                // The default validator needs at least 100000 for Regular, one less than the
                // Citizens and DBL minimums. It also adds the transactions-per-day checks, which
                // only apply when that field is shown.
                if (isValidateTransactionProfile()) {
                    UpdateProgressObject.updateProgress(StepFlags.transactionProfileFlag, ProgressWeights.RISK_GRADING.weight)
                    StepFlags.transactionProfileFlag = true
                    finish()
                }
            }
        }
        // The selector listener matches entries of this array by position only: 1 selects
        // Simplified and 2 selects Regular.
        val ekyctypeArray = resources.getStringArray(R.array.ekyc_type)

        findViewById<Spinner>(R.id.spinnerEKYCType)?.run {
            ArrayAdapter(this@TransactionProfileActivity, android.R.layout.simple_spinner_dropdown_item, ekyctypeArray).also {
                findViewById<Spinner>(R.id.spinnerEKYCType).adapter = it
                // The stored ekycFlag is passed to SetSelectedSpinner.selectValue together with
                // the new adapter.
                SetSelectedSpinner.selectValue((findViewById<Spinner>(R.id.spinnerEKYCType)), getGEKYCInfo().ekycFlag)
            }
        }

        // A Spinner reports its initial selection once laid out, including the placeholder at
        // position 0. Districts are therefore requested with id 0 as soon as the division list
        // appears, before the user picks anything.
        findViewById<Spinner>(R.id.spinnerBankDivision).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                    adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
                try {
                    // A null id makes the !! throw. The catch then skips the request and leaves
                    // the district spinner unchanged.
                    OptionListManager(this@TransactionProfileActivity).fetchDistricts(((findViewById<Spinner>(R.id.spinnerBankDivision).selectedItem) as Division).id!!, bankDistrictlistener)
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()

                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }

        findViewById<Spinner>(R.id.spinnerBankDistrict).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                    adapterView: AdapterView<*>, view: View, i: Int, l: Long) {

                // RAKUB filters branches by district and the stored productId, and other banks
                // filter by district and service type. Both results go to bankBrancListener. The
                // district placeholder's id 0 is sent as "0" or 0 respectively.
                if (getString(R.string.verifid_bank_name) == "RAKUB") {
                    OptionListManager(this@TransactionProfileActivity).fetchBranchByProductAndDistrictType(bankBrancListener, ((findViewById<Spinner>(R.id.spinnerBankDistrict).selectedItem) as District).id.toString(), getGEKYCInfo().productId)
                } else {
                    OptionListManager(this@TransactionProfileActivity).fetchBranchbyDistrictIdandServiceType(bankBrancListener, getServiceTypeID(), ((findViewById<Spinner>(R.id.spinnerBankDistrict).selectedItem) as District).id!!)
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }

        // In Islamic mode branches are also fetched by service type "I", on top of the
        // bank-specific fetch above. Whichever result is delivered last replaces the branch
        // spinner's adapter.
        if (BankTypeFlags.isIslamic) {
            try {
                OptionListManager(this@TransactionProfileActivity).fetchBranchByServiceTypeID("I", bankBrancListener)
            } catch (ex: Exception) {
                // The toast appears only if the fetch call itself throws here; failures reported
                // to the listener's didError are ignored.
                Toast.makeText(this, "No branch found!", Toast.LENGTH_LONG).show()
            }
        }

        // Non-DBL banks choose the eKYC type with the spinner, and DBL uses the radio group
        // instead.
        if (getString(R.string.verifid_bank_name) != "DBL") {
            findViewById<Spinner>(R.id.spinnerEKYCType).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                    // The left side compares a string resource with a constant, so unless that
                    // resource reads "Regular" the position decides. Position 0, the first entry,
                    // falls through both tests and changes nothing.
                    if (getString(R.string.selected_item) == "Regular" || position == 2) {
                        if (getString(R.string.verifid_bank_name) != "BDFIN") {
                            findViewById<TextInputLayout>(R.id.outlinedTextFieldMDA).visibility = View.VISIBLE
                            findViewById<TextInputLayout>(R.id.outlinedTextFieldMWA).visibility = View.VISIBLE
                        }


                        // Only RAKUB shows the transactions-per-day field, which turns on the two
                        // extra checks in isValidateTransactionProfile.
                        if (getString(R.string.verifid_bank_name) == "RAKUB") {
                            findViewById<TextInputLayout>(R.id.outlinedTextFieldTPD).visibility = View.VISIBLE
                        }
                        getGEKYCInfo().ekycFlag = 2
                        // Resetting to 0 makes a Regular profile without typed amounts fail the
                        // minimum check rather than pass with the Simplified amounts. Each
                        // selection of Regular, including the initial report, clears them again.
                        getGEKYCInfo().depositPerMonth = 0
                        getGEKYCInfo().withdrawPerMonth = 0
                        showAlertDialog(this@TransactionProfileActivity, getString(R.string.simplified_account_ok), getString(R.string.regular_account), resources.getString(R.string.rekyc_msg))
                    } else {
                        // Reached for position 1 unless the resource matches "Simplified". It
                        // hides every amount field, so the submit handler never reads them under
                        // flag 1.
                        if (getString(R.string.selected_item) == "Simplified" || position == 1) {
                            findViewById<TextInputLayout>(R.id.outlinedTextFieldMDA).visibility = View.GONE
                            findViewById<TextInputLayout>(R.id.outlinedTextFieldMWA).visibility = View.GONE
                            findViewById<TextInputLayout>(R.id.outlinedTextFieldTPD).visibility = View.GONE
                            getGEKYCInfo().ekycFlag = 1
                            
                            if(getString(R.string.verifid_bank_name) == "MIDAS" || getString(R.string.verifid_bank_name) == "LankaBangla")
                            {
                                // Simplified amounts are fixed per bank and never compared with a
                                // minimum, because every validator tests minimums only for flag 2.
                                getGEKYCInfo().depositPerMonth = 1000000
                                getGEKYCInfo().withdrawPerMonth = 1000000
                            } else {

                                getGEKYCInfo().depositPerMonth = 100000
                                getGEKYCInfo().withdrawPerMonth = 100000
                            }

                            showAlertDialog(this@TransactionProfileActivity, getString(R.string.simplified_account_ok), getString(R.string.simplified_account), resources.getString(R.string.sekyc_msg))
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }
        } else {
            // DBL radio labels are matched by their exact English or Bengali text. Any other text
            // falls through the when and changes nothing, leaving the flag and amounts as they
            // were.
            findViewById<RadioGroup>(R.id.ekyc_radio_group).setOnCheckedChangeListener { group, checkedId ->
                val radio = findViewById<RadioButton>(checkedId)
                when (radio.text.toString()) {
                    "Up to 1 Lac (Simplified eKYC)", "১ লাখ টাকা পর্যন্ত (Simplified eKYC)" -> {
                        findViewById<TextInputLayout>(R.id.outlinedTextFieldMDA).visibility = View.GONE
                        findViewById<TextInputLayout>(R.id.outlinedTextFieldMWA).visibility = View.GONE
                        getGEKYCInfo().ekycFlag = 1
                        getGEKYCInfo().depositPerMonth = 100000
                        getGEKYCInfo().withdrawPerMonth = 100000
                        showAlertDialog(this@TransactionProfileActivity, getString(R.string.simplified_account_ok), getString(R.string.simplified_account), resources.getString(R.string.sekyc_msg))
                    }
                    "Above 1 Lac (Regular eKYC)", "১ লাখ টাকার বেশী (Regular eKYC)" -> {
                        findViewById<TextInputLayout>(R.id.outlinedTextFieldMDA).visibility = View.VISIBLE
                        findViewById<TextInputLayout>(R.id.outlinedTextFieldMWA).visibility = View.VISIBLE
                        getGEKYCInfo().ekycFlag = 2
                        getGEKYCInfo().depositPerMonth = 0
                        getGEKYCInfo().withdrawPerMonth = 0
                        showAlertDialog(this@TransactionProfileActivity, getString(R.string.simplified_account_ok), getString(R.string.regular_account), resources.getString(R.string.rekyc_msg))
                    }
                }
            }
        }


    }

    /**
     * Checks run in a fixed order and stop at the first failure with one toast. They read the
     * values already stored in getGEKYCInfo() rather than the fields, so the submit handler must
     * copy the fields first.
     */
    private fun isValidateTransactionProfile(): Boolean {
        val ekycType = findViewById<Spinner>(R.id.spinnerEKYCType).selectedItem.toString()
        if (ekycType.trim() == getString(R.string.select_here)) {
            ToastMessage.show(this, getString(R.string.ekyc_type_selection_required), false)
            return false
        }

        if (ekycType == getString(R.string.select_here)) {
            val depositPerMonth = getGEKYCInfo().depositPerMonth
            if (depositPerMonth == 0) {
                ToastMessage.show(this, getString(R.string.deposit_per_month_is_required), false)
                return false
            }
        }

        // The minimum applies only to flag 2. For example, 99999 fails and 100000 passes, while
        // Simplified amounts are never compared.
        if (getGEKYCInfo().depositPerMonth < 100000) {
            if (getGEKYCInfo().ekycFlag == 2) {
                ToastMessage.show(this, getString(R.string.minimum_deposit_per_month), false)
                return false
            }
        }

        if (ekycType == getString(R.string.select_here)) {
            val withdrawPerMonth = getGEKYCInfo().withdrawPerMonth
            if (withdrawPerMonth == 0) {
                ToastMessage.show(this, getString(R.string.withdraw_per_month_is_required), false)
                return false
            }
        }

        if (getGEKYCInfo().withdrawPerMonth < 100000) {
            if (getGEKYCInfo().ekycFlag == 2) {
                ToastMessage.show(this, getString(R.string.minimum_withdraw_per_month), false)
                return false
            }
        }

        // This screen never sets productId; it only requires it to be non-empty.
        if (getGEKYCInfo().productId.isNullOrEmpty()) {
            ToastMessage.show(this, getString(R.string.please_select_product), false)
            return false
        }

        // An empty branchId comes from the placeholder entry, whose id is "", or from a branch
        // never chosen.
        if (getGEKYCInfo().branchId.isEmpty()) {
            ToastMessage.show(this, getString(R.string.bank_branch_is_required), false)
            return false
        }

        // Transactions per day is required only where the field shows and the eKYC flag is 2, which is Regular.
        if (findViewById<TextInputLayout>(R.id.outlinedTextFieldTPD).visibility == View.VISIBLE && findViewById<TextInputEditText>(R.id.textInputEditTextTPD).text?.isEmpty()!! && getGEKYCInfo().ekycFlag == 2) {
            ToastMessage.show(this, getString(R.string.transaction_per_day_required), false)
            return false
        }

            // When the transactions-per-day field is visible, this also requires
            // getCustomerInfoAdd().propertyAnswer to be non-empty, whatever the eKYC flag. It
            // reuses the same message.
            if ((findViewById<TextInputLayout>(R.id.outlinedTextFieldTPD).visibility == View.VISIBLE ) && getCustomerInfoAdd().propertyAnswer.isNullOrEmpty()) {
            ToastMessage.show(this, getString(R.string.transaction_per_day_required), false)
            return false
        }






        return true
    }

    /**
     * It follows the same order as the default validator but uses a 1000001 minimum and has no
     * transactions-per-day checks.
     */
    private fun isValidateTransactionProfileForLankaBangla(): Boolean {
        val ekycType = findViewById<Spinner>(R.id.spinnerEKYCType).selectedItem.toString()
        if (ekycType.trim() == getString(R.string.select_here)) {
            ToastMessage.show(this, getString(R.string.ekyc_type_selection_required), false)
            return false
        }

        if (ekycType == getString(R.string.select_here)) {
            val depositPerMonth = getGEKYCInfo().depositPerMonth
            if (depositPerMonth == 0) {
                ToastMessage.show(this, getString(R.string.deposit_per_month_is_required), false)
                return false
            }
        }

        if (getGEKYCInfo().depositPerMonth < 1000001) {
            if (getGEKYCInfo().ekycFlag == 2) {
                ToastMessage.show(this, getString(R.string.minimum_deposit_per_month), false)
                return false
            }
        }

        if (ekycType == getString(R.string.select_here)) {
            val withdrawPerMonth = getGEKYCInfo().withdrawPerMonth
            if (withdrawPerMonth == 0) {
                ToastMessage.show(this, getString(R.string.withdraw_per_month_is_required), false)
                return false
            }
        }

        if (getGEKYCInfo().withdrawPerMonth < 1000001) {
            if (getGEKYCInfo().ekycFlag == 2) {
                ToastMessage.show(this, getString(R.string.minimum_withdraw_per_month), false)
                return false
            }
        }

        if (getGEKYCInfo().productId.isNullOrEmpty()) {
            ToastMessage.show(this, getString(R.string.please_select_product), false)
            return false
        }

        if (getGEKYCInfo().branchId.isEmpty()) {
            ToastMessage.show(this, getString(R.string.bank_branch_is_required), false)
            return false
        }
        return true
    }

    /**
     * It matches the LankaBangla validator except that the Regular minimum is 100001.
     */
    private fun isValidateTransactionProfileForCitizens(): Boolean {
        val ekycType = findViewById<Spinner>(R.id.spinnerEKYCType).selectedItem.toString()
        if (ekycType.trim() == getString(R.string.select_here)) {
            ToastMessage.show(this, getString(R.string.ekyc_type_selection_required), false)
            return false
        }

        if (ekycType == getString(R.string.select_here)) {
            val depositPerMonth = getGEKYCInfo().depositPerMonth
            if (depositPerMonth == 0) {
                ToastMessage.show(this, getString(R.string.deposit_per_month_is_required), false)
                return false
            }
        }

        if (getGEKYCInfo().depositPerMonth < 100001) {
            if (getGEKYCInfo().ekycFlag == 2) {
                ToastMessage.show(this, getString(R.string.minimum_deposit_per_month), false)
                return false
            }
        }

        if (ekycType == getString(R.string.select_here)) {
            val withdrawPerMonth = getGEKYCInfo().withdrawPerMonth
            if (withdrawPerMonth == 0) {
                ToastMessage.show(this, getString(R.string.withdraw_per_month_is_required), false)
                return false
            }
        }

        if (getGEKYCInfo().withdrawPerMonth < 100001) {
            if (getGEKYCInfo().ekycFlag == 2) {
                ToastMessage.show(this, getString(R.string.minimum_withdraw_per_month), false)
                return false
            }
        }

        if (getGEKYCInfo().productId.isNullOrEmpty()) {
            ToastMessage.show(this, getString(R.string.please_select_product), false)
            return false
        }

        if (getGEKYCInfo().branchId.isEmpty()) {
            ToastMessage.show(this, getString(R.string.bank_branch_is_required), false)
            return false
        }
        return true
    }
    /**
     * Unlike the others, it skips the eKYC type check and rejects a zero amount under either flag.
     * Simplified passes because the radio handler stores 100000 for both. Regular needs typed
     * amounts of at least 100001.
     */
    private fun isValidateTransactionProfileDBL(): Boolean {

        if (getGEKYCInfo().depositPerMonth == 0) {
            ToastMessage.show(this, getString(R.string.deposit_per_month_is_required), false)
            return false
        }

        if (getGEKYCInfo().depositPerMonth < 100001) {
            if (getGEKYCInfo().ekycFlag == 2) {
                ToastMessage.show(this, getString(R.string.minimum_deposit_per_month), false)
                return false
            }
        }

        if (getGEKYCInfo().withdrawPerMonth == 0) {
            ToastMessage.show(this, getString(R.string.withdraw_per_month_is_required), false)
            return false
        }
        if (getGEKYCInfo().withdrawPerMonth < 100001) {
            if (getGEKYCInfo().ekycFlag == 2) {
                ToastMessage.show(this, getString(R.string.minimum_withdraw_per_month), false)
                return false
            }
        }


        if (getGEKYCInfo().productId.isNullOrEmpty()) {
            ToastMessage.show(this, getString(R.string.please_select_product), false)
            return false
        }

        if (getGEKYCInfo().branchId.isEmpty()) {
            ToastMessage.show(this, getString(R.string.bank_branch_is_required), false)
            return false
        }

        return true
    }

    /**
     * Runs after onCreate and on every return to the screen. In Islamic mode the division and
     * district pickers are hidden, since the service-type fetch supplies branches directly.
     */
    override fun onResume() {
        super.onResume()

        if (BankTypeFlags.isIslamic) {
            findViewById<LinearLayout>(R.id.linearlayout_district_container).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linearlayout_division_container).visibility = View.GONE
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so the customer must press the
     * positive button. Its empty handler lets the dialog close with nothing else done.
     */
    private fun showAlertDialog(context: Context, positiveButtonName: String, acTypeMsgTitle: String, acTypeMsg: String) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(acTypeMsgTitle)
        builder.setMessage(acTypeMsg)
        builder.setIcon(R.drawable.check)
        if (getString(R.string.verifid_bank_name) == "RAKUB") {
            // For RAKUB the button label is wrapped in HTML underline and bold tags, and other
            // banks pass the label through Html.fromHtml as given.
            builder.setPositiveButton(Html.fromHtml("<u><b>$positiveButtonName</b></u>")) { _, _ -> }
        } else {
            builder.setPositiveButton(Html.fromHtml(positiveButtonName)) { _, _ -> }
        }

        val alertDialog: AlertDialog = builder.create()
        val window = alertDialog.window
        window?.setBackgroundDrawableResource(R.drawable.pop_up)
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Back finishes the screen without copying any field into getGEKYCInfo(), and the event is
     * still passed on to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Builds the division list with a placeholder first (id 0, select_here label), followed by the
     * fetched divisions. A null list leaves the spinner untouched. Errors are ignored, so a failed
     * fetch leaves the previous list in place.
     */
    private val bankDivisionListener =
            @SuppressLint("SetTextI18n")
            object : OnFetchDataListener<List<Division>> {
                override fun onFetchData(data: List<Division>?, status: APIStatus?, message: String?) {
                    data?.let {
                        val division = Division()
                        division.id = 0L
                        division.name = getString(R.string.select_here)
                        val states = ArrayList<Division>()
                        states.add(division)
                        states.addAll(it)
                        Log.d("BANK_DIVISION", "onFetchData: " + states.size)
                        val adapter = ArrayAdapter(this@TransactionProfileActivity, android.R.layout.simple_spinner_dropdown_item, states)
                        findViewById<Spinner>(R.id.spinnerBankDivision).adapter = adapter
                    }
                }

                override fun didError(message: String?) {
                }
            }

    /**
     * It serves the district, MIDAS and Islamic branch fetches. It rebuilds the branch list with a
     * placeholder whose id is "" so that an unchosen branch stores an empty branchId. The stored
     * branchId is then handed to SetSelectedSpinner with the new list.
     */
    private val bankBrancListener = object : OnFetchDataListener<List<BankBranch>> {
        override fun onFetchData(data: List<BankBranch>?, status: APIStatus?, message: String?) {
            data?.let {
                val bankBranch1 = BankBranch()
                bankBranch1.id = ""
                bankBranch1.name = getString(R.string.select_here)
                val branchList = ArrayList<BankBranch>()
                branchList.add(bankBranch1)

                branchList.addAll(it)
                val adapter = ArrayAdapter(this@TransactionProfileActivity, android.R.layout.simple_spinner_dropdown_item, branchList)
                findViewById<Spinner>(R.id.spinnerBankBranch).adapter = adapter
                SetSelectedSpinner.selectValueStringBankBranch((findViewById<Spinner>(R.id.spinnerBankBranch)), getGEKYCInfo().branchId)
            }
        }
        override fun didError(message: String?) {

        }
    }

    /**
     * Builds the district list with a placeholder first (id 0). Setting the adapter triggers the
     * district selection listener, which fetches branches for that placeholder.
     */
    private val bankDistrictlistener = object : OnFetchDataListener<List<District>> {
        @SuppressLint("SetTextI18n")
        override fun onFetchData(data: List<District>?, status: APIStatus?, message: String?) {
            data?.let {
                val district = District()
                district.id = 0L
                district.name = getString(R.string.select_here)
                val list = ArrayList<District>()
                list.add(district)

                list.addAll(it)
                val adapter = ArrayAdapter(
                        this@TransactionProfileActivity,
                        android.R.layout.simple_spinner_dropdown_item,
                        list
                )
                findViewById<Spinner>(R.id.spinnerBankDistrict).adapter = adapter
                // This targets the branch spinner and its current list, not the district spinner
                // that was just filled.
                SetSelectedSpinner.selectValueStringBankBranch((findViewById<Spinner>(R.id.spinnerBankBranch)), getGEKYCInfo().branchId)
            }
        }

        override fun didError(message: String?) {

        }
    }

    /**
     * It is used only for the BDFIN fetch and builds the branch list exactly as bankBrancListener
     * does, placeholder with id "" included.
     */
    private val bankBranchListener = object : OnFetchDataListener<List<BankBranch>> {
        @SuppressLint("SetTextI18n")
        override fun onFetchData(data: List<BankBranch>?, status: APIStatus?, message: String?) {
            data?.let {
                val district = BankBranch()
                district.id = ""
                district.name = getString(R.string.select_here)
                val list = ArrayList<BankBranch>()
                list.add(district)

                list.addAll(it)
                val adapter = ArrayAdapter(
                        this@TransactionProfileActivity,
                        android.R.layout.simple_spinner_dropdown_item,
                        list
                )
                findViewById<Spinner>(R.id.spinnerBankBranch).adapter = adapter
                SetSelectedSpinner.selectValueStringBankBranch((findViewById<Spinner>(R.id.spinnerBankBranch)), getGEKYCInfo().branchId)
            }
        }

        override fun didError(message: String?) {

        }
    }
}
