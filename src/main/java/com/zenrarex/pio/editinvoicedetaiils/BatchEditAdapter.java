/*
 * Binds EditBatch items into batch_list_item rows for a RecyclerView. onCreateViewHolder inflates
 * a row and MyViewHolder caches its views. onBindViewHolder then fills in the name, picks the
 * background and text colours from the status code, and wires the delete icon to the OnBatchClick
 * callback with the bound position. The adapter keeps the caller's list reference, so changes the
 * caller makes to that list appear once the adapter is notified.
 */
package com.zenrarex.pio.editinvoicedetaiils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.pio.R;
import com.zenrarex.pio.add_batch.OnBatchClick;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists batches for editing. Each row shows the batch name with a colour chosen by its status, and
 * its delete icon reports the row position to OnBatchClick. The shared txtNodata is the label shown
 * when the list is empty.
 */
public class BatchEditAdapter extends RecyclerView.Adapter<BatchEditAdapter.MyViewHolder> {

    Context context;
    OnBatchClick onBatchClick;
    /**
     * Always replaced in the constructor by the caller's list; getItemCount and binding both read
     * that list directly.
     */
    private List<EditBatch> arrayList = new ArrayList<>();
    TextView txtNodata;
    /**
     * Holds only the item from the most recent bind and is overwritten on every onBindViewHolder
     * call, so it does not identify any particular row.
     */
    EditBatch batch;

    public BatchEditAdapter(TextView txtNodata, List<EditBatch> arrayList, Context context, OnBatchClick onBatchClick) {
        this.arrayList = arrayList;
        this.context = context;
        this.onBatchClick = onBatchClick;
        this.txtNodata = txtNodata;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.batch_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        batch = arrayList.get(position);
        String batchName = batch.getBatchName();
        holder.txtBatchNo.setText(batchName + "");

        // Status is compared as text, so a status of 2 becomes "2" and selects the green row;
        // codes 1 to 5 each get a coloured background with white text.
        String status = String.valueOf(batch.getIsStatus());

        if (!TextUtils.isEmpty(status)) {
            if (status.equalsIgnoreCase("1")) {
                holder.MainLinrarLayout.setBackgroundColor(Color.parseColor("#ff0000"));
                holder.txtBatchNo.setTextColor(Color.parseColor("#ffffff"));
            } else if (status.equalsIgnoreCase("2")) {
                holder.MainLinrarLayout.setBackgroundColor(Color.parseColor("#05b714"));
                holder.txtBatchNo.setTextColor(Color.parseColor("#ffffff"));
            } else if (status.equalsIgnoreCase("3")) {
                holder.MainLinrarLayout.setBackgroundColor(Color.parseColor("#F7683C"));
                holder.txtBatchNo.setTextColor(Color.parseColor("#ffffff"));
            } else if (status.equalsIgnoreCase("4")) {
                holder.MainLinrarLayout.setBackgroundColor(Color.parseColor("#FFC107"));
                holder.txtBatchNo.setTextColor(Color.parseColor("#ffffff"));
            } else if (status.equalsIgnoreCase("5")) {
                holder.MainLinrarLayout.setBackgroundColor(Color.parseColor("#673AB7"));
                holder.txtBatchNo.setTextColor(Color.parseColor("#ffffff"));
            } else {
                // Any other status, such as 0 or 7, falls back to a white row with black text.
                holder.MainLinrarLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.txtBatchNo.setTextColor(Color.parseColor("#000000"));
            }
        }

        // The click reports the position captured at bind time, hence the lint suppression; after
        // removing an item the caller must notify the adapter so rows are rebound and report
        // current indexes.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBatchClick.onBatchItemClick(context, position);
            }
        });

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
     * Looks up each row's views once per inflated row, so rebinding only sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtBatchNo;
        CardView LinearLayout;
        ImageView imgDelete;
        android.widget.LinearLayout MainLinrarLayout;

        public MyViewHolder(View view) {
            super(view);
            txtBatchNo = view.findViewById(R.id.txtBatchNo);
            LinearLayout = view.findViewById(R.id.LinearLayout);
            imgDelete = view.findViewById(R.id.imgDelete);
            MainLinrarLayout = view.findViewById(R.id.MainLinrarLayout);
        }
    }

    /**
     * Maps a 1-based month number to the full month name in the default locale: 3 reads months[2],
     * which is "March" in English; numbers outside 1–12 return the literal "wrong".
     */
    String getMonthForInt(int num) {
        String month = "wrong";
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        if (num >= 1 && num <= 12) {
            month = months[num - 1];
        }
        return month;
    }
}
