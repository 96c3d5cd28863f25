/*
 * Opens the notification menu item in CommonDisplayFragmentActivity for the seeded signed-in user
 * and waits for the list to hold two notifications, the first titled Debit alert. It then checks
 * that a recreated activity still shows both. tearDown resets StandInTestSupport after the test.
 */
package com.norsavio.touchlibrary.messagecenter;

import static jbl.app.shadhin.StandInTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.commons.ui.CommonDisplayFragmentActivity;
import com.norsavio.touchlibrary.messagecenter.models.TransNotification;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class TransNotificationListFragmentTest {

    @After
    public void tearDown() {
        StandInTestSupport.reset();
    }

    @Test
    public void notificationsComeFromServerAndSurviveRecreation() {
        StandInTestSupport.loginSeededUser();
        // CommonDisplayFragmentActivity picks its screen from the AppMenuItem stored under
        // BundleKeys.MenuItem's name. The NOTIFICATION key selects the notification list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonDisplayFragmentActivity.class)
                .putExtra(BundleKeys.MenuItem.name(), new AppMenuItem(RuntimeEnvironment.getApplication(), AppMenuItem.MenuKey.NOTIFICATION));
        ActivityController<CommonDisplayFragmentActivity> controller = Robolectric.buildActivity(CommonDisplayFragmentActivity.class, intent).setup();
        ListView list = controller.get().findViewById(R.id.notificationList);
        // The list fills asynchronously, so the test polls until the adapter exists and reports
        // two items. It does not assert straight after setup().
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Debit alert", ((TransNotification) list.getAdapter().getItem(0)).Title);

        // recreate() destroys and rebuilds the activity, so the list must be looked up again. The
        // old ListView belongs to the destroyed instance.
        controller.recreate();
        ListView restored = controller.get().findViewById(R.id.notificationList);
        StandInTestSupport.idle();
        assertEquals(2, restored.getAdapter().getCount());
    }
}
