/*
 * Screen for opening a scheme deposit or time deposit account, paid from one of the customer's own
 * accounts. On start it loads the customer's accounts and the product groups. Choosing a group
 * sets isSchemeAcc and loads its child products. Choosing a child product loads either the scheme
 * term rules or the branch-specific time rules, and each listener shows or hides the matching
 * inputs. Submit validates the inputs and requests a details preview, which stores mSchemeDetails
 * or mTimeDetails and shows AccOpeningDetailsDialog. Its onOpenAccount callback then opens the
 * account, and on success the form is partly reset.
 */
package com.norsavio.touchlibrary.acsummary.AccOpening;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AccOpening.AccountOpeningJBL.models.NomineeDetails;
import com.norsavio.touchlibrary.acsummary.AccOpening.Listeners.AccOpeningListener;
import com.norsavio.touchlibrary.acsummary.AccOpening.Listeners.OnAccOpeningCallBackListener;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.CoreProduct;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.InstallmentResponse;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.SchemeAccDetails;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.SchemeAccDetailsResponse;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.SchemeInstallments;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.SchemeTerms;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.SchemeViewModel;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.TimeAccDetailsResponse;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.TimeDetails;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.TimeViewModel;
import com.norsavio.touchlibrary.acsummary.business.AccountManager;
import com.norsavio.touchlibrary.acsummary.business.AccountOpeningManager;
import com.norsavio.touchlibrary.acsummary.models.BalanceJsonModel;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.acsummary.models.KeyValue;
import com.norsavio.touchlibrary.commons.adapters.NothingSelectedSpinnerAdapter;
import com.norsavio.touchlibrary.constants.AccountTypeKeys;
import com.norsavio.touchlibrary.request.adapters.AccountListSpinnerAdapter;
import com.norsavio.touchlibrary.settings.models.UserSettings;
import com.norsavio.touchlibrary.utils.ui.ActivityUtility;
import com.norsavio.touchlibrary.utils.ui.AlertDialogManager;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements three callbacks: account list results from AccountManager, the open-account
 * confirmation from the details dialog, and print requests from the success dialog.
 */
public class AccOpenerActivity extends AppCompatActivity implements AccountManager.OnAccountListListener, OnAccOpeningCallBackListener, AlertDialogManager.OnPrintListener {
    private Spinner spnrAccountList, spinnerProducts, spinnerTerms, spinnerInstallments, spinnerChildProduct;
    private BankAccount selectedBankAccount;
    private AccountOpeningManager openingManager;
    private AccountManager accountManager;
    /**
     * Passed unchanged to both open-account calls in onOpenAccount.
     */
    NomineeDetails.Result nomineeDetails;
    private Button fetchInstallmentButton, submitButton;
    /**
     * Index-aligned with the product-group spinner, because coreProductListener builds that
     * spinner's adapter from this list in the same order.
     */
    private List<CoreProduct> mCoreProductList;
    /**
     * Index-aligned with spinnerChildProduct, which childProductListener fills from this list's
     * values; the keys are the product ids sent to the server.
     */
    private List<KeyValue> mProductKeyList;

    private TextView textView_balance;
    private LinearLayout termSpinnerHolder, information_holder;
    private EditText editText_terms, editText_deposit, editText_installment, editText_principal, editText_terms_time;
    private TextView textView_term_tooltip, textView_principal_tooltip, textView_installment_holder;
    /**
     * Parsed from the loaded balance and used as the upper limit for a time-deposit principal on
     * submit; it is 0 until a balance has loaded.
     */
    private double availableBalance;
    /**
     * Shown when a details or open request is sent, and dismissed by the matching listener on
     * success or error.
     */
    ProgressDialog dialog;
    private AlertDialogManager alertDialogManager;
    /**
     * Rules for the current time product (term and principal limits, read-only flags, tooltips),
     * set by timeDetailsListener. The time branch of submit reads it without a null check, so time
     * info must have loaded first.
     */
    private TimeDetails timeValidator;

