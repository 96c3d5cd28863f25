/*
 * Tests self-service requests reached from the home screen: paying an A-Chalan with an OTP, the
 * checks that refuse an incomplete A-Chalan, and a request log listing both a cheque order and an
 * A-Chalan. It also covers the request list opened by the cheque screen's up button. Before each
 * test the seeded user signs in and PayTestSupport.realSpinners() is called, and tearDown resets
 * PayTestSupport. openFromSelfService and payAChalan chain the screens by building each next
 * activity from the intent the previous one started.
 */
package com.norsavio.touchlibrary.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.commons.ui.CommonDisplayFragmentActivity;
import com.norsavio.touchlibrary.request.models.RequestTypeCode;
import com.norsavio.touchlibrary.transfer.PayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import jbl.app.shadhin.HomeActivity;
import jbl.app.shadhin.StandInTestSupport;

@RunWith(RobolectricTestRunner.class)
public class AChalanAndRequestLogTest {

    @Before
    public void login() {
        StandInTestSupport.loginSeededUser();
        PayTestSupport.realSpinners();
    }

    @After
    public void tearDown() {
        PayTestSupport.reset();
    }

    /** Home → Self Service → the request type's row. */
    private static RequestActivity openFromSelfService(RequestTypeCode code) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StandInTestSupport.idle();
        home.findViewById(R.id.self_service).performClick();
        CommonDisplayFragmentActivity menu = Robolectric.buildActivity(CommonDisplayFragmentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = menu.findViewById(R.id.serviceMenuList);
        // The menu row is found by the request code's position in getCustomerRequestMenusJBL, so
        // the list's rows must appear in that same order.
        int row = AppBaseController.get().getCustomerRequestMenusJBL().indexOf(code);
        list.performItemClick(null, row, row);
        RequestActivity a = Robolectric.buildActivity(RequestActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        StandInTestSupport.idle();
        return a;
    }

    /**
     * Opens an A-Chalan form, chooses account row 1, enters the code and amount, submits and
     * answers the OTP. It returns the message of the dialog containing "Reference". Row 1 is used
     * because with row 0 still selected, the form refuses with select_bank_account, as the refusal
     * test shows.
     */
    private static String payAChalan(String code, String amount) {
        RequestActivity a = openFromSelfService(RequestTypeCode.JBL_A_CHALAN);
        Spinner accounts = a.findViewById(R.id.spnrAccountList);
        PayTestSupport.waitForItems(accounts, 2);
        PayTestSupport.select(accounts, 1);
        ((EditText) a.findViewById(R.id.challanCodeEditText)).setText(code);
        ((EditText) a.findViewById(R.id.amountEditText)).setText(amount);
        a.findViewById(R.id.submitButton).performClick();
        PayTestSupport.answerOtp(a);
        return PayTestSupport.waitForDialog("Reference");
    }

    @Test
    public void aChalanPaidWithOtpDebitsTheAccountAndShowsTheReference() {
        // The balance is read before paying, so the debit can be checked as a difference. A
        // balance of B must become B − 750, within 0.001 to allow for floating point.
        double before = PayTestSupport.balance("0101200000101");
        payAChalan("1-1141-0020-2031", "750");
        assertEquals(before - 750, PayTestSupport.balance("0101200000101"), 0.001);
    }

    @Test
    public void aChalanRefusesNoAccountNoCodeAndNoAmount() {
        RequestActivity a = openFromSelfService(RequestTypeCode.JBL_A_CHALAN);
        Spinner accounts = a.findViewById(R.id.spnrAccountList);
        PayTestSupport.waitForItems(accounts, 2);
        // The checks are reached in order: account, then challan code, then amount. Each refusal
        // appears only after the field before it has been filled.
        a.findViewById(R.id.submitButton).performClick();
        assertEquals(a.getString(R.string.select_bank_account), StandInTestSupport.latestDialogMessage());
        PayTestSupport.select(accounts, 1);
        a.findViewById(R.id.submitButton).performClick();
        assertEquals(a.getString(R.string.enter_challan_code), StandInTestSupport.latestDialogMessage());
        ((EditText) a.findViewById(R.id.challanCodeEditText)).setText("1141");
        a.findViewById(R.id.submitButton).performClick();
        assertEquals(a.getString(R.string.type_amount), StandInTestSupport.latestDialogMessage());
    }

    @Test
    public void requestLogShowsTheChequeOrderAndTheAChalan() {
        RequestActivity cheque = openFromSelfService(RequestTypeCode.ORDER_CHEQUE);
        Spinner accounts = cheque.findViewById(R.id.spnrAccountList);
        PayTestSupport.waitForItems(accounts, 2);
        StandInTestSupport.settle();
        PayTestSupport.select(accounts, 1);
        Spinner definitions = cheque.findViewById(R.id.spngChequeDefination);
        PayTestSupport.waitForItems(definitions, 2);
        // The cheque definition is chosen by its "10 leaves" label, not by a fixed position.
        PayTestSupport.select(definitions, PayTestSupport.indexOf(definitions, "10 leaves"));
        Spinner branches = cheque.findViewById(R.id.spnrBranchList);
        PayTestSupport.waitForItems(branches, 2);
        PayTestSupport.select(branches, 1);
        cheque.findViewById(R.id.submitButton).performClick();
        PayTestSupport.answerOtp(cheque);
        String chequeRef = PayTestSupport.waitForDialog("CHQ");
        String challan = payAChalan("1-1101-0001-1801", "200");
        // The A-Chalan reference is the last space-separated word of its dialog message. For
        // example, a message ending in "Reference R1" gives R1.
        String challanRef = challan.substring(challan.lastIndexOf(' ') + 1);

        RequestActivity log = openFromSelfService(RequestTypeCode.JBL_REQUEST_LOG);
        ListView list = log.findViewById(R.id.requestLogListView);
        PayTestSupport.waitForItems(list, 2);
        StringBuilder rows = new StringBuilder();
        // The log rows are joined through each item's toString, so the check is made against
        // whatever each log entry prints. Both references must appear somewhere in that text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.append(list.getAdapter().getItem(i)).append('\n');
        String shown = rows.toString();
        assertTrue(shown, shown.contains(challanRef) && shown.contains(chequeRef));
    }

    @Test
    public void chequeOrderMenuOpensTheRequestListWhoseRowsOpenTheirScreens() {
        RequestActivity cheque = openFromSelfService(RequestTypeCode.ORDER_CHEQUE);
        // Clicking the home (up) item on the cheque order screen must replace content_frame with
        // JBLServiceRequestFragment.
        shadowOf(cheque).clickMenuItem(android.R.id.home);
        StandInTestSupport.idle();
        Fragment shown = cheque.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof JBLServiceRequestFragment);
        ListView list = cheque.findViewById(R.id.serviceRequestListView);
        List<RequestTypeCode> codes = AppBaseController.get().getCustomerRequestMenusJBL();
        // The list must hold one row per request code, and clicking row i must start a screen
        // whose providerId extra is the name of code i.
        assertEquals(codes.size(), list.getAdapter().getCount());
        for (int i = 0; i < codes.size(); i++) {
            list.performItemClick(null, i, i);
            assertEquals(codes.get(i).name(), shadowOf(cheque).getNextStartedActivity().getStringExtra("providerId"));
        }
    }
}
