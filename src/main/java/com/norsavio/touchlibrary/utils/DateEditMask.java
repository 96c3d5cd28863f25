/*
 * Masks an EditText into a slash-separated date as the user types, and fills it from a date
 * picker. The constructor registers the instance as the field's watcher, so text written by
 * onDateSet also passes through afterTextChanged. getDate returns the text only in full 2-2-4
 * digit form, else empty. monthFirst changes only the order the picker writes.
 */
package com.norsavio.touchlibrary.utils;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Locale;

public class DateEditMask implements TextWatcher, DatePickerDialog.OnDateSetListener {
    protected final EditText editText;
    private final boolean monthFirst;
    /**
     * Set while this class rewrites the text, so the nested afterTextChanged call that replace
     * triggers returns at once instead of recursing.
     */
    private boolean editing;

    public DateEditMask(EditText editText) {
        this(editText, false);
    }

    protected DateEditMask(EditText editText, boolean monthFirst) {
        this.editText = editText;
        this.monthFirst = monthFirst;
        editText.addTextChangedListener(this);
    }

    public String getDate() {
        String t = editText.getText().toString();
        return t.matches("\\d{2}/\\d{2}/\\d{4}") ? t : "";
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        String text = monthFirst
                ? String.format(Locale.US, "%02d/%02d/%04d", month + 1, dayOfMonth, year)
                : String.format(Locale.US, "%02d/%02d/%04d", dayOfMonth, month + 1, year);
        editText.setText(text);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editing) return;
        String digits = s.toString().replaceAll("[^0-9]", "");
        if (digits.length() > 8) digits = digits.substring(0, 8);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Slashes go in only before a digit at index 2 or 4. "1a2032024x9" keeps the first
            // eight digits, 12032024, and becomes "12/03/2024", while "123" becomes "12/3".
            if (i == 2 || i == 4) b.append('/');
            b.append(digits.charAt(i));
        }
        if (!b.toString().equals(s.toString())) {
            editing = true;
            s.replace(0, s.length(), b.toString());
            editing = false;
        }
    }
}
