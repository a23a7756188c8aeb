/*
 * Serves as the dealer's home screen. It shows per-edition batch and pack counts for a chosen year
 * and month, read from the local database into a fixed seven-slot list that backs a RecyclerView.
 * It also links to the other screens and talks to a scan server. On the first run while the
 * isUnInstallApp preference is still true, reverseSyncIfUninstall restores headers, footers and
 * invoice photos from the server; otherwise startup goes straight to getDealerScheme. In both
 * paths, reaching the server's reply leads to a scheme refresh, which then calls sync to upload
 * local scan headers. summaryList, the dialog field and storedSchemeList are shared between these
 * methods and their asynchronous Volley callbacks, which all run on the main thread.
 */
package com.zenrarex.pio;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jsibbold.zoomage.ZoomageView;
import com.zenrarex.pio.batch_inward_list.BachInwardListActivity;
import com.zenrarex.pio.controller.MyApplication;
import com.zenrarex.pio.feedback.FeedBackActivity;
import com.zenrarex.pio.helper.DataBaseHelper;
import com.zenrarex.pio.login.LoginActivity;
import com.zenrarex.pio.model.BatchScanFooterR;
import com.zenrarex.pio.model.BatchScanHeaderR;
import com.zenrarex.pio.model.ScanHeader;
import com.zenrarex.pio.model.Scheme;
import com.zenrarex.pio.revsync_model.Footer;
import com.zenrarex.pio.revsync_model.Invoice;
import com.zenrarex.pio.scratch_card.RewardActivity;
import com.zenrarex.pio.util.CustomProgressDialog;
import com.zenrarex.pio.util.NotificationUtils;
import com.zenrarex.pio.util.SharedPref;
import com.zenrarex.pio.view_batchandpack_count.Summary;
import com.zenrarex.pio.view_batchandpack_count.SummaryAdapter;
import com.zenrarex.pio.view_scheme.SchemeActivity;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds view references, the dealer code read at startup, and the lists that the network callbacks
 * fill. Every database query and server request here is keyed by UserName.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Four navigation tiles; each click handler in onCreate opens a different activity with the
     * same slide animation pair.
     */
    CardView addbatchinward, viewList,viewReward,viewScheme;
    DataBaseHelper dataBaseHelper;
    Spinner spin_year, spin_month;
    int currentYear;
    /**
     * Year and two-digit month strings currently chosen in the spinners. They are kept in fields
     * so that onResume and either spinner listener can reload the summary for the pair without
     * reading the other spinner.
     */
    String selectedyear, selectedmonth;
    TextView txtDlrCode, txtWhatisbatch,txtFeedback1;
    LinearLayout txtHelp, txtChat,txtFeedback;
    TextView txtDealerPortal;
    /**
     * Dealer code from SharedPref, or an empty string when none was stored; it is used as the
     * ToDlrCode value sent to the server and as the dealer filter in local lookups.
     */
    String UserName;
    private static final String TAG = "MainActivity";
    /**
     * Receives the local "registrationComplete" and "pushNotification" broadcasts. It is
     * registered in onResume and unregistered in onPause, so it only hears broadcasts sent while
     * the activity is in the foreground.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Local scan headers read at the start of each sync and serialized with Gson into the upload
     * body.
     */
    ArrayList<ScanHeader> ScanHeaderData = new ArrayList<>();
    /**
     * replyHeaders is the parsed Data array of the last upload reply; syncedHeaders is cleared and
     * refilled from it on each successful reply and drives the local sync-flag updates.
     */
    List<BatchScanHeaderR> replyHeaders = new ArrayList<>();
    List<BatchScanHeaderR> syncedHeaders = new ArrayList<>();
    /**
     * Headers parsed from the restore reply, and the list the restore loop actually iterates.
     * restoredHeaders is only appended to, so a repeated restore in the same activity instance
     * walks earlier entries again.
     */
    List<com.zenrarex.pio.revsync_model.ScanHeader> restoreReplyHeaders = new ArrayList<>();
    List<com.zenrarex.pio.revsync_model.ScanHeader> restoredHeaders = new ArrayList<>();
    /**
     * Read with a default of true, so an install with no stored value takes the restore path;
     * reverseSyncIfUninstall writes false only after a reply whose Status is true.
     */
    boolean isUnInstallApp;
    /**
     * The scheme dialog created most recently by dialogShowScheme; getDealerScheme cancels or
     * dismisses it so that a refreshed scheme dialog does not open on top of a stale one.
     */
    Dialog dialog;
    RecyclerView recyclerView;
    /**
     * summaryList is the exact list instance handed to SummaryAdapter, so loadSummary must change
     * it in place and never reassign it; monthSummaryList holds the raw rows returned for one year
     * and month.
     */
    private List<Summary> summaryList = new ArrayList<>();
    private List<Summary> monthSummaryList = new ArrayList<>();
    public SummaryAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Schemes read back from the local DealerScheme table. A dialog is shown only when this list
     * has exactly one entry with a non-empty image path.
     */
    ArrayList<Scheme> storedSchemeList = new ArrayList<>();

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("PIO T3");

        // Must run before any SharedPref.read below, because the reads of isUnInstallApp and
        // UserName depend on it.
        SharedPref.init(this);

        // NotificationChannel exists only from API 26, so the channel with id "100" is created
        // only there; on older versions notifications need no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationManager manager = getSystemService(NotificationManager.class);
            String channelID = "100";
            String channelName = "Notification Channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelID,channelName, importance);
            manager.createNotificationChannel(channel);
        }

        // Token retrieval finishes asynchronously. On success the token is saved to preferences
        // and broadcast locally as "registrationComplete"; the receiver then subscribes to the
        // "global" topic, provided it is registered at that moment. A failed task is only logged,
        // and nothing is stored.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }
                        String token = task.getResult().getToken();
                        storeRegIdInPref(token);
                        Intent registrationComplete = new Intent("registrationComplete");
                        registrationComplete.putExtra("token", token);
                        LocalBroadcastManager.getInstance(MainActivity.this).
                                sendBroadcast(registrationComplete);
                    }
                });
        // for push notification
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                } else if (intent.getAction().equals("pushNotification")) {
                    String message = intent.getStringExtra("message");
                }
            }
        };

        // Opens the helper used by loadSummary, the scheme cache, sync and the restore path; it
        // must exist before loadSummary runs a few lines below.
        dataBaseHelper = new DataBaseHelper(this);

        isUnInstallApp = SharedPref.read("isUnInstallApp", true);

        UserName = SharedPref.read("UserName", "");
        // Must run before txtDlrCode is used on the next line and before the spinners receive
        // adapters, since those fields are null until findViewById assigns them.
        initViews();
        txtDlrCode.setText("DC : " + UserName);
