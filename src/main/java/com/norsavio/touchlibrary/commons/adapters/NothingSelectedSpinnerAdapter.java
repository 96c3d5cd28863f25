/*
 * Wraps a spinner adapter and puts a prompt row at position 0, so the spinner can show a hint
 * until the user picks an item. Each position from 1 on maps to the wrapped position minus EXTRA;
 * with three wrapped items getCount is 4 and position 2 shows wrapped item 1. Observers and
 * isEmpty go straight to the wrapped adapter.
 */
package com.norsavio.touchlibrary.commons.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class NothingSelectedSpinnerAdapter implements SpinnerAdapter, ListAdapter {
    protected static final int EXTRA = 1;
    protected final SpinnerAdapter adapter;
    protected final Context context;
    protected final String prompt;

    public NothingSelectedSpinnerAdapter(Context context, SpinnerAdapter spinnerAdapter, String prompt) {
        this.context = context;
        this.prompt = prompt;
        // An adapter that is already wrapped is unwrapped first, so there is only ever one prompt
        // row.
        this.adapter = spinnerAdapter instanceof NothingSelectedSpinnerAdapter ? ((NothingSelectedSpinnerAdapter) spinnerAdapter).adapter : spinnerAdapter;
    }

    private View promptView(ViewGroup parent) {
        // The empty text leaves the hint showing as the prompt.
        TextView tv = (TextView) View.inflate(context, android.R.layout.simple_spinner_dropdown_item, null);
        tv.setText("");
        tv.setHint(prompt);
        return tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) return promptView(parent);
        // convertView is dropped because, with one view type reported, a recycled view could be
        // the prompt TextView, which the wrapped adapter should not reuse.
        return adapter.getView(position - EXTRA, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // An empty plain View keeps the prompt out of the dropdown list.
        if (position == 0) return new View(context);
        return adapter.getDropDownView(position - EXTRA, null, parent);
    }

    @Override
    public int getCount() {
        int count = adapter == null ? 0 : adapter.getCount();
        // An empty or null wrapped adapter gives 0, not 1, so no prompt-only spinner appears.
        return count == 0 ? 0 : count + EXTRA;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : adapter.getItem(position - EXTRA);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Position 0 gets id −1.
        return position >= EXTRA ? adapter.getItemId(position - EXTRA) : position - EXTRA;
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabling position 0 stops the prompt from being chosen in the dropdown.
        return position != 0;
    }
}
