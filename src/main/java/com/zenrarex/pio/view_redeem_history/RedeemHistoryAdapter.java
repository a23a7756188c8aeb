/*
 * Binds each redemption row into a redeem_history_list_item view for the activity's RecyclerView.
 * The adapter keeps a reference to the caller's list rather than a copy, so the item count and
 * rows follow whatever the activity adds once it calls notifyDataSetChanged. Each bind picks which
 * payment details to show from PayType and reformats InDate through formateDateFromstring.
 */
package com.zenrarex.pio.view_redeem_history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.pio.R;
import com.zenrarex.pio.view_scheme.OnSchemeClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RedeemHistoryAdapter extends RecyclerView.Adapter<RedeemHistoryAdapter.MyViewHolder> {
    /**
     * Scratch reference to the row being bound; it only holds meaningful data during
     * onBindViewHolder.
     */
    RedeemHistory redeemHistory;
    /**
     * The constructor replaces this with the caller's list. That list must not be null, because
     * getItemCount reads its size.
     */
    private List<RedeemHistory> arrayList = new ArrayList<>();
    Context context;

    public RedeemHistoryAdapter(List<RedeemHistory> redeemHistoryList, Context context, OnSchemeClick onSchemeClick) {
        this.arrayList = redeemHistoryList;
        this.context = context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.redeem_history_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        redeemHistory = arrayList.get(position);

        // String.valueOf and the empty-string concatenations below turn a null field into the text
        // null rather than failing.
        holder.txtOrderNo.setText(String.valueOf(arrayList.get(position).getOrderNo()));
        holder.txtRedeemScore.setText(""+redeemHistory.getRedScore());
        holder.txtRedeemAmt.setText(""+redeemHistory.getRedAmt());
        int payType = redeemHistory.getPayType();
        // Every branch sets the visibility of both txtUpiId and LayoutBank because holders are
        // recycled. Otherwise a holder last used for a bank row would keep its bank block when
        // reused for a UPI row.
        if(payType == 2) {
            holder.txtPayType.setText("Payment Type : UPI");
            holder.txtUpiId.setText(""+redeemHistory.getUpiId());
            holder.txtUpiId.setVisibility(View.VISIBLE);
            holder.LayoutBank.setVisibility(View.GONE);
        } else if(payType == 1) {
            holder.txtPayType.setText("Payment Type : Bank");
            holder.txtUpiId.setVisibility(View.GONE);
            holder.LayoutBank.setVisibility(View.VISIBLE);

            holder.txtAcBank.setText(""+redeemHistory.getAcBank());
            holder.txtAcNo.setText(""+redeemHistory.getAcNo());
            holder.txtAcIfsc.setText(""+redeemHistory.getAcIfsc());

        } else {
            // Reached for any PayType other than 1 or 2, so a row whose PayType key was missing
            // also shows as Link.
            holder.txtPayType.setText("Payment Type : Link");
            holder.txtUpiId.setVisibility(View.GONE);
            holder.LayoutBank.setVisibility(View.GONE);
        }


        // An InDate that is null or not in yyyy-MM-dd form leaves the date cell empty. The output
        // uses the default locale's abbreviated month name.
        String date = formateDateFromstring("yyyy-MM-dd", "dd MMM yyyy", redeemHistory.getInDate());
        holder.txtInDate.setText(date);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * Looks up each child view once per inflated item, so binds only set text and visibility.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtOrderNo, txtPayType, txtRedeemScore, txtRedeemAmt, txtInDate, txtAcNo, txtAcBank,
                            txtAcIfsc, txtUpiId;
        LinearLayout LayoutBank;

        public MyViewHolder(View view) {
            super(view);
            txtOrderNo = view.findViewById(R.id.txtOrderNo);
            txtPayType = view.findViewById(R.id.txtPayType);
            txtRedeemScore = view.findViewById(R.id.txtRedeemScore);
            txtRedeemAmt = view.findViewById(R.id.txtRedeemAmt);
            txtAcNo = view.findViewById(R.id.txtAcNo);
            txtAcBank = view.findViewById(R.id.txtAcBank);
            txtAcIfsc = view.findViewById(R.id.txtAcIfsc);
            txtUpiId = view.findViewById(R.id.txtUpiId);
            txtInDate = view.findViewById(R.id.txtInDate);
            LayoutBank = view.findViewById(R.id.LayoutBank);

        }
    }

    //todo date converter
    public String formateDateFromstring(String inputFormat, String outputFormat, String inputDate) {

        // Returns "" when inputDate is null or does not match inputFormat. Parsing stops at the
        // end of the pattern, so trailing text such as a time part is ignored.
        Date parsed = null;
        String outputDate = "";
        if (inputDate == null) {
            return outputDate;
        }

        // New formatter instances are made on each call because SimpleDateFormat keeps mutable
        // state between calls.
        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.getDefault());

        try {
            parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);

        } catch (ParseException e) {

        }
        return outputDate;

    }
}
