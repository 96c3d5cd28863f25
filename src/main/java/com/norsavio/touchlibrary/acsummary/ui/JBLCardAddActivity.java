package com.norsavio.touchlibrary.acsummary.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.touchlibrary.R;

public class JBLCardAddActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setText(R.string.acc_add_card);
        setContentView(tv);
        setTitle(R.string.acc_add_card);
    }
}
