/*
 * Lists the reviews of the product named in the host activity's intent extras, one line per
 * review. The list view and an empty adapter are built in code and the fetch starts at once.
 * didFetchReviews later replaces the rows with text made from each review, and errors appear as an
 * alert while the fragment is attached.
 */
package com.norsavio.touchlibrary.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.products.business.ReviewManager;
import com.norsavio.touchlibrary.products.models.BankProduct;
import com.norsavio.touchlibrary.products.models.ProductReview;
import com.norsavio.touchlibrary.products.models.ReviewSummary;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.ArrayList;

public class ReviewListFragment extends Fragment implements ReviewManager.OnFetchReviews {
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        Bundle extras = requireActivity().getIntent().getExtras();
        BankProduct product = extras == null ? null : (BankProduct) extras.getSerializable(BundleKeys.product.name());
        // A missing product sends a null id to fetchReviews.
        new ReviewManager(requireContext(), AppBaseController.get().getUserSettings()).fetchReviews(this, product == null ? null : product.Id);
        return list;
    }

    @Override
    public void didFetchReviews(ReviewSummary s) {
        // Skips replies that arrive before the adapter exists or that carry no review list.
        if (adapter == null || s == null || s.reviews == null) return;
        adapter.clear();
        // Each row reads as reviewer, then rating out of 5, then comment; for example, a rating of
        // 4 shows "4/5" after the reviewer's name.
        for (ProductReview r : s.reviews) adapter.add(r.reviewer + ": " + r.rating + "/5 " + r.comment);
    }

    @Override
    public void didError(String message) {
        if (isAdded()) AlertMessage.show(getActivity(), message, false);
    }
}
