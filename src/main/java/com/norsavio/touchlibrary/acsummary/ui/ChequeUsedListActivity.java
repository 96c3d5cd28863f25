/*
 * Lists the leaves of one cheque book passed in the intent extras under the BundleKeys.ChequeBook
 * name. Used leaves come first as they are, then stopped leaves tagged "(Stopped)", and the leaf
 * range becomes the screen title.
 */
package com.norsavio.touchlibrary.acsummary.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.touchlibrary.acsummary.models.ChequeBookJsonModel;
import com.norsavio.touchlibrary.commons.BundleKeys;

import java.util.ArrayList;
import java.util.List;

public class ChequeUsedListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        Bundle b = getIntent().getExtras();
        ChequeBookJsonModel book = b == null ? null : (ChequeBookJsonModel) b.getSerializable(BundleKeys.ChequeBook.name());
        // A new list is built so that appending stopped leaves leaves the book's own list
        // untouched; a missing book or a missing used list starts from an empty list.
        List<String> leaves = book == null || book.getUSED_LEAVES() == null ? new ArrayList<>() : new ArrayList<>(book.getUSED_LEAVES());
        if (book != null && book.getSTOPPED_LEAVES() != null) {
            for (String leaf : book.getSTOPPED_LEAVES()) leaves.add(leaf + " (Stopped)");
        }
        // Example: a start leaf of 1001 and an end leaf of 1025 give the title "1001 - 1025".
        if (book != null) setTitle(book.getSTART_LEAF() + " - " + book.getEND_LEAF());
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, leaves));
    }
}
