/*
 * Collects branch, account number, customer id, birth date, mobile number and email to request a
 * password reset, and runs an optional one-time-code round trip. onCreate builds the account
 * manager and asks it for the device id. The submit button validates the form and sends a
 * ForgetPasswordModel with an empty code. The manager answers through the OnResetPasswordListener
 * callbacks: didResetPassword shows a final dialog that closes the activity, while askFor2fa opens
 * a code prompt whose didType2Fa rebuilds the same request from the current fields, now carrying
 * the typed code.
 */
package com.norsavio.touchlibrary.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.listeners.OnErrorListener;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.security.models.ForgetPasswordModel;
import com.norsavio.touchlibrary.settings.models.Auth2FAProviderType;
import com.norsavio.touchlibrary.settings.models.SecurityCredential;
import com.norsavio.touchlibrary.transfer.SearchBranchActivity;
import com.norsavio.touchlibrary.transfer.TransferBundleKeys;
import com.norsavio.touchlibrary.transfer.models.BankBranch;
import com.norsavio.touchlibrary.utils.DateEditMask;
import com.norsavio.touchlibrary.utils.ui.AlertDialogUtils;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;
import com.norsavio.touchlibrary.utils.ui.DatePickerFragment;

import java.util.Objects;

public class ResetPasswordFragment extends Fragment implements OnErrorListener, UserAccountManager.OnResetPasswordListener,
        UserAccountManager.AuthenticationDialogFragmentListener{

    private View mView;
    private EditText accountNoEditText;
    private TextView branchCodeTextView;
    private EditText mobileNumberEditText;
    private EditText dobEditText,emailEditText,customerIdEditText;
    private DateEditMask dobDateMask;
    private View dobImageButton;
    private BankBranch mSelectedBranch;
    private UserAccountManager userAccountManager;
    private EditText selectBranchEditText;
    private View submitButton, selectBranchButton;
    private String mIMEI;
    /**
     * Opens the branch search screen; request code 1006 is the value onActivityResult matches to
     * pick up the chosen branch.
     */
    private final View.OnClickListener selectBranchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent i = new Intent(getActivity(), SearchBranchActivity.class);
            startActivityForResult(i, 1006);
        }
    };
    /**
     * When the account field loses focus, its text is replaced by BankAccount.padZero of itself,
     * so the user sees the same normalized number that the request sends.
     */
    private final View.OnFocusChangeListener accountNoEditTextFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                String text = BankAccount.padZero(accountNoEditText.getText().toString());
                accountNoEditText.setText(text);
            }
        }
    };
    /**
     * Shows a date picker with dobDateMask registered as its listener, so the picked date reaches
     * the mask that wraps the birth date field.
     */
    private final View.OnClickListener startDateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            DatePickerFragment newFragment = new DatePickerFragment();
            newFragment.show(getChildFragmentManager(), "datePicker");
            newFragment.setListener(dobDateMask);
        }

    };
    /**
     * Until didFindIMEI runs, mIMEI stays null and that null is what goes into the reset model.
     */
    UserAccountManager.OnFindIMEIListener imeiListerner = new UserAccountManager.OnFindIMEIListener() {
        @Override
        public void didFindIMEI(String imei) {
            mIMEI = imei;
        }

        @Override
        public void didError(String message) {
            AlertMessage.show(getActivity(), message, false);
        }
    };

    public ResetPasswordFragment() {

    }

    /**
     * Starts the first request with an empty code; any exception is printed and swallowed, so the
     * form stays open.
     */
    private final View.OnClickListener submitButtonClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                requestToRestPassword("");
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Shared by the first submit and the code retry: it rereads every field, so edits made while
     * the prompt was open are sent too. Checks stop at the first failure in the order branch,
     * account number, customer id, birth date, then email. Email is required except when the bank
     * short name equals the literal compared.
     */
    private void requestToRestPassword(String otp){
        // The branch is read from the field's tag, which only setSelectedBranch assigns.
        mSelectedBranch = (BankBranch)selectBranchEditText.getTag();
        String dob = dobEditText.getText().toString();
        if (mSelectedBranch == null) {
            didError(getString(R.string.select_bank_branch));
            return;
        }
        if (accountNoEditText.getText().toString().isEmpty()) {
            didError(getString(R.string.account_no_required));
            return;
        } else if (customerIdEditText.getText().toString().isEmpty()) {
            didError(getString(R.string.add_customer_id));
            return;
        } else if (dob.isEmpty() ) {
            didError(getString(R.string.select_Birth_Date));
            return;
        } else if (!Objects.equals(AppBaseController.get().bankShortNmae(), "RAKUB") && emailEditText.getText().toString().isEmpty()) {
            didError(getString(R.string.email_required));
            return;
        }
        ForgetPasswordModel model = new ForgetPasswordModel();
        model.setBranch(mSelectedBranch);
        // Padded again because focus may not have left the account field before submit.
        model.setAccountNumber(BankAccount.padZero(accountNoEditText.getText().toString()));
        // The date sent comes from the mask, not from the raw text checked for emptiness above.
        model.setDob(dobDateMask.getDate());
        model.setMobileNumber(mobileNumberEditText.getText().toString());
        model.setEmail(emailEditText.getText().toString());
        model.setCustomerId(customerIdEditText.getText().toString());
        model.setImei(mIMEI);
        model.setOtp(otp);
        userAccountManager.forgetPassword(this, model);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userAccountManager = new UserAccountManager(getContext());
        // The device id answers through imeiListerner and is sent with each reset request.
        userAccountManager.findIMEI(this, imeiListerner);
    }

    /**
     * Passes each permission result on to the account manager together with this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        userAccountManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_reset_password, container, false);

        findViews();

        return mView;
    }

    private void findViews() {
        selectBranchEditText = (EditText) mView.findViewById(R.id.selectBranchEditText);
        customerIdEditText = (EditText) mView.findViewById(R.id.customerIdEditText);
        selectBranchEditText.setOnClickListener(selectBranchClickListener);

        selectBranchButton = mView.findViewById(R.id.selectBranchButton);
        selectBranchButton.setOnClickListener(selectBranchClickListener);

        branchCodeTextView = (TextView) mView.findViewById(R.id.branchCodeTextView);

        accountNoEditText = (EditText) mView.findViewById(R.id.accountNoEditText);
        accountNoEditText.setOnFocusChangeListener(accountNoEditTextFocusChangeListener);

        mobileNumberEditText = (EditText) mView.findViewById(R.id.mobileNumberEditText);
        emailEditText = (EditText) mView.findViewById(R.id.emailEditText);

        submitButton = mView.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(submitButtonClick);

        dobEditText = (EditText) mView.findViewById(R.id.dobEditText);

        // For one configured bank name the birth date field cannot be typed into; the picker
        // button is still wired below.
        if (Objects.equals(getContext().getString(R.string.verifid_bank_name), "FSIBL")){
            dobEditText.setEnabled(false);
        }
        // The mask is created after the enable check, and requestToRestPassword reads the date
        // from it.
        dobDateMask = new DateEditMask(dobEditText);

        dobImageButton = mView.findViewById(R.id.dobImageButton);
        dobImageButton.setOnClickListener(startDateClickListener);
    }


    @Override
    public void didError(String message) {
        AlertMessage.show(getActivity(), message, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; their data is then expected to carry extras holding
        // the branch under TransferBundleKeys.BranchName.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (requestCode == 1006) {
                setSelectedBranch((BankBranch) bundle
                        .getSerializable(TransferBundleKeys.BranchName
                                .name()));
            }
        }
    }

    /**
     * Updates the branch code label and the visible text, and stores the branch as the field's
     * tag, which is what the submit path reads; a null branch would throw at branchId.
     */
    public void setSelectedBranch(BankBranch bankBranch) {
        this.mSelectedBranch = bankBranch;
        branchCodeTextView.setText(bankBranch.branchId);
        selectBranchEditText.setText(bankBranch.toString());
        selectBranchEditText.setTag(bankBranch);
    }

    @Override
    public void didResetPassword(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.password_reset))
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishing the host activity ends the reset flow; the dialog is not
                        // cancelable, so this button is the only way out.
                        getActivity().finish();
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(AlertDialogUtils.newInstance(getContext()).showListener);
        dialog.show();
    }

    @Override
    public void askFor2fa(String message, boolean displayOTP) {
       try {
           // A new empty credential for each prompt; the code dialog fills in the code and returns
           // it through didType2Fa.
           SecurityCredential mCredential = new SecurityCredential() {
           };
           // The cast needs the host to be an AppCompatActivity; otherwise the exception is
           // printed and no prompt appears.
           userAccountManager.promptToAuthenticateUserBy2FA((AppCompatActivity) getActivity(), this, mCredential, message, displayOTP);
       } catch (Exception e){
           e.printStackTrace();
       }
    }

    @Override
    public void didType2Fa(Auth2FAProviderType type, SecurityCredential mCredential) {
        // Sends the whole request again, this time carrying the typed code.
        requestToRestPassword(mCredential.getOtp());
    }

    /**
     * Cancelling the prompt leaves the form as it was and sends nothing.
     */
    @Override
    public void didClickCancel(Auth2FAProviderType type) {

    }
}
