/*
 * Shows a list of Batch objects in a RecyclerView, one batch_list_item row per entry, with each
 * row's text set from getBatchName. The list passed in is kept by reference, so the caller owns it
 * and must change it and then notify the adapter. A delete tap only hands the context and the
 * row's position to the callback; the adapter removes nothing itself.
 */
package com.zenrarex.pio.add_batch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.pio.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter listing batch names; each row's delete icon reports the row's position to OnBatchClick,
 * and txtNodata is the empty-list label it shows or hides.
 */
public class BatchAddAdapter extends RecyclerView.Adapter<BatchAddAdapter.MyViewHolder> {
    private List<Batch> arrayList = new ArrayList<>();
    TextView txtNodata;
    Context context;
    /**
     * Overwritten on every bind, so it holds only the row bound last and is not tied to any one
     * holder.
     */
    Batch batch;
    OnBatchClick onBatchClick;

    public BatchAddAdapter(TextView txtNodata, List<Batch> arrayList, Context context,OnBatchClick onBatchClick) {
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
        holder.txtBatchNo.setText(batch.getBatchName());
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed when the row is bound, so the callback gets that value rather
                // than one read at tap time.
                onBatchClick.onBatchItemClick(context,position);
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
     * Maps a 1-based month number to the full month name of the default locale, e.g. num 3 reads
     * months[2], March in English; values above 12 or below 0 return the string wrong.
     */
    String getMonthForInt(int num) {
        String month = "wrong";
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        if (num >= 0 && num <= 12) {
            month = months[num - 1];
        }
        return month;
    }


    /**
     * Caches the row's views once per inflated item, so each bind sets them without a new lookup.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtBatchNo;
        ImageView imgDelete;
        CardView LinearLayout;

        public MyViewHolder(View itemView) {

            super(itemView);
            txtBatchNo = itemView.findViewById(R.id.txtBatchNo);
            LinearLayout = itemView.findViewById(R.id.LinearLayout);
            imgDelete = itemView.findViewById(R.id.imgDelete);

        }
    }

}
