package com.norsavio.touchlibrary.acsummary.AccOpening.AccountOpeningJBL;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AccOpening.AccOpeningDetailsDialog;
import com.norsavio.touchlibrary.acsummary.AccOpening.AccountOpeningJBL.models.BankBranchInfoJBL;
import com.norsavio.touchlibrary.acsummary.AccOpening.AccountOpeningJBL.models.NomineeDetails;
import com.norsavio.touchlibrary.acsummary.AccOpening.Adapters.BranchListInfoSpinnerAdapter;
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
import com.norsavio.touchlibrary.apioptimization.GlobalDataHolder;
import com.norsavio.touchlibrary.commons.adapters.NothingSelectedSpinnerAdapter;
import com.norsavio.touchlibrary.constants.AccountTypeKeys;
import com.norsavio.touchlibrary.request.adapters.AccountListSpinnerAdapter;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.settings.models.Auth2FAProviderType;
import com.norsavio.touchlibrary.settings.models.SecurityCredential;
import com.norsavio.touchlibrary.settings.models.UserSettings;
import com.norsavio.touchlibrary.utils.ui.ActivityUtility;
import com.norsavio.touchlibrary.utils.ui.AlertDialogManager;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class JBLAccOpenerActivity extends AppCompatActivity implements AccountManager.OnAccountListListener, AccountManager.OnBankBranchInfoListListenerJBL, OnAccOpeningCallBackListener, AlertDialogManager.OnPrintListener, UserAccountManager.AuthenticationDialogFragmentListener {

    private AccountManager accountManager;
    private AccountOpeningManager openingManager;
    private AlertDialogManager alertDialogManager;

    private CheckBox autoDebitCheckbox;
    /**
     * True when the payment account is to be debited for pay-in. In onCreate it is forced to true
     * for the three bank-name values that hide the checkbox, and otherwise it follows the
     * checkbox. It is copied into the scheme view model and into the nominee intent.
     */
    private boolean chkPayInFlagMode = false;

    private Spinner
            spnrAccountList,
            spnrBranchList,
            spinnerProducts,
            spinnerChildProduct,
            spinnerTerms,
            spinnerInstallments;
    private TextView textView_balance;
    private LinearLayout
            termSpinnerHolder,
            information_holder;
    private EditText editText_terms;
    private EditText editText_principal;
    private EditText editText_terms_time;
    private EditText editText_deposit;
    private EditText editText_installment;
    private Button fetchInstallmentButton;
    private Button submitButton;
    private TextView textView_term_tooltip;
    private TextView textView_principal_tooltip;

    private TextView textView_installment_holder;
    private TextView termsText;

    private List<CoreProduct> mCoreProductList;
    private List<KeyValue> mProductKeyList;

    /**
     * Set whenever a branch is picked. Its brancH_ID is copied into bankBranchID, which every
     * later product, terms, installment and open request sends as the branch.
     */
    private BankBranchInfoJBL selectedBankBranch;
    private String bankBranchID = "";
    /**
     * accountNumber and paymentBranchID come from the debit account picked in spnrAccountList and
     * are sent as the payment account and its branch.
     */
    private String accountNumber;
    private String paymentBranchID;
    private String principalAmt="";
    /**
     * Records which open request raised the 2FA prompt: "1" for a time account and "0" for a
     * scheme account. didType2Fa reads it to choose which request to resend with the OTP.
     */
    private String flag="0";

    /**
     * Parsed from the last balance load and used only to reject a time-deposit principal larger
     * than the balance; it stays 0.0 until a balance has been parsed.
     */
    private double availableBalance;

    /**
     * Receives the product groups, keeps them in mCoreProductList so that a spinner position maps
     * back to a CoreProduct, and shows the group names with a trailing hint row.
     */
    private final AccOpeningListener<List<CoreProduct>> coreProductListener = new AccOpeningListener<List<CoreProduct>>() {
        @Override
        public void didFetch(List<CoreProduct> coreProdctList, String message) {
            mCoreProductList = coreProdctList;
            List<String> groupNames = new ArrayList<>();
            for (CoreProduct coreProduct : coreProdctList) {
                groupNames.add(coreProduct.getGroup());
            }
            // Hint adapter: the hint is appended as the last element and getCount reports one
            // less, so the dropdown never lists it. Selecting index getCount() shows it as the
            // empty-text hint. For example, 3 groups become a list of 4, getCount returns 3, and
            // setSelection(3) shows "Select Product Type".
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(JBLAccOpenerActivity.this, android.R.layout.simple_spinner_dropdown_item, groupNames){

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    // The hint row is the only position equal to getCount(). Its text is cleared
                    // and the hint string is set as the TextView hint, so it appears greyed
                    // instead of as a real value.
                    if (position == getCount()) {
                        ((TextView) view.findViewById(android.R.id.text1)).setText("");
                        ((TextView) view.findViewById(android.R.id.text1)).setHint(getItem(getCount())); //"Hint to be displayed"
                    }

                    return view;
                }

                @Override
                public int getCount() {
                    return super.getCount()-1; // you dont display last item. It is used as hint.
                }
            };
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The ArrayAdapter was built over groupNames, so this appends the hint to that same
            // list after the real groups, at the index the getCount override hides.
            adapter.add("Select Product Type");
            spinnerProducts.setAdapter(adapter);
            spinnerProducts.setSelection(adapter.getCount());
        }

        @Override
        public void didError(String message) {
            AlertMessage.show(JBLAccOpenerActivity.this, message, false);
        }

        @Override
        public void askFor2fa(String message, boolean show2FaToUser) {

        }
    };

    /**
     * Receives the products for the chosen group and keeps them in mProductKeyList, whose keys are
     * the product IDs. The spinner shows their values, with the same trailing-hint scheme as the
     * group spinner.
     */
    private final AccOpeningListener<List<KeyValue>> childProductListener = new AccOpeningListener<List<KeyValue>>() {
        @Override
        public void didFetch(List<KeyValue> productlist,String message) {
            mProductKeyList = productlist;
            List<String> productNames = new ArrayList<>();
            for (KeyValue coreProduct : productlist) {
                productNames.add(coreProduct.getValue());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(JBLAccOpenerActivity.this, android.R.layout.simple_spinner_dropdown_item, productNames){

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    if (position == getCount()) {
                        ((TextView) view.findViewById(android.R.id.text1)).setText("");
                        ((TextView) view.findViewById(android.R.id.text1)).setHint(getItem(getCount())); //"Hint to be displayed"
                    }

                    return view;
                }

                @Override
                public int getCount() {
                    return super.getCount()-1; // you dont display last item. It is used as hint.
                }
            };
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.add("Select Product");
            spinnerChildProduct.setAdapter(adapter);
            spinnerChildProduct.setSelection(adapter.getCount());

        }

        @Override
        public void didError(String message) {
            AlertMessage.show(JBLAccOpenerActivity.this, message, false);
        }

        @Override
        public void askFor2fa(String message, boolean show2FaToUser) {

        }
    };

    /**
     * value is the argument passed to fetchBankBranchInfoJBLList. selectedProduct holds the
     * product key chosen in spinnerChildProduct.
     */
    private String selectedProduct="",selectedTerm="",value ="0";
    private String selectedInstallmentAmt="";
    private boolean isTermDropdown=false;
    /**
     * Shows the terms input the server asks for: a dropdown of preset terms, or a text box that is
     * filled and locked when marked read-only. Either way isTermDropdown tells the installment and
     * submit handlers where to read the terms from.
     */
    private final AccOpeningListener<SchemeTerms> schemeTermsAccOpeningListener = new AccOpeningListener<SchemeTerms>() {
        @Override
        public void didFetch(SchemeTerms schemeTerms, String message) {

            // When both flags are set, the dropdown takes precedence. If neither is set, the
            // widgets keep their current visibility.
            if(schemeTerms.termDropdownShowFlag){
                isTermDropdown = true;
                spinnerTerms.setVisibility(View.VISIBLE);
                editText_terms.setVisibility(View.GONE);
                ArrayAdapter<String> Termsadapter = new ArrayAdapter<String>(JBLAccOpenerActivity.this, android.R.layout.simple_spinner_dropdown_item, schemeTerms.getTermsDropdownData());
                Termsadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerTerms.setAdapter(Termsadapter);
            }else if(schemeTerms.isTermTextBoxShowFlag()){
                isTermDropdown = false;
                spinnerTerms.setVisibility(View.GONE);
                editText_terms.setVisibility(View.VISIBLE);
                // A text box that is not read-only stays editable and keeps whatever text it held,
                // so the user enters the terms there.
                if(schemeTerms.termTextBoxReadonly){
                    editText_terms.setEnabled(false);
                    editText_terms.setText(schemeTerms.getTermsTextBoxData());
                    selectedTerm = editText_terms.getText().toString();
                }
            }

            // The deposit box is only ever shown here. A false flag does not hide a box that an
            // earlier product made visible.
            if(schemeTerms.isDepositamountTextBoxShowFlag()){
                editText_deposit.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void didError(String message) {
            AlertMessage.show(JBLAccOpenerActivity.this, message, false);
        }

        @Override
        public void askFor2fa(String message, boolean show2FaToUser) {

        }
    };

    private boolean isInstlDropdown = false;
    /**
     * Shows the installment choice returned for the entered terms and deposit, as a dropdown or as
     * a text box, using the same precedence and read-only handling as the terms listener.
     * isInstlDropdown tells submit which widget to read.
     */
    private final AccOpeningListener<InstallmentResponse> installmentListener = new AccOpeningListener<InstallmentResponse>() {
        @Override
        public void didFetch(InstallmentResponse installmentResponse, String message) {

            textView_installment_holder.setVisibility(View.VISIBLE);

            if(installmentResponse.isInstlmntDropdownShowFlag()){
                isInstlDropdown = true;
                spinnerInstallments.setVisibility(View.VISIBLE);
                editText_installment.setVisibility(View.GONE);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(JBLAccOpenerActivity.this, android.R.layout.simple_spinner_dropdown_item, installmentResponse.getInstlmntDropdownData());
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerInstallments.setAdapter(adapter);
            }
            else if(installmentResponse.isInstlmntTextBoxShowFlag()){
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
            AlertMessage.show(JBLAccOpenerActivity.this, message, false);
        }

        @Override
        public void askFor2fa(String message, boolean show2FaToUser) {

        }
    };

    private SchemeAccDetailsResponse mSchemeDetails;
    /**
     * Handles the scheme-details preview fetched on submit. It dismisses the progress dialog,
     * stores the response in mSchemeDetails for onOpenAccount, and lists its fields in an
     * AccOpeningDetailsDialog.
     */
    private final AccOpeningListener<SchemeAccDetailsResponse> schemeDetailResponseListener = new AccOpeningListener<SchemeAccDetailsResponse>() {
        @Override
        public void didFetch(SchemeAccDetailsResponse schemeAccDetailsResponse, String message) {
            dialog.dismiss();

            try {
                mSchemeDetails = schemeAccDetailsResponse;
                List<KeyValue> mList = new ArrayList<>();
                mList.add(new KeyValue("Product Name", schemeAccDetailsResponse.getProductname()));
                mList.add(new KeyValue("Tenure", schemeAccDetailsResponse.getTenure()));
                mList.add(new KeyValue("Terms", schemeAccDetailsResponse.getTerms()));
                mList.add(new KeyValue("Terms Frequency", schemeAccDetailsResponse.getTermsFrequancy()));
                mList.add(new KeyValue("Maturity Date", schemeAccDetailsResponse.getMaturityDate()));
                mList.add(new KeyValue("Base Deposit Amount", schemeAccDetailsResponse.getBaseDepositamount()));
                mList.add(new KeyValue("Installment Amount", schemeAccDetailsResponse.getInstalmentAmount()));
                mList.add(new KeyValue("Installment Frequency", schemeAccDetailsResponse.getInstalmentFrequancy()));
                mList.add(new KeyValue("Maturity Amount", schemeAccDetailsResponse.getMaturityAmount()));
                mList.add(new KeyValue("Profit Rate", schemeAccDetailsResponse.getInterestRate()));

                new AccOpeningDetailsDialog(mList, JBLAccOpenerActivity.this).show(JBLAccOpenerActivity.this.getSupportFragmentManager(), "Scheme");
            } catch (Exception ex) {
                AlertMessage.show(JBLAccOpenerActivity.this, message, false);
            }

        }

        @Override
        public void didError(String message) {
            dialog.dismiss();
            AlertMessage.show(JBLAccOpenerActivity.this, message, false);
        }

        @Override
        public void askFor2fa(String message, boolean show2FaToUser) {

        }
    };

    private TimeAccDetailsResponse mTimeDetails;
    /**
     * Time-deposit counterpart of the scheme-details listener. It stores the response in
     * mTimeDetails for onOpenAccount and shows principal, maturity and rate rows in the details
     * dialog.
     */
    private final AccOpeningListener<TimeAccDetailsResponse> timeAccDetailsListener = new AccOpeningListener<TimeAccDetailsResponse>() {
        @Override
        public void didFetch(TimeAccDetailsResponse timeResponse, String message) {
            dialog.dismiss();
            try {
                mTimeDetails = timeResponse;
                List<KeyValue> mList = new ArrayList<>();
                mList.add(new KeyValue("Product Name", timeResponse.getProductname()));
                mList.add(new KeyValue("Terms", timeResponse.getTerms()));
                mList.add(new KeyValue("Terms Frequency", timeResponse.getTermsFrequancy()));
                mList.add(new KeyValue("Maturity Date", timeResponse.getMaturityDate()));
                mList.add(new KeyValue("Principal Amount", timeResponse.getPrincipalAmount()));
                mList.add(new KeyValue("Maturity Amount", timeResponse.getMaturityAmount()));
                mList.add(new KeyValue("Total Rate", timeResponse.getTotalRate()));

                new AccOpeningDetailsDialog(mList, JBLAccOpenerActivity.this).show(JBLAccOpenerActivity.this.getSupportFragmentManager(), "Time");
            } catch (Exception ex) {
                AlertMessage.show(JBLAccOpenerActivity.this, message, false);
            }

        }

        @Override
        public void didError(String message) {
            dialog.dismiss();
            AlertMessage.show(JBLAccOpenerActivity.this, message, false);
        }

        @Override
        public void askFor2fa(String message, boolean show2FaToUser) {

        }
    };

    private TimeDetails timeValidator;
    /**
     * Receives the term and principal rules for the chosen time product and keeps them in
     * timeValidator, which submit uses to range-check the inputs. The fields are shown with their
     * tooltips and locked when marked read-only.
     */
    private final AccOpeningListener<TimeDetails> timeDetailsListener = new AccOpeningListener<TimeDetails>() {
        @Override
        public void didFetch(TimeDetails timeDetails, String message) {
            timeValidator = timeDetails;

            // The time form uses editText_terms_time instead of the scheme terms widgets, so both
            // scheme widgets are hidden here.
            editText_terms.setVisibility(View.GONE);
            spinnerTerms.setVisibility(View.GONE);
            editText_terms_time.setVisibility(View.VISIBLE);
            editText_terms_time.setText(timeDetails.getTerms());
            if (timeDetails.isTermReadonly()) {
                editText_terms_time.setEnabled(false);
            }

            textView_term_tooltip.setVisibility(View.VISIBLE);
            textView_term_tooltip.setText(timeDetails.getTermToolTip());

            textView_principal_tooltip.setVisibility(View.VISIBLE);
            textView_principal_tooltip.setText(timeDetails.getPrincipalAmountToolTip());
            editText_principal.setVisibility(View.VISIBLE);
            editText_principal.setText(timeDetails.getPrincipalAmount());
            if (timeDetails.isPrincipalAmountReadonly()) {
                editText_principal.setEnabled(false);
            }
        }

        @Override
        public void didError(String message) {
            AlertMessage.show(JBLAccOpenerActivity.this, message, false);
        }

        @Override
        public void askFor2fa(String message, boolean show2FaToUser) {

        }
    };

    /**
     * Chosen when a product group is selected, from its application name. It routes child-product
     * fetches, submit and onOpenAccount to the scheme path or the time path.
     */
    private boolean isSchemeAcc = false;
    /**
     * Result of the scheme open request. Success resets the form and shows the message as a
     * success alert. A 2FA request sets flag to "0" and shows the prompt, whose OTP comes back
     * through didType2Fa.
     */
    private final AccOpeningListener schemeAccOpeningListener = new AccOpeningListener() {
        @Override
        public void didFetch(Object result, String message) {
            dialog.dismiss();
            clearSource();
            AlertMessage.show(JBLAccOpenerActivity.this, message, true);
        }

        @Override
        public void askFor2fa(String message, boolean show2FaToUser) {
            try {
                flag="0";
                // The new manager replaces the shared openingManager field, so didType2Fa and any
                // later fetches go through this instance.
                openingManager = new AccountOpeningManager(JBLAccOpenerActivity.this, AppBaseController.get().getUserSettings());
                SecurityCredential cred = new SecurityCredential() {
                };
                openingManager.promptToAuthenticateUserBy2FA(JBLAccOpenerActivity.this, JBLAccOpenerActivity.this, cred, message, show2FaToUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void didError(String message) {
            dialog.dismiss();
            AlertMessage.show(JBLAccOpenerActivity.this, message, false);
        }
    };

    /**
     * Result of the time open request, handled like the scheme listener except that a 2FA request
     * sets flag to "1" so that didType2Fa resends OpenTimeAccount.
     */
    private final AccOpeningListener timeAccOpeningListener = new AccOpeningListener() {
        @Override
        public void didFetch(Object result, String message) {
            dialog.dismiss();
            AlertMessage.show(JBLAccOpenerActivity.this, message, true);
            clearSource();
            Log.e("didFetch",message);
        }

        @Override
        public void askFor2fa(String message, boolean show2FaToUser) {
            flag="1";
            try {
                openingManager = new AccountOpeningManager(JBLAccOpenerActivity.this, AppBaseController.get().getUserSettings());
                SecurityCredential cred = new SecurityCredential() {
                };
                openingManager.promptToAuthenticateUserBy2FA(JBLAccOpenerActivity.this, JBLAccOpenerActivity.this, cred, message, show2FaToUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void didError(String message) {
            dialog.dismiss();
            AlertMessage.show(JBLAccOpenerActivity.this, message, false);
            Log.e("didError",message);
        }
    };

    /**
     * Shows the available balance of the picked account and parses it into availableBalance. For
     * example, "5000.00" becomes 5000.0. A value that does not parse leaves the previous number in
     * place, and the exception is only printed.
     */
    private final AccountManager.OnBalanceListener onGetBalanceListener = new AccountManager.OnBalanceListener() {
        @Override
        public void didLoadAccountBalance(final BalanceJsonModel balanceModel) {
            try {
                textView_balance.setText(balanceModel.getAVAILABLE_BALANCE());
                availableBalance = Double.parseDouble(balanceModel.getAVAILABLE_BALANCE());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void didError(String errorMessage) {

        }
    };

    private final View.OnClickListener autoCheckboxClickListener = (view) -> chkPayInFlagMode = ((CheckBox) view).isChecked();

    /**
     * One progress dialog shared by the detail fetches and the open requests. It is shown after
     * each request is sent and dismissed in that request's listener or on 2FA cancel.
     */
    ProgressDialog dialog;


    SchemeAccDetails schemeAccDetails;
    private NomineeDetails.Result nomineeDetails;
    SchemeViewModel schemeViewModel = new SchemeViewModel();
    TimeViewModel timeViewModel = new TimeViewModel();


    /**
     * Sets up the toolbar and widgets, starts the three initial fetches (accounts, branches,
     * product groups) and wires the selection chain and both buttons. The fetch results fill the
     * spinners asynchronously through the listener callbacks.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jbl_acc_opener);

        Toolbar actionBar = findViewById(R.id.custom_action_bar);

        // The custom green toolbar is used only when the bank-name resource matches one value.
        // Otherwise the theme's action bar only gets its up button.
        if (getString(R.string.verifid_bank_name).equals("JBL")) {
            actionBar.setVisibility(View.VISIBLE);
            setSupportActionBar(actionBar);
            ActionBar actionBar2 = getSupportActionBar();
            if (actionBar2 != null) {
                actionBar2.setDisplayHomeAsUpEnabled(true);
                actionBar2.setHomeButtonEnabled(true);
                actionBar2.setTitle(Html.fromHtml("<font color='#0c8854'>New FDR/SCHEME</font>"));
                actionBar2.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_left_btn_green));
                actionBar2.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
            }
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // A caller can pass show_alert_message and alert_message to show a success alert on
        // arrival. A null or empty message is ignored.
        boolean showAlertMessage = getIntent().getBooleanExtra("show_alert_message", false);
        if (showAlertMessage) {
            String alertMessage = getIntent().getStringExtra("alert_message");
            if (!(alertMessage == null || alertMessage.isEmpty())) {
                AlertMessage.show(this, alertMessage, true);
            }
        }

        mCoreProductList = new ArrayList<>();
        mProductKeyList = new ArrayList<>();

        dialog = new ProgressDialog(this);
        dialog.setTitle(getString(R.string.please_wait));

        alertDialogManager = new AlertDialogManager(this);

        // findViews must run before any listener is attached or any fetch is started, because the
        // callbacks write straight into these widget fields.
        findViews();

        autoDebitCheckbox.setOnClickListener(autoCheckboxClickListener);

        accountManager = new AccountManager(this, AppBaseController.get().getUserSettings());
        openingManager = new AccountOpeningManager(this, AppBaseController.get().getUserSettings());

        UserSettings userSettings = AppBaseController.get().getUserSettings();

        // For these three bank-name values the pay-in checkbox stays hidden and pay-in is always
        // on, and the debit accounts are fetched as Payee. For other values the checkbox is shown
        // and Payables accounts are fetched.
        if(getString(R.string.verifid_bank_name).equals("CitizensBank") || getString(R.string.verifid_bank_name).equals("FSIBL") || getString(R.string.verifid_bank_name).equals("SJIBL")){
            chkPayInFlagMode = true;
            accountManager.fetchBankAccounts(this, userSettings.customerId, AccountTypeKeys.Payee);
        }else{
            autoDebitCheckbox.setVisibility(View.VISIBLE);
             GlobalDataHolder accList= GlobalDataHolder.INSTANCE;
             accList.getAccountList();

            accountManager.fetchBankAccounts(this, userSettings.customerId, AccountTypeKeys.Payables);
        }

        accountManager.fetchBankBranchInfoJBLList(this,value);

        openingManager.GetSchemeTimeProductGroup(coreProductListener);

        // Picking a debit account records its number and branch for the open request and loads its
        // balance, which the time-deposit principal check compares against.
        spnrAccountList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long i) {
                try {
                    // The NothingSelectedSpinnerAdapter prompt row does not yield a BankAccount,
                    // so selecting it can throw. The catch leaves the earlier account values in
                    // place.
                    BankAccount account = (BankAccount) parent.getSelectedItem();
                    accountNumber = account.accountNo();
                    paymentBranchID = account.branchId();
                    accountManager.loadAccountBalance(onGetBalanceListener, account.accountNo(), account.branchId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Picking a branch stores its ID for all later requests and reveals the product section
        // held in information_holder.
        spnrBranchList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long i) {
                try {
                    selectedBankBranch = (BankBranchInfoJBL) parent.getSelectedItem();
                    bankBranchID = selectedBankBranch.brancH_ID;
                    information_holder.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Picking a product group stamps it with the current branch ID, switches the layout
        // between the scheme widgets and the time widgets, and fetches that group's products.
        spinnerProducts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long i) {
                try {
                    // When the hint row is selected, pos equals the list size, so get throws and
                    // the catch leaves the form as it was. This happens right after the adapter is
                    // set, because setSelection targets the hint.
                    CoreProduct product = mCoreProductList.get(pos);
                    product.setBrancH_ID(bankBranchID);
                    // The account kind is recognised only by exact application-name text. A name
                    // matching none of the three strings keeps the previous layout and
                    // isSchemeAcc, but its products are still fetched.
                    if(product.getAppL_NAME().equals("Schemes Deposit Account") || product.getAppL_NAME().equals("Scheme Deposit Account")){
                        isSchemeAcc = true;
                        fetchInstallmentButton.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.VISIBLE);
                        termsText.setVisibility(View.VISIBLE);
                        spinnerTerms.setVisibility(View.VISIBLE);
                        editText_terms.setVisibility(View.GONE);
                        editText_deposit.setVisibility(View.GONE);
                        textView_term_tooltip.setVisibility(View.GONE);
                        editText_terms_time.setVisibility(View.GONE);
                        textView_principal_tooltip.setVisibility(View.GONE);
                        editText_principal.setVisibility(View.GONE);
                    }
                    else if(product.getAppL_NAME().equals("Time Deposit Account")){
                        isSchemeAcc = false;
                        termsText.setVisibility(View.VISIBLE);
                        editText_terms_time.setVisibility(View.VISIBLE);
                        editText_principal.setVisibility(View.VISIBLE);
                        fetchInstallmentButton.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                        spinnerInstallments.setVisibility(View.GONE);
                        spinnerTerms.setVisibility(View.GONE);
                        editText_terms.setVisibility(View.GONE);
                        textView_installment_holder.setVisibility(View.GONE);
                        editText_deposit.setVisibility(View.GONE);
                        editText_installment.setVisibility(View.GONE);
                    }
                    openingManager.GetSchemeTimeProductList(childProductListener, product);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Picking a product stores its key and fetches either the scheme terms or the time rules
        // for the current branch. The bounds check skips the hint row, whose position equals the
        // list size.
        spinnerChildProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0 && position < mProductKeyList.size()) {
                    selectedProduct = mProductKeyList.get(position).getKey();
                    if(isSchemeAcc)
                        openingManager.GetSchemeTermsJBL(schemeTermsAccOpeningListener, mProductKeyList.get(position), bankBranchID);
                    else{
                        // Clearing the old rules first makes submit reject a time request until
                        // this product's rules arrive, so limits from a previously picked product
                        // are never applied.
                        timeValidator = null;
                        openingManager.GetTimeinfo(timeDetailsListener, selectedProduct, bankBranchID);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerTerms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedTerm = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Requests installment options from the chosen product, branch, terms and deposit. An
        // empty deposit box is sent as "0", and terms come from the spinner or the text box
        // according to isTermDropdown.
        fetchInstallmentButton.setOnClickListener(view -> {
            String prodId=selectedProduct;
            String depositAmount=editText_deposit.getText().toString().isEmpty() ? "0":editText_deposit.getText().toString();
            String branchId=bankBranchID ;
            String terms= (isTermDropdown ? spinnerTerms.getSelectedItem():editText_terms.getText()).toString();

            SchemeInstallments openAccountScheme = new SchemeInstallments(prodId,depositAmount,branchId,terms);
            openingManager.GetSchemeInstallments(installmentListener, openAccountScheme);
        });

        // Validates the form and either fetches a details preview (three bank-name values) or
        // starts SelectNomineeActivity with the collected values. The scheme branch reads terms
        // and installment from whichever widgets the flags point to.
        submitButton.setOnClickListener((view) -> {
            String prodId=selectedProduct;
            String branchId=bankBranchID ;
            String newString="";
            if(isSchemeAcc){
                String depositAmount = newString+editText_deposit.getText().toString();
                String terms= (isTermDropdown ? spinnerTerms.getSelectedItem():editText_terms.getText()).toString();
                String installment = (isInstlDropdown ? spinnerInstallments.getSelectedItem():editText_installment.getText()).toString();

                // Built before the checks so that the nominee intent can carry it. It is not sent
                // anywhere when a check fails.
                schemeAccDetails = new SchemeAccDetails(prodId,depositAmount,branchId,terms,installment);

                if (spinnerChildProduct.getSelectedItem() == "Select Product"){
                    AlertMessage.show(JBLAccOpenerActivity.this,getString(R.string.menu_product), false);
                }
                else if (spinnerTerms.getSelectedItem()=="Select Product"){
                    AlertMessage.show(JBLAccOpenerActivity.this,"Please select your terms", false);
                }
                else if(getString(R.string.verifid_bank_name).equals("CitizensBank") || getString(R.string.verifid_bank_name).equals("FSIBL") || getString(R.string.verifid_bank_name).equals("SJIBL")){
                    openingManager.GetSchemeAccountDetails(schemeDetailResponseListener, schemeAccDetails);
                    dialog.show();
                }
                else{
                    // For other bank-name values, the next activity receives the scheme request
                    // and the payment account. The time-only extras are sent empty and isSchemeAcc
                    // is true.
                    Intent intent = new Intent(JBLAccOpenerActivity.this, SelectNomineeActivity.class);
                    intent.putExtra("schemeAccDetails", schemeAccDetails);
                    intent.putExtra("accountNumber", accountNumber);
                    intent.putExtra("paymentBranchID",paymentBranchID);
                    intent.putExtra("prodId","");
                    intent.putExtra("branchId","");
                    intent.putExtra("terms","");
                    intent.putExtra("principalAmt","");
                    intent.putExtra("isSchemeAcc", true);
                    intent.putExtra("chkPayInFlagMode", chkPayInFlagMode);
                    intent.putExtra("selectedProduct", selectedProduct);
                    intent.putExtra("bankBranchID", bankBranchID);
                    intent.putExtra("paymentBranchID", paymentBranchID);
                    startActivity(intent);
                    overridePendingTransition(0,0);
                }
            }
            else{
                // Time path checks, in order: product hint, empty principal, principal above
                // balance, empty terms, rules not yet loaded, then the term and principal ranges
                // from timeValidator.
                String terms=editText_terms_time.getText().toString();
                 principalAmt=editText_principal.getText().toString();
                if (spinnerChildProduct.getSelectedItem() == "Select Product"){
                    AlertMessage.show(JBLAccOpenerActivity.this,getString(R.string.menu_product), false);
                }
                else if (principalAmt.isEmpty()){
                    AlertMessage.show(JBLAccOpenerActivity.this,getString(R.string.principalAmountLimitJBL), false);
                }
                else if (Double.parseDouble(principalAmt) > availableBalance){
                    AlertMessage.show(JBLAccOpenerActivity.this,getString(R.string.principalAmountLimit), false);
                }
                else if (terms.isEmpty() || principalAmt.isEmpty()){
                    AlertMessage.show(JBLAccOpenerActivity.this,getString(R.string.required_field_text), false);
                }
                else if (timeValidator == null) {
                    AlertMessage.show(JBLAccOpenerActivity.this, getString(R.string.menu_product), false);
                }
                else if (!timeValidator.isTermReadonly() && (Integer.parseInt(terms) < timeValidator.termMinvalue || Integer.parseInt(terms) > timeValidator.termMaxValue)) {
                    AlertMessage.show(JBLAccOpenerActivity.this, timeValidator.termToolTip, false);

                }
                else if (!timeValidator.isPrincipalAmountReadonly() && (Double.parseDouble(principalAmt) < Double.parseDouble(String.valueOf(timeValidator.principalAmountMinValue)) || Double.parseDouble(principalAmt) > timeValidator.principalAmountMaxValue)) {
                    AlertMessage.show(JBLAccOpenerActivity.this, timeValidator.principalAmountToolTip, false);
                }else if(getString(R.string.verifid_bank_name).equals("CitizensBank") || getString(R.string.verifid_bank_name).equals("FSIBL") || getString(R.string.verifid_bank_name).equals("SJIBL")){
                    openingManager.GetTimeAccountDetails(timeAccDetailsListener, prodId, branchId, terms, principalAmt);
                    dialog.show();
                }
                else{
                    // The time request goes to the next activity as separate extras: product,
                    // branch, terms and principal, with isSchemeAcc false.
                    Intent intent = new Intent(JBLAccOpenerActivity.this, SelectNomineeActivity.class);
                    intent.putExtra("schemeAccDetails", schemeAccDetails);
                    intent.putExtra("accountNumber", accountNumber);
                    intent.putExtra("paymentBranchID","");
                    intent.putExtra("prodId",prodId);
                    intent.putExtra("branchId",branchId);
                    intent.putExtra("terms",terms);
                    intent.putExtra("principalAmt",principalAmt);
                    intent.putExtra("isSchemeAcc", false);
                    intent.putExtra("chkPayInFlagMode", chkPayInFlagMode);
                    intent.putExtra("selectedProduct", selectedProduct);
                    intent.putExtra("bankBranchID", bankBranchID);
                    intent.putExtra("paymentBranchID", paymentBranchID);
                    startActivity(intent);
                    overridePendingTransition(0,0);
                }
            }

        });
    }

    /**
     * Fills the debit-account spinner, with a prompt row in front of the accounts so that none is
     * selected until the user picks one.
     */
    @Override
    public void didFetchBankAccounts(List<? extends BankAccount> accountList, AccountTypeKeys accountTypeKey) {
        AccountListSpinnerAdapter adapter = new AccountListSpinnerAdapter(this, (List) accountList);
        NothingSelectedSpinnerAdapter spinnerAdapter = new NothingSelectedSpinnerAdapter(
                this,
                adapter,
                getString(R.string.select_bank_account));

        spnrAccountList.setAdapter(spinnerAdapter);
    }

    /**
     * Fills the branch spinner in the same way. The selection listener reveals the product section
     * once a branch is picked.
     */
    @Override
    public void didFetchBankBranchInfoJBL(List<? extends BankBranchInfoJBL> bankBranchesList) {
        BranchListInfoSpinnerAdapter adapter = new BranchListInfoSpinnerAdapter(this, (List) bankBranchesList);
        NothingSelectedSpinnerAdapter spinnerAdapter = new NothingSelectedSpinnerAdapter(
                this,
                adapter,
                getString(R.string.select_bank_branch));
        spnrBranchList.setAdapter(spinnerAdapter);
    }

    /**
     * Shows the error as a failure alert. This is the didError override the activity provides for
     * the listener interfaces it implements.
     */
    @Override
    public void didError(String errorMessage) {
        AlertMessage.show(this, errorMessage, false);
    }


    /**
     * Sends the open request for the kind chosen by isSchemeAcc, built from the stored selections
     * and the details kept by the preview listener. The empty OTP argument marks the first
     * attempt; a 2FA challenge leads to didType2Fa, which resends with the OTP.
     */
    @Override
    public void onOpenAccount() {
        if (isSchemeAcc){
            schemeViewModel.setProductId(selectedProduct);
            schemeViewModel.setBranchId(bankBranchID);
            schemeViewModel.setUserID(AppBaseController.get().getUserSettings().userName);
            schemeViewModel.setChkPayInFlag(chkPayInFlagMode);
            // Standing instruction is always requested for schemes, and for time accounts the
            // interest transfer flag is always set.
            schemeViewModel.setChkStandingInstructionFlag(true);
            schemeViewModel.setPaymentBranchID(paymentBranchID);
            schemeViewModel.setPaymentAccountNo(accountNumber);

            openingManager.OpenSchemeAccount(schemeAccOpeningListener, schemeViewModel, mSchemeDetails, nomineeDetails, "");
            (dialog).show();

        }else{
            timeViewModel.setProductID(selectedProduct);
            timeViewModel.setBranchID(bankBranchID);
            timeViewModel.setPaymentBranchID(paymentBranchID);
            timeViewModel.setPaymentAccountNO(accountNumber);
            timeViewModel.setChkTransferInterest(true);

            openingManager.OpenTimeAccount(timeAccOpeningListener, timeViewModel, mTimeDetails, nomineeDetails, "");
            (dialog).show();
        }

    }

    /**
     * Hands the message to the print activity.
     */
    @Override
    public void didPrint(String message) {
        ActivityUtility.startPrintActivity(JBLAccOpenerActivity.this, message);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Binds every widget field. It must run before the listeners and callbacks in onCreate touch
     * these fields.
     */
    private void findViews() {
        autoDebitCheckbox = (CheckBox) findViewById(R.id.autoDebitCheckbox);
        spnrAccountList = (Spinner) findViewById(R.id.spnrAccountList);
        spnrBranchList = (Spinner) findViewById(R.id.spnrBranchList);
        spinnerProducts = (Spinner) findViewById(R.id.spinnerProducts);
        spinnerTerms = (Spinner) findViewById(R.id.spinnerTerms);
        spinnerInstallments = (Spinner) findViewById(R.id.spinnerInstallments);
        spinnerChildProduct = (Spinner) findViewById(R.id.spinnerChildProduct);
        textView_balance = (TextView) findViewById(R.id.textView_balance);
        termSpinnerHolder = (LinearLayout) findViewById(R.id.termSpinnerHolder);
        editText_terms = (EditText) findViewById(R.id.editText_terms);
        editText_deposit = (EditText) findViewById(R.id.editText_deposit);
        editText_installment = (EditText) findViewById(R.id.editText_installment);
        fetchInstallmentButton = (Button) findViewById(R.id.fetchInstallmentButton);
        submitButton = (Button) findViewById(R.id.submitButton);
        editText_principal = (EditText) findViewById(R.id.editText_principal);
        editText_terms_time = (EditText) findViewById(R.id.editText_terms_time);
        textView_term_tooltip = (TextView)findViewById(R.id.textView_term_tooltip);
        textView_principal_tooltip = (TextView) findViewById(R.id.textView_principal_tooltip);
        textView_installment_holder = (TextView) findViewById(R.id.textView_installment_holder);
        information_holder  = (LinearLayout) findViewById(R.id.information_holder);
        termsText = (TextView) findViewById(R.id.termsText);
    }

    /**
     * Resets the form after an account opens or 2FA is cancelled. It rewraps the account and
     * branch adapters so the prompt rows show again, refetches the product groups, empties the
     * product, terms and installment spinners, and hides the detail widgets and both buttons.
     */
    private void clearSource() {
        NothingSelectedSpinnerAdapter spinnerAdapter = new NothingSelectedSpinnerAdapter(
                this,
                spnrAccountList.getAdapter(),
                getString(R.string.select_bank_account));
        spnrAccountList.setAdapter(spinnerAdapter);

        NothingSelectedSpinnerAdapter branchSpinnerAdapter = new NothingSelectedSpinnerAdapter(
                this,
                spnrBranchList.getAdapter(),
                getString(R.string.select_bank_branch));
        spnrBranchList.setAdapter(branchSpinnerAdapter);

        // The refetch rebuilds the group spinner with its hint, which the layout changes below
        // rely on to show no group chosen.
        openingManager.GetSchemeTimeProductGroup(coreProductListener);
        ArrayAdapter<String> adapterArray = new ArrayAdapter<>(JBLAccOpenerActivity.this, android.R.layout.simple_spinner_dropdown_item);
        spinnerChildProduct.setAdapter(adapterArray);

        ArrayAdapter<String> adapterInstallments = new ArrayAdapter<>(JBLAccOpenerActivity.this, android.R.layout.simple_spinner_dropdown_item);
        spinnerInstallments.setAdapter(adapterInstallments);
        spinnerInstallments.setVisibility(View.GONE);
        // Both flags go back to the text-box path until a new terms or installment response says
        // otherwise.
        isInstlDropdown = false;
        isTermDropdown = false;
        spinnerTerms.setAdapter(adapterArray);
        information_holder.setVisibility(View.GONE);
        textView_balance.setText("");
        editText_installment.setText("");
        editText_installment.setVisibility(View.GONE);
        editText_terms_time.setText("");
        editText_terms_time.setVisibility(View.GONE);
        editText_principal.setText("");
        editText_principal.setVisibility(View.GONE);
        textView_term_tooltip.setText("");
        textView_term_tooltip.setVisibility(View.GONE);
        textView_principal_tooltip.setText("");
        textView_principal_tooltip.setVisibility(View.GONE);
        termsText.setVisibility(View.GONE);
        spinnerTerms.setVisibility(View.GONE);
        fetchInstallmentButton.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        textView_installment_holder.setVisibility(View.GONE);
    }

    /**
     * Resends the pending open request with the entered OTP, using the view models filled in
     * onOpenAccount. flag "1" means a time account; any other value means a scheme account.
     */
    @Override
    public void didType2Fa(Auth2FAProviderType providerType, SecurityCredential cred) {
        if(Objects.equals(flag, "1")){
            openingManager.OpenTimeAccount(timeAccOpeningListener, timeViewModel, mTimeDetails, nomineeDetails, cred.getOtp());
        }
        else{
            openingManager.OpenSchemeAccount(schemeAccOpeningListener, schemeViewModel, mSchemeDetails, nomineeDetails, cred.getOtp());
        }
    }

    /**
     * Cancelling 2FA abandons the request: the progress dialog is closed and the form is reset as
     * after a successful open.
     */
    @Override
    public void didClickCancel(Auth2FAProviderType providerType) {
        dialog.dismiss();
        clearSource();
    }
}
