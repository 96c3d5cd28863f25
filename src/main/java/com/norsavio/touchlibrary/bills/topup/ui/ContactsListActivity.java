/*
 * Hosts the contacts list fragment and sets up the action bar according to the bank name resource.
 * When the activity is started with a search intent, it passes the query to the list fragment and
 * shows the query in the title. It remembers the last attached fragment so that permission results
 * can be passed to it. While search results are shown, new search requests are refused.
 */
package com.norsavio.touchlibrary.bills.topup.ui;

import android.app.Fragment;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler;

/**
 * This activity is the main contacts list view, made up of a {@link
 * com.norsavio.touchlibrary.bills.topup.ui.ContactsListFragment}. This activity also handles contact list search result views.
 */
public class ContactsListActivity extends AutoLogoutHandler {

    private static final String TAG = "ContactsListActivity";
    /**
     * Holds the last fragment reported through onAttachFragment; permission results are passed on
     * to it.
     */
    private Fragment mFragment;
    private boolean isTwoPaneLayout;
    /**
     * Set once the activity starts from a search intent; onSearchRequested reads it to block
     * nested searches.
     */
    private boolean isSearchResultView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactslist);
        // handles the custom action board and its visibility for each application.
        Toolbar toolbar = findViewById(R.id.custom_action_bar);

        // For this bank name the custom toolbar becomes the action bar, with a green title and a
        // white background. Other bank names keep the default bar with an Up button and a title
        // from resources.
        if (getString(R.string.verifid_bank_name).equals("JBL")) {
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setTitle(Html.fromHtml("<font color='#0c8854'>Contact</font>"));
                actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_left_btn_green));
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
            }
        } else {
            // Show the Up button in the action bar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(getString(R.string.activity_contacts_list));
        }

        isTwoPaneLayout = false;

        //Start listview-based contact search results here.
        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            // The query is read from the SearchManager.QUERY extra, and the layout's contact_list
            // fragment is told to filter by it.
            final String querryStr = getIntent().getStringExtra(SearchManager.QUERY);
            ContactsListFragment clf = (ContactsListFragment) getSupportFragmentManager().findFragmentById(R.id.contact_list);
            this.isSearchResultView = true;
            clf.setSearchQuery(querryStr);
            // The search results title is formatted with the query text.
            setTitle(getString(R.string.contacts_list_search_results_title, querryStr));
        }

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        mFragment = fragment;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Results are forwarded only when some fragment has attached; super runs in both cases.
        if (mFragment != null) {
            mFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSearchRequested() {
        // This short-circuits: while search results are showing it returns false without calling
        // super, so no new search starts.
        return !isSearchResultView && super.onSearchRequested();
    }

}
