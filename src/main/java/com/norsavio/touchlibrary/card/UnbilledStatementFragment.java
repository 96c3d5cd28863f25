/*
 * Shows unbilled credit-card transactions for a card picked from a spinner. On view creation it
 * fetches the tagged card list into the spinner, and selecting a card stores its id. The submit
 * button first checks that a card was chosen. It then shows a blocking progress dialog and
 * requests the unbilled transactions for that id. The result listener reveals the header, fills
 * the recycler with a statement adapter and dismisses the dialog. The error listener dismisses the
 * dialog too and shows the message.
 */
package com.norsavio.touchlibrary.card;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.business.AccountManager;
import com.norsavio.touchlibrary.acsummary.models.JBLCardList;
import com.norsavio.touchlibrary.acsummary.models.JBLCardsStatement;
import com.norsavio.touchlibrary.card.adapter.CardStatementAdapter;
import com.norsavio.touchlibrary.commons.adapters.NothingSelectedSpinnerAdapter;
import com.norsavio.touchlibrary.request.adapters.CardListSpinnerAdapter;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.List;

public class UnbilledStatementFragment extends Fragment {
    private LinearLayout unbilled_header_layout;
    private RecyclerView unbilledStatementRecyclerView;
    private Spinner spnrAccountList;
    private Button submitButton;
    private CardStatementAdapter adapter;
    private AccountManager accountManager;
    /**
     * A new dialog is created on each valid submit, and the listeners dismiss the latest one.
     */
    private ProgressDialog progressDialog;

    /**
     * Empty until a card is selected. Submit treats empty as no card chosen.
     */
    private String hashCardNumber = "";
    JBLCardList jblCardListAccount;

    public UnbilledStatementFragment() {

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater
                .inflate(R.layout.fragment_unbilled_statement, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbilledStatementRecyclerView = view.findViewById(R.id.unbilledStatementRecyclerView);
        spnrAccountList = view.findViewById(R.id.spnrAccountList);
        submitButton = (Button) view.findViewById(R.id.submitButton);
        unbilled_header_layout = view.findViewById(R.id.unbilled_header_layout);

        accountManager = new AccountManager(getActivity(), AppBaseController.get().getUserSettings());
        // cardListener is a field initialised with the instance, so it already exists when this
        // call runs.
        accountManager.fetchGetCardTaggedListDetails(cardListener);

        submitButton.setOnClickListener(view1 -> {
            if(hashCardNumber.isEmpty()){
                AlertMessage.show(requireContext(), "Select Card", false);
            }else {
                // The dialog cannot be cancelled, so the screen stays blocked until a listener
                // dismisses it.
                progressDialog = new ProgressDialog(requireContext());
                progressDialog.setMessage("Fetching data...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                accountManager.fetchCreditCardUnbilledTransactions(listener, hashCardNumber);
            }
        });


        spnrAccountList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any exception from the cast or from getId is only printed, for example an item
                // that is null or of another type. In that case hashCardNumber keeps its earlier
                // value.
                try {
                    JBLCardList o = (JBLCardList) parent.getSelectedItem();
                    jblCardListAccount = o;
                    hashCardNumber = jblCardListAccount.getId();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Both callbacks return early when the fragment is no longer added, because requireContext and
     * getString fail once it is detached.
     */
    private final AccountManager.OnFetchGetCardTaggedListListener cardListener = new AccountManager.OnFetchGetCardTaggedListListener() {
        @Override
        public void didGetCardTaggedList(List<? extends JBLCardList> accountsList) {
            // The screen may have been left before the list arrived.
            if (!isAdded()) return;

            CardListSpinnerAdapter cardListSpinnerAdapter = new CardListSpinnerAdapter(getActivity(), (List<JBLCardList>) accountsList);
            // Wraps the card adapter, with select_bank_account as the prompt text.
            NothingSelectedSpinnerAdapter nothingSelectedSpinnerAdapter = new NothingSelectedSpinnerAdapter(getActivity(), cardListSpinnerAdapter, getString(R.string.select_bank_account));
            spnrAccountList.setAdapter(nothingSelectedSpinnerAdapter);
        }

        @Override
        public void didError(String errors) {
            if (!isAdded()) return;
            AlertMessage.show(requireContext(), errors, false);

        }
    };

    /**
     * The success path builds a new layout manager and adapter for each result, so a repeat submit
     * replaces the list instead of appending to it.
     */
    private final AccountManager.OnFetchCreditCardUnbilledTransactionsListener listener = new AccountManager.OnFetchCreditCardUnbilledTransactionsListener() {
        @Override
        public void didGetCardUnbilledTransactionsList(List<? extends JBLCardsStatement> cardsStatement) {

            // The column header stays hidden until the first result arrives.
            unbilled_header_layout.setVisibility(View.VISIBLE);
            unbilledStatementRecyclerView.setHasFixedSize(true);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
            unbilledStatementRecyclerView.setLayoutManager(linearLayoutManager);

            adapter = new CardStatementAdapter(requireContext(), (List<JBLCardsStatement>) cardsStatement);
            unbilledStatementRecyclerView.setAdapter(adapter);
            // Non-null here, because the fetch only starts after the submit handler has created
            // the dialog.
            progressDialog.dismiss();
        }

        @Override
        public void didError(String errors) {
            // Hide the non-cancelable progress dialog so the screen is usable again
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            AlertMessage.show(requireContext(), errors, false);
        }
    };


}
