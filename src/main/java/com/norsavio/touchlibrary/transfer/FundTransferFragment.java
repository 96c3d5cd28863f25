package com.norsavio.touchlibrary.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.R;

import java.io.Serializable;

public class FundTransferFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fund_transfer, container, false);
        TextView title = view.findViewById(R.id.transferTitleTextView);
        Intent intent = requireActivity().getIntent();
        Serializable type = intent == null ? null : intent.getSerializableExtra(TransferBundleKeys.TransferType.name());
        title.setText(type == null ? getString(R.string.fund_transfer) : String.valueOf(type));
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
