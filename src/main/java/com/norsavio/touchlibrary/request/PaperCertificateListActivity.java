/*
 * Shows the user's paper certificate history: onCreate sets the layout and title, then asks
 * RequestManager for the list with this activity as listener. fetchedRequests binds the returned
 * items to the ListView through PaperCertificateListAdapter, while didError shows a fixed short
 * toast and drops the message.
 */
package com.norsavio.touchlibrary.request;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.request.business.RequestManager;
import com.norsavio.touchlibrary.request.models.PaperCertificate;
import com.norsavio.touchlibrary.utils.ui.ActivityUtility;

import java.util.List;

public class PaperCertificateListActivity extends AppCompatActivity implements RequestManager.OnFetchPaperCertificateListener {
    private ListView customerCertificateList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_certificate_list);
        ActivityUtility.setActionBarTitle(PaperCertificateListActivity.this, "Paper Certificate History");
        // Bound before the fetch starts so the reply can set its adapter.
        customerCertificateList = findViewById(R.id.customerPaperCertificateListview);
        RequestManager requestManager = new RequestManager(this, AppBaseController.get().getUserSettings());
        requestManager.fetchPaperCertificateList(this);
    }

    @Override
    public void didError(String message) {
        // The server's message is not shown; the toast text is always the same.
        Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void fetchedRequests(List<PaperCertificate> requests) {
        // Each reply builds a new adapter, replacing any earlier one.
        PaperCertificateListAdapter obj = new PaperCertificateListAdapter(this, requests);
        customerCertificateList.setAdapter(obj);
    }
}
