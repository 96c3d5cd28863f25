/*
 * Hosts MoreFeatureJBLFragment, placing a new instance in container_jbl_main_features on every
 * creation, which also replaces any fragment restored there after recreation.
 */
package com.norsavio.touchlibrary.more;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler;

public class MoreFeatureJBLActivity extends AutoLogoutHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_feature_jblactivity);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_jbl_main_features, new MoreFeatureJBLFragment());
        transaction.commit();


    }
}
