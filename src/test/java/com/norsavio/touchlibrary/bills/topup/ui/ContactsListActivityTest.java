/*
 * Tests the contacts picker used for top-up. A ContentProvider registered under the contacts
 * authority returns three fixed contacts, the activity lists them, and its manifest search setup
 * is checked. A name search must then narrow the list to one row, and clicking that row returns
 * the contact's number and name. The @Before method registers the provider after logging in,
 * before any activity is built.
 */
package com.norsavio.touchlibrary.bills.topup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.transfer.PayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class ContactsListActivityTest {

    /**
     * Answers every query with the same three rows whatever the URI, selection or sort. Values
     * fill the columns in projection order, first a name and then a number, so a projection with
     * other than two columns makes addRow throw. Insert, delete and update change nothing.
     */
    public static class DeviceContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"Ayesha Begum", "01711111111"});
            c.addRow(new Object[]{"Karim Hossain", "01811000002"});
            c.addRow(new Object[]{"Nasir Ahmed", "01911555666"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void login() {
        StandInTestSupport.loginSeededUser();
        // Registers DeviceContacts under com.android.contacts, so queries made to that authority
        // reach it.
        Robolectric.setupContentProvider(DeviceContacts.class, "com.android.contacts");
    }

    @After
    public void tearDown() {
        PayTestSupport.reset();
    }

    @Test
    public void listsSearchesAndReturnsThePickedNumber() throws Exception {
        ContactsListActivity all = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        PayTestSupport.waitForItems(all.findViewById(R.id.contactsListView), 3);

        PackageManager pm = all.getPackageManager();
        // Resolves ACTION_SEARCH within this package, including its meta-data, which shows that
        // ContactsListActivity is the declared searchable activity.
        ResolveInfo searchable = pm.resolveActivity(new Intent(Intent.ACTION_SEARCH).setPackage(all.getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(ContactsListActivity.class.getName(), searchable.activityInfo.name);
        // Skips the XML prolog events up to the first start tag, which must be the searchable root
        // element.
        XmlResourceParser config = all.getResources().getXml(searchable.activityInfo.metaData.getInt("android.app.searchable"));
        while (config.getEventType() != XmlResourceParser.START_TAG) config.next();
        assertEquals("searchable", config.getName());
        // The plain list accepts a search request, while the search-result screen below refuses
        // one.
        assertTrue(all.onSearchRequested());

        // The provider ignores the selection and always returns all three rows, so narrowing to
        // the one match for "karim" has to happen inside the app.
        Intent search = new Intent(AppBaseController.get(), ContactsListActivity.class)
                .setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "karim");
        ContactsListActivity found = Robolectric.buildActivity(ContactsListActivity.class, search).setup().get();
        ListView list = found.findViewById(R.id.contactsListView);
        PayTestSupport.waitForItems(list, 1);
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(found.onSearchRequested());
        // The click passes a null view and must set a result carrying the second contact's number
        // and name under the BundleKeys MobileNumber and ContactName names.
        list.performItemClick(null, 0, 0);
        Intent result = shadowOf(found).getResultIntent();
        assertEquals("01811000002", result.getStringExtra(BundleKeys.MobileNumber.name()));
        assertEquals("Karim Hossain", result.getStringExtra(BundleKeys.ContactName.name()));
    }
}
