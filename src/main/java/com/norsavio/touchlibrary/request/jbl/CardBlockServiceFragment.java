package com.norsavio.touchlibrary.request.jbl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.models.JBLCardList;

/**
 * Card block screen. The user picks one of the tagged cards and gives a reason; the request is
 * sent with the OTP like the cheque order, and the card lists then show the card as blocked.
 */
public class CardBlockServiceFragment extends CardRequestFragment {
    private EditText reasonEditText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.request_card_block_fragment, container, false);
        showTitle(root, R.string.card_block);

        loadCards(root);
        reasonEditText = root.findViewById(R.id.reasonEditText);

        root.findViewById(R.id.submitButton).setOnClickListener(v -> {
            if (!cardChosen()) return;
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
    protected void clearUI() {
        reasonEditText.setText("");
        super.clearUI();
    }

    @Override
    protected void send(String otp) {
        requestManager.blockCard(this, card.getId(), reasonEditText.getText().toString().trim(), otp);
    }
}
