/*
 * Collects the card number, holder, expiry and card type from a layout and checks them locally in
 * a fixed order. Only when every check passes are the values sent through AccountManager.addCard.
 * Results come back through OnCardAddListener: success shows a message and closes the screen,
 * while any failure shows an alert and keeps the form as entered.
 */
package com.norsavio.touchlibrary.acsummary.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.business.AccountManager;
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

/**
 * Adds a card to the customer's cards: number, type, holder name and expiry (MM/YY) go to the
 * server, which lists the card on the cards tab from then on.
 */
public class JBLCardAddActivity extends AutoLogoutHandler implements AccountManager.OnCardAddListener {

    private EditText cardNumberEditText;
    private EditText cardHolderEditText;
    private EditText cardExpiryEditText;
    private Spinner cardTypeSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jbl_card_add);
        setTitle(R.string.acc_add_card);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cardNumberEditText = findViewById(R.id.cardNumberEditText);
        cardHolderEditText = findViewById(R.id.cardHolderEditText);
        cardExpiryEditText = findViewById(R.id.cardExpiryEditText);
        cardTypeSpinner = findViewById(R.id.cardTypeSpinner);
        findViewById(R.id.cardAddSubmitButton).setOnClickListener(v -> submit());
    }

    private void submit() {
        // Spaces are removed, so a number typed in groups such as "1234 5678 9012 3456" becomes 16
        // digits and passes the pattern below; other separators are kept and fail it.
        String number = cardNumberEditText.getText().toString().replace(" ", "");
        String holder = cardHolderEditText.getText().toString().trim();
        String expiry = cardExpiryEditText.getText().toString().trim();
        // The checks run in order and stop at the first failure, so only one message is shown per
        // tap and nothing is sent until all of them pass.
        if (number.isEmpty()) {
            didError("16 digit card required");
        } else if (!number.matches("\\d{16}")) {
            didError("Invalid card number");
        } else if (holder.isEmpty()) {
            didError("Card holder name required");
        } else if (!expiry.matches("(0[1-9]|1[0-2])/\\d{2}")) {
            didError("Invalid expiry date");
        } else {
            // The card type sent is the text of the spinner's selected item; the number goes out
            // with its spaces removed and the other fields trimmed.
            new AccountManager(this, AppBaseController.get().getUserSettings())
                    .addCard(this, number, cardTypeSpinner.getSelectedItem().toString(), holder, expiry);
        }
    }

    @Override
    public void didAddCard(String message) {
        // If AlertMessage returns a dialog, the activity closes when that dialog is dismissed;
        // otherwise it closes at once.
        AlertDialog dialog = AlertMessage.show(this, message, true);
        if (dialog != null) dialog.setOnDismissListener(d -> finish());
        else finish();
    }

    @Override
    public void didError(String message) {
        // Local check failures and server errors share this alert, and both leave the entered
        // values in place for correction.
        AlertMessage.show(this, message, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes this screen directly instead of navigating to a
        // declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
