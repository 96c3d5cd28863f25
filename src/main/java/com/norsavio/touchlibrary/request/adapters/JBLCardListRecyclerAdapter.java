/*
 * Shows JBLCardList items in a RecyclerView, one cards_list_recycler_jbl row each, and reports a
 * tapped card to an optional listener. The adapter keeps a reference to the caller's list, so
 * getItemCount, onBindViewHolder and getItem all read that list's current contents. Changes to the
 * list only appear on screen after the usual RecyclerView notify calls.
 */
package com.norsavio.touchlibrary.request.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.models.JBLCardList;

import java.util.List;

public class JBLCardListRecyclerAdapter extends RecyclerView.Adapter<JBLCardListRecyclerAdapter.ViewHolder> {
    private List<JBLCardList> jblCardListList;
    Context mContext;
    /**
     * Optional, and it may be set or replaced at any time, because each row's click handler reads
     * this field when clicked, not when bound.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(JBLCardList change);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public JBLCardListRecyclerAdapter(Context context, List<JBLCardList> jblCardListList) {
        mContext = context;
        this.jblCardListList = jblCardListList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView accounts_container;
        TextView txtAccountNumber, txtAccountType, txtAvailableBalance, txtCurrency,
                txtBranchName, txtProductName, txtTapBalance;
        LinearLayout layoutTapBalance, layoutAvailableBalance;

        /**
         * Looks up the row views once per holder so binding does not repeat findViewById. Each id
         * must exist in cards_list_recycler_jbl, or its field is left null.
         */
        public ViewHolder(View listItem) {
            super(listItem);
            accounts_container = (CardView) listItem.findViewById(R.id.accounts_container);
            txtAccountNumber = (TextView) listItem.findViewById(R.id.txtCardAccountNumber);
            txtAccountType = (TextView) listItem.findViewById(R.id.txtAccountType);
            txtAvailableBalance = (TextView) listItem.findViewById(R.id.txtAvailableBalance);
            txtCurrency = (TextView) listItem.findViewById(R.id.txtCurrency);
            txtBranchName = (TextView) listItem.findViewById(R.id.txtBranchName);
            txtProductName = (TextView) listItem.findViewById(R.id.txtProductName);
            layoutTapBalance =  listItem.findViewById(R.id.layoutTapBalance);
            txtTapBalance = listItem.findViewById(R.id.txtTapBalance);
            layoutAvailableBalance = listItem.findViewById(R.id.layoutAvailableBalance);

        }
    }

    @Override
    public JBLCardListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflated against the parent so the row gets its layout params, but not attached, since
        // RecyclerView attaches rows itself.
        View view = layoutInflater.inflate(R.layout.cards_list_recycler_jbl, parent,false);
        JBLCardListRecyclerAdapter.ViewHolder viewHolder = new JBLCardListRecyclerAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(JBLCardListRecyclerAdapter.ViewHolder holder, int position) {

        JBLCardList change = jblCardListList.get(position);
        holder.txtAccountNumber.setText(change.getName());
        // Each bind replaces the row's previous click handler. The lambda captures the item for
        // this position, so a recycled row reports the card it now shows.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(change);
            }
        });
    }

    @Override
    public int getItemCount() {
        return jblCardListList.size();
    }
    /**
     * Position must be from 0 to getItemCount minus one; List.get throws otherwise.
     */
    public JBLCardList getItem(int position){
        return jblCardListList.get(position);
    }
}
