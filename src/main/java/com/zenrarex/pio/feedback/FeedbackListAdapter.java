/*
 * Shows locally saved feedback entries as rows with the message, its date and a status icon, and
 * opens a dialog with the full message when a row is tapped. It keeps the list passed to the
 * constructor, so changes to that list appear only after the adapter is notified.
 */
package com.zenrarex.pio.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.pio.R;
import com.zenrarex.pio.model.Feedback;

import java.util.List;

public class FeedbackListAdapter extends RecyclerView.Adapter<FeedbackListAdapter.MyViewHolder> {

    /**
     * The caller's own list, not a copy. FeedBackActivity passes allFeedBackList.
     */
    private List<Feedback> feedbackList;
    /**
     * Used to build the message dialog. A Dialog needs an activity context, which is why the
     * constructor takes an Activity.
     */
    private Context context;

    /**
     * Caches the row's views so binding does not repeat the findViewById lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtFeeddback;
        public ImageView imgStatus;
        public TextView txtAppInDate;
        LinearLayout linearLayout;

        public MyViewHolder(View view) {
            super(view);
            txtFeeddback = view.findViewById(R.id.txtFeeddback);
            imgStatus = view.findViewById(R.id.imgStatus);
            txtAppInDate = view.findViewById(R.id.txtAppInDate);
            linearLayout = view.findViewById(R.id.linearLayout);
        }

    }

    public FeedbackListAdapter(Activity context, List<Feedback> feedbackList) {
        this.context = context;
        this.feedbackList = feedbackList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feedback_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Feedback feedback = feedbackList.get(position);
        // Status 2 shows the check icon; any other value, including 0, shows the clock.
        if (feedback.getFSyncStatus() == 2){
            holder.imgStatus.setImageResource(R.drawable.check3);
        } else {
            holder.imgStatus.setImageResource(R.drawable.clock);
        }
        holder.txtFeeddback.setText(feedback.getMessage());
        holder.txtAppInDate.setText(feedback.getAppInDate());
        // The listener is set again on every bind, so a recycled row opens the message of the
        // entry it currently shows.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogViewFeedbackMsg(context, feedback.getMessage());
            }
        });

    }

    @Override
    public int getItemCount() {
        return feedbackList.size();
    }

    /**
     * A touch outside the dialog does not close it. Back and the cancel button do.
     */
    public void dialogViewFeedbackMsg(Context context, String msg){
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setTitle("Feedback Message");
        dialog.setContentView(R.layout.view_feedback_message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        txtMessage.setText(msg);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
