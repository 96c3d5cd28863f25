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

    public interface OnReviewSubmitFragmentInteraction {
        void submitReview(ProductReview review);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_review_submit, container, false);
        RatingBar ratingBar = v.findViewById(R.id.reviewRatingBar);
        EditText comment = v.findViewById(R.id.reviewCommentEditText);
        Button submit = v.findViewById(R.id.reviewSubmitButton);
        submit.setOnClickListener(b -> {
            ProductReview review = new ProductReview();
            Bundle extras = requireActivity().getIntent().getExtras();
            BankProduct product = extras == null ? null : (BankProduct) extras.getSerializable(BundleKeys.product.name());
            review.productId = product == null ? null : product.Id;
            review.rating = Math.round(ratingBar.getRating());
            review.comment = comment.getText().toString();
            if (getActivity() instanceof OnReviewSubmitFragmentInteraction) {
                ((OnReviewSubmitFragmentInteraction) getActivity()).submitReview(review);
            }
        });
        return v;
    }
}
