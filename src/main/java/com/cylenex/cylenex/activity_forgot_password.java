/*
 * Takes a mobile number and the country code picked in the picker, posts them as JSON to
 * users/forgot-password, and on a success status opens verify_otp with the number and the
 * class_name extra it was started with. A tap on the send button goes through send_otp, which
 * hides the keyboard and stops on an empty field. It then goes to forgot_password_link, which
 * shows a progress dialog, builds the request on a lazily created Volley queue and handles the
 * reply. Both reply paths close the dialog and toast a message, and onDestroy stops the shared
 * queue.
 */
package com.cylenex.cylenex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.rilixtech.CountryCodePicker;
import com.cylenex.cylenex.Model.Forgot_password_array;
import com.cylenex.cylenex.Utils.ApiUtils;
import com.cylenex.cylenex.Utils.LogHandler;
import com.cylenex.cylenex.Utils.ProgressDialogClass;
import com.cylenex.cylenex.typeface.CustomFontTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class activity_forgot_password extends AppCompatActivity {

    AppCompatEditText mobile_et;
    AppCompatButton send_otp_btn;
    Activity activity;
    /**
     * Set in onCreate from the class_name extra, which is null when the starting intent has none;
     * its only use is to be passed on to verify_otp.
     */
    String class_name = "";
    /**
     * Created on the first request and reused by later taps until onDestroy stops it.
     */
    RequestQueue requestQueue;
    CountryCodePicker countryCodePicker;
    LogHandler logHandler;
    CustomFontTextView login_tv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        mobile_et = findViewById(R.id.mobile_et);
        send_otp_btn = findViewById(R.id.send_otp_button);
        login_tv = findViewById(R.id.login_tv);
        activity = this;
        countryCodePicker = findViewById(R.id.ccp);
        logHandler = new LogHandler(activity);
        Dashboard.screen_height_position_change(this);
        class_name = getIntent().getStringExtra("class_name");
        // Returning false leaves the touch to the field's normal handling, so the tap still
        // focuses and places the cursor once touch focus and a visible cursor are enabled.
        mobile_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mobile_et.setFocusableInTouchMode(true);
                mobile_et.setCursorVisible(true);
                return false;
            }
        });
        login_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting Login takes this screen off the back stack, so Back
                // from Login does not return here.
                Intent login = new Intent(activity,Login.class);
                startActivity(login);
                finish();
            }
        });
        send_otp_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                send_otp();
            }
        });
    }

    protected void send_otp() {

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mobile_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Only a fully empty field is stopped here; forgot_password_link trims the number before
        // sending it.
        if (mobile_et.getText().toString().isEmpty()) {
            mobile_et.setError("Enter Mobile Number");
        }
        else{
          forgot_password_link();
        }
    }

    public void forgot_password_link(){

        // The dialog is shown before the request is queued, and each of the two listeners
        // dismisses it, so any reply closes it.
        final Dialog progress = new ProgressDialogClass().callProgress(activity);
        // The new instance is not kept, so only what its constructor does takes effect before
        // BASE_URL is read below.
        new ApiUtils(activity);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }
        // Final so that the success listener can pass the same trimmed number to verify_otp.
        final String mobile = mobile_et.getText().toString().trim();
        String countryCode = countryCodePicker.getSelectedCountryCode();
        Forgot_password_array post_data = new Forgot_password_array(mobile,countryCode);
        JSONObject jsonObject = null;

        // Gson serializes the model and the text is parsed back into a JSONObject; if that parse
        // fails, jsonObject stays null and the request has no body.
        try {
            jsonObject = new JSONObject(new Gson().toJson(post_data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logHandler.log(LogHandler.LogLevel.INFO,"forgotPasswordParams"+jsonObject);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST, ApiUtils.BASE_URL + "users/forgot-password", jsonObject, response -> {
            if(progress.isShowing()){
                progress.dismiss();
            }
            String res = response.toString();
            logHandler.log(LogHandler.LogLevel.INFO,res);
            try {
                JSONObject object = new JSONObject(res);
                    // Android's getString coerces values, so a JSON boolean true and the string
                    // "true" both pass the check below; a missing status or message key throws
                    // into the catch.
                    String status = object.getString("status");
                    String message = object.getString("message");
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    if(status.equals("true")){
                        Intent check_user = new Intent(activity,verify_otp.class);
                        check_user.putExtra("class_name",class_name);
                        check_user.putExtra("phone",mobile);
                        startActivity(check_user);
                        finish();
                    }
                } catch (Exception e) {
                    // Reached on any exception, including a reply without a status or message key.
                    Toast.makeText(activity, "Opps! Some error occured", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(progress.isShowing()){
                    progress.dismiss();
                }
                // networkResponse is null when no HTTP reply arrived, for example on a timeout,
                // and that case gets the generic toast in the else branch.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    logHandler.log(LogHandler.LogLevel.ERROR,"LoginApi Response"+new String(response.data));
                    switch (response.statusCode){
                        // Only a 400 body is read for a message; if that body does not parse or
                        // has no message key, no toast appears.
                        case 400:
                            try {
                                String res = new String(response.data);
                                JSONObject object = new JSONObject(res);
                                String message = object.getString("message");
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {
                    Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                }


            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };

        // 600000 ms gives the first attempt ten minutes; with Volley's default of one retry and a
        // backoff multiplier of one, the retry's timeout grows to 1200000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers, so requests still queued are not processed
            // after the screen is destroyed.
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
