/*
 * Shows the registered Bangla QR cards in a ListView so one can be picked as a payment source, and
 * offers registration of a new card. The list is requested in onCreate and again when
 * CardRegistrationActivity (request 1012) returns RESULT_OK, and each response replaces the
 * adapter. Tapping a row returns that card in a Bundle under TransferBundleKeys.Source with
 * RESULT_OK and closes the screen.
 */
package com.norsavio.touchlibrary.banglaqr;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.business.AccountManager;
import com.norsavio.touchlibrary.acsummary.models.BankAccount;
import com.norsavio.touchlibrary.banglaqr.itclmodel.RegisteredCardList;
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler;
import com.norsavio.touchlibrary.transfer.TransferBundleKeys;
import com.norsavio.touchlibrary.transfer.adapters.PaymentCardListAdapter;
import com.norsavio.touchlibrary.transfer.adapters.SimpleTransferAccountGroupListAdapter;
import com.norsavio.touchlibrary.transfer.business.TransactionManager;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.List;

public class PaymentCardListActivityITCL extends AutoLogoutHandler
        implements
        TransactionManager.OnFetchRegisteredBanglaQRCardList {
    FloatingActionButton addPaymentCardFab;
    ListView ownAccountListView;
    PaymentCardListAdapter cardListAdapter;

    
    SimpleTransferAccountGroupListAdapter sourceAccountListAdapter;
    private BankAccount mDestinationAccount;
    private Intent intent;
    private AccountManager tpManager;
    private TransactionManager transactionManager;

    RegisteredCardList card;

    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_card_itcl);

        mDestinationAccount = (BankAccount) getIntent().getSerializableExtra(TransferBundleKeys.Destination.name());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ownAccountListView = findViewById(R.id.ownAccountListView);
        addPaymentCardFab = findViewById(R.id.addPaymentCardFab);

        ownAccountListView.setOnItemClickListener(accountClickListener);
        addPaymentCardFab.setOnClickListener(addPaymentCardFabClick);

        loadPaymentCard();
        ownAccountListView.setSelected(true);

    }


    /**
     * Creates a new manager for each load. An exception thrown while starting the request is
     * printed and swallowed, so the list already shown stays in place.
     */
    private void loadPaymentCard() {
        try {
            transactionManager = new TransactionManager(this, AppBaseController.get().getUserSettings());
            transactionManager.fetchRegisteredCardList(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 1012 is matched in onActivityResult to reload the list after a registration.
     */
    private final View.OnClickListener addPaymentCardFabClick = (View v) -> {
        Intent transitionIntent = new Intent(PaymentCardListActivityITCL.this, CardRegistrationActivity.class);
        startActivityForResult(transitionIntent, 1012);
    };

    AdapterView.OnItemClickListener accountClickListener = new AdapterView.OnItemClickListener() {
        
        public void onItemClick(AdapterView<?> parent, View arg1, int position,
                                long id) {
            intent = new Intent();
            Bundle args = new Bundle();
            // The row object is cast to RegisteredCardList, which matches the list the adapter was
            // built from in didFetchCardList.
            RegisteredCardList ttAccount = (RegisteredCardList) parent.getItemAtPosition(position);
            args.putSerializable(TransferBundleKeys.Source.name(), ttAccount);
            intent.putExtras(args);
            setResult(RESULT_OK, intent);
            finish();
        }
    };


    
    /**
     * The up arrow finishes without setting a result, so the caller receives RESULT_CANCELED.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    
    public void didError(String message) {

        AlertMessage.show(this, message, false);
    }

    /**
     * Same effect as the home menu item: the screen closes without a result.
     */
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful registration triggers a reload; a cancelled one leaves the list as it
        // is.
        if (requestCode == 1012 && resultCode == RESULT_OK) {
            loadPaymentCard();
        }
    }

    
    public void didFetchCardList(List<RegisteredCardList> cardListResponse) {
        // Each fetch makes a fresh adapter, so the ListView shows only the latest response.
        cardListAdapter = new PaymentCardListAdapter(getApplicationContext(), cardListResponse);
        ownAccountListView.setAdapter(cardListAdapter);
    }


}
