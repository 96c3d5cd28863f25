/*
 * Shows the details of one card as two swipeable tabs, card info and card statement, both built
 * from the intent extras that started this activity. The back image finishes the activity, and the
 * support action bar is hidden when present.
 */
package com.norsavio.touchlibrary.card;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.ui.JBLCardInfoFragment;
import com.norsavio.touchlibrary.acsummary.ui.JBLCardStatementFragment;
import com.norsavio.touchlibrary.commons.adapters.CommonFragmentTabPagerAdapter;

public class SEBLCardDetailsParentActivity extends AppCompatActivity {

    private Bundle bundle;

    ImageView backButtonSeblCardDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sebl_card_deatils);

        backButtonSeblCardDetails = findViewById(R.id.backButtonSeblCardDetails);

        backButtonSeblCardDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }

        ViewPager viewPager = findViewById(R.id.pager);

        // May be null when the activity starts without extras. Both pages still get this same
        // value.
        bundle = getIntent().getExtras();

        // id and name are read only to be logged.
        String id = null;
        if(bundle!=null){
           id =  bundle.getString("id");
        }
        String name = null;
        if (bundle!= null){
            name = bundle.getString("name");
        }

        // Both pages receive the same bundle object. The result of each newInstance is cast to its
        // concrete fragment type.
        JBLCardInfoFragment jblCardInfoFragment = (JBLCardInfoFragment) JBLCardInfoFragment.newInstance(bundle);
        JBLCardStatementFragment jblCardStatementFragment = (JBLCardStatementFragment) JBLCardStatementFragment.newInstance(bundle);

        Log.e("ID", String.valueOf(id));
        Log.e("Name", String.valueOf(name));
        // Fragments are added in tab order. setupWithViewPager below takes the tab titles from
        // this adapter.
        CommonFragmentTabPagerAdapter adapter = new CommonFragmentTabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(jblCardInfoFragment, getString(R.string.menu_title_card_info));
        adapter.addFragment(jblCardStatementFragment, getString(R.string.menu_title_card_statement));


        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        viewPager.setAdapter(adapter);

        // Creates one tab per adapter page and keeps the selection in sync in both directions.
        tabLayout.setupWithViewPager(viewPager);

    }


}
