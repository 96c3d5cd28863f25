package com.norsavio.touchlibrary.banglaqr;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.transfer.PayTestSupport;
import com.norsavio.touchlibrary.transfer.PaymentCardListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class CardRegistrationActivityTest {

    @Before
    public void login() {
        StandInTestSupport.loginSeededUser();
    }

    @After
    public void tearDown() {
        PayTestSupport.reset();
    }

    @Test
    public void cardIsRegisteredWithOtpAndListed() {
        CardRegistrationActivity a = Robolectric.buildActivity(CardRegistrationActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.fullPanEditText)).setText("4222333344445555");
        EditText expiry = a.findViewById(R.id.cardExpireEditText);
        expiry.setText("1");
        expiry.append("2");
        expiry.append("28");
        ((EditText) a.findViewById(R.id.mobileNumberEditText)).setText("01711000001");
        ((EditText) a.findViewById(R.id.emailEditText)).setText("rahim@example.com");
        ((EditText) a.findViewById(R.id.cardDobEditText)).setText("15031990");
        a.findViewById(R.id.btnSubmit).performClick();

        PayTestSupport.answerOtp(a);
        PayTestSupport.waitForDialog("registered");
        assertTrue(a.isFinishing());
        assertNotNull(StandInTestSupport.server().find("payQrCards", "fullPan", "4222333344445555"));

        PaymentCardListActivity list = Robolectric.buildActivity(PaymentCardListActivity.class).setup().get();
        ListView cards = list.findViewById(R.id.ownAccountListView);
        PayTestSupport.waitForItems(cards, 1);
        PayTestSupport.indexOf(cards, "422233******5555");
    }
}
