package com.norsavio.touchlibrary.request;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.business.AccountManager;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.acsummary.models.ChequeBookJsonModel;
import com.norsavio.touchlibrary.bills.business.UtilityBillManager;
import com.norsavio.touchlibrary.commons.adapters.NothingSelectedSpinnerAdapter;
import com.norsavio.touchlibrary.constants.AccountTypeKeys;
import com.norsavio.touchlibrary.listeners.OnSubmissionListener;
import com.norsavio.touchlibrary.request.adapters.AccountListSpinnerAdapter;
import com.norsavio.touchlibrary.request.business.RequestManager;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.settings.models.Auth2FAProviderType;
import com.norsavio.touchlibrary.settings.models.SecurityCredential;
import com.norsavio.touchlibrary.utils.ui.ActivityUtility;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stop-cheque screen. The user picks an account, one of its cheque books and a leaf of that book
 * that is neither used nor stopped, and submits. As with the cheque order, the request may come
 * back asking for 2FA, after which it is resent with the OTP.
 */
public class StopChequeAccountSummaryGroupFragment extends Fragment implements OnSubmissionListener,
        UserAccountManager.AuthenticationDialogFragmentListener,
        AccountManager.OnAccountListListener,
        AccountManager.OnFetchChequeBookListListener {
    private Spinner spnrAccountList, spnrChequeBook, spnrChequeLeaf;
    private Button btnSubmit;
    private AccountManager accountManager;
    private RequestManager requestManager;
    private UtilityBillManager utilityBillManager;
    private List<ChequeBookJsonModel> chequeBooks = new ArrayList<>();
    private ChequeBookJsonModel mSelectedChequeBook;
    private BankAccount account;
    private String bookId, leafNo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.request_stop_cheque_fragment, container, false);
        //For JBL Theme
        if (Objects.equals(getString(R.string.verifid_bank_name), "JBL")) {
            Toolbar customActionBar = root.findViewById(R.id.cheque_action_bar);
            customActionBar.setVisibility(View.VISIBLE);
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            activity.setSupportActionBar(customActionBar);

            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                final String colorCode = "#0c8854";
                String title = getString(R.string.stop_cheque);
                actionBar.setTitle(Html.fromHtml("<font color=" + "'" + colorCode + "'" + ">" + title + "</font>"));
                actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_left_btn_green));
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
            }
        } else {
            ActivityUtility.setActionBarTitle(getContext(), getString(R.string.stop_cheque));
        }

        spnrAccountList = root.findViewById(R.id.spnrAccountList);
        spnrChequeBook = root.findViewById(R.id.spnrChequeBook);
        spnrChequeLeaf = root.findViewById(R.id.spnrChequeLeaf);
        btnSubmit = root.findViewById(R.id.submitButton);
        spnrAccountList.setOnItemSelectedListener(accountSelected);
        spnrChequeBook.setOnItemSelectedListener(chequeBookSelected);

        utilityBillManager = new UtilityBillManager(getActivity(), AppBaseController.get().getUserSettings());
        requestManager = new RequestManager(getActivity(), AppBaseController.get().getUserSettings());
        accountManager = new AccountManager(getActivity(), AppBaseController.get().getUserSettings());
        accountManager.fetchBankAccounts(this, AppBaseController.get().getUserSettings().customerId, AccountTypeKeys.All);

        btnSubmit.setOnClickListener(v -> {
            // Position 0 is the prompt row of the NothingSelectedSpinnerAdapter.
            if (spnrAccountList.getSelectedItemPosition() <= 0) {
                didError(getString(R.string.select_bank_account));
                return;
            }
            if (mSelectedChequeBook == null) {
                didError(getString(R.string.select_cheque_book));
                return;
            }
            if (spnrChequeLeaf.getSelectedItemPosition() <= 0) {
                didError(getString(R.string.select_cheque_leaf));
                return;
            }
            account = (BankAccount) spnrAccountList.getSelectedItem();
            bookId = mSelectedChequeBook.getBOOK_ID();
            leafNo = (String) spnrChequeLeaf.getSelectedItem();
            // The first attempt carries an empty OTP; askFor2fa prompts and didType2Fa resends.
            requestManager.stopCheque(this, account.accountNo(), account.branchId(), bookId, leafNo, "");
        });
        return root;
    }

    @Override
    public void didFetchBankAccounts(List<? extends BankAccount> bankAccountList, AccountTypeKeys accountType) {
        if (!isAdded()) return;
        AccountListSpinnerAdapter sp = new AccountListSpinnerAdapter(getActivity(), bankAccountList);
        spnrAccountList.setAdapter(new NothingSelectedSpinnerAdapter(getActivity(), sp, getString(R.string.select_bank_account)));
    }

    private final AdapterView.OnItemSelectedListener accountSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Each account pick reloads that account's cheque books; the prompt row clears them.
            showChequeBooks(new ArrayList<>());
            BankAccount bankAccount = (BankAccount) spnrAccountList.getSelectedItem();
            if (bankAccount != null) {
                accountManager.loadCheckBookList(StopChequeAccountSummaryGroupFragment.this, bankAccount.accountNo(), bankAccount.branchId());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void didFetchChequeList(List<ChequeBookJsonModel> books) {
        if (isAdded()) showChequeBooks(books == null ? new ArrayList<>() : books);
    }

    private void showChequeBooks(List<ChequeBookJsonModel> books) {
        // The rows are built from the same list in one pass, so a position indexes chequeBooks.
        chequeBooks = books;
        mSelectedChequeBook = null;
        List<String> names = new ArrayList<>();
        for (ChequeBookJsonModel book : books) {
            names.add(book.getSTART_LEAF() + " - " + book.getEND_LEAF() + " (" + book.getISSUE_DT() + ")");
        }
        ArrayAdapter<String> bookAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, names);
        spnrChequeBook.setAdapter(bookAdapter);
        showLeaves(new ArrayList<>());
    }

    private final AdapterView.OnItemSelectedListener chequeBookSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            mSelectedChequeBook = chequeBooks.get(position);
            // The leaves offered are the book's range less the used and the stopped ones.
            List<String> leaves = new ArrayList<>();
            String start = mSelectedChequeBook.getSTART_LEAF();
            for (long n = Long.parseLong(start); n <= Long.parseLong(mSelectedChequeBook.getEND_LEAF()); n++) {
                String leaf = String.format("%0" + start.length() + "d", n);
                if (mSelectedChequeBook.getUSED_LEAVES() != null && mSelectedChequeBook.getUSED_LEAVES().contains(leaf)) continue;
                if (mSelectedChequeBook.getSTOPPED_LEAVES() != null && mSelectedChequeBook.getSTOPPED_LEAVES().contains(leaf)) continue;
                leaves.add(leaf);
            }
            showLeaves(leaves);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private void showLeaves(List<String> leaves) {
        ArrayAdapter<String> leafAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, leaves);
        spnrChequeLeaf.setAdapter(new NothingSelectedSpinnerAdapter(getActivity(), leafAdapter, getString(R.string.select_cheque_leaf)));
    }

    private void clearUI() {
        // Resets the account spinner to its prompt row, which clears the books and leaves.
        spnrAccountList.setAdapter(new NothingSelectedSpinnerAdapter(getActivity(), spnrAccountList.getAdapter(),
                getString(R.string.select_bank_account)));
        showChequeBooks(new ArrayList<>());
    }

    @Override
    public void askFor2fa(String type, boolean show) {
        try {
            SecurityCredential securityCredential = new SecurityCredential() {
            };
            utilityBillManager.promptToAuthenticateUserBy2FA((AppCompatActivity) getActivity(), this,
                    securityCredential, type, show);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didType2Fa(Auth2FAProviderType type, SecurityCredential security2FALoginCredential) {
        requestManager.stopCheque(this, account.accountNo(), account.branchId(), bookId, leafNo,
                security2FALoginCredential.getOtp());
    }

    @Override
    public void didClickCancel(Auth2FAProviderType provider) {
        btnSubmit.setEnabled(true);
    }

    @Override
    public void didSubmit(String refNo, String statusText) {
        AlertMessage.show(getContext(), statusText + "\nReference: " + refNo, true);
        clearUI();
    }

    @Override
    public void didError(String message) {
        AlertMessage.show(getActivity(), message, false);
    }
}
