/*
 * Runs an account registration screen: it fills fields from intent extras, keeps the sign-up
 * button disabled until the terms checkbox is ticked, checks the form on click and then sends the
 * details as JSON to the register endpoint. signup validates and, only when every check passes,
 * calls signup_activity, which reads the widgets and passes their values to signup_link;
 * signup_testing calls signup_link directly with caller-supplied values. signup_link reuses one
 * Volley queue held in a field, and onDestroy stops it. A success response opens email OTP
 * verification carrying phone, email, password and class_name, and a 400 response shows the
 * server's message.
 */
package com.cylenex.cylenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.text.HtmlCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.rilixtech.CountryCodePicker;
import com.cylenex.cylenex.Model.SignupArray;
import com.cylenex.cylenex.Utils.ApiUtils;
import com.cylenex.cylenex.Utils.LogHandler;
import com.cylenex.cylenex.Utils.ProgressDialogClass;
import com.cylenex.cylenex.Utils.Sharedpreference;
import com.cylenex.cylenex.typeface.CustomFontTextView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Signup extends AppCompatActivity {


    /**
     * Bound in onCreate, so signup and signup_activity must not run before onCreate has finished.
     */
    AppCompatEditText mobile_et, firstname_et, lastname_et, email_et, password_et;
    CustomFontTextView login_tv;
    AppCompatButton signup_btn;
    Activity activity;
    /**
     * Created lazily by the first signup_link call and reused by later calls, so repeated taps
     * share one queue.
     */
    RequestQueue requestQueue;
    /**
     * Filled from intent extras in onCreate, where getStringExtra returns null for a missing
     * extra, so these can be null rather than "". class_name is passed on to the verification
     * screen after a successful registration.
     */
    String class_name = "", phone = "", pass = "", ccode = "";
    LogHandler logHandler;
    CountryCodePicker countryCodePicker;

    private void signup_activity() {

        // These locals shadow the phone and ccode fields, so the request uses the current widget
        // contents, not the values that arrived in the intent.
        String phone = mobile_et.getText().toString();
        String ccode = countryCodePicker.getSelectedCountryCode();

        String fname = firstname_et.getText().toString();
        String lname = lastname_et.getText().toString();
        String email = email_et.getText().toString();
        String password = password_et.getText().toString();
        signup_link(activity, phone, ccode, fname, lname, email, password);
    }



    /**
     * Builds a bare instance with only logHandler set and skips onCreate and the form checks. Its
     * requestQueue is null, so signup_link creates one from the given activity, and class_name
     * stays "", so an empty class_name is passed on after success.
     */
    public static void signup_testing(Activity activity, String phonenumber, String ccode, String fname, String lname, String email, String password) {
        Signup instance = new Signup();
        instance.logHandler = new LogHandler(activity);
        instance.signup_link(activity, phonenumber, ccode, fname, lname, email, password);
    }

    public boolean isValidPassword(String s) {
        // Recompiled on every call. A match needs a digit, a lowercase letter, one of @#$%^&+=, no
        // whitespace and at least 4 characters overall. For example "abc1@xyz" matches, while
        // "abcdefg1" fails because it has no symbol.
        Pattern PASSWORD_PATTERN = Pattern
                .compile("^" +
                        "(?=.*[0-9])" +         //at least 1 digit
                        "(?=.*[a-z])" +         //at least 1 lower case letter
                        "(?=.*[a-z])" +
                        "(?=.*[@#$%^&+=])" +    //at least 1 special character
                        "(?=\\S+$)" +           //no white spaces
                        ".{4,}" +                //at least 4 characters
                        "$");
        return PASSWORD_PATTERN.matcher(s).matches();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singup);

        activity = Signup.this;
        logHandler = new LogHandler(activity);


        String screen_height = Sharedpreference.getPreferenceValue(activity, "height", "1");
        double preference_screen_height = Double.parseDouble(screen_height);
        Dashboard.screen_height_position_change(Signup.this);

        mobile_et = findViewById(R.id.mobile_et);
        firstname_et = findViewById(R.id.firstname_et);
        lastname_et = findViewById(R.id.lastname_et);

        countryCodePicker = findViewById(R.id.ccp);

        login_tv = findViewById(R.id.login_tv);
        email_et = findViewById(R.id.email_et);
        signup_btn = findViewById(R.id.signup_btn);

        password_et = findViewById(R.id.password_et);

        CheckBox checkBox = findViewById(R.id.checkBox1);
        TextView text = findViewById(R.id.textView2);

        // Extras set by whichever screen started this one; each may be absent.
        class_name = getIntent().getStringExtra("class_name");

        phone = getIntent().getStringExtra("phone");
        pass = getIntent().getStringExtra("password");
        ccode = getIntent().getStringExtra("ccode");



        // Prefills only the fields whose extras were supplied, so a caller can pass just a phone
        // number and password.
        if(phone!=null) {
            mobile_et.setText(phone);
        }

        if(pass!=null) {
            password_et.setText(pass);
        }

        if(ccode!=null) {
            // ccode must be a plain numeric string such as "1", because Integer.parseInt throws on
            // anything else.
            countryCodePicker.setCountryForPhoneCode(Integer.parseInt(ccode));
        }

        checkBox.setText("");


        // The button starts disabled and only the checkbox listener below enables it, so a form
        // can't be submitted before the terms are accepted.
        signup_btn.setEnabled(false);
        signup_btn.setClickable(false);
        // Flag 0 is the legacy HTML mode; the anchors become clickable spans only because of the
        // LinkMovementMethod set below.
        text.setText(HtmlCompat.fromHtml("By checking this box you agree to <a href='https://payments.example/termsofservice'> Ours Terms of Services </a>" +
                "and<a href='https://payments.example/privacypolicy'> Privacy Policy </a>" +
                "as well as our partner<a href='https://www.dwolla.com/legal/tos'> Dwolla's Terms" +
                " of Service </a>and<a href='https://www.dwolla.com/legal/privacy'> Privacy Policy" +
                " </a>",0));
        text.setClickable(true);

        text.setMovementMethod(LinkMovementMethod.getInstance());


        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    signup_btn.setEnabled(true);
                    signup_btn.setClickable(true);
                } else {
                    signup_btn.setEnabled(false);
                    signup_btn.setClickable(false);
                }
            }
        });

        // Returning false leaves the touch unconsumed, so the field still takes focus and places
        // the cursor itself. The four listeners after this one do the same for their own fields.
        password_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                password_et.setFocusableInTouchMode(true);
                password_et.setCursorVisible(true);
                return false;
            }
        });

        mobile_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mobile_et.setFocusableInTouchMode(true);
                mobile_et.setCursorVisible(true);
                return false;
            }
        });

        firstname_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                firstname_et.setFocusableInTouchMode(true);
                firstname_et.setCursorVisible(true);
                return false;
            }
        });

        lastname_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lastname_et.setFocusableInTouchMode(true);
                lastname_et.setCursorVisible(true);
                return false;
            }
        });

        email_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                email_et.setFocusableInTouchMode(true);
                email_et.setCursorVisible(true);
                return false;
            }
        });


        signup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // signup checks every field before any request is made.
                signup();
            }
        });

        login_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish removes the signup screen, so Back from the login screen does not return
                // here.
                Intent in = new Intent(activity, Login.class);
                startActivity(in);
                finish();
            }
        });

    }

    protected void signup() {
        //Hide Keyboard
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the window can supply the token; the mobile field is used here.
        imm.hideSoftInputFromWindow(mobile_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


        // When all five fields are empty, every field is flagged at once. Otherwise only the first
        // failing check in the chain below is flagged: mobile, first name, last name, email empty,
        // email format, then password.
        if (mobile_et.getText().toString().isEmpty() && email_et.getText().toString().isEmpty() && firstname_et.getText().toString().isEmpty()
                && lastname_et.getText().toString().isEmpty() && password_et.getText().toString().isEmpty()) {
            mobile_et.setError("Enter Mobile Number");
            email_et.setError("Enter Email Id");
            firstname_et.setError("Enter First Name");
            lastname_et.setError("Enter Last Name");
            password_et.setError("Enter Password");
        } else if (mobile_et.getText().toString().isEmpty()) {
            mobile_et.setError("Enter Mobile Number");
        } else if (firstname_et.getText().toString().isEmpty()) {
            firstname_et.setError("Enter First Name");
        } else if (lastname_et.getText().toString().isEmpty()) {
            lastname_et.setError("Enter Last Name");
        } else if (email_et.getText().toString().isEmpty()) {
            email_et.setError("Enter Enter Email Id");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email_et.getText().toString()).matches()) {
            email_et.setError("Enter Valid Email Id");
            email_et.requestFocus();
        } else if (password_et.getText().toString().length() < 8 || !isValidPassword(password_et.getText().toString())) {
            password_et.setError("Password should contain 8 characters including a letter, number, and symbol");
        } else {
            signup_activity();
        }
    }

    /**
     * Builds the request queue once and a new progress dialog on every call. Both listeners dismiss
     * the dialog, so it closes on success and on error.
     */
    public void signup_link(final Activity activity, String phone, String ccode, String fname, String lname, String email, String password) {
        final Dialog progressDialog = new ProgressDialogClass().callProgress(activity);
        new ApiUtils(activity);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }

        // The arguments follow SignupArray's constructor order, and the fifth is always the fixed
        // value "sdk".
        SignupArray signupArray =
                new SignupArray(
                        phone,
                        ccode,
                        fname,
                        lname,
                        "sdk",
                        email,
                        password
                );
        // Stays null if the Gson output can't be parsed, in which case the log shows "null" and
        // the request is built with a null body.
        JSONObject json_object = null;
        try {
            String json = new Gson().toJson(signupArray);
            json_object = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // JSONObject.quote gives the password in the same quoted, escaped form that toString
        // writes. For a password of abc1@xyz, the text "abc1@xyz" with its quotes becomes "***"
        // before logging.
        String logged_params = String.valueOf(json_object);
        if (json_object != null) {
            // keep the password out of the log
            logged_params = json_object.toString().replace(JSONObject.quote(password), "\"***\"");
        }
        logHandler.log(LogHandler.LogLevel.INFO, "Signup params" + logged_params);

        String url = ApiUtils.BASE_URL + "register";
        // Volley sends this method as POST when the request has a body and as GET when it does
        // not.
        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST,
                url, json_object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Each call has its own dialog, captured here, so one response only closes
                        // the dialog of its own request.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        String res = response.toString();
                        logHandler.log(LogHandler.LogLevel.INFO,res);
                        try {
                            JSONObject jsonObject_result = new JSONObject(res);
                            // On Android, getString turns a boolean true into "true", so a boolean
                            // or string status both pass the check below. If status or message is
                            // missing, it throws and the generic error toast is shown.
                            String status = jsonObject_result.getString("status");
                            String message = jsonObject_result.getString("message");
                            logHandler.log(LogHandler.LogLevel.INFO, "Signup status  ----------" + status);
                            if (status.equals("true")) {
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                // The password, email and phone passed to signup_link are sent on
                                // to the verification screen, which is then the only screen left
                                // because this one is finished.
                                Intent in = new Intent(activity, Email_otp_verification.class);
                                in.putExtra("phone", phone);
                                in.putExtra("class_name", class_name);
                                in.putExtra("email", email);
                                in.putExtra("password", password);
                                activity.startActivity(in);
                                activity.finish();
                            } else {
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(activity, "Opps! Some error occured", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                NetworkResponse response1 = error.networkResponse;
                // With no response body, for example on a timeout or with no connection, nothing
                // is logged and no toast appears; the user only sees the dialog close.
                if (response1 != null && response1.data != null) {
                    logHandler.log(LogHandler.LogLevel.ERROR, "LoginApi Response" + new String(response1.data));
                    // Only a 400 status shows the server's "message" field to the user. Other
                    // codes are logged only, and a 400 body without "message" shows nothing.
                    if (response1.statusCode == 400) {
                        String responseBody = null;
                        String message = "null";
                        try {
                            responseBody = new String(response1.data);
                            JSONObject data = new JSONObject(responseBody);
                            message = data.getString("message");
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }


                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returning a new map replaces Volley's default headers for this request.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // 10 minute timeout with one retry
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1));
        // With a backoff multiplier of 1, Volley adds the current timeout to itself before
        // retrying, so the second attempt waits up to 1,200,000 ms. Responses reach the listeners
        // on the main thread.
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so pending requests are not delivered to the
        // listeners after this screen is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
