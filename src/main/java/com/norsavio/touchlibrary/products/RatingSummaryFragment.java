/*
 * Shows the average rating and review count for the product that the hosting activity received in
 * its intent extras. The text view is created and the reviews are requested in onCreateView, and
 * the reply fills in the text later.
 */
package com.norsavio.touchlibrary.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.products.business.ReviewManager;
import com.norsavio.touchlibrary.products.models.BankProduct;
import com.norsavio.touchlibrary.products.models.ReviewSummary;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.Locale;

public class RatingSummaryFragment extends Fragment implements ReviewManager.OnFetchReviews {
    private TextView summary;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        summary = new TextView(requireContext());
        Bundle extras = requireActivity().getIntent().getExtras();
        BankProduct product = extras == null ? null : (BankProduct) extras.getSerializable(BundleKeys.product.name());
        // With no extras or no product, the request goes out with a null product id.
        new ReviewManager(requireContext(), AppBaseController.get().getUserSettings()).fetchReviews(this, product == null ? null : product.Id);
        return summary;
    }

    @Override
    public void didFetchReviews(ReviewSummary s) {
        // Formats with the US locale, so the decimal mark is a dot. For example, an average of
        // 4.26 with a count of 12 gives "4.3 / 5 (12 reviews)".
        if (summary != null && s != null) summary.setText(String.format(Locale.US, "%.1f / 5 (%d reviews)", s.averageRating, s.count));
    }

    @Override
    public void didError(String message) {
        if (isAdded()) AlertMessage.show(getActivity(), message, false);
    }
}
