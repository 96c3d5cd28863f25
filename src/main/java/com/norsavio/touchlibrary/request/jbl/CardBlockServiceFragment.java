package com.norsavio.touchlibrary.request.jbl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
 * Card block screen. The user picks one of the tagged cards and gives a reason; the request is
 * sent with the OTP like the cheque order, and the card lists then show the card as blocked.
 */
public class CardBlockServiceFragment extends OtpRequestFragment implements
        AccountManager.OnFetchGetCardTaggedListListener {
    private Spinner spnrCardList;
    private EditText reasonEditText;
    private JBLCardList card;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.request_card_block_fragment, container, false);
        showTitle(root, R.string.card_block);

        spnrCardList = root.findViewById(R.id.spnrCardList);
        reasonEditText = root.findViewById(R.id.reasonEditText);

        new AccountManager(getActivity(), AppBaseController.get().getUserSettings()).fetchGetCardTaggedListDetails(this);

        root.findViewById(R.id.submitButton).setOnClickListener(v -> {
            // Position 0 is the prompt row of the NothingSelectedSpinnerAdapter.
            if (spnrCardList.getSelectedItemPosition() <= 0) {
                didError(getString(R.string.select_card));
                return;
            }
            if (reasonEditText.getText().toString().trim().isEmpty()) {
                didError(getString(R.string.give_card_block_reason));
                return;
            }
            card = (JBLCardList) spnrCardList.getSelectedItem();
            // The first attempt carries an empty OTP; askFor2fa prompts and didType2Fa resends.
            send("");
        });
        return root;
    }

    @Override
    public void didGetCardTaggedList(List<? extends JBLCardList> cardList) {
        if (!isAdded()) return;
        CardListSpinnerAdapter sp = new CardListSpinnerAdapter(getActivity(), new ArrayList<>(cardList));
        spnrCardList.setAdapter(new NothingSelectedSpinnerAdapter(getActivity(), sp, getString(R.string.select_card)));
    }

    @Override
    protected void clearUI() {
        reasonEditText.setText("");
        spnrCardList.setSelection(0);
    }

    @Override
    protected void send(String otp) {
        requestManager.blockCard(this, card.getId(), reasonEditText.getText().toString().trim(), otp);
    }
}
