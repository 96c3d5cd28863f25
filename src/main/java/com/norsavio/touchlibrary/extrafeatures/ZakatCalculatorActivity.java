/*
 * Shows the zakat calculator screen by hosting ZakatCalculatorFragment in a frame built in code
 * and setting the activity title.
 */
package com.norsavio.touchlibrary.extrafeatures;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.touchlibrary.R;

public class ZakatCalculatorActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.content_frame);
        setContentView(frame);
        setTitle(R.string.acc_zakat_calculator);
        // Runs only on first creation, because after a recreation the fragment manager restores
        // the fragment already in the frame.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new ZakatCalculatorFragment()).commit();
        }
    }
}
