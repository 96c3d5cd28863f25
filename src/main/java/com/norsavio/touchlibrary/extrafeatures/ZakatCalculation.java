/*
 * Reads assets, debts and a price per gram from a form. On the button tap it shows the nisab
 * threshold and either the zakat due or a not-due message, using the metal chosen by the gold
 * radio button.
 */
package com.norsavio.touchlibrary.extrafeatures;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.Locale;

/**
 * Zakat is 2.5% of total assets less debts when that reaches the nisab: 612.36 g of silver or
 * 87.48 g of gold at the price per gram entered.
 */
public class ZakatCalculation extends Fragment {

    private EditText totalAssets, debts, pricePerGram;
    private RadioButton gold;
    private TextView nisab, zakat;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zakat_calculation, container, false);
        totalAssets = view.findViewById(R.id.editText_total_assets);
        debts = view.findViewById(R.id.editText_debts);
        pricePerGram = view.findViewById(R.id.editText_price_per_gram);
        gold = view.findViewById(R.id.radio_gold);
        nisab = view.findViewById(R.id.textView_nisab);
        zakat = view.findViewById(R.id.textView_zakat);
        view.findViewById(R.id.calculateButton).setOnClickListener(v -> calculate());
        return view;
    }

    /**
     * Blank or unparseable input reads as 0, so an empty debts field means no debts.
     */
    private static double number(EditText field) {
        try {
            return Double.parseDouble(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void calculate() {
        double assets = number(totalAssets);
        double price = number(pricePerGram);
        // Debts are not checked here, and a negative value raises the net amount.
        if (assets <= 0 || price <= 0) {
            AlertMessage.show(getActivity(), getString(R.string.acc_zakat_values_required), false);
            return;
        }
        // Example: gold at a price of 100 gives a nisab of 8748.00. Assets of 10000 less debts of
        // 1000 give 9000, which reaches it, so 225.00 is due.
        double nisabValue = (gold.isChecked() ? 87.48 : 612.36) * price;
        double net = assets - number(debts);
        // Locale.US fixes a dot as the decimal separator and two decimal places, whatever the
        // device locale.
        nisab.setText(getString(R.string.acc_nisab_result, String.format(Locale.US, "%.2f", nisabValue)));
        // A net amount exactly equal to the nisab counts as due.
        if (net >= nisabValue) {
            zakat.setText(getString(R.string.acc_zakat_due_result, String.format(Locale.US, "%.2f", net * 0.025)));
        } else {
            zakat.setText(R.string.acc_zakat_not_due);
        }
    }
}
