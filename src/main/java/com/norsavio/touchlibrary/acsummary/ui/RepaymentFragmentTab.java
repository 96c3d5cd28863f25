package com.norsavio.touchlibrary.acsummary.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.commons.BundleKeys;

public class RepaymentFragmentTab extends Fragment {

    public static Fragment newInstance(Bundle bundle) {
        RepaymentFragmentTab f = new RepaymentFragmentTab();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tv = new TextView(requireContext());
        Bundle b = getArguments();
        tv.setText(b == null ? "" : "A/C No: " + b.getString(BundleKeys.AccountNumber.name()));
        return tv;
    }
}
