package com.zenrarex.pio.view_redeem_history;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrarex.pio.R;
import com.zenrarex.pio.controller.MyApplication;
import com.zenrarex.pio.util.CustomProgressDialog;
import com.zenrarex.pio.util.SharedPref;

import es.dmoral.toasty.Toasty;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the redemptions of the dealer stored under UserName. Rows come from one POST made in
 * onCreate. The adapter reads redeemHistoryList by reference, so that list must be filled in place
 * and never reassigned.
 */
public class RedeemHistoryActivity extends AppCompatActivity {


    public RedeemHistoryAdapter adapter;
    List<RedeemHistory>  redeemHistoryList  = new ArrayList<RedeemHistory>();
    /**
     * Holds only the Gson result of one response. Its items are copied into redeemHistoryList,
     * which is the list the adapter shares.
     */
    List<RedeemHistory>  parsedRedeemHistoryList = new ArrayList<RedeemHistory>();
    public LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    String UserName;
    TextView txtNodata, txtRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_redeem_history_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar      = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Redeem List");

        SharedPref.init(RedeemHistoryActivity.this);
        // Posted as DlrCode. It falls back to the empty default when nothing is stored under
        // UserName.
        UserName = SharedPref.read("UserName", "");

        recyclerView = findViewById(R.id.RView);
        txtNodata = findViewById(R.id.txtNodata);
        txtRecords = findViewById(R.id.txtRecords);


        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Passes the list itself, so later adds followed by notifyDataSetChanged update the rows.
        adapter = new RedeemHistoryAdapter(redeemHistoryList, RedeemHistoryActivity.this, null);
        recyclerView.setAdapter(adapter);


        NoOfRecords();
        // The request is asynchronous, so the check below always sees the empty list. The no-data
        // text stays visible until onResponse changes it.
        getDealerRedeemList();


        if (redeemHistoryList.size() == 0) {
            txtNodata.setVisibility(View.VISIBLE);
        } else {
            txtNodata.setVisibility(View.GONE);
        }
    }

    //todo function to count no of records
    public void NoOfRecords() {
        // 0 and 1 use the singular label, as in "Record : 1". 2 or more give "Records : 2".
        if (redeemHistoryList.size() > 1) {
            txtRecords.setText("Records : " + redeemHistoryList.size());
        } else {

            txtRecords.setText("Record : " + redeemHistoryList.size());
        }
    }



    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar up arrow just closes this screen, the same as back.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void getDealerRedeemList() {
        if (CustomProgressDialog.isInternetAvailable(this)) {
            CustomProgressDialog.showProgressBar(this, "Loading....Please wait", true);

            //todo insert parameter to get array in response
            JSONObject params = null;
            try {
                params = new JSONObject();
                params.put("DlrCode", UserName);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            //todo api link and send parameter if required
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://rewards.example/api/srvReward/redeemList", params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                //todo use fetch object from response and response will be
                                // in Object so first we will fetch values
                                String responseStatus = response.getString("Status");
                                String message = response.getString("Message");
                                // Status is compared as text, so both a JSON boolean true and the
                                // string "True" pass.
                                if (responseStatus.equalsIgnoreCase("True")) {

                                    //todo here response is array so after getting value we will convert into array
                                    String data = response.getString("Data");
                                    if (!data.equalsIgnoreCase("[]")) {
                                        JSONArray dataArray = new JSONArray(data);

                                        Gson gson = new Gson();
                                        Type type = new TypeToken<List<RedeemHistory>>() {
                                        }.getType();
                                        parsedRedeemHistoryList = gson.fromJson(dataArray.toString(), type);



                                        // Items are appended rather than the list being replaced,
                                        // so the adapter keeps the same list instance. Each
                                        // response adds to what is already shown.
                                        for (RedeemHistory redeemHistory : parsedRedeemHistoryList) {
                                            redeemHistoryList.add(redeemHistory);
                                        }
                                        adapter.notifyDataSetChanged();
                                        // The count label is not tied to the adapter, so it must
                                        // be refreshed after every change to the list.
                                        NoOfRecords();

                                        if (redeemHistoryList.size() == 0) {
                                            txtNodata.setVisibility(View.VISIBLE);
                                        } else {
                                            txtNodata.setVisibility(View.GONE);
                                        }

                                        //todo used to dismiss progress bar
                                        CustomProgressDialog.dismissProgressBar();

                                        //todo showing toast message from response
                                        Toasty.success(RedeemHistoryActivity.this, message, Toast.LENGTH_SHORT, false).show();
                                    }else {
                                        //todo used to dismiss progress bar
                                        CustomProgressDialog.dismissProgressBar();
                                    }
                                } else {
                                    //todo used to dismiss progress bar
                                    CustomProgressDialog.dismissProgressBar();

                                    //todo showing toast message from response
                                    Toasty.error(RedeemHistoryActivity.this, message, Toast.LENGTH_LONG, false).show();
                                }
                            } catch (JSONException e) {
                                //todo used to dismiss progress bar
                                //todo if any parse error
                                CustomProgressDialog.dismissProgressBar();
                                e.printStackTrace();

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //todo if network error
                    //todo used to dismiss progress bar and show error
                    CustomProgressDialog.dismissProgressBar();
                    // Reached once the retry is used up, or when the server replies with a status
                    // outside 2xx.
                    Toasty.error(RedeemHistoryActivity.this, getString(R.string.error_msg), Toast.LENGTH_LONG, false).show();
                }
            });

            //todo set policy and send volley request
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1.0f));
            MyApplication.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            // Without a connection nothing is requested and no progress bar is shown, so nothing
            // needs dismissing.
            Toasty.error(this, "No Internet Connection...!!!", Toast.LENGTH_LONG, false).show();
        }
    }
}
