/*
 * Collects the batch numbers for one invoice, either typed as a numeric range or read from QR
 * codes, and after a count check saves them to the local database and posts them to a server.
 * onCreate reads the invoice details from SharedPref, and batch, the expected count, is qty
 * divided by 5. Manual ranges and scanned codes both feed one insertion-ordered set,
 * uniqueStrings. After each change, batchList is rebuilt from that set and shown newest first.
 * Submit compares batchList.size() with batch, writes one header row and one footer row per batch,
 * then calls sync. The server reply then updates or deletes local rows before a result dialog ends
 * the screen.
 */
package com.zenrarex.pio;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrarex.pio.add_batch.Batch;
import com.zenrarex.pio.add_batch.BatchAddAdapter;
import com.zenrarex.pio.add_batch.OnBatchClick;
import com.zenrarex.pio.controller.MyApplication;
import com.zenrarex.pio.helper.DataBaseHelper;
import com.zenrarex.pio.model.AlertBatchCount;
import com.zenrarex.pio.model.BatchScanFooterR;
import com.zenrarex.pio.model.BatchScanHeaderR;
import com.zenrarex.pio.model.ScanHeader;
import com.zenrarex.pio.util.CameraPreview;
import com.zenrarex.pio.util.CustomProgressDialog;
import com.zenrarex.pio.util.SharedPref;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnBatchClick so that taps on list items come back to onBatchItemClick; onCreate gives
 * this activity to the adapter as both its context and its click listener.
 */
public class ScannedBarcodeActivity extends AppCompatActivity implements OnBatchClick {
    /**
     * Request code sent with the camera permission request; onRequestPermissionsResult starts the
     * preview only for results carrying this code.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 201;

    CameraPreview cameraPreview;
    SurfaceView surfaceView;
    RadioGroup rGroup;
    TextView txtBarcodeValue, txtListSize;
    /**
     * Raw text of the last QR code read, before DescryptSwapping turns it into a batch number.
     */
    String intentData = "";
    boolean isEmail = false;
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;

    DataBaseHelper dataBaseHelper;

    CardView layoutScan,layoutManual;
    Button btnSubmit,btnAdd,btnReset;

    EditText txtFrom,txtTo;

    /**
     * Parallel lookup tables with 23 entries each. GetNewChar finds a character's index in
     * dataPlain and returns the dataShuffle entry at that index, and GetOldChar does the reverse
     * lookup, so only characters present in a table can be converted.
     */
    private static String[] dataPlain = new String[]{
            "E", "L", "A", "P", "X", "S", "T", "H", "N", "P", "X", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "-", "#",};

    private static String[] dataShuffle = new String[]{
            "O", "F", "K", "Q", "M", "G", "2", "D", "J", "I", "A", "W", "3", "9", "L", "P", "6", "0", "N", "7", "R", "U", "C",};

    /**
     * Beep played after each accepted range or scan and also after an invalid scan; initViews
     * creates it and onDestroy releases it.
     */
    MediaPlayer mp;

    /**
     * Backing list of the RecyclerView. It is cleared, refilled from uniqueStrings and reversed,
     * so each edit must be followed by adapter.notifyDataSetChanged().
     */
    List<Batch> batchList = new ArrayList<>();

    RecyclerView recyclerView;
    public BatchAddAdapter adapter;
    public LinearLayoutManager layoutManager;

    TextView txtNodata,txtClearAll,txtLabelScan,txtLabelManual,txtBatchQ,txtPackQ;

    /**
     * Holds every added batch number. The set drops repeats, so a range overlapping earlier
     * entries adds only the new numbers, and its insertion order, once reversed, gives the
     * newest-first list. Removing or clearing must touch both this set and batchList, or the
     * removed numbers return on the next rebuild.
     */
    LinkedHashSet<String> uniqueStrings = new LinkedHashSet<>();
    /**
     * Scratch list of the dash-separated parts of a scanned range code; it is cleared before each
     * range scan.
     */
    List<String> scanList = new ArrayList<>();
    /**
     * Current texts of the prefix, two-digit year and month spinners. Their selection listeners
     * keep them up to date, and the manual Add joins them into batch numbers.
     */
    String selectedSpinner1 = "";
    String selectedSpinner2 = "";
    String selectedSpinner3 = "";

    /**
     * selectededition is the one-letter code that onCreate derives from Edition and places as the
     * second part of manual batch numbers. selectedScheme and selectedSchemeId are only stored
     * when a new header is inserted.
     */
    String selectededition, selectedScheme, selectedSchemeId;

    Spinner spinner1, spinner2, spinner3;

    String UserName, FrDlrCode, BshUnqId, Firmname, dlrCity, InvoiceNumber, InvoiceDate, Edition, comments;
    /**
     * Expected number of batches: qty / 5 with integer division, so qty 23 gives 4 and any qty
     * below 5 gives 0.
     */
    int batch;

    OnBatchClick onBatchClick;