    /**
     * Fills the product-group spinner with each product's group name, in list order, so a spinner
     * position can index mCoreProductList directly.
     */
    private final AccOpeningListener<List<CoreProduct>> coreProductListener  = new AccOpeningListener<List<CoreProduct>>() {
        @Override
        public void didFetch(List<CoreProduct> coreProducts, String message) {
            mCoreProductList = coreProducts;
            List<String> groups = new ArrayList<>();
            for (CoreProduct coreProduct : coreProducts) {
                groups.add(coreProduct.getGroup());
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(AccOpenerActivity.this, android.R.layout.simple_spinner_dropdown_item, groups);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerProducts.setAdapter(dataAdapter);
        }

        @Override
        public void didError(String message) {
            AlertMessage.show(AccOpenerActivity.this, message, false);
        }

        @Override
        public void askFor2fa(String message, boolean showWithInAppAndSms) {

        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_opener);
        // The up button is enabled unless the bank-name string resource equals the literal here;
        // onSupportNavigateUp handles the press.
        if(!getString(R.string.verifid_bank_name).equals("JBL")) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mCoreProductList = new ArrayList<>();
        mProductKeyList = new ArrayList<>();
        dialog = new ProgressDialog(this);
        dialog.setTitle(getString(R.string.please_wait));
        alertDialogManager = new AlertDialogManager(this);
        // Views must be found before any listener below touches them.
        findViews();
        accountManager = new AccountManager(this, AppBaseController.get().getUserSettings());
        openingManager = new AccountOpeningManager(this, AppBaseController.get().getUserSettings());
        UserSettings userSettings = AppBaseController.get().getUserSettings();
        // The account list and the product groups are requested one after the other without
        // waiting; each arrives through its own callback (didFetchBankAccounts and
        // coreProductListener).
        accountManager.fetchBankAccounts(this, userSettings.customerId, AccountTypeKeys.Payee);
        openingManager.GetSchemeTimeProductGroup(coreProductListener);
        spnrAccountList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The cast and the calls are inside a try, so any failure is only printed.
                    BankAccount bankAccount = (BankAccount) parent.getSelectedItem();
                    selectedBankAccount = bankAccount;
                    accountManager.loadAccountBalance(onGetBalanceListener, bankAccount.accountNo(), bankAccount.branchId());
                    // Time rules are fetched per branch. A new account therefore re-fetches them
                    // with that account's branch, but only in time mode and only once a child
                    // product has been chosen.
                    if (!isSchemeAcc && !selectedProduct.isEmpty()) openingManager.GetTimeinfo(timeDetailsListener, selectedProduct, bankAccount.branchId());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerProducts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes mCoreProductList directly, since the adapter was built
                    // from it in the same order.
                    CoreProduct coreProduct = mCoreProductList.get(position);
                    // Scheme products use the term/installment inputs, time deposits the term/principal inputs
                    if(coreProduct.getAppL_NAME().equals("Schemes Deposit Account") || coreProduct.getAppL_NAME().equals("Scheme Deposit Account")){
                        isSchemeAcc = true;
                        fetchInstallmentButton.setVisibility(View.VISIBLE);
                        spinnerTerms.setVisibility(View.VISIBLE);
                        editText_terms.setVisibility(View.VISIBLE);
                        editText_deposit.setVisibility(View.GONE);

                        textView_term_tooltip.setVisibility(View.GONE);
                        editText_terms_time.setVisibility(View.GONE);
                        textView_principal_tooltip.setVisibility(View.GONE);
                        editText_principal.setVisibility(View.GONE);
                    }else if(coreProduct.getAppL_NAME().equals("Time Deposit Account")){
                        isSchemeAcc = false;
                        fetchInstallmentButton.setVisibility(View.GONE);
                        spinnerTerms.setVisibility(View.GONE);
                        editText_terms.setVisibility(View.GONE);
                        textView_installment_holder.setVisibility(View.GONE);
                        editText_deposit.setVisibility(View.GONE);
                    }

                    // Child products are requested for every selected group, whichever mode was
                    // chosen.
                    openingManager.GetSchemeTimeProductList(childProductListener, coreProduct);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerChildProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The key from the aligned mProductKeyList becomes the product id used by every
                // later request.
                selectedProduct = mProductKeyList.get(position).getKey();
               if (isSchemeAcc){
                   openingManager.GetSchemeTerms(schemeTermsAccOpeningListener, mProductKeyList.get(position));
                }else {
                   // Time info needs a branch, so without a chosen account the user is prompted
                   // and nothing is fetched.
                   if (selectedBankAccount == null) {
                       AlertMessage.show(AccOpenerActivity.this, getString(R.string.select_bank_account), false);
                       return;
                   }
                   openingManager.GetTimeinfo(timeDetailsListener, selectedProduct, selectedBankAccount.branchId());
               }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerTerms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the chosen term text; submit and the installment request read the spinner
                // directly instead.
                selectedTerm = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        fetchInstallmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the installment query. A blank deposit is sent as "0", the branch comes
                // from the user settings and not from the chosen account, and isTermDropdown
                // decides whether the term is read from the spinner or the text box. For example,
                // an empty deposit with term 12 typed in gives the amount "0" and the term "12".
                String productID = selectedProduct;
                String OriginalAmount = editText_deposit.getText().toString().isEmpty() ? "0":editText_deposit.getText().toString();
                String BranchId = userSettings.branchId;
                String selectedTerm_ = isTermDropdown ? spinnerTerms.getSelectedItem().toString(): editText_terms.getText().toString();
                SchemeInstallments schemeInstallmentsList = new SchemeInstallments(productID, OriginalAmount, BranchId, selectedTerm_ );
                openingManager.GetSchemeInstallments(installmentListener, schemeInstallmentsList);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String productId = selectedProduct;
                String branchId = userSettings.branchId;
                // Scheme mode needs a payment account. Terms and installments are read from
                // whichever control the listeners made active, and the deposit is sent exactly as
                // typed, even if empty.
                if(isSchemeAcc){
                    if (selectedBankAccount == null) {
                        AlertMessage.show(AccOpenerActivity.this, getString(R.string.select_bank_account), false);
                        return;
                    }
                    String principalAmount = ""+editText_deposit.getText().toString();
                    String terms = isTermDropdown ? spinnerTerms.getSelectedItem().toString(): editText_terms.getText().toString();
                    String installments = isInstlDropdown ? spinnerInstallments.getSelectedItem().toString() : editText_installment.getText().toString();
                    SchemeAccDetails schemeAccDetailsList = new SchemeAccDetails(productId, principalAmount, branchId, terms, installments);
                    openingManager.GetSchemeAccountDetails(schemeDetailResponseListener, schemeAccDetailsList);
                    // The dialog is dismissed again in schemeDetailResponseListener.
                    dialog.show();
                }else {
                    // The time checks run in order: principal present, principal not above the
                    // available balance, both fields present, term within limits, then principal
                    // within limits. The first failure shows its alert and returns. For example,
                    // with availableBalance 5000 a principal of "6000" stops at the balance check.
                    String terms = editText_terms_time.getText().toString();
                    String principalAmount = editText_principal.getText().toString();
                    if(principalAmount.equals("")) {
                        AlertMessage.show(AccOpenerActivity.this, getString(R.string.required_field_text), false);
                        return;
                    }
                    if(Double.parseDouble(principalAmount) > availableBalance){
                        AlertMessage.show(AccOpenerActivity.this, getString(R.string.principalAmountLimit), false);
                        return;
                    }
                    if (terms.isEmpty() || principalAmount.isEmpty()){
                        AlertMessage.show(AccOpenerActivity.this, getString(R.string.required_field_text), false);
                        return;
                    }
                    // The term is parsed as an integer and checked inclusively, unless it is
                    // read-only. For example, with a minimum of 6 and a maximum of 60, a term of 3
                    // shows termToolTip.
                    if(!timeValidator.isTermReadonly() && (Integer.parseInt(terms) < timeValidator.termMinvalue || Integer.parseInt(terms) > timeValidator.termMaxValue)){
                        AlertMessage.show(AccOpenerActivity.this, timeValidator.termToolTip, false);
                        return;
                    }
                    // The principal is parsed as a decimal number here, and the bounds are
                    // inclusive. Read-only amounts skip the check.
                    if(!timeValidator.isPrincipalAmountReadonly() && (Double.parseDouble(principalAmount) < Double.parseDouble(String.valueOf(timeValidator.principalAmountMinValue)) || Double.parseDouble(principalAmount) > timeValidator.principalAmountMaxValue)) {
                        AlertMessage.show(AccOpenerActivity.this, timeValidator.principalAmountToolTip, false);
                        return;
                    }
                    // On success timeAccDetailsListener stores mTimeDetails and shows the preview.
                    openingManager.GetTimeAccountDetails(timeAccDetailsListener, productId, branchId, terms, principalAmount);
                    dialog.show();
                }


            }
        });
    }

    /**
     * selectedProduct stays empty until a child product is picked, and the account listener checks
     * that before fetching time info.
     */
    private String selectedProduct = "", selectedTerm = "", selectedInstallmentAmt = "";

    /**
     * True when the scheme term comes from spinnerTerms and false when it comes from
     * editText_terms; set by schemeTermsAccOpeningListener.
     */
    private boolean isTermDropdown = false;
    /**
     * The dropdown flag wins over the text-box flag. If neither is set, the term views keep their
     * previous visibility. A read-only text box is filled with the server value and disabled.
     */
    private final AccOpeningListener<SchemeTerms> schemeTermsAccOpeningListener = new AccOpeningListener<SchemeTerms>() {
        @Override
        public void didFetch(SchemeTerms schemeTerms, String message) {
            if(schemeTerms.termDropdownShowFlag){
                isTermDropdown = true;
                spinnerTerms.setVisibility(View.VISIBLE);
                editText_terms.setVisibility(View.GONE);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(AccOpenerActivity.this, android.R.layout.simple_spinner_dropdown_item,
                        schemeTerms.getTermsDropdownData());
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerTerms.setAdapter(dataAdapter);
            }else if(schemeTerms.isTermTextBoxShowFlag()){
                isTermDropdown = false;
                spinnerTerms.setVisibility(View.GONE);
                editText_terms.setVisibility(View.VISIBLE);
                if(schemeTerms.termTextBoxReadonly){
                    editText_terms.setEnabled(false);
                    editText_terms.setText(schemeTerms.getTermsTextBoxData());
                    selectedTerm = editText_terms.getText().toString();
                }
            }

            // The deposit box is only ever made visible here; hiding it happens on product
            // selection.
            if(schemeTerms.isDepositamountTextBoxShowFlag()){
                editText_deposit.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void didError(String message) {
            AlertMessage.show(AccOpenerActivity.this, message, false);
        }

        @Override
        public void askFor2fa(String message, boolean showWithInAppAndSms) {

        }
    };
    /**
     * Like isTermDropdown, but for the installment control read on submit.
     */
    private boolean isInstlDropdown = false;
    /**
     * Shows the installment label and then either a spinner of server values or a text box, which
     * is filled and disabled when the server marks it read-only.
     */
    private final AccOpeningListener<InstallmentResponse> installmentListener = new AccOpeningListener<InstallmentResponse>() {
        @Override
        public void didFetch(InstallmentResponse installmentResponse, String message) {
            textView_installment_holder.setVisibility(View.VISIBLE);
            if(installmentResponse.isInstlmntDropdownShowFlag()){
                isInstlDropdown = true;
                spinnerInstallments.setVisibility(View.VISIBLE);
                editText_installment.setVisibility(View.GONE);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(AccOpenerActivity.this, android.R.layout.simple_spinner_dropdown_item,
                        installmentResponse.getInstlmntDropdownData());
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerInstallments.setAdapter(dataAdapter);

            }else if(installmentResponse.isInstlmntTextBoxShowFlag()){
                isInstlDropdown = false;
                spinnerInstallments.setVisibility(View.GONE);
                editText_installment.setVisibility(View.VISIBLE);
                if(installmentResponse.isInstlmntTextBoxReadonly()){
                    editText_installment.setEnabled(false);
                    editText_installment.setText(installmentResponse.getInstlmntTextBoxData());
                    selectedInstallmentAmt = editText_installment.getText().toString();
                }
            }

        }

        @Override
        public void didError(String message) {
            AlertMessage.show(AccOpenerActivity.this, message, false);
        }

        @Override
        public void askFor2fa(String message, boolean showWithInAppAndSms) {

        }
    };
    /**
     * Turns the scheme preview into ten label/value rows for AccOpeningDetailsDialog. It keeps the
     * response in mSchemeDetails because onOpenAccount sends it with the open request. Any
     * exception while building the rows shows a generic retry alert instead.
     */
    private final AccOpeningListener<SchemeAccDetailsResponse> schemeDetailResponseListener = new AccOpeningListener<SchemeAccDetailsResponse>() {
        @Override
        public void didFetch(SchemeAccDetailsResponse scheme, String message) {
            dialog.dismiss();
            try {
                mSchemeDetails = scheme;
                List<KeyValue> schemeInfo = new ArrayList<>();
                schemeInfo.add(new KeyValue("Product Name", scheme.getProductname()));
                schemeInfo.add(new KeyValue("Tenure", scheme.getTenure()));
                schemeInfo.add(new KeyValue("Terms", scheme.getTerms()));
                schemeInfo.add(new KeyValue("Terms Frequency", scheme.getTermsFrequancy()));
                schemeInfo.add(new KeyValue("Maturity Date", scheme.getMaturityDate()));
                schemeInfo.add(new KeyValue("Base Deposit Amount", scheme.getBaseDepositamount()));
                schemeInfo.add(new KeyValue("Installment Amount", scheme.getInstalmentAmount()));
                schemeInfo.add(new KeyValue("Installment Frequency", scheme.getInstalmentFrequancy()));
                schemeInfo.add(new KeyValue("Maturity Amount", scheme.getMaturityAmount()));
                schemeInfo.add(new KeyValue("Profit Rate", scheme.getInterestRate()));
                AccOpeningDetailsDialog accOpeningDetailsDialog = new AccOpeningDetailsDialog(schemeInfo, AccOpenerActivity.this);
                accOpeningDetailsDialog.show(getSupportFragmentManager(), "Scheme");
            }catch (Exception ex){
                AlertMessage.show(AccOpenerActivity.this, "Try again later", false);
            }

        }

        @Override
        public void didError(String message) {
            // The alert shown here is a fixed prompt to fetch the installment amount, not the
            // server message.
            dialog.dismiss();
            AlertMessage.show(AccOpenerActivity.this, "Click on Get Installment Amount", false);
        }

        @Override
        public void askFor2fa(String message, boolean showWithInAppAndSms) {

        }
    };

    /**
     * Time preview kept for OpenTimeAccount in onOpenAccount.
     */
    private TimeAccDetailsResponse mTimeDetails;
    /**
     * Same flow as the scheme preview, with seven rows built from the time deposit response.
     */
    private final AccOpeningListener<TimeAccDetailsResponse> timeAccDetailsListener = new AccOpeningListener<TimeAccDetailsResponse>() {
        @Override
        public void didFetch(TimeAccDetailsResponse time, String message) {
            dialog.dismiss();
            try {
                mTimeDetails = time;
                List<KeyValue> timeAccInfo = new ArrayList<>();
                timeAccInfo.add(new KeyValue("Product Name", time.getProductname()));
                timeAccInfo.add(new KeyValue("Terms", time.getTerms()));
                timeAccInfo.add(new KeyValue("Terms Frequency", time.getTermsFrequancy()));
                timeAccInfo.add(new KeyValue("Maturity Date", time.getMaturityDate()));
                timeAccInfo.add(new KeyValue("Principal Amount", time.getPrincipalAmount()));
                timeAccInfo.add(new KeyValue("Maturity Amount", time.getMaturityAmount()));
                timeAccInfo.add(new KeyValue("Total Rate", time.getTotalRate()));
                AccOpeningDetailsDialog accOpeningDetailsDialog = new AccOpeningDetailsDialog(timeAccInfo, AccOpenerActivity.this);
                accOpeningDetailsDialog.show(getSupportFragmentManager(), "Time");
            }catch (Exception ex){
                AlertMessage.show(AccOpenerActivity.this, "Something Went Wrong!", false);
            }

        }

        @Override
        public void didError(String message) {
            dialog.dismiss();
            AlertMessage.show(AccOpenerActivity.this, message, false);
        }

        @Override
        public void askFor2fa(String message, boolean showWithInAppAndSms) {

        }
    };




    /**
     * Mode flag set by product-group selection. It decides the branch taken in the account
     * listener, the child-product listener, submit and onOpenAccount.
     */
    private boolean isSchemeAcc = false;
    private SchemeAccDetailsResponse mSchemeDetails;
    /**
     * Result of opening a scheme account. On success the form is partly reset and the server
     * message is shown in the success dialog, whose print action comes back through didPrint.
     */
    private final AccOpeningListener schemeAccOpeningListener = new AccOpeningListener() {
        @Override
        public void didFetch(Object response, String message) {
            dialog.dismiss();
            clearSource();
            alertDialogManager.showAlertDialog(getString(R.string.account_opening_succesful), message, true);
        }

        @Override
        public void didError(String message) {
            dialog.dismiss();
            AlertMessage.show(AccOpenerActivity.this, message, false);
        }

        @Override
        public void askFor2fa(String message, boolean showWithInAppAndSms) {

        }
    };
    /**
     * Same handling as schemeAccOpeningListener, for time accounts.
     */
    private final AccOpeningListener timeAccOpeningListener = new AccOpeningListener() {
        @Override
        public void didFetch(Object response, String message) {
            dialog.dismiss();
            clearSource();
            alertDialogManager.showAlertDialog(getString(R.string.account_opening_succesful), message, true);
        }

        @Override
        public void didError(String message) {
            dialog.dismiss();
            AlertMessage.show(AccOpenerActivity.this, message, false);
        }

        @Override
        public void askFor2fa(String message, boolean showWithInAppAndSms) {

        }
    };
    /**
     * Stores the rules in timeValidator for the submit checks, hides the scheme term inputs, and
     * pre-fills the term and principal with the server values. Either field is disabled when the
     * rules mark it read-only.
     */
    private final AccOpeningListener<TimeDetails> timeDetailsListener = new AccOpeningListener<TimeDetails>() {
        @Override
        public void didFetch(TimeDetails timeDetails, String message) {
            timeValidator = timeDetails;

            editText_terms.setVisibility(View.GONE);
            spinnerTerms.setVisibility(View.GONE);
            editText_terms_time.setVisibility(View.VISIBLE);
            editText_terms_time.setText(timeDetails.getTerms());
            if (timeDetails.isTermReadonly()){
                editText_terms_time.setEnabled(false);
            }
            textView_term_tooltip.setVisibility(View.VISIBLE);
            textView_term_tooltip.setText(timeDetails.getTermToolTip());
            textView_principal_tooltip.setVisibility(View.VISIBLE);
            textView_principal_tooltip.setText(timeDetails.getPrincipalAmountToolTip());
            editText_principal.setVisibility(View.VISIBLE);
            editText_principal.setText(timeDetails.getPrincipalAmount());
            if (timeDetails.isPrincipalAmountReadonly()){
                editText_principal.setEnabled(false);
            }
        }

        @Override
        public void didError(String message) {
            AlertMessage.show(AccOpenerActivity.this, message, false);
        }

        @Override
        public void askFor2fa(String message, boolean showWithInAppAndSms) {

        }
    };
    /**
     * Shows the available balance and parses it into availableBalance for the principal limit. If
     * parsing fails, the exception is printed, availableBalance keeps its earlier value, and the
     * information holder keeps its previous visibility.
     */
    private final AccountManager.OnBalanceListener onGetBalanceListener = new AccountManager.OnBalanceListener() {
        @Override
        public void didLoadAccountBalance(BalanceJsonModel balanceJsonModel) {
            try {
                textView_balance.setText(balanceJsonModel.getAVAILABLE_BALANCE());
                availableBalance = Double.parseDouble(balanceJsonModel.getAVAILABLE_BALANCE());
                information_holder.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        @Override
        public void didError(String message) {

        }
    };
    /**
     * Replaces mProductKeyList and rebuilds the child spinner from its values, keeping positions
     * aligned with the keys.
     */
    private final AccOpeningListener<List<KeyValue>> childProductListener = new AccOpeningListener<List<KeyValue>>() {
        @Override
        public void didFetch(List<KeyValue> list, String message) {
            mProductKeyList = list;
                List<String> groups = new ArrayList<>();
                for (KeyValue productKeyValues : list) {
                    groups.add(productKeyValues.getValue());
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(AccOpenerActivity.this, android.R.layout.simple_spinner_dropdown_item, groups);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerChildProduct.setAdapter(dataAdapter);
        }

        @Override
        public void didError(String message) {
            AlertMessage.show(AccOpenerActivity.this, message, false);
        }

        @Override
        public void askFor2fa(String message, boolean showWithInAppAndSms) {

        }
    };



    /**
     * Binds every view field; it must run before anything reads them.
     */
    private void findViews() {
        spnrAccountList = findViewById(R.id.spnrAccountList);
        spinnerProducts = findViewById(R.id.spinnerProducts);
        spinnerTerms = findViewById(R.id.spinnerTerms);
        spinnerInstallments = findViewById(R.id.spinnerInstallments);
        spinnerChildProduct = findViewById(R.id.spinnerChildProduct);
        textView_balance = findViewById(R.id.textView_balance);
        termSpinnerHolder = findViewById(R.id.termSpinnerHolder);
        editText_terms = findViewById(R.id.editText_terms);
        editText_deposit = findViewById(R.id.editText_deposit);
        editText_installment = findViewById(R.id.editText_installment);
        fetchInstallmentButton = findViewById(R.id.fetchInstallmentButton);
        submitButton = findViewById(R.id.submitButton);
        editText_principal = findViewById(R.id.editText_principal);
        editText_terms_time = findViewById(R.id.editText_terms_time);
        textView_term_tooltip = findViewById(R.id.textView_term_tooltip);
        textView_principal_tooltip = findViewById(R.id.textView_principal_tooltip);
        textView_installment_holder = findViewById(R.id.textView_installment_holder);
        information_holder = findViewById(R.id.information_holder);
    }

    /**
     * Wraps the account adapter in a hint adapter, so the spinner starts on a "select account" row
     * instead of the first account.
     */
    @Override
    public void didFetchBankAccounts(List<? extends BankAccount> bankAccountList, AccountTypeKeys accountTypeType) {
        AccountListSpinnerAdapter accountListAdapter = new AccountListSpinnerAdapter(this, (List) bankAccountList);
        NothingSelectedSpinnerAdapter adapter = new NothingSelectedSpinnerAdapter(this, accountListAdapter, getString(R.string.select_bank_account));
        spnrAccountList.setAdapter(adapter);
    }

    /**
     * Account-list errors from AccountManager are shown as a plain alert.
     */
    @Override
    public void didError(String message) {
        AlertMessage.show(this, message, false);
    }

    /**
     * Opens the account after the user confirms the preview. It depends on state gathered earlier:
     * selectedProduct, a non-null selectedBankAccount and the stored details response for the
     * current mode.
     */
    @Override
    public void onOpenAccount() {
        if(isSchemeAcc){
            SchemeViewModel schemeViewModel = new SchemeViewModel();
            schemeViewModel.setProductId(selectedProduct);
            schemeViewModel.setBranchId(AppBaseController.get().getUserSettings().branchId);
            schemeViewModel.setUserID(AppBaseController.get().getUserSettings().userName);
            // Both option flags are sent as false. The payment comes from the chosen account,
            // while the account's own branch comes from the user settings.
            schemeViewModel.setChkPayInFlag(false);
            schemeViewModel.setChkStandingInstructionFlag(false);
            schemeViewModel.setPaymentBranchID(selectedBankAccount.branchId());
            schemeViewModel.setPaymentAccountNo(selectedBankAccount.accountNo());
            openingManager.OpenSchemeAccount(schemeAccOpeningListener, schemeViewModel, mSchemeDetails, nomineeDetails, "");
            dialog.show();
        }else{
            TimeViewModel timeViewModel = new TimeViewModel();
            timeViewModel.setProductID(selectedProduct);
            timeViewModel.setBranchID(AppBaseController.get().getUserSettings().branchId);
            timeViewModel.setPaymentBranchID(selectedBankAccount.branchId());
            timeViewModel.setPaymentAccountNO(selectedBankAccount.accountNo());
            // Interest transfer is sent as false.
            timeViewModel.setChkTransferInterest(false);
            openingManager.OpenTimeAccount(timeAccOpeningListener, timeViewModel, mTimeDetails, nomineeDetails, "");
            dialog.show();
        }
    }

    /**
     * Forwards the success dialog's print content to the print screen.
     */
    @Override
    public void didPrint(String printContent) {
        ActivityUtility.startPrintActivity(AccOpenerActivity.this, printContent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
    /**
     * Resets the screen after a successful opening. Wrapping the current adapter in a new hint
     * adapter puts the account spinner back on its hint row. Only the views listed here are
     * cleared; product, term and deposit inputs keep their values.
     */
    private void clearSource(){
        NothingSelectedSpinnerAdapter adapter = new NothingSelectedSpinnerAdapter(this, spnrAccountList.getAdapter(), getString(R.string.select_bank_account));
        spnrAccountList.setAdapter(adapter);
        textView_balance.setText(getString(R.string.available_balance));
        information_holder.setVisibility(View.GONE);
        editText_installment.setText("");
        editText_installment.setVisibility(View.GONE);
        editText_principal.setText("");
    }
}
