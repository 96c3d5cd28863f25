/*
 * Shows a screen whose title and only content, a single TextView, come from the "viewName" intent
 * extra; the Up button closes it.
 */
package com.norsavio.touchlibrary;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class FormCActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value "formC" is shown as "Form C" and any other value as it is; a missing extra
        // becomes the text "null" through String.valueOf.
        String title = "formC".equals(getIntent().getStringExtra("viewName")) ? "Form C" : String.valueOf(getIntent().getStringExtra("viewName"));
        setTitle(title);
        TextView view = new TextView(this);
        view.setText(title);
        setContentView(view);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
