/*
 * Shows the current user's batch scan records from the local database as a filtered, searchable
 * list, and sends local header changes to a remote service. onCreate builds three filter spinners
 * (edition, year, month), loads rows through DataBaseHelper.getBatchScanList and then calls sync,
 * which posts the locally stored scan headers and writes the reply back into the header and footer
 * tables. The three selected filter strings are shared state: each later reload (spinner change,
 * resume, edit result, delete, sync) queries again with them and replaces the adapter. Row events
 * arrive through the BatchListClicked callbacks, which either open other screens by setting their
 * static fields before startActivity, or run the comment, delete and edit flows.
 */
package com.zenrarex.pio.batch_inward_list;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrarex.pio.R;
import com.zenrarex.pio.controller.MyApplication;
import com.zenrarex.pio.editinvoicedetaiils.EditBatchInwardActivity;
import com.zenrarex.pio.helper.DataBaseHelper;
import com.zenrarex.pio.model.BatchScanFooterR;
import com.zenrarex.pio.model.BatchScanHeaderR;
import com.zenrarex.pio.model.ScanHeader;
import com.zenrarex.pio.util.CustomProgressDialog;
import com.zenrarex.pio.util.SharedPref;
import com.zenrarex.pio.view_batch.ViewBatchActivity;
import com.zenrarex.pio.view_invoice.ViewInvoicelActivity;

import es.dmoral.toasty.Toasty;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BatchListClicked itself and hands itself to every BatchListAdapter it creates, so
 * taps, long presses and the row buttons come back to the callback methods below.
 */
public class BachInwardListActivity extends AppCompatActivity implements BatchListClicked {
    RecyclerView recyclerView;
    /**
     * Reassigned on every reload to the list the database returns; the clear() calls before each
     * reload only empty the old list object before it is replaced.
     */
    private List<BatchList> batchList = new ArrayList<>();
    public LinearLayoutManager layoutManager;
    public BatchListAdapter adapter;
    private SearchView searchView;
    TextView txtNodata;
    Spinner spin_edition, spin_year, spin_month;
    /**
     * Filter values passed to getBatchScanList; the "All" entry at spinner position 0 is stored as
     * an empty string. selectededition stays null until the edition spinner's listener first runs.
     */
    String selectedyear, selectedmonth, selectededition;
    BatchListClicked batchListClicked;
    int currentYear;
    String UserName;
    DataBaseHelper dataBaseHelper;
    /**
     * Local headers read at the start of sync and serialized into the request payload.
     */
    ArrayList<ScanHeader> ScanHeaderData = new ArrayList<ScanHeader>();
    /**
     * Headers parsed from the latest successful sync reply before they are copied into
     * syncedHeaders.
     */
    List<BatchScanHeaderR> replyHeaders = new ArrayList<>();
    /**
     * Headers of the latest successful sync response; each one is written back to the local
     * tables.
     */
    List<BatchScanHeaderR> syncedHeaders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batch_inword_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Batch Inward List");
        batchListClicked = this;
        // SharedPref is initialised before it is read; the stored user name, empty when none is
        // saved, scopes every database query on this screen.
        SharedPref.init(this);
        UserName = SharedPref.read("UserName", "");
        dataBaseHelper = new DataBaseHelper(this);
        recyclerView = findViewById(R.id.RView);
        txtNodata = findViewById(R.id.txtNodata);

        spin_edition = findViewById(R.id.spin_edition);
        spin_year = findViewById(R.id.spin_year);
        spin_month = findViewById(R.id.spin_month);

        // Edition filter choices; the listener turns position 0 ("All") into an empty filter and
        // uses the item text for the rest.
        List<String> edn = new ArrayList<String>();
        edn.add("All");
        edn.add("TS");
        edn.add("AV");
        edn.add("IS");
        edn.add("TY");
        edn.add("ZS");
        edn.add("1S");
        edn.add("3S");
        ArrayAdapter<String> dataAdapterEdition = new ArrayAdapter<String>(BachInwardListActivity.this,
                android.R.layout.simple_spinner_item, edn);
        dataAdapterEdition.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spin_edition.setAdapter(dataAdapterEdition);

