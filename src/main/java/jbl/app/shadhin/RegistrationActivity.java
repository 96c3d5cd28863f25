/*
 * Collects a new user's account, identity and contact details, asks for a one-time code by phone
 * or email, and registers the user once verification is reported. Submitting builds and validates
 * a RegisterInfoJBL in didFindIMEI and starts verification through UserAccountManager, with this
 * activity as listener for every manager callback. Entered codes come back through didType2Fa or
 * the OTP popup, which resend the stored RegVerifyModel, and didVerify then chooses individual or
 * proprietor registration. The regInfo, model, radioButton and selectedOTPOption fields are shared
 * across these callbacks, so didFindIMEI must run first.
 */
package jbl.app.shadhin;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.security.models.RegVerifyModel;
import com.norsavio.touchlibrary.security.models.RegisterInfoJBL;
import com.norsavio.touchlibrary.settings.models.Auth2FAProviderType;
import com.norsavio.touchlibrary.settings.models.SecurityCredential;
import com.norsavio.touchlibrary.utils.DateEditMask;
import com.norsavio.touchlibrary.utils.MobileNumberUtils;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;
import com.norsavio.touchlibrary.utils.ui.DatePickerFragment;

public class RegistrationActivity extends AutoLogoutHandler
        implements
        UserAccountManager.OnUserRegisterListener,
        UserAccountManager.OnUserProprietorRegisterListener,
        UserAccountManager.OnUserRegisterVerificationListener,
        UserAccountManager.OnFindIMEIListener,
        UserAccountManager.OnOkClickListener,
        UserAccountManager.AuthenticationDialogFragmentListener {

    Toolbar jbl_toolbar;
    ActionBar mActionBar;
    private RadioGroup accountTypeRadioGroup;
    private RadioButton individualRadioButton;
    private RadioButton proprietorshipRadioButton;
    private EditText accountNoEditText, userIdEditText,
            accountTitleEditText,
            mobileNumberEditText, emailEditText,
            nidNumberEditText,  imeiRegEditText1   ;
    /**
     * Last code typed into the OTP popup, held so the popup's submit listener can write it into
     * the model.
     */
    String otp;
    /**
     * Built fresh on each submit in didFindIMEI and reused by didVerify, so registration sends
     * exactly the values that passed validation.
     */
    RegisterInfoJBL regInfo;
    /**
     * Verification request created in didFindIMEI; didType2Fa and the popup reuse this same object
     * and only fill in the code, so the account number and phone or email stay those of the first
     * request.
     */
    RegVerifyModel model;
    /**
     * Account-type button that was checked at submit; didVerify reads its label to pick the
     * registration call, and it stays null until a submit has happened.
     */
    private RadioButton radioButton;
    private Button submitButton;
    private UserAccountManager userAccountManager;
    ProgressDialog progressDialog;
    /**
     * Label text of the checked OTP button, null until the user picks one; it is compared with
     * "Phone" and "Email", so those strings must match the button labels.
     */
    String selectedOTPOption;
    RadioGroup registerOTPGroup;
    private LinearLayout dateOfBirthLayout;
    private EditText dobEditText;
    private DateEditMask dobDateMask;
    private ImageButton dobImageButton;
    /**
     * didFindIMEI sets 1 for both account types, so the value sent is 1 either way.
     */
    private int accountAddressTypeId = 1;

    String userId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        jbl_toolbar = findViewById(R.id.jbl_toolbar);
        // This first lookup is overwritten; only the lookup after setSupportActionBar returns the
        // toolbar-backed bar configured below.
        mActionBar = getSupportActionBar();
        setSupportActionBar(jbl_toolbar);
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_left_btn_green));
        accountTypeRadioGroup = findViewById(R.id.accountTypeRadioGroup);
        individualRadioButton = findViewById(R.id.individualRadioButton);
        proprietorshipRadioButton = findViewById(R.id.proprietorshipRadioButton);
        accountNoEditText = findViewById(R.id.accountNoEditText);
        userIdEditText = findViewById(R.id.userIdEditText);
        imeiRegEditText1 = findViewById(R.id.imeiRegEditText);

        accountTitleEditText = findViewById(R.id.accountTitleEditText);
        mobileNumberEditText = findViewById(R.id.mobileNumberEditText);
        emailEditText = findViewById(R.id.emailEditText);
        submitButton = findViewById(R.id.submitButton);

        nidNumberEditText = findViewById(R.id.nidNumberEditText);
        dobEditText = findViewById(R.id.dobEditText);
        // The mask wraps the date field; it later supplies the entered date through getDate and
        // also receives date-picker results as a listener.
        dobDateMask = new DateEditMask(dobEditText);
        dateOfBirthLayout = findViewById(R.id.dateOfBirthLayout);

        dobImageButton = findViewById(R.id.dobImageButton);
        registerOTPGroup = findViewById(R.id.registerOTPGroup);

        individualRadioButton.setOnCheckedChangeListener(new Radio_check());
        proprietorshipRadioButton.setOnCheckedChangeListener(new Radio_check());


        // Rejects any input containing whitespace in the user id field
        InputFilter filter = new InputFilter() {
            // Returning "" drops the whole inserted chunk when any character in it is whitespace,
            // so pasting "ab c" inserts nothing, while null keeps the input as typed. The array
            // passed to setFilters replaces any filters the field had.
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (Character.isWhitespace(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        userIdEditText.setFilters(new InputFilter[]{filter});

        submitButton.setOnClickListener(submitButtonClick);
        accountNoEditText.setOnFocusChangeListener(accountNoEditTextFocusChangeListener);
        dobImageButton.setOnClickListener(startDateClickListener);

        // Results of every request made through this manager arrive in the listener methods
        // implemented below.
        userAccountManager = new UserAccountManager(this);
        progressDialog = new ProgressDialog(this);

        // Stores the label of the chosen option rather than its id; a failed lookup leaves the
        // earlier choice in place.
        registerOTPGroup.setOnCheckedChangeListener((group, checkedId) -> {

            RadioButton radioButton = findViewById(checkedId);

            if (radioButton != null) {
                selectedOTPOption = radioButton.getText().toString();
            }
        });


    }

    private final View.OnFocusChangeListener accountNoEditTextFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // Runs only when focus leaves the field, so typing is not disturbed; submit pads again
            // for the case where focus never left.
            if (!hasFocus) {

                String accountNo = accountNoEditText.getText().toString();
                accountNo = BankAccount.padZero(accountNo);
                accountNoEditText.setText(accountNo);
            }

        }
    };


    class Radio_check implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (!individualRadioButton.isChecked())
            {
                proprietorshipRadioButton.isChecked();
            }
        }

    }



    private final View.OnClickListener startDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The mask is set as the picker's listener so a chosen date lands in the masked field.
            DatePickerFragment newFragment = new DatePickerFragment();
            newFragment.show(getSupportFragmentManager(), "datePicker");
            newFragment.setListener(dobDateMask);
        }
    };

    private final View.OnClickListener submitButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog stays up until an error, a failed validation, a missing OTP choice or a
            // completed registration dismisses it.
            progressDialog.setTitle(getString(R.string.please_wait));
            progressDialog.show();

            // Submission goes straight into didFindIMEI with a fixed identifier string rather than
            // waiting for a device lookup.
            didFindIMEI("000000000000000");
        }
    };



    /**
     * Shows an OTP entry dialog that a touch outside cannot dismiss; on submit the typed code is
     * written into model_otp and the shared model is sent for verification over phone or email.
     */
    public void popupVerification(String message,RegVerifyModel model_otp) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText edittext = new EditText(this);
        edittext.setHint(getString(R.string.type_otp_here));
        edittext.setGravity(Gravity.CENTER_HORIZONTAL);
        edittext.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setMessage(message);
        builder.setTitle(getString(R.string.otp));
        builder.setView(edittext);



        builder.setPositiveButton(getString(R.string.submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


                // selectedOTPOption must be non-null here; any value other than "Phone" takes the
                // email path.
                if (selectedOTPOption.equals("Phone")){
                    otp = edittext.getText().toString();
                    model_otp.setVerificationCode(otp);
                    userAccountManager.registerVerificationMOB(RegistrationActivity.this, model);
                    dialogInterface.dismiss();
                    progressDialog.setTitle(getString(R.string.please_wait));
                    progressDialog.show();

                }else {
                    otp = edittext.getText().toString();
                    model_otp.setVerificationCode(otp);

                    userAccountManager.registerVerificationViaEmail(RegistrationActivity.this, model);
                    dialogInterface.dismiss();
                    progressDialog.setTitle(getString(R.string.please_wait));
                    progressDialog.show();
                }

            }
        });
        // Cancel only closes the dialog and sends nothing.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void didError(String errorMessage) {
        // The progress dialog is closed before the message appears, leaving the form open for
        // another submit.
        progressDialog.dismiss();
        AlertMessage.show(this,errorMessage,false);
    }

    @Override
    public void didFindIMEI(String imei) {

        // Requires one account type to be checked: with none, the id is -1, the lookup finds no
        // view and radioButton is null.
        int selectedId = accountTypeRadioGroup.getCheckedRadioButtonId();

        radioButton = accountTypeRadioGroup.findViewById(selectedId);

        String passText=radioButton.getText().toString();

        if(passText.equals("Proprietorship")){
            accountAddressTypeId=1;
        }
        else
        {
            accountAddressTypeId=1;

        }


        // A new object on every submit, so values from an earlier attempt never carry into a
        // retry.
        regInfo = new RegisterInfoJBL();

        regInfo.setAccountAddressTypeId(accountAddressTypeId);
        regInfo.setBranchName("0");
        regInfo.setBranchId("0");

        userId =   userIdEditText.getText().toString();
        userId = userId.replace(" ","");

        regInfo.setUserID(userId);
        // Padded here as well because focus-loss padding only runs if the user actually left the
        // field.
        regInfo.setAccountNumber (BankAccount.padZero(accountNoEditText.getText().toString()));
        regInfo.setAccountTitle (accountTitleEditText.getText().toString());
        regInfo.setNid(nidNumberEditText.getText().toString());
        regInfo.setDob(dobDateMask.getDate());
        String mobileNumberLocal = mobileNumberEditText.getText().toString();
        // The normalized number is both stored in regInfo and later copied into the phone
        // verification request.
        mobileNumberLocal = MobileNumberUtils.filterMobileNumber(mobileNumberLocal);
        regInfo.setMobileNumber(mobileNumberLocal);
        regInfo.setEmail(emailEditText.getText().toString());
        regInfo.setImei(imei);

        // On a false result only the progress dialog is closed and no request is sent.
        if (regInfo.validate(this,this)) {



            // The OTP choice is checked only after the fields validate, so a missing choice is
            // reported once everything else is valid.
            if (selectedOTPOption == null) {
                AlertMessage.show(this,"Select Otp Option",false);
                progressDialog.dismiss();

            }else {

                // Example: with "Phone" chosen, the request carries the normalized mobile number,
                // the padded account number, an empty code and branch "0"; with "Email" it carries
                // the email address instead of the number.
                if (selectedOTPOption.equals("Phone")) {
                    model = new RegVerifyModel();
                    model.setVerificationCode("");
                    model.setMobileNumber(regInfo.getMobileNumber());
                    model.setBranchID("0");
                    model.setAccountNumber(regInfo.getAccountNumber());
                    userAccountManager.registerVerificationMOB(this, model);
                }
                else if(selectedOTPOption.equals("Email")){
                    model = new RegVerifyModel();
                    model.setVerificationCode("");
                    model.setEmailAddress(regInfo.getEmail());
                    model.setBranchID("0");
                    model.setAccountNumber(regInfo.getAccountNumber());
                    userAccountManager.registerVerificationViaEmail(   this, model);
                }
                else {

                    // Reached only when the chosen label is neither "Phone" nor "Email".
                    AlertMessage.show(this,"Try Again",false);
                    progressDialog.dismiss();

                }
            }
        } else
            progressDialog.dismiss();
    }

    @Override
    public void didVerify(String message) {

        // Reads the button saved at submit, so changing the selection afterwards does not change
        // which registration runs.
        if (radioButton.getText().equals("Proprietorship")){
            userAccountManager.registerProprietorJBL(this,regInfo);
        }else
        {
            userAccountManager.registerJBL(this,regInfo);
        }
    }


    @Override
    public void askFor2fa(String message, boolean forPendingOTP) {
        try {
            // An empty anonymous subclass serves as the credential passed to the prompt, with this
            // activity as its listener, so the outcome arrives in didType2Fa or didClickCancel.
            SecurityCredential credential = new SecurityCredential() {
            };
            this.userAccountManager.promptToAuthenticateUserBy2FA(RegistrationActivity.this, this, credential, message, forPendingOTP);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void didRegister(String message) {
        // Both success callbacks close the progress dialog and show an OK dialog whose button ends
        // the screen through didClickOk.
        progressDialog.dismiss();
        String title = getString(R.string.successfull);
        this.userAccountManager.showOkDialog(this, this, title, message);
    }

    @Override
    public void didClickOk() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar's up arrow, closes the screen.
        this.finish();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void didRegisterProprietor(String message) {
        progressDialog.dismiss();
        String title = getString(R.string.successfull);
        this.userAccountManager.showOkDialog(this, this, title, message);
    }

    @Override
    public void didType2Fa(Auth2FAProviderType type, SecurityCredential credential) {
        // Resends the stored model with the entered code over the channel chosen at submit; model
        // and selectedOTPOption must already have been set by didFindIMEI.
        if (selectedOTPOption.equals("Phone")){

            model.setVerificationCode(credential.getOtp());
            userAccountManager.registerVerificationMOB(this,model);
            progressDialog.setTitle(getString(R.string.please_wait));
            progressDialog.show();
        }else {

            model.setVerificationCode(credential.getOtp());
            userAccountManager.registerVerificationViaEmail(this, model);
            progressDialog.setTitle(getString(R.string.please_wait));
            progressDialog.show();
        }

    }

    /**
     * Cancelling the prompt sends nothing further.
     */
    @Override
    public void didClickCancel(Auth2FAProviderType type) {

    }
}
