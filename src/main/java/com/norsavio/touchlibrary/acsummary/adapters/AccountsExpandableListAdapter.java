/*
 * Shows BankAccounts grouped under string headers in an ExpandableListView. groups fixes the
 * header order and positions, and accounts maps each header to its child accounts. Group and child
 * views are plain text rows built from Android's built-in list layouts.
 */
package com.norsavio.touchlibrary.acsummary.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norsavio.touchlibrary.acsummary.models.BankAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountsExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final HashMap<String, List<BankAccount>> accounts;
    private final List<String> groups;

    public AccountsExpandableListAdapter(Context context, HashMap<String, List<BankAccount>> accounts, List<String> groups) {
        this.context = context;
        // A null map becomes empty. A null groups list is then built from the map's keys, whose
        // order a HashMap does not define.
        this.accounts = accounts == null ? new HashMap<>() : accounts;
        this.groups = groups == null ? new ArrayList<>(this.accounts.keySet()) : groups;
    }

    /**
     * A header with no entry in the map gets a fresh empty list, so it shows as a group with zero
     * children instead of throwing.
     */
    private List<BankAccount> children(int group) {
        List<BankAccount> l = accounts.get(groups.get(group));
        return l == null ? new ArrayList<>() : l;
    }

    @Override public int getGroupCount() { return groups.size(); }
    @Override public int getChildrenCount(int g) { return children(g).size(); }
    @Override public Object getGroup(int g) { return groups.get(g); }
    @Override public Object getChild(int g, int c) { return children(g).get(c); }
    /**
     * Ids are the positions themselves, which is why hasStableIds reports false.
     */
    @Override public long getGroupId(int g) { return g; }
    @Override public long getChildId(int g, int c) { return c; }
    @Override public boolean hasStableIds() { return false; }
    @Override public boolean isChildSelectable(int g, int c) { return true; }

    @Override
    public View getGroupView(int g, boolean expanded, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call inflates a new TextView.
        TextView tv = (TextView) View.inflate(context, android.R.layout.simple_expandable_list_item_1, null);
        tv.setText(groups.get(g));
        return tv;
    }

    @Override
    public View getChildView(int g, int c, boolean last, View convertView, ViewGroup parent) {
        TextView tv = (TextView) View.inflate(context, android.R.layout.simple_list_item_1, null);
        // Child text comes from BankAccount.toString; for example, accountNo "123" with product
        // "Current" shows "123 - Current".
        tv.setText(children(g).get(c).toString());
        return tv;
    }
}
