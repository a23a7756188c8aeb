/*
 * Edits the list of batch numbers for one invoice, then saves it to the local SQLite tables and
 * uploads it. onCreate reads the invoice details from SharedPref and seeds the list with the
 * batches already stored for BshUnqId. More batches are added by typing a number range or by
 * scanning a QR code whose text is decoded with a character-swap table, and a tap on a row can
 * remove one. The insertion-ordered set uniqueStrings is the master collection; after each change,
 * batchList, the list the adapter shows, is rebuilt from it newest first and the count labels are
 * refreshed. Submit compares the list size with qty / 5, writes the header and any new footer
 * rows, and calls sync, which posts the user's headers, writes the server's reply back and then
 * closes the screen with a result.
 */
package com.zenrarex.pio.editinvoicedetaiils;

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
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zenrarex.pio.R;
import com.zenrarex.pio.add_batch.Batch;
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

public class EdtScannedBarcodeActivity extends AppCompatActivity implements OnBatchClick {

    /**
     * Parallel substitution tables: the character at index i of dataPlain pairs with the character
     * at index i of dataShuffle. Lookups use the first match, and dataPlain holds "P" and "X"
     * twice, so only the first of each pair is ever reached when encoding.
     */
    private static String[] dataPlain = {"E", "L", "A", "P", "X", "S", "T", "H", "N", "P", "X", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "-", "#"};
    /**
     * Every entry here is distinct, so GetOldChar finds exactly one position for any character in
     * this table.
     */
    private static String[] dataShuffle = {"O", "F", "K", "Q", "M", "G", "2", "D", "J", "I", "A", "W", "3", "9", "L", "P", "6", "0", "N", "7", "R", "U", "C"};
    TextView txtBarcodeValue;
    /**
     * The adapter is given batchList itself and txtNodata, so every change to batchList must be
     * followed by notifyDataSetChanged for the rows to update.
     */
    public BatchEditAdapter adapter;
    TextView txtListSize, selectedEdn, txtNodata, txtLabelScan, txtLabelManual, txtPackQ, txtBatchQ;
    SurfaceView surfaceView;
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;
    private static final int REQUEST_CAMERA_PERMISSION = 201;
    /**
     * intentData holds the raw text of the last scanned code. The invoice fields are filled from
     * SharedPref in onCreate, and selectededition is the one-letter code that goes into manually
     * built batch names.
     */
    String intentData = "", selectedSchemeId, BshUnqId, FrDlrCode, dlrCity, Firmname, InvoiceNumber, InvoiceDate, Edition, comments, selectedScheme, selectededition;
    /**
     * BshAddMode is true in manual-entry mode and false in scan mode. Its text form, "true" or
     * "false", is stored with every footer row saved on submit.
     */
    boolean BshAddMode = true, isEmail = false;
    EditText txtFrom, txtTo;
    /**
     * Current values of the prefix, year and month spinners, joined into each manually built batch
     * name.
     */
    String selectedSpinner1 = "", selectedSpinner2 = "", selectedSpinner3 = "";
    /**
     * The list shown by the adapter. It is always rebuilt from uniqueStrings as copies in reverse
     * insertion order, so the newest batch appears first.
     */
    List<EditBatch> batchList = new ArrayList<>();
    /**
     * Master collection of batches. It keeps first-insertion order, and whether two EditBatch
     * objects with the same name count as one depends on EditBatch's equality.
     */
    LinkedHashSet<EditBatch> uniqueStrings = new LinkedHashSet<>();
    /**
     * Holds the dash-separated parts of the last scanned range code. It is cleared before each
     * range scan is parsed.
     */
    List<String> scanList = new ArrayList<>();
    Button btnSubmit, btnAdd, btnReset;
    public LinearLayoutManager layoutManager;
    RadioGroup rGroup;
    DataBaseHelper dataBaseHelper;
    int UserId;
    String UserName;
    /**
     * qty is the invoice quantity. batch is the expected number of batches, at five packs per
     * batch.
     */
    int qty, batch;
    /**
     * Filled by sync with the user's headers from the database, then serialised as the request
     * body.
     */
    ArrayList<ScanHeader> ScanHeaderData = new ArrayList<>();
    LinearLayout packlayout;
    CardView layoutScan, layoutManual;
    OnBatchClick onBatchClick;
    RecyclerView recyclerView;
    MediaPlayer mp;
    Spinner spinner1, spinner2, spinner3;
    /**
     * replyHeaders holds the headers parsed from the latest sync reply. syncedHeaders gathers
     * every parsed header and is never cleared in this class.
     */
    List<BatchScanHeaderR> replyHeaders = new ArrayList<>();
    List<BatchScanHeaderR> syncedHeaders = new ArrayList<>();
    String selectedyear, selectedmonth;
    int currentYear;
    CameraPreview cameraPreview;


