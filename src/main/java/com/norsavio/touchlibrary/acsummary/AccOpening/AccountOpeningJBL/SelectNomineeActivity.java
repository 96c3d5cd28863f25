/*
 * Lists the String and Boolean intent extras as "key: value" rows under an open-account button. On
 * a tap it opens either a scheme or a time account through AccountOpeningManager in two chained
 * calls: it fetches the account details, then, inside that callback, builds a view model from the
 * extras and submits it together with the fetched details. Errors and askFor2fa calls from either
 * step, and the final result, are shown through AlertMessage by the shared Step handlers.
 * AppBaseController.setInstance must have run first, because the user settings come from its
 * static instance.
 */
package com.norsavio.touchlibrary.acsummary.AccOpening.AccountOpeningJBL;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AccOpening.Listeners.AccOpeningListener;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.SchemeAccDetails;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.SchemeAccDetailsResponse;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.SchemeViewModel;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.TimeAccDetailsResponse;
import com.norsavio.touchlibrary.acsummary.AccOpening.Models.TimeViewModel;
import com.norsavio.touchlibrary.acsummary.business.AccountOpeningManager;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.ArrayList;
import java.util.List;

public class SelectNomineeActivity extends AppCompatActivity {
    private AccountOpeningManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.acc_select_nominee);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button open = new Button(this);
        open.setId(R.id.submitButton);
        open.setText(R.string.acc_open_account);
        ListView list = new ListView(this);
        root.addView(open);
        root.addView(list);
        setContentView(root);
        List<String> rows = new ArrayList<>();
        // A start without extras uses an empty Bundle, so getString returns null and getBoolean
        // returns false for every key below.
        Bundle b = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        for (String key : b.keySet()) {
            Object v = b.get(key);
            // Other types, such as the serializable schemeAccDetails, are not listed, and row
            // order follows the Bundle's key iteration, which has no guaranteed order.
            if (v instanceof String || v instanceof Boolean) rows.add(key + ": " + v);
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        manager = new AccountOpeningManager(this, AppBaseController.get().getUserSettings());
        open.setOnClickListener(v -> {
            // A missing isSchemeAcc extra reads as false and so takes the time-account path.
            if (b.getBoolean("isSchemeAcc")) openScheme(b);
            else openTime(b);
        });
    }

    private void openTime(Bundle b) {
        // The lookup takes prodId, branchId, terms and principalAmt, while the model reads
        // selectedProduct, bankBranchID, paymentBranchID and accountNumber, so the caller must
        // supply both sets of extras.
        manager.GetTimeAccountDetails(new Step<TimeAccDetailsResponse>() {
            @Override
            public void didFetch(TimeAccDetailsResponse details, String message) {
                TimeViewModel model = new TimeViewModel();
                model.setProductID(b.getString("selectedProduct"));
                model.setBranchID(b.getString("bankBranchID"));
                model.setPaymentBranchID(b.getString("paymentBranchID"));
                model.setPaymentAccountNO(b.getString("accountNumber"));
                model.setChkTransferInterest(true);
                manager.OpenTimeAccount(done, model, details, null, "");
            }
        }, b.getString("prodId"), b.getString("branchId"), b.getString("terms"), b.getString("principalAmt"));
    }

    private void openScheme(Bundle b) {
        // A missing schemeAccDetails extra passes null to the lookup; a value of another class
        // makes the cast throw.
        manager.GetSchemeAccountDetails(new Step<SchemeAccDetailsResponse>() {
            @Override
            public void didFetch(SchemeAccDetailsResponse details, String message) {
                SchemeViewModel model = new SchemeViewModel();
                model.setProductId(b.getString("selectedProduct"));
                model.setBranchId(b.getString("bankBranchID"));
                model.setUserID(AppBaseController.get().getUserSettings().userName);
                model.setChkPayInFlag(b.getBoolean("chkPayInFlagMode"));
                model.setChkStandingInstructionFlag(true);
                model.setPaymentBranchID(b.getString("paymentBranchID"));
                model.setPaymentAccountNo(b.getString("accountNumber"));
                manager.OpenSchemeAccount(done, model, details, null, "");
            }
        }, (SchemeAccDetails) b.getSerializable("schemeAccDetails"));
    }

    /**
     * Shared handlers: didError and askFor2fa both only show the message with false as the last
     * argument, ignoring askFor2fa's boolean. Each subclass supplies didFetch.
     */
    private abstract class Step<T> implements AccOpeningListener<T> {
        @Override
        public void didError(String message) {
            AlertMessage.show(SelectNomineeActivity.this, message, false);
        }

        @Override
        public void askFor2fa(String message, boolean show) {
            AlertMessage.show(SelectNomineeActivity.this, message, false);
        }
    }

    /**
     * Final-step listener for both account types; it shows the result message with true as the
     * last argument, where the error paths pass false.
     */
    private final Step<Object> done = new Step<Object>() {
        @Override
        public void didFetch(Object result, String message) {
            AlertMessage.show(SelectNomineeActivity.this, message, true);
        }
    };
}
