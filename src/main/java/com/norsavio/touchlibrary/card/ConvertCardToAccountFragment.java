/*
 * Lets the user pick a bank branch and type an account number, then asks UserAccountManager to
 * convert a card to that account. If asked, it retries with a one-time password. The host activity
 * must implement CartConvertCallback, which onAttach checks, and it is told when the conversion
 * succeeds. AccountManager fetches the branch list that fills the spinner, and the spinner
 * selection sets bankBranchID. The button checks both inputs and sends the request with an empty
 * OTP. When askFor2fa is called, UtilityBillManager shows the 2FA prompt, and didType2Fa resends
 * the same branch and account with the typed OTP.
 */
package com.norsavio.touchlibrary.card;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AccOpening.AccountOpeningJBL.models.BankBranchInfoJBL;
import com.norsavio.touchlibrary.acsummary.AccOpening.Adapters.BranchListInfoSpinnerAdapter;
import com.norsavio.touchlibrary.acsummary.business.AccountManager;
import com.norsavio.touchlibrary.bills.business.UtilityBillManager;
import com.norsavio.touchlibrary.commons.adapters.NothingSelectedSpinnerAdapter;
import com.norsavio.touchlibrary.listeners.OnSubmissionListener;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.settings.models.Auth2FAProviderType;
import com.norsavio.touchlibrary.settings.models.SecurityCredential;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.List;

public class ConvertCardToAccountFragment extends Fragment implements
        AccountManager.OnBankBranchInfoListListenerJBL, OnSubmissionListener,
        UserAccountManager.AuthenticationDialogFragmentListener {

    private BankBranchInfoJBL selectedBankBranch;
    private UserAccountManager cardDeleteManager;
    private AppCompatButton convertToAccountButton;
    /**
     * The host activity, set in onAttach and cleared in onDetach. The success callback reports to
     * it.
     */
    private CartConvertCallback cartConvertCallbackListener;

    private Spinner spnrBranchList;
    /**
     * Empty until a branch is selected. The submit check treats empty as no branch chosen.
     */
    private String bankBranchID = "";
    private EditText accountNumberET;
    private AccountManager accountManager;
    /**
     * Captured at submit time, so the 2FA retry sends the number that passed the check, even if
     * the text field has changed since.
     */
    String accountNumber = "";

    private UtilityBillManager utilityBillManager;


    public ConvertCardToAccountFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout.
        return inflater
                .inflate(R.layout.fragment_convert_card_to_account, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cardDeleteManager = new UserAccountManager(requireContext(), AppBaseController.get().getUserSettings());

        utilityBillManager = new UtilityBillManager(getActivity(), AppBaseController.get().getUserSettings());

        accountManager = new AccountManager(requireContext(), AppBaseController.get().getUserSettings());
        // Requests the branch list with the argument "0". Results arrive in
        // didFetchBankBranchInfoJBL or didError.
        accountManager.fetchBankBranchInfoJBLList(this, "0");


        accountNumberET = view.findViewById(R.id.accountNumberET);
        convertToAccountButton = view.findViewById(R.id.convertToAccountButton);

        spnrBranchList = view.findViewById(R.id.spnrBranchList);
        spnrBranchList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Any exception from the cast or from reading the branch ID is only printed, for
                // example a selected item that is null or not a BankBranchInfoJBL. In that case
                // bankBranchID keeps its earlier value.
                try {
                    BankBranchInfoJBL o = (BankBranchInfoJBL) parent.getSelectedItem();
                    selectedBankBranch = o;
                    bankBranchID = selectedBankBranch.brancH_ID;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        convertToAccountButton.setOnClickListener(view1 -> {


            accountNumber = accountNumberET.getText().toString();
            // The branch is checked before the account number, so when both are missing only the
            // branch alert shows.
            if (bankBranchID.isEmpty()) {
                AlertMessage.show(requireContext(), "Need branch name", false);
            } else if (accountNumber.isEmpty()) {
                AlertMessage.show(requireContext(), "Need account number", false);

            } else {
                Log.d("get Card Details", bankBranchID);
                Log.d("get Card Details", accountNumber);

                // The first attempt sends an empty OTP. didType2Fa later repeats this call with
                // the typed one.
                cardDeleteManager.ConvertCardToAccount(this, cardDeleteListener, bankBranchID, accountNumber, "");
            }
        });
    }


    @Override
    public void didFetchBankBranchInfoJBL(List<? extends BankBranchInfoJBL> bankBranchInfoJBLList) {

        // Wraps the branch adapter in NothingSelectedSpinnerAdapter, with the select_bank_branch
        // text as its prompt.
        BranchListInfoSpinnerAdapter branchListInfoSpinnerAdapter = new BranchListInfoSpinnerAdapter(requireContext(), (List<BankBranchInfoJBL>) bankBranchInfoJBLList);
        NothingSelectedSpinnerAdapter nothingSelectedSpinnerAdapter = new NothingSelectedSpinnerAdapter(requireContext(), branchListInfoSpinnerAdapter, getString(R.string.select_bank_branch));

        spnrBranchList.setAdapter(nothingSelectedSpinnerAdapter);

    }

    @Override
    public void didError(String errors) {
        AlertMessage.show(requireContext(), errors, false);

    }

    @Override
    public void didSubmit(String requestNo, String message) {
        // Shows the request number rather than the message, with the flag set to true.
        AlertMessage.show(requireContext(), requestNo, true);
    }


    @Override
    public void askFor2fa(String message, boolean isOTPExpired) {
        try {
            // Passes a new, empty anonymous SecurityCredential to the prompt. Exceptions while
            // prompting are only printed, including a ClassCastException when the activity is not
            // an AppCompatActivity.
            SecurityCredential securityCredential = new SecurityCredential() {
            };
            utilityBillManager.promptToAuthenticateUserBy2FA((AppCompatActivity) getActivity(), this, securityCredential, message, isOTPExpired);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void didType2Fa(Auth2FAProviderType authenticationType, SecurityCredential securityCredential) {
        // Reuses the branch and account number stored at submit time and adds the OTP typed into
        // the prompt.
        String otp = securityCredential.getOtp();
        cardDeleteManager.ConvertCardToAccount(this, cardDeleteListener, bankBranchID, accountNumber, otp);

    }

    /**
     * Created with the instance, before onAttach runs. On success it only notifies the host
     * callback, ignoring the message and title. Errors are shown in an alert.
     */
    final UserAccountManager.OnCardDeleteListener cardDeleteListener = new UserAccountManager.OnCardDeleteListener() {
        @Override
        public void didCartConvertToAccount(String message, String title) {
            cartConvertCallbackListener.onCartConvertedToAccount();
        }

        @Override
        public void didError(String errors) {
            AlertMessage.show(requireContext(), errors, false);

        }
    };

    /**
     * Cancelling the prompt does nothing, so the form stays as it was and can be submitted again.
     */
    @Override
    public void didClickCancel(Auth2FAProviderType authenticationType) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time if the host cannot receive the success callback.
        if (context instanceof CartConvertCallback) {
            cartConvertCallbackListener = (CartConvertCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnButtonClickListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        cartConvertCallbackListener = null;
    }
}
