/*
 * Computes a conventional loan EMI when the calculate button is tapped and writes the monthly
 * instalment, total payable and total interest into three text views, each rounded to two
 * decimals. Inputs are read as doubles, so a fractional month count is accepted.
 */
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
 * Conventional EMI: loan amount P, annual rate and months n give the monthly instalment
 * P·r·(1+r)^n / ((1+r)^n − 1), r being the monthly rate.
 */
public class EmiConventionalFragmentTab extends Fragment {

    private EditText loanAmount, interestRate, months;
    private TextView emi, totalPayable, totalInterest;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emi_calculator, container, false);
        loanAmount = view.findViewById(R.id.editText_loan_amount);
        interestRate = view.findViewById(R.id.editText_interest_rate);
        months = view.findViewById(R.id.editText_months);
        emi = view.findViewById(R.id.textView_emi);
        totalPayable = view.findViewById(R.id.textView_total_payable);
        totalInterest = view.findViewById(R.id.textView_total_interest);
        view.findViewById(R.id.calculateButton).setOnClickListener(v -> calculate());
        return view;
    }

    /**
     * Also used by FDRCalculatorFragmentTab; empty or non-numeric text gives 0, which the callers'
     * positive-value checks then reject.
     */
    static double number(EditText field) {
        try {
            return Double.parseDouble(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void calculate() {
        double principal = number(loanAmount);
        double rate = number(interestRate);
        double n = number(months);
        // Rejecting a rate of 0 also keeps growth − 1 from being zero in the division below.
        if (principal <= 0 || rate <= 0 || n <= 0) {
            AlertMessage.show(getActivity(), getString(R.string.acc_calculator_values_required), false);
            return;
        }
        // Converts an annual percent to a monthly fraction, so 12 becomes 0.01.
        double r = rate / 12 / 100;
        double growth = Math.pow(1 + r, n);
        // Example: principal 100000, rate 12 and 12 months give r 0.01, growth about 1.126825 and
        // an instalment of about 8884.88.
        double instalment = principal * r * growth / (growth - 1);
        // Instalment times months gives a total of about 106618.55 in the example, so total
        // interest is about 6618.55.
        double total = instalment * n;
        emi.setText(getString(R.string.acc_emi_result, String.format(Locale.US, "%.2f", instalment)));
        totalPayable.setText(getString(R.string.acc_total_payable_result, String.format(Locale.US, "%.2f", total)));
        totalInterest.setText(getString(R.string.acc_total_interest_result, String.format(Locale.US, "%.2f", total - principal)));
    }
}
