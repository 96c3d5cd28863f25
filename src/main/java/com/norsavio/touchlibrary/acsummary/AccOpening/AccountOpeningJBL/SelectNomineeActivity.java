package com.norsavio.touchlibrary.acsummary.AccOpening.AccountOpeningJBL;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.touchlibrary.R;

import java.util.ArrayList;
import java.util.List;

public class SelectNomineeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.acc_select_nominee);
        ListView list = new ListView(this);
        setContentView(list);
        List<String> rows = new ArrayList<>();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            for (String key : b.keySet()) {
                Object v = b.get(key);
                if (v instanceof String || v instanceof Boolean) rows.add(key + ": " + v);
            }
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
