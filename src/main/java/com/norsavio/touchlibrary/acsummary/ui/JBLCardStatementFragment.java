/*
 * Shows a card's unbilled transactions in a RecyclerView built in code. The card id is read from
 * the arguments under "id"; when it is present, AccountManager fetches the transactions and the
 * callback installs a CardStatementAdapter. Without an id no request is made, and the list stays
 * empty.
 */
package com.norsavio.touchlibrary.acsummary.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.acsummary.business.AccountManager;
import com.norsavio.touchlibrary.acsummary.models.JBLCardsStatement;
import com.norsavio.touchlibrary.card.adapter.CardStatementAdapter;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.List;

public class JBLCardStatementFragment extends Fragment implements AccountManager.OnFetchCreditCardUnbilledTransactionsListener {
    private RecyclerView recyclerView;

    public static Fragment newInstance(Bundle bundle) {
        JBLCardStatementFragment f = new JBLCardStatementFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A RecyclerView lays out nothing until it has a layout manager, so a vertical
        // LinearLayoutManager is set before the view is returned.
        recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        Bundle b = getArguments();
        if (b != null && b.getString("id") != null) {
            new AccountManager(requireContext(), AppBaseController.get().getUserSettings())
                    .fetchCreditCardUnbilledTransactions(this, b.getString("id"));
        }
        return recyclerView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void didGetCardUnbilledTransactionsList(List<? extends JBLCardsStatement> statements) {
        // The wildcard list is cast to List<JBLCardsStatement> because the adapter takes that
        // type. The cast is unchecked, which the annotation silences, and reading from it holds
        // because every element is a JBLCardsStatement. isAdded comes first because requireContext
        // throws once the fragment is detached.
        if (recyclerView != null && isAdded()) recyclerView.setAdapter(new CardStatementAdapter(requireContext(), (List<JBLCardsStatement>) statements));
    }

    @Override
    public void didError(String message) {
        // isAdded keeps the alert from being shown once the fragment has left its activity.
        if (isAdded()) AlertMessage.show(getActivity(), message, false);
    }
}
