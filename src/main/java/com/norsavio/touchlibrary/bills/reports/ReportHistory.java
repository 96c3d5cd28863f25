/*
 * Lets the user pick a transaction type and a start and end date, then fetches the matching
 * receipt report and lists it. onCreate binds the views and asks UtilityBillManager for the type
 * list, which billTypeListener stores in mBillTypeList and shows in the spinner. Picking a spinner
 * item sets typeServiceId and isGetId from that list. The Done button checks both dates and
 * requests the report, and billReceiptReportListener puts the result into the RecyclerView. The
 * date fields are filled by DatePickerFragment, whose listener is the DateMonth wrapping each
 * EditText.
 */
package com.norsavio.touchlibrary.bills.reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.bills.adapters.BillReportDetailsAdapter;
import com.norsavio.touchlibrary.bills.business.UtilityBillManager;
import com.norsavio.touchlibrary.bills.listeners.TransactionTypeListener;
import com.norsavio.touchlibrary.bills.models.BillReceiptReport;
import com.norsavio.touchlibrary.bills.models.BillTypeList;
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler;
import com.norsavio.touchlibrary.utils.DateMonth;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;
import com.norsavio.touchlibrary.utils.ui.DatePickerFragment;

import java.util.ArrayList;
import java.util.List;

public class ReportHistory extends AutoLogoutHandler {

