/*
 * Runs a credit card bill payment screen that moves money from one of the user's accounts to a
 * credit card picked from another screen. onCreateView wires the form, and account data, card
 * inquiries and payment replies come back through the listener callbacks this fragment implements.
 * After a card is picked, onActivityResult starts the lookups whose replies (didCreate, getList,
 * didFetchBillEnqueryJBL) fill the fields a later payment sends. The submit button checks the
 * form, then either pays at once through the inquiry-based path or shows a confirm dialog and pays
 * through transfer(). The bank name string resource picks the branch at several points: title
 * styling, hidden views, the account type fetched, the T-PIN rule and the payment path.
 */
package com.norsavio.touchlibrary.bills.utilitybills.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norsavio.touchlibrary.AppBaseController
import com.norsavio.touchlibrary.R
import com.norsavio.touchlibrary.acsummary.business.AccountManager
import com.norsavio.touchlibrary.acsummary.models.BankAccount
import com.norsavio.touchlibrary.bills.business.UtilityBillManager
import com.norsavio.touchlibrary.bills.listeners.UtilityBillListListener
import com.norsavio.touchlibrary.bills.models.BillAccountNumber
import com.norsavio.touchlibrary.bills.models.OwnBankCreditCardDetailsResponse
import com.norsavio.touchlibrary.bills.models.OwnBankCreditCardResultResponse
import com.norsavio.touchlibrary.bills.models.UtilityBillList
import com.norsavio.touchlibrary.bills.models.UtilityServiceProviderType
import com.norsavio.touchlibrary.commons.BundleKeys
import com.norsavio.touchlibrary.commons.adapters.NothingSelectedSpinnerAdapter
import com.norsavio.touchlibrary.commons.business.DateManager
import com.norsavio.touchlibrary.constants.AccountTypeKeys
import com.norsavio.touchlibrary.currency.CurrencyType
import com.norsavio.touchlibrary.listeners.OnCreateListener
import com.norsavio.touchlibrary.listeners.OnErrorListener
import com.norsavio.touchlibrary.listeners.OnSubmissionListener
import com.norsavio.touchlibrary.models.APIResponse
import com.norsavio.touchlibrary.request.adapters.AccountListSpinnerAdapter
import com.norsavio.touchlibrary.security.business.UserAccountManager
import com.norsavio.touchlibrary.settings.models.Auth2FAProviderType
import com.norsavio.touchlibrary.settings.models.SecurityCredential
import com.norsavio.touchlibrary.settings.models.UserSettings
import com.norsavio.touchlibrary.transfer.ConfirmTransactionAmountDialogFragment
import com.norsavio.touchlibrary.transfer.DestinationAccountsActivity
import com.norsavio.touchlibrary.transfer.TransferBundleKeys
import com.norsavio.touchlibrary.transfer.business.TransactionManager
import com.norsavio.touchlibrary.transfer.models.Currency
import com.norsavio.touchlibrary.transfer.models.Transfer
import com.norsavio.touchlibrary.transfer.models.TransferTypeConstant
import com.norsavio.touchlibrary.utils.ui.ActivityUtility
import com.norsavio.touchlibrary.utils.ui.AlertDialogManager
import com.norsavio.touchlibrary.utils.ui.AlertMessage

import java.util.ArrayList

/**
 * Implements many callback interfaces so that the managers, the confirm dialog, the 2FA prompt and
 * the print dialog all report back to this one instance, which holds the payment state between
 * those calls.
 */
