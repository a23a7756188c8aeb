/*
 * Runs the sign-in screen: it checks stored preferences and the phone-state permission, then
 * either jumps straight to MainActivity for a returning user or waits for a username and password.
 * The login button validates the fields, needs a stored Firebase registration id, and posts
 * credentials plus device details to the login endpoint; on success the user profile is written to
 * SharedPref and MainActivity opens. A forgot-password dialog posts a dealer code, mobile number
 * or email to a recovery endpoint. Help opens a prefilled WhatsApp chat and Feedback opens
 * FeedBackActivity. The field flag is shared by both dash-inserting text watchers.
 */
package com.zenrarex.pio.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.zenrarex.pio.MainActivity;
import com.zenrarex.pio.R;
import com.zenrarex.pio.controller.MyApplication;
import com.zenrarex.pio.feedback.FeedBackActivity;
import com.zenrarex.pio.util.CustomProgressDialog;
import com.zenrarex.pio.util.SharedPref;

import es.dmoral.toasty.Toasty;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the login button and the forgot-password link; onClick tells
 * them apart by view id.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the activity itself for code that needs a Context.
     */
    Context context = this;
    private EditText txtUsername, txtPassword;
    private Button btnLogin, btnCancel;
    TextView txtForgotPassword;
    TextView txtVersion;
    /**
     * Set by a watcher's beforeTextChanged when its field is empty and cleared in onTextChanged,
     * so one dash is added per first character; the username and dealer-code watchers both use
     * this same field.
     */
    Boolean flag = false;
    /**
     * Holds the most recently built forgot-password dialog, so the cancel button and a successful
     * recovery response can dismiss it.
     */
    Dialog dialog = null;
    LinearLayout txtHelp,txtFeedback;
    Animation animation;
    ImageView img2;
    /**
     * Username saved from the last login attempt, used to prefill the username field.
     */
    String UsrName;
    /**
     * Firebase registration id read once in onCreate; login is refused while it is empty, and an
     * id stored after onCreate is not seen until the activity is recreated.
     */
    String FrBaseregId;

    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    /**
     * Request code passed with the phone-state permission request so its result can be matched to
     * it.
     */
    private static final int REQUEST_PHONE_STATE_PERMISSION = 202;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        // SharedPref is initialised before any of the reads below use it.
        SharedPref.init(this);

        // login needs the phone state permission, so it is asked for as the screen opens
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE_PERMISSION);
        }

        // read the stored Firebase registration id
        FrBaseregId = readFirebaseRegId();

        txtUsername = findViewById(R.id.txtUsername);
        txtForgotPassword=findViewById(R.id.txtForgotPassword);
        // AllCaps uppercases typed letters, so typing "a" stores "A"; the dash added later passes
        // through unchanged.
        txtUsername.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        txtPassword = findViewById(R.id.txtPassword);
        btnLogin = findViewById(R.id.btn_login);
        txtHelp = findViewById(R.id.txtHelp);
        txtVersion = findViewById(R.id.txtVersion);
        txtFeedback = findViewById(R.id.txtFeedback);

        btnLogin.setOnClickListener(this);
        txtForgotPassword.setOnClickListener(this);

        // A stored true from an earlier successful login means the user skips this screen.
        boolean isLogin = SharedPref.read("isLogin", false);

        UsrName = SharedPref.read("UsrName", "");
        txtUsername.setText(UsrName);

        // place the cursor at the end of the saved username
        txtUsername.setSelection(UsrName.length());

        // With version V and release date D the label reads "V ( D )".
        txtVersion.setText(getString(R.string.app_version) + " ( " + getString(R.string.app_version_rdate) +" )");

        // finish() removes this screen from the back stack, but the rest of onCreate still runs
        // and the listeners below are still attached.
        if (isLogin) {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        }

        // insert a dash after the first typed character
        txtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Marks that the next change starts from an empty field.
                if (s.toString().length() == 0) {
                    flag = true;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: empty field, user types "a": beforeTextChanged sees length 0 and sets
                // flag, onTextChanged sees "A" of length 1 and appends "-", giving "A-". Pasting
                // two or more characters into an empty field clears the flag without adding a
                // dash.
                if (flag == true) {
                    flag = false;
                    if (s.toString().length() == 1) {
                        // append fires this watcher again; flag is already false at that point, so
                        // the nested call adds no second dash.
                        txtUsername.append("-");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a help message from the typed username, device manufacturer, model and OS
                // release, and the app version line, then opens it in WhatsApp.
                String TxtUsrName = txtUsername.getText().toString().trim();

                String Brand = Build.MANUFACTURER;
                String DevModel = Build.MODEL;
                // Joins the Android release string with the name of the VERSION_CODES field found
                // at index SDK_INT; login builds DevSdk the same way.
                String DevSdk = Build.VERSION.RELEASE + " " + Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT].getName();

                String defaultMessage = TxtUsrName + "\n[" + Brand + "-" + DevModel + "-" + DevSdk +"]"+"\n\n"+ "EXAMPLE CLIENT," + "\n" + getString(R.string.app_version) + " ( "+ getString(R.string.app_version_rdate) +" )" +"\n\n"+ "Hi" + "..." + "\n" ;
                // sendMessageToWhatsAppContact URL-encodes the message before it goes into the
                // link.
                sendMessageToWhatsAppContact("910000000000", defaultMessage);
            }

        });

        txtFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The custom slide animations replace the default transition to the feedback
                // screen.
                Intent i = new Intent(LoginActivity.this, FeedBackActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

    }

    /**
     * Returns the "regId" string from the private "ah_firebase" preferences, or "" when none has
     * been stored.
     */
    private String readFirebaseRegId() {
        SharedPreferences pref = getSharedPreferences("ah_firebase", MODE_PRIVATE);
        String regId = pref.getString("regId", "");

        return regId;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_login:

                // isAllFieldsFill sets the field errors itself, so nothing more is shown here when
                // it returns false.
                if (isAllFieldsFill()) {
                    try {

                        // An empty registration id blocks the request entirely and shows an error
                        // toast instead of calling login.
                        if (!TextUtils.isEmpty(FrBaseregId)){

                            login();
                        }else {
                            Toasty.error(this, "FrBaseregId is required...!!! ", Toasty.LENGTH_LONG, false).show();
                        }

                    }
                    catch (Exception ex){
                        // Any exception thrown while starting login is shown to the user as a
                        // toast rather than crashing the screen.
                        Toasty.error(this, "Error : " + ex.getMessage(), Toasty.LENGTH_LONG, false).show();
                    }
                }
                break;
            case R.id.txtForgotPassword:
                // Opens a fresh dialog on each tap and stores it in the dialog field.
                dialogForgotPassword(this);   // for send mobile no and DlrCode to get password to user ------
        }
    }

    /**
     * Both fields are checked so both errors appear at once. Example: both empty sets both errors,
     * and focus stays on the username because it is the first missing field; only a missing
     * password with a username present moves focus to the password.
     */
    public boolean isAllFieldsFill() {

        boolean formStatus = true;
        if (txtUsername.length() <= 0) {

            txtUsername.setError("Username Required");
            txtUsername.requestFocus();
            formStatus = false;
        }
        if (txtPassword.length() <= 0) {
            txtPassword.setError("Password Required");

            if (txtUsername.length() > 0) {
                txtPassword.requestFocus();
            }
            formStatus = false;
        }
        return formStatus;
    }

    //  forgot password code ---------------------------------------------------------------------

    public void dialogForgotPassword(Context context) {
        // Built with the CustomDialog style; a new Dialog object is created on every call.
        dialog = new Dialog(context, R.style.CustomDialog);

        dialog.setTitle("Forgot Password?");
        // Asks for the keyboard to show as soon as the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setContentView(R.layout.forgot_password_layout);
        // Touching outside does not close it, but the back key still can, because the dialog stays
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        final RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
        final EditText edtMobile = dialog.findViewById(R.id.edtMobile);
        final EditText edtDealerCode = dialog.findViewById(R.id.edtDealerCode);
        // Dealer codes get the same uppercase filter and first-character dash as the login
        // username.
        edtDealerCode.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        final EditText edtEmail = dialog.findViewById(R.id.edtEmail);

        final TextInputLayout txtLayoutMobile = dialog.findViewById(R.id.txtLayoutMobile);
        final TextInputLayout txtLayoutDlrCode = dialog.findViewById(R.id.txtLayoutDlrCode);
        final TextInputLayout txtLayoutEmail = dialog.findViewById(R.id.txtLayoutEmail);

        edtDealerCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Uses the same flag as the login username watcher.
                if (s.toString().length() == 0) {
                    flag = true;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (flag == true) {
                    flag = false;
                    if (s.toString().length() == 1) {
                        edtDealerCode.append("-");
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        final Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        // Dealer code is the input shown until a radio button is chosen.
        txtLayoutMobile.setVisibility(View.GONE);
        txtLayoutDlrCode.setVisibility(View.VISIBLE);
        txtLayoutEmail.setVisibility(View.GONE);


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Picks the input by the checked button's label, compared case-insensitively to
                // "Mobile", "DlrCode" and "Email".
                RadioButton radioButton = radioGroup.findViewById(checkedId);
                if (radioButton.isChecked()) {
                    String text = radioButton.getText().toString();
                    if(text.equalsIgnoreCase("Mobile")){
                        txtLayoutMobile.setVisibility(View.VISIBLE);
                        txtLayoutDlrCode.setVisibility(View.GONE);
                        txtLayoutEmail.setVisibility(View.GONE);

                        // Clearing the hidden inputs leaves at most one non-empty value, so the
                        // submit handler below sends only the chosen identifier.
                        edtDealerCode.setText("");
                        edtEmail.setText("");
                    }
                    else if(text.equalsIgnoreCase("DlrCode")){
                        txtLayoutMobile.setVisibility(View.GONE);
                        txtLayoutDlrCode.setVisibility(View.VISIBLE);
                        txtLayoutEmail.setVisibility(View.GONE);

                        edtMobile.setText("");
                        edtEmail.setText("");
                    }
                    else if(text.equalsIgnoreCase("Email")){
                        txtLayoutMobile.setVisibility(View.GONE);
                        txtLayoutDlrCode.setVisibility(View.GONE);
                        txtLayoutEmail.setVisibility(View.VISIBLE);

                        edtMobile.setText("");
                        edtDealerCode.setText("");
                    }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mobNo = edtMobile.getText().toString().trim();
                String userName = edtDealerCode.getText().toString().trim();
                String emailId = edtEmail.getText().toString().trim();

                try {
                    // At least one of the three inputs must hold text; the internet check runs
                    // only after that.
                    if (!TextUtils.isEmpty(mobNo) || !TextUtils.isEmpty(userName) || !TextUtils.isEmpty(emailId)) {

                        if (CustomProgressDialog.isInternetAvailable(context)) {
                            // The email pattern is applied only when an email is given; a mobile
                            // number or dealer code is sent without format checks.
                            if(!TextUtils.isEmpty(emailId)){

                                if (emailId.matches(emailPattern)) {
                                    forgotPassword(context, mobNo, userName, emailId);
                                } else{
                                    Toasty.error(context,"Please Enter Valid EmailId", Toasty.LENGTH_LONG, false).show();
                                }
                            }else {
                                forgotPassword(context, mobNo, userName, emailId);
                            }

                        }else{
                            Toasty.error(context,"Please Check Internet Connection ", Toasty.LENGTH_LONG, false).show();
                        }
                    } else{
                        Toasty.error(context,"Please Enter One Of Above Input..", Toasty.LENGTH_LONG, false).show();
                    }
                } catch (Exception e1) {
                    Toasty.error(context,"Error : "+e1.getMessage(), Toasty.LENGTH_LONG, false).show();
                }
            }
        });
        dialog.show();
    }

    //  ---------------------------------------------------------------------------------

    // Open Whatsapp
    private void sendMessageToWhatsAppContact(String number, String message) {
        // The link carries the target number and the URL-encoded message; UTF-8 encoding turns
        // spaces into "+" and newlines into "%0A".
        PackageManager packageManager = getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);

        try {
            String url = "https://api.whatsapp.com/send?phone=" + number + "&text=" + URLEncoder.encode(message, "UTF-8");
            // Restricting the intent to the WhatsApp package stops the link from opening in a
            // browser.
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));
            // When no installed activity can handle the intent, a short toast is shown instead of
            // starting one.
            if (i.resolveActivity(packageManager) != null) {
                startActivity(i);
            }
            else {
                Toast.makeText(this, "Whatsapp not installed.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // An encoding failure is only logged, so the user sees nothing in that case.
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * On Android 10 (Q) and later the Settings.Secure ANDROID_ID is returned; on older versions
     * the TelephonyManager device id is used, falling back to ANDROID_ID when that id is null.
     */
    public String getDeviceId(final Context context){

        String myAndroidDeviceId = "";


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            myAndroidDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }else{
            final TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "TODO";
            }
            if (mTelephony.getDeviceId() != null){
                myAndroidDeviceId = mTelephony.getDeviceId();
            } else{
                myAndroidDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }

        return myAndroidDeviceId;
    }

    // Login for app code -----------------------------------------------------------------------

    public void login() {

        // The progress bar shown here must be dismissed on every exit path: the permission return,
        // JSON errors, a false Status, network errors and success.
        if (CustomProgressDialog.isInternetAvailable(this) == true) {

            CustomProgressDialog.showProgressBar(this, "Loading....", false);

            final String UsrName = txtUsername.getText().toString();
            // The username is saved before the request is sent, so the next visit prefills it even
            // when this login fails.
            SharedPref.write("UsrName", UsrName);
            final String pass = txtPassword.getText().toString();
            final String appversion =getString(R.string.app_version);

            // login needs the phone state permission
            if (ActivityCompat.checkSelfPermission(this,

                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                // Without phone-state permission the method returns quietly after closing the
                // progress bar, and no request is made.
                CustomProgressDialog.dismissProgressBar();
                return;
            }
            String devId="";
            try {
                // A failure reading the device id is shown as a toast, but the login still goes
                // ahead with an empty id.
                devId = getDeviceId(this);
            } catch (Exception e) {
                Toasty.error(this,"Error : "+e.getMessage(), Toasty.LENGTH_LONG, false).show();
            }
            // new req
            JSONObject jsonObject = null;
            try {

                jsonObject = new JSONObject();
                jsonObject.put("UserName", UsrName);
                jsonObject.put("Password", pass);
                jsonObject.put("AppVersion", appversion);
                // The device id from getDeviceId travels under the key "imei" whichever source
                // supplied it.
                jsonObject.put("imei",devId);
                jsonObject.put("DevBrand",Build.MANUFACTURER );
                jsonObject.put("DevModel",Build.MODEL);
                jsonObject.put("DevSdk", Build.VERSION.RELEASE + " " + Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT].getName());
                // Always non-empty here, because onClick only calls login when the registration id
                // has text.
                jsonObject.put("GcmRegId", FrBaseregId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Volley sends the JSON body as a POST and calls exactly one of the two listeners
            // later, after login has already returned.
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/api/srvAuth/login", jsonObject,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            // A missing Status, Message or Data key throws JSONException; the
                            // catch only closes the progress bar, so the user sees no message.
                            try {
                                // parsing json data into variable
                                Boolean Status = response.getBoolean("Status");
                                String Message = response.getString("Message");

                                if (Status) {
                                    // Data arrives as a string containing JSON, so it is parsed a
                                    // second time into its own object.
                                    String Data = response.getString("Data");
                                    JSONObject jsonObjectData = new JSONObject(Data);

                                    int UserId = jsonObjectData.getInt("UserId");
                                    String UserName = jsonObjectData.getString("UserName");
                                    String userFullname = jsonObjectData.getString("UserFullname");
                                    String UserEmail = jsonObjectData.getString("UserEmail");
                                    String UserMobile = jsonObjectData.getString("UserMobile");
                                    String dlrState = jsonObjectData.getString("DlrState");

                                    String dlrDist = jsonObjectData.getString("DlrDistrict");
                                    String dlrCity = jsonObjectData.getString("DlrCity");

                                    // This flag makes onCreate skip straight to MainActivity on
                                    // later launches.
                                    SharedPref.write("isLogin", true);
                                    SharedPref.write("UserId", UserId);
                                    SharedPref.write("UserName", UserName);
                                    // UsrName is overwritten with the server's spelling of the
                                    // name, which is then used to prefill this screen.
                                    SharedPref.write("UsrName", UserName);
                                    SharedPref.write("UserFullname", userFullname);
                                    SharedPref.write("UserEmail", UserEmail);
                                    SharedPref.write("UserMobile", UserMobile);
                                    SharedPref.write("DlrState", dlrState);
                                    SharedPref.write("DlrDistrict", dlrDist);
                                    SharedPref.write("DlrCity", dlrCity);

                                    // Clears the fields before the screen closes.
                                    clearText();
                                    Toasty.success(LoginActivity.this, Message, Toasty.LENGTH_SHORT, false).show();
                                    CustomProgressDialog.dismissProgressBar();
                                    Intent intent = new Intent(getApplicationContext(),MainActivity.class);
                                    startActivity(intent);
                                    // Finishing keeps back navigation from MainActivity from
                                    // returning to the login form.
                                    finish();
                                } else {
                                    CustomProgressDialog.dismissProgressBar();
                                    Toasty.error(LoginActivity.this, Message, Toasty.LENGTH_LONG, false).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                CustomProgressDialog.dismissProgressBar();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures and HTTP error codes all end here and show the generic
                    // error string.
                    CustomProgressDialog.dismissProgressBar();
                    Toasty.error(LoginActivity.this, getString(R.string.error_msg), Toasty.LENGTH_LONG, false).show();
                }
            });
            // The request runs through the application-wide Volley queue kept by MyApplication.
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);

        } else {
            Toasty.error(this, "No Internet Connection...!!!", Toasty.LENGTH_LONG, false).show();
        }
    }


    /**
     * Empties both inputs; called after a successful login.
     */
    public void clearText() {
        txtUsername.setText("");
        txtPassword.setText("");
    }


    //          ForgotPassword/RecoverPostRequest
    private void forgotPassword(final Context context, final String mobileno, final String dealer_code, final String email) {

        // The progress bar is closed in every response and error path below.
        CustomProgressDialog.showProgressBar(context, "Loading...", false);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // All three keys are always sent; the inputs that were not chosen go as empty strings,
            // and the dealer code goes under "UserName".
            jsonObject.put("UserName", dealer_code);
            jsonObject.put("Mobile",   mobileno);
            jsonObject.put("Email",    email);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/api/srvAuth/forgotPassword", jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // parsing json data into variable
                            Boolean Status = response.getBoolean("Status");
                            String Message = response.getString("Message");

                            // The dialog stays open on a false Status, so the user can correct the
                            // input and submit again.
                            if (Status) {

                                CustomProgressDialog.dismissProgressBar();
                                // Dismisses the dialog last built by dialogForgotPassword, held in the field
                                // dialog.
                                dialog.dismiss();
                                Toasty.success(context, Message, Toasty.LENGTH_SHORT, false).show();
                            } else {
                                CustomProgressDialog.dismissProgressBar();
                                Toasty.error(context, Message, Toasty.LENGTH_LONG, false).show();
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
                Toasty.error(context, getString(R.string.error_msg), Toasty.LENGTH_LONG, false).show();
            }
        });
        // Waits 30 seconds, then allows one retry; with a backoff multiplier of 1.0, Volley
        // doubles the timeout for the retry, so the second attempt waits 60 seconds.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        // The login request sets no retry policy, so it keeps Volley's defaults.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