        //Spinner Bind Start Year
        SimpleDateFormat df = new SimpleDateFormat("yyyy", Locale.getDefault());
        String formattedyear = df.format(new Date());
        //For Month
        SimpleDateFormat mm = new SimpleDateFormat("MM", Locale.getDefault());
        String formattedmonth = mm.format(new Date());

        // Year and month filters start at the current date; the "MM" pattern keeps the leading
        // zero so the month matches the "01".."12" spinner entries exactly.
        selectedyear = formattedyear;
        selectedmonth = formattedmonth;
        currentYear = Integer.parseInt(formattedyear);

        final List<String> b_year = new ArrayList<String>();
        b_year.add("All");
        // Year choices run from 2017 through the current year, so one entry is added each new
        // year; position 0 is "All".
        for (int i = 2017; i <= currentYear; i++) {
            b_year.add("" + i);
        }

        ArrayAdapter<String> dataAdapterbYear = new ArrayAdapter<String>(BachInwardListActivity.this,
                android.R.layout.simple_spinner_item, b_year);
        dataAdapterbYear.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spin_year.setAdapter(dataAdapterbYear);
        // Preselects the current year; getIndexByString falls back to position 0 ("All") when no
        // entry matches.
        spin_year.setSelection(getIndexByString(spin_year, formattedyear));

        final List<String> b_month = new ArrayList<String>();
        b_month.add("All");
        b_month.add("01");
        b_month.add("02");
        b_month.add("03");
        b_month.add("04");
        b_month.add("05");
        b_month.add("06");
        b_month.add("07");
        b_month.add("08");
        b_month.add("09");
        b_month.add("10");
        b_month.add("11");
        b_month.add("12");

        ArrayAdapter<String> dataAdapterbmonth = new ArrayAdapter<String>(BachInwardListActivity.this,
                android.R.layout.simple_spinner_item, b_month);
        dataAdapterbmonth.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spin_month.setAdapter(dataAdapterbmonth);
        // Preselects the current month the same way, falling back to "All" if the month text is
        // not found.
        spin_month.setSelection(getIndexByString(spin_month, formattedmonth));


