/*
 * Screen for recovering a user id from an account number and a mobile number. Both values are
 * normalised, checked for emptiness and sent through UserAccountManager.forgetUserId, with this
 * fragment as the listener. If the server asks for an OTP, askFor2fa opens the OTP dialog. The
 * code typed there comes back through didType2Fa, which resends the form together with that OTP.
 * Success shows a dialog that closes the host activity, and every error becomes an alert.
 */
package com.norsavio.touchlibrary.security;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.settings.models.Auth2FAProviderType;
import com.norsavio.touchlibrary.settings.models.SecurityCredential;
import com.norsavio.touchlibrary.utils.MobileNumberUtils;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

public class ResetUserIDFragment extends Fragment implements UserAccountManager.OnResetUserIdListener,
        UserAccountManager.AuthenticationDialogFragmentListener {

    private EditText accountNoEditText;
    private EditText mobileNumberEditText;
    private UserAccountManager userAccountManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_user_id, container, false);
        accountNoEditText = view.findViewById(R.id.accountNoEditText);
        mobileNumberEditText = view.findViewById(R.id.mobileNumberEditText);
        // When the field loses focus it is rewritten with the BankAccount.padZero form, so the
        // user sees the value that will be sent. An empty field is left untouched.
        accountNoEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && !accountNoEditText.getText().toString().isEmpty()) {
                accountNoEditText.setText(BankAccount.padZero(accountNoEditText.getText().toString()));
            }
        });
        // The first round always goes out with an empty OTP; only the resubmission from didType2Fa
        // carries one.
        view.findViewById(R.id.submitButton).setOnClickListener(v -> submit(""));
        userAccountManager = new UserAccountManager(getContext());
        return view;
    }

    private void submit(String otp) {
        // The account number is padded again here, because the user may press submit without ever
        // leaving the field, so the focus listener never runs.
        String account = BankAccount.padZero(accountNoEditText.getText().toString());
        String mobile = MobileNumberUtils.filterMobileNumber(mobileNumberEditText.getText().toString());
        if (account.isEmpty()) {
            didError(getString(R.string.account_no_required));
            return;
        }
        if (mobile.isEmpty()) {
            didError(getString(R.string.mobile_no_required));
            return;
        }
        // Passing this fragment routes the reply to didResetUserId, askFor2fa or didError.
        userAccountManager.forgetUserId(this, account, mobile, otp);
    }

    @Override
    public void didResetUserId(String message) {
        // The dialog cannot be cancelled, so OK is the only way out, and it finishes the hosting
        // activity.
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.forget_user_name_login_id)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (d, w) -> requireActivity().finish())
                .show();
    }

    @Override
    public void askFor2fa(String message, boolean displayOTP) {
        // The dialog gets a fresh empty credential. didType2Fa reads only the OTP from the
        // credential it receives.
        userAccountManager.promptToAuthenticateUserBy2FA((AppCompatActivity) requireActivity(), this,
                new SecurityCredential() {
                }, message, displayOTP);
    }

    @Override
    public void didType2Fa(Auth2FAProviderType type, SecurityCredential credential) {
        // submit reads both fields again, so edits made while the OTP dialog was open are included
        // in the resend.
        submit(credential.getOtp());
    }

    @Override
    public void didClickCancel(Auth2FAProviderType type) {
    }

    @Override
    public void didError(String message) {
        AlertMessage.show(getActivity(), message, false);
    }
}
