/*
 * Hosts ConvertCardToAccountFragment in a frame built in code and shows an alert when
 * onCartConvertedToAccount is called; the screen stays open afterwards.
 */
package com.norsavio.touchlibrary.card;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

public class CardToAccountActivity extends AppCompatActivity implements CartConvertCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        // The frame needs the R.id.content_frame id so the fragment transaction can find its
        // container.
        frame.setId(R.id.content_frame);
        setContentView(frame);
        setTitle(R.string.acc_convert_card_to_account);
        // On recreation the fragment manager restores the existing fragment, so the transaction
        // runs only on first creation and that fragment keeps its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new ConvertCardToAccountFragment()).commit();
        }
    }

    @Override
    public void onCartConvertedToAccount() {
        AlertMessage.show(this, getString(R.string.acc_card_converted_to_account), true);
    }
}
