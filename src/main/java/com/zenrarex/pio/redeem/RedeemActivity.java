/*
 * Screen where a dealer redeems reward points for money. onCreate loads the user's details and the
 * redeem limits from SharedPref, binds the views and installs listeners. The first radio group
 * shows or hides the money form, and the second sets the payment type PType and shows the matching
 * bank or UPI fields. A text watcher turns the points entered into a rupee amount within the
 * stored limits. Submit checks the fields with isAllFieldsFill and then posts a JSON request
 * through Volley, and a successful reply opens the redeem history and closes this screen.
 */
package com.zenrarex.pio.redeem;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenrarex.pio.R;
import com.zenrarex.pio.controller.MyApplication;
import com.zenrarex.pio.util.CustomProgressDialog;
import com.zenrarex.pio.util.SharedPref;
import com.zenrarex.pio.view_redeem_history.RedeemHistoryActivity;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemActivity extends AppCompatActivity {

    /**
     * Copied from SharedPref in onCreate; each defaults to an empty string when the key is
     * missing.
     */
    String UserName="",UserFullname="",UserMobile="",TotScore="";
    /**
     * PType starts at 0, matching the "Link" choice, and is sent as PayType. The redeem limits
     * default to 0, which makes every positive entry show "0" rupees and so blocks submit.
     */
    int PType = 0,RedeemRatio,RedeemMin,RedeemMax;
    TextView PointsCount;
    RadioGroup radioGroup,radioGroup2;
    LinearLayout linearLayoutMain,bankLayout;
    TextInputEditText edtRedeemPoints,edtRedeemRupee,edtDealerName,
            edtDealerMobile,edtBankName,edtIFSCCode,edtAccountNumber,edtUPIID;
    AppCompatButton btnSubmit,btnViewHistory;
    TextInputLayout UpiLayout;
    TextView txtComeSoon;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout; the view
     * fields stay null until it runs.
     */
    public void inIt(){
        PointsCount=findViewById(R.id.PointsCount);
        radioGroup=findViewById(R.id.radioGroup);
        radioGroup2=findViewById(R.id.radioGroup2);
        linearLayoutMain=findViewById(R.id.linearLayoutMain);
        bankLayout=findViewById(R.id.bankLayout);
        edtRedeemPoints=findViewById(R.id.edtRedeemPoints);
        edtRedeemRupee=findViewById(R.id.edtRedeemRupee);
        edtDealerName=findViewById(R.id.edtDealerName);
        edtDealerMobile=findViewById(R.id.edtDealerMobile);
        edtBankName=findViewById(R.id.edtBankName);
        edtIFSCCode=findViewById(R.id.edtIFSCCode);
        edtAccountNumber=findViewById(R.id.edtAccountNumber);
        edtUPIID=findViewById(R.id.edtUPIID);
        UpiLayout=findViewById(R.id.UpiLayout);
        btnSubmit=findViewById(R.id.btnSubmit);
        btnViewHistory=findViewById(R.id.btnViewHistory);
        txtComeSoon=findViewById(R.id.txtComeSoon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here only because setSupportActionBar was just given the
        // toolbar.
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Redeem Points");

        // SharedPref is initialised with this context before any read below.
        SharedPref.init(this);
        UserName = SharedPref.read("UserName","");
        UserMobile = SharedPref.read("UserMobile","");
        UserFullname = SharedPref.read("UserFullname","");
        TotScore = SharedPref.read("TotScore","");
        RedeemRatio = SharedPref.read("RedeemRatio",0);
        RedeemMin = SharedPref.read("RedeemMin",0);
        RedeemMax = SharedPref.read("RedeemMax",0);
        inIt();
        // TotScore is already a string; the concatenation only guards the setText overload.
        PointsCount.setText(""+TotScore);
        edtDealerName.setText(UserFullname);
        edtDealerMobile.setText(UserMobile);

        // Picks the mode by the checked button's label text, not its id. "Money" shows the form
        // and clears all amount and payment fields and their errors; any other label hides the
        // form and shows the coming-soon text.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = radioGroup.findViewById(i);
                // Acts only for the button that became checked.
                if (rb.isChecked())        {
                    String str = rb.getText().toString();
                    if(str.equalsIgnoreCase("Money")){
                        linearLayoutMain.setVisibility(View.VISIBLE);
                        txtComeSoon.setVisibility(View.GONE);
                        edtRedeemPoints.setText("");
                        edtRedeemRupee.setText("");
                        edtBankName.setText("");
                        edtIFSCCode.setText("");
                        edtAccountNumber.setText("");
                        edtUPIID.setText("");
                        edtRedeemPoints.requestFocus();
                        edtRedeemPoints.setError(null);
                        edtRedeemRupee.setError(null);
                        edtBankName.setError(null);
                        edtIFSCCode.setError(null);
                        edtAccountNumber.setError(null);
                        edtUPIID.setError(null);
                    }
                    else{
                        linearLayoutMain.setVisibility(View.GONE);
                        txtComeSoon.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Sets PType from the label: "Link" is 0 and hides both payment sections, "Bank" is 1 and
        // shows the bank fields, and any other label is 2 and shows the UPI field. Each branch
        // clears the bank and UPI fields because submit reads all of them whatever PType is, so
        // values typed under an earlier choice would otherwise be sent.
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb=radioGroup.findViewById(i);
                if (rb.isChecked())        {
                    String str = rb.getText().toString();
                    if(str.equalsIgnoreCase("Link")){
                        PType=0;
                        bankLayout.setVisibility(View.GONE);
                        UpiLayout.setVisibility(View.GONE);
                        edtBankName.setText("");
                        edtIFSCCode.setText("");
                        edtAccountNumber.setText("");
                        edtUPIID.setText("");
                        edtBankName.setError(null);
                        edtIFSCCode.setError(null);
                        edtAccountNumber.setError(null);
                        edtUPIID.setError(null);
                    }
                    else if(str.equalsIgnoreCase("Bank")){
                        PType=1;
                        bankLayout.setVisibility(View.VISIBLE);
                        UpiLayout.setVisibility(View.GONE);
                        edtBankName.setText("");
                        edtIFSCCode.setText("");
                        edtAccountNumber.setText("");
                        edtUPIID.setText("");
                        edtBankName.setError(null);
                        edtIFSCCode.setError(null);
                        edtAccountNumber.setError(null);
                        edtUPIID.setError(null);
                    }
                    else{
                        PType=2;
                        bankLayout.setVisibility(View.GONE);
                        UpiLayout.setVisibility(View.VISIBLE);
                        edtBankName.setText("");
                        edtIFSCCode.setText("");
                        edtAccountNumber.setText("");
                        edtUPIID.setText("");
                        edtBankName.setError(null);
                        edtIFSCCode.setError(null);
                        edtAccountNumber.setError(null);
                        edtUPIID.setError(null);
                    }
                }
            }
        });

        edtRedeemPoints.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Runs after each edit and recomputes the rupee field from scratch, so the two fields
            // stay in step.
            @Override
            public void afterTextChanged(Editable editable) {
                if(!TextUtils.isEmpty(edtRedeemPoints.getText().toString().trim())){
                    // Converts points to rupees only inside the inclusive range
                    // RedeemMin..RedeemMax. With ratio 2, min 100 and max 500, entering 150 shows
                    // 300, while 50 or 600 shows "0". A value too large for an int counts as past
                    // the maximum.
                    int TotR;
                    try {
                        TotR = Integer.parseInt(edtRedeemPoints.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        TotR = Integer.MAX_VALUE;
                    }
                    if(TotR>RedeemMax){
                        edtRedeemRupee.setText("0");
                    }
                    else if(TotR<RedeemMin){
                        edtRedeemRupee.setText("0");
                    }
                    else{
                        edtRedeemRupee.setText(""+(RedeemRatio*TotR));
                        // The rupee error is cleared only for an in-range value; an out-of-range
                        // value shows "0", which isAllFieldsFill treats as missing.
                        edtRedeemRupee.setError(null);
                    }

                }
                else{
                    // Empty points leave the rupee field empty and mark it required.
                    edtRedeemRupee.setText("");
                    edtRedeemRupee.setError("Required");
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request time is formatted in the device's default time zone and sent as
                // InDate.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String currentDateandTime = sdf.format(new Date());
                // Values are read and trimmed before validation; validation works on the views
                // themselves.
                String RedPoints = edtRedeemPoints.getText().toString().trim();
                String RedRupees = edtRedeemRupee.getText().toString().trim();
                String AcNo = edtAccountNumber.getText().toString().trim();
                String ACBank = edtBankName.getText().toString().trim();
                String IFCCode = edtIFSCCode.getText().toString().trim();
                String UPIID = edtUPIID.getText().toString().trim();
                // Nothing is sent unless every required field for the current PType is filled.
                if(isAllFieldsFill()){
                    postDealerRedeemReq(RedPoints,RedRupees,currentDateandTime,
                            AcNo,ACBank,IFCCode,UPIID);
                }
                else{
                    Toasty.error(RedeemActivity.this,
                            "Please Fill All The Details....!!!", Toast.LENGTH_LONG, false).show();

                }
            }
        });

        btnViewHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RedeemActivity.this, RedeemHistoryActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Runs every check without stopping early, so every missing field gets its own error at once.
     * A field takes focus only if all fields checked before it are non-empty, so focus lands on
     * the first gap in screen order. length() counts untrimmed text, so a field holding only
     * spaces passes. PType 0 needs no payment fields.
     */
    public boolean isAllFieldsFill(){
        boolean isValid=true;
        if(edtRedeemPoints.length()<=0){
            edtRedeemPoints.setError("required");
            isValid=false;
            edtRedeemPoints.requestFocus();
        }
        // A rupee value of "0" counts as missing; the watcher writes it for out-of-range points,
        // so this is where the limits are enforced.
        if(edtRedeemRupee.length()<=0 || edtRedeemRupee.getText().toString().trim().equalsIgnoreCase("0")){
            edtRedeemRupee.setError("required");
            isValid=false;
        }
        if(edtDealerName.length()<=0){
            edtDealerName.setError("required");
            isValid=false;
            if(edtRedeemPoints.length()!=0){
                edtDealerName.requestFocus();
            }
        }
        if(edtDealerMobile.length()<=0){
            edtDealerMobile.setError("required");
            isValid=false;
            if(edtRedeemPoints.length()!=0 && edtDealerName.length()!=0){
                edtDealerMobile.requestFocus();
            }
        }
        // Bank mode needs the bank name, IFSC code and account number.
        if(PType==1){
            if(edtBankName.length()<=0){
                edtBankName.setError("required");
                isValid=false;
                if(edtRedeemPoints.length()!=0 && edtDealerName.length()!=0 &&
                        edtDealerMobile.length()!=0){
                    edtBankName.requestFocus();
                }

            }
            if(edtIFSCCode.length()<=0){
                edtIFSCCode.setError("required");
                isValid=false;
                if(edtRedeemPoints.length()!=0 && edtDealerName.length()!=0 &&
                        edtDealerMobile.length()!=0 && edtBankName.length()!=0){
                    edtIFSCCode.requestFocus();
                }

            }
            if(edtAccountNumber.length()<=0){
                edtAccountNumber.setError("required");
                isValid=false;
                if(edtRedeemPoints.length()!=0 && edtDealerName.length()!=0 &&
                        edtDealerMobile.length()!=0 && edtBankName.length()!=0 &&
                        edtIFSCCode.length()!=0){
                    edtAccountNumber.requestFocus();
                }

            }
        }
        // The UPI focus condition skips the bank fields, which are hidden and cleared in this
        // mode.
        if(PType==2){
            if(edtUPIID.length()<=0){
                edtUPIID.setError("required");
                isValid=false;
                if(edtRedeemPoints.length()!=0 && edtDealerName.length()!=0 &&
                        edtDealerMobile.length()!=0){
                    edtUPIID.requestFocus();
                }
            }
        }
        return isValid;
    }

    /**
     * Sends the redeem request with the dealer details read in onCreate and the values taken at
     * submit time. The progress dialog shown here is dismissed in every callback path.
     */
    public void postDealerRedeemReq(String redScore,String redAmt,String inDate,
                                    String acNo,String acBank,String acIfsc,String upiId){
        // Without a connection it only shows a toast, so no dialog is left open.
        if(CustomProgressDialog.isInternetAvailable(RedeemActivity.this)){
            CustomProgressDialog.showProgressBar(RedeemActivity.this,"Loading....Please wait",true);
            JSONObject request = null;
            try {
                // The object exists before the first put, so if a put throws, the request still
                // carries the fields added before it.
                request = new JSONObject();
                request.put("DlrCode", UserName);
                request.put("DlrName", UserFullname);
                request.put("DlrMob", UserMobile);
                request.put("RedScore", redScore);
                request.put("RedAmt", redAmt);
                request.put("InDate", inDate);
                // PayType is sent as a number (0, 1 or 2), while the other values are strings.
                request.put("PayType", PType);
                request.put("AcNo",acNo);
                request.put("AcBank",acBank);
                request.put("AcIfsc",acIfsc);
                request.put("UpiId",upiId);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://rewards.example/api/srvReward/redeemRequest",
                    request, new com.android.volley.Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // getString throws JSONException when Status or Message is missing; the
                        // catch below then only closes the dialog and shows no message.
                        String status=response.getString("Status");
                        String message=response.getString("Message");
                        // Status is compared without regard to case, so "true" also counts as
                        // success; on failure the server's Message is shown.
                        if(status.equalsIgnoreCase("True")){
                            CustomProgressDialog.dismissProgressBar();
                            Toasty.success(RedeemActivity.this,
                                    message, Toast.LENGTH_SHORT, false).show();
                            Intent intent=new Intent(RedeemActivity.this,RedeemHistoryActivity.class);
                            startActivity(intent);
                            // Finishing removes the submitted form from the back stack, so Back
                            // from the history screen does not return to it.
                            finish();
                        }
                        else{
                            CustomProgressDialog.dismissProgressBar();
                            Toasty.error(RedeemActivity.this,
                                    message, Toast.LENGTH_LONG, false).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        CustomProgressDialog.dismissProgressBar();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley routes connection failures, the timeout set below and error HTTP
                    // statuses here, and all of them get the same generic message.
                    CustomProgressDialog.dismissProgressBar();
                    Toasty.error(RedeemActivity.this,
                            getString(R.string.error_msg), Toast.LENGTH_LONG, false).show();
                }
            });
            // Uses a 6000 ms timeout and no retry: a timed-out POST may still have been
            // processed, so it is not sent again.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    6000,
                    0,
                    1.0f));
            // The request runs on the app-wide queue, and Volley delivers both callbacks on the
            // main thread, so they can touch views directly.
            MyApplication.getInstance().addToRequestQueue(jsonObjReq);
        }
        else{
            Toasty.error(RedeemActivity.this,
                    "No Internet Connection...!!!",Toast.LENGTH_LONG, false).show();
        }
    }

    /**
     * The toolbar's up arrow closes this screen the same way Back does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
