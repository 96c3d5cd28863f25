/*
 * Robolectric test that the menu host activity sends each menu key to its screen. Some keys start
 * another activity, and the transfer key also finishes the host. A list key starts a request with
 * a provider id, a bill key swaps a payment fragment into the container, and a bill type with no
 * screen shows a toast. The open helper builds the host with a menu item extra and idles the
 * looper so the routing has run before any check.
 */
package com.norsavio.touchlibrary.commons.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.bills.reports.ReportHistory;
import com.norsavio.touchlibrary.bills.utilitybills.ui.ekpay.refactored.CommonUtilityBillsPaymentFragment;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.request.RequestActivity;
import com.norsavio.touchlibrary.transfer.FundTransferActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class MenuRoutesTest {

    @Before
    public void signIn() {
        StandInTestSupport.loginSeededUser();
    }

    @After
    public void tearDown() {
        StandInTestSupport.reset();
    }

    /**
     * Idling after setup lets any routing the host posts during creation run before the caller
     * inspects it.
     */
    private CommonDisplayFragmentActivity open(AppMenuItem.MenuKey key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonDisplayFragmentActivity.class)
                .putExtra(BundleKeys.MenuItem.name(), new AppMenuItem(RuntimeEnvironment.getApplication(), key));
        CommonDisplayFragmentActivity a = Robolectric.buildActivity(CommonDisplayFragmentActivity.class, intent).setup().get();
        StandInTestSupport.idle();
        return a;
    }

    @Test
    public void menuKeysLeadToTheirScreens() {
        CommonDisplayFragmentActivity transfer = open(AppMenuItem.MenuKey.TRANSFER_JBL);
        assertEquals(FundTransferActivity.class.getName(), shadowOf(transfer).getNextStartedActivity().getComponent().getClassName());
        // The transfer key starts the transfer activity and also finishes the host, so no empty
        // screen remains behind it.
        assertTrue(transfer.isFinishing());

        CommonDisplayFragmentActivity log = open(AppMenuItem.MenuKey.FUND_TRANSFER_LOG);
        assertEquals(ReportHistory.class.getName(), shadowOf(log).getNextStartedActivity().getComponent().getClassName());

        CommonDisplayFragmentActivity requests = open(AppMenuItem.MenuKey.REQUESTS_JBL);
        ListView requestList = requests.findViewById(R.id.serviceMenuList);
        // The second request entry starts the request activity with the cheque order provider id.
        requestList.performItemClick(null, 1, 1);
        Intent request = shadowOf(requests).getNextStartedActivity();
        assertEquals(RequestActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("ORDER_CHEQUE", request.getStringExtra("providerId"));

        CommonDisplayFragmentActivity bills = open(AppMenuItem.MenuKey.UTILITY_BILLS_JBL);
        ((ListView) bills.findViewById(R.id.serviceMenuList)).performItemClick(null, 0, 0);
        StandInTestSupport.idle();
        assertTrue(bills.getSupportFragmentManager().findFragmentById(R.id.commonContainer) instanceof CommonUtilityBillsPaymentFragment);

        // A bill type with no screen (the other banks' credit card) shows the notice.
        CommonDisplayFragmentActivity payments = open(AppMenuItem.MenuKey.UTILITY_BILLS_JBL);
        ((ListView) payments.findViewById(R.id.serviceMenuList)).performItemClick(null, 2, 2);
        assertEquals("Will be available soon!", ShadowToast.getTextOfLatestToast());
    }
}
