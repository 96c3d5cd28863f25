/*
 * Opens the paper certificate list and the pay order list for the seeded user and checks their row
 * counts against seeded data. It then resets the test support state, reopens the certificate list
 * and expects an "Error" toast.
 */
package com.norsavio.touchlibrary.request;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.transfer.PayTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class RequestHistoryTest {

    @After
    public void tearDown() {
        PayTestSupport.reset();
    }

    @Test
    public void certificatesAndPayOrdersOfTheCustomerAndServerErrorShown() {
        StandInTestSupport.loginSeededUser();
        PaperCertificateListActivity certificates = Robolectric.buildActivity(PaperCertificateListActivity.class).setup().get();
        ListView certificateList = certificates.findViewById(R.id.customerPaperCertificateListview);
        // The wait only needs a first row, and the exact count of two is asserted afterwards; the
        // same applies to the pay order list below.
        PayTestSupport.waitForItems(certificateList, 1);
        assertEquals(2, certificateList.getAdapter().getCount());
        PayOrderListActivity payOrders = Robolectric.buildActivity(PayOrderListActivity.class).setup().get();
        ListView payOrderList = payOrders.findViewById(R.id.customerPayorderListview);
        PayTestSupport.waitForItems(payOrderList, 1);
        assertEquals(1, payOrderList.getAdapter().getCount());

        // The reset comes after the successful loads, so reopening the certificate list must end
        // in a toast that reads exactly "Error".
        StandInTestSupport.reset();
        Robolectric.buildActivity(PaperCertificateListActivity.class).setup();
        StandInTestSupport.idleUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
    }
}
