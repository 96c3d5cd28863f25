/*
 * Same grid adapter with a different row layout, which must still contain gridItemTitle and
 * gridItemIcon because the inherited ViewHolder looks them up.
 */
package com.norsavio.touchlibrary;

import android.content.Context;

import com.norsavio.touchlibrary.commons.models.AppMenuItem;

import java.util.ArrayList;

public class HomeGridBottomMenuAdapter extends HomeGridViewAdapter {

    public HomeGridBottomMenuAdapter(Context context, ArrayList<AppMenuItem> items) {
        super(context, items);
    }

    @Override
    protected int layout() {
        return R.layout.item_home_bottom_menu;
    }
}