//..............Year..........................................
        ArrayList<String> years = new ArrayList<String>();
        // "yyyy" and "MM" give a four-digit year and a zero-padded month such as "07". These match
        // the spinner entries exactly, which lets getIndexByString select the current period and
        // lets loadSummary query with the same strings the spinners later supply.
        String year = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());

        String month = new SimpleDateFormat("MM", Locale.getDefault()).format(new Date());

        selectedyear = year;
        selectedmonth = month;

        currentYear = Integer.parseInt(year);

        // The year list runs from 2017 to one past the current year, so it holds currentYear - 2015
        // entries.
        for (int i = 2017; i <= currentYear + 1; i++) {
            years.add(i + "");
        }
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, years);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spin_year.setAdapter(yearAdapter);
        // Preselects the current year. Because the list ends one year after currentYear, the
        // current year is always present and the fallback index 0 is not needed here.
        int yearIndex = getIndexByString(spin_year, year);
        spin_year.setSelection(yearIndex);

//...............MOnth........................................
        ArrayList<String> months = new ArrayList<String>();
        // Months are listed with leading zeros so that they compare equal to the "MM" string above
        // and match the month strings loadSummary passes to the database.
        months.add("01");
        months.add("02");
        months.add("03");
        months.add("04");
        months.add("05");
        months.add("06");
        months.add("07");
        months.add("08");
        months.add("09");
        months.add("10");
        months.add("11");
        months.add("12");

        ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, months);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spin_month.setAdapter(monthAdapter);
        int monthIndex = getIndexByString(spin_month, month);
        spin_month.setSelection(monthIndex);

