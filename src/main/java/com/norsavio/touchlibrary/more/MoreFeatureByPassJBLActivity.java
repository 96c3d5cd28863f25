/*
 * After AutoLogoutHandler's setup and inflating its layout, shows a ProductListFragment in
 * container_jbl only when the launching intent's "itemData" extra equals "some_value"; a missing
 * or different value leaves the container empty.
 */
package com.norsavio.touchlibrary.more;

import android.os.Bundle;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.products.ProductListFragment;
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler;

public class MoreFeatureByPassJBLActivity extends AutoLogoutHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_by_pass_jblactivity);

        // Get the data from the intent
        String data = getIntent().getStringExtra("itemData");
        if (data != null) {
            if (data.equals("some_value")) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container_jbl, new ProductListFragment())
                        .commit();
            }
        }
    }
}
