/*
 * Shows the user's reward total and a two-column grid of scratch cards, and lets the user claim a
 * card by scratching it in a dialog. onCreate reads the user name and stored score from
 * SharedPref, wires the views and calls getRewardList. getRewardList posts the user name to the
 * server, stores the returned score and redeem limits in SharedPref, and refills the list that
 * this activity shares with the adapter. Tapping an unscratched card calls back into
 * onRewardListSelected, which opens dialogScratch. A full reveal there calls
 * postDealerScratchCard, and a successful claim closes the dialog and reloads the list half a
 * second later. The redeem button reads the stored minimum to decide whether RedeemActivity opens.
 */
package com.zenrarex.pio.scratch_card;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.anupkumarpanwar.scratchview.ScratchView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrarex.pio.R;
import com.zenrarex.pio.controller.MyApplication;
import com.zenrarex.pio.redeem.RedeemActivity;
import com.zenrarex.pio.util.CustomProgressDialog;
import com.zenrarex.pio.util.SharedPref;

import es.dmoral.toasty.Toasty;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tyrantgit.explosionfield.ExplosionField;

/**
 * Acts as its own RewardClickListner, so the adapter's card taps land in onRewardListSelected
 * below.
 */
public class RewardActivity extends AppCompatActivity implements RewardClickListner {

    public RewardListAdapter adapter;
    RecyclerView recyclerView;
    TextView txtNodata;
    TextView txtRewardPoints;
    TextView txtRedeemPoints, txtWon;
    RelativeLayout layoutForumHeader;

    CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Handed to the adapter by reference in onCreate. getRewardList therefore updates the
     * adapter's data by clearing and adding to this same list; assigning a new list here would
     * leave the adapter showing the old one.
     */
    List<Reward> RewardList = new ArrayList<>();
    /**
     * Holds the Gson result of the latest successful response until its items are copied into
     * RewardList.
     */
    List<Reward> parsedRewardList = new ArrayList<>();
    public LinearLayoutManager layoutManager;
    /**
     * TotScore is read from preferences in onCreate; every list refresh writes the preference
     * and this field.
     */
    String UserName, TotScore;
    RewardClickListner rewardClickListner;

    /**
     * Attached to the whole window, so a claimed card's layout can be blown apart on screen after
     * the server accepts the claim.
     */
    private ExplosionField mExplosionField;
    MediaPlayer mp;
    ScratchView scratchView;
    Button mask;