    private Spinner billTypeSpinner;
    private EditText startDateEditText;
    private ImageButton startDateImageView;
    private EditText endDateEditText;
    private ImageButton endDateImageView;
    private Button doneButton;
    RecyclerView recyclerViewID;
    TextView backTextView;
    CardView cardview;
    TextView fragmentTitleTextView;
    /**
     * Each DateMonth wraps one date EditText and also acts as the date picker's listener for that
     * field.
     */
    private DateMonth dobDateMaskStart;
    private DateMonth dobDateMaskEnd;
    private UtilityBillManager mBillManager;
    /**
     * Kept in the same order as the spinner entries, so a spinner position is also an index into
     * this list.
     */
    private List<BillTypeList> mBillTypeList;
    /**
     * The selected type's id as a string; it is parsed to an int when Done is pressed.
     */
    private String typeServiceId = "";
    private String startDateId = "", endDateId = "";
    private BillReportDetailsAdapter adapter;
    /**
     * True only while the last selected type had a non-null id; Done checks this flag before
     * sending any request.
     */
    private boolean isGetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_details);

        // The title and the Up arrow are set only when the bank name resource matches this value.
        if (getString(R.string.verifid_bank_name).equals("FSIBL")) {
            setTitle(getString(R.string.history));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        findViews();
        backTextView = findViewById(R.id.backTextView);
        cardview = findViewById(R.id.cardview);

        fragmentTitleTextView = findViewById(R.id.fragmentTitleTextView);

        // For this bank name a card with back controls is shown; both the back text and the title
        // open the main activity class and close this screen.
        if (getString(R.string.verifid_bank_name).equals("JBL")) {
            cardview.setVisibility(View.VISIBLE);

            backTextView.setOnClickListener(v -> {
                Intent intent = new Intent(ReportHistory.this, AppBaseController.get().getMainActivityClass());
                startActivity(intent);
                finish();
            });

            fragmentTitleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReportHistory.this, AppBaseController.get().getMainActivityClass());
                    startActivity(intent);
                    finish();

                }
            });
        }


        mBillManager = new UtilityBillManager(this, AppBaseController.get().getUserSettings());
        // The list comes back through billTypeListener, which fills the spinner; until then
        // mBillTypeList stays null.
        mBillManager.Get_FT_UT_TransactionTypeList(billTypeListener);

        //Spinner Action for Suggestion
        billTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                try {
                    // Position i is valid here because the spinner entries were built from
                    // mBillTypeList in the same order. If the list is not set yet, the exception
                    // is printed and the earlier selection state is kept.
                    BillTypeList ut = mBillTypeList.get(i);

                    if (ut.getId() != null) {
                        isGetId = true;
                        typeServiceId = ut.getId();
                    } else {
                        // A type with no id makes Done show the "no data" toast instead of sending
                        // a request.
                        isGetId = false;
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        doneButton.setOnClickListener(v -> {

            if (isGetId) {
                recyclerViewID.setVisibility(View.VISIBLE);
                // The stored id string becomes the numeric type, so "5" is sent as 5.
                int i = Integer.parseInt(typeServiceId);
                startDateId = startDateEditText.getText().toString();
                endDateId = endDateEditText.getText().toString();

                // An empty field or the "MM/DD/YYYY" placeholder both count as missing. The start
                // date is checked first, so at most one toast appears per press.
                if (startDateId.isEmpty() || startDateId == null || "MM/DD/YYYY".equals(startDateId)) {
                    Toast.makeText(this, "Please Enter Start Date", Toast.LENGTH_SHORT).show();
                    return;

                } else if (endDateId.isEmpty() || endDateId == null || "MM/DD/YYYY".equals(endDateId)) {
                    Toast.makeText(this, "Please Enter End Date", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The 10 is passed unchanged on every request; the result arrives in
                // billReceiptReportListener.
                mBillManager.GetTransactionReceiptReportDetails(billReceiptReportListener, i, 10, startDateId, endDateId);
            } else {
                recyclerViewID.setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(), "Sorry No data available !!", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * On success it stores the response as mBillTypeList and shows each item's title in the
     * spinner. On error it shows the message in an alert.
     */
    private final TransactionTypeListener<List<BillTypeList>> billTypeListener = new TransactionTypeListener<List<BillTypeList>>() {

        @Override
        public void didFetch(List<BillTypeList> response, String message) {

            mBillTypeList = response;
            List<String> spinner_list = new ArrayList<String>();

            // Titles are added in list order so that spinner positions line up with mBillTypeList
            // indexes.
            for (BillTypeList dt : mBillTypeList) {

                spinner_list.add(dt.getTitle());
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ReportHistory.this,
                    android.R.layout.simple_spinner_dropdown_item, spinner_list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            billTypeSpinner.setAdapter(adapter);

        }

        @Override
        public void didError(String message) {
            AlertMessage.show(ReportHistory.this, message, false);
        }
    };

    /**
     * Each successful fetch replaces the layout manager and builds a new adapter over the
     * response, so earlier results are dropped and not merged.
     */
    private final TransactionTypeListener<List<BillReceiptReport>> billReceiptReportListener = new TransactionTypeListener<List<BillReceiptReport>>() {

        @Override
        public void didFetch(List<BillReceiptReport> response, String message) {

            recyclerViewID.setHasFixedSize(true);
            // use a linear layout manager
            recyclerViewID.setLayoutManager(new LinearLayoutManager(ReportHistory.this, LinearLayoutManager.VERTICAL, false));
            adapter = new BillReportDetailsAdapter(ReportHistory.this, response);
            recyclerViewID.setAdapter(adapter);

        }

        @Override
        public void didError(String message) {
            AlertMessage.show(ReportHistory.this, message, false);

        }
    };

    /**
     * This must run before onCreate sets its listeners, because those listeners use the fields
     * assigned here.
     */
    private void findViews() {
        billTypeSpinner = findViewById(R.id.billTypeSpinner);
        startDateEditText = findViewById(R.id.startDateEditText);
        startDateImageView = findViewById(R.id.startDateImageView);
        endDateEditText = findViewById(R.id.endDateEditText);
        endDateImageView = findViewById(R.id.endDateImageView);
        doneButton = findViewById(R.id.doneButton);
        recyclerViewID = findViewById(R.id.recyclerViewID);

        dobDateMaskStart = new DateMonth(startDateEditText);
        dobDateMaskEnd = new DateMonth(endDateEditText);

        startDateImageView.setOnClickListener(startDateClickListener);
        endDateImageView.setOnClickListener(endDateClickListener);
    }

    /**
     * The Up (home) item closes the screen; super still runs for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Each click makes a new picker; the date chosen there goes to dobDateMaskStart, which writes
     * it into the start field.
     */
    private final View.OnClickListener startDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DatePickerFragment datePickerFragmentFrom = new DatePickerFragment();
            datePickerFragmentFrom.show(getSupportFragmentManager(), "datePicker");
            datePickerFragmentFrom.setListener(dobDateMaskStart);
        }
    };

    /**
     * This mirrors the start picker but sends the chosen date to the end field's DateMonth.
     */
    private final View.OnClickListener endDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DatePickerFragment datePickerFragmentFrom = new DatePickerFragment();
            datePickerFragmentFrom.show(getSupportFragmentManager(), "datePicker");
            datePickerFragmentFrom.setListener(dobDateMaskEnd);
        }
    };
}
