/*
 * Tests the QR pay menu's scanner flow. Opening the menu starts the capture activity for a result,
 * and the test hands back a scan string as that result. A well-formed payload must produce no
 * toast, and a malformed one must produce an "invalid QR" toast.
 */
package com.norsavio.touchlibrary.banglaqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.qrpay.CaptureActivityAnyOrientation;
import com.norsavio.touchlibrary.transfer.PayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class BanglaQRScannerFragmentTest {
    /**
     * A full payload that the screen is expected to accept; nothing about it is checked beyond the
     * absence of a toast.
     */
    static final String QR = "000201010211021640001234123412340416510012341234123426330009bd.gov.bb0316970412341234123452045812"
            + "53030505802BD5912Dhaka Sweets6005Dhaka6304D517";

    @Before
    public void login() {
        StandInTestSupport.loginSeededUser();
    }

    @After
    public void tearDown() {
        PayTestSupport.reset();
    }

    private void scan(FragmentActivity host, String text) {
        // Consumes the next start-for-result, checks that it targets
        // CaptureActivityAnyOrientation, and delivers RESULT_OK with the text under SCAN_RESULT.
        // If no new start was recorded, the intent lookup throws.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivityAnyOrientation.class.getName(), started.getComponent().getClassName());
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        StandInTestSupport.idle();
    }

    @Test
    public void scannedQrIsReadAndMalformedOneShowsInvalidQr() {
        FragmentActivity host = PayTestSupport.menu(AppMenuItem.MenuKey.QR_PAY);
        scan(host, QR);
        assertNull(ShadowToast.getLatestToast());

        // The second scan needs the scan button pressed first, because the first started intent
        // has already been consumed.
        host.findViewById(R.id.scanButton).performClick();
        StandInTestSupport.idle();
        scan(host, "HELLO-NOT-A-BANGLA-QR");
        assertEquals("invalid QR", ShadowToast.getTextOfLatestToast());
    }
}
