/*
 * Runs a utility bill payment form whose visible sections depend on the "Id" argument, then
 * inquires and pays through UtilityBillManager. onCreateView starts three asynchronous loads whose
 * callbacks fill the spinners: bank accounts, months, and for the NID case service categories.
 * Inquiry and submit each validate the form into one shared ekPayBillsModel. The inquiry result
 * (didFetchData) puts the bill amount and a request id back into the form, and submit sends that
 * request id with the payment. Section visibility is the state that validation reads: a hidden
 * section skips its check and gets a default value. A 2FA prompt can interrupt payment, which is
 * then resent with the OTP from didType2Fa.
 */
package com.norsavio.touchlibrary.bills.utilitybills.ui.ekpay.refactored

import android.app.AlertDialog
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norsavio.touchlibrary.AppBaseController
import com.norsavio.touchlibrary.R
import com.norsavio.touchlibrary.acsummary.business.AccountManager
import com.norsavio.touchlibrary.acsummary.models.BalanceJsonModel
import com.norsavio.touchlibrary.acsummary.models.BankAccount
import com.norsavio.touchlibrary.bills.business.UtilityBillManager
import com.norsavio.touchlibrary.bills.listeners.MonthListener
import com.norsavio.touchlibrary.bills.models.UtilityBillList
import com.norsavio.touchlibrary.bills.models.UtilityCategoryList
import com.norsavio.touchlibrary.bills.utilitybills.ui.ekpay.adapter.NidCategoryListSpinnerAdapter
import com.norsavio.touchlibrary.bills.utilitybills.ui.ekpay.model.BillInquiryResponse
import com.norsavio.touchlibrary.bills.utilitybills.ui.ekpay.model.EkPayBillsModel
import com.norsavio.touchlibrary.bills.utilitybills.ui.ekpay.model.NidServiceCategory
import com.norsavio.touchlibrary.bills.utilitybills.ui.jbl.utilitybills.ui.adapter.CategoryListSpinnerAdapter
import com.norsavio.touchlibrary.commons.adapters.NothingSelectedSpinnerAdapter
import com.norsavio.touchlibrary.commons.business.DateManager
import com.norsavio.touchlibrary.constants.AccountTypeKeys
import com.norsavio.touchlibrary.constants.MonthKeys
import com.norsavio.touchlibrary.request.adapters.AccountListSpinnerAdapter
import com.norsavio.touchlibrary.security.business.UserAccountManager
import com.norsavio.touchlibrary.settings.models.Auth2FAProviderType
import com.norsavio.touchlibrary.settings.models.SecurityCredential
import com.norsavio.touchlibrary.utils.ui.AlertMessage

import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * Acts as the listener for every asynchronous call it starts: account list, months, NID
 * categories, inquiry, payment submission and the 2FA dialog.
 */
