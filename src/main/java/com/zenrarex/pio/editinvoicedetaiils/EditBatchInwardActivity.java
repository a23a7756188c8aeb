/*
 * Edits an existing batch inward record taken from the static batchList, which must be assigned
 * before the activity starts because onCreate reads it at once. The form is prefilled from that
 * record, and the user picks an edition code, an invoice date through DatePickerFragment and a
 * supplier firm with autocomplete. The submit button validates the fields, writes them to
 * SharedPref, records a new firm name in the Firm table, and opens EdtScannedBarcodeActivity with
 * request code 122. When that screen returns "Submit", this activity passes the same result back
 * and finishes. Back and Up ask before discarding and return RESULT_CANCELED.
 */
package com.zenrarex.pio.editinvoicedetaiils;

import android.annotation.SuppressLint;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.zenrarex.pio.R;
import com.zenrarex.pio.batch_inward_list.BatchList;
import com.zenrarex.pio.helper.DataBaseHelper;
import com.zenrarex.pio.util.SharedPref;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EditBatchInwardActivity extends AppCompatActivity {

    EditText txtInvoiceNumber, txtQuantity, txtBatch, txtCity, txtDlrCode, edtComments;
    Button btnScanBarcode;
    Spinner spinner;
    /**
     * Static so the static DatePickerFragment can write them; month holds the 0-based Calendar
     * value here.
     */
    static int day;
    static int month;
    static int year;
    ArrayAdapter<String> adapter;
    /**
     * Static so the static setInvDate can reach it; it refers to the view of the most recently
     * created instance of this activity.
     */
    public static EditText txtInvoiceDate;
    int UserId;
    String UserName;
    List<String> firmList = new ArrayList<>();
    AutoCompleteTextView txtFirmName;
    /**
     * Copied from batchList and written to SharedPref on submit as the id of the record being
     * edited.
     */
    String BshUnqId = "";
    String BshUnqIdmirror = "";
    String dlrlastcity;

    String Edition;

    int qty = 0;
    DataBaseHelper dataBaseHelper;

    /**
     * Alphabet of 36 characters that randomAlphaNumeric draws from.
     */
    private final String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * A Boolean object rather than a primitive; beforeTextChanged sets it on a change that starts
     * from empty text, before onTextChanged first reads it.
     */
    Boolean dlrCodeWasEmpty;

    /**
     * Supplied from outside before launch; onCreate dereferences it without a null check.
     */
    public static BatchList batchList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_batch_inward_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Update Batch Inward");

        dataBaseHelper = new DataBaseHelper(EditBatchInwardActivity.this);

        SharedPref.init(EditBatchInwardActivity.this);

        initViews();

        // Today's date goes in first and is then replaced by the stored invoice date further down.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        String formattedDate = df.format(new Date());

        txtInvoiceDate.setText(formattedDate);


        BshUnqId = batchList.getBshUnqId();
        BshUnqIdmirror = BshUnqId;
        txtInvoiceNumber.setText(batchList.getInvNo());

        if (!TextUtils.isEmpty(batchList.getInvNo())) {
            txtInvoiceNumber.setSelection(batchList.getInvNo().length());
        }

        txtQuantity.setText(batchList.getQty() + "");


        // The batch count is quantity / 5 rounded half up: 12 gives 2.4 and then 2, and 13 gives
        // 2.6 and then 3.
        if (!TextUtils.isEmpty(String.valueOf(batchList.getQty()))) {
            double batch = Double.parseDouble(String.valueOf(batchList.getQty())) / 5d;
            long round = Math.round(batch);
            txtBatch.setText(round + "");
        } else {
            txtBatch.setText("0");
        }


        txtFirmName.setText(batchList.getSuppDlrCompany());
        txtCity.setText(batchList.getSuppDlrCity());
        // This setText passes through the dealer-code watcher: a one-character code such as "A"
        // becomes "A-", while a longer code such as "AB12" is left unchanged.
        txtDlrCode.setText(batchList.getFrDlrCode());


        txtDlrCode.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        txtInvoiceDate.setText(batchList.getInvDate());
        edtComments.setText(batchList.getComment());
        // Edition codes; their order must match the position-to-code mapping in the spinner
        // listener below.
        List<String> strnames = new ArrayList<>();
        strnames.add("TS");
        strnames.add("AV");
        strnames.add("IS");
        strnames.add("TY");
        strnames.add("ZS");
        strnames.add("1S");
        strnames.add("3S");

        UserId = SharedPref.read("UserId", 0);
        UserName = SharedPref.read("UserName", "");
        dlrlastcity = SharedPref.read("dlrlastcity", "");

        // The firm suggestions are the names stored under the current UserName, which also serves
        // as the ToDlrCode key in isFirmNamePresent.
        firmList = dataBaseHelper.getDataFromDatabaseFirmName(UserName);
        adapter();

        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, strnames);

        aa.setDropDownViewResource(android.R.layout.simple_list_item_1);
        //Setting the ArrayAdapter data on the Spinner

        spinner.setAdapter(aa);
        // Selects the record's stored edition; an unknown or null code falls back to position 0,
        // "TS".
        int spinnerPosition = getIndexByString(spinner, batchList.getEdn());
        spinner.setSelection(spinnerPosition);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view,
                                       int position,
                                       long id) {
                // Edition is set only here, so a submit writes the last selection reported to this
                // listener.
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
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Recomputes the batch count with the same divide-by-5 rounding as onCreate whenever the
        // quantity field loses focus; empty input gives "0".
        txtQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String qty = txtQuantity.getText().toString().trim();
                    if (!TextUtils.isEmpty(qty)) {
                        double batch = Double.parseDouble(qty) / 5d;
                        long round = Math.round(batch);

                        txtBatch.setText(round + "");
                    } else {
                        txtBatch.setText("0");
                    }
                }
            }
        });

        txtFirmName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View mView, int i, long l) {
                String SelectedItem = (String) adapterView.getAdapter().getItem(i);
            }
        });

        btnScanBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAllFieldsFill()) {
                    String invoiceNo = txtInvoiceNumber.getText().toString().trim();
                    String invoiceDate = txtInvoiceDate.getText().toString().trim();
                    String quantity = txtQuantity.getText().toString().trim();
                    String firmName = txtFirmName.getText().toString().trim();
                    String dlrCity = txtCity.getText().toString().trim();
                    String dlrCode = txtDlrCode.getText().toString().trim();
                    String comments = edtComments.getText().toString().trim();

                    // isAllFieldsFill already rejects empty text, so this branch only covers input
                    // that is blank after trimming; Integer.parseInt throws NumberFormatException
                    // for non-integer text such as "2.5".
                    if (quantity.equalsIgnoreCase("")) {
                        qty = 0;
                    } else {
                        qty = Integer.parseInt(quantity);
                    }

                    // The form values travel to the scanning screen through SharedPref; the intent
                    // below carries no extras.
                    SharedPref.write("FrDlrCode", dlrCode);
                    SharedPref.write("BshUnqId", BshUnqId);
                    SharedPref.write("InvoiceNumber", invoiceNo);
                    SharedPref.write("InvoiceDate", invoiceDate);
                    SharedPref.write("Firmname", firmName);
                    SharedPref.write("qty", qty);
                    SharedPref.write("Edition", Edition);
                    SharedPref.write("dlrCity", dlrCity);

                    // The city is also saved under "dlrlastcity", the key that onCreate reads back
                    // into dlrlastcity.
                    SharedPref.write("dlrlastcity", dlrCity);
                    SharedPref.write("comments", comments);

                    // A new firm name is saved only when it is absent for this user, then the list
                    // and adapter are rebuilt so the name shows up in suggestions.
                    if (!isFirmNamePresent(firmName, UserName)) {
                        dataBaseHelper.saveToFirm(firmName, UserName);
                    }
                    firmList.clear();
                    firmList = dataBaseHelper.getDataFromDatabaseFirmName(UserName);
                    adapter();
                    Intent intent = new Intent(EditBatchInwardActivity.this, EdtScannedBarcodeActivity.class);
                    // The request code 122 must match the check in onActivityResult.
                    startActivityForResult(intent, 122); // REQ_CODE = any int value
                }

            }
        });

        txtInvoiceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });

    }

    /**
     * Case-insensitive search for the first item whose text matches m; for example, "av" returns
     * 1, and no match returns 0.
     */
    private int getIndexByString(Spinner spinner, String m) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(m)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * A parameterised lookup in the Firm table on both columns; any matching row gives true. A
     * null argument is passed as the text "null". The cursor is closed before the method returns.
     */
    public Boolean isFirmNamePresent(String firmName, String ToDlrCode) {
        String selectQuery = "select * from Firm WHERE FirmName = ? AND ToDlrCode = ?";
        Boolean exists = false;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(firmName), String.valueOf(ToDlrCode)});

        if (cursor.getCount() > 0) {
            exists = true;
        } else {
            exists = false;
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
        txtFirmName = findViewById(R.id.txtFirmName);
        txtCity = findViewById(R.id.txtCity);
        txtDlrCode = findViewById(R.id.txtDlrCode);
        txtDlrCode.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        txtInvoiceDate = findViewById(R.id.txtInvoiceDate);
        edtComments = findViewById(R.id.edtComments);

        // As soon as the code grows from empty to one character, "-" is appended, e.g. typing "A"
        // gives "A-". beforeTextChanged arms dlrCodeWasEmpty only when the previous text was empty.
        // onTextChanged clears it before appending, so the append does not add a second dash.
        txtDlrCode.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.toString().length() == 0) {
                    dlrCodeWasEmpty = true;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (dlrCodeWasEmpty) {
                    dlrCodeWasEmpty = false;
                    if (s.toString().length() == 1) {
                        txtDlrCode.append("-");
                    }
                }
            }
        });
    }


    /**
     * Builds a new adapter over the current firmList; it must be called again after firmList is
     * reassigned, since the old adapter keeps the old list.
     */
    public void adapter() {
        adapter = new ArrayAdapter<String>
                (this, android.R.layout
                        .simple_dropdown_item_1line, firmList);
        txtFirmName.setAdapter(adapter);
    }

    /**
     * Quantity must be non-empty and not exactly "0" ("00" passes), and the firm name must be
     * non-empty. Both errors can show at once. The firm field takes focus only when quantity has
     * text, so focus lands on the first field that failed.
     */
    public boolean isAllFieldsFill() {
        boolean flag = true;
        if (txtQuantity.length() > 0 && !txtQuantity.getText().toString().equalsIgnoreCase("0")) {
            flag = true;
        } else {
            flag = false;
            txtQuantity.setError("Quantity is Required");
            txtQuantity.requestFocus();
        }

        if (txtFirmName.length() <= 0) {
            txtFirmName.setError("Supplier FirmName is Required");
            if (txtQuantity.length() > 0) {
                txtFirmName.requestFocus();
            }
            flag = false;
        }
        return flag;
    }

    /**
     * Builds a string of count characters, each picked uniformly from ALPHA_NUMERIC_STRING; count
     * 0 gives an empty string, and count must not be negative.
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
     * Expects a 1-based month and zero-pads the month and day, so month 3 and day 7 produce "03"
     * and "07" in a yyyy-MM-dd string.
     */
    @SuppressLint("SetTextI18n")
    static void setInvDate(int year, int month, int day) {

        String nmonth = Integer.toString(month);
        String nDay = Integer.toString(day);

        if (month < 10) nmonth = "0" + nmonth;
        if (day < 10) nDay = "0" + nDay;
        try {
            txtInvoiceDate.setText(new StringBuilder().append(year).append("-")
                    .append(nmonth).append("-").append(nDay));
        } catch (Exception e) {
            System.out.print(e.getMessage());
        }
    }

    /**
     * Static nested dialog that reports its result through the static setInvDate, so it needs no
     * reference to the activity instance.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            // Opens on today's date rather than the date in the field, and stores it in the outer
            // static fields.
            year = c.get(Calendar.YEAR); // current
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);


            DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                    R.style.MyTimePickerDialogTheme, this, year, month, day);

            //Set Max day today
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());


            return dialog;

        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are 0-based, so 1 is added before formatting.
            setInvDate(year, month + 1, day);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a "Submit" result is passed back; any other result leaves this screen open for
        // further edits.
        if (requestCode == 122 && resultCode == RESULT_OK) {
            if (data.getStringExtra("result").equalsIgnoreCase("Submit")) {
                Intent intent = new Intent();
                intent.putExtra("result", "Submit");
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * The Up arrow asks for confirmation; only "Yes" finishes with RESULT_CANCELED.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                        this);
                builder.setCancelable(false);
                builder.setMessage("Discard Changes?");
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                                int i) {


                                Intent intent = new Intent();
                                setResult(RESULT_CANCELED, intent);
                                finish();


                            }
                        });
                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                androidx.appcompat.app.AlertDialog alert = builder.create();
                alert.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * super.onBackPressed is not called, so Back leaves only through the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                this);
        builder.setCancelable(false);
        builder.setMessage("Discard Changes?");
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface,
                                        int i) {


                        Intent intent = new Intent();
                        setResult(RESULT_CANCELED, intent);
                        finish();

                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }
}
