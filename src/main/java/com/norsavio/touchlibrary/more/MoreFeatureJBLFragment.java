/*
 * Builds the two-column menu grid for the "More" screen. It makes its toolbar the hosting
 * activity's action bar, with an up arrow that finishes that activity, then fills a RecyclerView
 * from AppBaseController's getMoreMenuJBL list through MainJBLAdapter. Tapping an item opens
 * CommonDisplayFragmentActivity with that item as an AppMenuItem extra keyed by
 * BundleKeys.MenuItem's name. The host must be an AppCompatActivity, since it is cast to one to
 * install the toolbar.
 */
package com.norsavio.touchlibrary.more;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.bills.adapters.divider.HorizontalDividerItemDecoration;
import com.norsavio.touchlibrary.bills.adapters.divider.VerticalDividerItemDecoration;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.commons.models.Itemable;
import com.norsavio.touchlibrary.commons.ui.CommonDisplayFragmentActivity;
import com.norsavio.touchlibrary.more.Adapter.MainJBLAdapter;

import java.util.List;

public class MoreFeatureJBLFragment extends Fragment {

    Toolbar more_toolbar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_feature_j_b_l, container, false);



        // Set up the toolbar
        more_toolbar = view.findViewById(R.id.more_toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Installing the toolbar first makes getSupportActionBar below return a bar backed by
        // more_toolbar.
        activity.setSupportActionBar(more_toolbar);

        // Enable up button from activity
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            // The title is rendered from HTML so its text takes the fixed font colour given in the
            // markup, not the theme's.
            actionBar.setTitle(Html.fromHtml("<font color='#0c8854'>More</font>"));
            actionBar.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left_btn_green, null));


            // Set the click listener for the back button
            more_toolbar.setNavigationOnClickListener(v -> {
                // Finish the hosting Activity
                requireActivity().finish();
            });
        }

        activity.getSupportFragmentManager();



        // Set up RecyclerView
        RecyclerView recyclerView = view.findViewById(R.id.transferTypeList_JBL);

        // Create the dividers from the drawable resources
        Drawable verticalDivider = ContextCompat.getDrawable(requireContext(), R.drawable.vertical_divider);
        Drawable horizontalDivider = ContextCompat.getDrawable(requireContext(), R.drawable.horizontal_divider);

        // Add decorations to RecyclerView
        recyclerView.addItemDecoration(new VerticalDividerItemDecoration(verticalDivider));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration(horizontalDivider));

        // Items come typed as Itemable, while the click handler below treats each as an
        // AppMenuItem.
        List<Itemable> menuItemJBL = AppBaseController.get().getMoreMenuJBL(getActivity());

        MainJBLAdapter menuItemsListAdapter = new MainJBLAdapter(getActivity(), menuItemJBL);

        // With two columns, items fill each row left to right, so five items give three rows with
        // the last holding one.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2)); // 2 represents the number of columns
        recyclerView.setAdapter(menuItemsListAdapter);

        // RecyclerView Item Click Listener
        menuItemsListAdapter.setOnItemClickListener(item -> {
            Intent intent = new Intent(getActivity(), CommonDisplayFragmentActivity.class);
            AppMenuItem menuItem = (AppMenuItem) item;
            intent.putExtra(BundleKeys.MenuItem.name(), menuItem);
            startActivity(intent);
        });

        return view;
    }
}
