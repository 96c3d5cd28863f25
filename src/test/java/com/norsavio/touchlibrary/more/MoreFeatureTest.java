/*
 * Checks the More screen and its bypass screen. Row 0 of the More list must start a
 * CommonDisplayFragmentActivity carrying the PRODUCTS menu item, and that screen must then list
 * Monthly Savings Scheme. The bypass activity must list products and open ProductDetailsActivity
 * when the second one is clicked. AccScreens provides the login, the waits for rows and text, the
 * row click and the reading of the next started intent.
 */
package com.norsavio.touchlibrary.more;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AccScreens;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.commons.ui.CommonDisplayFragmentActivity;
import com.norsavio.touchlibrary.products.ProductDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.widget.ListView;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class MoreFeatureTest {
    @After
    public void tearDown() {
        StandInTestSupport.reset();
    }

    @Test
    public void moreMenuItemsOpenTheirScreensAndBypassShowsProducts() {
        AccScreens.login();
        MoreFeatureJBLActivity more = Robolectric.buildActivity(MoreFeatureJBLActivity.class).setup().get();
        // Waits until the list holds seven rows, so row 0 exists before it is clicked.
        AccScreens.waitRows(more, R.id.transferTypeList_JBL, 7);
        AccScreens.clickRow(more, R.id.transferTypeList_JBL, 0);
        Intent opened = AccScreens.nextStarted(more);
        // The started intent is checked by its menu key. It is then used to build a new activity,
        // which shows that it really leads to the product list.
        assertEquals(AppMenuItem.MenuKey.PRODUCTS, ((AppMenuItem) opened.getSerializableExtra(BundleKeys.MenuItem.name())).getKey());
        AccScreens.waitText(Robolectric.buildActivity(CommonDisplayFragmentActivity.class, opened).setup().get(), "Monthly Savings Scheme");

        Intent bypass = new Intent(RuntimeEnvironment.getApplication(), MoreFeatureByPassJBLActivity.class).putExtra("itemData", "some_value");
        MoreFeatureByPassJBLActivity products = Robolectric.buildActivity(MoreFeatureByPassJBLActivity.class, bypass).setup().get();
        AccScreens.waitText(products, "Fixed Deposit");
        // The product list has no id of its own here. It is taken as the first child of
        // container_jbl.
        ListView list = (ListView) ((android.view.ViewGroup) products.findViewById(R.id.container_jbl)).getChildAt(0);
        // performItemClick is given a row view built by the adapter for position 1, the second
        // product, because the click handler may read the row.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(ProductDetailsActivity.class.getName(), AccScreens.nextStarted(products).getComponent().getClassName());
    }
}
