/*
 * Review summary screen for one product: it reads a BankProduct from the launching intent's extras
 * under BundleKeys.product's name, shows its Title, and adds a RatingSummaryFragment and a
 * ReviewListFragment into their frame layouts.
 */
package com.norsavio.touchlibrary.products;

import android.os.Bundle;
import android.widget.TextView;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.products.models.BankProduct;
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler;
import com.norsavio.touchlibrary.utils.ui.ActivityUtility;

public class ReviewSummaryDetailsActivity extends AutoLogoutHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_summary_details);

        Bundle extras = getIntent().getExtras();
        BankProduct product = null;
        if (extras != null) {
            product = (BankProduct) extras.getSerializable(BundleKeys.product.name());
        }

        TextView productTitleTextView = findViewById(R.id.productTitleTextView);
        // Missing extras or a missing product leave the title view with its layout text.
        if (product != null) {
            productTitleTextView.setText(product.Title);
        }

        // The rating summary and the review list go into their own containers, each added only when
        // there is no saved state.
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores both fragments itself, so adding them
            // again would stack duplicates in each container.
            ActivityUtility.addFragment(this, new RatingSummaryFragment(), R.id.ratingSummaryFrameLayout);
            ActivityUtility.addFragment(this, new ReviewListFragment(), R.id.reviewRatingListFrameLayout);
        }
    }
}