        layoutManager = new LinearLayoutManager(BachInwardListActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The first load passes empty filters, meaning every edition, year and month, even though
        // the spinners show the current year and month; the spinner listeners reload with the
        // selected values when they report a selection.
        batchList = dataBaseHelper.getBatchScanList(txtNodata, UserName, "", "", "");
        adapter = new BatchListAdapter(txtNodata, batchList, this, batchListClicked);
        recyclerView.setAdapter(adapter);


        spin_edition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is "All" and becomes an empty filter; any other position uses the
                // item's text, e.g. picking "AV" sets selectededition to "AV".
                if (i > 0) {
                    selectededition = adapterView.getSelectedItem().toString();
                } else {
                    selectededition = "";
                }
                // Reload: query with all three current filters together and install a fresh
                // adapter over the new list.
                batchList.clear();
                batchList = dataBaseHelper.getBatchScanList(txtNodata, UserName, selectededition, selectedyear, selectedmonth);
                adapter = new BatchListAdapter(txtNodata, batchList, BachInwardListActivity.this, batchListClicked);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spin_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same rule as the edition spinner: "All" becomes an empty year filter, otherwise
                // the year text such as "2019" is used.
                if (i > 0) {
                    selectedyear = adapterView.getSelectedItem().toString();
                } else {
                    selectedyear = "";
                }
                // Reloads with the new year combined with the edition and month already selected.
                batchList.clear();
                batchList = dataBaseHelper.getBatchScanList(txtNodata, UserName, selectededition, selectedyear, selectedmonth);
                adapter = new BatchListAdapter(txtNodata, batchList, BachInwardListActivity.this, batchListClicked);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spin_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // "All" becomes an empty month filter; other entries keep their two-digit form.
                if (i > 0) {
                    selectedmonth = adapterView.getSelectedItem().toString();
                } else {
                    selectedmonth = "";
                }
                // Reloads with the new month combined with the current edition and year.
                batchList.clear();
                batchList = dataBaseHelper.getBatchScanList(txtNodata, UserName, selectededition, selectedyear, selectedmonth);
                adapter = new BatchListAdapter(txtNodata, batchList, BachInwardListActivity.this, batchListClicked);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Sync runs once per creation and only after the adapter exists, so its reply handler can
        // rebuild the list in place.
        sync(BachInwardListActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload is skipped while the list is empty; otherwise rows are queried again with the
        // current filters so changes made on other screens appear on return.
        if (!batchList.isEmpty()) {
            batchList.clear();
            batchList = dataBaseHelper.getBatchScanList(txtNodata, UserName, selectededition, selectedyear, selectedmonth);
            adapter = new BatchListAdapter(txtNodata, batchList, BachInwardListActivity.this, batchListClicked);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Returns the first position whose item text matches ignoring case, or 0 when none matches,
     * which in these spinners is the "All" entry.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_doc_list, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) myActionMenuItem.getActionView();
        // Binds the search widget to this activity's searchable configuration from SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint("Search");

        // you can specify the search results window size
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // Looks up the appcompat SearchView's inner close button, plate and text field by their
        // ids to recolour them; this depends on those ids existing in the widget's layout.
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setColorFilter(Color.parseColor("#2196F3"), PorterDuff.Mode.SRC_ATOP);
        View searchplate = searchView.findViewById(R.id.search_plate);
        searchplate.setBackgroundColor(Color.parseColor("#FFFFFF"));

        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(Color.parseColor("#2196F3"));
        searchEditText.setHintTextColor(Color.parseColor("#2196F3"));

        // Both submitting and each text change pass the query to the current adapter's filter;
        // returning false leaves the SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow closes this screen the same way as back.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back just finishes this activity.
        finish();
    }

    @Override
    public void onBatchListClicked(Context context, int i, List<BatchList> batchLists) {
        // Hands the chosen row to ViewBatchActivity through its static fields before starting it;
        // the title joins edition and footer count, e.g. edition "TS" with count 3 gives "TS (
        // Batch : 3 )".
        ViewBatchActivity.BshUnqId = batchLists.get(i).getBshUnqId();
        ViewBatchActivity.invdate = batchLists.get(i).getInvDate();
        ViewBatchActivity.edn = batchLists.get(i).getEdn() + " ( Batch : " + batchLists.get(i).getBsfCount() + " )";
        Intent intent = new Intent(context, ViewBatchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBatchListInvoiceClicked(Context context, int i, List<BatchList> batchLists) {
        // The invoice screen only receives the header's unique id through its static field.
        ViewInvoicelActivity.BshUnqId = batchLists.get(i).getBshUnqId();
        Intent intent = new Intent(context, ViewInvoicelActivity.class);
        startActivity(intent);
    }

    @Override
    public void onLongBatchListClicked(Context context, int i, List<BatchList> batchLists) {
        // A long press opens the action chooser instead of navigating.
        selectAction(context, i, batchLists);
    }

    @Override
    public void onBatchListDeleteClicked(Context context, int i, final List<BatchList> batchLists) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the dialog only closes through Yes or No.
        builder.setCancelable(false);

        builder.setMessage("Do you want to Delete Record?");

        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes deletes on the server first; local rows are only removed after a
                        // successful reply, see deleteWholeRecord.
                        deleteWholeRecord(batchLists.get(i).getBshUnqId());
                    }
                });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBatchListEditClicked(Context context, int i, List<BatchList> batchLists) {
        // The edit screen reads the row object from a static field; request code 244 is matched in
        // onActivityResult to refresh on return.
        EditBatchInwardActivity.batchList = batchLists.get(i);
        startActivityForResult(new Intent(context, EditBatchInwardActivity.class), 244);
    }

