/*
 * Hosts a FundTransferFragment inside an auto-logout activity and sets up the app bar according to
 * whether the verifid_bank_name string resource equals "JBL". onCreate builds the bar and adds the
 * fragment to the container. Up navigation finishes the activity. Activity results are handed on
 * to that same fragment, which onCreate must have created before any result arrives.
 */
package com.norsavio.touchlibrary.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler;
import com.norsavio.touchlibrary.utils.ui.ActivityUtility;

import java.util.Objects;

public class FundTransferActivity extends AutoLogoutHandler {


    /**
     * Kept so that onActivityResult can pass results to the fragment instance added in onCreate.
     */
    private FundTransferFragment mFundTransferFragment;
    AppBarLayout AppBarLayout;
    ActionBar actionBar;
    Toolbar jbl_toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fund_transfer);
        AppBarLayout = findViewById(R.id.AppBarLayout);
        jbl_toolbar = findViewById(R.id.jbl_toolbar);

        // Enable the Up button
        if (Objects.equals(getString(R.string.verifid_bank_name), "JBL")) {
            AppBarLayout.setVisibility(View.VISIBLE);

            actionBar = getSupportActionBar();
            setSupportActionBar(jbl_toolbar);
            // Read again after setSupportActionBar so that the settings below apply to the toolbar
            // just installed.
            actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(this.getResources().getDrawable(R.drawable.ic_left_btn_green));
        } else {
            // Other builds keep the theme's action bar and only enable Up, so the theme must
            // supply an action bar or this call dereferences null.
            actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mFundTransferFragment = new FundTransferFragment();
        ActivityUtility.addFragment(this, mFundTransferFragment, R.id.container);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Every result is forwarded whatever its request code, and the fragment decides what
            // to handle. An exception thrown inside the fragment is printed and does not end the
            // activity.
            mFundTransferFragment.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
