/*
 * Sets up its own toolbar as the activity's action bar, with an up arrow and a title, then asks
 * RequestManager for the request log with itself as listener. A successful reply fills the list
 * view, and an error shows an alert.
 */
package com.norsavio.touchlibrary.request;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.request.business.RequestManager;
import com.norsavio.touchlibrary.request.models.JBLRequestLog;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.List;

/**
 * The customer's requests as the server holds them (cheque-book orders and the other service requests),
 * newest first.
 */
public class JBLRequestLogFragment extends Fragment implements RequestManager.OnFetchData<List<JBLRequestLog>> {
    private ListView requestLogListView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.request_log_jbl_fragment, container, false);
        // The host must be an AppCompatActivity; any other activity makes this cast throw.
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar((Toolbar) root.findViewById(R.id.request_log_action_bar));
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle(R.string.request_log_jbl);
        requestLogListView = root.findViewById(R.id.requestLogListView);
        // The log is requested again each time the view is created, with no caching.
        new RequestManager(getActivity(), AppBaseController.get().getUserSettings()).fetchRequestLog(this);
        return root;
    }

    @Override
    public void onDataFetched(List<JBLRequestLog> requests) {
        // A reply can arrive after the fragment is detached, when requireContext would throw, so
        // such replies are dropped.
        if (!isAdded()) return;
        // simple_list_item_1 rows show each JBLRequestLog's toString text.
        requestLogListView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, requests));
    }

    @Override
    public void onError(String message) {
        AlertMessage.show(getActivity(), message, false);
    }
}
