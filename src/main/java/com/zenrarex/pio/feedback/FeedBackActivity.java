/*
 * Collects a feedback entry from a form, either an issue or a suggestion, and saves it to the
 * local database together with device and invoice details. It then uploads the rows the database
 * returns for the current user to the feedback service and marks the ones the server acknowledges.
 * onCreate wires the form and fills the list of earlier entries through FeedbackListAdapter. The
 * send button runs isAllFieldsFill, saves one row, then calls sendFeedbackWithLocal. MessageType
 * and Rating are fields that the spinner and rating listeners overwrite, so the latest selections
 * are what get stored. A successful upload closes the screen.
 */
package com.zenrarex.pio.feedback;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrarex.pio.R;
import com.zenrarex.pio.controller.MyApplication;
import com.zenrarex.pio.helper.DataBaseHelper;
import com.zenrarex.pio.model.F_Response;
import com.zenrarex.pio.model.Feedback;
import com.zenrarex.pio.util.CustomProgressDialog;
import com.zenrarex.pio.util.SharedPref;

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

public class FeedBackActivity extends AppCompatActivity {
    /**
     * Holds the rows read for an upload; it is replaced on each send.
     */
    ArrayList<Feedback> feedBackList = new ArrayList<>();
    Spinner spin_type;
    /**
     * The user, state, district and city values come from SharedPref in onCreate. MessageType
     * stays null until the spinner reports a selection. Rating holds the star value as text.
     */
    String MessageType, UsrName, UserName, DlrState, DlrDistrict, DlrCity, Rating, FUnqId;
    EditText txtMobile, txtDlrCode, edtComment,  txtState, txtCity;
    DataBaseHelper dataBaseHelper;
    Button btnSend;
    /**
     * The pool for randomAlphaNumeric: 26 letters and 10 digits, so 36 symbols.
     */
    private final String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * replyFeedbacks is replaced by each parsed server reply. syncedFeedbacks is only appended to
     * for the life of the activity, so each successful reply updates the entries from earlier
     * replies again as well.
     */
    List<F_Response> replyFeedbacks = new ArrayList<>();
    List<F_Response> syncedFeedbacks = new ArrayList<>();
    /**
     * Refreshed from the database on every send, so the counts match the moment of submission.
     */
    InvoiceInfo invoiceInfo;

    AppCompatRatingBar ratingBar;

