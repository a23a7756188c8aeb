/*
 * Shows a list of Summary rows in a RecyclerView, one summary_item layout per entry.
 * onCreateViewHolder inflates the row, and MyViewHolder looks up its five text views and
 * background layout once. onBindViewHolder then copies the Summary at that position into those
 * views. The adapter keeps the caller's list reference, so getItemCount follows that list's size.
 */
package com.zenrarex.pio.view_batchandpack_count;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.pio.R;

import java.util.ArrayList;
import java.util.List;

public class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.MyViewHolder> {
    private List<Summary> arrayList = new ArrayList<>();
    Context context;

    public SummaryAdapter(List<Summary> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.summary_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Integer fields go through String.valueOf because setText with a bare int would be read
        // as a string resource id.
        holder.SrNo.setText(String.valueOf(arrayList.get(position).getSrNo()));
        holder.edition.setText(arrayList.get(position).getEdition());
        holder.PackQty.setText(String.valueOf(arrayList.get(position).getPackQty()));
        holder.BatchQty.setText(String.valueOf(arrayList.get(position).getBactchQty()));
        holder.ValidQty.setText(String.valueOf(arrayList.get(position).getBATCH_VALID_CNT()));
        // Background alternates by position: positions 0, 2, 4 get the first color and 1, 3, 5 the
        // second. Both branches set a color, so a recycled row never keeps the previous row's
        // shade.
        if (position % 2 == 0) {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#e7f0fd"));
        } else {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#d0e1fb"));
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView SrNo, edition, PackQty, BatchQty, ValidQty;
        LinearLayout linearLayout;

        public MyViewHolder(View view) {
            super(view);
            SrNo = view.findViewById(R.id.SrNo);
            edition = view.findViewById(R.id.edition);
            PackQty = view.findViewById(R.id.PackQty);
            BatchQty = view.findViewById(R.id.BatchQty);
            ValidQty = view.findViewById(R.id.ValidQty);
            linearLayout = view.findViewById(R.id.linearLayout);

        }
    }

}
