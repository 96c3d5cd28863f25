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
import com.norsavio.touchlibrary.bills.models.TopUpMobileNumbers;
import com.norsavio.touchlibrary.bills.topup.ui.jbl.listeners.FavouriteContactSelectListener;

import java.util.List;

public class TopUpFavoriteNumbersAdapter extends RecyclerView.Adapter<TopUpFavoriteNumbersAdapter.ViewHolder> {
    private final Context context;
    private final List<TopUpMobileNumbers> numbers;
    private final FavouriteContactSelectListener contactListener;
    private final OperatorSelectedListener operatorListener;

    public TopUpFavoriteNumbersAdapter(Context context, List<TopUpMobileNumbers> numbers,
                                       FavouriteContactSelectListener contactListener, OperatorSelectedListener operatorListener) {
        this.context = context;
        this.numbers = numbers;
        this.contactListener = contactListener;
        this.operatorListener = operatorListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mobile_operator, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TopUpMobileNumbers n = numbers.get(position);
        holder.name.setText(n.mobileNumber);
        holder.itemView.setOnClickListener(v -> {
            if (n.operatorName != null) {
                try {
                    operatorListener.onSelectedOperator(MobileOperator.valueOf(n.operatorName));
                } catch (IllegalArgumentException ignored) {
                }
            }
            contactListener.onSelectedContact(n.mobileNumber, n.amount);
        });
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.operatorNameTextView);
        }
    }
}
