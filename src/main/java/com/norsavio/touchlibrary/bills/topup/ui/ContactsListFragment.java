/*
 * Lists the device's phone contacts, filtered by a search query, and returns the tapped one to the
 * hosting activity. load reads every phone row sorted by display name, keeps the matching name and
 * number pairs in contacts and shows them in the same order, so list positions index contacts
 * directly. A tapped row is sent back as a RESULT_OK intent and the activity finishes.
 */
package com.norsavio.touchlibrary.bills.topup.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.commons.BundleKeys;

import java.util.ArrayList;
import java.util.List;

public class ContactsListFragment extends Fragment {
    private ListView contactsListView;
    private String searchQuery;
    /**
     * Each entry is {name, number}; a contact with several numbers appears once per number, since
     * the query reads phone data rows.
     */
    private final List<String[]> contacts = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts_list, container, false);
        contactsListView = view.findViewById(R.id.contactsListView);
        contactsListView.setOnItemClickListener((parent, v, position, id) -> {
            String[] c = contacts.get(position);
            Intent data = new Intent();
            // Extra keys are BundleKeys names, so the receiving activity must read the same keys.
            data.putExtra(BundleKeys.ContactName.name(), c[0]);
            data.putExtra(BundleKeys.MobileNumber.name(), c[1]);
            requireActivity().setResult(Activity.RESULT_OK, data);
            requireActivity().finish();
        });
        load();
        return view;
    }

    public void setSearchQuery(String query) {
        searchQuery = query;
        // Before the view exists only the query is stored; onCreateView then loads with it.
        if (contactsListView != null) load();
    }

    private void load() {
        contacts.clear();
        // Example: " Ho " becomes "ho", which matches the name "Home Office"; the number is
        // compared as stored, so any spaces or dashes in it must be typed too.
        String q = searchQuery == null ? "" : searchQuery.trim().toLowerCase();
        try (Cursor c = requireContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            while (c != null && c.moveToNext()) {
                // Null columns become empty strings so the contains checks and the row text never
                // see null.
                String name = c.getString(0) == null ? "" : c.getString(0);
                String number = c.getString(1) == null ? "" : c.getString(1);
                if (q.isEmpty() || name.toLowerCase().contains(q) || number.contains(q)) contacts.add(new String[]{name, number});
            }
        } catch (SecurityException ignored) {
        }
        List<String> rows = new ArrayList<>();
        for (String[] c : contacts) rows.add(c[0] + "\n" + c[1]);
        contactsListView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
    }
}
