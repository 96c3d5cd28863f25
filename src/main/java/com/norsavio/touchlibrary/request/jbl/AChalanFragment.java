/*
 * Collects a challan payment. The account spinner is filled from the Payables accounts. On submit,
 * the handler checks that an account, a challan code and an amount are given, keeps the account
 * number, and calls send with an empty OTP. send builds the payAChalan call from that stored
 * number and the current text of the code, amount and TPIN fields, so any later send with an OTP
 * rereads what is on screen. clearUI empties only the code and amount fields.
 */
package com.norsavio.touchlibrary.request.jbl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.business.AccountManager;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.commons.adapters.NothingSelectedSpinnerAdapter;
import com.norsavio.touchlibrary.constants.AccountTypeKeys;
import com.norsavio.touchlibrary.request.OtpRequestFragment;
import com.norsavio.touchlibrary.request.adapters.AccountListSpinnerAdapter;

import java.util.List;

/**
 * A-Challan payment (a government fee or tax): the challan code, the account to debit and the amount are sent,
 * then resent with the OTP the server asks for; the reply's message carries the payment reference.
 */
public class AChalanFragment extends OtpRequestFragment implements AccountManager.OnAccountListListener {
    private Spinner spnrAccountList;
    private EditText challanCodeEditText, amountEditText, tpinEditText;
    /**
     * Captured at submit rather than read in send, so a resend uses the account chosen when the
     * user submitted.
     */
    private String accountNo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.request_a_chalan_fragment, container, false);
        showTitle(root, R.string.request_log_jbl_a_chalan);

        spnrAccountList = root.findViewById(R.id.spnrAccountList);
        challanCodeEditText = root.findViewById(R.id.challanCodeEditText);
        amountEditText = root.findViewById(R.id.amountEditText);
        // The TPIN row is shown only when AppBaseController reports TPIN as enabled; while hidden,
        // its field stays empty and an empty TPIN is sent.
        tpinEditText = root.findViewById(R.id.tpinEditText);
        ((TextInputLayout) root.findViewById(R.id.tpinTextInputLayout))
                .setVisibility(AppBaseController.get().isEnabledTpin() ? View.VISIBLE : View.GONE);

        // Only Payables accounts are offered for debiting; the reply arrives in
        // didFetchBankAccounts.
        new AccountManager(getActivity(), AppBaseController.get().getUserSettings())
                .fetchBankAccounts(this, AppBaseController.get().getUserSettings().customerId, AccountTypeKeys.Payables);

        root.findViewById(R.id.submitButton).setOnClickListener(v -> {
            // Position 0 is the select_bank_account prompt row.
            if (spnrAccountList.getSelectedItemPosition() <= 0) {
                didError(getString(R.string.select_bank_account));
                return;
            }
            // Trimmed, so a code made only of spaces is rejected too.
            if (challanCodeEditText.getText().toString().trim().isEmpty()) {
                didError(getString(R.string.enter_challan_code));
                return;
            }
            // Only emptiness is checked here; the amount text goes to the request trimmed but
            // otherwise as typed.
            if (amountEditText.getText().toString().trim().isEmpty()) {
                didError(getString(R.string.type_amount));
                return;
            }
            // Past the position check, the selected item is a real account, so its number is read
            // once and kept.
            accountNo = ((BankAccount) spnrAccountList.getSelectedItem()).accountNo();
            send("");
        });
        return root;
    }

    @Override
    protected void send(String otp) {
        // The TPIN is sent untrimmed, unlike the code and amount.
        requestManager.payAChalan(this, accountNo, challanCodeEditText.getText().toString().trim(),
                amountEditText.getText().toString().trim(), tpinEditText.getText().toString(), otp);
    }

    @Override
    public void didFetchBankAccounts(List<? extends BankAccount> bankAccountList, AccountTypeKeys accountType) {
        // A reply arriving after the fragment is detached is dropped, since getString needs an
        // attached fragment.
        if (!isAdded()) return;
        spnrAccountList.setAdapter(new NothingSelectedSpinnerAdapter(getActivity(),
                new AccountListSpinnerAdapter(getActivity(), bankAccountList), getString(R.string.select_bank_account)));
    }

    @Override
    protected void clearUI() {
        // The account choice and the TPIN field are left as they are.
        challanCodeEditText.setText("");
        amountEditText.setText("");
    }
}
