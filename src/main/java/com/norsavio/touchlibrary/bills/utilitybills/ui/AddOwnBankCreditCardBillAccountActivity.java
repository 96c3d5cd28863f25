/*
 * Lets the user enter a credit card bill account number and submits it through UtilityBillManager,
 * with the outcome arriving through the OnAddBillAccountListener callbacks. The title and maximum
 * length come from the Provider and MaxLen intent extras. Success shows the message and closes the
 * screen once the alert is dismissed; an error shows an alert and keeps the screen open.
 */
package com.norsavio.touchlibrary.bills.utilitybills.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.bills.business.UtilityBillManager;
import com.norsavio.touchlibrary.bills.models.UtilityServiceProviderType;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

/**
 * Saves a credit card (bill account) number for the customer, at most MaxLen digits. The bill
 * screen's card choice offers it from then on.
 */
public class AddOwnBankCreditCardBillAccountActivity extends AppCompatActivity implements UtilityBillManager.OnAddBillAccountListener {

    private EditText accountNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bill_account);
        UtilityServiceProviderType provider = (UtilityServiceProviderType) getIntent().getSerializableExtra(BundleKeys.Provider.name());
        // Without a Provider extra the activity keeps its default title.
        if (provider != null) setTitle(provider.getProviderNameResId());
        int maxLen = getIntent().getIntExtra(BundleKeys.MaxLen.name(), 0);
        accountNumber = findViewById(R.id.billAccountNumberEditText);
        // MaxLen defaults to 0, and 0 or less sets no length filter; the filter counts characters,
        // not only digits.
        if (maxLen > 0) accountNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
        findViewById(R.id.addBillAccountButton).setOnClickListener(v -> {
            String number = accountNumber.getText().toString().trim();
            // Blank or all-space input fails locally through didError, and no request is made.
            if (number.isEmpty()) {
                didError(getString(R.string.enter_bill_account_number));
            } else {
                // A new manager is built on each tap, with this activity as the callback listener.
                new UtilityBillManager(this, AppBaseController.get().getUserSettings()).addCreditCardBillAccount(this, number);
            }
        });
    }

    @Override
    public void didAddBillAccount(String message) {
        AlertDialog dialog = AlertMessage.show(this, message, true);
        // If show returns no dialog, the activity finishes at once instead of waiting for a
        // dismiss.
        if (dialog != null) dialog.setOnDismissListener(d -> finish());
        else finish();
    }

    @Override
    public void didError(String message) {
        AlertMessage.show(this, message, false);
    }
}
