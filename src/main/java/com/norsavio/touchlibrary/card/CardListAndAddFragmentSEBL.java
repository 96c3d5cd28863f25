/*
 * Shows the user's tagged cards in a vertical list and opens a card detail screen when one is
 * tapped. On view creation it asks AccountManager for the tagged card list, passing itself as the
 * listener. didGetCardTaggedList then stores the returned list and builds the adapter, and
 * didError shows the message in an alert. The tap handler passes on the stored list, so that list
 * is filled by the callback before any card row exists to tap.
 */
package com.norsavio.touchlibrary.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.adapters.CardClickListener;
import com.norsavio.touchlibrary.acsummary.adapters.JBLCardRecyclerAdapter;
import com.norsavio.touchlibrary.acsummary.business.AccountManager;
import com.norsavio.touchlibrary.acsummary.models.JBLCardList;
import com.norsavio.touchlibrary.settings.models.UserSettings;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardListAndAddFragmentSEBL extends Fragment implements AccountManager.OnFetchGetCardTaggedListListener {

    private RecyclerView recyclerviewCardTaggedList;
    private JBLCardRecyclerAdapter jblCardRecyclerAdapter;
    private List<JBLCardList> cardList;

    /**
     * Created only when user settings exist. It stays null otherwise, and no request is made.
     */
    private AccountManager accountManager = null;


    public CardListAndAddFragmentSEBL() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout.
        return inflater
                .inflate(R.layout.fragment_card_list_and_add_s_e_b_l, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerviewCardTaggedList = (RecyclerView) view.findViewById(R.id.recyclerviewCardTaggedList);

        // Starts empty so the field is non-null until the fetch result replaces it.
        cardList = new ArrayList<>();

        UserSettings userSettings = AppBaseController.get().getUserSettings();

        // With no user settings nothing is fetched, the recycler gets no adapter, and the list
        // stays blank.
        if (userSettings != null) {
            accountManager = new AccountManager(requireContext(), userSettings);
            accountManager.fetchGetCardTaggedListDetails(this);

        }
    }


    @Override
    public void didGetCardTaggedList(List<? extends JBLCardList> cardList) {
        // Casts the wildcard list to the concrete element type that setRecyclerData and the
        // adapter take.
        setRecyclerData((List<JBLCardList>) cardList);
    }

    /**
     * The adapter calls this handler on a tap. It forwards the tapped card's id and name, plus the
     * whole stored list, to SEBLCardDetailsParentActivity.
     */
    private final CardClickListener accountClickListener = new CardClickListener() {
        @Override
        public void onAccountClicked(JBLCardList jblCardList) {

            final Bundle bundle = new Bundle();
            bundle.putString("id", jblCardList.getId());
            bundle.putString("name", jblCardList.getName());
            // The full card list goes under this key, not just the tapped card. The cast assumes
            // the list returned by the callback is serializable.
            bundle.putSerializable("jblCardList", (Serializable) cardList);

            Intent intent = new Intent(requireContext(), SEBLCardDetailsParentActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };


    /**
     * Replaces the field so the tap handler sends the same list the adapter shows. Each call
     * builds a new layout manager and adapter instead of updating the old ones.
     */
    private void setRecyclerData(List<JBLCardList> cardList) {
        this.cardList = cardList;
        recyclerviewCardTaggedList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false);

        recyclerviewCardTaggedList.setLayoutManager(linearLayoutManager);
        jblCardRecyclerAdapter = new JBLCardRecyclerAdapter(requireContext(), this.cardList, accountClickListener);
        recyclerviewCardTaggedList.setAdapter(jblCardRecyclerAdapter);
    }

    @Override
    public void didError(String message) {
        AlertMessage.show(requireContext(), message, false);
    }
}
