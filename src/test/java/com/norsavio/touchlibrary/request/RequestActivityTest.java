/*
 * Checks that every request type the controller lists for the REQUESTS_JBL menu opens the matching
 * fragment. The menu host is built through PayTestSupport.menu, and each row is clicked in turn.
 * Each started intent is used to build a RequestActivity, and the fragment in content_frame is
 * compared with the class mapped to that row's code.
 */
package com.norsavio.touchlibrary.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.commons.models.AppMenuItem;
import com.norsavio.touchlibrary.request.jbl.AChalanFragment;
import com.norsavio.touchlibrary.request.jbl.AtmPinChangeFragment;
import com.norsavio.touchlibrary.request.jbl.CardBlockServiceFragment;
import com.norsavio.touchlibrary.request.models.RequestTypeCode;
import com.norsavio.touchlibrary.transfer.PayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class RequestActivityTest {

    @Before
    public void login() {
        StandInTestSupport.loginSeededUser();
    }

    @After
    public void tearDown() {
        PayTestSupport.reset();
    }

    @Test
    public void eachListedRequestTypeOpensItsScreen() {
        // A listed code that has no entry here maps to null, and the assertion then fails and
        // names the code.
        Map<RequestTypeCode, Class<?>> screens = new EnumMap<>(RequestTypeCode.class);
        screens.put(RequestTypeCode.STOP_CHEQUE, StopChequeAccountSummaryGroupFragment.class);
        screens.put(RequestTypeCode.ORDER_CHEQUE, OrderCheqheRequestFragmentCustomerRequestListener.class);
        screens.put(RequestTypeCode.JBL_REQUEST_LOG, JBLRequestLogFragment.class);
        screens.put(RequestTypeCode.JBL_ATM_PIN_CHANGE, AtmPinChangeFragment.class);
        screens.put(RequestTypeCode.JBL_A_CHALAN, AChalanFragment.class);
        screens.put(RequestTypeCode.CARD_BLOCK, CardBlockServiceFragment.class);
        FragmentActivity menu = PayTestSupport.menu(AppMenuItem.MenuKey.REQUESTS_JBL);
        ListView list = menu.findViewById(R.id.serviceMenuList);
        List<RequestTypeCode> codes = AppBaseController.get().getCustomerRequestMenusJBL();
        // The counts must match so that row i on screen corresponds to codes.get(i).
        assertEquals(codes.size(), list.getAdapter().getCount());
        for (int i = 0; i < codes.size(); i++) {
            list.performItemClick(null, i, i);
            // getNextStartedActivity consumes the intent, so each pass of the loop sees only the
            // one its own click started.
            Intent open = shadowOf(menu).getNextStartedActivity();
            RequestActivity a = Robolectric.buildActivity(RequestActivity.class, open).setup().get();
            // Idling lets pending fragment transactions commit before content_frame is read.
            StandInTestSupport.idle();
            Fragment shown = a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertEquals(codes.get(i).name(), screens.get(codes.get(i)), shown.getClass());
        }
    }
}
