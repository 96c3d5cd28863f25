package com.norsavio.touchlibrary.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.transfer.business.TransactionManager;
import com.norsavio.touchlibrary.transfer.models.BankBranch;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.List;

public class SearchBranchActivity extends AppCompatActivity implements TransactionManager.OnBranchListListener {
    private ListView branchListView;
    private ArrayAdapter<BankBranch> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_branch);
        setTitle(R.string.select_bank_branch);
        branchListView = findViewById(R.id.branchListView);
        EditText search = findViewById(R.id.searchBranchEditText);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        branchListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra(TransferBundleKeys.BranchName.name(), (BankBranch) parent.getItemAtPosition(position));
            setResult(RESULT_OK, data);
            finish();
        });
        new TransactionManager(this, AppBaseController.get().getUserSettings()).fetchBranchList(this);
    }

    @Override
    public void didLoadBranchList(List<BankBranch> branches) {
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, branches);
        branchListView.setAdapter(adapter);
        adapter.getFilter().filter(((EditText) findViewById(R.id.searchBranchEditText)).getText());
    }

    @Override
    public void didError(String message) {
        AlertMessage.show(this, message, false);
    }
}
