/*
 * A dialog fragment that opens a date picker set to today and forwards the chosen date to whatever
 * listener setListener stored.
 */
package com.norsavio.touchlibrary.utils.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private DatePickerDialog.OnDateSetListener listener;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero based, as DatePickerDialog expects, so a date in March opens with
        // month 2 and onDateSet reports 2 as well.
        return new DatePickerDialog(requireContext(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
        // With no listener set, the chosen date is dropped.
        if (listener != null) listener.onDateSet(view, year, month, dayOfMonth);
    }
}
