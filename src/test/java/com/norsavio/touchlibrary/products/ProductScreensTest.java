/*
 * Exercises the product screens: the review form in ProductDetailsActivity from submit through
 * display and edit, the average and count in the review summary, and the deposit and loan links in
 * ProductWebActivity. Both review screens are started by with, which attaches the same
 * BankProduct, so the summary is read for the product that was just reviewed.
 */
package com.norsavio.touchlibrary.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AccScreens;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.products.models.BankProduct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {
    @After
    public void tearDown() {
        StandInTestSupport.reset();
    }

    /**
     * Builds an intent for the given screen carrying a BankProduct with Id FDR12 and title Fixed
     * Deposit under BundleKeys.product's name.
     */
    private static Intent with(Class<?> screen) {
        BankProduct p = new BankProduct();
        p.Id = "FDR12";
        p.Title = "Fixed Deposit";
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(BundleKeys.product.name(), p);
    }

    @Test
    public void reviewIsSubmittedShownEditedAndSummarised() {
        AccScreens.login();
        ProductDetailsActivity a = Robolectric.buildActivity(ProductDetailsActivity.class, with(ProductDetailsActivity.class)).setup().get();
        ((RatingBar) a.findViewById(R.id.reviewRatingBar)).setRating(5);
        ((EditText) a.findViewById(R.id.reviewCommentEditText)).setText("Easy to open");
        a.findViewById(R.id.reviewSubmitButton).performClick();
        // After submitting, the review is shown as the rating over 5, then two spaces, then the
        // comment.
        AccScreens.waitText(a, "5/5  Easy to open");
        // Pressing edit must bring the form back, filled with the saved comment and rating.
        a.findViewById(R.id.reviewEditButton).performClick();
        StandInTestSupport.idle();
        assertNotNull(a.findViewById(R.id.reviewSubmitButton));
        assertEquals("Easy to open", ((EditText) a.findViewById(R.id.reviewCommentEditText)).getText().toString());
        assertEquals(5f, ((RatingBar) a.findViewById(R.id.reviewRatingBar)).getRating(), 0f);

        ReviewSummaryDetailsActivity s = Robolectric.buildActivity(ReviewSummaryDetailsActivity.class, with(ReviewSummaryDetailsActivity.class)).setup().get();
        // The summary is expected to count 2 reviews averaging 4.5. With the new rating of 5 among
        // them, the other must be 4: (5 + 4) / 2 = 4.5.
        AccScreens.waitText(s, "4.5 / 5 (2 reviews)");
        AccScreens.waitText(s, "Rahim Uddin: 5/5 Easy to open");
    }

    @Test
    public void webLinksOpenDepositAndLoanPages() {
        // Each type button must start an ACTION_VIEW intent for its page. Each intent is taken
        // with AccScreens.nextStarted before the next click, so the two are not mixed up.
        ProductWebActivity w = Robolectric.buildActivity(ProductWebActivity.class).setup().get();
        w.findViewById(R.id.productTypeDeposit).performClick();
        assertEquals("https://www.lender.example/index.php/home/deposit", AccScreens.nextStarted(w).getData().toString());
        w.findViewById(R.id.productTypeLoan).performClick();
        Intent loan = AccScreens.nextStarted(w);
        assertEquals(Intent.ACTION_VIEW, loan.getAction());
        assertEquals("https://www.lender.example/index.php/home/sme", loan.getData().toString());
    }
}
