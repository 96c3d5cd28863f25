/*
 * Walks through registering a payment card from the card list. The add button starts
 * CardRegistrationActivity for a result; the form is filled and submitted, an OTP is answered, and
 * OK on the success dialog finishes the activity with RESULT_OK. The test then feeds that result
 * back to the list by hand and waits for the new card to appear masked.
 */
package com.norsavio.touchlibrary.banglaqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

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
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;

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
    public void cardIsRegisteredWithOtpAndTheCardListReloads() {
        PaymentCardListActivity list = Robolectric.buildActivity(PaymentCardListActivity.class).setup().get();
        ListView cards = list.findViewById(R.id.ownAccountListView);
        PayTestSupport.waitForItems(cards, 1);
        list.findViewById(R.id.addPaymentCardFab).performClick();
        // Keeps the started intent so that the same request intent can be paired with the result
        // later.
        Intent asked = shadowOf(list).getNextStartedActivityForResult().intent;

        CardRegistrationActivity a = Robolectric.buildActivity(CardRegistrationActivity.class, asked).setup().get();
        ((EditText) a.findViewById(R.id.fullPanEditText)).setText("4222333344445555");
        EditText expiry = a.findViewById(R.id.cardExpireEditText);
        // The expiry is entered in three pieces, 1, 2 and then 28, so any text watcher on the
        // field runs after each piece, as it would during typing.
        expiry.setText("1");
        expiry.append("2");
        expiry.append("28");
        ((EditText) a.findViewById(R.id.mobileNumberEditText)).setText("01711000001");
        ((EditText) a.findViewById(R.id.emailEditText)).setText("rahim@example.com");
        ((EditText) a.findViewById(R.id.cardDobEditText)).setText("15031990");
        a.findViewById(R.id.btnSubmit).performClick();

        PayTestSupport.answerOtp(a);
        PayTestSupport.waitForDialog("registered");
        // The activity stays open until the positive button of the success dialog is pressed.
        assertFalse(a.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInTestSupport.idle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The server now holds the card under its full number.
        assertNotNull(StandInTestSupport.server().find("payQrCards", "fullPan", "4222333344445555"));

        shadowOf(list).receiveResult(asked, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        // After the result, the list must show the number masked to its first six and last four
        // digits.
        StandInTestSupport.idleUntil(() -> contains(cards, "422233******5555"));
    }

    /**
     * Turns the AssertionError from indexOf into false, so the check can be retried inside
     * idleUntil.
     */
    private static boolean contains(ListView cards, String text) {
        try {
            PayTestSupport.indexOf(cards, text);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }
}