class CommonUtilityBillsPaymentFragment : Fragment(), AccountManager.OnAccountListListener,
    MonthListener, UtilityBillManager.OnEkPayBills, UtilityBillManager.OnEkPaySubmissionListener,
    UserAccountManager.AuthenticationDialogFragmentListener,UtilityBillManager.OnNidCategoryListener {

    /**
     * Inflated once in onCreateView and returned from it; every view lookup goes through it.
     */
    private var rootView: View? = null
    private var spnrMonth: Spinner? = null
    private var dateManager: DateManager? = null
    private var accountManager: AccountManager? = null
    /**
     * Taken from the "Id" argument and used to choose which sections the when block hides. For
     * "NIDPAYMENT" it is replaced by "NIDW" after setup, so every request sends "NIDW".
     */
    private var billsType: String? = null
    var utilityBillLists: List<UtilityBillList> = ArrayList<UtilityBillList>()
    var utilityCategoryList: List<UtilityCategoryList> = ArrayList<UtilityCategoryList>()
    private var spnrYear: Spinner? = null
    var accountListSpinnerAdapter: AccountListSpinnerAdapter? = null
    var nothingSelectedSpinnerAdapter: NothingSelectedSpinnerAdapter? = null
    var nothingSelectedCategorySpinnerAdapter: NothingSelectedSpinnerAdapter? = null
    private var terms_ConditionsTxtView: TextView? = null
    private var amount: Double = 0.0
    private var billsPaymentAmountText: EditText? = null

    private var selectedYear: String? = null

    private var textView_balance: TextView? = null
    private var categoryListSpinner: Spinner? = null
    private var accountListSpinner: Spinner? = null

    var categoryListSpinnerAdapter: CategoryListSpinnerAdapter? = null
    var nidCategoryListSpinnerAdapter: NidCategoryListSpinnerAdapter? = null

    private var termsConditionsLinearLayout: LinearLayout? = null
    private var monthCode: String? = null
    private var billsTypeTitle: String? = null
    private val transferType = ""
    /**
     * Filled from the selected BankAccount. sourceAccountNo and branchId stay empty until an
     * account is picked, and both are copied into the model on inquiry and on submit.
     */
    private var sourceAccountBalance = ""
    private var sourceAccountNo = ""
    private var branchId = ""
    private var billSchedule: LinearLayout? = null
    private var billCategory: LinearLayout? = null
    private var billsPaymentAmount: LinearLayout? = null
    private var mBankAccountList: List<BankAccount>? = null
    var meterNumber: String = ""
    var mobileNumber: String = ""
    private var submitButton: Button? = null
    /**
     * Request id returned by the last inquiry. A new inquiry and clearUI reset it to null, and
     * submit sends "" when it is null.
     */
    private var requestId: String? = null
    /**
     * Single model reused by inquiry, submit and the 2FA resend. Values written by the spinner
     * listeners and by validation remain until something overwrites them.
     */
    private var ekPayBillsModel: EkPayBillsModel? = null
    private var utilityBillManager: UtilityBillManager? = null
    private var mobileNumberEditText: EditText? = null
    private var meterNumberEditText: TextInputEditText? = null
    private var billNumberTextInputLayout: TextInputLayout? = null
    private var payorder_term_checkbox: CheckBox? = null

    /**
     * Taken from the "PpvCode" argument and copied into the model unchanged on each inquiry and
     * each submit.
     */
    private var ppvCode: String? = null

    private var inquiryButton: Button? = null
    private var tpinEditText: EditText? = null

    private var amountTextView: EditText? = null
    private var tpinTextInputLayout: LinearLayout? = null
    /**
     * Month maps from DateManager, keyed by MonthKeys name and code. It stays null until
     * didLoadMonths runs, and the month listener ignores selections until then.
     */
    private var allMonths: ArrayList<HashMap<String, String>>? = null
    /**
     * Labels for the non-NID category spinner. The category listener matches these exact strings,
     * so renaming a label means changing its when branch too.
     */
    var billType: MutableList<String> = mutableListOf("Select Here", "Meter", "Non-Meter")
    /**
     * The category listener writes "M" at index 1 or "NM" at index 2 and clears the other, so at
     * most one of the two is non-empty.
     */
    var set = arrayOf("", "", "")
    /**
     * Operator id that validation requires while billCategory is visible. It is "M", "NM" or a NID
     * category code, and empty until a category is chosen.
     */
    private var category_code_id = ""

    private var nidServiceCategorySelectedItem: String? = null

    private var billAmount: LinearLayout? = null

    private var  billAmountdata:String?= null

    companion object {
        /**
         * Constructs a new instance of [CommonUtilityBillsPaymentFragment]
         *
         * @param bundle Bundle object containing arguments
         * @return new instance
         */
        fun newInstance(bundle: Bundle?): CommonUtilityBillsPaymentFragment {
            // onCreateView reads the arguments under the keys "Id", "Title" and "PpvCode"; a null
            // bundle leaves all three null.
            val fragment = CommonUtilityBillsPaymentFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Called to do initial creation of a fragment.
     *
     * @param savedInstanceState The last saved instance state of the Fragment,
     * or null if this is a freshly created Fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Setup order matters. Views are looked up first, then the when block sets section visibility,
     * then the submit button's visibility is set from the terms section, then listeners are
     * attached. The account, month and category spinners are filled later, when their load
     * callbacks run.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView =
            inflater.inflate(
                R.layout.fragment_common_utility_bills_payment,
                container,
                false
            )
        // A null or unmatched value matches no branch of the when block below, so every section
        // keeps the visibility it has in the layout.
        billsType = arguments?.getString("Id")
        Log.d("type data in show",billsType.toString())
        billsTypeTitle = arguments?.getString("Title")
        ppvCode = arguments?.getString("PpvCode")

        utilityBillManager = UtilityBillManager(
            activity,
            AppBaseController.get().userSettings
        )

        // Needs a host that is an AppCompatActivity with a support action bar; otherwise the !!
        // operators throw.
        val mainActivity = activity as AppCompatActivity?
        val actionBar = mainActivity!!.supportActionBar
        actionBar!!.title = billsTypeTitle

        submitButton = rootView?.findViewById(R.id.submitButton)
        submitButton?.setOnClickListener(onClickSubmitButton)
        mobileNumberEditText = rootView?.findViewById(R.id.mobileNumberEditText)


        meterNumberEditText = rootView?.findViewById(R.id.meterNumberEditText)
        billNumberTextInputLayout = rootView?.findViewById(R.id.billNumberTextInputLayout)
        tpinTextInputLayout = rootView?.findViewById(R.id.tpinTextInputLayout)
        tpinEditText = rootView?.findViewById(R.id.tpinEditText)
        amountTextView = rootView?.findViewById(R.id.amountTextView)

        inquiryButton = rootView?.findViewById(R.id.inquiryButton)
        inquiryButton?.setOnClickListener(onClickInquiryButton)
        billSchedule = rootView?.findViewById(R.id.billSchedule)
        billCategory = rootView?.findViewById(R.id.billCategory)
        billsPaymentAmount = rootView?.findViewById(R.id.billsPaymentAmount)

        termsConditionsLinearLayout = rootView?.findViewById(R.id.termsConditionsLinearLayout)

        billAmount = rootView?.findViewById(R.id.billAmount)

        textView_balance = rootView?.findViewById(R.id.textView_balance)
        accountListSpinner = rootView?.findViewById(R.id.accountListSpinner)
        categoryListSpinner = rootView?.findViewById(R.id.categoryListSpinner)
        spnrYear = rootView?.findViewById(R.id.spnrYear)
        spnrMonth = rootView?.findViewById(R.id.spnrMonth)
        billsPaymentAmountText = rootView?.findViewById(R.id.billsPaymentAmountText)

        payorder_term_checkbox = rootView?.findViewById(R.id.payorder_term_checkbox)
        terms_ConditionsTxtView = rootView?.findViewById(R.id.terms_ConditionsTxtView)

        // The visibility set here is what tells billsSubmitValidation whether to require a TPIN.
        if (AppBaseController.get().isEnabledTpin()) {
            tpinTextInputLayout!!.visibility = View.VISIBLE
        } else {
            tpinTextInputLayout!!.visibility = View.GONE
        }

        if (AppBaseController.get().isEnableTermsConditions()) {
            termsConditionsLinearLayout!!.visibility = View.VISIBLE
        } else {
            termsConditionsLinearLayout!!.visibility = View.GONE
        }

        ekPayBillsModel = EkPayBillsModel()
        // Defaults used before any spinner selection. selectedYear is the current year minus 20,
        // which equals years[0] in the year list built below.
        monthCode =  "01"
        val year = Calendar.getInstance()[Calendar.YEAR]
        val newYear: Int = year-20
        selectedYear = newYear.toString()

        accountManager = AccountManager(activity, AppBaseController.get().userSettings)
        // The result arrives in didFetchBankAccounts, which fills accountListSpinner.
        accountManager?.fetchBankAccounts(this, AppBaseController.get().userSettings.customerId, AccountTypeKeys.Payee)

        dateManager = DateManager(activity, AppBaseController.get().userSettings)
        // The result arrives in didLoadMonths, which fills spnrMonth.
        dateManager?.LoadMonths(this)

        // Because validation checks only visible sections, hiding a section here also drops its
        // check and makes validation fill a default value (current year or month, empty operator
        // id, empty mobile number).
        when (billsType) {
            "DESCOPREPAID", "DPDCPREPAID", "NESCOPREPAID", "DESCOPOSRECHARGE" -> {
                billSchedule?.visibility = View.GONE
                billCategory?.visibility = View.GONE
                // For these prepaid types the user types the amount into billsPaymentAmountText,
                // and the inquiry-filled billAmount section is hidden.
                billsPaymentAmount?.visibility = View.VISIBLE
                billAmount?.visibility = View.GONE

            }
            "DHAKAWASA", "WZPDCL", "JALALABADGAS", "RAJWASA" -> {
                billSchedule?.visibility =  View.GONE
                billCategory?.visibility =  View.GONE
            }
            "PASCHIMANCHALGAS" -> {
                billSchedule?.visibility =  View.GONE

            }
            "KHULNAWASA" -> {
                billSchedule?.visibility =  View.GONE
                mobileNumberEditText?.visibility =  View.GONE

            }
            "BGDCL" -> {
                billSchedule?.visibility =  View.GONE
                billsPaymentAmount?.visibility = View.VISIBLE
                billAmount?.visibility = View.GONE

            }

            "DESCO" -> {
                billSchedule?.visibility =  View.GONE
                billCategory?.visibility =  View.GONE
                mobileNumberEditText?.visibility =  View.GONE

            }
            "NIDPAYMENT" -> {
                billSchedule?.visibility =  View.GONE
                mobileNumberEditText?.visibility =  View.GONE
                // For NID payment, the same field that holds the bill number takes the NID number,
                // and it is sent as both customer id and bill number.
                billNumberTextInputLayout?.hint = "National Identity (NID) Number"

            }
            "NESCOPOSTPAID" -> {
                billSchedule?.visibility =  View.GONE
                billCategory?.visibility =  View.GONE
                mobileNumberEditText?.visibility =  View.GONE

            }
            "DPDCPOSTPAID" -> {
                mobileNumberEditText?.visibility =  View.GONE
                billCategory?.visibility =  View.GONE

            }
            "LANDTAX", "BTCLMOTN", "EPORCHA", "EMUTATION", "NSDA" -> {
                billSchedule?.visibility =  View.GONE
                mobileNumberEditText?.visibility =  View.GONE
                billCategory?.visibility =  View.GONE

            }

        }

        // The submit button stays hidden until the terms are accepted
        if(termsConditionsLinearLayout?.visibility ==  View.VISIBLE){

            submitButton!!.visibility = View.GONE
        }else{
            submitButton!!.visibility = View.VISIBLE
        }

        terms_ConditionsTxtView?.setOnClickListener(termsConditionsListener)

        // Unchecking sets the button INVISIBLE, not GONE, so it keeps its layout space. Because
        // clearUI unchecks the box, a successful submit or a 2FA cancel hides the button again
        // through this listener.
        payorder_term_checkbox!!.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                submitButton!!.visibility = View.VISIBLE

            } else {
                submitButton!!.visibility = View.INVISIBLE
            }
        }

        accountListSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>,
                view: View,
                i: Int,
                l: Long
            ) {
                try {

                    // If the selected item is not a BankAccount, or accountNo() or branchId() is
                    // null, the exception is caught and the previously chosen account values stay.
                    val bankAccount = adapterView.selectedItem as BankAccount
                    sourceAccountBalance = bankAccount.availableBalance().toString()
                    sourceAccountNo = bankAccount.accountNo()!!
                    branchId = bankAccount.branchId()!!

                    // The balance comes back through onGetBalanceListener, which writes it into
                    // textView_balance.
                    accountManager!!.loadAccountBalance(
                        onGetBalanceListener, sourceAccountNo,
                        branchId
                    )

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }


        // This check must come after the when block, because that block still needs "NIDPAYMENT"
        // before billsType is renamed here.
        if (billsType == "NIDPAYMENT") {
            utilityBillManager?.getNidBillCategory(this)
            billsType = "NIDW"
            categoryListSpinner?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener{
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    val selectedOption = parent?.getItemAtPosition(position)

                    // Any other item type is ignored, so category_code_id keeps its earlier value.
                    if (selectedOption is NidServiceCategory) {
                        ekPayBillsModel?.setBillCategory(selectedOption.getCatgorYCODE())
                        category_code_id = selectedOption.getCatgorYCODE()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            })
        }else{
            // Create an ArrayAdapter using the list
            val adapter = ArrayAdapter(requireContext(),
                android.R.layout.simple_spinner_item, billType)

            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

            // Set the adapter to the spinner
            categoryListSpinner!!.adapter = adapter

            // Used for every bill type except NID payment. It matches on the label text, not the
            // position.
            categoryListSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View, position: Int, id: Long) {
                    val selectedItem = parentView.getItemAtPosition(position).toString()
                    when (selectedItem) {
                        "Select Here" -> {
                            // Nothing to do for the placeholder entry
                        }
                        "Meter" -> {
                            // Set to "M" for Meter
                            set[1] = "M"
                            // Example: picking "Meter" leaves set as ["", "M", ""] and
                            // category_code_id as "M", and validation then sends "M" as the
                            // operator id. Picking "Select Here" afterwards leaves
                            // category_code_id as it was.
                            category_code_id = set[1]
                            set[2] = ""
                        }
                        "Non-Meter" -> {
                            // Set to "NM" for Non-Meter
                            set[1] = ""
                            set[2] = "NM"
                            category_code_id = set[2]
                        }
                    }
                }

                override fun onNothingSelected(parentView: AdapterView<*>?) {
                    // Do nothing here
                }
            }

        }

        spnrMonth!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                adapterView: AdapterView<*>,
                view: View,
                i: Int,
                l: Long
            ) {
                try {

                    if (allMonths != null) {

                        // Finds the month map whose name equals the spinner text. If there is no
                        // match, the listener returns and leaves monthCode and the model
                        // unchanged.
                        val selectedMonth = allMonths!!.firstOrNull { month ->
                            month[MonthKeys.Name.getStatusCode()] == adapterView.selectedItem
                        } ?: return

                        monthCode =
                            selectedMonth[MonthKeys.Code.getStatusCode()]

                        // Validation reads the month back from the model whenever billSchedule is
                        // visible.
                        ekPayBillsModel?.setBillMonth(monthCode)

                        Log.e("MonthCode", monthCode!!)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }

        }

        // Years from twenty years ago up to the current year
        years.clear()
        // Gives 21 entries, oldest first. For current year Y, index 0 is Y-20 and the last entry
        // is Y.
        for (i in -20..0) {
            years.add((year + i).toString())
        }

        // Create an ArrayAdapter using the years list
        val adapter = ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_item, years)

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // Set the adapter to the spinner
        spnrYear!!.adapter = adapter
        // Writes the chosen year straight into the model, where validation checks it whenever
        // billSchedule is visible.
        spnrYear!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
                // Get the selected year
                try {
                    selectedYear = adapterView.selectedItem as String
                    ekPayBillsModel?.setBillYear(selectedYear)

                    Log.e("selectedYear", selectedYear!!)

                }catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }

        }

        return rootView
    }

    /**
     * Shows the terms text from an asset. The buffer is sized from available() and filled with one
     * read. If an IOException occurs, html stays null and the dialog shows an empty text view.
     * Both buttons only close the dialog; acceptance comes from the checkbox, not from this
     * dialog.
     */
    private val termsConditionsListener = View.OnClickListener {
        val tv = TextView(context)
        tv.setMovementMethod(LinkMovementMethod.getInstance())
        tv.setTextColor(
            requireContext().getColor(
                R.color.black
            ))

        var html: String?

        try {
            // Get the input stream from the assets directory
            val `is`: InputStream = requireActivity().getAssets().open("terms_conditions_jbl.html")

            // Create a new buffer with the size of the input stream
            val buffer = ByteArray(`is`.available())

            // Read the contents of the input stream into the buffer
            `is`.read(buffer)

            // Close the input stream
            `is`.close()

            // Convert the buffer to a string
            val charset = Charset.forName("UTF-8")
            html = String(buffer, charset)

        } catch (e: IOException) {
            // Handle the IOException by printing the stack trace and leaving the text empty
            e.printStackTrace()
            html = null
        }

        if (html != null) {
            // If the string is not null, then display it in the TextView using HTML formatting
            tv.setText(Html.fromHtml(html))
        }

        val scrollView = ScrollView(context)

        // Create a new LayoutParams object with margins in pixels
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(50, 50, 50, 50) // Set margins in pixels

        // Set the LayoutParams object to the TextView
        tv.setLayoutParams(params)

        scrollView.addView(tv)

        val builder = AlertDialog.Builder(context)

        builder.setTitle("Terms & Conditions")
        builder.setView(scrollView)

        builder.setPositiveButton("OK") { _, _ ->
        }

        builder.setNegativeButton("Cancel") { _, _ ->
        }

        val alertDialog = builder.create()
        // The dialog cannot be dismissed by back or an outside tap, so it closes only through OK
        // or Cancel.
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Created during construction like every property initializer, so it already exists when
     * onCreateView clears and fills it.
     */
    private val years: ArrayList<String> = ArrayList()

    /**
     * billsValidation has already written the operator id, mobile number, bill number, year, month
     * and amount. This step adds the remaining fields and clears the request id and TPIN so the
     * inquiry starts without the previous request's id. Results come back through didFetchData and
     * didInquiry.
     */
    private val onClickInquiryButton = View.OnClickListener {
        if (billsValidation()) {

            ekPayBillsModel?.setComments(billsTypeTitle+" bill")
            ekPayBillsModel?.setCustomerid(meterNumberEditText?.text.toString())
            ekPayBillsModel?.setRequestid("")
            requestId = null
            ekPayBillsModel?.setUtilityServiceBillType(billsType)
            ekPayBillsModel?.setPaymentAccountNumber(sourceAccountNo)
            ekPayBillsModel?.setTransactionSourceId(branchId)
            ekPayBillsModel?.setPaymentBranchId(branchId)
            ekPayBillsModel?.setTPIN("")
            ekPayBillsModel?.setPpvCode(ppvCode)

            ekPayBillsModel?.setCurrencyType("BDT")
            ekPayBillsModel?.setBillZone("")
            ekPayBillsModel?.setSlNo("")
            ekPayBillsModel?.setPpvName("")
            ekPayBillsModel?.setOTP("")

            utilityBillManager?.inquiryEKPayBills(this, ekPayBillsModel)
        }
    }


    /**
     * Shows the available balance as returned. Errors are ignored, so a failed load leaves the
     * previous text in place.
     */
    private val onGetBalanceListener: AccountManager.OnBalanceListener =
        object : AccountManager.OnBalanceListener {
            override fun didLoadAccountBalance(balanceJsonModel: BalanceJsonModel?) {
                try {
                    textView_balance!!.text = balanceJsonModel!!.getAVAILABLE_BALANCE()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun didError(message: String) {

            }
        }

    /**
     * Uses the request id from the last inquiry, or "" if there was none, and sets the TPIN
     * through billsSubmitValidation. OTP is reset to "" here; if the manager then calls askFor2fa,
     * didType2Fa fills the OTP and sends the same model again.
     */
    private val onClickSubmitButton = View.OnClickListener {
        if (billsSubmitValidation()) {
            ekPayBillsModel?.setComments(billsTypeTitle+" bill")
            ekPayBillsModel?.setCustomerid(meterNumberEditText?.text.toString())
            ekPayBillsModel?.setRequestid(requestId ?: "")
            ekPayBillsModel?.setUtilityServiceBillType(billsType)
            ekPayBillsModel?.setPaymentAccountNumber(sourceAccountNo)
            ekPayBillsModel?.setTransactionSourceId(branchId)
            ekPayBillsModel?.setPaymentBranchId(branchId)
            ekPayBillsModel?.setPpvCode(ppvCode)

            ekPayBillsModel?.setCurrencyType("BDT")
            ekPayBillsModel?.setBillZone("")
            ekPayBillsModel?.setSlNo("")
            ekPayBillsModel?.setPpvName("")
            ekPayBillsModel?.setOTP("")
            utilityBillManager?.ekPayBillPayment(this, ekPayBillsModel)
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing its message
     * through didError. Each field is written into the model before it is checked, so a failed run
     * can still leave earlier fields updated. Unlike billsValidation, this also checks the
     * billAmount section and the TPIN.
     */
    private fun billsSubmitValidation(): Boolean {
        val calendar = Calendar.getInstance()
        val month = calendar[Calendar.MONTH] + 1
        val year = calendar[Calendar.YEAR]
        if (accountListSpinner?.selectedItem == null) {
            didError("Please select a your source account")
            return false
        }
        if (billCategory?.visibility == View.VISIBLE) {
            ekPayBillsModel?.setOperatorId(category_code_id)
            if (category_code_id.isEmpty()) {
                didError("Please select category")
                return false
            }
        }else{
            ekPayBillsModel?.setOperatorId("")
        }
        if (mobileNumberEditText?.visibility == View.VISIBLE) {
            ekPayBillsModel?.setBillMobileNumber(mobileNumberEditText?.text.toString())

            if (ekPayBillsModel?.getBillMobileNumber()!!.isEmpty()) {
                didError("Please enter mobile number")
                return false
            }
        }else{
            ekPayBillsModel?.setBillMobileNumber("")
        }
        ekPayBillsModel?.setBillNumber(meterNumberEditText?.text.toString())
        // If the getter returns null, this check is skipped.
        ekPayBillsModel?.getBillNumber()?.let {
            if (it.isEmpty()) {
                didError("Please enter your bill number")
                return false
            }
        }
        if (billSchedule?.visibility == View.VISIBLE) {
            if (ekPayBillsModel?.getBillYear()==null || ekPayBillsModel?.getBillYear()!!.isEmpty()) {
                didError("Please select year")
                return false
            }
        }else{
            // With the schedule hidden, the year defaults to the current year instead of a spinner
            // value.
            ekPayBillsModel?.setBillYear(year.toString())
        }

        if (billSchedule?.visibility == View.VISIBLE) {
            if (ekPayBillsModel?.getBillMonth()==null || ekPayBillsModel?.getBillMonth()!!.isEmpty()) {
                didError("Please select month")
                return false
            }
        }else{
            // Month defaults to the current one as two digits; for example, month 3 becomes "03".
            ekPayBillsModel?.setBillMonth(month.toString().padStart(2, '0'))
        }
        // This branch has no else, so when the section is hidden the amount set by the last
        // inquiry validation or by the branch below is kept.
        if (billsPaymentAmount?.visibility == View.VISIBLE){
            ekPayBillsModel?.setBillAmount(billsPaymentAmountText?.text.toString())
            if (ekPayBillsModel?.getBillAmount()!!.isEmpty()) {
                didError("Please enter your bill amount")
                return false
            }
        }
        // When both amount sections are visible, this one runs second, so amountTextView's value
        // is the one kept.
        if (billAmount?.visibility == View.VISIBLE) {
            ekPayBillsModel?.setBillAmount(amountTextView?.text.toString())
            if (ekPayBillsModel?.getBillAmount()!!.isEmpty()) {
                didError("Please enter your bill amount")
                return false
            }
        }
        // A hidden TPIN section always sends an empty TPIN.
        if (tpinTextInputLayout?.visibility == View.VISIBLE) {
            ekPayBillsModel?.setTPIN(tpinEditText?.text.toString())
            if (ekPayBillsModel?.getTPIN()!!.isEmpty()) {
                didError("Please enter your tpin")
                return false
            }
        }else{
            ekPayBillsModel?.setTPIN("")
        }

        return true
    }

    /**
     * Only views and the inquiry's request id are reset; ekPayBillsModel and category_code_id keep
     * the values from the last request.
     */
    private fun clearUI(){
        // When a spinner's position actually changes, its listener runs, so resetting spnrYear and
        // spnrMonth can also move the model's year and month back to their first entries.
        requestId = null
        mobileNumberEditText?.setText(null)
        meterNumberEditText?.setText(null)
        tpinEditText?.setText(null)
        amountTextView?.setText(null)
        billsPaymentAmountText?.setText(null)
        textView_balance?.setText(null)
        accountListSpinner?.setSelection(0)
        categoryListSpinner?.setSelection(0)
        spnrYear?.setSelection(0)
        spnrMonth?.setSelection(0)
        payorder_term_checkbox?.setChecked(false)
    }

    /**
     * Same checks and defaults as billsSubmitValidation up to the payment amount, without the
     * billAmount and TPIN checks. When billsPaymentAmount is hidden, the inquiry is sent with an
     * empty amount.
     */
    private fun billsValidation(): Boolean {
        val calendar = Calendar.getInstance()
        val month = calendar[Calendar.MONTH] + 1
        val year = calendar[Calendar.YEAR]
        if (accountListSpinner?.selectedItem == null) {
            didError("Please select a your source account")
            return false
        }
        if (billCategory?.visibility == View.VISIBLE) {
            ekPayBillsModel?.setOperatorId(category_code_id)
            if (category_code_id.isEmpty()) {
                didError("Please select category")
                return false
            }
        }else{
            ekPayBillsModel?.setOperatorId("")
        }
        if (mobileNumberEditText?.visibility == View.VISIBLE) {
            ekPayBillsModel?.setBillMobileNumber(mobileNumberEditText?.text.toString())

            if (ekPayBillsModel?.getBillMobileNumber()!!.isEmpty()) {
                didError("Please enter mobile number")
                return false
            }
        }else{
            ekPayBillsModel?.setBillMobileNumber("")
        }
        ekPayBillsModel?.setBillNumber(meterNumberEditText?.text.toString())
        ekPayBillsModel?.getBillNumber()?.let {
            if (it.isEmpty()) {
                didError("Please enter your bill number")
                return false
            }
        }

        if (billSchedule?.visibility == View.VISIBLE) {
            if (ekPayBillsModel?.getBillYear()==null || ekPayBillsModel?.getBillYear()!!.isEmpty()) {
                didError("Please select year")
                return false
            }
        }else{
            ekPayBillsModel?.setBillYear(year.toString())
        }

        if (billSchedule?.visibility == View.VISIBLE) {
            if (ekPayBillsModel?.getBillMonth()==null || ekPayBillsModel?.getBillMonth()!!.isEmpty()) {
                didError("Please select month")
                return false
            }
        }else{
            ekPayBillsModel?.setBillMonth(month.toString().padStart(2, '0'))
        }

        if (billsPaymentAmount?.visibility == View.VISIBLE){
            ekPayBillsModel?.setBillAmount(billsPaymentAmountText?.text.toString())
           if (ekPayBillsModel?.getBillAmount()!!.isEmpty()) {
                didError("Please enter your bill amount")
                return false
            }
        }else{
            ekPayBillsModel?.setBillAmount("")
        }

        return true
    }

    override fun didLoadMonths(months: ArrayList<HashMap<String, String>>) {
        // Stored before the spinner is filled, so the month listener can map a selected name back
        // to its code.
        this.allMonths = months

        setMonths(months)

    }
    /**
     * The spinner shows the month names in list order. If two months share a name, the listener
     * maps both to the first match.
     */
    fun setMonths(months: ArrayList<HashMap<String, String>>) {
        try {
            val monthsList: MutableList<String?> = ArrayList()

            for (monthItem in months) {
                monthsList.add(monthItem[MonthKeys.Name.getStatusCode()])
            }

            val spnrMonthAdapter = ArrayAdapter(
                requireActivity(),
                android.R.layout.simple_spinner_item,
                monthsList
            )

            spnrMonthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

            spnrMonth!!.adapter = spnrMonthAdapter

        } catch (e: Exception) {
            // Any failure, for example the fragment no longer being attached when
            // requireActivity() is called, is printed and leaves the spinner unchanged.
            e.printStackTrace()
        }
    }



    override fun didFetchBankAccounts(bankAccounts: List<BankAccount>?, accountTypeKeys: AccountTypeKeys?) {
        this.mBankAccountList = bankAccounts
        // Wraps the accounts in a NothingSelectedSpinnerAdapter that shows the select_bank_account
        // prompt. A selection fires the account listener, which loads the balance.
        accountListSpinnerAdapter = AccountListSpinnerAdapter(activity, mBankAccountList)
        nothingSelectedSpinnerAdapter = NothingSelectedSpinnerAdapter(
            context,
            accountListSpinnerAdapter,
            getString(R.string.select_bank_account)
        )
        accountListSpinner!!.adapter = nothingSelectedSpinnerAdapter
    }

    /**
     * Used both by the validation messages in this class and by error callbacks from the managers;
     * every error shows as a non-success alert.
     */
    override fun didError(message: String?) {
        AlertMessage.show(context, message, false)
    }

    override fun didFetchCategory(response: List<NidServiceCategory>?) {
        // Called only on the NID path. It replaces the spinner's adapter with NID categories
        // behind a select_category prompt, and it reuses the nothingSelectedSpinnerAdapter field
        // that the account wrapper was assigned to.
        nidCategoryListSpinnerAdapter = NidCategoryListSpinnerAdapter(activity, response)
        nothingSelectedSpinnerAdapter = NothingSelectedSpinnerAdapter(
            context,
            nidCategoryListSpinnerAdapter,
            getString(R.string.select_category)
        )
        categoryListSpinner!!.adapter = nothingSelectedSpinnerAdapter
    }

    /**
     * Passes an empty SecurityCredential to the prompt. The answer comes back through didType2Fa,
     * or through didClickCancel when the user cancels.
     */
    override fun askFor2fa(message: String?, isSecurityCodeNeeded: Boolean) {
        try {
            val securityCredential: SecurityCredential = object : SecurityCredential() {}
            utilityBillManager!!.promptToAuthenticateUserBy2FA(
                (activity as AppCompatActivity?)!!,
                this,
                securityCredential,
                message,
                isSecurityCodeNeeded
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun didSubmit(message: String?) {
        // Shows the success message and then resets the form.
        AlertMessage.show(context, message, true)
        clearUI()
    }

    /**
     * Puts the returned amount into whichever amount field the bill type shows. A null response
     * makes the !! throw.
     */
    override fun didFetchData(response: BillInquiryResponse?) {
        if(billsPaymentAmount?.visibility == View.VISIBLE){
            billsPaymentAmountText!!.setText(response!!.billamount)
            Log.d(" billsPaymentAmountText!!.setText(response!!.billamount)", billsPaymentAmountText?.text.toString())
        }else{
            amountTextView!!.setText(response!!.billamount)

        }
        billAmountdata = response.billamount
        requestId = response.requestid
        // An empty request id is sent as "", and any other value, including null, is passed as it
        // is. Submit later sets it again from requestId or "".
        if (requestId != null && requestId!!.isEmpty()) {
            ekPayBillsModel?.setRequestid("")
        } else {
            ekPayBillsModel?.setRequestid(requestId)

        }
    }

    override fun didInquiry(message: String?) {
        // Shows the inquiry message in the bill-details alert.
        AlertMessage.showBillDetails(context, message, true)

    }

    override fun didType2Fa(
        type: Auth2FAProviderType?,
        securityCredential: SecurityCredential?
    ) {
        // Resends the payment with the model's current values plus the OTP; its outcome arrives
        // through didSubmit or didError.
        ekPayBillsModel?.setOTP(securityCredential?.otp)
        utilityBillManager?.ekPayBillPayment(this, ekPayBillsModel)
    }

    override fun didClickCancel(type: Auth2FAProviderType?) {
        // Cancelling 2FA resets the form and the request id, so paying again needs a new inquiry
        // to get a request id.
        clearUI()
    }


}
