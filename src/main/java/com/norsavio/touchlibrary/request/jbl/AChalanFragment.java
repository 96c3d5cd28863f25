package com.norsavio.touchlibrary.request.jbl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.business.AccountManager;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.bills.business.UtilityBillManager;
import com.norsavio.touchlibrary.commons.adapters.NothingSelectedSpinnerAdapter;
import com.norsavio.touchlibrary.constants.AccountTypeKeys;
import com.norsavio.touchlibrary.listeners.OnSubmissionListener;
import com.norsavio.touchlibrary.request.adapters.AccountListSpinnerAdapter;
import com.norsavio.touchlibrary.request.business.RequestManager;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.settings.models.Auth2FAProviderType;
import com.norsavio.touchlibrary.settings.models.SecurityCredential;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.List;

/**
 * A-Challan payment (a government fee or tax): the challan code, the account to debit and the amount are sent,
 * then resent with the OTP the server asks for; the reply's message carries the payment reference.
 */
public class AChalanFragment extends Fragment implements OnSubmissionListener,
        UserAccountManager.AuthenticationDialogFragmentListener, AccountManager.OnAccountListListener {
    private Spinner spnrAccountList;
    private EditText challanCodeEditText, amountEditText, tpinEditText;
    private RequestManager requestManager;
    private UtilityBillManager utilityBillManager;
    private String accountNo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.request_a_chalan_fragment, container, false);
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar((Toolbar) root.findViewById(R.id.a_chalan_action_bar));
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle(R.string.request_log_jbl_a_chalan);

        spnrAccountList = root.findViewById(R.id.spnrAccountList);
        challanCodeEditText = root.findViewById(R.id.challanCodeEditText);
        amountEditText = root.findViewById(R.id.amountEditText);
        tpinEditText = root.findViewById(R.id.tpinEditText);
        ((TextInputLayout) root.findViewById(R.id.tpinTextInputLayout))
                .setVisibility(AppBaseController.get().isEnabledTpin() ? View.VISIBLE : View.GONE);

        requestManager = new RequestManager(getActivity(), AppBaseController.get().getUserSettings());
        utilityBillManager = new UtilityBillManager(getActivity(), AppBaseController.get().getUserSettings());
        new AccountManager(getActivity(), AppBaseController.get().getUserSettings())
                .fetchBankAccounts(this, AppBaseController.get().getUserSettings().customerId, AccountTypeKeys.Payables);

        Button submit = root.findViewById(R.id.submitButton);
        submit.setOnClickListener(v -> {
            // Position 0 is the select_bank_account prompt row.
            if (spnrAccountList.getSelectedItemPosition() <= 0) {
                didError(getString(R.string.select_bank_account));
                return;
            }
            if (challanCodeEditText.getText().toString().trim().isEmpty()) {
                didError(getString(R.string.enter_challan_code));
                return;
            }
            if (amountEditText.getText().toString().trim().isEmpty()) {
                didError(getString(R.string.type_amount));
                return;
            }
            accountNo = ((BankAccount) spnrAccountList.getSelectedItem()).accountNo();
            pay("");
        });
        return root;
    }

    private void pay(String otp) {
        requestManager.payAChalan(this, accountNo, challanCodeEditText.getText().toString().trim(),
                amountEditText.getText().toString().trim(), tpinEditText.getText().toString(), otp);
    }

    @Override
    public void didFetchBankAccounts(List<? extends BankAccount> bankAccountList, AccountTypeKeys accountType) {
        if (!isAdded()) return;
        spnrAccountList.setAdapter(new NothingSelectedSpinnerAdapter(getActivity(),
                new AccountListSpinnerAdapter(getActivity(), bankAccountList), getString(R.string.select_bank_account)));
    }

    @Override
    public void askFor2fa(String message, boolean show) {
        utilityBillManager.promptToAuthenticateUserBy2FA((AppCompatActivity) getActivity(), this, new SecurityCredential() {
        }, message, show);
    }

    @Override
    public void didType2Fa(Auth2FAProviderType type, SecurityCredential credential) {
        pay(credential.getOtp());
    }

    @Override
    public void didClickCancel(Auth2FAProviderType type) {
    }

    @Override
    public void didSubmit(String refNo, String statusText) {
        AlertMessage.show(getContext(), statusText + "\nReference: " + refNo, true);
        challanCodeEditText.setText("");
        amountEditText.setText("");
    }

    @Override
    public void didError(String message) {
        AlertMessage.show(getActivity(), message, false);
    }
}