    private RecyclerView recyclerView;
    /**
     * Read once in onCreate. Sending neither reloads it nor notifies mAdapter.
     */
    private ArrayList<Feedback> allFeedBackList = new ArrayList<>();
    private FeedbackListAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);

        // SharedPref is initialised with this activity before the reads below use it.
        SharedPref.init(FeedBackActivity.this);
        dataBaseHelper= new DataBaseHelper(FeedBackActivity.this);

        // An unrated submission stores "0".
        Rating = "0";

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which closes the
        // screen.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Feedback");

        // UsrName prefills the dealer code field. UserName is stored with each entry and also
        // selects which rows sendFeedbackWithLocal uploads.
        UsrName = SharedPref.read("UsrName", "");
        UserName = SharedPref.read("UserName", "");
        DlrState = SharedPref.read("DlrState", "");
        DlrDistrict = SharedPref.read("DlrDistrict", "");
        DlrCity = SharedPref.read("DlrCity", "");
        // 20 characters drawn from a 36-symbol alphabet. It is regenerated after each save so the
        // next submission gets a new id.
        FUnqId = randomAlphaNumeric(20);

        spin_type = findViewById(R.id.spin_type);
        ratingBar =  findViewById(R.id.ratingBar);
        txtMobile = findViewById(R.id.txtMobile);
        txtDlrCode = findViewById(R.id.txtDlrCode);
        edtComment = findViewById(R.id.edtComment);
        txtState = findViewById(R.id.txtState);
        txtCity = findViewById(R.id.txtCity);
        btnSend = findViewById(R.id.btnSend);
        recyclerView = findViewById(R.id.img_recycle);

        // These are prefilled from the saved profile but stay editable. The text present at send
        // time is what gets saved.
        txtState.setText(DlrState);
        txtCity.setText(DlrCity);

        // The list order must match the position checks in the listener: 0 is Issue and 1 is
        // Suggestion.
        List<String> type = new ArrayList<String>();
        type.add("Issue");
        type.add("Suggestion");

        txtDlrCode.setText(UsrName);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, type);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_type.setAdapter(adapter);

        spin_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position == 0){
                    MessageType = "Issue";
                }else if (position == 1){
                    MessageType = "Suggestion";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // String.valueOf on the float gives text such as "3.5" or "4.0".
                Rating = String.valueOf(v);
            }
        });

        // Each row shows a sync icon based on the entry's status, which the adapter decides.
        allFeedBackList = dataBaseHelper.getDataFromDatabaseFeedbackList();
        mAdapter = new FeedbackListAdapter(FeedBackActivity.this, allFeedBackList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);


        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When validation fails, the field errors are shown and nothing is saved or sent.
                if (isAllFieldsFill()) {
                    String mobno = txtMobile.getText().toString().trim();
                    String dlrcode = txtDlrCode.getText().toString().trim();
                    String message = edtComment.getText().toString().trim();
                    String state = txtState.getText().toString().trim();
                    String city = txtCity.getText().toString().trim();
                    // The boolean is stored as the text "true" or "false", defaulting to false
                    // when the key is absent.
                    String IsLogin = String.valueOf(SharedPref.read("isLogin", false));
                    invoiceInfo = dataBaseHelper.getInvoiceInfo();
                    // The two invoice counts are converted to strings because the save call takes
                    // text.
                    String Invoices = String.valueOf(invoiceInfo.getInvoices());
                    String StockQty = String.valueOf(invoiceInfo.getQuantityTotal());
                    String appVersion = getString(R.string.app_version);
                    String DeviceId = "";
                    String Manufacturer = Build.MANUFACTURER;
                    String DeviceModel = Build.MODEL;
                    // Appends the name of the Build.VERSION_CODES field found at index SDK_INT in
                    // the reflected field array.
                    String DeviceOSVersion = Build.VERSION.RELEASE + " " + Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT].getName();

                    // The date is day-month-year with 24-hour time, formatted in the device's
                    // default locale.
                    String FeedbackDate = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(new Date());
                    // A failure here only shows a toast. DeviceId stays "" and the save still goes
                    // ahead.
                    try {
                        DeviceId = getDeviceId(FeedBackActivity.this);
                    } catch (Exception e) {
                        Toasty.error(FeedBackActivity.this, "Error : " + e.getMessage(), Toast.LENGTH_LONG, false).show();
                    }

                    // The row is written before any network attempt, so it stays in the database
                    // when the device is offline or the request fails.
                    dataBaseHelper.saveToFeedBack(0, FUnqId, UserName,
                            "Pio Issue Suggestions", MessageType, mobno, dlrcode, city, state, message, Rating,
                            DeviceId, Manufacturer, DeviceModel, DeviceOSVersion,
                            FeedbackDate, appVersion, Invoices, StockQty, IsLogin, 0);
                    FUnqId = randomAlphaNumeric(20);

                    // This uploads every row the database returns for UserName, not only the one
                    // just saved.
                    sendFeedbackWithLocal();

                }
            }



        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home item is handled here; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * count-- != 0 runs the loop exactly count times. Math.random() times 36, truncated, always
     * gives an index from 0 to 35; for example, 0.5 gives 18, which is 'S'.
     */
    public String randomAlphaNumeric(int count) {
        StringBuilder builder = new StringBuilder();
        while (count-- != 0) {
            // The cast truncates toward zero, and Math.random() is below 1, so the index never
            // reaches 36.
            int character = (int) (Math.random() * ALPHA_NUMERIC_STRING.length());
            builder.append(ALPHA_NUMERIC_STRING.charAt(character));
        }
        return builder.toString();
    }

    /**
     * From Android Q on, it returns ANDROID_ID. On older versions, it prefers the telephony device
     * id and falls back to ANDROID_ID when that id is null.
     */
    public String getDeviceId(Context context) {

        String deviceId;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            final TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // READ_PHONE_STATE permission is required to read the device ID.
                if (ActivityCompat.checkSelfPermission(FeedBackActivity.this, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return "TODO";
                }
            }
            // getDeviceId is called once to test for null and again to read the value.
            if (mTelephony.getDeviceId() != null) {
                deviceId = mTelephony.getDeviceId();
            } else {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        return deviceId;
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen directly.
        finish();
    }


    /**
     * Both checks always run, so both fields can show errors at once, and the result is false if
     * either fails. The mobile number must be exactly 10 characters, so 9 or 11 fail. The message
     * takes focus only when the mobile field has text. For example, with an empty mobile and an
     * empty message, focus stays on the mobile field; with a 5-digit mobile and an empty message,
     * focus moves to the message.
     */
    public boolean isAllFieldsFill() {

        boolean status;

        if (txtMobile.length() != 10) {
            txtMobile.setError("Mobile is Required");
            txtMobile.requestFocus();
            status = false;
        } else {
            status = true;
        }
        // Only an empty field fails here. Whitespace-only text passes, even though it is trimmed
        // to "" when read.
        if (edtComment.length() <= 0) {
            edtComment.setError("Message is Required");
            if(txtMobile.length()>0) {
                edtComment.requestFocus();
            }
            status = false;
        }
        return status;
    }

    /**
     * When offline, only a toast is shown. The row saved just before stays in the database for a
     * later send.
     */
    public void sendFeedbackWithLocal() {
        if (CustomProgressDialog.isInternetAvailable(FeedBackActivity.this)) {
            CustomProgressDialog.showProgressBar(FeedBackActivity.this, "Loading....", false);
            String url = "https://api.feedback-server.example/FFAPPTOSERV/api/Issues/SendIssueSuggestion";

            JSONArray jsonArray = null;
            JSONObject jsonObject = new JSONObject();
            Gson gson1 = new Gson();
            try {
                // The rows go through Gson into JSON text and then into an org.json array, so the
                // field names follow the Feedback model.
                feedBackList = dataBaseHelper.getDataFromDatabaseFeedback(UserName);
                String jsonString = gson1.toJson(feedBackList);
                try {
                    jsonArray = new JSONArray(jsonString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With no rows, IssueDetails is not added, jsonObject stays "{}", and no request
                // is sent.
                if (!jsonArray.toString().equals("[]")) {
                    jsonObject.put("IssueDetails", jsonArray);
                }
                System.out.println("Main Json :" + jsonObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (!jsonObject.toString().equals("{}")) {
                // POSTs a body of the form {"IssueDetails":[...]}.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // The reply must contain a ResposeStatus object with Status
                                    // and Message. Status is matched case-insensitively against
                                    // "True".
                                    JSONObject ResposeStatus = response.getJSONObject("ResposeStatus");
                                    String status = ResposeStatus.getString("Status");
                                    String Message = ResposeStatus.getString("Message");

                                    if (status.equalsIgnoreCase("True")) {
                                        // The acknowledged entries arrive as text. "[]" means the
                                        // server acknowledged none, and no rows are updated.
                                        String s = response.getString("IssueSuggestionDetails");
                                        if (!s.equalsIgnoreCase("[]")) {
                                            JSONArray issueSuggestionDetails = new JSONArray(s);
                                            Gson gson = new Gson();
                                            Type listType = new TypeToken<List<F_Response>>(){}.getType();
                                            replyFeedbacks = gson.fromJson(issueSuggestionDetails.toString(), listType);
                                            for (F_Response f_response : replyFeedbacks) {
                                                syncedFeedbacks.add(f_response);
                                            }
                                            for (int i = 0; i < syncedFeedbacks.size(); i++){
                                                // Each acknowledged entry's Id is parsed as an int
                                                // and passed with its FbUnqId and the value 2.
                                                // FeedbackListAdapter shows the check icon for that
                                                // same status value.
                                                dataBaseHelper.UpdateFeedBack(Integer.parseInt(syncedFeedbacks.get(i).getId()), 2, syncedFeedbacks.get(i).getFbUnqId());
                                            }
                                        }
                                        // After clearing the fields the screen closes.
                                        clearText();
                                        finish();
                                        Toasty.success(FeedBackActivity.this, Message, Toast.LENGTH_SHORT, false).show();
                                        CustomProgressDialog.dismissProgressBar();
                                    } else {
                                        CustomProgressDialog.dismissProgressBar();
                                        Toasty.error(FeedBackActivity.this, Message, Toast.LENGTH_LONG, false).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    CustomProgressDialog.dismissProgressBar();
                                    Toasty.error(FeedBackActivity.this, getString(R.string.error_msg), Toast.LENGTH_LONG, false).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP failure, the rows stay local and are included in
                        // the next send.
                        CustomProgressDialog.dismissProgressBar();
                        Toasty.error(FeedBackActivity.this, getString(R.string.error_msg), Toast.LENGTH_LONG, false).show();
                    }
                });
                // Queued on the application-wide queue. Volley delivers the callbacks above on the
                // main thread, so they can touch the views.
                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
            }
        } else {
            Toasty.error(FeedBackActivity.this, "No Internet Connection...!!!", Toast.LENGTH_LONG, false).show();
        }
    }

    /**
     * Clears only the mobile and message fields. Dealer code, state, city and rating keep their
     * values.
     */
    public void clearText() {
        txtMobile.setText("");
        edtComment.setText("");
        txtMobile.requestFocus();
    }

}
