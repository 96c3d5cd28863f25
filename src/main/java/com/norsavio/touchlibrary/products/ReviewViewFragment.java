/*
 * Shows one product review passed in through the fragment's arguments and hands an edit tap to the
 * host activity. newInstance stores the review in a Bundle, and onCreateView reads it back into
 * the text view. The edit button calls editThisReview on the activity when the activity implements
 * OnReviewViewFragmentInteraction.
 */
package com.norsavio.touchlibrary.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.products.models.ProductReview;

public class ReviewViewFragment extends Fragment {
    private static final String REVIEW = "review";

    public interface OnReviewViewFragmentInteraction {
        void editThisReview(ProductReview review);
    }

    public static ReviewViewFragment newInstance(ProductReview review) {
        ReviewViewFragment f = new ReviewViewFragment();
        Bundle b = new Bundle();
        b.putSerializable(REVIEW, review);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_review_view, container, false);
        // With no arguments the review is null. The text view then keeps its layout text, and an
        // edit tap passes null.
        ProductReview review = getArguments() == null ? null : (ProductReview) getArguments().getSerializable(REVIEW);
        TextView text = v.findViewById(R.id.reviewTextView);
        Button edit = v.findViewById(R.id.reviewEditButton);
        // A rating of 4 with the comment "Great" shows as "4/5  Great", with two spaces after the
        // rating.
        if (review != null) text.setText(review.rating + "/5  " + review.comment);
        edit.setOnClickListener(b -> {
            // The activity is checked on every tap, so a host that does not implement the
            // interface gets a button that does nothing.
            if (getActivity() instanceof OnReviewViewFragmentInteraction) {
                ((OnReviewViewFragmentInteraction) getActivity()).editThisReview(review);
            }
        });
        return v;
    }
}
