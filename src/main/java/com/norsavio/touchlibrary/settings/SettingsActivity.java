/*
 * Shows two radio buttons for the language; a tap saves the choice through setNewLocale and closes
 * the screen, and the up arrow also closes it.
 */
package com.norsavio.touchlibrary.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.settings.models.LanguageSettings;

/**
 * The language setting: English or Bangla, saved and applied through LanguageSettings. It returns
 * RESULT_OK, on which the grid home reapplies the locale.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.menu_settings);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RadioGroup languages = findViewById(R.id.languageRadioGroup);
        // Any saved value other than "bn", including the default "en", checks English.
        languages.check("bn".equals(LanguageSettings.getLanguage(this)) ? R.id.banglaRadioButton : R.id.englishRadioButton);
        // The check above runs before this listener is set, so opening the screen neither saves
        // nor closes it.
        languages.setOnCheckedChangeListener((group, checkedId) -> {
            // A null listener leaves LanguageSettings' record of the shown language untouched, so
            // the calling screen's next setLocale sees the change.
            LanguageSettings.setNewLocale(this, null, checkedId == R.id.banglaRadioButton ? "bn" : "en");
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Returns RESULT_OK even when nothing changed.
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
