package com.norsavio.touchlibrary.calculator.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.Locale;

/**
 * MTDR: principal, annual rate and term in months give the maturity amount by simple interest,
 * the time-deposit rule of the bank's server.
 */
public class FDRCalculatorFragmentTab extends Fragment {

    private EditText principal, interestRate, months;
    private TextView maturityAmount;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fdr_calculator, container, false);
        principal = view.findViewById(R.id.editText_principal);
        interestRate = view.findViewById(R.id.editText_interest_rate);
        months = view.findViewById(R.id.editText_months);
        maturityAmount = view.findViewById(R.id.textView_maturity_amount);
        view.findViewById(R.id.calculateButton).setOnClickListener(v -> calculate());
        return view;
    }

    private void calculate() {
        double amount = EmiConventionalFragmentTab.number(principal);
        double rate = EmiConventionalFragmentTab.number(interestRate);
        int term = (int) EmiConventionalFragmentTab.number(months);
        if (amount <= 0 || rate <= 0 || term <= 0) {
            AlertMessage.show(getActivity(), getString(R.string.acc_calculator_values_required), false);
            return;
        }
        // Simple profit at the annual rate for the term, as the time-deposit opening quotes it.
        double maturity = amount + amount * rate / 100 * term / 12;
        maturityAmount.setText(getString(R.string.acc_maturity_amount_result, String.format(Locale.US, "%.2f", maturity)));
    }
}
