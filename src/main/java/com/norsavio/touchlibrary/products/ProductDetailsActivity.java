/*
 * Product details screen whose review area, ratingFragmentContainer, swaps between a read-only
 * review and an edit form. editThisReview, the ReviewViewFragment callback, replaces the view with
 * a submit form for that review; submitReview sends it through a new ReviewManager with this
 * activity as callback, and didSubmitReview puts a view of the returned review back. Submission
 * errors are shown as alerts. When the bank-name string resource equals "JBL", a custom toolbar is
 * shown and styled as the action bar; otherwise the theme's bar only gets its up arrow.
 */
package com.norsavio.touchlibrary.products;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.products.business.ReviewManager;
import com.norsavio.touchlibrary.products.models.ProductReview;
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler;
import com.norsavio.touchlibrary.utils.ui.ActivityUtility;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

public class ProductDetailsActivity extends AutoLogoutHandler implements ReviewViewFragment.OnReviewViewFragmentInteraction, ReviewSubmitFragment.OnReviewSubmitFragmentInteraction,
        ReviewManager.OnSubmitProductReview {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_details);

        Toolbar customToolbar = findViewById(R.id.custom_action_bar);

        // Set the custom toolbar as the action bar
        if(getString(R.string.verifid_bank_name).equals("JBL")){
            // The custom toolbar is made visible only in this branch, so other builds keep its
            // layout visibility.
            customToolbar.setVisibility(View.VISIBLE);

            // Set before getSupportActionBar so the returned bar wraps customToolbar.
            setSupportActionBar(customToolbar);

            // Enable and set up the back button using ActionBar
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);

                actionBar.setHomeButtonEnabled(true);

                actionBar.setTitle(Html.fromHtml("<font color='#0c8854'>Product</font>"));

                actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_left_btn_green));
                // A fixed white background overrides the theme's action bar colour.
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));

            }
        }else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
    }

    @Override
    public void editThisReview(ProductReview review) {
        // A submit form filled from the review replaces whatever is currently in
        // ratingFragmentContainer.
        ActivityUtility.replaceFragment(this, ReviewSubmitFragment.newInstance(review), R.id.ratingFragmentContainer);
    }

    @Override
    public void submitReview(ProductReview review) {
        // A new manager is built per submission from the current user settings, and this activity
        // is passed as its OnSubmitProductReview callback.
        new ReviewManager(this, AppBaseController.get().getUserSettings()).submitReview(this, review);
    }

    @Override
    public void didSubmitReview(ProductReview review, String message) {
        // The message is not shown; the container just switches back to a read-only view of the
        // submitted review.
        ActivityUtility.replaceFragment(this, ReviewViewFragment.newInstance(review), R.id.ratingFragmentContainer);
    }

    @Override
    public void didError(String message) {
        AlertMessage.show(this, message, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

            // Only the up arrow is handled here, by finishing the activity; every other item goes
            // to the superclass.
            switch (item.getItemId()) { // Respond to a click on the "Up" arrow button in the app bar
                case android.R.id.home:
                    finish();
                    return true;
            }

        return super.onOptionsItemSelected(item);
    }

}
