/*
 * Shows a batch's scan records as a scrolling list, one row per scanned item. Each row shows the
 * item's id and batch name and is coloured by its status code. Tapping the row's delete text
 * passes the row position to the OnBatchClick callback, which handles removal. The adapter reads
 * straight from the list it was given, so the caller must replace the adapter after changing the
 * data. The no-data label is shown or hidden from within binding.
 */
package com.zenrarex.pio.view_batch;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.pio.R;
import com.zenrarex.pio.add_batch.Batch;
import com.zenrarex.pio.add_batch.OnBatchClick;

import java.util.ArrayList;
import java.util.List;

public class BatchViewAdapter extends RecyclerView.Adapter<BatchViewAdapter.MyViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's own list object. The adapter and
     * the caller therefore share one list.
     */
    private List<Batch> arrayList = new ArrayList<>();
    Context context;
    OnBatchClick onBatchClick;
    /**
     * Set again on every bind, so it only ever holds the row that was bound last.
     */
    Batch batch;
    TextView txtNodata;

    public BatchViewAdapter(TextView txtNodata, List<Batch> arrayList, Context context, OnBatchClick onBatchClick) {
        this.arrayList = arrayList;
        this.context = context;
        this.txtNodata = txtNodata;
        this.onBatchClick = onBatchClick;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_batch_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Position must be within 0..getItemCount()-1; RecyclerView only binds positions in that
        // range.
        batch = arrayList.get(position);

        String batchName = batch.getBatchName();
        int type = batch.getIsStatus();
        int id = batch.getId();
        holder.txtBatchNo.setText(id + "   " + batchName);
        // Row colour by scan status: 1 invalid, 2 valid, 3 out of region, 4 and 5 other states
        String Status = String.valueOf(type);

        // String.valueOf of an int is never empty, so this check always passes and the status
        // branches always run.
        if (!TextUtils.isEmpty(Status)) {
            if (Status.equalsIgnoreCase("1")) {
                holder.MainLinrarLayout.setBackgroundColor(Color.parseColor("#ff0000"));
                holder.txtBatchNo.setTextColor(Color.parseColor("#ffffff"));
                holder.txtViewDelete.setTextColor(Color.parseColor("#ffffff"));
            } else if (Status.equalsIgnoreCase("2")) {
                holder.MainLinrarLayout.setBackgroundColor(Color.parseColor("#05b714"));
                holder.txtBatchNo.setTextColor(Color.parseColor("#ffffff"));
                holder.txtViewDelete.setTextColor(Color.parseColor("#ffffff"));
            } else if (Status.equalsIgnoreCase("3")) {
                holder.MainLinrarLayout.setBackgroundColor(Color.parseColor("#F7683C"));
                holder.txtBatchNo.setTextColor(Color.parseColor("#ffffff"));
                holder.txtViewDelete.setTextColor(Color.parseColor("#ffffff"));
            } else if (Status.equalsIgnoreCase("4")) {
                holder.MainLinrarLayout.setBackgroundColor(Color.parseColor("#FFC107"));
                holder.txtBatchNo.setTextColor(Color.parseColor("#ffffff"));
                holder.txtViewDelete.setTextColor(Color.parseColor("#ffffff"));
            } else if (Status.equalsIgnoreCase("5")) {
                holder.MainLinrarLayout.setBackgroundColor(Color.parseColor("#673AB7"));
                holder.txtBatchNo.setTextColor(Color.parseColor("#ffffff"));
                holder.txtViewDelete.setTextColor(Color.parseColor("#ffffff"));
            } else {

                // Any other code, for example 0, falls back to white with black text. Rows are
                // recycled, so every branch must set all three colours, or an old row's colours
                // would remain.
                holder.MainLinrarLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.txtBatchNo.setTextColor(Color.parseColor("#000000"));
                holder.txtViewDelete.setTextColor(Color.parseColor("#000000"));
            }
        }
        // The listener captures the position at bind time, and the callback uses it to look up the
        // record to delete.
        holder.txtViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBatchClick.onBatchViewItemClick(context,position);
            }
        });

        // This toggles the shared no-data label from the size of the whole list, not from the row
        // being bound.
        if (arrayList.isEmpty()) {
            txtNodata.setVisibility(View.VISIBLE);
        } else {
            txtNodata.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Each holder looks up its row's views once when the row is inflated. Binding then reuses
     * these references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtBatchNo;
        CardView LinearLayout;
        TextView txtViewDelete;
        LinearLayout MainLinrarLayout;

        public MyViewHolder(View view) {
            super(view);
            txtBatchNo = view.findViewById(R.id.txtBatchNo);
            LinearLayout = view.findViewById(R.id.LinearLayout);
            txtViewDelete = view.findViewById(R.id.txtViewDelete);
            MainLinrarLayout = view.findViewById(R.id.MainLinrarLayout);
        }
    }
}
