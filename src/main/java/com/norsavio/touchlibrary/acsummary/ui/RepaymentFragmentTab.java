/*
 * Shows a loan's installment and outstanding amounts, then one row for each listed repayment.
 * onCreateView starts the load through AccountManager with the account number and branch id from
 * the arguments. The OnFetchRepaymentListener callbacks refill the shared adapter or show an
 * alert.
 */
package com.norsavio.touchlibrary.acsummary.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.business.AccountManager;
import com.norsavio.touchlibrary.acsummary.models.LoanRepaymentJsonModel;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.ArrayList;

public class RepaymentFragmentTab extends Fragment implements AccountManager.OnFetchRepaymentListener {
    private ArrayAdapter<String> adapter;

    public static Fragment newInstance(Bundle bundle) {
        RepaymentFragmentTab f = new RepaymentFragmentTab();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        Bundle b = getArguments();
        // Without arguments no request is made, and the list stays empty.
        if (b != null) {
            new AccountManager(requireContext(), AppBaseController.get().getUserSettings())
                    .loadLoanRepayments(this, b.getString(BundleKeys.AccountNumber.name()), b.getString(BundleKeys.BranchId.name()));
        }
        return list;
    }

    @Override
    public void didLoadLoanRepayments(LoanRepaymentJsonModel repayment) {
        // isAdded is checked first because getString below resolves resources through the attached
        // context and would throw otherwise. A result that arrives before the adapter exists, or a
        // null result, is dropped.
        if (!isAdded() || adapter == null || repayment == null) return;
        adapter.clear();
        adapter.add(getString(R.string.acc_installment_amount) + ": " + repayment.INSTALLMENT_AMT + " " + repayment.CURRENCY);
        adapter.add(getString(R.string.acc_outstanding_amount) + ": " + repayment.OUTSTANDING_AMT + " " + repayment.CURRENCY);
        // A missing repayment list still leaves the two summary rows in place.
        if (repayment.REPAYMENTS == null) return;
        // Every row takes the outer currency; e.g. REPAY_AMT "1500" with CURRENCY "USD" ends a row
        // in "1500 USD", after the date and two spaces.
        for (LoanRepaymentJsonModel.Repayment r : repayment.REPAYMENTS) adapter.add(r.REPAY_DT + "  " + r.REPAY_AMT + " " + repayment.CURRENCY);
    }

    @Override
    public void didError(String message) {
        // isAdded keeps the alert from being shown once the fragment has left its activity.
        if (isAdded()) AlertMessage.show(getActivity(), message, false);
    }
}
