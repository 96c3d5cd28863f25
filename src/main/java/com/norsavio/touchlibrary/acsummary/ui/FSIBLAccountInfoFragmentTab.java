/*
 * Shows the account number as a single line of text.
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
import com.norsavio.touchlibrary.commons.BundleKeys;

public class FSIBLAccountInfoFragmentTab extends Fragment {
    private BalanceJsonModel model;

    public static Fragment newInstance(Bundle bundle, BalanceJsonModel model) {
        FSIBLAccountInfoFragmentTab f = new FSIBLAccountInfoFragmentTab();
        f.setArguments(bundle);
        f.model = model;
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tv = new TextView(requireContext());
        Bundle b = getArguments();
        // When arguments exist, the number comes only from them, even if a model was also given.
        // The model is read only when there are no arguments, and an empty string is used when
        // both are absent. A bundle that lacks the key gives a null string, which is concatenated
        // as "null".
        String acc = b == null ? (model == null ? "" : model.getACCOUNT_NUMBER()) : b.getString(BundleKeys.AccountNumber.name());
        tv.setText("A/C No: " + acc);
        return tv;
    }
}
