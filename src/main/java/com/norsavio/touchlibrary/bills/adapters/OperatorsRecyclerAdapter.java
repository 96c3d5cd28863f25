package com.norsavio.touchlibrary.bills.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.bills.listeners.OperatorSelectedListener;
import com.norsavio.touchlibrary.bills.models.MobileOperator;

import java.util.List;

public class OperatorsRecyclerAdapter extends RecyclerView.Adapter<OperatorsRecyclerAdapter.ViewHolder> {
    private final Context context;
    private final List<MobileOperator> operators;
    private final OperatorSelectedListener listener;

    public OperatorsRecyclerAdapter(Context context, List<MobileOperator> operators, OperatorSelectedListener listener) {
        this.context = context;
        this.operators = operators;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mobile_operator, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MobileOperator operator = operators.get(position);
        holder.name.setText(operator.getStringResId());
        holder.itemView.setOnClickListener(v -> listener.onSelectedOperator(operator));
    }

    @Override
    public int getItemCount() {
        return operators.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.operatorNameTextView);
        }
    }
}
