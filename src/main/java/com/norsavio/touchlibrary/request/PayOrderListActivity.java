/*
 * Shows the user's pay order history: onCreate sets the layout and title, then asks RequestManager
 * for the list with this activity as listener. fetchedRequests binds the returned orders to the
 * ListView through PayOrderListAdapter, while didError shows a fixed short toast and drops the
 * message.
 */
package com.norsavio.touchlibrary.request;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.request.business.RequestManager;
import com.norsavio.touchlibrary.request.models.PayOrders;
import com.norsavio.touchlibrary.utils.ui.ActivityUtility;

import java.util.List;

public class PayOrderListActivity extends AppCompatActivity implements RequestManager.OnFetchPayOrderListener {
    private ListView customerPayorderList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order_list);
        ActivityUtility.setActionBarTitle(PayOrderListActivity.this, "Pay Order History");
        // Bound before the fetch starts so the reply can set its adapter.
        customerPayorderList = findViewById(R.id.customerPayorderListview);
        RequestManager requestManager = new RequestManager(this, AppBaseController.get().getUserSettings());
        requestManager.fetchPayOrderList(this);
    }

    @Override
    public void didError(String message) {
        Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void fetchedRequests(List<PayOrders> requests) {
        // Each reply builds a new adapter, replacing any earlier one.
        PayOrderListAdapter obj = new PayOrderListAdapter(this, requests);
        customerPayorderList.setAdapter(obj);
    }
}