    /**
     * Builds the screen, reads the invoice context and wires every control. It then loads the
     * batches already stored for this invoice before it attaches the submit handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scaned_barcode_edit_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        // The adapter reports row taps through this reference, which sends them to
        // onBatchItemClick and onBatchViewItemClick below.
        onBatchClick = this;
        // SharedPref must be initialised before the reads below. Any missing key falls back to 0
        // or an empty string.
        SharedPref.init(this);
        // initViews has to run before any count label is set, because it looks up txtListSize and
        // creates the beep player used by the add and scan paths.
        initViews();
        spinner1 = findViewById(R.id.spinner1);
        spinner2 = findViewById(R.id.spinner2);
        spinner3 = findViewById(R.id.spinner3);
        recyclerView = findViewById(R.id.RView);
        txtNodata = findViewById(R.id.txtNodata);
        layoutScan = findViewById(R.id.layoutScan);
        layoutManual = findViewById(R.id.layoutManual);
        packlayout = findViewById(R.id.packlayout);
        txtFrom = findViewById(R.id.txtFrom);
        txtTo = findViewById(R.id.txtTo);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnAdd = findViewById(R.id.btnAdd);
        btnReset = findViewById(R.id.btnReset);
        selectedEdn = findViewById(R.id.selectedEdn);
        txtLabelManual = findViewById(R.id.txtLabelManual);
        txtPackQ = findViewById(R.id.txtPackQ);
        txtBatchQ = findViewById(R.id.txtBatchQ);
        txtLabelManual.setPaintFlags(txtLabelManual.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtLabelScan = findViewById(R.id.txtLabelScan);
        txtLabelScan.setPaintFlags(txtLabelScan.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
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
            // Five packs make one batch, and integer division drops the remainder. For example,
            // qty 23 gives 4 expected batches and qty 4 gives 0.
            batch = qty / 5;
        } catch (Exception e) {

        }
        // The title shows the edition and the invoice quantity, for example "TS [50 Qty] - Edit
        // Batch".
        ab.setTitle("" + Edition + " [" + qty + " Qty]" + " - Edit Batch");
        // Maps the invoice's edition code to the one-letter code placed in manually built batch
        // names and shown between dashes beside the range fields.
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
        selectedEdn.setText("- " + selectededition + " -");
        // The spinners are filled before the adapter is attached. Choosing the current year in
        // spinner2 is what fills the month spinner through its listener below.
        setSpinnerManual();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Every row change goes through notifyDataSetChanged, so the view's own size does not
        // depend on the item count.
        recyclerView.setHasFixedSize(true);
        adapter = new BatchEditAdapter(txtNodata, batchList, this, onBatchClick);
        recyclerView.setAdapter(adapter);

        // Keeps the chosen prefix for the next manual range.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedSpinner1 = adapterView.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The current year and month are read again on each selection, so the offered
                // months follow the real date.
                String yearText = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());
                String month = new SimpleDateFormat("MM", Locale.getDefault()).format(new Date());
                int currentMonth = Integer.parseInt(month);
                // Keeps the last two digits of the year so it can be compared with the two-digit
                // entries in spinner2.
                String yearTextValue = yearText.substring(2, 4);
                selectedSpinner2 = adapterView.getSelectedItem().toString();
                // For the current year, months 01 up to one past the current month are offered. In
                // March (03) that is 01 to 04, and the current month is preselected. December
                // offers up to 12.
                if (yearTextValue.equalsIgnoreCase(selectedSpinner2)) {
                    // current year: months up to one past the current month
                    List<String> spinnerMonth = new ArrayList<>();
                    for (int k = 1; k <= Math.min(currentMonth + 1, 12); k++) {
                        if (k <= 9) {
                            spinnerMonth.add("0" + k);
                        } else {
                            spinnerMonth.add("" + k);
                        }
                    }
                    ArrayAdapter<String> adp = new ArrayAdapter<String>((EdtScannedBarcodeActivity.this), android.R.layout.simple_spinner_item, spinnerMonth);
                    adp.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    spinner3.setAdapter(adp);
                    // Preselects the current month. getIndexByString returns 0 when the month is
                    // not found, which selects "01".
                    spinner3.setSelection(getIndexByString(spinner3, month));
                } else {
                    // Any earlier year offers all twelve months. The new adapter leaves the first
                    // entry, "01", selected.
                    List<String> spinnerMonth = new ArrayList<>();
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
                    ArrayAdapter<String> adp = new ArrayAdapter<String>((EdtScannedBarcodeActivity.this), android.R.layout.simple_spinner_item, spinnerMonth);
                    adp.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    spinner3.setAdapter(adp);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Keeps the chosen month for the next manual range.
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedSpinner3 = adapterView.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Switches to scan mode: it shows the camera panel, hides the manual panel and swaps which
        // label is offered.
        txtLabelScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BshAddMode = false;
                txtLabelManual.setVisibility(View.VISIBLE);
                txtLabelScan.setVisibility(View.GONE);
                layoutScan.setVisibility(View.VISIBLE);
                layoutManual.setVisibility(View.GONE);
            }
        });

        // Switches back to manual mode, the reverse of the scan label handler.
        txtLabelManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BshAddMode = true;
                txtLabelManual.setVisibility(View.GONE);
                txtLabelScan.setVisibility(View.VISIBLE);
                layoutScan.setVisibility(View.GONE);
                layoutManual.setVisibility(View.VISIBLE);

            }
        });

        // Adds every batch number from From to To to the list. It builds each name from the
        // spinner values and the edition letter.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String from, to;
                from = txtFrom.getText().toString().trim();
                to = txtTo.getText().toString().trim();
                int fromValue, toValue;
                // From is required. An empty To means a single batch, with To taken equal to From.
                // Text that is not a number within int range is refused with a toast.
                if (!from.equalsIgnoreCase("")) {

                    try {
                        fromValue = Integer.parseInt(from);
                        if (!to.equalsIgnoreCase("")) {
                            toValue = Integer.parseInt(to);
                        } else {
                            toValue = fromValue;
                        }
                    } catch (NumberFormatException e) {
                        Toasty.error(EdtScannedBarcodeActivity.this, "Invalid number...!!", Toast.LENGTH_LONG, false).show();
                        return;
                    }

                    // A value of zero in either field is refused. A blank To has already been
                    // replaced by From, so only typed zeros reach this check.
                    if (fromValue != 0 && toValue != 0) {
                        if (fromValue <= toValue) {


                            // The span may not exceed twice the expected batch count. With qty 50,
                            // batch is 10: From 1 To 21 has span 20 and adds 21 batches, while
                            // From 1 To 22 has span 21 and is refused.
                            if (toValue - fromValue > batch * 2) {
                                Toasty.error(EdtScannedBarcodeActivity.this, "Too many batch numbers added...", Toast.LENGTH_LONG, false).show();

                            } else {
                                for (int i = fromValue; i <= toValue; i++) {
                                    // The name is prefix, edition letter, "X" plus the two-digit
                                    // year, month and number, for example "HP-E-X<year>-03-7".
                                    String BatchNo = selectedSpinner1 + "-" + selectededition + "-X" + selectedSpinner2 + "-" + selectedSpinner3 + "-" + i;
                                    EditBatch editBatch = new EditBatch();
                                    editBatch.setBatchName(BatchNo);
                                    editBatch.setIsStatus(0);
                                    // Adding a batch already in the set keeps its original
                                    // position, so re-entering an old range does not move it to
                                    // the top.
                                    uniqueStrings.add(editBatch);
                                }
                                System.out.print(uniqueStrings);
                                // Rebuilds batchList from the set as fresh copies that keep each
                                // batch's status. Reversing puts the latest additions first.
                                List<EditBatch> mList = new ArrayList<>(uniqueStrings);
                                batchList.clear();
                                for (int i = 0; i < mList.size(); i++) {

                                    EditBatch editBatch = new EditBatch();
                                    editBatch.setBatchName(mList.get(i).getBatchName());
                                    editBatch.setIsStatus(mList.get(i).getIsStatus());
                                    batchList.add(editBatch);
                                }
                                Collections.reverse(batchList);
                                txtListSize.setText("" + batchList.size());
                                // The pack count is the batch count times five, matching the
                                // five-per-batch rule used for batch.
                                txtPackQ.setText("" + batchList.size() * 5);
                                txtBatchQ.setText("" + batchList.size());
                                adapter.notifyDataSetChanged();
                                txtFrom.setText("");
                                txtTo.setText("");
                                txtFrom.requestFocus();
                                // Hides the keyboard. getCurrentFocus can return null, and any
                                // exception here is ignored so the add still counts as done.
                                try {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(EdtScannedBarcodeActivity.this.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(EdtScannedBarcodeActivity.this.getCurrentFocus().getWindowToken(), 0);
                                } catch (Exception e) {

                                }
                                // The beep confirms a successful add. Refused input only shows a
                                // toast.
                                mp.start();
                            }
                        } else {
                            Toasty.error(EdtScannedBarcodeActivity.this, "From must be less than or equal to TO..!", Toast.LENGTH_LONG, false).show();

                        }

                    } else {
                        Toasty.error(EdtScannedBarcodeActivity.this, "Zero is invalid number...!!", Toast.LENGTH_LONG, false).show();
                    }
                } else {
                    Toasty.error(EdtScannedBarcodeActivity.this, "Enter From", Toast.LENGTH_LONG, false).show();

                }
            }
        });

        // Tapping the counts area opens a summary of the invoice and the current batch and pack
        // totals.
        packlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogViewBatch(EdtScannedBarcodeActivity.this);
            }
        });

        // Reset only restores the spinners to the current year and clears the range fields.
        // Batches already added stay in the list.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setSpinnerManual();
                txtFrom.setText("");
                txtTo.setText("");
                txtFrom.requestFocus();
            }
        });

        List<String> BatchList = new ArrayList<>();
        // Loads the batches already saved for this invoice, so editing starts from the stored
        // state with each stored status kept.
        List<Batch> mList = dataBaseHelper.getBatchScanListByBshUnqID(txtNodata, BshUnqId);
        for (int i = 0; i < mList.size(); i++) {
            EditBatch editBatch = new EditBatch();
            editBatch.setBatchName(mList.get(i).getBatchName());
            editBatch.setIsStatus(mList.get(i).getIsStatus());
            uniqueStrings.add(editBatch);
        }

        System.out.print(uniqueStrings);
        // The same rebuild as the add path: copies taken in reverse insertion order, then counts
        // refreshed.
        List<EditBatch> mList1 = new ArrayList<>(uniqueStrings);
        batchList.clear();
        for (int i = 0; i < mList1.size(); i++) {

            EditBatch editBatch = new EditBatch();
            editBatch.setBatchName(mList1.get(i).getBatchName());
            editBatch.setIsStatus(mList1.get(i).getIsStatus());
            batchList.add(editBatch);
        }
        Collections.reverse(batchList);
        txtListSize.setText("" + batchList.size());
        txtPackQ.setText("" + batchList.size() * 5);
        txtBatchQ.setText("" + batchList.size());
        adapter.notifyDataSetChanged();

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit saves only when the count matches the expected batch count exactly. Any
                // other count goes through a confirmation dialog or is refused.
                if (!batchList.isEmpty()) {


                    int addedBatch = batchList.size();
                    // With qty 50, batch is 10. Ten added batches save at once, 9 opens the "less
                    // than" dialog, 15 opens the "exceeds" dialog, and 21 is refused because it is
                    // more than 20.
                    if (addedBatch == batch) {

                        // One timestamp is shared by the header and every footer written in this
                        // submit.
                        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                        // The header is looked up by BshUnqId and the user name. A new one is
                        // inserted with sync flag 0; an existing one is updated in place.
                        if (!isBshUnqIdPresent(BshUnqId, UserName)) {
                            dataBaseHelper.saveTobatch_scan_header(0,BshUnqId, Firmname, dlrCity, FrDlrCode, UserName, InvoiceNumber, InvoiceDate, qty, Edition, date, 0, comments, selectedSchemeId, selectedScheme);
                        } else {

                            dataBaseHelper.UpdateIFExistsTobatch_scan_header_Edit(BshUnqId, Firmname, dlrCity, FrDlrCode, UserName, InvoiceNumber, InvoiceDate, qty, Edition, date, 0, comments);
                        }

                        // Only batches not yet stored for this invoice and user get a footer row,
                        // so resubmitting does not duplicate rows that were saved before.
                        for (int i = 0; i < batchList.size(); i++) {
                            String BatchNo = batchList.get(i).getBatchName();
                            if (!isBatchNoPresent(BshUnqId, BatchNo, UserName)) {
                                dataBaseHelper.saveTobatch_scan_footer(0,0, BshUnqId, FrDlrCode, UserName, BatchNo, String.valueOf(BshAddMode), date, 0,0,"","");
                            }
                        }
                        // sync uploads the saved data and closes the screen once its outcome is
                        // shown.
                        sync(EdtScannedBarcodeActivity.this);
                    } else if (addedBatch < batch) {
                        dialogBatchCountMismatch(EdtScannedBarcodeActivity.this, "less than");
                    } else if (addedBatch > batch) {
                        if (addedBatch > batch * 2) {
                            Toasty.error(EdtScannedBarcodeActivity.this, "Too many batch numbers added...", Toast.LENGTH_LONG, false).show();
                        } else {
                            dialogBatchCountMismatch(EdtScannedBarcodeActivity.this, "exceeds");
                        }
                    }

                } else {
                    Toasty.error(EdtScannedBarcodeActivity.this, "No batches added...", Toast.LENGTH_LONG, false).show();
                }
            }

        });


    }

    /**
     * Fills the prefix spinner with three fixed prefixes and the year spinner with two-digit
     * years, then selects the current year.
     */
    public void setSpinnerManual() {
        List<String> spinnerArray = new ArrayList<>();
        spinnerArray.add("HP");
        spinnerArray.add("PN");
        spinnerArray.add("NE");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner1.setAdapter(adapter);
        String yearText = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date());
        String month = new SimpleDateFormat("MM", Locale.getDefault()).format(new Date());
        selectedyear = yearText.substring(2, 4);
        selectedmonth = month;
        String year = yearText.substring(2, 4);
        currentYear = Integer.parseInt(year);
        List<String> years = new ArrayList<>();
        // Years run from 17 up to the current two-digit year. For a current year of 25 that gives
        // nine entries, 17 to 25.
        for (int j = 17; j <= currentYear; j++) {
            years.add("" + j);
        }
        ArrayAdapter<String> adp1 = new ArrayAdapter<String>((EdtScannedBarcodeActivity.this), android.R.layout.simple_spinner_item, years);
        adp1.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner2.setAdapter(adp1);
        spinner2.setSelection(getIndexByString(spinner2, year));
    }

    /**
     * Returns the position of the first item matching the string, ignoring case. It returns 0 when
     * nothing matches, so a missing value quietly selects the first item.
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
     * Reports whether a header row exists for the id and dealer code. The submit paths pass the
     * user name as the dealer code.
     */
    public Boolean isBshUnqIdPresent(String BshUnqId, String ToDlrCode) {
        Boolean isExists = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select * from batch_scan_header WHERE BshUnqId = ? AND ToDlrCode = ?",
                new String[]{String.valueOf(BshUnqId), String.valueOf(ToDlrCode)});
        if (c.getCount() > 0) {
            isExists = true;
        }
        c.close();
        return isExists;
    }

    /**
     * Reports whether this batch number is already stored as a footer for the invoice and user.
     * The submit and remove paths use it to tell new batches from stored ones.
     */
    public Boolean isBatchNoPresent(String BshUnqId, String BatchNo, String ToDlrCode) {
        Boolean isExists = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select * from batch_scan_footer WHERE  BshUnqId = ? AND BatchNo = ? AND ToDlrCode = ?",
                new String[]{String.valueOf(BshUnqId), String.valueOf(BatchNo), String.valueOf(ToDlrCode)});
        if (c.getCount() > 0) {
            isExists = true;
        }
        c.close();
        return isExists;
    }

    /**
     * Supplies the Scan, Manual, batch list and refresh actions handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_list, menu);
        return true;
    }

    /**
     * Shows the expected and actual batch counts when they differ. Its submit button saves and
     * syncs exactly like an exact match; cancel leaves the list unchanged.
     */
    public void dialogBatchCountMismatch(Context context, String dialougeText) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setTitle("Batch Count " + dialougeText + " P-Qty");
        dialog.setContentView(R.layout.batch_count_exceeds);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        TextView invQty = dialog.findViewById(R.id.InvoiceQty);
        TextView expect = dialog.findViewById(R.id.expected);
        TextView selected = dialog.findViewById(R.id.selected);
        // Expected batches follow from qty: "Invoice Qty : 50" shows "Expected : 10".
        invQty.setText("Invoice Qty : " + qty + " " + Edition);
        expect.setText("So Batch Qty Expected : " + batch);
        selected.setText("Added Batch : " + batchList.size());
        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Repeats the exact-match save: header inserted or updated, footers added only for new
        // batch numbers, then sync after the dialog closes.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                if (!isBshUnqIdPresent(BshUnqId, UserName)) {
                    dataBaseHelper.saveTobatch_scan_header(0,BshUnqId, Firmname, dlrCity, FrDlrCode, UserName, InvoiceNumber, InvoiceDate, qty, Edition, date, 0, comments, selectedSchemeId, selectedScheme);
                } else {

                    dataBaseHelper.UpdateIFExistsTobatch_scan_header_Edit(BshUnqId, Firmname, dlrCity, FrDlrCode, UserName, InvoiceNumber, InvoiceDate, qty, Edition, date, 0, comments);
                }

                for (int i = 0; i < batchList.size(); i++) {
                    String BatchNo = batchList.get(i).getBatchName();
                    if (!isBatchNoPresent(BshUnqId, BatchNo, UserName)) {
                        dataBaseHelper.saveTobatch_scan_footer(0,0, BshUnqId, FrDlrCode, UserName, BatchNo, String.valueOf(BshAddMode), date, 0,0,"","");
                    }

                }
                dialog.dismiss();
                sync(EdtScannedBarcodeActivity.this);
            }
        });

        dialog.show();
    }

    /**
     * Read-only summary of the firm, the invoice and the current batch and pack counts, with a
     * single close button.
     */
    public void dialogViewBatch(Context context) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setTitle("View Info");
        dialog.setContentView(R.layout.view_batch_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        TextView qtyBatch = dialog.findViewById(R.id.txtBatchQ);
        TextView qtyPack = dialog.findViewById(R.id.txtPackQ);
        TextView txtFirmName = dialog.findViewById(R.id.txtFirmName);
        TextView txtInvoiceNo = dialog.findViewById(R.id.txtInvoiceNo);
        TextView txtInvoiceDate = dialog.findViewById(R.id.txtInvoiceDate);
        txtFirmName.setText(Firmname);
        txtInvoiceNo.setText(InvoiceNumber);
        txtInvoiceDate.setText(InvoiceDate + " [ " + Edition + " ]");
        qtyBatch.setText("Batch Qty : " + (batchList.size()));
        qtyPack.setText("Pack Qty : " + (batchList.size() * 5));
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
     * Looks up the scan views and creates the beep player. It then starts the looping scan-line
     * animation, and a failure there is ignored so the screen still opens.
     */
    private void initViews() {
        txtBarcodeValue = findViewById(R.id.txtBarcodeValue);
        surfaceView = findViewById(R.id.surfaceView);
        txtListSize = findViewById(R.id.txtListSize);
        mp = MediaPlayer.create(this, R.raw.beep);
        rGroup = findViewById(R.id.radioGroup);
        try {
            View v;
            v = findViewById(R.id.bar);
            Animation animFadein;
            animFadein = AnimationUtils.loadAnimation(this, R.anim.scan);
            animFadein.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            v.startAnimation(animFadein);
        } catch (Exception e) {
        }
    }

    /**
     * Encodes a string by reversing it and then replacing each character through the tables. An
     * empty input gives an empty result.
     */
    public static String EncryptSwapping(String pInputString) {

        String RS = "";
        String NS = "";
        String RetS = "";

        // Copies the input one character at a time, so NS ends up equal to the input.
        for (int i = 0; i < pInputString.length(); i++)
            NS += (pInputString.substring(i, i + 1));

        RS = new StringBuffer(NS).reverse().toString();

        // Each character is swapped through GetNewChar. A character missing from dataPlain makes
        // the lookup throw.
        for (int i = 0; i < RS.length(); i++)
            RetS += (GetNewChar(RS.substring(i, i + 1)));
        return RetS;

    }

    /**
     * Finds the character's first position in dataPlain and returns the dataShuffle entry at that
     * position. A missing character gives index -1, and the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String GetNewChar(String pOldChar) {
        int LI_index = 0;

        LI_index = Arrays.asList(dataPlain).indexOf(pOldChar);
        return dataShuffle[LI_index];


    }


    /**
     * Undoes EncryptSwapping in the opposite order: it swaps each character back first and
     * reverses afterwards. Empty input returns an empty string without any lookup.
     */
    public static String DescryptSwapping(String pInputString) {
        String NS = "";
        String RetS = "";

        if (!pInputString.equalsIgnoreCase("")) {
            for (int i = 0; i < pInputString.length(); i++)
                NS += (GetOldChar(pInputString.substring(i, i + 1)));

            RetS = new StringBuffer(NS).reverse().toString();
        }

        return RetS;
    }

    /**
     * The reverse lookup: a dataShuffle position selects the dataPlain entry. An unknown character
     * throws, and the scan handler catches this and reports an invalid batch number.
     */
    public static String GetOldChar(String pOldChar) {
        int LI_index = 0;

        LI_index = Arrays.asList(dataShuffle).indexOf(pOldChar);
        return dataPlain[LI_index];
    }

    /**
     * Builds the QR detector and the camera source that feeds it. It attaches the surface
     * callbacks that start and stop the preview, and installs the processor that turns scans into
     * batches.
     */
    private void initialiseDetectorsAndSources() {

        // Only QR codes are detected, so other barcode formats on a pack are ignored.
        barcodeDetector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(Barcode.QR_CODE)
                .build();

        // The camera source delivers frames to the detector. The preview size is only a request,
        // and the camera picks a supported size near it.
        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(340, 180)
                .setAutoFocusEnabled(true)
                .build();

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                try {
                    // The preview starts only if the camera permission is granted. Otherwise the
                    // permission is requested, and onRequestPermissionsResult starts the preview
                    // once it is granted.
                    if (ActivityCompat.checkSelfPermission(EdtScannedBarcodeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                        // Asks for continuous focus through reflection before start. cameraFocus
                        // simply returns false if it cannot apply the mode.
                        cameraFocus(cameraSource, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        cameraSource.start(surfaceView.getHolder());

                    } else {
                        ActivityCompat.requestPermissions(EdtScannedBarcodeActivity.this, new
                                String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);

                    }
                } catch (IOException ie) {
                    ie.printStackTrace();
                    Toasty.error(EdtScannedBarcodeActivity.this, "Error surface create :" + ie.getMessage(), Toast.LENGTH_LONG, false).show();

                }
            }

            // On a size or format change the source is stopped and started again on the same
            // holder, with the same permission check as surfaceCreated.
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (holder.getSurface() == null) {

                    return;
                }

                try {
                    // Stop may throw if the source was never started, so that error is ignored
                    // before the restart.
                    cameraSource.stop();
                } catch (Exception e) {

                }

                try {

                    if (ActivityCompat.checkSelfPermission(EdtScannedBarcodeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                        cameraFocus(cameraSource, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        cameraSource.start(surfaceView.getHolder());
                    } else {
                        ActivityCompat.requestPermissions(EdtScannedBarcodeActivity.this, new
                                String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);

                    }
                } catch (IOException ie) {
                    ie.printStackTrace();
                    Toasty.error(EdtScannedBarcodeActivity.this, "Error surface create :" + ie.getMessage(), Toast.LENGTH_LONG, false).show();


                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

                // Stops the preview when the surface goes away. The source itself is released only
                // in onDestroy.
                cameraSource.stop();
            }
        });


        // Receives detector results off the main thread and hands the first detected code to the
        // UI thread for parsing.
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                // Empty frames are skipped, so only frames with at least one code trigger any
                // parsing.
                if (barcodes.size() != 0) {

                    try {

                        // The lists, adapter and labels are touched only on the UI thread, so
                        // parsing is posted through a view.
                        txtBarcodeValue.post(new Runnable() {

                            @Override
                            public void run() {
                                // Only the first code in the frame is used. The same code seen in
                                // later frames is added again and absorbed by the set, but it
                                // still beeps.
                                intentData = barcodes.valueAt(0).displayValue;
                                txtBarcodeValue.setText(intentData);
                                try {
                                    if(intentData != null && intentData != "") {
                                        String decodedText = DescryptSwapping(intentData);
                                        String[] strToArr;
                                        // Decoded text containing "#" describes a range of
                                        // batches. Any other text is taken as a single batch name.
                                        if(decodedText.contains("#")) {
                                            // range code: prefix parts, then "from#to" in the fifth part
                                            scanList.clear();
                                            // Splits on dashes. Parts 0 to 3 form the batch prefix
                                            // and part 4 holds "from#to". Fewer parts, or a
                                            // non-numeric bound, throws and is reported as an
                                            // invalid batch number.
                                            strToArr= decodedText.split("-");
                                            List<String> tempList=Arrays.asList(strToArr);
                                            ArrayList<String> mList=new ArrayList(tempList);
                                            for(int d=0;d<mList.size();d++){
                                                scanList.add(mList.get(d));
                                            }
                                            String[] pages = scanList.get(4).split("\\#");
                                            String f = pages[0];
                                            String t = pages[1];
                                            int from = Integer.parseInt(f);
                                            int to = Integer.parseInt(t);
                                            // The long cast keeps the span from overflowing int.
                                            // The limit is the same twice-the-batch-count rule as
                                            // manual entry, so with batch 10, "5#26" is refused.
                                            if ((long) to - from > EdtScannedBarcodeActivity.this.batch * 2L) {
                                                Toasty.error(EdtScannedBarcodeActivity.this, "Too many batch numbers added...", Toast.LENGTH_LONG, false).show();
                                                return;
                                            }
                                            // Adds every number from the lower to the upper bound
                                            // inclusive. "A-B-C-D-5#8" yields A-B-C-D-5 through
                                            // A-B-C-D-8, and a lower bound above the upper bound
                                            // adds nothing.
                                            for (int i = from; i <= to; i++) {
                                                String batch = scanList.get(0) + "-" + scanList.get(1) + "-" + scanList.get(2) + "-" + scanList.get(3) + "-" + i;
                                                EditBatch editBatch = new EditBatch();
                                                editBatch.setBatchName(batch);
                                                editBatch.setIsStatus(0);
                                                uniqueStrings.add(editBatch);
                                            }
                                            System.out.print(uniqueStrings);
                                            List<EditBatch> mList1 = new ArrayList<>(uniqueStrings);
                                            batchList.clear();
                                            for (int i = 0; i < mList1.size(); i++) {

                                                EditBatch editBatch = new EditBatch();
                                                editBatch.setBatchName(mList1.get(i).getBatchName());
                                                // Unlike the manual and load paths, this rebuild
                                                // sets every copy's status to 0, so statuses loaded
                                                // from the database are not carried into batchList
                                                // after a scan.
                                                editBatch.setIsStatus(0);
                                                batchList.add(editBatch);
                                            }
                                            Collections.reverse(batchList);
                                            txtListSize.setText("" + batchList.size());
                                            txtPackQ.setText("" + batchList.size() * 5);
                                            txtBatchQ.setText("" + batchList.size());
                                            adapter.notifyDataSetChanged();
                                            mp.start();
                                        }else{
                                            // A single code's decoded text becomes the batch name
                                            // as it is, without a format check.
                                            EditBatch editBatch = new EditBatch();
                                            editBatch.setBatchName(decodedText);
                                            editBatch.setIsStatus(0);
                                            uniqueStrings.add(editBatch);
                                            List<EditBatch> mList1 = new ArrayList<>(uniqueStrings);
                                            batchList.clear();
                                            for (int i = 0; i < mList1.size(); i++) {

                                                EditBatch batch = new EditBatch();
                                                batch.setBatchName(mList1.get(i).getBatchName());
                                                batch.setIsStatus(0);
                                                batchList.add(batch);
                                            }
                                            Collections.reverse(batchList);
                                            txtListSize.setText("" + batchList.size());
                                            txtPackQ.setText("" + batchList.size() * 5);
                                            txtBatchQ.setText("" + batchList.size());
                                            adapter.notifyDataSetChanged();
                                            mp.start();
                                        }
                                    }
                                }catch(Exception ex){
                                    // Any failure while decoding or parsing ends here. It beeps as
                                    // a success does, but shows the error toast.
                                    Toasty.error(EdtScannedBarcodeActivity.this, "Invalid Batch Number !", Toast.LENGTH_LONG, false).show();
                                    mp.start();
                                }
                            }
                        });

                    } catch (Exception e) {
                        Toasty.error(EdtScannedBarcodeActivity.this, "Invalid Batch Number !", Toast.LENGTH_LONG, false).show();
                        mp.start();

                    }
                }
            }
        });

    }

    /**
     * Nothing is stopped on pause. The preview is stopped by the surface callback when the surface
     * is destroyed.
     */
    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Detector, camera source and surface callback are built the first time the screen becomes
     * visible; the callback stops and restarts the same source as the surface goes and comes back.
     */
    @Override
    protected void onStart() {
        super.onStart();

        try {
            if (cameraSource == null) {
                initialiseDetectorsAndSources();
            }
        } catch (Exception e) {

            Toasty.error(this, "Error :" + e.getMessage(), Toast.LENGTH_LONG, false).show();
        }
    }

    /**
     * Releases the camera source, which also releases its detector, and the beep player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        // Only the request made by the surface callbacks is handled, and only when the first
        // result is a grant.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                cameraFocus(cameraSource, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                cameraSource.start(surfaceView.getHolder());
            } catch (IOException ie) {
                ie.printStackTrace();
                Toasty.error(EdtScannedBarcodeActivity.this, "Error surface create :" + ie.getMessage(), Toast.LENGTH_LONG, false).show();
            }
        }
    }

    /**
     * The batch name and status are read when the dialog opens; Yes removes that batch by name,
     * wherever scans made meanwhile have moved it in the list.
     */
    @Override
    public void onBatchItemClick(Context context, int position) {

        // The name and status are taken now, while position still matches the row the user tapped.
        String batchName=batchList.get(position).getBatchName();
        int status=batchList.get(position).getIsStatus();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage("Remove " + batchName + " ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try{

                    // A batch not yet stored locally is removed from memory only. A stored one
                    // must be deleted on the server first, and deleteSingleBatchRecord removes it
                    // locally after the server agrees.
                    if (!isBatchNoPresent(BshUnqId, batchName, UserName)) {
                        EditBatch mBatch=new EditBatch();
                        mBatch.setBatchName(batchName);
                        mBatch.setIsStatus(status);
                        // Removal builds a matching EditBatch, so it works only if EditBatch
                        // equality matches on the fields set here.
                        uniqueStrings.remove(mBatch);
                        batchList.remove(mBatch);
                        adapter.notifyDataSetChanged();
                        txtListSize.setText("" + batchList.size());
                        txtPackQ.setText("" + batchList.size() * 5);
                        txtBatchQ.setText("" + batchList.size());
                        if (batchList.isEmpty()) {
                            txtNodata.setVisibility(View.VISIBLE);
                        } else {
                            txtNodata.setVisibility(View.GONE);
                        }
                    } else {

                        deleteSingleBatchRecord(BshUnqId,batchName,  position , batchName,status);

                    }
                }catch(Exception ex){
                    Toasty.error(EdtScannedBarcodeActivity.this, "Error :" + ex.getMessage(), Toast.LENGTH_LONG, false).show();
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Asks the server to delete one batch of the invoice. On success it deletes the local footer
     * row and removes the batch from the set and the list. Without a connection it only shows a
     * toast and changes nothing.
     */
    public void deleteSingleBatchRecord(String bshUnqId, String BatchNo, int position,String Batch, int Status) {


        if (CustomProgressDialog.isInternetAvailable(this)) {
            CustomProgressDialog.showProgressBar(this, "Loading....Please wait", false);
            // If building the body fails, the request is still sent with whatever mainObj holds.
            JSONObject mainObj = null;
            try {
                // Create a JSONObject for the main data
                mainObj = new JSONObject();
                mainObj.put("BshUnqId", bshUnqId);
                mainObj.put("BatchNo",BatchNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = "https://scan-portal.example/api/srvScan/removeBatchScan";
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url,
                    mainObj, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The reply must contain Status and Message. Data is read only on success
                        // and is itself JSON text holding the invoice id.
                        Boolean status = response.getBoolean("Status");
                        String msg = response.getString("Message");
                        if (status) {
                            String data = response.getString("Data");
                            JSONObject jsonObject=new JSONObject(data);
                            String BshUnqId=jsonObject.getString("BshUnqId");
                            // The local row is deleted with the invoice id echoed by the server,
                            // not the one sent.
                            dataBaseHelper.deleteOnlyFooterTable(BshUnqId, BatchNo, UserName);
                            EditBatch mBatch=new EditBatch();
                            mBatch.setBatchName(Batch);
                            mBatch.setIsStatus(Status);
                            uniqueStrings.remove(mBatch);
                            batchList.remove(mBatch);
                            adapter.notifyDataSetChanged();
                            txtListSize.setText("" + batchList.size());
                            txtPackQ.setText("" + batchList.size() * 5);
                            txtBatchQ.setText("" + batchList.size());
                            if (batchList.isEmpty()) {
                                txtNodata.setVisibility(View.VISIBLE);
                            } else {
                                txtNodata.setVisibility(View.GONE);
                            }
                            Toasty.success(EdtScannedBarcodeActivity.this, msg, Toast.LENGTH_SHORT, false).show();
                            CustomProgressDialog.dismissProgressBar();
                        } else {
                            // A refused delete leaves the row on screen and in the database, and
                            // shows the server's message.
                            CustomProgressDialog.dismissProgressBar();
                            Toasty.error(EdtScannedBarcodeActivity.this, msg, Toast.LENGTH_LONG, false).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CustomProgressDialog.dismissProgressBar();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error leaves everything unchanged and shows the generic
                    // error text.
                    CustomProgressDialog.dismissProgressBar();
                    Toasty.error(EdtScannedBarcodeActivity.this, getString(R.string.error_msg), Toast.LENGTH_LONG, false).show();

                }
            });
            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(req);
        } else {
            Toasty.error(this, "No Internet Connection...!!!", Toast.LENGTH_LONG, false).show();

        }
    }


    /**
     * The up button asks before leaving, the Scan and Manual items switch modes like the two
     * labels, and the batch list item hides both entry panels. The refresh item is consumed
     * without any action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                AlertDialog.Builder builder = new AlertDialog.Builder(EdtScannedBarcodeActivity.this);
                builder.setCancelable(false);
                builder.setMessage("Discard Changes?");
                builder.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Leaving without submitting returns RESULT_CANCELED with an empty
                                // intent. Nothing has been saved by this screen at that point.
                                Intent returnIntent = new Intent();
                                setResult(Activity.RESULT_CANCELED, returnIntent);
                                finish();
                            }
                        });
                builder.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                return true;
            case R.id.RefreshScan:
                return true;
            case R.id.Scan:
                BshAddMode = false;
                txtLabelManual.setVisibility(View.VISIBLE);
                txtLabelScan.setVisibility(View.GONE);
                layoutScan.setVisibility(View.VISIBLE);
                layoutManual.setVisibility(View.GONE);

                return true;
            case R.id.Manual:
                BshAddMode = true;
                txtLabelManual.setVisibility(View.GONE);
                txtLabelScan.setVisibility(View.VISIBLE);
                layoutScan.setVisibility(View.GONE);
                layoutManual.setVisibility(View.VISIBLE);

                return true;
            // Hides both entry panels so that only the batch list stays visible, and leaves
            // BshAddMode unchanged.
            case R.id.BachList:
                layoutScan.setVisibility(View.GONE);
                layoutManual.setVisibility(View.GONE);

                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Back does not call super. The screen closes only through the dialog's Yes, which returns
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EdtScannedBarcodeActivity.this);
        builder.setCancelable(false);
        builder.setMessage("Discard Changes?");
        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent returnIntent = new Intent();
                        setResult(Activity.RESULT_CANCELED, returnIntent);
                        finish();
                    }
                });
        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // Reaches the private Camera inside CameraSource by reflection to set the focus mode
    public static boolean cameraFocus(@NonNull CameraSource cameraSource, @NonNull String focusMode) {
        // Takes the first declared field of type Camera. It returns true only when that camera
        // exists and supports the mode.
        Field[] declaredFields = CameraSource.class.getDeclaredFields();
        for (Field field : declaredFields) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                try {
                    Camera camera = (Camera) field.get(cameraSource);
                    if (camera != null) {
                        Camera.Parameters params = camera.getParameters();
                        // An unsupported mode leaves the camera unchanged and returns false.
                        if (!params.getSupportedFocusModes().contains(focusMode)) {
                            return false;
                        }
                        params.setFocusMode(focusMode);
                        camera.setParameters(params);
                        return true;
                    }
                    // A null camera returns false without changing anything.
                    return false;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // An access failure stops the search, and the method returns false below.
                break;
            }
        }
        return false;
    }

    /**
     * Uploads the user's scan headers as JSON and applies the server's reply to the local tables.
     * Every outcome that shows a dialog ends the screen with RESULT_OK and "result" set to
     * "Submit".
     */
    public void sync(Context context) {
        JSONArray jsonArr = null;
        if (CustomProgressDialog.isInternetAvailable(context)) {
            Gson gson = new Gson();
            JSONObject mainObj = new JSONObject();
            try {
                // Headers come from the database for the whole user, not just this invoice. Gson
                // turns them into JSON text, which is then parsed into a JSONArray.
                ScanHeaderData = dataBaseHelper.getDataFromDatabaseScanHeader(UserName);
                String ScanHeaderjsonData = gson.toJson(ScanHeaderData);
                try {
                    jsonArr = new JSONArray(ScanHeaderjsonData);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // An empty header list leaves mainObj without the Batch_Scan_Header key.
                if (!jsonArr.toString().equals("[]")) {
                    mainObj.put("Batch_Scan_Header", jsonArr);
                }

                System.out.println("Main Json :" + mainObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // With nothing to send, no request is made and no dialog appears, so the screen stays
            // open.
            if (!mainObj.toString().equals("{}")) {
                CustomProgressDialog.showProgressBar(EdtScannedBarcodeActivity.this, "Loading....", false);
                String url = "https://scan-portal.example/api/srvScan/addBatchScan";

                JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url,
                        mainObj, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Boolean status = response.getBoolean("Status");
                            String msg = response.getString("Message");
                            if (status) {
                                // Data is a JSON array of headers, each carrying its footers.
                                // Parsed headers are appended to syncedHeaders.
                                String SyncUpdateArr = response.getString("Data");
                                if (!SyncUpdateArr.equalsIgnoreCase("[]")) {
                                    JSONArray SyncUpdateArray = new JSONArray(SyncUpdateArr);

                                    Gson gson = new Gson();
                                    Type type = new TypeToken<List<BatchScanHeaderR>>() {
                                    }.getType();
                                    replyHeaders = gson.fromJson(SyncUpdateArray.toString(), type);

                                    // Headers are appended and never cleared, so headers from an
                                    // earlier reply on this screen are written again on a later
                                    // sync.
                                    for (BatchScanHeaderR SyncUp : replyHeaders) {
                                        syncedHeaders.add(SyncUp);
                                    }
                                }
                                boolean isDuplicatePresent = false;
                                for (int i = 0; i < syncedHeaders.size(); i++) {
                                    // Marks each returned header as synced (flag 1) and stores the
                                    // server's header id against its BshUnqId.
                                    dataBaseHelper.UpdateSyncbatch_scan_header(syncedHeaders.get(i).getBshId(), 1, syncedHeaders.get(i).getBshUnqId());
                                    List<BatchScanFooterR> updateData = new ArrayList<>();
                                    updateData = syncedHeaders.get(i).getBatchScanFooter();
                                    for (int b = 0; b < updateData.size(); b++) {
                                        // Non-duplicate footers get the server's ids, sync flag 1
                                        // and status fields. A footer the server flags as a
                                        // duplicate is deleted locally instead.
                                        if (!updateData.get(b).getDupl()) {
                                            dataBaseHelper.UpdateSyncbatch_scan_footer(updateData.get(b).getBsfId(), updateData.get(b).getBshId(), 1, updateData.get(b).getBatchNo(), updateData.get(b).getBshUnqId(), updateData.get(b).getIsStatus(), updateData.get(b).getIsStatusMsg(),updateData.get(b).getIsStatusDate());
                                        } else {
                                            isDuplicatePresent = true;
                                            dataBaseHelper.deleteOnlyFooterTable(updateData.get(b).getBshUnqId(), updateData.get(b).getBatchNo(), UserName);
                                        }
                                    }
                                }
                                // A single duplicate anywhere replaces the success toast with the
                                // duplicate warning, though the success dialog still follows.
                                if (isDuplicatePresent) {
                                    Toasty.error(context, getString(R.string.error_msg_dupli), Toast.LENGTH_LONG, false).show();
                                } else {
                                    Toasty.success(context, msg, Toast.LENGTH_SHORT, false).show();
                                }
                                CustomProgressDialog.dismissProgressBar();
                                // The success dialog shows the counts for this screen's
                                // invoice, which need not be the first header returned.
                                AlertBatchCount mAlertBatchCount = dataBaseHelper.getBatchScanCountAlert(BshUnqId);
                                new SweetAlertDialog(EdtScannedBarcodeActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Success....!!!")
                                        .setContentText("Inv Qty : " + mAlertBatchCount.getINV_QTY() + "\n" + "Batch Qty : " + mAlertBatchCount.getBATCH_QTY() + "\n" + "Valid Qty : " + mAlertBatchCount.getVALID_QTY() + "\n")
                                        .setConfirmText("OK")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                // Confirming the success dialog closes the screen
                                                // with RESULT_OK and "result" set to "Submit".
                                                Intent returnIntent = new Intent();
                                                returnIntent.putExtra("result", "Submit");
                                                setResult(Activity.RESULT_OK, returnIntent);
                                                finish();
                                            }
                                        })
                                        .show();

                            } else {
                                CustomProgressDialog.dismissProgressBar();
                                new SweetAlertDialog(EdtScannedBarcodeActivity.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("Failed....!!!")
                                        .setContentText(msg)
                                        .setConfirmText("OK")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                Intent returnIntent = new Intent();
                                                returnIntent.putExtra("result", "Submit");
                                                setResult(Activity.RESULT_OK, returnIntent);
                                                finish();
                                            }
                                        })
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CustomProgressDialog.dismissProgressBar();
                            new SweetAlertDialog(EdtScannedBarcodeActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Failed....!!!")
                                    .setContentText(getString(R.string.error_msg))
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            Intent returnIntent = new Intent();
                                            returnIntent.putExtra("result", "Submit");
                                            setResult(Activity.RESULT_OK, returnIntent);
                                            finish();
                                        }
                                    })
                                    .show();

                        }
                    }
                }, new Response.ErrorListener() {

                    // A network or server error also ends with RESULT_OK and "Submit". The local
                    // rows keep sync flag 0.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CustomProgressDialog.dismissProgressBar();
                        new SweetAlertDialog(EdtScannedBarcodeActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Failed....!!!")
                                .setContentText(getString(R.string.error_msg))
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("result", "Submit");
                                        setResult(Activity.RESULT_OK, returnIntent);
                                        finish();
                                    }
                                })
                                .show();
                    }
                });
                // Waits 20 seconds for the first attempt and allows up to 3 retries, with a
                // backoff multiplier of 1.0.
                req.setRetryPolicy(new DefaultRetryPolicy(20000, 3, 1.0f));
                MyApplication.getInstance().addToRequestQueue(req);
            }
        } else {
            // Without a connection nothing is sent, but the data saved before sync stays local,
            // and the screen closes with the same result as a success.
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Opsss....")
                    .setContentText("No Internet Connection...")
                    .setConfirmText("OK")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("result", "Submit");
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    })
                    .show();


        }
    }

    /**
     * Required by OnBatchClick. A view click on a row does nothing on this screen.
     */
    @Override
    public void onBatchViewItemClick(Context context, int position) {
    }

}
