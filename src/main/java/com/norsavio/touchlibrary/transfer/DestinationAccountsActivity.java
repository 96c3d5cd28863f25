/*
 * Lists the destination accounts fetched for the transfer type passed in the intent and returns
 * the one tapped. The fetch starts in onCreate and its reply fills the list. A tap ends the
 * activity with RESULT_OK and the account under the Destination key.
 */
package com.norsavio.touchlibrary.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.transfer.business.TransactionManager;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.List;

public class DestinationAccountsActivity extends AppCompatActivity implements TransactionManager.OnFetchDestinationAccountsListener {
    private ListView destinationListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_accounts);
        destinationListView = findViewById(R.id.destinationListView);
        destinationListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra(TransferBundleKeys.Destination.name(), (BankAccount) parent.getItemAtPosition(position));
            setResult(RESULT_OK, data);
            finish();
        });
        // The type is passed on as given; it is null when the extra is missing.
        String type = getIntent().getStringExtra(TransferBundleKeys.TransferType.name());
        new TransactionManager(this, AppBaseController.get().getUserSettings()).fetchDestinationAccounts(this, type);
    }

    @Override
    public void didFetchDestinationAccounts(List<BankAccount> accounts) {
        // Each row shows the account's toString.
        destinationListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, accounts));
    }

    @Override
    public void didError(String message) {
        // An error shows an alert and leaves the list as it was.
        AlertMessage.show(this, message, false);
    }
}
