/*
 * Covers picking and deleting registered payment cards. Both card list activities must return the
 * picked card in their result intent, and DeleteCardActivity must remove a card that is swiped
 * away on the server too. The swipe test first adds its own card to the payQrCards list, so the
 * seeded card used for picking is left alone.
 */
package com.norsavio.touchlibrary.banglaqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.banglaqr.itclmodel.RegisteredCardList;
import com.norsavio.touchlibrary.transfer.PayTestSupport;
import com.norsavio.touchlibrary.transfer.PaymentCardListActivity;
import com.norsavio.touchlibrary.transfer.TransferBundleKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class RegisteredCardsTest {

    @Before
    public void login() {
        StandInTestSupport.loginSeededUser();
    }

    @After
    public void tearDown() {
        PayTestSupport.reset();
    }

    /**
     * Finds the seeded card by its masked number, clicks it, and reads the RegisteredCardList
     * serialized under TransferBundleKeys.Source in the result intent. The row view passed is
     * null, so the click handler must rely on the position alone.
     */
    private RegisteredCardList pick(android.app.Activity a) {
        ListView list = a.findViewById(R.id.ownAccountListView);
        PayTestSupport.waitForItems(list, 1);
        int i = PayTestSupport.indexOf(list, "411111******1111");
        list.performItemClick(null, i, i);
        return (RegisteredCardList) shadowOf(a).getResultIntent().getSerializableExtra(TransferBundleKeys.Source.name());
    }

    @Test
    public void tapReturnsTheCardAndSwipeDeletesItOnTheServer() {
        assertEquals("4111111111111111", pick(Robolectric.buildActivity(PaymentCardListActivity.class).setup().get()).getFullPan());
        assertEquals("4111111111111111", pick(Robolectric.buildActivity(PaymentCardListActivityITCL.class).setup().get()).getFullPan());

        // The masked number is what locates the row below, and the full number is what the server
        // lookup checks afterwards.
        JsonObject card = new JsonObject();
        card.addProperty("customerId", "C1001");
        card.addProperty("fullPan", "5300111122223333");
        card.addProperty("maskedPan", "530011******3333");
        card.addProperty("cardSerialNo", "1000000099");
        StandInTestSupport.server().list("payQrCards").add(card);

        DeleteCardActivity delete = Robolectric.buildActivity(DeleteCardActivity.class).setup().get();
        RecyclerView rv = delete.findViewById(R.id.cardListRecyclerView);
        // Waits for laid-out children, not just an adapter, because the row is searched for among
        // the child views on screen.
        StandInTestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        View row = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            // Keeps the last child whose card number text contains the first six digits of the
            // added card.
            if (((android.widget.TextView) c.findViewById(R.id.cardNumberTextView)).getText().toString().contains("530011")) row = c;
        }
        assertNotNull(row);
        swipe(rv, row);
        PayTestSupport.waitForDialog("removed");
        assertNull(StandInTestSupport.server().find("payQrCards", "fullPan", "5300111122223333"));
    }

    /**
     * Simulates a swipe toward the right. It presses at x 5 on the row's vertical centre, makes
     * ten moves of a tenth of the width at 10 ms steps, and lifts at the full width after 110 ms.
     * For a 1080-wide list the moves land at 113, 221 and so on up to 1085.
     */
    private static void swipe(RecyclerView rv, View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = 5;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * rv.getWidth() / 10f, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + rv.getWidth(), y, 0));
        // Runs 500 ms through PayTestSupport and then advances the main looper by up to two
        // seconds, so the swipe's follow-up work and the resulting dialog can happen.
        PayTestSupport.idleFor(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }
}
