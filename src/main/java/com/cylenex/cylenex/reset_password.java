/*
 * Sets a new password for the number passed in the phone extra and, on a success status, opens
 * Login and closes itself. The reset button checks the two fields in order. Only when every check
 * passes does reset hide the keyboard and call reset_password, which posts the number and password
 * as JSON to users/reset-password on a lazily created Volley queue. Replies close the progress
 * dialog and toast the server's message. A 400 error shows the message from its body, other
 * failures show a generic toast, and onDestroy stops the queue.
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
import com.cylenex.cylenex.Model.ResetpassArray;
import com.cylenex.cylenex.Utils.ApiUtils;
import com.cylenex.cylenex.Utils.LogHandler;
import com.cylenex.cylenex.Utils.ProgressDialogClass;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class reset_password extends AppCompatActivity {

    AppCompatButton reset_btn;
    AppCompatEditText confirm_password_et,password_et;
    String class_name = "";
    Activity activity;
    RequestQueue requestQueue;
    LogHandler logHandler;
    /**
     * Read from the phone extra in onCreate and sent as the account number in the request.
     */
    String mobile_no = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        activity = this;
        logHandler = new LogHandler(activity);
        Dashboard.screen_height_position_change(this);
        reset_btn = findViewById(R.id.reset_button);
        password_et = findViewById(R.id.password_et);
        confirm_password_et = findViewById(R.id.confirm_password_et);
        mobile_no = getIntent().getStringExtra("phone");
        class_name = getIntent().getStringExtra("class_name");

            // Checks stop at the first failure: empty password, then isValidPassword, then
            // equality with the confirmation. Each failure puts an error on one field only.
            reset_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (password_et.getText().toString().isEmpty()) {
                        password_et.setError("Enter Password");
                    } else if (!isValidPassword(password_et.getText().toString())) {
                        password_et.setError("Password should contain 8 characters including a letter, number, and symbol");
                    } else if (!password_et.getText().toString().equals(confirm_password_et.getText().toString())) {
                        confirm_password_et.setError("Password not matching");
                    } else {
                        reset();
                    }
                }
            });

            // Returning false leaves the touch to the field's normal handling once touch focus and
            // the cursor are enabled.
            password_et.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    password_et.setFocusableInTouchMode(true);
                    password_et.setCursorVisible(true);
                    return false;
                }
            });

            // The confirmation field is made focusable by touch only when the first password
            // already passes isValidPassword; otherwise the tap puts the pattern error on the
            // password field.
            confirm_password_et.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (isValidPassword(password_et.getText().toString())) {
                        confirm_password_et.setFocusableInTouchMode(true);
                        confirm_password_et.setCursorVisible(true);
                    } else {
                        password_et.setError("Password should contain 8 characters including a letter, number, and symbol");
                    }
                    return false;
                }
            });

        }

        public boolean isValidPassword(String password_sub) {

            // The lookaheads require at least one digit, a lowercase letter and one of @#$%^&+=,
            // and no whitespace; the tail needs four or more characters overall. For example,
            // abc1@ matches, while Abc12345 fails for lacking a symbol.
            String regex = "^(?=.*[0-9])(?=.*[a-z])(?=.*[a-z])(?=.*[@#$%^&+=])(?=\\S+$).{4,}$";
            // The pattern is compiled again on every call, including every touch on the
            // confirmation field.
            return Pattern.compile(regex).matcher(password_sub).matches();
        }

        protected void reset() {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(confirm_password_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            reset_password();
        }

        public void reset_password() {

            // Shown before queuing; both listeners dismiss it, so any reply closes it.
            final Dialog progress = new ProgressDialogClass().callProgress(activity);
            // The new instance is not kept, so only what its constructor does takes effect before
            // BASE_URL is read below.
            new ApiUtils(activity);
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(activity);
            }
            // The confirmation text is sent; validation has already required it to equal the
            // password field.
            ResetpassArray post_data = new ResetpassArray(mobile_no, confirm_password_et.getText().toString());
            logHandler.log(LogHandler.LogLevel.INFO, mobile_no + "mobile number ----------");
            JSONObject jsonObject = null;

            try {
                // If parsing the Gson output fails, jsonObject stays null and the request goes out
                // with no body.
                jsonObject = new JSONObject(new Gson().toJson(post_data));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // the request body holds the new password, so it is not logged
            logHandler.log(LogHandler.LogLevel.INFO, "resetpass params");
            // Volley's DEPRECATED_GET_OR_POST sends a POST when the request has a body, as it does
            // whenever the JSON above was built.
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST, ApiUtils.BASE_URL + "users/reset-password", jsonObject, response -> {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                String res = response.toString();
                logHandler.log(LogHandler.LogLevel.INFO, res);
                try {
                    JSONObject object = new JSONObject(res);
                    // Android's getString coerces values, so a boolean true and the string "true"
                    // both pass the check below.
                    String status = object.getString("status");
                    String message = object.getString("message");
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    if (status.equals("true")) {
                        Intent login = new Intent(activity, Login.class);
                        // Finishing after starting Login removes this screen, so Back from Login
                        // does not return here.
                        startActivity(login);

                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                    // networkResponse is null when no HTTP reply arrived, such as on a timeout,
                    // which leads to the generic toast in the else branch.
                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.data != null) {
                        logHandler.log(LogHandler.LogLevel.ERROR, "LoginApi Response" + new String(response.data));
                        switch (response.statusCode) {
                            // Only a 400 body is read for a message; a body that does not parse or
                            // lacks message shows nothing.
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
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    return params;
                }
            };

            // 600000 ms allows ten minutes for the first attempt; Volley's default single retry
            // with backoff multiplier one raises the retry timeout to 1200000 ms.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    600000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);
        }
    

    @Override
    protected void onDestroy() {
        // Stopping halts the queue's dispatchers so pending requests are not processed once the
        // screen is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
