/*
 * Lists banks for the transfer type in the intent, narrows them by name prefix as the SearchView
 * text changes, and returns the tapped bank. onCreate chooses a fetch per TransferTypeConstant.
 * EFT, OTHER_ACCOUNT, RTGS and CREDIT_CARD_BILL deliver Bank lists to fetchedBanks, while NPSB
 * delivers BankNPSB lists to fetchedNPSBBanks. Whichever listener fires sets isNPSB, stores the
 * full list and installs the matching adapter and click listener, so search and selection follow
 * the last list received. The chosen item goes back under BundleKeys.Bank or BundleKeys.BankNPSB
 * with RESULT_OK.
 */
package com.norsavio.touchlibrary.transfer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler;
import com.norsavio.touchlibrary.transfer.adapters.BankListAdapter;
import com.norsavio.touchlibrary.transfer.adapters.BankListNPSBAdapter;
import com.norsavio.touchlibrary.transfer.business.TransactionManager;
import com.norsavio.touchlibrary.transfer.models.Bank;
import com.norsavio.touchlibrary.transfer.models.BankNPSB;
import com.norsavio.touchlibrary.transfer.models.TransferTypeConstant;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.ArrayList;
import java.util.List;

public class OtherBanksActivity extends AutoLogoutHandler {
    private BankListAdapter bankAdapter;
    private BankListNPSBAdapter bankNPSBAdapter;
    private SearchView searchBankTextView;
    private ListView bankListView;
    /**
     * Full list from the last bank fetch. Each search filters from this list, not from the
     * previous result, so deleting characters brings rows back.
     */
    private List<Bank> bankList;
    private List<BankNPSB> bankNPSBList;
    private LinearLayout rootLayoutOtherBank;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_banks);
        searchBankTextView = findViewById(R.id.searchBankTextView);
        bankListView = findViewById(R.id.bankListView);
        rootLayoutOtherBank = findViewById(R.id.rootLayoutOtherBank);

        Toolbar toolbar = findViewById(R.id.custom_action_bar);
        // A "JBL" build styles the custom toolbar, and an "FSIBL" build only swaps the root
        // background. Every other build hides the toolbar and enables Up on the theme's bar.
        if (getString(R.string.verifid_bank_name).equals("JBL")) {
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setHomeButtonEnabled(true);
                ab.setTitle(Html.fromHtml("<font color='#0c8854'>Bank</font>"));
                ab.setHomeAsUpIndicator(this.getResources().getDrawable(R.drawable.ic_left_btn_green));
                ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
            }
        } else if(getString(R.string.verifid_bank_name).equals("FSIBL")){
            // Only the background changes here, so the toolbar and Up button keep whatever the
            // layout and theme give them.
            rootLayoutOtherBank.setBackgroundResource(R.drawable.fsibl_homegrid);

        }else {
            toolbar.setVisibility(View.GONE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        searchBankTextView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // isNPSB picks which list and adapter to search. Before any fetch it is false, so
                // filter runs and returns at its null check.
                if(isNPSB){
                    filterNPSB(newText);
                }else {
                    filter(newText);
                }

                // Returning true tells the SearchView the change was handled here.
                return true;
            }
        });


        try {
            TransactionManager transactioManager = new TransactionManager(this, AppBaseController.get().getUserSettings());

            String mTransferType = this.getIntent().getStringExtra(BundleKeys.transferType.name());

            // valueOf throws on a missing or unknown type. The outer catch prints this and no list
            // is loaded.
            TransferTypeConstant tnType = TransferTypeConstant.valueOf(mTransferType);

            // Types not named in a case start no fetch and leave the list empty.
            switch (tnType) {
                case EFT:
                case OTHER_ACCOUNT:
                    transactioManager.fetchBanksforEFT(this.fetchedBanks);
                    break;
                case RTGS:
                    transactioManager.fetchBanksForRTGS(this.fetchedBanks);
                    break;
                case NPSB:
                    transactioManager.fetchBanksforNPSBNEW(this.fetchedNPSBBanks);
                    break;
                case CREDIT_CARD_BILL:
                    transactioManager.fetchBanksforCreditCardBill(this.fetchedBanks);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Although declared after onCreate, this field is initialised at construction, before onCreate
     * or any listener runs. It is only ever assigned literals, so unboxing it never meets null.
     */
    private Boolean isNPSB = false;
    TransactionManager.OnFetchBanksListener fetchedBanks = new TransactionManager.OnFetchBanksListener() {
        @Override
        public void didError(String message) {
            AlertMessage.show(OtherBanksActivity.this, message, false);
        }

        @Override
        public void didFetchBanks(List<Bank> banks) {
            // Cleared so that later searches go through filter on bankList, even if an NPSB list
            // came first.
            isNPSB = false;
            bankAdapter = new BankListAdapter(OtherBanksActivity.this, banks);
            bankList = banks;
            bankListView.setAdapter(bankAdapter);
            bankListView.setOnItemClickListener(listClickListener);
        }
    };
    /**
     * position indexes the adapter currently set, which after a search is the filtered one, so the
     * cast yields the bank shown in the tapped row.
     */
    AdapterView.OnItemClickListener listClickListener = (adapter, v, position, arg3) -> {
        try {

            Bank bank = (Bank) adapter.getItemAtPosition(position);

            //Create result
            Intent resultIntent = new Intent();
            resultIntent.putExtra(BundleKeys.Bank.name(), bank);

            setResult(RESULT_OK, resultIntent);
            finish();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    };
    AdapterView.OnItemClickListener listClickListenerNPSB = (adapter, v, position, arg3) -> {
        try {

            BankNPSB bank = (BankNPSB) adapter.getItemAtPosition(position);

            //Create result
            Intent resultIntent = new Intent();
            resultIntent.putExtra(BundleKeys.BankNPSB.name(), bank);

            setResult(RESULT_OK, resultIntent);
            finish();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    };
    TransactionManager.OnFetchNPSBBanksListener fetchedNPSBBanks = new TransactionManager.OnFetchNPSBBanksListener() {

        @Override

        public void didFetchNPSBBanksNew(List<BankNPSB> bank1) {
            // Set in the same callback that assigns bankNPSBList, so filterNPSB is reached only
            // once that list is non-null.
            isNPSB = true;
            bankNPSBAdapter = new BankListNPSBAdapter(OtherBanksActivity.this, bank1);
            bankNPSBList = bank1;
            bankListView.setAdapter(bankNPSBAdapter);
            // The click listener is swapped together with the adapter so that its cast matches the
            // item type now in the list.
            bankListView.setOnItemClickListener(listClickListenerNPSB);
        }

        @Override

        public void didError(String message) {
            AlertMessage.show(OtherBanksActivity.this, message, false);
        }

    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new adapter from the banks whose name starts with the query. The second test
     * lowercases both sides. Example: typing "Ag" gives "ag", and "Agrani" fails the first test
     * but passes the second as "agrani". An empty query matches every name and restores the full
     * list.
     */
    private void filter(String text) {

        if (bankList == null) {
            return;
        }

        List<Bank> filteredList = new ArrayList<>();

        for (Bank item : bankList) {
            if (item.bankName.startsWith(text.toLowerCase()) || (item.bankName+"").toLowerCase().startsWith(text.toLowerCase()) ) {
                filteredList.add(item);
            }
        }

        bankAdapter = new BankListAdapter(OtherBanksActivity.this, filteredList);
        bankListView.setAdapter(bankAdapter);

    }
    /**
     * Same prefix match as filter over the NPSB banks. It needs no null check because isNPSB only
     * becomes true after bankNPSBList is set.
     */
    private void filterNPSB(String text) {

        List<BankNPSB> filteredList = new ArrayList<>();

        for (BankNPSB item : bankNPSBList) {
            if (item.banK_NAME.startsWith(text.toLowerCase()) || (item.banK_NAME+"").toLowerCase().startsWith(text.toLowerCase()) ) {
                filteredList.add(item);
            }
        }

        bankNPSBAdapter = new BankListNPSBAdapter(OtherBanksActivity.this, filteredList);
        bankListView.setAdapter(bankNPSBAdapter);

    }

}
