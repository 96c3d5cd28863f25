/*
 * Lists the user's registered Bangla QR cards so one can be picked or swiped away to delete it.
 * onCreate requests the list, and the manager calls didFetchCardList, which builds the adapter
 * with a swipe handler and attaches an ItemTouchHelper. A tap returns the card to the caller under
 * TransferBundleKeys.Source with RESULT_OK. A swipe sends a delete request and remembers the PAN,
 * so a confirmed 2FA prompt can resend it. The floating button opens CardRegistrationActivity.
 */
package com.norsavio.touchlibrary.banglaqr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.banglaqr.adapter.CardListAdapter;
import com.norsavio.touchlibrary.banglaqr.adapter.ItemTouchHelperCallback;
import com.norsavio.touchlibrary.banglaqr.itclmodel.RegisteredCardList;
import com.norsavio.touchlibrary.bills.business.UtilityBillManager;
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler;
import com.norsavio.touchlibrary.security.business.UserAccountManager;
import com.norsavio.touchlibrary.settings.models.Auth2FAProviderType;
import com.norsavio.touchlibrary.settings.models.SecurityCredential;
import com.norsavio.touchlibrary.transfer.TransferBundleKeys;
import com.norsavio.touchlibrary.transfer.business.TransactionManager;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.List;

public class DeleteCardActivity extends AutoLogoutHandler implements UserAccountManager.AuthenticationDialogFragmentListener, TransactionManager.OnFetchRegisteredBanglaQRCardList, TransactionManager.OnSubmissionListenerRequest, TransactionManager.OnAccCloseSubmissionListenerRequest, CardListAdapter.OnItemClickListener {

    RecyclerView cardListRecyclerView;
    FloatingActionButton nextBtn;
    TransactionManager transactionManager;
    UtilityBillManager utilityBillManager;
    /**
     * Empty until the first swipe. Each swipe overwrites it, so a 2FA confirmation resends the
     * most recently swiped card.
     */
    String panValue = "";

    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_delete_activity_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Card");

        cardListRecyclerView = findViewById(R.id.cardListRecyclerView);
        nextBtn = findViewById(R.id.nextBtn);

        // Used here only for its 2FA prompt in askFor2fa.
        utilityBillManager = new UtilityBillManager(this, AppBaseController.get().getUserSettings());

        transactionManager = new TransactionManager(this, AppBaseController.get().getUserSettings());
        // The list is requested once; the reply arrives in didFetchCardList.
        transactionManager.fetchRegisteredCardList(this);

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent transitionIntent = new Intent(DeleteCardActivity.this, CardRegistrationActivity.class);
                startActivityForResult(transitionIntent, 1002);
            }
        });
    }


    @Override
    public void onItemClick(RegisteredCardList item) {

        Log.d("DeleteCardActivity", "Item Clicked");

        Intent intent = new Intent();
        // Uses the same key as PaymentCardListActivityITCL, so callers read the chosen card the
        // same way from either screen.
        intent.putExtra(TransferBundleKeys.Source.name(), item);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void didFetchCardList(List<RegisteredCardList> cardListResponse) {
        cardListRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        cardListRecyclerView.setLayoutManager(layoutManager);
        CardListAdapter cardListAdapter = new CardListAdapter(this, cardListResponse, new CardListAdapter.OnItemSwipeListener() {
            @Override
            public void onItemSwipe(RegisteredCardList item) {
                // Remember the PAN so the deletion can be retried after 2FA
                panValue = item.getFullPan();
                registeredRemoved(item.getFullPan());
            }
        }, this);

        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(cardListAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(cardListRecyclerView);

        cardListRecyclerView.setAdapter(cardListAdapter);

    }

    private void registeredRemoved(String pan) {
        // The outcome comes back through didSubmit, didError or askFor2fa.
        transactionManager.RegisteredCardDelete(this, this, pan, "U");
    }


    
    /**
     * Errors delivered through this callback are ignored; only didError shows an alert.
     */
    public void didErrorMsg(String errorMg) {

    }

    
    public void didSubmit(String message, String refNumber) {
        AlertMessage.show(this, message, true);
    }

    
    /**
     * byCode is passed straight through as the prompt's last flag. A confirmation arrives in
     * didType2Fa.
     */
    public void askFor2fa(String message, boolean byCode) {
        try {
            SecurityCredential cred = new SecurityCredential() {
            };
            utilityBillManager.promptToAuthenticateUserBy2FA(this, this, cred, message, byCode);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    
    /**
     * Shows the given text as a success alert.
     */
    public void didSubmit(String accountNumberClose) {
        AlertMessage.show(this, accountNumberClose, true);
    }

    
    /**
     * Resends the delete for the remembered panValue. The typed credential is not used by this
     * call.
     */
    public void didType2Fa(Auth2FAProviderType providerType, SecurityCredential cred) {
        registeredRemoved(panValue);
    }


    

    
    /**
     * The up arrow behaves as back; any other item goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    
    /**
     * Cancelling the prompt takes no action, and panValue keeps the last swiped PAN.
     */
    public void didClickCancel(Auth2FAProviderType providerType) {
        
    }

    
    public void didError(String message) {
        AlertMessage.show(this, message, false);
    }
}
