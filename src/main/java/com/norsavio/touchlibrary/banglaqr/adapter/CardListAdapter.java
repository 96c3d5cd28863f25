package com.norsavio.touchlibrary.banglaqr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.banglaqr.itclmodel.RegisteredCardList;

import java.util.ArrayList;
import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.ViewHolder> {

    public interface OnItemSwipeListener {
        void onItemSwipe(RegisteredCardList item);
    }

    public interface OnItemClickListener {
        void onItemClick(RegisteredCardList item);
    }

    private final Context context;
    private final List<RegisteredCardList> items;
    private final OnItemSwipeListener swipeListener;
    private final OnItemClickListener clickListener;

    public CardListAdapter(Context context, List<RegisteredCardList> items, OnItemSwipeListener swipeListener, OnItemClickListener clickListener) {
        this.context = context;
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
        this.swipeListener = swipeListener;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_registered_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RegisteredCardList card = items.get(position);
        holder.cardNumberTextView.setText(card.toString());
        holder.itemView.setOnClickListener(v -> clickListener.onItemClick(card));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void onItemSwiped(int position) {
        if (position < 0 || position >= items.size()) return;
        RegisteredCardList card = items.remove(position);
        notifyItemRemoved(position);
        swipeListener.onItemSwipe(card);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView cardNumberTextView;

        ViewHolder(View itemView) {
            super(itemView);
            cardNumberTextView = itemView.findViewById(R.id.cardNumberTextView);
        }
    }
}
