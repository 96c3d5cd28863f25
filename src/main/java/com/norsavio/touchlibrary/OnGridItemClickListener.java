/*
 * Receives the tapped row view and its adapter position, which may be RecyclerView.NO_POSITION.
 */
package com.norsavio.touchlibrary;

import android.view.View;

public interface OnGridItemClickListener {
    void onGridItemClick(View view, int position);
}
