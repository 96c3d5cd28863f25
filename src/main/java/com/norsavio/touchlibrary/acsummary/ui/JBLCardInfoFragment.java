/*
 * Shows the details of one card. The card name from the arguments becomes the first row. When the
 * full tagged card list later arrives from AccountManager, the rows of the entry whose id matches
 * the argument id are added below it. The request takes no card id, so the whole list is fetched
 * and filtered here.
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
import com.norsavio.touchlibrary.acsummary.models.JBLCardList;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.ArrayList;
import java.util.List;

public class JBLCardInfoFragment extends Fragment implements AccountManager.OnFetchGetCardTaggedListListener {
    private ArrayAdapter<String> adapter;
    /**
     * The id is read from the arguments in onCreateView and compared in the callback; without
     * arguments it stays null, and no fetch is started.
     */
    private String id;

    public static Fragment newInstance(Bundle bundle) {
        JBLCardInfoFragment f = new JBLCardInfoFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        Bundle b = getArguments();
        if (b != null) {
            id = b.getString("id");
            adapter.add("Card: " + b.getString("name"));
            new AccountManager(requireContext(), AppBaseController.get().getUserSettings()).fetchGetCardTaggedListDetails(this);
        }
        return list;
    }

    @Override
    public void didGetCardTaggedList(List<? extends JBLCardList> cards) {
        if (adapter == null || cards == null) return;
        // Rows are appended below the name row without clearing it. An entry whose id is null
        // never matches, no match adds nothing, and two entries sharing the id would both add
        // their rows.
        for (JBLCardList c : cards) {
            if (c.getId() != null && c.getId().equals(id)) {
                adapter.add("Type: " + c.getCardType());
                adapter.add("Card Holder: " + c.getCardHolder());
                adapter.add("Expiry: " + c.getExpiryDate());
                adapter.add("Credit Limit: " + c.getCreditLimit());
                adapter.add("Available Limit: " + c.getAvailableLimit());
            }
        }
    }

    @Override
    public void didError(String message) {
        // isAdded keeps the alert from being shown once the fragment has left its activity.
        if (isAdded()) AlertMessage.show(getActivity(), message, false);
    }
}
