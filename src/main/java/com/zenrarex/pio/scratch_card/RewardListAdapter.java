/*
 * Binds each Reward to a grid card showing its score, a reformatted scratch date and whether it
 * has been scratched, and hands card taps to a RewardClickListner. The list passed in is kept by
 * reference. Its owner changes that list and then calls notifyDataSetChanged, and both binding and
 * getItemCount read it directly.
 */
package com.zenrarex.pio.scratch_card;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.pio.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RewardListAdapter extends RecyclerView.Adapter<RewardListAdapter.MyViewHolder> {
    /**
     * Both list fields point at the list given to the constructor, and every read goes through
     * rewardList.
     */
    private List<Reward> arrayList = new ArrayList<>();
    private List<Reward> rewardList;
    Context context;
    String msg = "";
    TextView txtNodata;
    /**
     * Start delay for setAnimation, in milliseconds.
     */
    int delayAnimate = 300;
    RewardClickListner onClickEvent;

    public RewardListAdapter(List<Reward> arrayList, Context context, TextView txtNodata, RewardClickListner onClickEvent) {
        this.arrayList = arrayList;
        this.rewardList = arrayList;
        this.context = context;
        this.onClickEvent = onClickEvent;
        this.txtNodata = txtNodata;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reward_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.txtNewScore.setText("You've won" + "\n" + rewardList.get(position).getNewScore());

        // Converts year-month-day text to day, short month name and two-digit year. A null date
        // becomes the text "null" through the concatenation, fails to parse and shows as blank.
        String isscratchdate = formateDateFromstring("yyyy-MM-dd", "dd MMM yy", rewardList.get(position).getIsScratchDate() + "");
        holder.txtIsScratchDate.setText(isscratchdate);
        // Both branches set both views because holders are reused for other cards. Scratched cards
        // show relativeLayoutUnScratch and hide imgScratch; others do the reverse. Surrounding
        // spaces in the flag are ignored.
        if (rewardList.get(position).getIsScratch().trim().equalsIgnoreCase("true")) {
            holder.relativeLayoutUnScratch.setVisibility(View.VISIBLE);
            holder.imgScratch.setVisibility(View.GONE);
        } else {
            holder.relativeLayoutUnScratch.setVisibility(View.GONE);
            holder.imgScratch.setVisibility(View.VISIBLE);
        }

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time, together with the shared list.
                onClickEvent.onRewardListSelected(context, rewardList, position);
            }
        });


    }

    /**
     * Month names follow the device's default locale. SimpleDateFormat.parse reads from the start
     * of the text and ignores anything after a complete date, so a trailing time part is dropped.
     */
    public String formateDateFromstring(String inputFormat, String outputFormat, String inputDate) {
        Date parsed = null;
        String outputDate = "";
        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.getDefault());
        try {
            parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);
        } catch (ParseException e) {
            // an unparseable date leaves the result empty
        }
        return outputDate;
    }


    /**
     * Each call waits 300 ms longer than the one before, because delayAnimate grows by 300 and is
     * never reset. The first call runs after 300 ms and the third after 900 ms.
     */
    private void setAnimation(final View view) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(context,
                        android.R.anim.slide_in_left);
                if (view != null) {
                    view.startAnimation(animation);
                    view.setVisibility(View.VISIBLE);
                }
            }
        }, delayAnimate);
        delayAnimate += 300;
    }


    @Override
    public int getItemCount() {
        return rewardList.size();
    }

    /**
     * Looks up the card's views once per inflated row, so binding only sets their contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtNewScore, txtIsScratchDate;
        RelativeLayout relativeLayoutUnScratch;
        CardView card_view;
        ImageView imgScratch;

        public MyViewHolder(View view) {
            super(view);
            relativeLayoutUnScratch = view.findViewById(R.id.relativeLayoutUnScratch);
            txtNewScore = view.findViewById(R.id.txtNewScore);
            txtIsScratchDate = view.findViewById(R.id.txtIsScratchDate);
            imgScratch = view.findViewById(R.id.imgScratch);
            card_view = view.findViewById(R.id.card_view);
        }
    }
}
