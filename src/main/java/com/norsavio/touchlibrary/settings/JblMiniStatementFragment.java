/*
 * Shows, in a dialog, the recent history of the customer's payable accounts. Opening the dialog
 * starts the account fetch. didFetchBankAccounts fills the spinner and loads the first account,
 * and each later spinner choice loads that account. load records the account in shownAccountNo,
 * and its callback passes a reply on only while that account is still the one shown, so replies
 * that arrive out of order cannot mix rows. Each history entry becomes one plain text line in the
 * list adapter.
 */
package com.norsavio.touchlibrary.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.business.AccountManager;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.acsummary.models.HistoryJsonModel;
import com.norsavio.touchlibrary.constants.AccountTypeKeys;
import com.norsavio.touchlibrary.request.adapters.AccountListSpinnerAdapter;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The last transactions of one of the customer's accounts, from the account history. The account
 * choice shows only when the customer has more than one account.
 */
public class JblMiniStatementFragment extends DialogFragment implements AccountManager.OnAccountListListener,
        AccountManager.OnFetchHistoryListener {

    /**
     * Created once per dialog and reused for every history request.
     */
    private AccountManager accountManager;
    private Spinner spnrAccountList;
    private ArrayAdapter<String> adapter;
    /**
     * Account number of the history last requested; null until the first load.
     */
    private String shownAccountNo;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_mini_statement, null);
        spnrAccountList = view.findViewById(R.id.spnrAccountList);
        ListView list = view.findViewById(R.id.miniStatementListView);
        list.setEmptyView(view.findViewById(R.id.textView_no_transactions));
        // Starts empty; rows come only from didLoadAccountHistory.
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        spnrAccountList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                load((BankAccount) parent.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        accountManager = new AccountManager(requireContext(), AppBaseController.get().getUserSettings());
        accountManager.fetchBankAccounts(this, AppBaseController.get().getUserSettings().customerId, AccountTypeKeys.Payables);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.menu_mini_statement)
                .setView(view)
                .setPositiveButton("OK", (d, w) -> d.dismiss())
                .create();
    }

    private void load(BankAccount account) {
        // Setting the spinner adapter can select its first item while didFetchBankAccounts also
        // loads that item, so a second request for the same account is dropped here.
        if (account == null || account.accountNo.equals(shownAccountNo)) return;
        shownAccountNo = account.accountNo;
        // Clearing at once shows the empty view instead of the previous account's rows while the
        // new reply is awaited.
        adapter.clear();
        // A reply for an account no longer chosen is ignored.
        accountManager.loadAccountHistory(new AccountManager.OnFetchHistoryListener() {
            @Override
            public void didLoadAccountHistory(List<HistoryJsonModel> historyList) {
                if (account.accountNo.equals(shownAccountNo)) JblMiniStatementFragment.this.didLoadAccountHistory(historyList);
            }

            @Override
            public void didError(String message) {
                if (account.accountNo.equals(shownAccountNo)) JblMiniStatementFragment.this.didError(message);
            }
        }, account.accountNo, account.branchId);
    }

    @Override
    public void didFetchBankAccounts(List<? extends BankAccount> accountList, AccountTypeKeys type) {
        // The reply can come after the dialog is dismissed; with no accounts the spinner and list
        // stay empty.
        if (!isAdded() || accountList == null || accountList.isEmpty()) return;
        spnrAccountList.setAdapter(new AccountListSpinnerAdapter(requireContext(), accountList));
        // With a single account there is nothing to choose, so the spinner is hidden.
        spnrAccountList.setVisibility(accountList.size() > 1 ? View.VISIBLE : View.GONE);
        load(accountList.get(0));
    }

    @Override
    public void didLoadAccountHistory(List<HistoryJsonModel> historyList) {
        if (historyList == null) return;
        adapter.clear();
        // Each row is TRANS_DATE, NARRATION and DR_CR joined by two spaces, then a single space
        // and AMOUNT.
        for (HistoryJsonModel h : historyList) adapter.add(h.TRANS_DATE + "  " + h.NARRATION + "  " + h.DR_CR + " " + h.AMOUNT);
    }

    @Override
    public void didError(String message) {
        // Shown only while the fragment is attached, since the reply can outlive it.
        if (isAdded()) AlertMessage.show(getActivity(), message, false);
    }
}
