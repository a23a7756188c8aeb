/*
 * Collects the header of a batch inward entry (invoice number and date, quantity, supplier firm,
 * city, dealer code, edition, scheme and comments), validates it, writes it to SharedPref and then
 * opens ScannedBarcodeActivity with request code 1. onCreate wires the views, fills the firm
 * autocomplete and the scheme spinner from DataBaseHelper, and generates a 20-character BshUnqId
 * that is saved with the other fields. getDealerScheme can refresh the scheme spinner from the
 * server by rewriting the local DealerScheme rows and rebuilding the spinner's list in place. When
 * the scan screen returns Submit, the activity opens BachInwardListActivity and finishes, while
 * back and up first ask before discarding.
 */
package com.zenrarex.pio;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrarex.pio.batch_inward_list.BachInwardListActivity;
import com.zenrarex.pio.controller.MyApplication;
import com.zenrarex.pio.helper.DataBaseHelper;
import com.zenrarex.pio.model.Scheme;
import com.zenrarex.pio.util.CustomProgressDialog;
import com.zenrarex.pio.util.SharedPref;

import es.dmoral.toasty.Toasty;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBatchInwardActivity extends AppCompatActivity {

    EditText txtInvoiceNumber, txtQuantity, txtBatch,edtComments;
    Button btnScanBarcode;
    Spinner spinner, spinnerScheme;
    AutoCompleteTextView txtFirmName;
    EditText txtCity, txtDlrCode;
    /**
     * Two-letter edition code set by the edition spinner listener from the selected position;
     * stays null until the spinner reports a selection.
     */
    String Edition;

    /**
     * City read from SharedPref to prefill txtCity; each time a scan is started it is overwritten
     * with the city just entered.
     */
    String dlrlastcity;
    /**
     * Set by the dealer code watcher when the field was empty just before an edit, then read and
     * cleared in onTextChanged.
     */
    Boolean dlrCodeWasEmpty;
    String UserName;
    /**
     * Read from SharedPref with a default of 0 when no value has been stored.
     */
    int UserId;
    DataBaseHelper dataBaseHelper;
    /**
     * Generated once in onCreate and written under the BshUnqId key on every scan start, so
     * repeated scan attempts from the same screen share one id; BshUnqIdmirror holds the same
     * value.
     */
    String BshUnqId = "";
    String BshUnqIdmirror = "";

    /**
     * Static so that the static setInvDate, called from the static DatePickerFragment, can write
     * the chosen date; it refers to the view of the most recently created instance.
     */
    public static EditText txtInvoiceDate;
    int qty = 0;
    /**
     * Pool of 36 characters, A to Z then 0 to 9, that randomAlphaNumeric draws from.
     */
    private final String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    ArrayAdapter<String> adapter;
    List<String> firmList = new ArrayList<>();

    /**
     * Bound to SchemeList; getDealerScheme refills that same list object and calls
     * notifyDataSetChanged, so SchemeList must never be reassigned to a new list.
     */
    ArrayAdapter schemeAdapter;
    /**
     * Spinner backing list: a Select Scheme placeholder at index 0 followed by the entries of
     * storedSchemeList.
     */
    ArrayList<Scheme> SchemeList = new ArrayList<>();
    ArrayList<Scheme> storedSchemeList = new ArrayList<>();
    /**
     * Shared with DatePickerFragment, which overwrites them with today's date each time its dialog
     * is built.
     */
    static int day, month, year;
    /**
     * Empty strings while the placeholder is selected; null before the scheme spinner reports any
     * selection.
     */
    String selectedScheme;
    String selectedSchemeId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_batch_inward_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Add Batch Inward");

        dataBaseHelper = new DataBaseHelper(this);
        SharedPref.init(this);

        initViews();

        // The default invoice date is today in yyyy-MM-dd, the same format setInvDate produces for
        // picked dates.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String formattedDate = df.format(new Date());


        BshUnqId = randomAlphaNumeric(20);
        BshUnqIdmirror = BshUnqId;


        // The order of these entries must match the position checks in the listener below, where
        // position 0 maps to TS and position 6 to 3S.
        List<String> spinnerArray = new ArrayList<String>();
        {
            spinnerArray.add("TS - Total Security");
            spinnerArray.add("AV - Anti Virus");
            spinnerArray.add("IS - Internet Security");
            spinnerArray.add("TY - 3 Year Total Security");
            spinnerArray.add("ZS - Z Security");
            spinnerArray.add("1S - 1 Year Server");
            spinnerArray.add("3S - 3 Year Server");
            // User values are read before the firm query and before initializeSchemeSpinner,
            // because both look up rows by UserName.
            UserId = SharedPref.read("UserId", 0);
            UserName = SharedPref.read("UserName", "");
            dlrlastcity = SharedPref.read("dlrlastcity", "");

            firmList = dataBaseHelper.getDataFromDatabaseFirmName(UserName);
            adapter();

            txtCity.setText(dlrlastcity);
            // Moves the cursor to the end of the prefilled city so typing continues after it.
            txtCity.setSelection(dlrlastcity.length());
            txtInvoiceDate.setText(formattedDate);

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(AddBatchInwardActivity.this, android.R.layout.simple_spinner_item, spinnerArray);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinner.setAdapter(spinnerArrayAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Each position sets the two-letter prefix of its label; reordering the labels
                    // above without changing these branches would store the wrong edition.
                    if (position == 0) {
                        Edition = "TS";
                    } else if (position == 1) {
                        Edition = "AV";
                    } else if (position == 2) {
                        Edition = "IS";
                    } else if (position == 3) {
                        Edition = "TY";
                    } else if (position == 4) {
                        Edition = "ZS";
                    } else if (position == 5) {
                        Edition = "1S";
                    } else if (position == 6) {
                        Edition = "3S";
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // Runs after UserName has been read, because the stored schemes are loaded by user name.
        initializeSchemeSpinner();


        // Batch count is the quantity divided by five, rounded
        txtQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Recomputes only when focus leaves the field. Example: 12 gives 2.4, which rounds
                // to 2; 13 gives 2.6, which rounds to 3; an empty field gives 0.
                if (!hasFocus) {
                    String s = txtQuantity.getText().toString().trim();
                    if (!TextUtils.isEmpty(s)) {
                        double q = Double.parseDouble(s) / 5.0;
                        txtBatch.setText("" + Math.round(q));
                    } else {
                        txtBatch.setText("0");
                    }

                }
            }
        });


        txtFirmName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {

                String selectedItem = (String) parent.getAdapter().getItem(position);

            }
        });

        btnScanBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is saved and no scan is started unless isAllFieldsFill passes.
                if (isAllFieldsFill()) {

                    String invoiceNumber = txtInvoiceNumber.getText().toString().trim();
                    String invoiceDate = txtInvoiceDate.getText().toString().trim();

                    String MyQty = txtQuantity.getText().toString().trim();
                    String firmName = txtFirmName.getText().toString().trim();
                    String city = txtCity.getText().toString().trim();
                    String FrDlrCode = txtDlrCode.getText().toString().trim();
                    String comments = edtComments.getText().toString().trim();
                    if (MyQty.equalsIgnoreCase("")) {
                        qty = 0;
                    } else {
                        qty = Integer.parseInt(MyQty);
                    }

                    // Values are handed over through SharedPref; the intent started below carries
                    // no extras. dlrlastcity is also written so the next visit prefills the same
                    // city.
                    SharedPref.write("FrDlrCode", FrDlrCode);
                    SharedPref.write("BshUnqId", BshUnqId);
                    SharedPref.write("InvoiceNumber", invoiceNumber);
                    SharedPref.write("InvoiceDate", invoiceDate);
                    SharedPref.write("Firmname", firmName);
                    SharedPref.write("qty", qty);
                    SharedPref.write("Edition", Edition);
                    SharedPref.write("dlrCity", city);
                    SharedPref.write("dlrlastcity", city);
                    SharedPref.write("comments", comments);
                    SharedPref.write("selectedScheme", selectedScheme);
                    SharedPref.write("selectedSchemeId", selectedSchemeId);

                    // Adds the firm for this user only when no Firm row has it yet, then reloads
                    // firmList and rebuilds the adapter so the autocomplete offers the new name
                    // next time.
                    if (!isFirmNamePresent(firmName, UserName)) {
                        dataBaseHelper.saveToFirm(firmName, UserName);
                    }
                    firmList.clear();
                    firmList = dataBaseHelper.getDataFromDatabaseFirmName(UserName);
                    adapter();

                    Intent intent = new Intent(AddBatchInwardActivity.this, ScannedBarcodeActivity.class);

                    // Request code 1 is the one onActivityResult checks for.
                    startActivityForResult(intent, 1);

                }

            }
        });
        txtInvoiceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked date comes back through the static setInvDate, not through this
                // listener.
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });
    }

    /**
     * Loads the user's stored schemes with getDataFromDatabaseDealerScheme(UserName, false),
     * places them after a Select Scheme placeholder and binds them to spinnerScheme. It appends to
     * SchemeList without clearing it first, so it is meant to run once per instance, from
     * onCreate.
     */
    public void initializeSchemeSpinner(){

        Scheme all = new Scheme();
        all.setSchName("Select Scheme");
        SchemeList.add(all);

        storedSchemeList = dataBaseHelper.getDataFromDatabaseDealerScheme(UserName,false);

        for (Scheme scheme : storedSchemeList) {
            SchemeList.add(scheme);
        }

        // ArrayAdapter renders each Scheme through its toString, so that method decides the text
        // shown in the spinner.
        schemeAdapter = new ArrayAdapter<Scheme>(AddBatchInwardActivity.this, android.R.layout.simple_spinner_item, SchemeList);
        schemeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerScheme.setAdapter(schemeAdapter);

        spinnerScheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder and clears the selection to empty strings; if
                // reading the selected Scheme throws, the previous name and id are kept.
                if(position>0) {
                    try {

                        Scheme scheme = (Scheme) parent.getSelectedItem();
                        selectedScheme = scheme.getSchName();
                        selectedSchemeId = scheme.getSchUnqId();
                    } catch (Exception e) {

                    }
                }else{
                    selectedScheme = "";
                    selectedSchemeId = "";
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
    }

    /**
     * Posts a body holding ToDlrCode to the scheme list endpoint. When Status is true it clears
     * the user's DealerScheme rows, saves each returned scheme that is not already present,
     * reloads SchemeList and resets the spinner to the placeholder. Without a connection it only
     * shows a toast and sends nothing.
     */
    public void getDealerScheme(String dealerCode) {

        if (CustomProgressDialog.isInternetAvailable(AddBatchInwardActivity.this)) {
            CustomProgressDialog.showProgressBar(AddBatchInwardActivity.this, "Loading....Please wait", true);


            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("ToDlrCode", dealerCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = "https://inward.example/api/srvScan/listScheme";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        Boolean Status = response.getBoolean("Status");
                        String Message = response.getString("Message");
                        if (Status) {
                            // Rows for this user are deleted before Data is examined, so the table
                            // is emptied even when the response carries no schemes.
                            dataBaseHelper.deleteDealerSchemeTable(UserName);

                            String SchemeContentString = response.getString("Data");
                            // An empty array leads to the error toast with the server message, and
                            // the spinner keeps its current entries even though the table was
                            // cleared.
                            if (!SchemeContentString.equalsIgnoreCase("[]")) {
                                JSONArray jsonArray = new JSONArray(SchemeContentString);

                                Gson gson = new Gson();
                                // The anonymous TypeToken subclass preserves the generic
                                // List<Scheme> type, so Gson builds Scheme objects rather than
                                // maps.
                                Type type = new TypeToken<List<Scheme>>() {
                                }.getType();
                                ArrayList<Scheme> schemes = gson.fromJson(jsonArray.toString(), type);

                                for (Scheme scheme : schemes) {
                                    // Skips a scheme whose SchUnqId and SchDlrCode pair already
                                    // has a row, so a pair repeated in one response is saved once.
                                    if (!isSchemeIdPresent(scheme.getSchUnqId(), scheme.getSchDlrCode())) {

                                            dataBaseHelper.saveToDealerScheme(scheme.getSchDlrCode(),
                                                    scheme.getSchUnqId(),
                                                    scheme.getSchName(),
                                                    scheme.getSchDesc(),
                                                    scheme.getSchState(),
                                                    scheme.getSchDist(),
                                                    scheme.getSchFrDate(),
                                                    scheme.getSchToDate(),
                                                    scheme.getSchFrDate(),
                                                    scheme.getSchImgPath());

                                    }
                                }

                                // storedSchemeList is replaced by a new list from the database,
                                // but SchemeList is cleared and refilled in place because
                                // schemeAdapter holds that same object; notifyDataSetChanged then
                                // redraws the spinner.
                                storedSchemeList.clear();
                                SchemeList.clear();

                                Scheme all = new Scheme();
                                all.setSchName("Select Scheme");

                                SchemeList.add(all);

                                storedSchemeList = dataBaseHelper.getDataFromDatabaseDealerScheme(UserName,false);

                                for (Scheme scheme : storedSchemeList) {
                                    SchemeList.add(scheme);
                                }

                                schemeAdapter.notifyDataSetChanged();
                                spinnerScheme.setSelection(0);

                                // The success, status-false, empty-data, JSON-exception and
                                // network-error branches each dismiss the progress bar before any
                                // toast.
                                CustomProgressDialog.dismissProgressBar();
                                Toasty.success(AddBatchInwardActivity.this, Message, Toast.LENGTH_SHORT, false).show();
                            } else {
                                CustomProgressDialog.dismissProgressBar();
                                Toasty.error(AddBatchInwardActivity.this, Message, Toast.LENGTH_LONG, false).show();
                            }
                        } else {
                            CustomProgressDialog.dismissProgressBar();
                            Toasty.error(AddBatchInwardActivity.this, Message, Toast.LENGTH_LONG, false).show();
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
                    Toasty.error(AddBatchInwardActivity.this, getString(R.string.error_msg), Toast.LENGTH_LONG, false).show();
                }
            });

            // A 6000 ms timeout with one retry; with a backoff multiplier of 1.0 Volley doubles
            // the timeout, so the retry waits up to 12000 ms.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1.0F));
            // Volley delivers the listener callbacks on the main thread, which the view and
            // adapter updates inside them rely on.
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
        } else {
            Toasty.error(AddBatchInwardActivity.this, "No Internet Connection...!!!", Toast.LENGTH_LONG, false).show();
        }

    }

    /**
     * Returns true when at least one DealerScheme row matches both values. The arguments pass
     * through String.valueOf, so a null id is bound as the text null rather than SQL NULL.
     */
    public Boolean isSchemeIdPresent(String schUnqId,String schDlrCode) {
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from DealerScheme WHERE" +
                "  SchUnqId = ? AND" +
                " SchDlrCode = ?", new String[]{String.valueOf(schUnqId), String.valueOf(schDlrCode)});

        Boolean exists = false;
        if (cursor.getCount() > 0) {
            exists = true;
        }
        // Only the cursor is closed here; the database handle stays with the helper.
        cursor.close();
        return exists;
    }

    /**
     * Same existence check against Firm; the click handler passes UserName as ToDlrCode, matching
     * the user name it gives to saveToFirm.
     */
    public Boolean isFirmNamePresent(String firmName, String ToDlrCode) {
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from Firm WHERE" +
                " FirmName = ? AND" +
                " ToDlrCode = ?", new String[]{String.valueOf(firmName), String.valueOf(ToDlrCode)});

        Boolean exists = false;
        if (cursor.getCount() > 0) {
            exists = true;
        }
        cursor.close();
        return exists;
    }

    private void initViews() {
        txtInvoiceNumber = findViewById(R.id.txtInvoiceNumber);
        txtQuantity = findViewById(R.id.txtQuantity);
        txtBatch = findViewById(R.id.txtBatch);
        btnScanBarcode = findViewById(R.id.btnScanBarcode);
        spinner = findViewById(R.id.spinner);
        spinnerScheme = findViewById(R.id.spinnerScheme);
        txtFirmName = findViewById(R.id.txtFirmName);
        txtCity = findViewById(R.id.txtCity);
        txtDlrCode = findViewById(R.id.txtDlrCode);
        // AllCaps upper-cases dealer code input as it is typed, before the watcher below sees it.
        txtDlrCode.setFilters(new InputFilter[]{new InputFilter.AllCaps()});


        txtInvoiceDate = findViewById(R.id.txtInvoiceDate);


        edtComments = findViewById(R.id.edtComments);

        // Inserts a dash after the first character of the dealer code
        txtDlrCode.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Records that the field was empty just before this edit.
                if (s.toString().length() == 0)
                    dlrCodeWasEmpty = true;
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Example: typing a into the empty field becomes A through AllCaps, the length is
                // 1, so a dash is appended, giving A-. The append triggers the watcher again, but
                // the flag is already false and the text is no longer empty, so no second dash is
                // added. Pasting two characters at once adds no dash.
                if (dlrCodeWasEmpty) {
                    dlrCodeWasEmpty = false;

                    if (s.toString().length() == 1)
                        txtDlrCode.append("-");
                }
            }

        });
    }

    /**
     * Creates a new adapter over the current firmList on each call; this is needed after firmList
     * is reassigned, because the previous adapter still holds the old list.
     */
    public void adapter() {
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, firmList);
        txtFirmName.setAdapter(adapter);
    }

    /**
     * Runs every check and sets each failing field's error: quantity not empty and not the text 0,
     * quantity at least 5, firm name not empty. Example: 3 passes the first check but fails the
     * second; an empty quantity fails the first and skips the second. Focus moves to the firm
     * field only when the quantity field has text.
     */
    public boolean isAllFieldsFill() {
        boolean status = true;

        // Compares text, so 00 passes here and is then rejected by the check for values below 5.
        if (txtQuantity.length() > 0 && !txtQuantity.getText().toString().equalsIgnoreCase("0")) {
            status = true;
        } else {
            status = false;
            txtQuantity.setError("Quantity is Required");
            txtQuantity.requestFocus();
        }
        if(!TextUtils.isEmpty(txtQuantity.getText().toString())) {
            if (Integer.parseInt(txtQuantity.getText().toString()) < 5) {
                status = false;
                txtQuantity.setError("Quantity must be greater than or equal to 5");
                txtQuantity.requestFocus();
            }
        }

        if (txtFirmName.length() <= 0) {
            status = false;
            txtFirmName.setError("Supplier FirmName is Required");
            if (txtQuantity.length() > 0) {
                txtFirmName.requestFocus();
            }
        }

        return status;
    }

    /**
     * Picks each character independently and uniformly from the 36-character pool with
     * Math.random. The count is tested before it is decremented, so a non-negative count yields
     * exactly that many characters; 20 gives 36 to the power 20 possible ids.
     */
    public String randomAlphaNumeric(int count) {
        StringBuilder builder = new StringBuilder();
        while (count-- != 0) {
            int character = (int) (Math.random() * ALPHA_NUMERIC_STRING.length());
            builder.append(ALPHA_NUMERIC_STRING.charAt(character));
        }
        return builder.toString();
    }


    /**
     * Opens on today's date and sets the maximum to the current time, so no future invoice date
     * can be chosen.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar cal = Calendar.getInstance();

            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dpd = new DatePickerDialog(getActivity(), R.style.MyTimePickerDialogTheme, this, year, month, day);
            dpd.getDatePicker().setMaxDate(System.currentTimeMillis());

            return dpd;
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePickerDialog months are zero-based, so one is added; picking March arrives as 2
            // and is written as 03.
            setInvDate(year, month + 1, day);
        }
    }

    /**
     * Pads month and day below 10 with a leading zero to keep yyyy-MM-dd; month 3 and day 7 become
     * 03 and 07.
     */
    static void setInvDate(int year, int month, int day) {
        String m = Integer.toString(month);
        String d = Integer.toString(day);
        if (month < 10) m = "0" + m;
        if (day < 10) d = "0" + d;

        try {
            txtInvoiceDate.setText(new StringBuilder().append(year).append("-").append(m).append("-")
                    .append(d));
        } catch (Exception e) {
            System.out.print(e.getMessage());

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the scan request returning RESULT_OK with a result extra equal to Submit, ignoring
        // case, moves to the list screen; any other outcome keeps this form open with its values.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {


                String result = data.getStringExtra("result");

                if (result.equalsIgnoreCase("Submit")) {

                    startActivity(new Intent(AddBatchInwardActivity.this, BachInwardListActivity.class));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    // Finishing removes this form from the back stack, so back from the list
                    // screen does not return to it.
                    AddBatchInwardActivity.this.finish();
                }

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button shows the same non-cancelable Discard Changes prompt as onBackPressed;
            // only Yes finishes the activity.
            case android.R.id.home:
                AlertDialog.Builder builder = new AlertDialog.Builder(AddBatchInwardActivity.this);
                builder.setCancelable(false).setMessage("Discard Changes?");

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AddBatchInwardActivity.this.finish();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //  Action for 'NO' Button
                        dialog.cancel();
                    }
                });

                //Creating dialog box
                AlertDialog alert = builder.create();
                alert.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back does not finish the activity directly; because the dialog is not cancelable, the user
     * must answer Yes or No.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(AddBatchInwardActivity.this);
        builder.setCancelable(false).setMessage("Discard Changes?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                AddBatchInwardActivity.this.finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //  Action for 'NO' Button
                dialog.cancel();
            }
        });

        //Creating dialog box
        AlertDialog alert = builder.create();
        alert.show();
    }
}
