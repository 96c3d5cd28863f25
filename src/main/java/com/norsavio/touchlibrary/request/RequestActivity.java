/*
 * Opens one customer request screen per launch. onCreate reads the providerId extra and tests it
 * against RequestTypeCode names in a fixed order. The first matching fragment is put into
 * content_frame, and a matching action bar title is set unless the verifid_bank_name string is
 * JBL. The Up button first offers its click to whatever fragment sits in content_frame, then
 * finishes the activity.
 */
package com.norsavio.touchlibrary.request;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.more.FormCFragment;
import com.norsavio.touchlibrary.request.jbl.AChalanFragment;
import com.norsavio.touchlibrary.request.jbl.AtmPinChangeFragment;
import com.norsavio.touchlibrary.request.jbl.CardBlockServiceFragment;
import com.norsavio.touchlibrary.request.jbl.ClosureAccountListFragment;
import com.norsavio.touchlibrary.request.models.RequestTypeCode;
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler;

public class RequestActivity extends AutoLogoutHandler {
    /**
     * Fragment picked in onCreate; it is never null once onCreate has run, since the fallback is a
     * blank Fragment.
     */
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide content_frame, the container that the chosen fragment is placed
        // into.
        setContentView(R.layout.activity_request);
        // Shows the Up arrow whose android.R.id.home click is handled in onOptionsItemSelected;
        // this is skipped when the theme gives no action bar.
        final ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Bundle extras = getIntent().getExtras();

        // The extra must be present and non-null, because each branch passes it to
        // String.contains. The value may be a whole constant name or any piece of one.
        String requestedID = extras.getString("providerId");

        // Branches are tried top to bottom and the first constant name containing the id wins, so
        // order decides overlaps. For example, an id of PAY matches POSITIVE_PAY here before
        // PAY_ORDER is reached, and ORDER selects ORDER_CHEQUE. Each branch sets a title only when
        // verifid_bank_name is not JBL; otherwise the action bar keeps its default title.
        if (RequestTypeCode.STOP_CHEQUE.toString().contains(requestedID)) {
            if (!getString(R.string.verifid_bank_name).equals("JBL")) {
                getSupportActionBar().setTitle(getString(R.string.stop_cheque));
            }
            fragment = new StopChequeAccountSummaryGroupFragment();

        } else if (RequestTypeCode.ORDER_CHEQUE.toString().contains(requestedID)) {
            if (!getString(R.string.verifid_bank_name).equals("JBL")) {
                getSupportActionBar().setTitle(getString(R.string.order_cheque));
            }
            fragment = new OrderCheqheRequestFragmentCustomerRequestListener();

        } else if (RequestTypeCode.STATEMENTS.toString().contains(requestedID)) {
            if (!getString(R.string.verifid_bank_name).equals("JBL")) {
                getSupportActionBar().setTitle(getString(R.string.statements));
            }
            fragment = new StatementRequestFragmentCustomerRequestListener();

        } else if (RequestTypeCode.CHANGE_ADDRESS.toString().contains(requestedID)) {
            if (!getString(R.string.verifid_bank_name).equals("JBL")) {
                getSupportActionBar().setTitle(getString(R.string.change_address));
            }
            fragment = new AddressChangeRequestFragmentCustomerRequestListener();

        } else if (RequestTypeCode.POSITIVE_PAY.toString().contains(requestedID)) {
            if (!getString(R.string.verifid_bank_name).equals("JBL")) {
                getSupportActionBar().setTitle(getString(R.string.positive_pay));
            }
            fragment = new PositivePayGroupFragment();

        } else if (RequestTypeCode.PAY_ORDER.toString().contains(requestedID)) {
            if (!getString(R.string.verifid_bank_name).equals("JBL")) {
                getSupportActionBar().setTitle(getString(R.string.pay_order));
            }
            fragment = new PayOrderFragment();

        } else if (RequestTypeCode.PAPER_CERTIFICATE.toString().contains(requestedID)) {
            if (!getString(R.string.verifid_bank_name).equals("JBL")) {
                getSupportActionBar().setTitle(getString(R.string.paper_certificate));
            }
            fragment = new PaperCertificateFragment();

        } else if (RequestTypeCode.TAX_DOCUMENT_UPLOAD.toString().contains(requestedID)) {
            if (!getString(R.string.verifid_bank_name).equals("JBL")) {
                getSupportActionBar().setTitle(getString(R.string.tax_document_upload));
            }
            fragment = new TaxDocumentFragment();

        }else if (RequestTypeCode.JBL_ATM_PIN_CHANGE.toString().contains(requestedID)) {
            if (!getString(R.string.verifid_bank_name).equals("JBL")) {
                getSupportActionBar().setTitle(getString(R.string.request_log_jbl_atm_pin_change));
            }
            fragment = new AtmPinChangeFragment();

        } else if (RequestTypeCode.JBL_A_CHALAN.toString().contains(requestedID)) {
            if (!getString(R.string.verifid_bank_name).equals("JBL")) {
                getSupportActionBar().setTitle(getString(R.string.request_log_jbl_a_chalan));
            }
            fragment = new AChalanFragment();

        } else if (RequestTypeCode.CARD_BLOCK.toString().contains(requestedID)) {
            if (!getString(R.string.verifid_bank_name).equals("JBL")) {
                getSupportActionBar().setTitle(getString(R.string.card_block));
            }
            fragment = new CardBlockServiceFragment();

        } else if (RequestTypeCode.ACCOUNT_CLOSURE.toString().contains(requestedID)) {
            if (!getString(R.string.verifid_bank_name).equals("JBL")) {
                getSupportActionBar().setTitle(getString(R.string.account_closure));
            }
            fragment = new ClosureAccountListFragment();

        } else if (RequestTypeCode.FORM_C.toString().contains(requestedID)) {
            if (!getString(R.string.verifid_bank_name).equals("JBL")) {
                getSupportActionBar().setTitle(getString(R.string.menu_title_c_form));
            }
            fragment = new FormCFragment();

        }else if (RequestTypeCode.COMPLAIN.toString().contains(requestedID)) {
            if (!getString(R.string.verifid_bank_name).equals("JBL")) {
                getSupportActionBar().setTitle(getString(R.string.complain));
            }
            fragment = new ComplainFragment();

        }else if (RequestTypeCode.JBL_REQUEST_LOG.toString().contains(requestedID)) {
            if (!getString(R.string.verifid_bank_name).equals("JBL")) {
                getSupportActionBar().setTitle(getString(R.string.request_log_jbl));
            }
            fragment = new JBLRequestLogFragment();

        } else {

            // An id that matches no constant gets a blank Fragment, so the screen shows an empty
            // content_frame instead of failing.
            fragment = new Fragment();
        }

        // replace removes any fragment already in content_frame before adding the chosen one.
        // commit only schedules the change, so the fragment is attached after onCreate returns,
        // not at this line.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes to the shown fragment first (the cheque order form opens the request list);
        // otherwise it closes this activity and returns to whatever launched it.
        if (item.getItemId() == android.R.id.home) {
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (shown != null && shown.onOptionsItemSelected(item)) return true;
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
