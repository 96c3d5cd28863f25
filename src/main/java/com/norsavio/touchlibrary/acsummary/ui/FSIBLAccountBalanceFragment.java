/*
 * Shows one line with the available balance. The value comes from the model handed to newInstance
 * or, when that model is gone, from the string the factory saved in the arguments.
 */
package com.norsavio.touchlibrary.acsummary.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.acsummary.models.BalanceJsonModel;

public class FSIBLAccountBalanceFragment extends Fragment {
    private static final String ARG_AVAILABLE_BALANCE = "available_balance";
    private BalanceJsonModel model;

    public static Fragment newInstance(Bundle bundle, BalanceJsonModel model) {
        FSIBLAccountBalanceFragment f = new FSIBLAccountBalanceFragment();
        // The caller's bundle is copied, so adding the balance key does not change it, and a null
        // bundle becomes an empty one.
        Bundle args = bundle != null ? new Bundle(bundle) : new Bundle();
        if (model != null) args.putString(ARG_AVAILABLE_BALANCE, model.getAVAILABLE_BALANCE());
        f.setArguments(args);
        // The model field lives only on this instance; a fragment the system recreates has it
        // null, and onCreateView then falls back to the argument string.
        f.model = model;
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tv = new TextView(requireContext());
        // When neither the model nor the saved key exists, the text view stays empty.
        if (model != null) tv.setText("Available Balance: " + model.getAVAILABLE_BALANCE());
        else if (getArguments() != null && getArguments().containsKey(ARG_AVAILABLE_BALANCE))
            tv.setText("Available Balance: " + getArguments().getString(ARG_AVAILABLE_BALANCE));
        return tv;
    }
}