    private void selectAction(Context context, int i, List<BatchList> batchLists) {
        // Actions are dispatched by comparing the chosen label text below, so renaming an entry
        // here means changing the matching string in the handler too.
        final CharSequence[] options = {"Add/Edit Comment", "Add Invoice", "Delete Record", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Action!");
        builder.setItems(options, (dialog, item) -> {
            if (options[item].equals("Add/Edit Comment")) {
                dialogCommentMsg(i, context, batchLists);
            } else if (options[item].equals("Add Invoice")) {
                // Same navigation as onBatchListInvoiceClicked.
                ViewInvoicelActivity.BshUnqId = batchLists.get(i).getBshUnqId();
                Intent intent = new Intent(context, ViewInvoicelActivity.class);
                startActivity(intent);
            } else if (options[item].equals("Delete Record")) {

                // Same confirmation flow as onBatchListDeleteClicked, built on the row's context.
                AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(context);
                deleteBuilder.setCancelable(false);
                deleteBuilder.setMessage("Do you want to Delete Record?");
                deleteBuilder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                deleteWholeRecord(batchLists.get(i).getBshUnqId());
                            }
                        });

                deleteBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog deleteAlert = deleteBuilder.create();
                deleteAlert.show();

            } else if (options[item].equals("Cancel")) {
                // Cancel only closes the chooser; nothing else changes.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Asks the server to remove a whole batch by its header's unique id (BatchNo sent empty), then
     * deletes the header and footer rows locally using the id echoed in the reply and reloads the
     * list. When offline, on a false Status, on an unparsable reply or on a network error, the
     * local tables are left as they are.
     */
    public void deleteWholeRecord(String BshUnqId) {

        if (CustomProgressDialog.isInternetAvailable(this)) {
            // The progress dialog is not cancelable; the success, failure, parse-error and
            // network-error paths each dismiss it.
            CustomProgressDialog.showProgressBar(this, "Loading....Please wait", false);

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("BshUnqId", BshUnqId);
                jsonObject.put("BatchNo", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://scanserver.example/api/srvScan/removeBatchScan", jsonObject,
                    response -> {

                        try {
                            // Reply shape: boolean Status, a Message shown to the user, and on
                            // success a Data string that holds a JSON object with BshUnqId.
                            Boolean status = response.getBoolean("Status");
                            String message = response.getString("Message");
                            if (status) {
                                String Data = response.getString("Data");
                                JSONObject object = new JSONObject(Data);
                                String returnedBshUnqId = object.getString("BshUnqId");
                                // Uses the id from the reply rather than the argument, and removes
                                // both header and footer rows so no footers remain for that
                                // header.
                                dataBaseHelper.deleteHeaderTable(returnedBshUnqId);
                                dataBaseHelper.deleteFooterTable(returnedBshUnqId);
                                // Rebuilds the list with the current filters so the deleted batch
                                // disappears.
                                batchList.clear();
                                batchList = dataBaseHelper.getBatchScanList(txtNodata, UserName, selectededition, selectedyear, selectedmonth);
                                adapter = new BatchListAdapter(txtNodata, batchList, BachInwardListActivity.this, batchListClicked);
                                recyclerView.setAdapter(adapter);
                                Toasty.success(this, message, Toasty.LENGTH_SHORT, false).show();
                                CustomProgressDialog.dismissProgressBar();
                            } else {
                                CustomProgressDialog.dismissProgressBar();
                                Toasty.error(this, message, Toasty.LENGTH_LONG, false).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CustomProgressDialog.dismissProgressBar();
                        }
                    }, error -> {
                CustomProgressDialog.dismissProgressBar();
                Toasty.error(this, getString(R.string.error_msg), Toasty.LENGTH_LONG, false).show();
            });
            // Queued on the shared application request queue with Volley's default retry policy,
            // unlike sync which sets its own timeout.
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
        } else {
            Toasty.error(this, "No Internet Connection...!!!", Toasty.LENGTH_LONG, false).show();
        }
    }

    /**
     * Edits the comment stored locally on one header, then calls sync so the changed header is
     * sent to the server.
     */
    public void dialogCommentMsg(int position, Context context, List<BatchList> batchLists) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setTitle("Add/Edit Comment");
        dialog.setContentView(R.layout.change_comment);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        final EditText edtMessage = dialog.findViewById(R.id.edtMessage);
        // Reads the saved comment for this header and user; when it is non-empty the cursor is
        // placed at its end.
        String commentMsg = dataBaseHelper.getCommentMsg(batchLists.get(position).getBshUnqId(), UserName);
        if (TextUtils.isEmpty(commentMsg)) {
            edtMessage.setText(commentMsg);
        } else {
            edtMessage.setText(commentMsg);
            edtMessage.setSelection(commentMsg.length());
        }
        final Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        final Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        btnSubmit.setOnClickListener(v -> {
            // Whitespace-only input is rejected with a toast and the dialog stays open; otherwise
            // the untrimmed text is saved.
            if (!edtMessage.getText().toString().trim().equalsIgnoreCase("")) {
                String newComment = edtMessage.getText().toString();
                // Saving before sync matters because sync builds its payload from the local header
                // table.
                dataBaseHelper.UpdateCommentbatch_scan_header(0, newComment, batchLists.get(position).getBshUnqId());
                sync(context);
                dialog.dismiss();
            } else {
                Toast.makeText(context, "Please Enter Message...", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes only when the edit screen returns RESULT_OK with a "result" extra equal to
        // "Submit", compared ignoring case.
        if (requestCode == 244 && resultCode == RESULT_OK) {
            if (data.getStringExtra("result").equalsIgnoreCase("Submit")) {
                batchList.clear();
                batchList = dataBaseHelper.getBatchScanList(txtNodata, UserName, selectededition, selectedyear, selectedmonth);
                adapter = new BatchListAdapter(txtNodata, batchList, BachInwardListActivity.this, batchListClicked);
                recyclerView.setAdapter(adapter);
            }
        }

    }

    /**
     * Sends the headers returned by getDataFromDatabaseScanHeader for this user as
     * {"Batch_Scan_Header": [...]}; on success it updates each returned header and footer locally
     * and deletes footers the reply flags as duplicates. With no local headers no request is made
     * and no progress bar appears.
     */
    public void sync(final Context context) {
        if (CustomProgressDialog.isInternetAvailable(context)) {
            Gson gson = new Gson();
            JSONArray arrayScanHeader = null;
            JSONObject mainObj = new JSONObject();

            try {
                ScanHeaderData = dataBaseHelper.getDataFromDatabaseScanHeader(UserName);
                // Gson writes the header objects to a JSON string, which is parsed again into an
                // org.json array because the request body is a JSONObject.
                String ScanHeaderJson = gson.toJson(ScanHeaderData);
                try {
                    arrayScanHeader = new JSONArray(ScanHeaderJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty array is not added, leaving mainObj as "{}", which the check below uses
                // to skip the request entirely.
                if (!arrayScanHeader.toString().equals("[]")) {
                    mainObj.put("Batch_Scan_Header", arrayScanHeader);
                }
                // Prints the full payload to standard output.
                System.out.println("Main Json :" + mainObj);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!mainObj.toString().equals("{}")) {
                CustomProgressDialog.showProgressBar(this, "Loading....Please wait", false);

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                        "https://scanserver.example/api/srvScan/addBatchScan", mainObj,
                        response -> {

                            try {
                                Boolean status = response.getBoolean("Status");
                                String message = response.getString("Message");
                                // Set when any footer in the reply is flagged duplicate; it
                                // chooses the error toast over the success toast below.
                                Boolean valueduplicate = false;
                                if (status) {
                                    String Data = response.getString("Data");
                                    // Only this reply's headers are walked below; a "[]" Data
                                    // string leaves none.
                                    syncedHeaders.clear();
                                    if (!Data.equalsIgnoreCase("[]")) {
                                        // Data holds a JSON array of header objects, each carrying
                                        // its footer list, parsed by Gson into BatchScanHeaderR.
                                        JSONArray jsonArray = new JSONArray(Data);
                                        Gson gson1 = new Gson();
                                        Type listType = new TypeToken<List<BatchScanHeaderR>>() {
                                        }.getType();

                                        replyHeaders = gson1.fromJson(jsonArray.toString(), listType);

                                        for (BatchScanHeaderR model : replyHeaders) {
                                            syncedHeaders.add(model);
                                        }
                                    }

                                    for (int i = 0; i < syncedHeaders.size(); i++) {
                                        // Each returned header passes its BshId and the value 1 to
                                        // the header update, keyed by its BshUnqId.
                                        dataBaseHelper.UpdateSyncbatch_scan_header(syncedHeaders.get(i).getBshId(), 1, syncedHeaders.get(i).getBshUnqId());
                                        List<BatchScanFooterR> footerList = new ArrayList<>();
                                        footerList = syncedHeaders.get(i).getBatchScanFooter();
                                        for (int j = 0; j < footerList.size(); j++) {
                                            // Non-duplicate footers are updated with their BsfId,
                                            // BshId, the value 1 and the status fields from the
                                            // reply; duplicates are deleted from the local footer
                                            // table by unique id, batch number and user.
                                            if (!footerList.get(j).getDupl()) {
                                                dataBaseHelper.UpdateSyncbatch_scan_footer(footerList.get(j).getBsfId(),
                                                        footerList.get(j).getBshId(), 1, footerList.get(j).getBatchNo(), footerList.get(j).getBshUnqId(),
                                                        footerList.get(j).getIsStatus(), footerList.get(j).getIsStatusMsg(), footerList.get(j).getIsStatusDate());
                                            } else {
                                                valueduplicate = true;
                                                dataBaseHelper.deleteOnlyFooterTable(footerList.get(j).getBshUnqId(), footerList.get(j).getBatchNo(), UserName);
                                            }

                                        }
                                    }

                                    // One toast per reply: e.g. three footers with one flagged
                                    // duplicate update two rows, delete one and show the duplicate
                                    // error instead of the server message.
                                    if (valueduplicate) {
                                        Toasty.error(context, getString(R.string.error_msg_dupli), Toasty.LENGTH_LONG, false).show();
                                    } else {
                                        Toasty.success(context, message, Toasty.LENGTH_SHORT, false).show();
                                    }

                                    CustomProgressDialog.dismissProgressBar();
                                    // Rebuilds the list after all local writes so updated and
                                    // deleted footers show with the current filters.
                                    batchList.clear();
                                    batchList = dataBaseHelper.getBatchScanList(txtNodata, UserName, selectededition, selectedyear, selectedmonth);
                                    adapter = new BatchListAdapter(txtNodata, batchList, BachInwardListActivity.this, batchListClicked);
                                    recyclerView.setAdapter(adapter);

                                } else {
                                    // A false Status shows the server's message and leaves the
                                    // local tables unchanged.
                                    Toasty.error(context, message, Toasty.LENGTH_LONG, false).show();
                                    CustomProgressDialog.dismissProgressBar();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                CustomProgressDialog.dismissProgressBar();
                            }
                        }, error -> {
                    CustomProgressDialog.dismissProgressBar();
                    Toasty.error(context, getString(R.string.error_msg), Toasty.LENGTH_LONG, false).show();
                });
                // Each attempt waits 6000 ms, using Volley's default retry count and backoff
                // multiplier.
                int socketTimeout = 6000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsonObjectRequest.setRetryPolicy(policy);
                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
            }
        } else {
            // Offline, nothing is sent and the local rows stay as they are until a later sync.
            Toasty.error(context, "No Internet Connection Is Available....!!!", Toasty.LENGTH_LONG, false).show();
        }
    }
}
