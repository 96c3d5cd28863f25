/*
 * Builds the request-type menu. It sets its toolbar as the action bar and fills a list with the
 * types from AppBaseController, each row showing the type's title and icon. Tapping a row starts
 * RequestActivity for that type.
 */
package com.norsavio.touchlibrary.request;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.request.models.RequestTypeCode;

import java.util.List;

/**
 * This app's request types (AppBaseController's JBL request menu), each with its icon; a tap opens
 * RequestActivity with the type's name as "providerId", which picks the type's screen.
 */
public class JBLServiceRequestFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.request_service_jbl_fragment, container, false);
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar((Toolbar) root.findViewById(R.id.service_request_action_bar));
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle(R.string.app_request_title);

        // The same list object backs the adapter and the click handler, so a position refers to
        // the same type in both.
        List<RequestTypeCode> types = AppBaseController.get().getCustomerRequestMenusJBL();
        ListView list = root.findViewById(R.id.serviceRequestListView);
        list.setAdapter(new ArrayAdapter<RequestTypeCode>(requireContext(), android.R.layout.simple_list_item_1, types) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // simple_list_item_1 is a single TextView, so the row from super can be cast.
                // Super first sets the row to the type's toString, which the next line replaces.
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(types.get(position).getTitle(getContext()));
                // The icon sits to the left of the text; the zeros leave the top, right and bottom
                // without a drawable.
                row.setCompoundDrawablesWithIntrinsicBounds(types.get(position).getDrawableResId(), 0, 0, 0);
                return row;
            }
        });
        // The click position matches the list index because the adapter shows the types in list
        // order; the type's name() is what is sent.
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(getActivity(), RequestActivity.class)
                .putExtra("providerId", types.get(position).name())));
        return root;
    }
}
