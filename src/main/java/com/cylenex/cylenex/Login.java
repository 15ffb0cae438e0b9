/*
 * Collects a phone number, country code and password, posts them to the login endpoint, and routes
 * the user according to the reply. A true status opens OTPActivity. A failure message that names
 * pending email verification, pending SMS verification or a missing user opens the matching
 * screen. The login button calls login(), which checks for empty fields and then calls
 * login_activity(), which logs the inputs with the password masked and calls login_link().
 * login_link logs a masked copy of the request body through maskedParams and passes class_name to
 * every screen it opens. login_testing runs the same request from outside the screen on a bare
 * instance.
 */
package com.cylenex.cylenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rilixtech.CountryCodePicker;
import com.cylenex.cylenex.Model.LoginParams;
import com.cylenex.cylenex.Utils.ApiUtils;
import com.cylenex.cylenex.Utils.LogHandler;
import com.cylenex.cylenex.Utils.ProgressDialogClass;
import com.cylenex.cylenex.Utils.Sharedpreference;
import com.cylenex.cylenex.typeface.CustomFontTextView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    CustomFontTextView text_tv, register_tv, forgot_password;
    AppCompatButton login_btn;
    AppCompatEditText mobile_et, password_et;
    Activity activity;
    CountryCodePicker countryCodePicker;
    RequestQueue requestQueue;
    LogHandler logHandler;

    Boolean isInternetPresent = false;
    String class_name = "";
    int category = 0;
    /**
     * prev_log is an empty buffer that no shown method writes to.
     */
    StringBuilder prev_log = new StringBuilder();

    PackageInfo info;

    /**
     * Logs the fields being sent with the password replaced by "****", then sends the trimmed
     * phone and password with the picker's country code.
     */
    private void login_activity()
    {
        JsonObject paramJson = new JsonObject();
        paramJson.addProperty("phone",mobile_et.getText().toString());
        paramJson.addProperty("appType","sdk");
        paramJson.addProperty("password","****");
        paramJson.addProperty("country_code",countryCodePicker.getSelectedCountryCode());

        //Update log for login activity
        logHandler.log(LogHandler.LogLevel.INFO,"login_activity","login_activity", paramJson, new JSONObject());
    String mobile = mobile_et.getText().toString().trim();
    String password = password_et.getText().toString().trim();
    String country_code = countryCodePicker.getSelectedCountryCode();
    logHandler.log(LogHandler.LogLevel.INFO," phone: "+mobile+"\tpassword: ****"+"\tcountry_code: "+country_code);
        login_link(activity,mobile,password,country_code);
    }

    /**
     * Runs the login request for a caller-supplied activity. The instance is never started as a
     * screen, so logHandler must be set by hand, because login_link logs through it. class_name
     * keeps its "" default, and that value goes into every intent opened from the reply.
     */
    public static void login_testing(Activity activity1,String mobile,String password,String code)
    {
         Login login=new Login();
         login.logHandler = new LogHandler(activity1);
         login.login_link(activity1,mobile,password,code);
    }


    /**
     * Requires at least one digit, one lowercase letter, one uppercase letter and one of @#$%^&+=,
     * with no whitespace and at least 4 characters. For example, "Ab1@" matches and "ab1@" does
     * not.
     */
    public boolean isValidPassword(String password) {

        String regex = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=])(?=\\S+$).{4,}$";
        Pattern pat = Pattern.compile(regex);
        return pat.matcher(password).matches();
    }

    /**
     * Hides the keyboard first so toasts and field errors are not covered. The fields are checked
     * in order, so only the first empty one gets an error.
     */
    protected void login() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mobile_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (mobile_et.getText().toString().isEmpty()) {
            mobile_et.setError("Enter Mobile Number");
        } else if (password_et.getText().toString().isEmpty()) {
            password_et.setError("Enter Password");
        }else {
            login_activity();
        }
    }

    /**
     * Uses activity1 for the dialog, toasts and intents. The request queue is created on the first
     * call and reused after that.
     */
    public void login_link(Activity activity1, String mobile, String pass,String ccode) {
        //Show Progress Dialog
        Dialog progressDialog = new ProgressDialogClass().callProgress(activity1);
        // The queue is reused across repeated logins on the same instance and is created with the
        // caller's activity as its context.
        new ApiUtils(activity1);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity1);
        }
        // "sdk" is the fixed appType sent with every login, matching the value logged in
        // login_activity.
        LoginParams loginParams = new LoginParams(mobile, pass,"sdk",ccode);

        JSONObject json = null;
        try {
            json = new JSONObject(new Gson().toJson(loginParams));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logging goes through maskedParams, so the body passed to the request itself keeps the
        // real password.
        logHandler.log(LogHandler.LogLevel.INFO,"Login params" + maskedParams(json, pass));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST, ApiUtils.BASE_URL + "login", json
                , response -> {
            if (progressDialog.isShowing())
                progressDialog.dismiss();


            // The raw reply is logged in full before it is parsed.
            String jsonString = response.toString();
            logHandler.log(LogHandler.LogLevel.INFO,jsonString);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JsonObject paramJson = new JsonObject();
                logHandler.log(LogHandler.LogLevel.INFO, "login", ApiUtils.BASE_URL + "login", paramJson, jsonObject);
                // Status may be a JSON string or a boolean; getString gives "true" for either. A
                // missing status or message throws, and the catch below reports it while the user
                // stays on this screen.
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");

                // Success opens OTPActivity with "from" set to "login", and finish() removes the
                // login screen from the back stack.
                if (status.equals("true")) {
                    {
                        Intent intent = new Intent(activity1, OTPActivity.class);
                        intent.putExtra("phone", mobile);
                        intent.putExtra("class_name", class_name);
                        intent.putExtra("password", pass);
                        intent.putExtra("from", "login");
                        activity1.startActivity(intent);
                        activity1.finish();
                    }
                } else {
                    // The server's message is shown for every non-true status, before the message
                    // is checked for one of the routing phrases below.
                    Toast.makeText(activity1, message, Toast.LENGTH_SHORT).show();
                    // Routing matches substrings of the message in this order. A message that
                    // matches none of them leaves the user on the login screen after the toast.
                    if(message.contains("Email otp verification pending"))
                    {
                        // This branch needs an "email" field in the reply. If it is missing, the
                        // catch below reports a failed login.
                        String email = jsonObject.getString("email");

                        Intent intent = new Intent(activity1, Email_otp_verification.class);
                        intent.putExtra("phone",mobile);
                        intent.putExtra("class_name",class_name);
                        intent.putExtra("email",email);
                        intent.putExtra("password",pass);
                        activity1.startActivity(intent);
                        activity1.finish();

                    }

                    else if(message.contains("SMS otp verification pending"))
                    {
                        // Unlike the success path, this intent carries no "from" extra.
                        Intent intent = new Intent(activity1, OTPActivity.class);
                        intent.putExtra("phone",mobile);
                        intent.putExtra("class_name",class_name);
                        intent.putExtra("password",pass);
                        activity1.startActivity(intent);
                        activity1.finish();

                    }

                    else if(message.contains("User details not found")) {
                        // The entered phone, password and country code are forwarded so the
                        // sign-up screen can be prefilled with them.
                        Intent intent = new Intent(activity1, Signup.class);
                        intent.putExtra("class_name",class_name);
                        intent.putExtra("phone",mobile);
                        intent.putExtra("password",pass);
                        intent.putExtra("ccode",ccode);

                        activity1.startActivity(intent);
                        activity1.finish();
                    }
                }

            } catch (Exception e) {
                // This also catches a failed getString for "status", "message" or "email", and it
                // logs the exception instead of the body.
                logHandler.log(LogHandler.LogLevel.ERROR,"LoginApi response handling failed: " + e);
                Toast.makeText(activity1, "Login failed. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Failures with no response body, such as timeouts, only close the dialog and give
                // no feedback.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    logHandler.log(LogHandler.LogLevel.ERROR,"LoginApi Failure" + new String(networkResponse.data));
                    // Only a 400 reply surfaces the server's "message". Every other status code is
                    // just logged.
                    switch (networkResponse.statusCode) {
                        case 400: {
                            JSONObject json;
                            try {
                                String data1 = new String(networkResponse.data);
                                json = new JSONObject(data1);
                                String msg =json.getString("message");
                                Toast.makeText(activity1, msg, Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                // The extra debug header is sent with every login request.
                headers.put("X-WP-DEBUG", "login");
                logHandler.log(LogHandler.LogLevel.INFO,"API Header : " + headers.get("Content-Type"));

                return headers;
            }
        };

        // 600000 ms sets a ten-minute socket timeout per attempt, using Volley's default retry
        // count and backoff multiplier.
        int socketTimeout = 600000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Returns a copy of the body for logging in which every key containing "password" (in any
     * case), and every value equal to pass, becomes "****". For example,
     * {"phone":"555","password":"x"} logs as {"phone":"555","password":"****"}.
     */
    private static JSONObject maskedParams(JSONObject json, String pass) {
        // A null body, which happens when serialisation failed, is returned as null and logs as
        // "null".
        if (json == null) {
            return null;
        }
        try {
            // Round-tripping through toString makes a separate object, so the masking never alters
            // the body being sent.
            JSONObject copy = new JSONObject(json.toString());
            JSONArray names = copy.names();
            if (names != null) {
                for (int i = 0; i < names.length(); i++) {
                    String key = names.getString(i);
                    if (key.toLowerCase().contains("password")
                            || (pass != null && pass.equals(copy.opt(key)))) {
                        copy.put(key, "****");
                    }
                }
            }
            return copy;
        } catch (JSONException e) {
            // On a parse failure an empty object is logged rather than the unmasked body.
            return new JSONObject();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = Login.this;
        ButterKnife.bind(this);
        logHandler = new LogHandler(activity);
        text_tv = findViewById(R.id.some_text);
        mobile_et = findViewById(R.id.mobile_et);
        password_et = findViewById(R.id.password_et);
        login_btn = findViewById(R.id.login_btn);
        register_tv = findViewById(R.id.register_tv);
        forgot_password = findViewById(R.id.forgor_password_text);
        countryCodePicker = findViewById(R.id.ccp);

        Sharedpreference.getPreferenceValue(activity,"token","" );
        Double.parseDouble(Sharedpreference.getPreferenceValue(activity, "height", "1"));
        Dashboard.screen_height_position_change(Login.this);
        // class_name comes from the launching intent and is forwarded to every screen this
        // activity opens.
        class_name = getIntent().getStringExtra("class_name");

        // The forgot-password and register links both finish this screen after opening their
        // target.
        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Intent intent = new Intent(activity, activity_forgot_password.class);
                    intent.putExtra("class_name",class_name);
                    startActivity(intent);
                    finish();
            }
        });


        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logHandler.log(LogHandler.LogLevel.INFO,"Login button click-----");
                login();
            }
        });

        register_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    Intent intent = new Intent(activity, Signup.class);
                    intent.putExtra("class_name",class_name);
                    startActivity(intent);
                    finish();

            }
        });

        SpannableString ss = new SpannableString("Card-related information,location,device setting and device use patterns will be sent to Cashnova and may be shared together with account information with your card issuer or bank to set up Cashnova.See how your data is managed... ");
        // Colors the characters from index 199 up to index 230 of the notice. Editing the text
        // shifts which words get the color.
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_main)), 199, 230, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text_tv.setText(ss);

        // Returning false lets the EditText still handle the touch itself, so focus and cursor
        // placement keep working after focus is enabled here.
        mobile_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

                mobile_et.setFocusableInTouchMode(true);
                mobile_et.setCursorVisible(true);
                return false;
            }
        });

        password_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                password_et.setFocusableInTouchMode(true);
                password_et.setCursorVisible(true);
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue ends its dispatchers, so a login reply that has not yet been
        // delivered no longer reaches this finished screen.
        if (requestQueue != null) {
            requestQueue.stop();
        }

    }
}
