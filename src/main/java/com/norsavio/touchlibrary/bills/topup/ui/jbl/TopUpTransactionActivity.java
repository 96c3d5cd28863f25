/*
 * Runs a mobile top-up screen: the user picks a funding account, enters or picks a number, a bill
 * type and a whole-number amount, then confirms before payment is sent. onCreate wires the views,
 * asks AccountManager for payee accounts (delivered to didFetchBankAccounts) and reads the
 * operator passed in the launching Intent. The submit listener validates the form, builds the
 * header and body params into fields and shows a confirmation dialog; didConfirm sends those
 * stored params through UtilityBillManager. Callbacks such as didSubmit and askFor2fa handle the
 * outcome; a typed OTP goes through transfer, which rebuilds the params with the OTP and asks for
 * confirmation again.
 */
package com.norsavio.touchlibrary.bills.topup.ui.jbl;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.business.AccountManager;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.bills.business.UtilityBillManager;
import com.norsavio.touchlibrary.bills.models.Contact;
import com.norsavio.touchlibrary.bills.models.MobileNumber;
import com.norsavio.touchlibrary.bills.models.MobileOperator;
import com.norsavio.touchlibrary.bills.models.UtilityServiceBillActionType;
import com.norsavio.touchlibrary.bills.models.UtilityServiceProviderType;
import com.norsavio.touchlibrary.bills.models.params.CommonHeaderParams;
import com.norsavio.touchlibrary.bills.models.params.topup.TopupPaymentBodyParamsUtility;
import com.norsavio.touchlibrary.bills.topup.ui.ConfirmUtilityAmountDialogFragment;
import com.norsavio.touchlibrary.bills.topup.ui.ContactsListActivity;
import com.norsavio.touchlibrary.bills.topup.ui.MobileRechargeManager;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.commons.adapters.NothingSelectedSpinnerAdapter;
import com.norsavio.touchlibrary.constants.AccountTypeKeys;
import com.norsavio.touchlibrary.listeners.OnSubmissionListener;
import com.norsavio.touchlibrary.request.adapters.AccountListSpinnerAdapter;
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.settings.models.Auth2FAProviderType;
import com.norsavio.touchlibrary.settings.models.SecurityCredential;
import com.norsavio.touchlibrary.settings.models.UserSettings;
import com.norsavio.touchlibrary.utils.Validator;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that is its own listener for the account fetch, the payment submission, the 2FA dialog
 * and the confirmation dialog, so every step of the flow calls back into methods of this class.
 */
