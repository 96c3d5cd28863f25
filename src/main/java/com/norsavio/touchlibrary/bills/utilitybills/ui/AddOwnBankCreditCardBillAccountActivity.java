package com.norsavio.touchlibrary.bills.utilitybills.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.bills.models.UtilityServiceProviderType;
import com.norsavio.touchlibrary.commons.BundleKeys;

public class AddOwnBankCreditCardBillAccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bill_account);
        UtilityServiceProviderType provider = (UtilityServiceProviderType) getIntent().getSerializableExtra(BundleKeys.Provider.name());
        if (provider != null) setTitle(provider.getProviderNameResId());
        int maxLen = getIntent().getIntExtra(BundleKeys.MaxLen.name(), 0);
        EditText accountNumber = findViewById(R.id.billAccountNumberEditText);
        if (maxLen > 0) accountNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
    }
}
