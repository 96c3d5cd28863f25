/*
 * Shows an account's available and current balance as two rows in a plain list built in code. When
 * arguments are present, onCreateView asks an AccountManager to load the balance for the account
 * number and branch id stored under BundleKeys names. The result or an error comes back through
 * the OnBalanceListener callbacks below, which fill the shared adapter or show an alert.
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
import com.norsavio.touchlibrary.acsummary.models.AccInfoResponse;
import com.norsavio.touchlibrary.acsummary.models.BalanceJsonModel;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.ArrayList;

public class AccountBalFragmentTab extends Fragment implements AccountManager.OnBalanceListener {
    private ArrayAdapter<String> adapter;

    public static Fragment newInstance(Bundle bundle, AccInfoResponse response) {
        AccountBalFragmentTab f = new AccountBalFragmentTab();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        // Without arguments no request is made, and the list stays empty.
        Bundle b = getArguments();
        if (b != null) {
            new AccountManager(requireContext(), AppBaseController.get().getUserSettings())
                    .loadAccountBalance(this, b.getString(BundleKeys.AccountNumber.name()), b.getString(BundleKeys.BranchId.name()));
        }
        return list;
    }

    @Override
    public void didLoadAccountBalance(BalanceJsonModel balance) {
        // A callback that arrives before onCreateView has built the adapter, or one that carries
        // no balance, leaves the list unchanged.
        if (adapter == null || balance == null) return;
        // Clearing first means a repeated load replaces the two rows instead of appending more;
        // both rows reuse the same currency, e.g. "Available Balance: 500 USD".
        adapter.clear();
        adapter.add("Available Balance: " + balance.getAVAILABLE_BALANCE() + " " + balance.getCURRENCY());
        adapter.add("Current Balance: " + balance.getCURRENT_BALANCE() + " " + balance.getCURRENCY());
    }

    @Override
    public void didError(String message) {
        // isAdded keeps the alert from being shown after the fragment has left its activity, when
        // getActivity could return null.
        if (isAdded()) AlertMessage.show(getActivity(), message, false);
    }
}
