/*
 * Posts review and product requests through ApiClient and hands the Gson-parsed replies to the
 * listener the caller supplies. Each request carries the access token from the UserSettings given
 * at construction, or null when those settings are null. A success reply is parsed into a
 * ProductReview, a ReviewSummary or a list of BankProduct. An error message goes to the listener's
 * didError unchanged.
 */
package com.norsavio.touchlibrary.products.business;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavio.touchlibrary.networks.ApiClient;
import com.norsavio.touchlibrary.products.models.BankProduct;
import com.norsavio.touchlibrary.products.models.ProductReview;
import com.norsavio.touchlibrary.products.models.ReviewSummary;
import com.norsavio.touchlibrary.settings.models.UserSettings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReviewManager {

    public interface OnSubmitProductReview {
        void didSubmitReview(ProductReview review, String message);

        void didError(String message);
    }

    public interface OnFetchReviews {
        void didFetchReviews(ReviewSummary summary);

        void didError(String message);
    }

    public interface OnFetchProducts {
        void didFetchProducts(List<BankProduct> products);

        void didError(String message);
    }

    private final Context context;
    private final UserSettings settings;

    public ReviewManager(Context context, UserSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    /**
     * The token is read on each call, so a change to the settings' access_token is picked up by
     * the next request.
     */
    private String token() {
        return settings == null ? null : settings.access_token;
    }

    public void submitReview(OnSubmitProductReview l, ProductReview review) {
        ApiClient.post(context, "/reviews/submit", review, token(), new ApiClient.Listener() {
            @Override
            public void onSuccess(String resultJson) {
                // The listener receives a new review parsed from the server's reply, not the
                // object that was sent.
                ProductReview saved = new Gson().fromJson(resultJson, ProductReview.class);
                l.didSubmitReview(saved, "Review submitted");
            }

            @Override
            public void onError(String message) {
                l.didError(message);
            }
        });
    }

    public void fetchReviews(OnFetchReviews l, String productId) {
        Map<String, Object> body = new LinkedHashMap<>();
        // The request body holds a single pair keyed "productId".
        body.put("productId", productId);
        ApiClient.post(context, "/reviews/list", body, token(), new ApiClient.Listener() {
            @Override
            public void onSuccess(String resultJson) {
                l.didFetchReviews(new Gson().fromJson(resultJson, ReviewSummary.class));
            }

            @Override
            public void onError(String message) {
                l.didError(message);
            }
        });
    }

    public void fetchProducts(OnFetchProducts l) {
        // An empty map is sent as the body, so the request carries no parameters beyond the token.
        ApiClient.post(context, "/products/list", new LinkedHashMap<>(), token(), new ApiClient.Listener() {
            @Override
            public void onSuccess(String resultJson) {
                // The TypeToken keeps the List<BankProduct> element type, which a plain class
                // literal would lose to erasure, so Gson builds BankProduct items rather than
                // generic maps.
                l.didFetchProducts(new Gson().fromJson(resultJson, new TypeToken<List<BankProduct>>() {}.getType()));
            }

            @Override
            public void onError(String message) {
                l.didError(message);
            }
        });
    }
}