    int UserId,qty;
    String selectedyear ,selectedmonth;
    int currentYear;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_barcode);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        // The up arrow is handled in onOptionsItemSelected as android.R.id.home, which asks before
        // discarding.
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        onBatchClick= this;

        // SharedPref is initialised before the reads below; a missing key yields the given default
        // of 0 or empty text.
        SharedPref.init(this);

        initViews();

        spinner1 = findViewById(R.id.spinner1);
        spinner2 = findViewById(R.id.spinner2);
        spinner3 = findViewById(R.id.spinner3);

        recyclerView=findViewById(R.id.RView);
        txtNodata=findViewById(R.id.txtNodata);

        layoutScan=findViewById(R.id.layoutScan);
        layoutManual=findViewById(R.id.layoutManual);
        packlayout=findViewById(R.id.packlayout);



        txtFrom=findViewById(R.id.txtFrom);
        txtTo=findViewById(R.id.txtTo);

        btnSubmit=findViewById(R.id.btnSubmit);
        btnAdd=findViewById(R.id.btnAdd);
        btnReset=findViewById(R.id.btnReset);
        selectedEdn = findViewById(R.id.selectedEdn);

        txtLabelManual=findViewById(R.id.txtLabelManual);

        txtPackQ=findViewById(R.id.txtPackQ);
        txtBatchQ=findViewById(R.id.txtBatchQ);
        txtLabelManual.setPaintFlags(txtLabelManual.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        txtLabelScan=findViewById(R.id.txtLabelScan);
        txtLabelScan.setPaintFlags(txtLabelScan.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        txtClearAll=findViewById(R.id.txtClearAll);

        dataBaseHelper = new DataBaseHelper(this);

        UserId = SharedPref.read("UserId", 0);
        UserName = SharedPref.read("UserName", "");
        FrDlrCode = SharedPref.read("FrDlrCode", "");
        BshUnqId = SharedPref.read("BshUnqId", "");
        Firmname = SharedPref.read("Firmname", "");
        dlrCity = SharedPref.read("dlrCity", "");
        InvoiceNumber = SharedPref.read("InvoiceNumber", "");
        InvoiceDate = SharedPref.read("InvoiceDate", "");
        qty = SharedPref.read("qty", 0);
        Edition = SharedPref.read("Edition", "");
        comments = SharedPref.read("comments", "");
        selectedScheme = SharedPref.read("selectedScheme", "");
        selectedSchemeId = SharedPref.read("selectedSchemeId", "");

        try {
            // Integer division drops the remainder, so five packs make one batch: qty 10 gives 2
            // and qty 14 still gives 2.
            batch = qty / 5;
        } catch (Exception e) {

        }

        // Title example: Edition TS with qty 20 shows "TS [20 Qty] - Add Batch".
        ab.setTitle(Edition +" ["+qty+" Qty]"+" - Add Batch");

        // Maps the edition name, ignoring case, to the single letter used in manual batch numbers,
        // for example TS to E and 3S to T. Any other edition leaves selectededition null, and the
        // label and manual numbers then show "null".
        if (Edition.equalsIgnoreCase("TS")) {
            selectededition = "E";
        } else if (Edition.equalsIgnoreCase("AV")) {
            selectededition = "L";
        } else if (Edition.equalsIgnoreCase("IS")) {
            selectededition = "P";
        } else if (Edition.equalsIgnoreCase("TY")) {
            selectededition = "A";
        } else if (Edition.equalsIgnoreCase("ZS")) {
            selectededition = "X";
        } else if (Edition.equalsIgnoreCase("1S")) {
            selectededition = "S";
        } else if (Edition.equalsIgnoreCase("3S")) {
            selectededition = "T";
        }

        selectedEdn.setText("- " +selectededition+ " -");

        // Fills the prefix and year spinners and preselects the current year; the year listener
        // then builds the month list.
        setSpinnerManual();

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // After this point, each change edits batchList and then calls
        // adapter.notifyDataSetChanged() so the list redraws.
        adapter = new BatchAddAdapter(txtNodata,batchList, this,onBatchClick);
        recyclerView.setAdapter(adapter);



        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                selectedSpinner1 = parent.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                // The year and month are read again on each selection, so the month limit follows
                // the device clock.
                String year = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());
                String month = new SimpleDateFormat("MM", Locale.getDefault()).format(new Date());

                int currentMonth = Integer.parseInt(month);

                // Keeps only the last two digits, the same form as the year items, so the
                // selection can be compared as text.
                String yearCurrent = year.substring(2, 4);

                selectedSpinner2 = parent.getSelectedItem().toString();
                // For the current year only months up to the next one are offered
                if(yearCurrent.equalsIgnoreCase(selectedSpinner2)){

                    ArrayList<String> spinnerMonth = new ArrayList<>();

                    // Months are zero-padded to match the "MM" text used to preselect the current
                    // month. In May this offers 01 to 06 and selects 05; December offers up to 12.
                    for (int i = 1; i <= Math.min(currentMonth+1, 12); i++) {
                        if (i<=9){
                            spinnerMonth.add("0"+i);
                        }else{
                            spinnerMonth.add(i+"");
                        }
                    }
                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(ScannedBarcodeActivity.this, android.R.layout.simple_spinner_item, spinnerMonth);
                    adapter2.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    spinner3.setAdapter(adapter2);
                    // getIndexByString falls back to the first item if the current month is not in
                    // the list.
                    spinner3.setSelection(getIndexByString(spinner3, month));

                }else{
                    // Earlier years offer all twelve months; the new adapter starts on the first
                    // month, 01.
                    ArrayList<String> spinnerMonth = new ArrayList<>();
                    spinnerMonth.add("01");
                    spinnerMonth.add("02");
                    spinnerMonth.add("03");
                    spinnerMonth.add("04");
                    spinnerMonth.add("05");
                    spinnerMonth.add("06");
                    spinnerMonth.add("07");
                    spinnerMonth.add("08");
                    spinnerMonth.add("09");
                    spinnerMonth.add("10");
                    spinnerMonth.add("11");
                    spinnerMonth.add("12");

                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(ScannedBarcodeActivity.this, android.R.layout.simple_spinner_item, spinnerMonth);
                    adapter2.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    spinner3.setAdapter(adapter2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                selectedSpinner3 = parent.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        txtLabelScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In scan mode, footers saved on Submit store "false" through
                // String.valueOf(BshAddMode); choosing manual entry sets it back to true.
                BshAddMode= false;

                txtLabelManual.setVisibility(View.VISIBLE);
                txtLabelScan.setVisibility(View.GONE);
                layoutScan.setVisibility(View.VISIBLE);
                layoutManual.setVisibility(View.GONE);
            }
        });

        txtLabelManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BshAddMode= true;

                txtLabelManual.setVisibility(View.GONE);
                txtLabelScan.setVisibility(View.VISIBLE);
                layoutScan.setVisibility(View.GONE);
                layoutManual.setVisibility(View.VISIBLE);
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, and an empty To means a single batch equal to From.
                String from = txtFrom.getText().toString().trim();
                String to = txtTo.getText().toString().trim();

                if (!from.equalsIgnoreCase("")) {
                    int fromInt;
                    int toInt = 0;

                    try {
                        // Text that is not a number, or a value beyond int range, throws
                        // NumberFormatException, which shows a toast and ends the handler.
                        fromInt = Integer.parseInt(from);
                        if (!to.equalsIgnoreCase("")) {
                            toInt = Integer.parseInt(to);
                        } else {
                            toInt = fromInt;

                        }
                    } catch (NumberFormatException e) {
                        Toasty.error(ScannedBarcodeActivity.this, "Invalid number...!!", Toasty.LENGTH_LONG, false).show();
                        return;
                    }
                    // Zero in either field is refused before the order and size checks.
                    if (fromInt != 0 && toInt != 0) {
                        if (fromInt <= toInt) {
                            int rangeSpan=toInt-fromInt;
                            // The limit applies only to the range being added, not to batches
                            // already in the list; Submit checks the total. rangeSpan is one less
                            // than the count added: with batch 4 the limit is 8, so 1 to 9 (nine
                            // numbers) passes and 1 to 10 is refused.
                            if (rangeSpan>batch*2){
                                Toasty.error(ScannedBarcodeActivity.this, "Too many batch numbers added...", Toasty.LENGTH_LONG, false).show();
                            }else {
                                for (int i = fromInt; i <= toInt; i++) {
                                    // Example: prefix HP, edition letter E, year YY and month MM
                                    // turn From 3 and To 5 into HP-E-XYY-MM-3, HP-E-XYY-MM-4 and
                                    // HP-E-XYY-MM-5. The X before the year is fixed text.
                                    String batchNo = selectedSpinner1 + "-" + selectededition + "-X" + selectedSpinner2 + "-" + selectedSpinner3 + "-" + i;

                                    uniqueStrings.add(batchNo);
                                }
                                System.out.print(uniqueStrings);

                                // batchList is rebuilt from the whole set rather than appended to,
                                // so each number appears once. Reversing it then puts the latest
                                // range at the top.
                                List<String> newList = new ArrayList<>(uniqueStrings);
                                batchList.clear();

                                for (int i = 0; i < newList.size(); i++) {
                                    Batch b = new Batch();
                                    b.setBatchName(newList.get(i));
                                    batchList.add(b);
                                }

                                Collections.reverse(batchList);

                                txtListSize.setText(batchList.size() + "");

                                // Pack quantity is five per batch, so 4 batches show 20.
                                txtPackQ.setText(batchList.size() * 5 + "");

                                txtBatchQ.setText(batchList.size() + "");

                                adapter.notifyDataSetChanged();
                                txtFrom.setText("");
                                txtTo.setText("");
                                txtFrom.requestFocus();

                                // Hiding the keyboard needs a focused view. If none has focus, the
                                // exception is caught and printed, and the beep below still plays.
                                try {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(ScannedBarcodeActivity.this.getCurrentFocus().getWindowToken(),0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                mp.start();

                            }
                        } else {
                            Toasty.error(ScannedBarcodeActivity.this, "From must be less than or equal to TO..!", Toasty.LENGTH_LONG, false).show();
                        }
                    } else {
                        Toasty.error(ScannedBarcodeActivity.this, "Zero is invalid number...!!", Toasty.LENGTH_LONG, false).show();
                    }
                } else {
                    Toasty.error(ScannedBarcodeActivity.this, "Enter From", Toasty.LENGTH_LONG, false).show();
                }

            }
        });

        // Tapping the pack area opens a read-only summary of the invoice and the current counts.
        packlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogViewBatch(ScannedBarcodeActivity.this);

            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset restores the spinners to their defaults and empties the range fields;
                // batches already added stay in the list.
                setSpinnerManual();
                txtFrom.setText("");
                txtTo.setText("");
                txtFrom.requestFocus();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!batchList.isEmpty()){
                    int addedBatch=batchList.size();

                    // An exact match saves and syncs at once; other counts go through the mismatch
                    // dialog or are refused. With batch 4: 4 saves, 1 to 3 shows "less than", 5 to
                    // 8 shows "exceeds", and 9 or more is refused. With batch 0, any non-empty
                    // list is more than batch*2 and is refused.
                    if (addedBatch==batch){

                        // One timestamp is shared by the header and every footer written by this
                        // submit.
                        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                        // If a header already exists for this BshUnqId and UserName, it is updated
                        // instead of inserted; the update call takes no scheme values.
                        if(!isBshUnqIdPresent(BshUnqId,UserName)){
                            dataBaseHelper.saveTobatch_scan_header(0, BshUnqId, Firmname, dlrCity, FrDlrCode, UserName, InvoiceNumber, InvoiceDate, qty, Edition, date, 0, comments,selectedSchemeId,selectedScheme);
                        }else{
                            dataBaseHelper.UpdateIFExistsTobatch_scan_header(0, BshUnqId, Firmname, dlrCity, FrDlrCode, UserName, InvoiceNumber, InvoiceDate, qty,Edition, date,0, comments);
                        }

                        // One footer row is written per listed batch, each carrying the same
                        // BshUnqId as the header.
                        for (int i = 0; i < batchList.size(); i++) {
                            String batchNo= batchList.get(i).getBatchName();
                            dataBaseHelper.saveTobatch_scan_footer(0,0,BshUnqId, FrDlrCode, UserName, batchNo, String.valueOf(BshAddMode), date,0,0,"","");
                        }
                        // sync runs only after the local writes, so this submit's rows are already
                        // stored when it reads the local headers.
                        sync(ScannedBarcodeActivity.this);
                    }else if(addedBatch<batch){
                        dialogBatchCountMismatch(ScannedBarcodeActivity.this, "less than");
                    }else if(addedBatch>batch){
                        if (addedBatch>batch*2){
                            Toasty.error(ScannedBarcodeActivity.this, "Too many batch numbers added...", Toasty.LENGTH_LONG, false).show();
                        }else{
                            dialogBatchCountMismatch(ScannedBarcodeActivity.this, "exceeds");
                        }

                    }
                }else{
                    Toasty.error(ScannedBarcodeActivity.this, "No batches added...", Toasty.LENGTH_LONG, false).show();
                }

            }
        });

        txtClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ScannedBarcodeActivity.this);
                // setCancelable(false) makes the Yes or No buttons the only way to close this
                // prompt.
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Are you sure want to remove all batches ?");
                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            batchList.clear();
                            // The set is cleared too, so cleared numbers do not come back when the
                            // next range or scan rebuilds the list.
                            uniqueStrings.clear();
                            adapter.notifyDataSetChanged();
                            txtListSize.setText(batchList.size() + "");

                            txtPackQ.setText(batchList.size() * 5 + "");
                            txtBatchQ.setText(batchList.size() + "");

                            if (batchList.isEmpty()) {
                                txtNodata.setVisibility(View.VISIBLE);
                            } else {
                                txtNodata.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            Toasty.error(ScannedBarcodeActivity.this, "Error :" + e.getMessage(), Toasty.LENGTH_LONG, false).show();
                        }
                    }
                });
                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                    }
                });
                alertDialog.create().show();
            }
        });

    }

    /**
     * Builds the fixed prefix list and a year list running from 17 up to the current two-digit
     * year, then selects the current year so spinner2's listener builds the matching month list.
     * onCreate and Reset both call it, and each call installs new adapters, which puts the prefix
     * spinner back on its first item, HP.
     */
    public void setSpinnerManual() {

        ArrayList<String> spinnerNames = new ArrayList<>();
        spinnerNames.add("HP");
        spinnerNames.add("PN");
        spinnerNames.add("NE");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerNames);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner1.setAdapter(adapter);

        String year = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());
        String month = new SimpleDateFormat("MM", Locale.getDefault()).format(new Date());


        selectedyear=year.substring(2, 4);
        selectedmonth=month;
        String yearCurrent = year.substring(2, 4); // Get last 2 digit from Year like 2019 to 19
        currentYear = Integer.parseInt(yearCurrent);

        ArrayList<String> spinnerYear = new ArrayList<>();

        for (int i = 17; i <= currentYear; i++) {
            spinnerYear.add("" + i);
        }

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerYear);
        adapter1.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner2.setAdapter(adapter1);
        spinner2.setSelection(getIndexByString(spinner2, yearCurrent));
    }

    /**
     * Returns the position of the first item equal to the text, ignoring case, or 0 when none
     * matches, so a missing value quietly selects the first item. For example, month "05" in the
     * list 01 to 12 is found at index 4.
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
     * Returns true when at least one batch_scan_header row matches both values. The query binds
     * them as parameters and closes the cursor before returning.
     */
    public Boolean isBshUnqIdPresent(String bshUnqId, String toDlrCode) {
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from batch_scan_header WHERE BshUnqId = ? AND ToDlrCode = ?",
                new String[]{String.valueOf(bshUnqId), String.valueOf(toDlrCode)});

        Boolean exists = (cursor.getCount() > 0);
        cursor.close();
        return exists;
    }
    public Boolean isBatchNoPresent(String batchNo, String toDlrCode) {
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from batch_scan_footer WHERE BatchNo = ? AND ToDlrCode = ?",
                new String[]{String.valueOf(batchNo), String.valueOf(toDlrCode)});

        Boolean exists = (cursor.getCount() > 0);
        cursor.close();
        return exists;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list, menu);
        return true;
    }


    /**
     * Submit shows this dialog when the count differs from batch, and txt fills the title, for
     * example "Batch Count exceeds P-Qty". Its submit button does the same header and footer
     * writes as the exact-match path and then calls sync, so the list is stored with its
     * mismatched count. Cancel changes nothing.
     */
    public void dialogBatchCountMismatch(final Context context, String txt) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setTitle("Batch Count " + txt + " P-Qty");
        dialog.setContentView(R.layout.batch_count_exceeds);
        dialog.setCanceledOnTouchOutside(false);
        // Back dismisses this dialog, but touches outside it do not.
        dialog.setCancelable(true);

        TextView InvoiceQty = dialog.findViewById(R.id.InvoiceQty);
        TextView expected = dialog.findViewById(R.id.expected);
        TextView selected = dialog.findViewById(R.id.selected);

        // Example lines: "Invoice Qty : 23 TS" and "So Batch Qty Expected : 4".
        InvoiceQty.setText("Invoice Qty : " + qty + " " + Edition);
        expected.setText("So Batch Qty Expected : " + batch);
        selected.setText("Added Batch : " + batchList.size());

        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                if(!isBshUnqIdPresent(BshUnqId,UserName)){
                    dataBaseHelper.saveTobatch_scan_header(0, BshUnqId, Firmname, dlrCity, FrDlrCode, UserName, InvoiceNumber, InvoiceDate, qty, Edition, date, 0, comments,selectedSchemeId,selectedScheme);
                }else{
                    dataBaseHelper.UpdateIFExistsTobatch_scan_header(0, BshUnqId, Firmname, dlrCity, FrDlrCode, UserName, InvoiceNumber, InvoiceDate, qty,Edition, date,0, comments);
                }

                for (int i = 0; i < batchList.size(); i++) {
                    String batchNo= batchList.get(i).getBatchName();
                    dataBaseHelper.saveTobatch_scan_footer(0,0,BshUnqId, FrDlrCode, UserName, batchNo, String.valueOf(BshAddMode), date,0,0,"","");
                }

                dialog.dismiss();
                sync(ScannedBarcodeActivity.this);
            }
        });

        dialog.show();
    }

    /**
     * Builds a summary from the invoice fields and the live list size, at five packs per batch. It
     * only reads state and has a single close button.
     */
    public void dialogViewBatch(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setTitle("View Info");
        dialog.setContentView(R.layout.view_batch_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        // These local views come from the dialog's layout and hide the activity fields with the
        // same names inside this method.
        TextView txtBatchQ=dialog.findViewById(R.id.txtBatchQ);
        TextView txtPackQ=dialog.findViewById(R.id.txtPackQ);
        TextView txtFirmName=dialog.findViewById(R.id.txtFirmName);
        TextView txtInvoiceNo=dialog.findViewById(R.id.txtInvoiceNo);
        TextView txtInvoiceDate=dialog.findViewById(R.id.txtInvoiceDate);

        txtFirmName.setText(Firmname);
        txtInvoiceNo.setText(InvoiceNumber);
        txtInvoiceDate.setText(InvoiceDate+" [ " +Edition+ " ]");

        txtBatchQ.setText("Batch Qty : "+batchList.size());
        txtPackQ.setText("Pack Qty : "+batchList.size()*5);


        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initViews() {
        txtBarcodeValue = findViewById(R.id.txtBarcodeValue);
        surfaceView = findViewById(R.id.surfaceView);
        txtListSize = findViewById(R.id.txtListSize);

        // Created once here and replayed with start() after each add or scan.
        mp = MediaPlayer.create(this, R.raw.beep);

        rGroup = findViewById(R.id.radioGroup);
        try {
            // The scan-line animation is started once; any failure while loading it is swallowed,
            // so the screen still opens.
            View bar = findViewById(R.id.bar);
            Animation an = AnimationUtils.loadAnimation(this, R.anim.scan);
            an.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            bar.startAnimation(an);
        } catch (Exception e) {

        }
    }

    // Reverses the text, then substitutes each character via dataPlain -> dataShuffle
    public static String EncryptSwapping(String data) {
        // Each character is mapped on its own, so the output has the same length as the input. A
        // character missing from dataPlain gives GetNewChar the index -1, which throws
        // ArrayIndexOutOfBoundsException.
        String str = new StringBuffer(data).reverse().toString();
        String result = "";
        for (int i = 0; i < str.length(); i++) {
            result += GetNewChar(str.substring(i, i + 1));
        }
        return result;
    }

    /**
     * Expects a one-character string; a multi-character or unknown value is not found in the
     * table.
     */
    public static String GetNewChar(String Data) {
        String OldSpl = "";
        int dataIndex = Arrays.asList(dataPlain).indexOf(Data);
        OldSpl = dataShuffle[dataIndex];

        return OldSpl;
    }

    // Inverse of EncryptSwapping
    public static String DescryptSwapping(String data) {
        String result = "";
        // Empty input returns empty text without any lookup. Otherwise each character is mapped
        // back first and the whole result is reversed last, undoing EncryptSwapping's order.
        if (!data.equalsIgnoreCase("")) {
            for (int i = 0; i < data.length(); i++) {
                result += GetOldChar(data.substring(i, i + 1));
            }
            result = new StringBuffer(result).reverse().toString();
        }
        return result;
    }

    /**
     * A character not in dataShuffle gives the index -1 and throws ArrayIndexOutOfBoundsException.
     * The scan handler catches this and reports it as an invalid batch number.
     */
    public static String GetOldChar(String Data) {
        String OldSpl = "";
        int dataIndex = Arrays.asList(dataShuffle).indexOf(Data);
        OldSpl = dataPlain[dataIndex];

        return OldSpl;
    }

    /**
     * Builds a detector for QR codes only and a camera source that feeds it. It registers the
     * surface callback that starts and stops the camera along with the preview surface, and sets
     * the processor that turns detections into batch numbers. onStart calls it only while
     * cameraSource is null.
     */
    private void initialiseDetectorsAndSources() {

        barcodeDetector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(Barcode.QR_CODE)
                .build();

        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(340, 180)
                .setAutoFocusEnabled(true)
                .build();

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {

                    // The preview starts only with camera permission. Otherwise the permission is
                    // requested, and onRequestPermissionsResult starts the preview if it is
                    // granted.
                    if (ActivityCompat.checkSelfPermission(ScannedBarcodeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                        cameraFocus(cameraSource, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        cameraSource.start(surfaceView.getHolder());
                    } else {
                        ActivityCompat.requestPermissions(ScannedBarcodeActivity.this, new
                                String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                    }

                } catch (IOException ie) {
                    ie.printStackTrace();
                    Toasty.error(ScannedBarcodeActivity.this, "Error surface create :" + ie.getMessage(), Toasty.LENGTH_LONG, false).show();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
                if (holder.getSurface() == null) {
                    // preview surface does not exist
                    return;
                }
                // stop preview before making changes
                try {
                    // stop() is called before restarting with the changed surface, and any
                    // exception it throws is ignored.
                    cameraSource.stop();
                } catch (Exception e) {
                }
                try {
                    if (ActivityCompat.checkSelfPermission(ScannedBarcodeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                        cameraFocus(cameraSource, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        cameraSource.start(surfaceView.getHolder());
                    } else {
                        ActivityCompat.requestPermissions(ScannedBarcodeActivity.this, new
                                String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                    }
                } catch (IOException ie) {
                    ie.printStackTrace();
                    Toasty.error(ScannedBarcodeActivity.this, "Error surface create :" + ie.getMessage(), Toasty.LENGTH_LONG, false).show();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                cameraSource.stop();
            }
        });

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Detections arrive off the main thread, so all list, view and sound work is
                // posted through txtBarcodeValue. Only the first detected code, valueAt(0), is
                // used.
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (barcodes.size() != 0) {
                    try {
                        txtBarcodeValue.post(new Runnable() {

                            public void run() {

                                intentData = barcodes.valueAt(0).displayValue;
                                txtBarcodeValue.setText(intentData);
                                try {
                                    if (intentData != null && intentData != "") {
                                        // The code text is decoded with DescryptSwapping before
                                        // use. A character outside the table throws, and the catch
                                        // below shows "Invalid Batch Number !".
                                        String decodedText = DescryptSwapping(intentData);
                                        // A "#" marks a range: the fifth part holds "from#to"
                                        if (decodedText.contains("#")) {
                                            scanList.clear();

                                            // Example: decoded text "HP-E-XYY-MM-3#5" splits into
                                            // five parts, and part 4, "3#5", gives the range 3 to
                                            // 5 and the numbers HP-E-XYY-MM-3, -4 and -5. Fewer
                                            // than five parts, nothing after "#", or a non-number
                                            // throws and is reported as invalid.
                                            List<String> scan = Arrays.asList(decodedText.split("-"));

                                            ArrayList<String> arrayList = new ArrayList<String>(scan);

                                            for (int i = 0; i < arrayList.size(); i++) {
                                                scanList.add(arrayList.get(i));
                                            }

                                            String[] split = scanList.get(4).split("\\#");
                                            String firstInd = split[0];
                                            String secondInd = split[1];

                                            int fromInt = Integer.parseInt(firstInd);
                                            int toInt = Integer.parseInt(secondInd);

                                            // Same limit as manual entry, compared as long so a
                                            // large span cannot overflow int. If from exceeds to,
                                            // the span is negative and passes the check; the loop
                                            // then adds nothing and the list is only redrawn.
                                            if ((long) toInt - (long) fromInt > (long) batch * 2) {
                                                Toasty.error(ScannedBarcodeActivity.this, "Too many batch numbers added...", Toasty.LENGTH_LONG, false).show();
                                                return;
                                            }

                                            for (int i = fromInt; i <= toInt; i++) {
                                                String batchNo = scanList.get(0) + "-" + scanList.get(1) + "-"
                                                        + scanList.get(2) + "-" + scanList.get(3) + "-" + i;
                                                uniqueStrings.add(batchNo);
                                            }

                                            System.out.print(uniqueStrings);

                                            List<String> newList = new ArrayList<>(uniqueStrings);
                                            batchList.clear();

                                            for (int i = 0; i < newList.size(); i++) {
                                                Batch b = new Batch();
                                                b.setBatchName(newList.get(i));
                                                batchList.add(b);
                                            }

                                            Collections.reverse(batchList);

                                            txtListSize.setText(batchList.size() + "");

                                            txtPackQ.setText(batchList.size() * 5 + "");
                                            txtBatchQ.setText(batchList.size() + "");


                                            adapter.notifyDataSetChanged();

                                            mp.start();
                                        } else {
                                            // Without "#", the whole decoded text is one batch
                                            // number. The set ignores a repeat, but the list is
                                            // still redrawn and the beep still plays, so a code
                                            // held in view beeps on each detection.
                                            uniqueStrings.add(decodedText);

                                            List<String> newList = new ArrayList<>(uniqueStrings);
                                            batchList.clear();

                                            for (int i = 0; i < newList.size(); i++) {
                                                Batch b = new Batch();
                                                b.setBatchName(newList.get(i));
                                                batchList.add(b);
                                            }

                                            Collections.reverse(batchList);

                                            txtListSize.setText(batchList.size() + "");

                                            txtPackQ.setText(batchList.size() * 5 + "");
                                            txtBatchQ.setText(batchList.size() + "");


                                            adapter.notifyDataSetChanged();

                                            mp.start();
                                        }
                                    }

                                } catch (Exception e) {
                                    // An invalid code also plays the beep after the toast.
                                    Toasty.error(ScannedBarcodeActivity.this, "Invalid Batch Number !", Toasty.LENGTH_LONG, false).show();
                                    mp.start();
                                }
                            }
                        });
                    } catch (Exception e) {
                        Toasty.error(ScannedBarcodeActivity.this, "Invalid Batch Number !", Toasty.LENGTH_LONG, false).show();
                        mp.start();
                    }

                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Setup errors are shown as a toast instead of closing the screen. The detector,
            // camera source and surface callback are built on the first start only; the callback
            // stops and restarts the same source as the surface goes and comes back.
            if (cameraSource == null) {
                initialiseDetectorsAndSources();
            }
        } catch (Exception e) {
            Toasty.error(ScannedBarcodeActivity.this, "Error :" + e.getMessage(), Toasty.LENGTH_LONG, false).show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera source, which also releases its detector, and the beep player.
        if (cameraSource != null) {
            cameraSource.release();
        }
        if (mp != null) {
            mp.release();
        }
    }

    /**
     * The surface asked for the camera permission instead of starting the preview; once it is
     * granted the preview starts on that surface as surfaceCreated would have started it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a result for the camera request code whose first entry is granted starts the
        // preview here.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                cameraFocus(cameraSource, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                cameraSource.start(surfaceView.getHolder());
            } catch (IOException ie) {
                ie.printStackTrace();
                Toasty.error(ScannedBarcodeActivity.this, "Error surface create :" + ie.getMessage(), Toasty.LENGTH_LONG, false).show();
            }
        }
    }

    @Override
    public void onBatchItemClick(Context context, int position) {
        // The name is read when the item is tapped and shown in the confirmation message.
        String batchname = batchList.get(position).getBatchName();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Remove " + batchname + " ?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The confirmed batch is found by name, since scans while the dialog was open
                    // may have moved it from the position that was tapped.
                    for (int i = 0; i < batchList.size(); i++) {
                        if (batchList.get(i).getBatchName().equals(batchname)) {
                            batchList.remove(i);
                            break;
                        }
                    }
                    // Dropping it from uniqueStrings as well stops later rebuilds from restoring
                    // it.
                    uniqueStrings.remove(batchname);
                    adapter.notifyDataSetChanged();
                    txtListSize.setText(batchList.size() + "");
                    txtPackQ.setText(batchList.size() * 5 + "");
                    txtBatchQ.setText(batchList.size() + "");

                    if (batchList.isEmpty()) {
                        txtNodata.setVisibility(View.VISIBLE);
                    } else {
                        txtNodata.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    Toasty.error(ScannedBarcodeActivity.this, "Error :" + e.getMessage(), Toasty.LENGTH_LONG, false).show();
                }
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
            }
        });
        alertDialog.create().show();
    }

    @Override
    public void onBatchViewItemClick(Context context, int position) {

    }

    /**
     * replyHeaders holds the headers parsed from the latest server reply. syncedHeaders is a field
     * that sync appends those headers to and then walks to mark local rows.
     */
    List<BatchScanHeaderR> replyHeaders = new ArrayList<>();
    List<BatchScanHeaderR> syncedHeaders = new ArrayList<>();

    /**
     * Saved in every footer as the text "true" or "false": true at start and after choosing manual
     * entry, false after choosing scan.
     */
    boolean BshAddMode = true;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // Up asks before leaving. Yes finishes with RESULT_CANCELED and writes nothing; No
                // just closes the prompt.
                androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Discard Changes?");
                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // User clicked the Yes button
                        Intent in = new Intent();
                        setResult(Activity.RESULT_CANCELED, in);
                        finish();

                    }
                });

                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        // User clicked the No button
                        dialog.cancel();
                    }
                });

                alertDialog.create().show();

                return true;
            // The Scan and Manual menu items switch panels and BshAddMode exactly as the two
            // underlined labels do.
            case R.id.Scan:
                BshAddMode= false;

                txtLabelManual.setVisibility(View.VISIBLE);
                txtLabelScan.setVisibility(View.GONE);
                layoutScan.setVisibility(View.VISIBLE);
                layoutManual.setVisibility(View.GONE);

                return true;
            case R.id.RefreshScan:
                return true;
            case R.id.Manual:
                BshAddMode= true;
                txtLabelManual.setVisibility(View.GONE);
                txtLabelScan.setVisibility(View.VISIBLE);
                layoutScan.setVisibility(View.GONE);
                layoutManual.setVisibility(View.VISIBLE);
                return true;
            // Hides both entry panels so only the batch list stays visible.
            case R.id.BachList:
                layoutScan.setVisibility(View.GONE);
                layoutManual.setVisibility(View.GONE);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {

        // Same confirmation as the up arrow. super.onBackPressed() is not called, so back leaves
        // the screen only through Yes.
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Discard Changes?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // User clicked the Yes button
                Intent in = new Intent();
                setResult(Activity.RESULT_CANCELED, in);
                finish();

            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                // User clicked the No button
                dialog.cancel();
            }


        });

        alertDialog.create().show();
    }

    // Sets the focus mode on the Camera held privately inside CameraSource, found by reflection
    public static boolean cameraFocus(@NonNull CameraSource cameraSource,@NonNull String focusMode) {
        // Uses the first declared field of type Camera. Returns false when there is no such field,
        // when it holds no camera yet, or when the mode is not supported. Returns true only after
        // setParameters has applied the mode.
        Field[] declaredFields = CameraSource.class.getDeclaredFields();

        for (Field field : declaredFields) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                try {
                    Camera camera = (Camera) field.get(cameraSource);
                    if (camera != null) {
                        Camera.Parameters params = camera.getParameters();

                        if (!params.getSupportedFocusModes().contains(focusMode)) {
                            return false;
                        }

                        params.setFocusMode(focusMode);
                        camera.setParameters(params);
                        return true;
                    }

                    return false;

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // After an IllegalAccessException, the loop stops and the method falls through to
                // return false.
                break;
            }
        }

        return false;
    }
    /**
     * Local headers that sync reads for the current user and sends as the request body.
     */
    ArrayList<ScanHeader> ScanHeaderData = new ArrayList<>();
    TextView selectedEdn;
    RelativeLayout packlayout;


    /**
     * Posts every header the database returns for UserName as {"Batch_Scan_Header": [...]}, then
     * applies the reply to local rows. Without internet it only shows a dialog. With no headers,
     * the object stays "{}": nothing is sent, no dialog appears and the screen stays open. Every
     * other outcome (success, server failure, bad JSON, network error) ends in a dialog whose OK
     * finishes with RESULT_OK and result "Submit".
     */
    public void sync(final Context context) {
        if (CustomProgressDialog.isInternetAvailable(context)) {
            Gson gson = new Gson();
            JSONArray ScanHeaderJsonArray = null;
            JSONObject jsonObject = new JSONObject();
            try {
                // Gson turns the ScanHeader list into JSON text, which is parsed back into a
                // JSONArray so it can sit inside the org.json request object.
                ScanHeaderData = dataBaseHelper.getDataFromDatabaseScanHeader(UserName);
                String jsonString = gson.toJson(ScanHeaderData);
                try {
                    ScanHeaderJsonArray = new JSONArray(jsonString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty array is left out, which keeps the object as "{}" and skips the request
                // below.
                if (!ScanHeaderJsonArray.toString().equals("[]"))
                    jsonObject.put("Batch_Scan_Header", ScanHeaderJsonArray);

                System.out.println("Main Json :" + jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!jsonObject.toString().equals("{}")) {
                // The progress dialog cannot be cancelled by the user; each response and error
                // path below dismisses it.
                CustomProgressDialog.showProgressBar(this, "Loading....",false);

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://scan-service.example/api/srvScan/addBatchScan", jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String message = "";
                        try {
                            // A missing "Status" or "Message" throws JSONException and leads to
                            // the failure dialog in the catch.
                            Boolean status = response.getBoolean("Status");
                            message = response.getString("Message");

                            if (status) {


                                    // "Data" is read as text and parsed only when it is not "[]";
                                    // each parsed header is then appended to syncedHeaders.
                                    String data = response.getString("Data");

                                    if (!data.equalsIgnoreCase("[]")) {
                                        JSONArray jsonArray = new JSONArray(data);

                                        Gson gson = new Gson();

                                        Type type = new TypeToken<List<BatchScanHeaderR>>() {}.getType();
                                        replyHeaders = gson.fromJson(jsonArray.toString(),type);

                                        for (BatchScanHeaderR syncModel : replyHeaders) {
                                            syncedHeaders.add(syncModel);
                                        }

                                    }

                                Boolean duplFound=false;
                                for (int i = 0; i < syncedHeaders.size(); i++) {
                                    // Each header in syncedHeaders has its server BshId and the
                                    // value 1 written to the local row with the same BshUnqId.
                                    dataBaseHelper.UpdateSyncbatch_scan_header(syncedHeaders.get(i).getBshId(), 1, syncedHeaders.get(i).getBshUnqId());
                                    List<BatchScanFooterR> BatchFooterTable = syncedHeaders.get(i).getBatchScanFooter();
                                    for (int j = 0; j < BatchFooterTable.size(); j++) {
                                        // syncedHeaders keeps every header from this response, and
                                        // each of its footers is either updated or deleted, never
                                        // both.
                                        if (!BatchFooterTable.get(j).getDupl()) {
                                            // A footer not flagged as a duplicate gets the server
                                            // ids and status fields. A flagged footer is instead
                                            // deleted from the local footers for its BshUnqId,
                                            // batch number and this user.
                                            dataBaseHelper.UpdateSyncbatch_scan_footer(BatchFooterTable.get(j).getBsfId() , BatchFooterTable.get(j).getBshId(), 1, BatchFooterTable.get(j).getBatchNo(), BatchFooterTable.get(j).getBshUnqId(), BatchFooterTable.get(j).getIsStatus(),  BatchFooterTable.get(j).getIsStatusMsg() ,BatchFooterTable.get(j).getIsStatusDate() );
                                        }
                                        else{
                                            duplFound=true;
                                            dataBaseHelper.deleteOnlyFooterTable(BatchFooterTable.get(j).getBshUnqId(),BatchFooterTable.get(j).getBatchNo(),UserName);
                                        }

                                    }
                                }
                                // A single duplicate anywhere in the reply shows the duplicate
                                // error instead of the server's Message.
                                if(duplFound){
                                    Toasty.error(context, getString(R.string.error_msg_dupli), Toasty.LENGTH_LONG, false).show();
                                }else {
                                    Toasty.success(context, message, Toasty.LENGTH_SHORT, false).show();
                                }

                                CustomProgressDialog.dismissProgressBar();


                                // The summary counts are read for this screen's invoice, which
                                // need not be the first header the server returned.
                                AlertBatchCount abc = dataBaseHelper.getBatchScanCountAlert(BshUnqId);

                                // Confirming OK returns RESULT_OK with result "Submit" to the
                                // caller and closes this screen.
                                new SweetAlertDialog(ScannedBarcodeActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Success....!!!")
                                        .setContentText("Inv Qty : " + abc.getINV_QTY()+"\nBatch Qty : " + abc.getBATCH_QTY()+"\nValid Qty : " + abc.getVALID_QTY()+ "\n")
                                        .setConfirmText("OK")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                Intent in = new Intent();in.putExtra("result","Submit");setResult(Activity.RESULT_OK, in);finish();
                                            }
                                        })
                                        .show();

                            } else {

                                CustomProgressDialog.dismissProgressBar();
                                // A false Status shows the server's Message and leaves the local
                                // rows unchanged.
                                SweetAlertDialog sweetErrorDialog = new SweetAlertDialog(ScannedBarcodeActivity.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("Failed....!!!")
                                        .setContentText(message)
                                        .setConfirmText("OK");

                                sweetErrorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        Intent in = new Intent();in.putExtra("result","Submit");setResult(Activity.RESULT_OK, in);finish();
                                    }
                                })
                                .show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CustomProgressDialog.dismissProgressBar();

                            // A malformed reply shows the generic error text, and OK still ends
                            // the screen with RESULT_OK.
                            SweetAlertDialog sweetErrorDialog = new SweetAlertDialog(ScannedBarcodeActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Failed....!!!")
                                    .setContentText(getString(R.string.error_msg))
                                    .setConfirmText("OK");

                            sweetErrorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    Intent in = new Intent();in.putExtra("result","Submit");setResult(Activity.RESULT_OK, in);finish();
                                }
                            })
                            .show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network errors and timeouts, after all retries are used, end here with
                        // the same generic failure dialog.
                        CustomProgressDialog.dismissProgressBar();

                        SweetAlertDialog sweetErrorDialog = new SweetAlertDialog(ScannedBarcodeActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Failed....!!!")
                                .setContentText(getString(R.string.error_msg))
                                .setConfirmText("OK");

                        sweetErrorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                Intent in = new Intent();in.putExtra("result","Submit");setResult(Activity.RESULT_OK, in);finish();
                            }
                        })
                        .show();
                    }
                });
                // With DefaultRetryPolicy(20000, 3, 1f), a multiplier of 1 makes Volley double the
                // timeout after each retry, so the four attempts wait 20, 40, 80 and 160 seconds.
                final int socketTimeout = 20000;
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 3, 1f));
                // The request goes onto the application's shared Volley queue, which delivers the
                // listeners above on the main thread.
                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
            }

        } else {

            // Without a connection, the rows Submit saved stay in the local tables, and OK still
            // finishes with RESULT_OK.
            SweetAlertDialog sweetErrorDialog = new SweetAlertDialog(ScannedBarcodeActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Opsss....")
                    .setContentText("No Internet Connection...")
                    .setConfirmText("OK");

            sweetErrorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    Intent in = new Intent();in.putExtra("result","Submit");setResult(Activity.RESULT_OK, in);finish();
                }
            })
            .show();
        }
    }

}
