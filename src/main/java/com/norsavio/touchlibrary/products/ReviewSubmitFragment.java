/*
 * Shows a review form with a star rating and a comment, and hands the finished review to the
 * hosting activity. newInstance can seed the form from an existing review. On submit, a new
 * ProductReview is built from the current inputs and the product in the activity's intent extras.
 * It is passed on only if the activity implements OnReviewSubmitFragmentInteraction.
 */
package com.norsavio.touchlibrary.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.products.models.BankProduct;
import com.norsavio.touchlibrary.products.models.ProductReview;

public class ReviewSubmitFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the review to edit.
     */
    private static final String REVIEW = "review";

    public interface OnReviewSubmitFragmentInteraction {
        void submitReview(ProductReview review);
    }

    /** A form that starts from the given review, for editing it. */
    public static ReviewSubmitFragment newInstance(ProductReview review) {
        ReviewSubmitFragment f = new ReviewSubmitFragment();
        Bundle b = new Bundle();
        b.putSerializable(REVIEW, review);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_review_submit, container, false);
        RatingBar ratingBar = v.findViewById(R.id.reviewRatingBar);
        EditText comment = v.findViewById(R.id.reviewCommentEditText);
        Button submit = v.findViewById(R.id.reviewSubmitButton);
        // There are no arguments when the fragment was made with the plain constructor, so the
        // form starts blank.
        ProductReview edited = getArguments() == null ? null : (ProductReview) getArguments().getSerializable(REVIEW);
        if (edited != null) {
            ratingBar.setRating(edited.rating);
            comment.setText(edited.comment);
        }
        submit.setOnClickListener(b -> {
            // A fresh object is built on every submit, so fields of an edited review other than
            // rating and comment are not carried over.
            ProductReview review = new ProductReview();
            Bundle extras = requireActivity().getIntent().getExtras();
            BankProduct product = extras == null ? null : (BankProduct) extras.getSerializable(BundleKeys.product.name());
            review.productId = product == null ? null : product.Id;
            // Rounds half stars to whole ones; for example, 3.5 becomes 4 and 2.4 becomes 2.
            review.rating = Math.round(ratingBar.getRating());
            review.comment = comment.getText().toString();
            if (getActivity() instanceof OnReviewSubmitFragmentInteraction) {
                ((OnReviewSubmitFragmentInteraction) getActivity()).submitReview(review);
            }
        });
        return v;
    }
}
