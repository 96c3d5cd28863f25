/*
 * Loads an account's transaction history and shows each entry as one text row. onCreateView builds
 * the list and, when arguments exist, starts the load through AccountManager with the account
 * number and branch id stored under BundleKeys names. The OnFetchHistoryListener callbacks then
 * refill the shared adapter or show an alert.
 */
package com.norsavio.touchlibrary.acsummary.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.acsummary.business.AccountManager;
import com.norsavio.touchlibrary.acsummary.models.HistoryJsonModel;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragmentTab extends Fragment implements AccountManager.OnFetchHistoryListener {
    private ArrayAdapter<String> adapter;

    public static Fragment newInstance(Bundle bundle) {
        HistoryFragmentTab f = new HistoryFragmentTab();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        Bundle b = getArguments();
        // Without arguments no request is made, and the list stays empty.
        if (b != null) {
            new AccountManager(requireContext(), AppBaseController.get().getUserSettings())
                    .loadAccountHistory(this, b.getString(BundleKeys.AccountNumber.name()), b.getString(BundleKeys.BranchId.name()));
        }
        return list;
    }

    @Override
    public void didLoadAccountHistory(List<HistoryJsonModel> historyList) {
        // A result that arrives before onCreateView has built the adapter, or a null list, is
        // ignored.
        if (adapter == null || historyList == null) return;
        adapter.clear();
        // Each row joins the date, narration and debit/credit flag with two spaces, then one space
        // before the amount, e.g. narration "ATM", flag "DR" and amount "500" end in "ATM  DR
        // 500". Clearing first makes a reload replace the rows.
        for (HistoryJsonModel h : historyList) adapter.add(h.TRANS_DATE + "  " + h.NARRATION + "  " + h.DR_CR + " " + h.AMOUNT);
    }

    @Override
    public void didError(String message) {
        // isAdded keeps the alert from being shown once the fragment has left its activity.
        if (isAdded()) AlertMessage.show(getActivity(), message, false);
    }
}
