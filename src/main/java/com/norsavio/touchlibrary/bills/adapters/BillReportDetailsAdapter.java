package com.norsavio.touchlibrary.bills.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.bills.models.BillReceiptReport;

import java.util.List;
import java.util.Locale;

public class BillReportDetailsAdapter extends RecyclerView.Adapter<BillReportDetailsAdapter.ViewHolder> {
    private final Context context;
    private final List<BillReceiptReport> reports;

    public BillReportDetailsAdapter(Context context, List<BillReceiptReport> reports) {
        this.context = context;
        this.reports = reports;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bill_report, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BillReceiptReport r = reports.get(position);
        holder.text.setText(String.format(Locale.US, "%s  %s  %s  %.2f", r.transactionDate, r.transactionType,
                r.reference, r.amount));
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.reportTextView);
        }
    }
}
