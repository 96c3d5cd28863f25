package com.norsavio.touchlibrary.request;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.request.jbl.AChalanFragment;
import com.norsavio.touchlibrary.request.jbl.AtmPinChangeFragment;
import com.norsavio.touchlibrary.request.jbl.CardBlockServiceFragment;
import com.norsavio.touchlibrary.request.models.RequestTypeCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumMap;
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
        StandInTestSupport.reset();
    }

    @Test
    public void eachListedRequestTypeOpensItsScreen() {
        Map<RequestTypeCode, Class<?>> screens = new EnumMap<>(RequestTypeCode.class);
        screens.put(RequestTypeCode.STOP_CHEQUE, StopChequeAccountSummaryGroupFragment.class);
        screens.put(RequestTypeCode.ORDER_CHEQUE, OrderCheqheRequestFragmentCustomerRequestListener.class);
        screens.put(RequestTypeCode.JBL_REQUEST_LOG, JBLRequestLogFragment.class);
        screens.put(RequestTypeCode.JBL_ATM_PIN_CHANGE, AtmPinChangeFragment.class);
        screens.put(RequestTypeCode.JBL_A_CHALAN, AChalanFragment.class);
        screens.put(RequestTypeCode.CARD_BLOCK, CardBlockServiceFragment.class);
        for (RequestTypeCode code : AppBaseController.get().getCustomerRequestMenusJBL()) {
            Intent open = new Intent(AppBaseController.get(), RequestActivity.class).putExtra("providerId", code.name());
            RequestActivity a = Robolectric.buildActivity(RequestActivity.class, open).setup().get();
            StandInTestSupport.idle();
            Fragment shown = a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertEquals(code.name(), screens.get(code), shown.getClass());
        }
    }
}
