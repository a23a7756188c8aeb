/*
 * Shows the scanned batches of one record identified by the static BshUnqId, with a summary of
 * counts per status taken from the local database. The caller must set BshUnqId, edn and invdate
 * before starting the activity, because onCreate reads them at once. Deleting a row first asks for
 * confirmation, then posts the id and batch name to the server. Only a successful reply removes
 * the local row, reloads the list and rebuilds the adapter. The floating button passes the same id
 * on to the invoice screen.
 */
package com.zenrarex.pio.view_batch;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenrarex.pio.R;
import com.zenrarex.pio.add_batch.Batch;
import com.zenrarex.pio.add_batch.OnBatchClick;
import com.zenrarex.pio.controller.MyApplication;
import com.zenrarex.pio.helper.DataBaseHelper;
import com.zenrarex.pio.util.CustomProgressDialog;
import com.zenrarex.pio.util.SharedPref;
import com.zenrarex.pio.view_invoice.ViewInvoicelActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewBatchActivity extends AppCompatActivity implements OnBatchClick {

    RecyclerView recyclerView;
    /**
     * Static fields, so their values stay set across screens and must be assigned before each
     * launch.
     */
    public static String BshUnqId;
    public static String edn;
    public static String invdate;

    ActionBar actionBar;
    TextView txtNodata;
    List<Batch> batchList = new ArrayList<>();
    public BatchViewAdapter adapter;
    public LinearLayoutManager layoutManager;
    FloatingActionButton fab;
    TextView txtAdd, txtInvalid, txtValid, txtOutOfRegion, txtAlreadyScan, txtPioNotInward, txtDlrCode, txtPioNotInwardStatus;
    DataBaseHelper dataBaseHelper;


    String UserName;
    OnBatchClick onBatchClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_invoice_batch);

        // SharedPref must be initialised before the UserName read below.
        SharedPref.init(this);
        // The Volley listener inside deleteSingleBatchRecord cannot use "this" for the activity,
        // so it uses this stored field to give the new adapter its click callback.
        onBatchClick = this;

        Toolbar myChildToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myChildToolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        // Enable the Up button
        ab.setDisplayHomeAsUpEnabled(true);
        // Only the first ten characters of invdate are shown, so invdate must be at least ten
        // characters long or substring throws.
        ab.setTitle(ViewBatchActivity.invdate.substring(0, 10) + " | " + ViewBatchActivity.edn);

        dataBaseHelper = new DataBaseHelper(this);
        UserName = SharedPref.read("UserName", "");
        recyclerView = this.findViewById(R.id.RView);
        txtNodata = this.findViewById(R.id.txtNodata);
        fab = this.findViewById(R.id.fab);
        txtAdd = this.findViewById(R.id.txtAdd);
        txtInvalid = this.findViewById(R.id.txtInvalid);
        txtValid = this.findViewById(R.id.txtValid);
        txtOutOfRegion = this.findViewById(R.id.txtOutOfRegion);
        txtAlreadyScan = this.findViewById(R.id.txtAlreadyScan);
        txtPioNotInward = this.findViewById(R.id.txtPioNotInward);
        txtDlrCode = this.findViewById(R.id.txtDlrCode);
        txtPioNotInwardStatus = this.findViewById(R.id.txtPioNotInwardStatus);
        txtDlrCode.setText(UserName);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // All six summary counts come from one database query for the current BshUnqId and are set
        // once, here in onCreate.
        BatchCount batchCount = dataBaseHelper.getBatchScanCount(ViewBatchActivity.BshUnqId);
        txtAdd.setText("Add ( " + batchCount.getADDCOUNT() + " )");
        txtInvalid.setText("Invalid ( " + batchCount.getINVALID() + " )");
        txtValid.setText("Valid ( " + batchCount.getVALID() + " )");
        txtOutOfRegion.setText("Out of region ( " + batchCount.getOUTOFREGION() + " )");
        txtAlreadyScan.setText("Already Scanned ( " + batchCount.getALREADYSCAN() + " )");
        txtPioNotInward.setText("Pio Not Inward ( " + batchCount.getPIONOTINWORD() + " )");

        // The same list object goes to the adapter, so positions in the adapter match indexes in
        // batchList.
        batchList = dataBaseHelper.getBatchScanListByBshUnqID(txtNodata, ViewBatchActivity.BshUnqId);
        // The activity is passed as both the Context and the OnBatchClick, so row delete taps come
        // back to onBatchViewItemClick.
        adapter = new BatchViewAdapter(txtNodata, batchList, this, this);
        recyclerView.setAdapter(adapter);


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invoice screen gets the batch id through its own static field, set before
                // the intent starts it.
                ViewInvoicelActivity.BshUnqId = ViewBatchActivity.BshUnqId;
                Intent intent = new Intent(ViewBatchActivity.this, ViewInvoicelActivity.class);
                startActivity(intent);
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar Up arrow closes this screen, just like Back does.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // This calls finish() directly instead of super.onBackPressed(), so Back always closes the
        // activity.
        this.finish();
    }

    @Override
    public void onBatchViewItemClick(Context context, final int position) {
        //First build an AlertDialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        //Set dialog message
        dialogBuilder.setCancelable(false);
        dialogBuilder.setMessage("Do you want to Delete Record?");
        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The position is looked up only when Yes is pressed, so batchList must still hold
                // that index then. The static BshUnqId is sent together with that row's batch
                // name.
                deleteSingleBatchRecord(BshUnqId, batchList.get(position).getBatchName());
            }
        });

        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //Cancel Button Code
                dialog.cancel();
            }
        });

        //Create alert dialog using builder
        AlertDialog alert = dialogBuilder.create();
        //Show our alert dialog
        alert.show();
    }

    /**
     * Only the view-item callback is used on this screen, so the general item callback has no
     * body.
     */
    @Override
    public void onBatchItemClick(Context context, int position) {

    }

    /**
     * Sends a delete request for one batch name. The local row is removed only after the server
     * confirms success.
     */
    public void deleteSingleBatchRecord(final String bshUnqId, final String batchNo) {
        // check for Internet Connection
        if (CustomProgressDialog.isInternetAvailable(this)) {
            // The progress dialog is dismissed on every way out of the request: success, server
            // refusal, parse error and network error.
            CustomProgressDialog.showProgressBar(this, "Loading....", false);
            // If building the JSON throws, the body may be missing fields but the request is still
            // sent.
            JSONObject jsonObjectBshUnqId = null;
            try {
                jsonObjectBshUnqId = new JSONObject();
                jsonObjectBshUnqId.put("BshUnqId", bshUnqId);
                jsonObjectBshUnqId.put("BatchNo", batchNo);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST
                    , "https://scan.example/api/srvScan/removeBatchScan", jsonObjectBshUnqId,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A missing Status or Message throws JSONException, which the
                                // catch below handles by only dismissing the progress dialog.
                                Boolean Status = response.getBoolean("Status");
                                String Message = response.getString("Message");

                                if (Status) {
                                    // Data holds JSON encoded as a string, so it is parsed a
                                    // second time to read the id the server returns.
                                    String Data = response.getString("Data");

                                    JSONObject jsonObject = new JSONObject(Data);
                                    // This local variable hides the static field, so the code
                                    // below uses the id from the server's reply.
                                    String BshUnqId = jsonObject.getString("BshUnqId");

                                    // The local database is changed only after the server has
                                    // accepted the removal.
                                    dataBaseHelper.deleteOnlyFooterTable(BshUnqId, batchNo, UserName);
                                    Toasty.success(ViewBatchActivity.this, Message, Toasty.LENGTH_SHORT, false).show();

                                    // The old list is emptied and batchList is pointed at a new
                                    // list from the database. A new adapter is built because the
                                    // old one still holds the old, now empty list.
                                    batchList.clear();
                                    batchList = dataBaseHelper.getBatchScanListByBshUnqID(txtNodata, BshUnqId);
                                    adapter = new BatchViewAdapter(txtNodata, batchList, ViewBatchActivity.this, onBatchClick);
                                    recyclerView.setAdapter(adapter);
                                    CustomProgressDialog.dismissProgressBar();
                                } else {
                                    CustomProgressDialog.dismissProgressBar();
                                    Toasty.error(ViewBatchActivity.this, Message, Toasty.LENGTH_LONG, false).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                CustomProgressDialog.dismissProgressBar();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Covers network failures and HTTP error replies, and shows a general error
                    // message from resources.
                    CustomProgressDialog.dismissProgressBar();
                    Toasty.error(ViewBatchActivity.this, getString(R.string.error_msg), Toasty.LENGTH_LONG, false).show();
                }
            });

            // The request runs on the app-wide Volley queue, and its listeners are called back
            // later on the main thread.
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);

        } else {

            // With no connection, nothing is sent and no progress dialog is shown.
            Toasty.error(this, "No Internet Connection...!!!", Toasty.LENGTH_LONG, false).show();
        }
    }
}
