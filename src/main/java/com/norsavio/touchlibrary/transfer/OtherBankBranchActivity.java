/*
 * Shows the branches of the bank passed in the intent as a list with a text filter, and returns
 * the tapped branch as the activity result. onCreate reads the transfer type and bank, then asks
 * TransactionManager for EFT or RTGS branches through the fetchedBranches listener. When that
 * listener receives branches, it builds the adapter, wires the row click and attaches the search
 * box. A tap puts the BankBranch under BundleKeys.Branch, sets RESULT_OK and finishes.
 */
package com.norsavio.touchlibrary.transfer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler;
import com.norsavio.touchlibrary.transfer.business.TransactionManager;
import com.norsavio.touchlibrary.transfer.models.Bank;
import com.norsavio.touchlibrary.transfer.models.BankBranch;
import com.norsavio.touchlibrary.transfer.models.TransferTypeConstant;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.List;

public class OtherBankBranchActivity extends AutoLogoutHandler {

    private Bank selectedBank;
    private ListView bankBranchListView;
    private String mTransferType;
    private EditText searchFilter;
    /**
     * Null until didFetchBankBranches runs. The text watcher added there reads it on every
     * keystroke, so filtering is wired only after data arrives.
     */
    ArrayAdapter<BankBranch> dataAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_bank_branch);
        searchFilter = findViewById(R.id.searchFilter);

        Toolbar toolbar = findViewById(R.id.custom_action_bar);
        if (getString(R.string.verifid_bank_name).equals("JBL")) {
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setHomeButtonEnabled(true);
                // Html.fromHtml renders the font tag, so the title text takes that colour against
                // the white bar background set two lines below.
                ab.setTitle(Html.fromHtml("<font color='#0c8854'>Branch</font>"));
                ab.setHomeAsUpIndicator(this.getResources().getDrawable(R.drawable.ic_left_btn_green));
                ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
            }
        } else {
            toolbar.setVisibility(View.GONE);
            // Assumes the theme supplies an action bar, because this result is not null-checked.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        try {
            TransactionManager transactioManager = new TransactionManager(this, AppBaseController.get().getUserSettings());

            mTransferType = this.getIntent().getStringExtra(BundleKeys.transferType.name());
            selectedBank = (Bank) this.getIntent().getSerializableExtra(BundleKeys.Bank.name());

            try {
                // valueOf throws when the extra is missing or names no TransferTypeConstant. The
                // inner catch only prints this, so no fetch starts and the list stays empty.
                TransferTypeConstant tnType = TransferTypeConstant.valueOf(mTransferType);

                // Only EFT and RTGS request branches. Any other constant matches no case, nothing
                // is fetched and the list stays empty.
                switch (tnType) {
                    case EFT:
                        // fetchedBranches is a field initialised when the activity is constructed,
                        // before onCreate runs, so it is already non-null here.
                        transactioManager.fetchBankBranchesForEFT(this.fetchedBranches, selectedBank);
                        break;
                    case RTGS:
                        transactioManager.fetchBankBranchesForRTGS(this.fetchedBranches, selectedBank);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    AdapterView.OnItemClickListener listClickListener = (adapter, v, position, arg3) -> {
        try {

            // ArrayAdapter filtering replaces the rows it serves, so after a search the position
            // still points at the branch the user actually sees.
            BankBranch branch = (BankBranch) adapter.getItemAtPosition(position);

            //Create result
            Intent resultIntent = new Intent();
            resultIntent.putExtra(BundleKeys.Branch.name(), branch);

            setResult(RESULT_OK, resultIntent);
            finish();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    };

    TransactionManager.OnFetchBankBranchesListener fetchedBranches = new TransactionManager.OnFetchBankBranchesListener() {

        @Override
        public void didFetchBankBranches(Bank bank, List<BankBranch> branches) {
            // Each branch is shown through its toString in a one-line row, and the adapter's
            // built-in filter also matches against that string.
            dataAdapter = new ArrayAdapter<BankBranch>(OtherBankBranchActivity.this, android.R.layout.simple_list_item_1, branches);
            bankBranchListView = findViewById(R.id.bankBranchListView);
            bankBranchListView.setAdapter(dataAdapter);
            bankBranchListView.setOnItemClickListener(listClickListener);
            try {
                searchFilter.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The filter runs asynchronously and refreshes the list when it finishes,
                        // so rapid typing can briefly show the results of an earlier query.
                        dataAdapter.getFilter().filter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }
                });
            } catch (Exception e){

            }
        }

        @Override
        public void didError(String message) {
            // On error only an alert appears, and the list stays unpopulated.
            AlertMessage.show(OtherBankBranchActivity.this, message, false);
        }

    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up behaves like Back, and no result is set on this path, so the caller receives no
            // branch.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
