/*
 * Shows the user's registered payment cards, returns the tapped card to the caller, and offers a
 * button that opens card registration. onCreate wires the list and button, then calls
 * loadPaymentCard. That asks TransactionManager for the cards with this activity as listener, and
 * didFetchCardList fills the list. When registration returns RESULT_OK under request code 1012,
 * the cards are fetched again. A tapped card goes back under TransferBundleKeys.Source with
 * RESULT_OK.
 */
package com.norsavio.touchlibrary.transfer;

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
import com.norsavio.touchlibrary.banglaqr.CardRegistrationActivity;
import com.norsavio.touchlibrary.banglaqr.itclmodel.RegisteredCardList;
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler;
import com.norsavio.touchlibrary.transfer.adapters.PaymentCardListAdapter;
import com.norsavio.touchlibrary.transfer.adapters.SimpleTransferAccountGroupListAdapter;
import com.norsavio.touchlibrary.transfer.business.TransactionManager;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.List;

public class PaymentCardListActivity extends AutoLogoutHandler implements TransactionManager.OnFetchRegisteredBanglaQRCardList {
	ListView ownAccountListView;
	FloatingActionButton addPaymentCardFab;
	PaymentCardListAdapter cardListAdapter;
	SimpleTransferAccountGroupListAdapter sourceAccountListAdapter;
	private BankAccount mDestinationAccount;
	private Intent intent;
	private AccountManager tpManager;
	private TransactionManager transactionManager;

	RegisteredCardList card;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_card);
		Intent intent = getIntent();
		mDestinationAccount = (BankAccount) intent.getSerializableExtra(TransferBundleKeys.Destination.name());

		// Enable the Up button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ownAccountListView = findViewById(R.id.ownAccountListView);
		addPaymentCardFab = findViewById(R.id.addPaymentCardFab);

		// Listeners are attached before any data loads, and rows only become clickable once
		// didFetchCardList sets an adapter.
		ownAccountListView.setOnItemClickListener(accountClickListener);
		addPaymentCardFab.setOnClickListener(addPaymentCardFabClick);

		loadPaymentCard();

		ownAccountListView.setSelected(true);
	}

	// Request code for the card registration screen
	private final View.OnClickListener addPaymentCardFabClick = v -> startActivityForResult(new Intent(PaymentCardListActivity.this, CardRegistrationActivity.class), 1012);

	private void loadPaymentCard() {
		try {
			// A fresh manager is built on every load, including the reload after registration, and
			// it replaces the previous one in the field.
			transactionManager = new TransactionManager(this, AppBaseController.get().getUserSettings());

			// The answer arrives asynchronously through didFetchCardList or didError on this
			// activity.
			transactionManager.fetchRegisteredCardList(this);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void didError(String message) {
		AlertMessage.show(PaymentCardListActivity.this, message, false);
	}

	AdapterView.OnItemClickListener accountClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
			intent = new Intent();
			Bundle extras = new Bundle();


			// The adapter holds RegisteredCardList items, so the row is cast to that type before
			// being returned.
			RegisteredCardList mSourceAccount = (RegisteredCardList) adapter.getItemAtPosition(position);

			extras.putSerializable(TransferBundleKeys.Source.name(), mSourceAccount);

			intent.putExtras(extras);
			// The caller reads the card from the result extras under TransferBundleKeys.Source.
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the registration screen's result triggers a reload, and a cancelled registration
		// leaves the current list as it is.
		if (requestCode == 1012) {
			if (resultCode == RESULT_OK) {
				loadPaymentCard();
			}
		}
	}

	@Override
	public void didFetchCardList(List<RegisteredCardList> cardlist) {
		// A new adapter replaces the old one on each fetch, so a reload after registration shows
		// the newly added card.
		cardListAdapter = new PaymentCardListAdapter(getApplicationContext(), cardlist);
		ownAccountListView.setAdapter(cardListAdapter);
	}
}
