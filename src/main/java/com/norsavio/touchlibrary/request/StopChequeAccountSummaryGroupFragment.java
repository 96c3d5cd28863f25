/*
 * Drives a three-level choice for stopping a cheque. Fetched accounts fill the account spinner,
 * each account pick asks AccountManager for that account's cheque books, and each book pick
 * derives the leaves still open. showChequeBooks always ends in showLeaves, and an account pick
 * always starts with showChequeBooks, so a change higher up empties the levels below. On submit
 * the picks are checked and copied into fields, and send passes those fields with the OTP to
 * RequestManager.stopCheque.
 */
package com.norsavio.touchlibrary.request;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.business.AccountManager;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.acsummary.models.ChequeBookJsonModel;
import com.norsavio.touchlibrary.commons.adapters.NothingSelectedSpinnerAdapter;
import com.norsavio.touchlibrary.constants.AccountTypeKeys;
import com.norsavio.touchlibrary.request.adapters.AccountListSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stop-cheque screen. The user picks an account, one of its cheque books and a leaf of that book
 * that is neither used nor stopped, and submits. As with the cheque order, the request may come
 * back asking for 2FA, after which it is resent with the OTP.
 */
public class StopChequeAccountSummaryGroupFragment extends OtpRequestFragment implements
        AccountManager.OnAccountListListener,
        AccountManager.OnFetchChequeBookListListener {
    private Spinner spnrAccountList, spnrChequeBook, spnrChequeLeaf;
    private AccountManager accountManager;
    /**
     * Books of the current account, in the same order as the book spinner rows; showChequeBooks
     * replaces the whole list.
     */
    private List<ChequeBookJsonModel> chequeBooks = new ArrayList<>();
    /**
     * Null until a book row is picked, and reset to null whenever the book list is replaced; the
     * submit check relies on this.
     */
    private ChequeBookJsonModel mSelectedChequeBook;
    /**
     * Snapshot of the picks taken at submit, so a later send with an OTP repeats the same request
     * even if the spinners change in between.
     */
    private BankAccount account;
    private String bookId, leafNo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.request_stop_cheque_fragment, container, false);
        showTitle(root, R.string.stop_cheque);

        spnrAccountList = root.findViewById(R.id.spnrAccountList);
        spnrChequeBook = root.findViewById(R.id.spnrChequeBook);
        spnrChequeLeaf = root.findViewById(R.id.spnrChequeLeaf);
        // Only the account and book spinners get listeners; the leaf is read straight from its
        // spinner at submit.
        spnrAccountList.setOnItemSelectedListener(accountSelected);
        spnrChequeBook.setOnItemSelectedListener(chequeBookSelected);

        // The fragment itself is passed as the listener, so both fetch replies come back to the
        // overrides below.
        accountManager = new AccountManager(getActivity(), AppBaseController.get().getUserSettings());
        // AccountTypeKeys.All lists accounts of every type, unlike the challan screen, which asks
        // only for Payables.
        accountManager.fetchBankAccounts(this, AppBaseController.get().getUserSettings().customerId, AccountTypeKeys.All);

        root.findViewById(R.id.submitButton).setOnClickListener(v -> {
            // Position 0 is the prompt row of the NothingSelectedSpinnerAdapter.
            if (spnrAccountList.getSelectedItemPosition() <= 0) {
                didError(getString(R.string.select_bank_account));
                return;
            }
            // The book spinner has no prompt row, so the chosen book is tracked by this field
            // instead of by position.
            if (mSelectedChequeBook == null) {
                didError(getString(R.string.select_cheque_book));
                return;
            }
            if (spnrChequeLeaf.getSelectedItemPosition() <= 0) {
                didError(getString(R.string.select_cheque_leaf));
                return;
            }
            // These reads come only after the position checks, so the selected rows are real items
            // rather than prompts.
            account = (BankAccount) spnrAccountList.getSelectedItem();
            bookId = mSelectedChequeBook.getBOOK_ID();
            leafNo = (String) spnrChequeLeaf.getSelectedItem();
            // The first attempt carries an empty OTP; askFor2fa prompts and didType2Fa resends.
            send("");
        });
        return root;
    }

    @Override
    public void didFetchBankAccounts(List<? extends BankAccount> bankAccountList, AccountTypeKeys accountType) {
        // The fetch is asynchronous, and getString needs an attached fragment, so a reply that
        // arrives after detaching is dropped.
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
                // The reply arrives in didFetchChequeList.
                accountManager.loadCheckBookList(StopChequeAccountSummaryGroupFragment.this, bankAccount.accountNo(), bankAccount.branchId());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void didFetchChequeList(List<ChequeBookJsonModel> books) {
        // A null reply is shown as an empty list, so the loop in showChequeBooks needs no null
        // guard.
        if (isAdded()) showChequeBooks(books == null ? new ArrayList<>() : books);
    }

    private void showChequeBooks(List<ChequeBookJsonModel> books) {
        // The rows are built from the same list in one pass, so a position indexes chequeBooks.
        chequeBooks = books;
        // Cleared here so a book from the previous account cannot pass the submit check.
        mSelectedChequeBook = null;
        List<String> names = new ArrayList<>();
        for (ChequeBookJsonModel book : books) {
            // Rows are plain text such as "000120 - 000124 (issue date)", so the list index is the
            // only link back to the book object.
            names.add(book.getSTART_LEAF() + " - " + book.getEND_LEAF() + " (" + book.getISSUE_DT() + ")");
        }
        ArrayAdapter<String> bookAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, names);
        spnrChequeBook.setAdapter(bookAdapter);
        // A new book list makes the old leaves meaningless, so the leaf spinner goes back to just
        // its prompt until a book is picked.
        showLeaves(new ArrayList<>());
    }

    private final AdapterView.OnItemSelectedListener chequeBookSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // This spinner has no prompt row, so the position maps straight into chequeBooks.
            mSelectedChequeBook = chequeBooks.get(position);
            // The leaves offered are the book's range less the used and the stopped ones.
            List<String> leaves = new ArrayList<>();
            String start = mSelectedChequeBook.getSTART_LEAF();
            // Example: for START_LEAF "000120" and END_LEAF "000124", n runs from 120 through 124,
            // and the end leaf is included.
            for (long n = Long.parseLong(start); n <= Long.parseLong(mSelectedChequeBook.getEND_LEAF()); n++) {
                // Pads n back to the start leaf's width, so 121 becomes "000121" and can match the
                // strings in the used and stopped lists; unpadded, "121" would never match.
                String leaf = String.format("%0" + start.length() + "d", n);
                // A null list counts as none of that kind. With "000122" used and "000123"
                // stopped, the example offers 000120, 000121 and 000124.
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
        // Wrapped so that position 0 is the select_cheque_leaf prompt, which the submit check
        // rejects.
        spnrChequeLeaf.setAdapter(new NothingSelectedSpinnerAdapter(getActivity(), leafAdapter, getString(R.string.select_cheque_leaf)));
    }

    @Override
    protected void clearUI() {
        // Resets the account spinner to its prompt row, which clears the books and leaves.
        spnrAccountList.setAdapter(new NothingSelectedSpinnerAdapter(getActivity(), spnrAccountList.getAdapter(),
                getString(R.string.select_bank_account)));
        // showChequeBooks also drops mSelectedChequeBook, so a new submit fails the book check
        // until a book is chosen again.
        showChequeBooks(new ArrayList<>());
    }

    @Override
    protected void send(String otp) {
        // Reads the fields captured at submit rather than the spinners, so every send for one
        // submit carries the same account, book and leaf.
        requestManager.stopCheque(this, account.accountNo(), account.branchId(), bookId, leafNo, otp);
    }
}