//..........................................................
        ArrayList<String> edition = new ArrayList<String>();
        // The position of each code in this list fixes its slot in summaryList: TS is index 0, AV
        // index 1, IS 2, TY 3, ZS 4, 1S 5 and 3S 6. loadSummary hard-codes the same indices, so
        // the two orders must change together.
        edition.add("TS");
        edition.add("AV");
        edition.add("IS");
        edition.add("TY");
        edition.add("ZS");
        edition.add("1S");
        edition.add("3S");

        // Seeds the seven summary slots with zero counts. loadSummary replaces slots by index, so
        // they must exist before it is first called.
        for (int n = 0; n < edition.size(); n++) {
            Summary m = new Summary();
            m.setSrNo(n + 1);
            m.setEdition(edition.get(n));
            m.setPackQty(0);
            m.setBactchQty(0);
            summaryList.add(m);
        }

        // Runs before the adapter exists; it only changes summaryList, which the adapter picks up
        // when it is created a few lines later.
        loadSummary(selectedyear, selectedmonth);

        recyclerView = findViewById(R.id.RView);
        txtFeedback = findViewById(R.id.txtFeedback);
        txtDealerPortal = findViewById(R.id.txtDealerPortal);
        txtFeedback1 = findViewById(R.id.txtFeedback1);
        // OR-ing UNDERLINE_TEXT_FLAG into the existing paint flags adds an underline without
        // clearing any other flag already set on the view.
        txtDealerPortal.setPaintFlags(txtDealerPortal.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
        txtFeedback1.setPaintFlags(txtFeedback1.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter keeps this same list instance, which is why every later reload is followed
        // by notifyDataSetChanged instead of building a new adapter.
        this.adapter = new SummaryAdapter(summaryList, MainActivity.this);
        recyclerView.setAdapter(this.adapter);

        txtHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the help message from the dealer code, the device manufacturer, model and
                // Android release, and the app version and release date from string resources. The
                // support chat therefore receives device context without the dealer typing it.
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                String version = Build.VERSION.RELEASE;
                String apiLevel = Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT].getName();
                String androidVersion = (version + " " + apiLevel);

                String feedbackNumberwhatsapp = "915550100000";
                String message = UserName + "" +"\n["+ manufacturer +"-"+model+"-"+androidVersion+"]"+ "\n\n" + "Dealer App," + "\n"+ getString(R.string.app_version)+" ( "+getString(R.string.app_version_rdate)+" )" + "\n"+ "\n" + "Hi...\n" ;


                sendMessageToWhatsAppContact(feedbackNumberwhatsapp, message);
            }
        });

        txtChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String feedbackNumberwhatsapp = "";
                String message = "";
                sendMessageToWhatsAppContactChat(feedbackNumberwhatsapp, message);
            }
        });

        // These four tile handlers follow one pattern: start the target activity, then apply
        // slide_in and slide_out. overridePendingTransition has to come right after startActivity
        // for the transition to apply to that launch.
        addbatchinward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent activity = new Intent(MainActivity.this, AddBatchInwardActivity.class);
                startActivity(activity);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        viewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent activity = new Intent(MainActivity.this, BachInwardListActivity.class);
                startActivity(activity);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        });

        viewReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent activity = new Intent(MainActivity.this, RewardActivity.class);
                startActivity(activity);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        viewScheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent activity = new Intent(MainActivity.this, SchemeActivity.class);
                startActivity(activity);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        // Each new year choice reloads summaryList for the new year with the month kept in
        // selectedmonth. notifyDataSetChanged is needed because loadSummary replaces items inside
        // the list the adapter already holds.
        spin_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                selectedyear = parent.getSelectedItem().toString();
                loadSummary(selectedyear, selectedmonth);
                MainActivity.this.adapter.notifyDataSetChanged();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same reload as the year spinner, with the new month and the year kept in selectedyear.
        spin_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                selectedmonth = parent.getSelectedItem().toString();
                loadSummary(selectedyear, selectedmonth);
                MainActivity.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only the restore path runs while isUnInstallApp is true; its reply handlers then start
        // the scheme refresh. On a normal start, a single cached scheme is shown at once from the
        // database. The refresh is then called with false so that, when the server returns
        // schemes, it cancels that cached dialog before possibly showing the refreshed one.
        if (isUnInstallApp) {

            reverseSyncIfUninstall(MainActivity.this, UserName);

        } else {
            storedSchemeList = dataBaseHelper.getDataFromDatabaseDealerScheme(UserName, true);

            if(storedSchemeList.size() == 1){

                if(!TextUtils.isEmpty(storedSchemeList.get(0).getSchImgPath())){

                    dialogShowScheme(MainActivity.this, storedSchemeList.get(0).getSchImgPath());
                }
                getDealerScheme(UserName, false);

            }else{

                getDealerScheme(UserName, true);
            }
        }

        txtFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent activity = new Intent(MainActivity.this, FeedBackActivity.class);
                startActivity(activity);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);


            }
        });

        txtWhatisbatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, WhatISBatchActivity.class));
            }
        });

        // Opens the dealer portal app when it is installed. Otherwise it opens the store listing
        // through a market: URI and falls back to the web store URL if that launch throws.
        txtDealerPortal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (appInstalledOrNot("com.zenrarex.npacttooldealer")) {

                    Intent intent = getPackageManager().
                            getLaunchIntentForPackage("com.zenrarex.npacttooldealer");

                    startActivity(intent);

                } else {

                    try {

                        Uri appStoreUri = Uri.parse("market://details?id=" + "com.zenrarex.npacttooldealer");

                        Intent viewIntent1 = new Intent(Intent.ACTION_VIEW, appStoreUri);
                        startActivity(viewIntent1);

                    } catch (Exception e) {

                        Uri webAppStoreUri = Uri.parse("https://play.google.com/store/apps" + "/details?id=" + "com.zenrarex.npacttooldealer");
                        Intent viewIntent2 = new Intent(Intent.ACTION_VIEW, webAppStoreUri);
                        startActivity(viewIntent2);
                    }
                }
            }
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed or not
     * visible to this app; that exception is the only path to false.
     */
    private boolean appInstalledOrNot(String packageName) {

        PackageManager pm = getPackageManager();

        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onResume() {
        // Reloads the counts on each return to this screen, so scans recorded in the activities
        // this screen opens show up without changing the spinners. The isEmpty guard skips the
        // reload if the slots were never seeded.
        super.onResume();

        if (!summaryList.isEmpty()) {

            loadSummary(selectedyear, selectedmonth);
            adapter.notifyDataSetChanged();
        }

        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());

    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Stores the messaging token under "regId" in the private "ah_firebase" preferences. commit
     * writes synchronously on the calling thread and returns whether the write succeeded.
     */
    private void storeRegIdInPref(String token) {
        SharedPreferences pref = getSharedPreferences("ah_firebase", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        editor.commit();
    }

    private void initViews() {

        addbatchinward = findViewById(R.id.addbatchinward);
        viewList = findViewById(R.id.viewList);
        viewReward = findViewById(R.id.viewReward);
        viewScheme = findViewById(R.id.viewScheme);
        spin_year = findViewById(R.id.spin_year);
        spin_month = findViewById(R.id.spin_month);
        txtDlrCode = findViewById(R.id.txtDlrCode);
        txtWhatisbatch = findViewById(R.id.txtWhatisbatch);
        txtWhatisbatch.setPaintFlags(txtWhatisbatch.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtHelp = findViewById(R.id.txtHelp);
        txtChat = findViewById(R.id.txtChat);
    }


    /**
     * Sends the help message through WhatsApp. The message is URL-encoded as UTF-8, so for example
     * "Hi...\n" becomes "Hi...%0A" and spaces become "+". The intent is limited to the
     * com.whatsapp package, and a toast is shown when no activity in that package can handle the
     * link.
     */
    private void sendMessageToWhatsAppContact(String number, String message) {

        PackageManager packageManager = getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);

        try {
            String url = "https://api.whatsapp.com/send?phone=" + number + "&text=" + URLEncoder.encode(message, "UTF-8");
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));
            if (i.resolveActivity(packageManager) != null) {
                startActivity(i);
            } else {
                Toast.makeText(MainActivity.this, "Whatsapp not installed.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a chat with a fixed link whose prefilled text is "hi". The link goes to the
     * com.whatsapp package when it is installed and to the com.whatsapp.w4b package otherwise. In
     * either branch a toast is shown if the chosen package cannot resolve the intent.
     */
    private void sendMessageToWhatsAppContactChat(String number, String message) {

        if (appInstalledOrNot("com.whatsapp")) {

            // Creating new Intent object
            PackageManager packageManager = getPackageManager();
            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);

            try {

                whatsappIntent.setPackage("com.whatsapp");
                String url = "https://wa.me/15550100000?text=hi";
                whatsappIntent.setData(Uri.parse(url));

                if (whatsappIntent.resolveActivity(packageManager) != null) {

                    startActivity(whatsappIntent);

                } else {

                    Toast.makeText(MainActivity.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            PackageManager packageManager = getPackageManager();
            Intent i = new Intent(Intent.ACTION_VIEW);

            try {
                String url = "https://wa.me/15550100000?text=hi";
                i.setPackage("com.whatsapp.w4b");
                i.setData(Uri.parse(url));
                if (i.resolveActivity(packageManager) != null) {
                    startActivity(i);
                } else {
                    Toast.makeText(MainActivity.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the seven slots for one year and month. Each returned row overwrites the slot for its
     * edition code, matched case-insensitively, and rows with any other code are ignored. Each
     * slot is removed and re-added at the same index, so the list keeps exactly seven entries in a
     * fixed order. Precondition: summaryList already holds seven entries, or remove(index) throws.
     * If two rows carry the same edition, the later one wins.
     */
    public void loadSummary(String year, String month) {

        monthSummaryList = dataBaseHelper.getSummary(UserName, year, month);

        if (!monthSummaryList.isEmpty()) {

            // Editions with no scans in this month must not keep the counts of the month shown
            // before, so every slot starts from zero.
            for (Summary s : summaryList) {
                s.setPackQty(0);
                s.setBactchQty(0);
                s.setBATCH_VALID_CNT(0);
            }

            // Example: rows [AV with batch 3 and pack 5] first zero all seven slots, then replace
            // index 1 with a Summary numbered 2 that carries AV's batch, pack and valid counts.
            // The other six slots keep zero counts.
            for (int k = 0; k < monthSummaryList.size(); k++) {

                if (monthSummaryList.get(k).getEdition().equalsIgnoreCase("TS")) {

                    summaryList.remove(0);
                    Summary m = new Summary();
                    m.setSrNo(1);
                    m.setEdition(monthSummaryList.get(k).getEdition());
                    m.setBactchQty(monthSummaryList.get(k).getBactchQty());
                    m.setPackQty(monthSummaryList.get(k).getPackQty());
                    m.setBATCH_VALID_CNT(monthSummaryList.get(k).getBATCH_VALID_CNT());
                    summaryList.add(0, m);

                } else if (monthSummaryList.get(k).getEdition().equalsIgnoreCase("AV")) {

                    summaryList.remove(1);
                    Summary m = new Summary();
                    m.setSrNo(2);
                    m.setEdition(monthSummaryList.get(k).getEdition());
                    m.setBactchQty(monthSummaryList.get(k).getBactchQty());
                    m.setPackQty(monthSummaryList.get(k).getPackQty());
                    m.setBATCH_VALID_CNT(monthSummaryList.get(k).getBATCH_VALID_CNT());
                    summaryList.add(1, m);

                } else if (monthSummaryList.get(k).getEdition().equalsIgnoreCase("IS")) {

                    summaryList.remove(2);
                    Summary m = new Summary();
                    m.setSrNo(3);
                    m.setEdition(monthSummaryList.get(k).getEdition());
                    m.setBactchQty(monthSummaryList.get(k).getBactchQty());
                    m.setPackQty(monthSummaryList.get(k).getPackQty());
                    m.setBATCH_VALID_CNT(monthSummaryList.get(k).getBATCH_VALID_CNT());
                    summaryList.add(2, m);

                } else if (monthSummaryList.get(k).getEdition().equalsIgnoreCase("TY")) {

                    summaryList.remove(3);
                    Summary m = new Summary();
                    m.setSrNo(4);
                    m.setEdition(monthSummaryList.get(k).getEdition());
                    m.setBactchQty(monthSummaryList.get(k).getBactchQty());
                    m.setPackQty(monthSummaryList.get(k).getPackQty());
                    m.setBATCH_VALID_CNT(monthSummaryList.get(k).getBATCH_VALID_CNT());
                    summaryList.add(3, m);

                } else if (monthSummaryList.get(k).getEdition().equalsIgnoreCase("ZS")) {

                    summaryList.remove(4);
                    Summary m = new Summary();
                    m.setSrNo(5);
                    m.setEdition(monthSummaryList.get(k).getEdition());
                    m.setBactchQty(monthSummaryList.get(k).getBactchQty());
                    m.setPackQty(monthSummaryList.get(k).getPackQty());
                    m.setBATCH_VALID_CNT(monthSummaryList.get(k).getBATCH_VALID_CNT());
                    summaryList.add(4, m);

                } else if (monthSummaryList.get(k).getEdition().equalsIgnoreCase("1S")) {

                    summaryList.remove(5);
                    Summary m = new Summary();
                    m.setSrNo(6);
                    m.setEdition(monthSummaryList.get(k).getEdition());
                    m.setBactchQty(monthSummaryList.get(k).getBactchQty());
                    m.setPackQty(monthSummaryList.get(k).getPackQty());
                    m.setBATCH_VALID_CNT(monthSummaryList.get(k).getBATCH_VALID_CNT());
                    summaryList.add(5, m);

                } else if (monthSummaryList.get(k).getEdition().equalsIgnoreCase("3S")) {

                    summaryList.remove(6);
                    Summary m = new Summary();
                    m.setSrNo(7);
                    m.setEdition(monthSummaryList.get(k).getEdition());
                    m.setBactchQty(monthSummaryList.get(k).getBactchQty());
                    m.setPackQty(monthSummaryList.get(k).getPackQty());
                    m.setBATCH_VALID_CNT(monthSummaryList.get(k).getBATCH_VALID_CNT());
                    summaryList.add(6, m);
                }
            }

        } else {

            // With no rows for the month, the list is emptied and reseeded with seven zero-count
            // slots. clear and add keep the same list instance, so the adapter stays bound to it.
            summaryList.clear();
            ArrayList<String> edition = new ArrayList<String>();
            edition.add("TS");
            edition.add("AV");
            edition.add("IS");
            edition.add("TY");
            edition.add("ZS");
            edition.add("1S");
            edition.add("3S");

            for (int n = 0; n < edition.size(); n++) {
                Summary m = new Summary();
                m.setSrNo(n + 1);
                m.setEdition(edition.get(n));
                m.setPackQty(0);
                m.setBactchQty(0);
                summaryList.add(m);
            }
        }
    }

    /**
     * Returns the position of the first spinner item whose text equals the given string, ignoring
     * case, or 0 when nothing matches.
     */
    private int getIndexByString(Spinner spinner, String string) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(string)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Shows a scheme image in a dialog. The file name is taken from the part of the path after its
     * last slash; for example "~/img/s1.jpg" loses "~" and gives "s1.jpg". When lastIndexOf finds
     * no slash it returns -1, so substring(0) keeps the whole path. A copy already in the app's
     * external Documents/NPAV_PIO/NPAV_SCHEME folder is loaded from disk. Otherwise the image is
     * downloaded to that folder for later runs and shown from the network meanwhile.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void dialogShowScheme(Context context, String imagePath) {

        dialog = new Dialog(context, R.style.CustomDialogScratch);
        dialog.setTitle("Scheme");
        dialog.setContentView(R.layout.scheme_dialog);
        // The dialog cannot be closed by touching outside it, but the back key still cancels it,
        // as does the Cancel button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        ZoomageView imageview = dialog.findViewById(R.id.demoView);

        imagePath = imagePath.replace("~", "");

        String imageUrl = "https://portal.example/static/" + imagePath;

        int index = imagePath.lastIndexOf("/");
        String fileName = imagePath.substring(index + 1, imagePath.length());


        // This path matches the subdirectory and file name given to
        // setDestinationInExternalFilesDir below. A finished download is therefore what the exists
        // check finds on the next call.
        String filePath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()
                    + "/NPAV_PIO/NPAV_SCHEME/"+ fileName;

        File savedImage = new File(filePath);

        if (savedImage.exists()) {

            Uri uri = Uri.fromFile(savedImage);
            Glide.with(MainActivity.this)
                    .load(uri)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.noimage)
                    .error(R.drawable.noimage)
                    .into(imageview);

        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                File mFolder = new File(Environment.DIRECTORY_DOCUMENTS + "/NPAV_PIO/NPAV_SCHEME/");
                if (!mFolder.exists()) {

                    mFolder.mkdirs();
                }

                // DownloadManager works in the background and does not block this method. The
                // request allows Wi-Fi and mobile data but not roaming, and keeps the file out of
                // the downloads UI.
                DownloadManager downloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri =
                        Uri.parse(imageUrl);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false).setTitle("Dealer App")
                        .setDescription("Dealer scheme")
                        .setVisibleInDownloadsUi(false)
                        .setDestinationInExternalFilesDir(MainActivity.this,
                                (Environment.DIRECTORY_DOCUMENTS + "/NPAV_PIO/NPAV_SCHEME/"), fileName);
                downloadmanager.enqueue(request);
            }
            // Loads straight from the URL so the dialog shows the image without waiting for the
            // background download to finish; the noimage drawable is used as placeholder and on
            // error.
            Glide.with(MainActivity.this)
                    .load(imageUrl)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.noimage)
                    .error(R.drawable.noimage)
                    .into(imageview);
        }

        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fetches the dealer's schemes and replaces the local DealerScheme rows with them. It may show
     * the scheme dialog and then calls sync. sync is reached when the reply has Status true or
     * false and on a network error; it is not reached when the reply cannot be parsed or when
     * there is no connection.
     */
    public void getDealerScheme(String dlrCode, Boolean showSchemeDialog) {

        if (CustomProgressDialog.isInternetAvailable(MainActivity.this)) {

            // Every response and error branch below dismisses this progress bar, including the
            // JSON parse failure; it is not shown at all without a connection.
            CustomProgressDialog.showProgressBar(MainActivity.this, "Loading....Please wait", true);

            String url = "https://portal.example/api/srvScan/listScheme";

            // The body is {"ToDlrCode": dlrCode}; the server filters schemes by this dealer code.
            JSONObject data = null;
            try {

                data = new JSONObject();
                data.put("ToDlrCode", dlrCode);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            final JsonObjectRequest dataRequest = new JsonObjectRequest(Request.Method.POST, url, data, new Response.Listener<JSONObject>() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onResponse(JSONObject response) {

                    try {

                        // getBoolean and getString throw JSONException when a key is missing,
                        // which jumps to the catch that dismisses the progress bar without calling
                        // sync.
                        Boolean Status = response.getBoolean("Status");
                        String Message = response.getString("Message");

                        if (Status) {

                            // The dealer's stored schemes are deleted whenever Status is true,
                            // even when Data is "[]". Schemes dropped on the server therefore also
                            // disappear locally.
                            dataBaseHelper.deleteDealerSchemeTable(UserName);

                            String Data = response.getString("Data");

                            // Data arrives as a string holding a JSON array. Comparing it with
                            // "[]" skips parsing when the server sent no schemes, and Gson maps
                            // each element to a Scheme.
                            if (!Data.equalsIgnoreCase("[]")) {

                                JSONArray jsonArray = new JSONArray(Data);
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<Scheme>>() {
                                }.getType();
                                ArrayList<Scheme> SchemeList = gson.fromJson(jsonArray.toString(), type);

                                for (Scheme m : SchemeList) {

                                    // The table was just emptied for this dealer, so this check
                                    // only filters repeats of the same id and dealer code inside
                                    // this reply.
                                    if (!isSchemeIdPresent(m.getSchUnqId(), m.getSchDlrCode())) {
                                        dataBaseHelper.saveToDealerScheme(m.getSchDlrCode(), m.getSchUnqId(), m.getSchName(), m.getSchDesc(), m.getSchState(), m.getSchDist(), m.getSchFrDate(), m.getSchToDate(), m.getSchFrDate(), m.getSchImgPath());
                                    }
                                }
                                CustomProgressDialog.dismissProgressBar();

                                // With showSchemeDialog true (no single cached scheme was shown at
                                // startup), the dialog opens only when the refreshed table holds
                                // exactly one scheme.
                                if(showSchemeDialog){

                                    storedSchemeList = dataBaseHelper.getDataFromDatabaseDealerScheme(UserName, true);

                                    if(storedSchemeList.size() == 1) {

                                        if(!TextUtils.isEmpty(storedSchemeList.get(0).getSchImgPath())){

                                            dialogShowScheme(MainActivity.this, storedSchemeList.get(0).getSchImgPath());
                                        }
                                    }

                                }else {

                                    // With false, a dialog may already be showing the cached
                                    // scheme from startup. It is cancelled first so that the
                                    // refreshed scheme does not stack a second dialog over it.
                                    if(dialog != null) {

                                        dialog.cancel();
                                    }

                                    storedSchemeList = dataBaseHelper.getDataFromDatabaseDealerScheme(UserName, true);

                                    if(storedSchemeList.size() == 1) {

                                        if(!TextUtils.isEmpty(storedSchemeList.get(0).getSchImgPath())){

                                            dialogShowScheme(MainActivity.this, storedSchemeList.get(0).getSchImgPath());
                                        }
                                    }
                                }

                            }else{

                                // An empty scheme reply uses the same single-scheme rule
                                // regardless of showSchemeDialog. When the table does not hold
                                // exactly one scheme, any open dialog is dismissed instead.
                                CustomProgressDialog.dismissProgressBar();

                                storedSchemeList = dataBaseHelper.getDataFromDatabaseDealerScheme(UserName, true);

                                if(storedSchemeList.size() == 1) {

                                    if(!TextUtils.isEmpty(storedSchemeList.get(0).getSchImgPath())){

                                        dialogShowScheme(MainActivity.this, storedSchemeList.get(0).getSchImgPath());
                                    }
                                }else {

                                    if(dialog != null) {

                                        dialog.dismiss();
                                    }
                                }
                            }
                            // Chains the upload after the scheme step, so a normal start refreshes
                            // schemes first and then sends local scan headers.
                            sync(MainActivity.this);


                        } else {
                            CustomProgressDialog.dismissProgressBar();
                            Toasty.error(MainActivity.this, Message, Toast.LENGTH_LONG, false).show();
                            sync(MainActivity.this);

                        }

                    } catch (JSONException e) {
                        CustomProgressDialog.dismissProgressBar();
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    CustomProgressDialog.dismissProgressBar();
                    sync(MainActivity.this);
                    Toasty.error(MainActivity.this, getString(R.string.error_msg), Toast.LENGTH_LONG, false).show();
                }
            });

            // Each attempt waits up to 6000 ms, with Volley's default retry count and backoff
            // multiplier.
            dataRequest.setRetryPolicy(new DefaultRetryPolicy(6000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getInstance().addToRequestQueue(dataRequest);

        } else {

            Toasty.error(MainActivity.this, "No Internet Connection...!!!", Toast.LENGTH_LONG, false).show();
        }
    }

    /**
     * Reports whether DealerScheme has a row with this id and dealer code. String.valueOf turns a
     * null argument into the text "null", so a null id is compared with that literal instead of
     * failing.
     */
    public Boolean isSchemeIdPresent(String schemeId, String dealerCode) {
        Boolean b = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from DealerScheme WHERE  SchUnqId = ? AND SchDlrCode = ?",
                new String[]{String.valueOf(schemeId), String.valueOf(dealerCode)});

        if (cursor.getCount() > 0) {
            b = true;
        } else {
            b = false;
        }
        cursor.close();
        return b;
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * RateUs opens this app's store page and falls back to the web URL when no market handler
     * exists. Sync runs the same upload as startup, and Feedback opens the feedback screen. Logout
     * asks for confirmation, then sets isLogin to false, opens LoginActivity and finishes this
     * activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.RateUs:

                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent uriIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(uriIntent);
                }

                return true;

            case R.id.Sync:

                sync(MainActivity.this);
                return true;

            case R.id.Feedback:

                Intent activity = new Intent(MainActivity.this, FeedBackActivity.class);
                startActivity(activity);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                return true;

            case R.id.logout:

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setCancelable(false);
                builder.setMessage("Are you sure you want to Logout?");
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                SharedPref.write("isLogin", false);
                                Intent activity = new Intent(MainActivity.this, LoginActivity.class);
                                startActivity(activity);
                                finish();
                            }
                        });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                return true;

            default:

                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Replaces the default back behavior with a confirmation; only Yes finishes the activity, and
     * the dialog cannot be dismissed by tapping outside it.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setCancelable(false);
        builder.setMessage("Are you sure want to Exit App?");
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Uploads the dealer's local scan headers and then writes the server's results back into the
     * local tables. The body is {"Batch_Scan_Header": [...]} built from Gson output. When Gson
     * yields "[]", the key is never added, mainJson stays "{}", and no request is made and no
     * message is shown.
     */
    public void sync(final Context context) {

        if (CustomProgressDialog.isInternetAvailable(context)) {

            JSONArray headerArray = null;
            Gson gson = new Gson();
            JSONObject mainJson = new JSONObject();

            try {
                ScanHeaderData = dataBaseHelper.getDataFromDatabaseScanHeader(UserName);
                String r = gson.toJson(ScanHeaderData);
                try {
                    headerArray = new JSONArray(r);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (!headerArray.toString().equals("[]")) {
                    mainJson.put("Batch_Scan_Header", headerArray);
                }
                System.out.println("Main Json :" + mainJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            if (!mainJson.toString().equals("{}")) {

                // The progress bar is shown only once a request is certain; every reply and error
                // branch below dismisses it.
                CustomProgressDialog.showProgressBar(MainActivity.this, "Loading....Please Wait", false);

                String url = "https://portal.example/api/srvScan/addBatchScan";

                final JsonObjectRequest dataRequest = new JsonObjectRequest(Request.Method.POST, url, mainJson, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            Boolean Status = response.getBoolean("Status");
                            String Message = response.getString("Message");
                            // With Status true, each header echoed in Data has its local row
                            // marked with sync flag 1 by its server id and unique id. Then each of
                            // its footers is either updated or deleted.
                            if (Status) {

                                String Data = response.getString("Data");
                                // Only this reply's headers are handled; earlier syncs' stay out.
                                syncedHeaders.clear();

                                if (!Data.equalsIgnoreCase("[]")) {

                                    JSONArray jsonArray = new JSONArray(Data);
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<List<BatchScanHeaderR>>() {
                                    }.getType();
                                    replyHeaders = gson.fromJson(jsonArray.toString(), type);

                                    for (BatchScanHeaderR batchScanHeaderR : replyHeaders) {

                                        syncedHeaders.add(batchScanHeaderR);
                                    }
                                }

                                Boolean isDup = false;

                                // Footers the server does not mark as duplicates get their server
                                // id, header id, sync flag 1 and status fields written locally.
                                // Duplicate footers are deleted locally by header unique id and
                                // batch number for this dealer. Example: footers B1 (not
                                // duplicate) and B2 (duplicate) leave B1 updated, remove B2, and
                                // show one duplicate toast after the loop.
                                for (int i = 0; i < syncedHeaders.size(); i++) {
                                    dataBaseHelper.UpdateSyncbatch_scan_header(syncedHeaders.get(i).getBshId(), 1,syncedHeaders.get(i).getBshUnqId());
                                    List<BatchScanFooterR> batchScanFooter = syncedHeaders.get(i).getBatchScanFooter();
                                    for (int j = 0; j < batchScanFooter.size(); j++) {

                                        if(!batchScanFooter.get(j).getDupl()) {

                                            dataBaseHelper.UpdateSyncbatch_scan_footer(batchScanFooter.get(j).getBsfId(),
                                                    batchScanFooter.get(j).getBshId(), 1, batchScanFooter.get(j).getBatchNo(),
                                                    batchScanFooter.get(j).getBshUnqId(),
                                                    batchScanFooter.get(j).getIsStatus(),
                                                    batchScanFooter.get(j).getIsStatusMsg(),
                                                    batchScanFooter.get(j).getIsStatusDate());

                                        }else{

                                            isDup = true;
                                            dataBaseHelper.deleteOnlyFooterTable(batchScanFooter.get(j).getBshUnqId(),
                                                    batchScanFooter.get(j).getBatchNo(), UserName);
                                        }
                                    }
                                }

                                // isDup is set by any duplicate across all headers, so at most one
                                // duplicate toast appears per reply.
                                if(isDup){
                                    Toasty.error(context, getString(R.string.error_msg_dupli), Toast.LENGTH_LONG, false).show();
                                }

                                CustomProgressDialog.dismissProgressBar();

                            } else {
                                // A false Status shows the server's own message and leaves the
                                // local rows unchanged.
                                Toasty.error(context, Message, Toast.LENGTH_LONG, false).show();
                                CustomProgressDialog.dismissProgressBar();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            CustomProgressDialog.dismissProgressBar();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        CustomProgressDialog.dismissProgressBar();
                        Toasty.error(context, getString(R.string.error_msg), Toast.LENGTH_LONG, false).show();

                    }
                });
                // Allows 20 seconds per attempt with up to 3 retries, longer than the scheme
                // request, since this body carries all local headers.
                dataRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                        3,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                MyApplication.getInstance().addToRequestQueue(dataRequest);
            }

        } else {
            Toasty.error(context, "No Internet Connection Is Available....!!!", Toast.LENGTH_LONG, false).show();
        }
    }

    /**
     * Rebuilds local records from the server after a reinstall. Headers, footers and invoice
     * photos missing locally are inserted with the server's ids. Headers and footers are saved
     * with sync flag 1, and invoice photos with the value 2. Every handled reply, and a network
     * error, ends by starting the same scheme flow that onCreate uses on a normal start.
     */
    public void reverseSyncIfUninstall(final Context context, String dealerCode) {

        if (CustomProgressDialog.isInternetAvailable(context)) {

            String url = "https://portal.example/api/srvScan/listBatchScan";

            JSONObject data = null;
            try {

                data = new JSONObject();
                data.put("ToDlrCode", dealerCode);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The body is empty only if building it failed, or if dealerCode was null, since
            // org.json's put removes the key for a null value. In that case no request is sent,
            // isUnInstallApp stays true and the scheme flow is not started from here.
            if (!data.toString().equals("{}")) {

                CustomProgressDialog.showProgressBar(MainActivity.this, "Loading previous data....Please wait!!!", false);

                final JsonObjectRequest dataRequest = new JsonObjectRequest(Request.Method.POST, url, data, new Response.Listener<JSONObject>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            Boolean Status = response.getBoolean("Status");
                            String Message = response.getString("Message");

                            // With Status true, Data is parsed into headers that each carry their
                            // own footer and invoice lists, and those lists feed the insert loops
                            // below.
                            if (Status) {

                                String Data = response.getString("Data");

                                if (!Data.equalsIgnoreCase("[]")) {

                                    JSONArray jsonArray = new JSONArray(Data);
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<List<com.zenrarex.pio.revsync_model.ScanHeader>>() {
                                    }.getType();

                                    restoreReplyHeaders = gson.fromJson(jsonArray.toString(), type);

                                    for (com.zenrarex.pio.revsync_model.ScanHeader scanHeader : restoreReplyHeaders) {
                                        restoredHeaders.add(scanHeader);
                                    }
                                }

                                // A header is inserted only when no local header has the same
                                // BshUnqId for this dealer. The footer and invoice pass walks
                                // every header and sits inside this loop, so it repeats once per
                                // header. The presence checks are what stop those repeats from
                                // inserting the same rows twice.
                                for (int i = 0; i < restoredHeaders.size(); i++) {

                                    List<com.zenrarex.pio.revsync_model.ScanHeader> headers = restoredHeaders;
                                    if(!isBshUnqIdPresent(restoredHeaders.get(i).getBshUnqId(), UserName)) {

                                        // Blank supplier fields become "NA". A missing company
                                        // stores "NA" for both company and city, even when a city
                                        // was sent. A present company with a missing city stores
                                        // the company and "NA".
                                        if (!isNullOrEmpty(headers.get(i).getSuppDlrCompany())) {
                                            if (!isNullOrEmpty(headers.get(i).getSuppDlrCity())) {
                                                dataBaseHelper.saveTobatch_scan_header(headers.get(i).getBshId(), headers.get(i).getBshUnqId(),
                                                        headers.get(i).getSuppDlrCompany(),
                                                        headers.get(i).getSuppDlrCity(),
                                                        headers.get(i).getFrDlrCode(),
                                                        headers.get(i).getToDlrCode(),
                                                        headers.get(i).getInvNo(),
                                                        headers.get(i).getInvDate(),
                                                        headers.get(i).getQty(),
                                                        headers.get(i).getEdn(),
                                                        headers.get(i).getInDate(), 1,
                                                        headers.get(i).getComment(),
                                                        headers.get(i).getSchUnqId(), headers.get(i).getSchName());
                                            } else {
                                                dataBaseHelper.saveTobatch_scan_header(headers.get(i).getBshId(), headers.get(i).getBshUnqId(),
                                                        headers.get(i).getSuppDlrCompany(),
                                                        "NA",
                                                        headers.get(i).getFrDlrCode(),
                                                        headers.get(i).getToDlrCode(),
                                                        headers.get(i).getInvNo(),
                                                        headers.get(i).getInvDate(),
                                                        headers.get(i).getQty(),
                                                        headers.get(i).getEdn(),
                                                        headers.get(i).getInDate(), 1,
                                                        headers.get(i).getComment(),
                                                        headers.get(i).getSchUnqId(), headers.get(i).getSchName());
                                            }
                                        } else {
                                            dataBaseHelper.saveTobatch_scan_header(headers.get(i).getBshId(), headers.get(i).getBshUnqId(),
                                                    "NA",
                                                    "NA",
                                                    headers.get(i).getFrDlrCode(),
                                                    headers.get(i).getToDlrCode(),
                                                    headers.get(i).getInvNo(),
                                                    headers.get(i).getInvDate(),
                                                    headers.get(i).getQty(),
                                                    headers.get(i).getEdn(),
                                                    headers.get(i).getInDate(), 1,
                                                    headers.get(i).getComment(),
                                                    headers.get(i).getSchUnqId(), headers.get(i).getSchName());
                                        }
                                    }

                                    for (int j = 0; j < headers.size(); j++) {

                                        List<Footer> footers = headers.get(j).getFooter();
                                        List<Invoice> invoices = headers.get(j).getInvoice();

                                        for (int k = 0; k < footers.size(); k++) {

                                            String batchNo = footers.get(k).getBatchNo();
                                            String bshUnqId = footers.get(k).getBshUnqId();

                                            // A footer is skipped when a row with the same header
                                            // unique id, batch number and this dealer as ToDlrCode
                                            // already exists.
                                            if (!isBatchNoPresent(bshUnqId, batchNo, UserName)) {
                                                dataBaseHelper.saveTobatch_scan_footer(footers.get(k).getBsfId(), footers.get(k).getBshId(),
                                                        footers.get(k).getBshUnqId(), footers.get(k).getFrDlrCode(), footers.get(k).getToDlrCode(),
                                                        footers.get(k).getBatchNo(), String.valueOf(footers.get(k).getBshAddMode()),
                                                        footers.get(k).getInDate(), 1, footers.get(k).getIsStatus(),
                                                        footers.get(k).getIsStatusMsg(), footers.get(k).getIsStatusDate());
                                            }
                                        }


                                        for (int dF = 0; dF < invoices.size(); dF++) {

                                            int bshPhId = invoices.get(dF).getBshPhId();
                                            String bshUnqId = invoices.get(dF).getBshUnqId();

                                            // An invoice photo is skipped when one with the same
                                            // header unique id and photo id exists; otherwise it
                                            // is saved with its file names, paths, date and size
                                            // as sent.
                                            if(!isInvoicePresent(bshUnqId, bshPhId)) {

                                                dataBaseHelper.saveToInvoicePhoto(invoices.get(dF).getBshPhId(),
                                                        invoices.get(dF).getBshUnqId(),
                                                        invoices.get(dF).getBshDlrCode(),
                                                        invoices.get(dF).getBshPhFileName(),
                                                        invoices.get(dF).getBshPhPath(),
                                                        invoices.get(dF).getBshPhThumbName(),
                                                        invoices.get(dF).getBshPhPathThumb(),
                                                        invoices.get(dF).getBshPhInDate(),
                                                        2,
                                                        invoices.get(dF).getBshPhPathSize());
                                            }
                                        }
                                    }
                                }

                                // The flag is cleared only here, after a true Status. A false
                                // Status, a network error or a parse failure leaves it true, so
                                // the next launch tries the restore again.
                                SharedPref.write("isUnInstallApp", false);
                                CustomProgressDialog.dismissProgressBar();
                                // Same scheme decision as the normal start: show one cached scheme
                                // now and refresh with false, or refresh with true when the cache
                                // does not hold exactly one.
                                storedSchemeList = dataBaseHelper.getDataFromDatabaseDealerScheme(UserName, true);

                                if(storedSchemeList.size() == 1){

                                    if(!TextUtils.isEmpty(storedSchemeList.get(0).getSchImgPath())){

                                        dialogShowScheme(MainActivity.this, storedSchemeList.get(0).getSchImgPath());
                                    }

                                    getDealerScheme(UserName, false);
                                }else {

                                    getDealerScheme(UserName, true);
                                }


                            } else {

                                // A false Status shows the server message and skips all inserts,
                                // but still runs the scheme decision so the screen continues with
                                // schemes.
                                Toasty.error(context, Message, Toast.LENGTH_LONG, false).show();
                                CustomProgressDialog.dismissProgressBar();
                                storedSchemeList = dataBaseHelper.getDataFromDatabaseDealerScheme(UserName, true);

                                if(storedSchemeList.size() == 1){

                                    if(!TextUtils.isEmpty(storedSchemeList.get(0).getSchImgPath())){

                                        dialogShowScheme(MainActivity.this, storedSchemeList.get(0).getSchImgPath());
                                    }

                                    getDealerScheme(UserName, false);
                                }else {

                                    getDealerScheme(UserName, true);
                                }
                            }

                        } catch (JSONException e) {
                            // A parse failure only dismisses the progress bar; no scheme refresh
                            // or upload follows in this case.
                            e.printStackTrace();
                            CustomProgressDialog.dismissProgressBar();
                        }
                    }
                }, new Response.ErrorListener() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network errors take the same scheme path as a false Status before
                        // showing the generic error toast.
                        CustomProgressDialog.dismissProgressBar();

                        storedSchemeList = dataBaseHelper.getDataFromDatabaseDealerScheme(UserName, true);

                        if(storedSchemeList.size() == 1){

                            if(!TextUtils.isEmpty(storedSchemeList.get(0).getSchImgPath())){

                                dialogShowScheme(MainActivity.this, storedSchemeList.get(0).getSchImgPath());
                            }

                            getDealerScheme(UserName, false);
                        }else {

                            getDealerScheme(UserName, true);
                        }

                        Toasty.error(context, getString(R.string.error_msg), Toast.LENGTH_LONG, false).show();
                    }
                });
                // Allows 10 seconds per attempt with up to 3 retries.
                dataRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                        3,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                MyApplication.getInstance().addToRequestQueue(dataRequest);

            }

        } else {


            Toasty.error(context, "No Internet Connection Is Available....!!!", Toast.LENGTH_LONG, false).show();
        }
    }


    public boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }


    /**
     * Reports whether batch_scan_footer already has this batch number under this header unique id
     * for this dealer; the cursor is closed before returning.
     */
    public Boolean isBatchNoPresent(String bshUnqId, String batchNo, String dealerCode) {
        Boolean b = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from batch_scan_footer WHERE  BshUnqId = ? AND BatchNo = ? AND ToDlrCode = ?",
                new String[]{String.valueOf(bshUnqId), String.valueOf(batchNo), String.valueOf(dealerCode)});

        if (cursor.getCount() > 0) {
            b = true;
        } else {
            b = false;
        }
        cursor.close();
        return b;
    }

    /**
     * Looks up InvoicePhoto by header unique id and photo id. The unique id is bound as a query
     * argument, while the int photo id is appended to the SQL text as its decimal value.
     */
    public Boolean isInvoicePresent(String bshUnqId, int bshPhId) {

        Boolean b = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from InvoicePhoto WHERE  BhsUnqId = ? AND BhsPhId = " + bshPhId,
                new String[]{String.valueOf(bshUnqId)});

        if (cursor.getCount() > 0) {
            b = true;
        } else {
            b = false;
        }
        cursor.close();
        return b;
    }

    /**
     * Reports whether batch_scan_header already has this unique id for this dealer; the restore
     * loop uses it to decide whether to insert a header.
     */
    public Boolean isBshUnqIdPresent(String bshUnqId, String dealerCode) {

        Boolean b = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from batch_scan_header WHERE BshUnqId = ? AND ToDlrCode = ?",
                new String[]{String.valueOf(bshUnqId), String.valueOf(dealerCode)});

        if (cursor.getCount() > 0) {
            b = true;
        } else {
            b = false;
        }
        cursor.close();
        return b;
    }
}
