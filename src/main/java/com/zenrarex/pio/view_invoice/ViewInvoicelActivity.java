/*
 * Lists the invoice photos stored for one record key and the current user, and routes to
 * AddInvoiceActivity to add more. The key is read from the static BshUnqId field and copied to
 * AddInvoiceActivity.BshUnqId before each launch. The list is reloaded from DataBaseHelper and a
 * fresh DocImgListAdapter is attached in three places: at start-up, after a successful add result,
 * and on a local refresh broadcast. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.zenrarex.pio.view_invoice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenrarex.pio.R;
import com.zenrarex.pio.add_invoice_photo.AddInvoiceActivity;
import com.zenrarex.pio.helper.DataBaseHelper;
import com.zenrarex.pio.util.SharedPref;

import java.util.ArrayList;

public class ViewInvoicelActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    FloatingActionButton fab;
    private ArrayList<InvoicePhoto> imgList = new ArrayList<>();
    private DataBaseHelper dbHelper;
    String UserName;
    private DocImgListAdapter mAdapter;
   /**
    * Record key used for every database query here; being static, it keeps its value until
    * reassigned and is shared by all instances.
    */
   public static String BshUnqId = "";
    private TextView txtDocName;
    TextView txtNodata;
    BroadcastReceiver refreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_invoicel);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();

        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle("View Invoice Photo");
        dbHelper = new DataBaseHelper(this);
        // SharedPref is initialised before the stored user name is read; the name defaults to
        // empty when unset.
        SharedPref.init(this);
        UserName=SharedPref.read("UserName", "");

        recyclerView = findViewById(R.id.img_recycle);
        txtDocName = findViewById(R.id.txtDocName);
        txtNodata = findViewById(R.id.txtNodata);
        fab = findViewById(R.id.fabAdd);
        // The query result replaces the field's initial empty list.
        imgList = dbHelper.getDataFromDatabaseInvoicePhotoView(BshUnqId,UserName);

        // With no photos yet, the add screen opens straight away with request code 1. If the user
        // cancels it, onActivityResult finishes this screen because the list is still empty.
        if (imgList.size() > 0) {
            txtNodata.setVisibility(View.GONE);

        } else {
            txtNodata.setVisibility(View.VISIBLE);
            AddInvoiceActivity.BshUnqId=BshUnqId;
            Intent intent = new Intent(ViewInvoicelActivity.this, AddInvoiceActivity.class);
            startActivityForResult(intent, 1);
        }


        mAdapter = new DocImgListAdapter(ViewInvoicelActivity.this, imgList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // The title shows the current count, e.g. 'Invoice [ 3 ]' for three photos.
        txtDocName.setText("Invoice [ " + imgList.size() + " ]");

        // Reload the photo list whenever a refresh broadcast arrives
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Clearing first also empties the list the current adapter holds. Then imgList is
                // pointed at the newly queried list, and a new adapter is built around it.
                imgList.clear();
                imgList = dbHelper.getDataFromDatabaseInvoicePhotoView(BshUnqId,UserName);

                if (imgList.size() > 0) {
                    txtNodata.setVisibility(View.GONE);
                } else {
                    txtNodata.setVisibility(View.VISIBLE);
                }
                mAdapter = new DocImgListAdapter(ViewInvoicelActivity.this, imgList);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(mAdapter);
                txtDocName.setText("Invoice [ " + imgList.size() + " ]");
            }
        };
        // Only LocalBroadcastManager broadcasts carrying this action string trigger the reload.
        LocalBroadcastManager.getInstance(this).registerReceiver((refreshReceiver),
                new IntentFilter("BROADCAST_RANDOM_NUMBER")
        );

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddInvoiceActivity.BshUnqId=BshUnqId;
                Intent intent = new Intent(ViewInvoicelActivity.this, AddInvoiceActivity.class);
                startActivityForResult(intent, 1);

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {

            // The list reloads only when the add screen returns RESULT_OK with a 'result' extra
            // equal to 'Submit', ignoring case; any other OK result leaves the list as it was.
            if (resultCode == Activity.RESULT_OK && data.getStringExtra("result").equalsIgnoreCase("Submit")) {
                imgList.clear();
                imgList = dbHelper.getDataFromDatabaseInvoicePhotoView(BshUnqId,UserName);

                if (imgList.size() > 0) {
                    txtNodata.setVisibility(View.GONE);
                } else {
                    txtNodata.setVisibility(View.VISIBLE);
                }
                mAdapter = new DocImgListAdapter(ViewInvoicelActivity.this, imgList);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(mAdapter);
                txtDocName.setText("Invoice [ " + imgList.size() + " ]");
            }

            // A cancel closes this screen only when there is nothing to show, such as after the
            // automatic launch from onCreate.
            if (resultCode == Activity.RESULT_CANCELED) {
                if(imgList.isEmpty())
                    finish();
            }


        }
    }

    @Override
    protected void onDestroy() {
        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar up arrow simply finishes, the same as the back button, rather than
            // navigating to a parent activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