    /**
     * Must run after setContentView, because every lookup here searches the inflated activity
     * layout. onCreate also needs collapsingToolbarLayout from here before it registers the offset
     * listener that uses it.
     */
    public void inIt() {
        txtRewardPoints = findViewById(R.id.txtRewardPoints);
        recyclerView = findViewById(R.id.RView);
        txtNodata = findViewById(R.id.txtNodata);
        txtRedeemPoints = findViewById(R.id.txtRedeemPoints);
        layoutForumHeader = findViewById(R.id.layoutForumHeader);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
        mExplosionField = ExplosionField.attach2Window(this);
        // Created once and restarted on every reveal, so each claimed card plays the same player;
        // released in onDestroy.
        mp = MediaPlayer.create(RewardActivity.this, R.raw.reward_gain);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        // SharedPref is initialised before the reads below. UserName is later sent as the dealer
        // code in both server requests.
        SharedPref.init(this);
        UserName = SharedPref.read("UserName", "");
        TotScore = SharedPref.read("TotScore", "");
        rewardClickListner = this;

        inIt();
        final AppBarLayout appBarLayout = findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            int scrollRange = -1;


            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read on the first callback, once the bar has been laid out,
                // and then kept for later callbacks.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when fully expanded down to minus the scroll range.
                // With a range of 300, an offset of -300 sums to 0, which means fully collapsed
                // and shows "Rewards".
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle("Rewards");
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle("Total Reward Points");
                    isShow = false;
                }
            }
        });

        Typeface typeface = ResourcesCompat.getFont(RewardActivity.this, R.font.robotocondensedregular);
        collapsingToolbarLayout.setCollapsedTitleTypeface(typeface);
        collapsingToolbarLayout.setExpandedTitleTypeface(typeface);


        // Shows the stored score at once; the server refresh replaces it when its response
        // arrives.
        txtRewardPoints.setText("" + TotScore);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);

        adapter = new RewardListAdapter(RewardList, RewardActivity.this, txtNodata, rewardClickListner);
        recyclerView.setAdapter(adapter);

        // No cards appear until this request's response fills RewardList.
        getRewardList(UserName);

        txtRedeemPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Redeem opens only when the score reaches the server's minimum, which the
                // list refresh stores with the score.
                int RedeemMin = SharedPref.read("RedeemMin", 0);
                // With TotScore "120" and a stored minimum of 100, the check passes and
                // RedeemActivity opens. An empty score, or one below the minimum, shows the
                // minimum in an error toast instead. Before any refresh has stored a minimum, it
                // defaults to 0.
                if (!TextUtils.isEmpty(TotScore) && Double.parseDouble(TotScore) >= RedeemMin) {
                    Intent intent = new Intent(RewardActivity.this, RedeemActivity.class);
                    startActivity(intent);
                } else {
                    Toasty.error(RewardActivity.this, "Redeem points must be at least " + RedeemMin, Toast.LENGTH_LONG, false).show();
                }
            }
        });


    }

    @Override
    public void onRewardListSelected(Context context, List<Reward> RewardList, int position) {
        String is_scratch = RewardList.get(position).getIsScratch();
        int new_score = RewardList.get(position).getNewScore();
        String scratch_id = RewardList.get(position).getScratchId();

        // A card whose IsScratch equals "true", in any letter case, does nothing on tap. Only the
        // other cards open the scratch dialog, with their score and id.
        if (!is_scratch.equalsIgnoreCase("true")) {
            dialogScratch(context, new_score, scratch_id);
        }
    }

    /**
     * RewardList is emptied before the request is sent. It is refilled, and the adapter notified,
     * only when the response status is True.
     */
    public void getRewardList(String dealercode) {
        // Without a connection, only a toast is shown and no request is queued.
        if (CustomProgressDialog.isInternetAvailable(RewardActivity.this)) {
            RewardList.clear();
            CustomProgressDialog.showProgressBar(RewardActivity.this, "Loading....Please wait", true);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("DlrCode", dealercode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, "https://rewards-api.example/api/srvReward/list", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonResponse) {
                            try {
                                String status = jsonResponse.getString("Status");
                                String message = jsonResponse.getString("Message");

                                // The status is compared ignoring case, so both "True" and "true"
                                // count as success.
                                if (status.equalsIgnoreCase("True")) {
                                    JSONObject jsonObjectData = jsonResponse.getJSONObject("Data");

                                    // The field, the preference and the text view all receive
                                    // the new total.
                                    TotScore = jsonObjectData.getString("TotScore");
                                    // getInt throws JSONException when a limit is missing or not
                                    // numeric. That lands in the catch below, which shows the
                                    // generic error instead of refreshing the list.
                                    int RedeemRatio = jsonObjectData.getInt("RedeemRatio");
                                    int RedeemMin = jsonObjectData.getInt("RedeemMin");
                                    int RedeemMax = jsonObjectData.getInt("RedeemMax");

                                    SharedPref.write("TotScore", TotScore);
                                    SharedPref.write("RedeemRatio", RedeemRatio);
                                    SharedPref.write("RedeemMin", RedeemMin);
                                    SharedPref.write("RedeemMax", RedeemMax);
                                    txtRewardPoints.setText(TotScore);

                                    String Rewards = jsonObjectData.getString("Rewards");
                                    // An empty array arrives as the literal text "[]" and skips
                                    // parsing. Either way the progress dialog is dismissed and the
                                    // adapter refreshed, so an empty result shows txtNodata.
                                    if (!(Rewards.equalsIgnoreCase("[]"))) {
                                        JSONArray jsonArraySubValues = new JSONArray(Rewards);
                                        Gson gson = new Gson();
                                        Type type = new TypeToken<List<Reward>>() {
                                        }.getType();
                                        // The TypeToken carries the generic List<Reward> type,
                                        // which a plain class literal would lose, so Gson builds
                                        // Reward elements rather than generic maps.
                                        parsedRewardList = gson.fromJson(jsonArraySubValues.toString(), type);
                                        // The items are copied into the shared list, not assigned,
                                        // so the adapter sees them.
                                        for (Reward model : parsedRewardList) {
                                            RewardList.add(model);
                                        }
                                        CustomProgressDialog.dismissProgressBar();
                                    } else {
                                        CustomProgressDialog.dismissProgressBar();
                                    }

                                    adapter.notifyDataSetChanged();
                                    // The list is animated after the notify, so the new rows play
                                    // the fall-down animation.
                                    runLayoutAnimation(recyclerView);
                                    if (RewardList.isEmpty()) {
                                        txtNodata.setVisibility(View.VISIBLE);
                                    } else {
                                        txtNodata.setVisibility(View.GONE);
                                    }
                                } else {
                                    CustomProgressDialog.dismissProgressBar();
                                    Toasty.error(RewardActivity.this, message, Toast.LENGTH_LONG, false).show();
                                }
                            } catch (JSONException e) {
                                CustomProgressDialog.dismissProgressBar();
                                e.printStackTrace();
                                Toasty.error(RewardActivity.this, getString(R.string.error_msg), Toast.LENGTH_LONG, false).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomProgressDialog.dismissProgressBar();
                    Toasty.error(RewardActivity.this, getString(R.string.error_msg), Toast.LENGTH_LONG, false).show();
                }
            });
            // Each attempt waits up to 6000 ms, with Volley's default retry count and backoff
            // multiplier. The request goes into the queue held by MyApplication.
            int socketTimeout = 6000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsObjRequest.setRetryPolicy(policy);
            MyApplication.getInstance().addToRequestQueue(jsObjRequest);
        } else {
            Toasty.error(RewardActivity.this, "No Internet Connection...!!!", Toast.LENGTH_LONG, false).show();
        }
    }

    /**
     * Claims one card on the server. The progress bar, dialog and card layout come from
     * dialogScratch. The dialog is cancelled on every outcome that gets a response or an error,
     * and only success reloads the list. With no connection, the dialog stays open and only a
     * toast is shown.
     */
    public void postDealerScratchCard(String dealercode, String scratchid, final ProgressBar progress, final Dialog dialog, final RelativeLayout layoutScratch){
        if (CustomProgressDialog.isInternetAvailable(RewardActivity.this)) {
            progress.setVisibility(View.VISIBLE);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("DlrCode", dealercode);
                jsonObject.put("ScratchId", scratchid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, "https://rewards-api.example/api/srvReward/scratch", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonResponse) {
                            try {
                                String status = jsonResponse.getString("Status");
                                String message = jsonResponse.getString("Message");

                                if (status.equalsIgnoreCase("True")) {
                                    // On success the progress bar is not hidden here; it closes
                                    // along with the dialog.
                                    mExplosionField.explode(layoutScratch);
                                    dialog.cancel();
                                    // The reload, which shows its own progress dialog and
                                    // refreshes both score and cards, is posted 500 ms later on
                                    // the main thread's Handler, after the explosion has started.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            getRewardList(UserName);
                                        }
                                    }, 500L);
                                } else {
                                    progress.setVisibility(View.GONE);
                                    dialog.cancel();
                                    Toasty.error(RewardActivity.this, message, Toast.LENGTH_LONG, false).show();
                                }
                            } catch (JSONException e) {
                                // A malformed response closes the dialog without any toast.
                                progress.setVisibility(View.GONE);
                                dialog.cancel();
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.setVisibility(View.GONE);
                    dialog.cancel();
                    Toasty.error(RewardActivity.this, getString(R.string.error_msg), Toast.LENGTH_LONG, false).show();
                }
            });
            int socketTimeout = 6000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsObjRequest.setRetryPolicy(policy);
            MyApplication.getInstance().addToRequestQueue(jsObjRequest);
        } else {
            Toasty.error(RewardActivity.this, "No Internet Connection...!!!", Toast.LENGTH_LONG, false).show();
        }

    }


    /**
     * Builds a new dialog for every tap. The score is shown under the scratch layer, and scratchid
     * is the card that gets claimed.
     */
    public void dialogScratch(Context context, final int score, final String scratchid) {
        Dialog dialog = new Dialog(context, R.style.CustomDialogScratch);
        dialog.setContentView(R.layout.reward_scratchcard_dialog);
        // Touches outside the dialog don't close it, but the back key does; that cancels the
        // dialog without claiming the card.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        TextView txtWon = dialog.findViewById(R.id.txtWon);
        ScratchView scratchView = dialog.findViewById(R.id.scratch_view);
        CardView card_view = dialog.findViewById(R.id.card_view);
        RelativeLayout relativeLayout = dialog.findViewById(R.id.relativeLayout);
        final ProgressBar progress = dialog.findViewById(R.id.progressBar);

        txtWon.setText("You've won" + "\n" + score);
        // The reveal listener is registered only on KITKAT and later, so on older versions
        // scratching never claims the card.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scratchView.setRevealListener(new ScratchView.IRevealListener() {


                @Override
                public void onRevealed(ScratchView scratchView1) {
                    // fully revealed: play the sound and claim the card on the server
                    scratchView1.unMask();
                    mp.start();
                    // UserName is sent as the dealer code, the same value getRewardList sends.
                    postDealerScratchCard(UserName, scratchid, progress,dialog,relativeLayout);
                }

                @Override
                public void onRevealPercentChangedListener(ScratchView scratchView, float percent) {
                    // This only logs, and only once at least half is uncovered; the claim waits
                    // for onRevealed.
                    if (percent >= 0.5) {
                        Log.d("Reveal Percentage", "onRevealPercentChangedListener: " + String.valueOf(percent));
                    }
                }
            });
        }


        dialog.show();
    }



    /**
     * Sets the fall-down layout animation, notifies the adapter and schedules the animation, so
     * the rows play it on the next layout pass.
     */
    private void runLayoutAnimation(final RecyclerView recycler_view) {
        final Context context = recycler_view.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        recycler_view.setLayoutAnimation(controller);
        recycler_view.getAdapter().notifyDataSetChanged();
        recycler_view.scheduleLayoutAnimation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player created in inIt. mp is null when MediaPlayer.create could not load
        // the sound.
        if (mp != null) {
            mp.release();
        }
    }

}