public class TopUpTransactionActivity extends AutoLogoutHandler implements AccountManager.OnAccountListListener,
        OnSubmissionListener, UserAccountManager.AuthenticationDialogFragmentListener, ConfirmUtilityAmountDialogFragment.ConfirmBillFragmentListener {

    /**
     * Bill type value sent when the third radio button is chosen; that button is only visible for
     * one operator.
     */
    private static final String SKITTO = "skitto";
    private Spinner accountListSpinner;
    private EditText mobileNumberEditText;
    private ImageView contactButton;
    private EditText amountEditText;
    private TextInputLayout tpinEditTextInputLayer;
    private EditText tpinEditText;
    Button submitButton;
    private RadioGroup paidRadioGroup;
    private RadioButton prepaidRadioButton;
    private RadioButton postpaidRadioButton, skittoRadioButton;

    private static final String PREPAID = "Prepaid";
    MobileOperator mobileOperator;
    private static final String POSTPAID = "Postpaid";
    /**
     * Shared between the submit path and transfer, then read by didConfirm when the payment is
     * sent.
     */
    private BankAccount mSelectedBankAccount;
    private CommonHeaderParams topHeaderParams;
    private TopupPaymentBodyParamsUtility topupPaymentBodyParams;
    private TextView textView_operatorName;
    private UserSettings userSettings;
    private UtilityBillManager utilityBillManager;
    /**
     * Set only when a number comes from the contact picker; didSubmit saves it and resets it to
     * null, so a typed number is never saved as a contact.
     */
    private Contact mSelectedContact;
    private CheckBox payorder_term_checkbox;
    private TextView terms_ConditionsTxtView;

    /**
     * Order matters here: submitButton must be found before initViews attaches its click listener,
     * and initViews must run before the operator name and the third radio button are touched.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup_transaction_jbl);


        payorder_term_checkbox = findViewById(R.id.payorder_term_checkbox);
        submitButton = findViewById(R.id.submitButton);

        Toolbar toolbar = findViewById(R.id.custom_action_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Enable the up button
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(Html.fromHtml("<font color='#0c8854'>" + getString(R.string.top_up) + "</font>"));
            actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_left_btn_green));
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        }

        // The submit button is shown only while the terms checkbox is ticked; clearUI unticks it,
        // which fires this listener and hides the button again.
        payorder_term_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true) {
                    submitButton.setVisibility(View.VISIBLE);
                } else {
                    submitButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Both managers are built from the same user settings held by AppBaseController.
        utilityBillManager = new UtilityBillManager(this, AppBaseController.get().getUserSettings());
        userSettings = AppBaseController.get().getUserSettings();

        initViews();
        AccountManager accountManager = new AccountManager(this, AppBaseController.get().getUserSettings());
        // Asynchronous account lookup for this customer's payee accounts; the list arrives in
        // didFetchBankAccounts.
        accountManager.fetchBankAccounts(this, AppBaseController.get().getUserSettings().customerId, AccountTypeKeys.Payee);

        Intent intent1 = getIntent();
        // The launching Intent must carry a MobileOperator under "operator", since it is used
        // below without a null check.
        MobileOperator operator = (MobileOperator) intent1.getSerializableExtra("operator");
        int position = intent1.getIntExtra("position", -1);
        mobileOperator = operator;
        Log.e("Operator", String.valueOf(operator));
        Log.e("position", String.valueOf(position));
        textView_operatorName.setText(String.valueOf(operator));

        // Operators are compared by id; only the matching operator shows the third bill-type
        // button, INVISIBLE keeping its space in the layout.
        if (mobileOperator.getOperatorId() == MobileOperator.Grameenphone.getOperatorId()) {
            skittoRadioButton.setVisibility(View.VISIBLE);
        } else {
            skittoRadioButton.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Looks up the form views and attaches the contact, terms and submit listeners.
     */
    private void initViews() {
        accountListSpinner = findViewById(R.id.accountListSpinner);
        mobileNumberEditText = findViewById(R.id.mobileNumberEditText);
        contactButton = findViewById(R.id.contactsButton);
        contactButton.setOnClickListener(contactButtonClickListener);
        contactButton.setImageResource(R.drawable.ic_contacts);
        textView_operatorName = findViewById(R.id.textView_operatorName);
        amountEditText = findViewById(R.id.amountEditText);
        terms_ConditionsTxtView = findViewById(R.id.terms_ConditionsTxtView);
        terms_ConditionsTxtView.setOnClickListener(termsConditionsListener);
        tpinEditTextInputLayer = findViewById(R.id.tpinEditTextInputLayer);
        tpinEditText = findViewById(R.id.tpinEditText);
        submitButton.setOnClickListener(submitButtonClickListener);
        paidRadioGroup = findViewById(R.id.paidRadioGroup);
        prepaidRadioButton = findViewById(R.id.prepaidRadioButton);
        postpaidRadioButton = findViewById(R.id.postpaidRadioButton);
        skittoRadioButton = findViewById(R.id.skittoRadioButton);
        // The TPIN field is GONE when TPIN is disabled, and the submit checks ask for a TPIN only
        // when it is enabled, so the two stay in step.
        if (AppBaseController.get().isEnabledTpin()) {
            tpinEditTextInputLayer.setVisibility(View.VISIBLE);
        } else
            tpinEditTextInputLayer.setVisibility(View.GONE);
        tpinEditText = findViewById(R.id.tpinEditText);


    }


    /**
     * Resets the form after a successful payment; the selected account and the operator stay as
     * they were.
     */
    private void clearUI() {
        amountEditText.setText("");
        mobileNumberEditText.setText("");
        tpinEditText.setText("");
        paidRadioGroup.clearCheck();
        if (payorder_term_checkbox.isChecked()) {
            payorder_term_checkbox.setChecked(false);
        }

    }


    private void gotoContactListActivity() {
        Intent intent = new Intent(this, ContactsListActivity.class);
        // 10007 is the request code matched in onActivityResult.
        startActivityForResult(intent, 10007);
    }

    @Override
    public void didError(String errorMessage) {
        // Shows the message through AlertMessage with false as its last argument, where didSubmit
        // passes true.
        AlertMessage.show(this, errorMessage, false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void didFetchBankAccounts(List<? extends BankAccount> backAccounts, AccountTypeKeys accountTypeKey) {
        try {
            if (AppBaseController.get().isTopupFiltered()) {
                List<BankAccount> foundList = new ArrayList<>();
                List<String> filterProductCodeList = new ArrayList<>();
                for (int i = 605; i < 783; i++) {
                    filterProductCodeList.add(String.valueOf(i));
                }
                int bankAccountsSize = backAccounts.size();
                for (int i = 0; i < bankAccountsSize; i++) {
                    for (int j = 0; j < filterProductCodeList.size(); j++) {
                        if (backAccounts.get(i).getProductCode().equals(filterProductCodeList.get(j))) {
                            foundList.add(backAccounts.get(i));
                            break;
                        }
                    }
                }
                // Removes the matched accounts from the list that was passed in, not from a copy.
                backAccounts.removeAll(foundList);
            }

            AccountListSpinnerAdapter accountListSpinnerAdapter = new AccountListSpinnerAdapter(this, (List) backAccounts);
            NothingSelectedSpinnerAdapter nothingSelectedSpinnerAdapter = new NothingSelectedSpinnerAdapter(this, accountListSpinnerAdapter, this.getString(R.string.please_select));
            accountListSpinner.setAdapter(nothingSelectedSpinnerAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Checks run in a fixed order and the first failure shows its message and stops: number, bill
     * type, amount, account, TPIN. Only once all pass are the params built and the confirmation
     * dialog shown; nothing is sent here.
     */
    private final View.OnClickListener submitButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                MobileNumber mobileNumber = new MobileNumber();
                mobileNumber.BillAcNo = mobileNumberEditText.getText().toString();

                if (mobileNumber.BillAcNo.trim().equals("")) {
                    didError(getString(R.string.type_or_select_mobile_number));
                    return;
                } else {

                    // Spaces and hyphens go first, then the last 11 characters are kept: "+880
                    // 1712-345678" becomes "+8801712345678" (14 chars), and substring(3) gives
                    // "01712345678". With fewer than 11 characters substring throws, the catch
                    // ignores it and the whole string goes to the validator.
                    mobileNumber.BillAcNo = mobileNumber.BillAcNo.replace(" ", "");
                    mobileNumber.BillAcNo = mobileNumber.BillAcNo.replace("-", "");
                    try {
                        mobileNumber.BillAcNo = mobileNumber.BillAcNo.substring(mobileNumber.BillAcNo.length() - 11);//strip country code, last 11 digits are accepted here
                    } catch (Exception e) {
                    }
                }

                if (!Validator.isValidMobileNumberBD(TopUpTransactionActivity.this, TopUpTransactionActivity.this, mobileNumber.BillAcNo)) {
                    didError(getString(R.string.invalid_mobile_number));
                    return;
                }

                if (prepaidRadioButton.isChecked()) {
                    mobileNumber.BillType = PREPAID;
                } else if (postpaidRadioButton.isChecked()) {
                    mobileNumber.BillType = POSTPAID;
                } else if (skittoRadioButton.isChecked()) {
                    mobileNumber.BillType = SKITTO;
                } else {
                    didError(getString(R.string.prepaid_or_postpaid));
                    return;
                }

                // An empty or non-numeric amount makes parseDouble throw NumberFormatException,
                // caught at the end with the type-amount message.
                Double amount = Double.parseDouble(amountEditText.getText().toString());
                // Rejects fractions: 100.5 rounds to 101 and 100.5 - 101 = -0.5, so it fails;
                // 100.0 gives 0 and passes.
                if (amount - (int) Math.round(amount) != 0) {
                    didError(getString(R.string.type_amount_without_fraction));
                    return;
                }

                // Position 0 is the prompt row added by NothingSelectedSpinnerAdapter and -1 means
                // nothing is selected, so both count as no account.
                if (accountListSpinner.getSelectedItemPosition() <= 0) {
                    didError(getString(R.string.select_bank_account));
                    return;
                }

                if (tpinEditText.length() == 0 && AppBaseController.get().isEnabledTpin()) {
                    didError(getString(R.string.tpin_required));
                    return;
                }

                mSelectedBankAccount = (BankAccount) accountListSpinner.getSelectedItem();

                // First pass: the OTP slot is null; transfer fills it after 2FA.
                topHeaderParams = new CommonHeaderParams(
                        userSettings, UtilityServiceBillActionType.Payment.toString(),
                        UtilityServiceProviderType.SSLTOPUP.name(), tpinEditText.getText().toString(), null);

                topupPaymentBodyParams = new TopupPaymentBodyParamsUtility(mobileOperator, mobileNumber, mSelectedBankAccount, amount);
                promptForConfirmation(topupPaymentBodyParams);
            } catch (NumberFormatException e) {
                didError(getString(R.string.type_amount));
                return;
            }

        }
    };

    /**
     * Shows the terms from an HTML asset in a scrolling, non-cancelable dialog whose two buttons
     * only dismiss it; ticking the checkbox is a separate step.
     */
    private final View.OnClickListener termsConditionsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            TextView input = new TextView(TopUpTransactionActivity.this);
            input.setMovementMethod(LinkMovementMethod.getInstance());
            input.setTextColor(getColor(R.color.black));

            String html = null;
            try {
                // The whole asset is read into a buffer sized by available() and decoded as UTF-8;
                // on IOException html stays null and the dialog opens with no text.
                InputStream is = getAssets().open("terms_conditions_jbl.html");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                html = new String(buffer, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (html != null) {
                input.setText(Html.fromHtml(html));
            }
            final ScrollView sv = new ScrollView(TopUpTransactionActivity.this);
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixel values, not density-scaled.
            parms.setMargins(50, 50, 50, 50);
            input.setLayoutParams(parms);
            sv.addView(input);
            AlertDialog.Builder builder = new AlertDialog.Builder(TopUpTransactionActivity.this);
            builder.setTitle("Terms & Conditions");
            builder.setView(sv);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alert = builder.create();
            alert.setCancelable(false);
            alert.show();

        }
    };

    /**
     * Without READ_CONTACTS the permission is requested with code 1001 and the picker opens from
     * onRequestPermissionsResult once it is granted; a denial does nothing.
     */
    private final View.OnClickListener contactButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (ActivityCompat.checkSelfPermission(TopUpTransactionActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(TopUpTransactionActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 1001);
            } else {

                gotoContactListActivity();
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10007) {
            Bundle extras = data.getExtras();

            String mobileNumber = extras.getString(BundleKeys.MobileNumber.name());
            String contactName = extras.getString(BundleKeys.ContactName.name());
            mobileNumberEditText.setText(mobileNumber);
            mSelectedContact = new Contact();
            mSelectedContact.setDisplayName(contactName);
            mSelectedContact.addMobileNumber(mobileNumber);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            // An empty grantResults, as when the request is interrupted, counts as not granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotoContactListActivity();
            }
        }

    }


    @Override
    public void didSubmit(final String message, String transactionReference) {

        MobileRechargeManager mobileRechargeManager = new MobileRechargeManager(this);
        if (mSelectedContact != null) {
            mobileRechargeManager.saveContact(mSelectedContact);
            mSelectedContact = null;
        }

        AlertMessage.show(this, message, true);
        clearUI();
    }


    @Override
    public void askFor2fa(String message, boolean asksForOTP) {

        try {
            // Passes an empty anonymous SecurityCredential to the 2FA prompt, whose answer comes
            // back through didType2Fa.
            SecurityCredential securityCredential = new SecurityCredential() {};
            utilityBillManager.promptToAuthenticateUserBy2FA(this, this, securityCredential, message, asksForOTP);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancelling the 2FA dialog leaves the form and stored params as they are.
     */
    @Override
    public void didClickCancel(Auth2FAProviderType authTypeEnum) {

    }

    @Override
    public void didType2Fa(Auth2FAProviderType authTypeEnum, SecurityCredential securityCredential) {

        try {
            transfer(tpinEditText.getText().toString(), securityCredential.getOtp(), getAmount());
        } catch (NumberFormatException e) {
            didError(getString(R.string.type_amount));
        }
    }


    @Override
    public void didConfirm() {

        if (topHeaderParams != null && topupPaymentBodyParams != null) {
            utilityBillManager.paymentTopUpJBL(this, topHeaderParams.toJson(), topupPaymentBodyParams.toJson());
        }

    }


    /**
     * Dismissing the confirmation sends nothing; the user can submit again.
     */
    @Override
    public void cancelConfirm() {

    }

    /**
     * Repeats the submit checks against the current form fields, then stores a header that carries
     * the OTP and shows the confirmation again, so the OTP payment is still sent through
     * didConfirm.
     */
    private void transfer(String pin, String otp, double amount) {
        try {
            MobileNumber mobileNumber = new MobileNumber();
            mobileNumber.BillAcNo = mobileNumberEditText.getText().toString();

            if (mobileNumber.BillAcNo.trim().equals("")) {
                didError(getString(R.string.type_or_select_mobile_number));
                return;
            } else {

                mobileNumber.BillAcNo = mobileNumber.BillAcNo.replace(" ", "");
                mobileNumber.BillAcNo = mobileNumber.BillAcNo.replace("-", "");
                try {
                    mobileNumber.BillAcNo = mobileNumber.BillAcNo.substring(mobileNumber.BillAcNo.length() - 11);//strip country code, last 11 digits are accepted here
                } catch (Exception e) {
                }
            }

            if (!Validator.isValidMobileNumberBD(TopUpTransactionActivity.this, TopUpTransactionActivity.this, mobileNumber.BillAcNo)) {
                didError(getString(R.string.invalid_mobile_number));
                return;
            }

            if (prepaidRadioButton.isChecked()) {
                mobileNumber.BillType = PREPAID;
            } else if (postpaidRadioButton.isChecked()) {
                mobileNumber.BillType = POSTPAID;
            } else if (skittoRadioButton.isChecked()) {
                mobileNumber.BillType = SKITTO;
            } else {
                didError(getString(R.string.prepaid_or_postpaid));
                return;
            }

            Double parsedAmount = Double.parseDouble(amountEditText.getText().toString());
            if (parsedAmount - (int) Math.round(parsedAmount) != 0) {
                didError(getString(R.string.type_amount_without_fraction));
                return;
            }

            if (accountListSpinner.getSelectedItemPosition() <= 0) {
                didError(getString(R.string.select_bank_account));
                return;
            }

            if (tpinEditText.length() == 0 && AppBaseController.get().isEnabledTpin()) {
                didError(getString(R.string.tpin_required));
                return;
            }

            mSelectedBankAccount = (BankAccount) accountListSpinner.getSelectedItem();

            topHeaderParams = new CommonHeaderParams(
                    userSettings, UtilityServiceBillActionType.Payment.toString(),
                    UtilityServiceProviderType.SSLTOPUP.name(), tpinEditText.getText().toString(), otp);

            topupPaymentBodyParams = new TopupPaymentBodyParamsUtility(mobileOperator, mobileNumber, mSelectedBankAccount, parsedAmount);
            promptForConfirmation(topupPaymentBodyParams);

        } catch (NumberFormatException e) {
            didError(getString(R.string.type_amount));
            return;
        }
    }

    /**
     * An empty field gives 0; any other text is parsed and may throw NumberFormatException.
     */
    public double getAmount() {
        return amountEditText.getText().toString().isEmpty() ? 0 : Double.parseDouble(amountEditText.getText().toString());
    }

    /**
     * The dialog gets the body params and reports back through didConfirm or cancelConfirm on this
     * activity.
     */
    private void promptForConfirmation(TopupPaymentBodyParamsUtility topupPaymentBodyParams) {

        ConfirmUtilityAmountDialogFragment utilityAmountDialogFragment = ConfirmUtilityAmountDialogFragment.newInstance(topupPaymentBodyParams);
        utilityAmountDialogFragment.setConfirmFragmentListener(this);
        utilityAmountDialogFragment.show(getSupportFragmentManager(), "tag");
    }


}
