package com.norsavio.touchlibrary.request.jbl;

import android.view.View;
import android.widget.Spinner;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.business.AccountManager;
import com.norsavio.touchlibrary.acsummary.models.JBLCardList;
import com.norsavio.touchlibrary.commons.adapters.NothingSelectedSpinnerAdapter;
import com.norsavio.touchlibrary.request.OtpRequestFragment;
import com.norsavio.touchlibrary.request.adapters.CardListSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A request on one of the customer's tagged cards (ATM PIN change, card block): the layout's
 * spnrCardList lists the cards under a select_card prompt row, and the chosen card is kept for the
 * resend with the OTP.
 */
abstract class CardRequestFragment extends OtpRequestFragment implements AccountManager.OnFetchGetCardTaggedListListener {
    protected Spinner spnrCardList;
    protected JBLCardList card;

    protected void loadCards(View root) {
        spnrCardList = root.findViewById(R.id.spnrCardList);
        new AccountManager(getActivity(), AppBaseController.get().getUserSettings()).fetchGetCardTaggedListDetails(this);
    }

    /** False, after saying so, while the prompt row (position 0) is chosen. */
    protected boolean cardChosen() {
        if (spnrCardList.getSelectedItemPosition() <= 0) {
            didError(getString(R.string.select_card));
            return false;
        }
        return true;
    }

    @Override
    public void didGetCardTaggedList(List<? extends JBLCardList> cardList) {
        if (!isAdded()) return;
        CardListSpinnerAdapter sp = new CardListSpinnerAdapter(getActivity(), new ArrayList<>(cardList));
        spnrCardList.setAdapter(new NothingSelectedSpinnerAdapter(getActivity(), sp, getString(R.string.select_card)));
    }

    /** Back to the prompt row once the request has gone through. */
    @Override
    protected void clearUI() {
        spnrCardList.setSelection(0);
    }
}