class OwnBankCreditCardPaymentFragment : Fragment(),
    UtilityBillManager.BillAccountNumbersListenerOn, AccountManager.OnAccountListListener,
    OnSubmissionListener, AlertDialogManager.OnPrintListener,
    UserAccountManager.AuthenticationDialogFragmentListener,
    ConfirmTransactionAmountDialogFragment.ConfirmFragmentListener,
    UtilityBillListListener, UtilityBillManager.UtilityBillEnqueryJBLListener,
    OnCreateListener, TransactionManager.OnFundTransferListener {
    /**
     * Created in each onCreateView, so it exists only once a view has been built; the callbacks
     * that use it with !! depend on that.
     */
    var utilityBillManager: UtilityBillManager? = null
    private var utilityBillLists: ArrayList<UtilityBillList>? = null
    /**
     * Set by didCreate from the card lookup reply, cleared on a currency switch, and passed
     * unchanged to CreditCardTransfer in transfer().
     */
    var corUsbTransRPTField: ArrayList<Any>? = null
    /**
     * Holds the card details from the same reply as corUsbTransRPTField; it stays null until that
     * reply arrives.
     */
    var ownBankCreditCardDetails: OwnBankCreditCardDetailsResponse? = null
    private var userSettings: UserSettings? = null
    var rootLayout: ScrollView? = null
    private var mProvider: UtilityServiceProviderType? = null
    /**
     * Arguments of this fragment, or the host activity's extras when there are none;
     * addDPDCAccountButtonClickListener writes into it, so later readers see that change.
     */
    private var mBundle: Bundle? = null
    var sourceAccount: BankAccount? = null
    var destinationAccount: BankAccount? = null
    /**
     * Reply of the inquiry-based card lookup, written only by didFetchBillEnqueryJBL;
     * transferCreditCardJBL fills in payment fields on this same object before sending it.
     */
    var mOwnBankCreditCardResultResponse: OwnBankCreditCardResultResponse? = null
    var transfer: Transfer? = null
    var sourcesAccountNumber: String? = null
    var sourcesAccountAmount: Double? = null
    var currencySpinner: Spinner? = null
    var exchangeRateTextView: TextView? = null
    var selectDestinationAccImageView: ImageView? = null
    var tPinLinearLayout: LinearLayout? = null
    /**
     * Read once, when the instance is built, and used as the currency spinner's entries; its order
     * decides which position means BDT and which means USD.
     */
    private var currencyList: List<CurrencyType> = AppBaseController.get().getCurrencyMenu(context)
    var transferAmount: Double? = null
    /**
     * Starts as BDT to match spinner position 0; it labels the amount and travels with the card
     * lookup and the payment.
     */
    var currencyType = Currency.BDT
    /**
     * Both are set only when a card is picked in onActivityResult and cleared on a currency
     * switch; submit refuses to go on while either is null.
     */
    var creditCardHolderName: String? = null
    var creditCardNo: String? = null
    var tPin: String? = null
    /**
     * Set in getList from the provider list entry whose id matches the own-bank credit card
     * transfer name; it is sent with both payment paths.
     */
    var ppvCodeY: String? = null
    var cardNo: String = ""

    override fun didCreate(message: String?) {
        // Parses the raw JSON reply into an APIResponse wrapping the credit card result; the
        // TypeToken keeps the generic type so Gson can build the inner object.
        val result: APIResponse<OwnBankCreditCardResultResponse?> = Gson().fromJson(
            message,
            object : TypeToken<APIResponse<OwnBankCreditCardResultResponse?>?>() {}.type
        )
        // The cast throws if Result is null, so a reply without a result ends this callback before
        // either field changes.
        val respObj = result.Result as OwnBankCreditCardResultResponse
        ownBankCreditCardDetails = respObj.ownBankCreditCardDetails
        corUsbTransRPTField = respObj.corUsbTransRPTField
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Arguments win over the activity's extras; if both are missing, the !! on the next read
        // throws.
        mBundle = arguments
        if (mBundle == null) {
            mBundle = requireActivity().intent.extras
        }

        // The provider must be in the bundle, because both title branches below read its name
        // resource with !!.
        mProvider =
            mBundle!!.getSerializable(BundleKeys.Provider.toString()) as UtilityServiceProviderType?
        if (getString(R.string.verifid_bank_name) == "JBL") {
            val actionBar = (activity as AppCompatActivity?)!!.supportActionBar
            actionBar!!.title =
                Html.fromHtml("<font color='#0c8854'>" + getString(mProvider!!.providerNameResId) + "</font>")
            actionBar.setBackgroundDrawable(ColorDrawable(Color.parseColor("#FFFFFF")))
        } else {
            ActivityUtility.setActionBarTitle(
                activity as Context?,
                mProvider!!.providerNameResId
            )
        }
    }

    /**
     * Opens the screen for adding a credit card bill account. It first stores the configured
     * maximum card length in the shared bundle and then hands the whole bundle over as extras, so
     * the new screen gets the provider as well.
     */
    private val addDPDCAccountButtonClickListener =
        View.OnClickListener {
            val intent = Intent(activity, AddOwnBankCreditCardBillAccountActivity::class.java)
            val maxLen: Int =
                requireContext().resources.getInteger(R.integer.credit_card_bill_account_max_len)
            mBundle!!.putInt(BundleKeys.MaxLen.name, maxLen)
            intent.putExtras(mBundle!!)
            startActivity(intent)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView =
            inflater.inflate(R.layout.bill_payment_credit_card_fragment, container, false)
        currencySpinner = rootView.findViewById(R.id.currencySpinner)
        exchangeRateTextView = rootView.findViewById(R.id.exchangeRateTextUSDView)
        selectDestinationAccImageView = rootView.findViewById(R.id.selectDestinationAccImageView)
        tPinLinearLayout = rootView.findViewById(R.id.tPinLayout)
        rootLayout = rootView.findViewById(R.id.creditCardRootLayout)

        // For these two banks the destination picker icon and the T-PIN row are hidden; the
        // destination field can still be tapped.
        if (getString(R.string.verifid_bank_name) == "JBL" || getString(R.string.verifid_bank_name) == "CitizensBank") {
            selectDestinationAccImageView!!.visibility = View.INVISIBLE
            tPinLinearLayout!!.visibility = View.GONE
        }


        // The adapter shows currencyList in order, and the selection listener below reads meaning
        // from the position alone.
        val adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, currencyList)
        currencySpinner!!.adapter = adapter
        currencySpinner!!.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>?,
                    selectedItemView: View?,
                    position: Int,
                    id: Long
                ) {
                    // Positions map to currency by index: 0 is BDT and 1 is USD. Any other
                    // position leaves currencyType as it was. Switching clears the amount, the
                    // destination text and the card held for it so none carries over into the
                    // other currency.
                    if (position == 0) {
                        currencyType = Currency.BDT
                        creditCardNo = null
                        creditCardHolderName = null
                        ownBankCreditCardDetails = null
                        exchangeRateTextView!!.visibility = View.GONE
                        rootView.findViewById<EditText>(R.id.transferAmountEditTextView)
                            .setText("")
                        rootView.findViewById<EditText>(R.id.selectDestinationAccEditText)
                            .setText("")
                    } else if (position == 1) {
                        currencyType = Currency.USD
                        creditCardNo = null
                        creditCardHolderName = null
                        ownBankCreditCardDetails = null
                        exchangeRateTextView!!.visibility = View.GONE
                        rootView.findViewById<EditText>(R.id.transferAmountEditTextView)
                            .setText("")
                        rootView.findViewById<EditText>(R.id.selectDestinationAccEditText)
                            .setText("")
                    }
                }

                override fun onNothingSelected(arg0: AdapterView<*>?) {}
            }

        rootView.findViewById<EditText>(R.id.transferAmountEditTextView)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // The label is rebuilt from the field's current text on each change. For example,
                // typing 1500 with BDT shows "/= BDT 1500", with USD it shows "$ USD 1500", and an
                // empty field hides it.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val editable: Editable =
                        rootView.findViewById<EditText>(R.id.transferAmountEditTextView).text
                    if ((editable.length == 0)) {
                        exchangeRateTextView!!.visibility = View.GONE
                    } else if (currencyType == Currency.BDT) {
                        exchangeRateTextView!!.visibility = View.VISIBLE
                        exchangeRateTextView!!.text =
                            "/= BDT " + rootView.findViewById<EditText>(R.id.transferAmountEditTextView).text
                    } else if (currencyType == Currency.USD) {
                        exchangeRateTextView!!.visibility = View.VISIBLE
                        exchangeRateTextView!!.text =
                            "$ USD " + rootView.findViewById<EditText>(R.id.transferAmountEditTextView).text
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            })


        // The managers are built with the current user settings, and userSettings is cached below
        // for the same session.
        utilityBillManager = UtilityBillManager(
            activity as Context?, AppBaseController.get().userSettings
        )

        this.userSettings = AppBaseController.get().userSettings

        val providerCode =
            UtilityServiceProviderType.OWNBANKCREDITCARD.providerCode

        val dateManager = DateManager(
            activity as Context?,
            AppBaseController.get().userSettings
        )

        val accountManager = AccountManager(
            activity as Context?,
            AppBaseController.get().userSettings
        )

        // One bank lists Payee accounts and the rest list Payables; the list comes back through
        // didFetchBankAccounts, which fills the source spinner.
        if (getString(R.string.verifid_bank_name) == "JBL") {
            accountManager.fetchBankAccounts(
                this, AppBaseController.get().userSettings.customerId,
                AccountTypeKeys.Payee
            )
        } else {
            accountManager.fetchBankAccounts(
                this, AppBaseController.get().userSettings.customerId,
                AccountTypeKeys.Payables
            )
        }

        // Opens the destination picker and passes the card chosen so far as the Source extra;
        // request code 1003 is the one onActivityResult reacts to.
        rootView.findViewById<EditText>(R.id.selectDestinationAccEditText)
            .setOnClickListener { v: View? ->
                val intent = Intent(
                    activity as Context?,
                    DestinationAccountsActivity::class.java
                )
                intent.putExtra(
                    TransferBundleKeys.TransferType.name,
                    TransferTypeConstant.OWN_BANK_CREDIT_CARD.name
                )
                intent.putExtra(
                    TransferBundleKeys.Source.name,
                    destinationAccount
                )
                startActivityForResult(intent, 1003)
            }
        // Same picker launch as the text field, so the icon and the field behave the same way.
        rootView.findViewById<ImageButton>(R.id.selectDestinationAccImageView)
            .setOnClickListener { v: View? ->
                val intent = Intent(
                    activity as Context?,
                    DestinationAccountsActivity::class.java
                )
                intent.putExtra(
                    TransferBundleKeys.TransferType.name,
                    TransferTypeConstant.OWN_BANK_CREDIT_CARD.name
                )
                intent.putExtra(
                    TransferBundleKeys.Source.name,
                    destinationAccount
                )
                startActivityForResult(intent, 1003)
            }

        // Position 0 is the placeholder row from NothingSelectedSpinnerAdapter. Casting that row's
        // item to BankAccount fails, which leads to the reset in the catch below.
        rootView.findViewById<Spinner>(R.id.transferFromSpinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>,
                    selectedItemView: View,
                    position: Int,
                    id: Long
                ) {
                    // If this block throws, sourceAccount, balance and number are cleared, so a
                    // submit is refused until a real account is picked.
                    try {
                        sourceAccount = parentView.selectedItem as BankAccount
                        sourcesAccountAmount = sourceAccount!!.availableBalance()
                        sourcesAccountNumber = sourceAccount!!.accountNo()
                        view!!.findViewById<TextView>(R.id.availableBalanceTextTv).text =
                            "Available balance: $sourcesAccountAmount"
                    } catch (e: Exception) {
                        sourceAccount = null
                        sourcesAccountAmount = null
                        sourcesAccountNumber = null
                        e.printStackTrace()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

        rootView.findViewById<Button>(R.id.submitCreditCardBillButton)
            .setOnClickListener { v: View? ->
                try {
                    val amt: String =
                        rootView.findViewById<EditText>(R.id.transferAmountEditTextView).text.toString()
                    // An empty field counts as 0.0 and is stopped by the amount check; text that
                    // is not a number throws, and the catch at the end shows the generic error.
                    transferAmount = if ((amt.length == 0)) 0.0 else (
                            rootView.findViewById<EditText>(R.id.transferAmountEditTextView).text.toString()
                                .toDouble())

                    tPin =
                        rootView.findViewById<TextInputEditText>(R.id.tPinEditText).text.toString()

                    // Checks run in order and only the first failure is reported: card, source
                    // account, amount zero, amount above balance, then T-PIN. For example, 500.0
                    // against a balance of 400.0 stops at the balance check.
                    if (creditCardNo == null || creditCardHolderName == null) {
                        didError("Please provide credit card information")
                    } else if (sourcesAccountNumber == null || sourcesAccountAmount == null) {
                        didError("Please provide bank account information")
                    } else if (transferAmount == 0.0) {
                        didError("Please enter amount")
                    } else if (transferAmount!! > sourcesAccountAmount!!) {
                        // A T-PIN is required only for the two bank names tested here; for other
                        // banks an empty T-PIN passes on to the payment.
                        didError("Bill amount must be lower or equal to Available Balance")
                    } else if ((tPin == null || tPin!!.length == 0) && ("FSIBL" == getString(R.string.verifid_bank_name) || "SJIBL" == getString(
                            R.string.verifid_bank_name
                        ))
                    ) {
                        didError("Please provide T-PIN")
                    } else {
                        // The inquiry-based path pays right away with an empty OTP. The inquiry
                        // reply from didFetchBillEnqueryJBL must have arrived first, because
                        // transferCreditCardJBL writes into it with !!.
                        if (getString(R.string.verifid_bank_name) == "JBL") {
                            transferCreditCardJBL("", transferAmount!!)
                        } else {
                            // This Transfer, built with BDT, is used only for validation and the
                            // confirm dialog; the one actually sent is rebuilt in transfer() with
                            // the selected currencyType.
                            val transfer = Transfer(
                                sourceAccount, destinationAccount, transferAmount!!,
                                null, TransferTypeConstant.OWN_BANK_CREDIT_CARD,
                                Currency.BDT, tPin, null, null
                            )

                            // validate gets this fragment as its error listener, so its failures
                            // come back through didError; only a passing transfer reaches the
                            // dialog.
                            if (transfer.validate(
                                    activity as Context?, this as OnErrorListener,
                                    AppBaseController.get().userSettings
                                )
                            ) {
                                promptForConfirmation(transfer)
                            }
                        }
                    }
                } catch (e: Exception) {
                    print(e)
                    didError(getString(R.string.something_went_wrong))
                }
            }

        return rootView
    }

    /**
     * Fills the stored inquiry reply with the amount as text, the source account's branch id (used
     * as both source and payment branch), the account number, the OTP and the currency, then sends
     * it. didType2Fa calls this again with the OTP received.
     */
    private fun transferCreditCardJBL(otp: String, amountCCJBL: Double) {
        mOwnBankCreditCardResultResponse!!.billamount = amountCCJBL.toString()
        mOwnBankCreditCardResultResponse!!.transactionSourceId = sourceAccount!!.branchId()
        mOwnBankCreditCardResultResponse!!.paymentBranchId = sourceAccount!!.branchId()
        mOwnBankCreditCardResultResponse!!.paymentAccountNumber = sourcesAccountNumber
        mOwnBankCreditCardResultResponse!!.otp = otp
        mOwnBankCreditCardResultResponse!!.currencyType = currencyType.name
        mOwnBankCreditCardResultResponse!!.currencY_ID = currencyType.toString()
        // The T-PIN is read again from the view here rather than from the tPin field, so it
        // reflects what the field shows at this moment.
        utilityBillManager!!.paymentCreditCardJBL(
            this,
            mOwnBankCreditCardResultResponse,
            ppvCodeY, requireView().findViewById<TextInputEditText>(R.id.tPinEditText)
                .text.toString(), otp
        )
    }

    override fun didFetchBillAccountNumbers(ownBankCreditCardResultList: List<BillAccountNumber?>?) {}

    /**
     * Called with the 2FA result. The inquiry-based path resends its payment with the OTP; every
     * other bank rebuilds the transfer with the T-PIN field's text and the OTP.
     */
    override fun didType2Fa(type: Auth2FAProviderType?, token: SecurityCredential) {
        if (getString(R.string.verifid_bank_name) == "JBL") {
            val otp = token.otp
            transferCreditCardJBL(otp, transferAmount!!)
        } else {
            val mPin = requireView().findViewById<TextInputEditText>(R.id.tPinEditText).text.toString()
            val otp = token.otp
            transfer(mPin, otp, transferAmount!!)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_add_bill_account_number, menu)
        super.onCreateOptionsMenu(menu, inflater)
        // The add-account item is always shown; selecting it runs
        // addDPDCAccountButtonClickListener.
        menu.findItem(R.id.menu_add_bill_account_number).isVisible = true
    }

    /**
     * Returns true for any item, so the menu event is always treated as handled here, whichever
     * item was chosen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        if (item.itemId == R.id.menu_add_bill_account_number) {
            addDPDCAccountButtonClickListener.onClick(item.actionView)
        }
        return true
    }

    override fun didSubmit(displayMessage: String?, token: String?) {
        AlertMessage.show(
            activity as Context?,
            displayMessage, true
        )
    }

    /**
     * A reply that arrives after the fragment is detached is ignored, because the view calls below
     * would throw.
     */
    override fun didTransfer(transfer: Transfer?, printMessage: String?) {
        if (!isAdded) return
        requireView().findViewById<Button>(R.id.submitCreditCardBillButton).isEnabled = true
        requireView().findViewById<EditText>(R.id.selectDestinationAccEditText).setText("")
        requireView().findViewById<EditText>(R.id.transferAmountEditTextView).setText("")
        requireView().findViewById<TextInputEditText>(R.id.tPinEditText).setText("")

        val fragmentTransaction: FragmentTransaction =
            requireFragmentManager().beginTransaction()
        // Detaching and reattaching rebuilds the view through onCreateView, which fetches the
        // accounts again and creates new managers.
        fragmentTransaction.detach(this).attach(this).commit()

        // The success dialog uses the transfer from the reply; a null transfer throws at the !!.
        val dialog = AlertDialogManager(activity as Context?)
        dialog.showPrintDialog(
            this@OwnBankCreditCardPaymentFragment,
            "Transfer Successful",
            transfer!!.transferMessage(TransferTypeConstant.OWN_BANK_CREDIT_CARD),
            transfer.print()
        )
    }

    /**
     * Every error, including each validation message from submit, also runs CleanUI, so the source
     * account and amount have to be entered again after any failure.
     */
    override fun didError(message: String?) {
        AlertMessage.show(
            activity as Context?,
            message, false
        )
        CleanUI()
    }

    /**
     * Scans the whole provider list, so if more than one entry matches, the last one's code wins;
     * with no match ppvCodeY keeps its earlier value.
     */
    override fun getList(list: ArrayList<*>?) {
        utilityBillLists = list as ArrayList<UtilityBillList>?
        for (provider in utilityBillLists!!) {
            if ((provider.id == TransferTypeConstant.OWN_BANK_CREDIT_CARD
                    .transferForName)
            ) {
                ppvCodeY = provider.ppvCode
            }
        }
    }

    override fun askFor2fa(message: String, fromInquiry: Boolean) {
        try {
            // An empty anonymous credential is handed to the 2FA prompt, and the result comes back
            // through didType2Fa or didClickCancel; any failure to show the prompt is only logged.
            val credential: SecurityCredential = object : SecurityCredential() {}
            utilityBillManager!!.promptToAuthenticateUserBy2FA(
                activity as AppCompatActivity,
                this, credential, message, fromInquiry
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getErrorMessage(message: String?) {}

    /**
     * The account list is wrapped so the spinner starts on a placeholder row; this runs after the
     * view exists, because requireView throws otherwise.
     */
    override fun didFetchBankAccounts(accounts: List<BankAccount?>?, keys: AccountTypeKeys?) {
        // set bank account adapter

        val customAdapter: ArrayAdapter<BankAccount> = AccountListSpinnerAdapter(
            activity as Context?, accounts
        ) as ArrayAdapter<BankAccount>


        val adapter = NothingSelectedSpinnerAdapter(
            context,
            customAdapter,
            getString(R.string.select_bank_account)
        )

        requireView().findViewById<Spinner>(R.id.transferFromSpinner).adapter = adapter
    }

    override fun didPrint(printMessage: String?) {
        ActivityUtility.startPrintActivity(context, printMessage)
    }

    /**
     * Cancelling 2FA only re-enables the submit button; entered values and fetched replies stay as
     * they are.
     */
    override fun didClickCancel(type: Auth2FAProviderType?) {
        requireView().findViewById<Button>(R.id.submitCreditCardBillButton).isEnabled = true
    }

    /**
     * Closing the confirm dialog without confirming changes nothing, so submit can be pressed
     * again.
     */
    override fun cancelConfirm() {}
    /**
     * Shows the amount confirmation for the validated transfer; confirming calls back didConfirm,
     * which rebuilds and sends it.
     */
    private fun promptForConfirmation(transfer: Transfer) {
        val confirmTransactionAmountDialogFragment =
            ConfirmTransactionAmountDialogFragment()
        confirmTransactionAmountDialogFragment.setConfirmFragmentListener(
            this,
            TransferTypeConstant.OWN_BANK_CREDIT_CARD
        )
        confirmTransactionAmountDialogFragment.transfer = transfer
        confirmTransactionAmountDialogFragment.show(
            requireActivity().supportFragmentManager, "tag"
        )
    }

    /**
     * Handles only a successful return from the destination picker (request 1003). Any missing
     * extra or null account throws and is only logged, so the earlier card fields stay unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK && requestCode == 1003) {
            try {
                val bundle = intent!!.extras
                destinationAccount = bundle!!
                    .getSerializable(
                        TransferBundleKeys.Destination.name
                    ) as BankAccount?
                cardNo = destinationAccount!!.accountNo().toString()
                val accountEditText =
                    view!!.findViewById<EditText>(R.id.selectDestinationAccEditText)
                accountEditText.setText(destinationAccount!!.displayAccNo())
                creditCardNo = destinationAccount!!.accountNo()
                val cardTitle = view!!.findViewById<TextView>(R.id.CreditCardTitleTextView)
                cardTitle.text = destinationAccount!!.accountTitle
                creditCardHolderName = destinationAccount!!.accountTitle
                val userSettings = AppBaseController.get().userSettings
                // The inquiry-based bank looks up the card by the user's branch id and card
                // number, and its reply goes to didFetchBillEnqueryJBL. Other banks look up the
                // card in the selected currency (reply through didCreate) and fetch the provider
                // list that sets ppvCodeY.
                if (getString(R.string.verifid_bank_name) == "JBL") {
                    utilityBillManager!!.inquiryCreditCardJBL(
                        this, "CREDITCARDBILLOWN",
                        userSettings.branchId, destinationAccount!!.accountNo()
                    )
                    cardNo = destinationAccount!!.accountNo().toString()
                } else {
                    utilityBillManager!!.findCreditCardInfo(
                        this,
                        destinationAccount!!.accountNo(),
                        TransferTypeConstant.OWN_BANK_CREDIT_CARD
                            .transferForName, currencyType.name
                    )
                    utilityBillManager!!.GetUtilityBillList(this)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Saves the reply that transferCreditCardJBL fills and sends; until it arrives, the
     * inquiry-based submit fails inside the click handler's catch.
     */
    override fun didFetchBillEnqueryJBL(utilityResultResponse: OwnBankCreditCardResultResponse?) {
        mOwnBankCreditCardResultResponse = utilityResultResponse
    }

    /**
     * Sends a confirmed payment without an OTP; if 2FA is needed, the manager asks through
     * askFor2fa and the resend comes from didType2Fa.
     */
    override fun didConfirm(transfer: Transfer?) {
        val mPin = requireView().findViewById<TextInputEditText>(R.id.tPinEditText).text.toString()
        transfer(mPin, "", transferAmount!!)
    }

    /**
     * Builds the transfer actually sent, using the selected currency, with an empty string as the
     * last argument. It is sent along with ppvCodeY and the card lookup's details and report
     * fields, so those should be fetched before this runs.
     */
    private fun transfer(tPin: String, otpCode: String, amount: Double) {
        transfer = Transfer(
            sourceAccount, destinationAccount, amount,
            null, TransferTypeConstant.OWN_BANK_CREDIT_CARD,
            currencyType, tPin, otpCode, ""
        )
        utilityBillManager!!.CreditCardTransfer(
            transfer, this, ppvCodeY,
            corUsbTransRPTField, ownBankCreditCardDetails
        )
    }

    /**
     * Only the views are reset here. Resetting the source spinner to its placeholder clears
     * sourceAccount through the spinner listener; destinationAccount, creditCardNo and the holder
     * name keep their values, so the card check at submit can still pass. Clearing the amount also
     * fires the text watcher, which hides the exchange label.
     */
    fun CleanUI() {
        // A callback can arrive after the view is destroyed; without a view there is nothing to
        // reset.
        if (view == null) return
        val accountSpinner = view!!.findViewById<Spinner>(R.id.transferFromSpinner)
        accountSpinner.setSelection(0)
        val cardTitle1 = view!!.findViewById<TextView>(R.id.CreditCardTitleTextView)
        cardTitle1.text = ""
        val amount = view!!.findViewById<EditText>(R.id.transferAmountEditTextView)
        amount.setText("")
        exchangeRateTextView?.text = ""
        if (view!!.findViewById<TextView>(R.id.availableBalanceTextTv) != null) {
            val balance =
                view!!.findViewById<TextView>(R.id.availableBalanceTextTv)
            balance.text = ""
        }
    }
}
