/*
 * Receives the JBLCardList whose row was tapped in JBLCardRecyclerAdapter.
 */
package com.norsavio.touchlibrary.acsummary.adapters;

import com.norsavio.touchlibrary.acsummary.models.JBLCardList;

public interface CardClickListener {
    void onAccountClicked(JBLCardList card);
}
