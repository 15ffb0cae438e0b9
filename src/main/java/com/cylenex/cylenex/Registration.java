/*
 * Gathers a user's address, date of birth and SSN, checks them in a fixed order, and submits them
 * to a users endpoint on the server, then moves to a screen chosen by the launching intent.
 * onCreate binds the views, reads the saved token and the intent's key, and wires a date picker
 * and touch handlers. The button calls register(), which hides the keyboard and validates. When
 * every check passes it calls registration(), which builds and queues the Volley request. The
 * token, key, request queue and log handler are fields shared by these steps and by the response
 * callbacks.
 */
package com.cylenex.cylenex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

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
import com.cylenex.cylenex.Utils.ApiUtils;
import com.cylenex.cylenex.Utils.LogHandler;
import com.cylenex.cylenex.Utils.ProgressDialogClass;
import com.cylenex.cylenex.Utils.Sharedpreference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends AppCompatActivity {

    Activity activity;
    AppCompatEditText address1_et, address2_et, city_et, state_et,
            postal_et, dob_et, ssn_et;
    AppCompatButton register_btn;
    /**
     * Read from shared preferences in onCreate and sent as the "token" header of every request
     * built here; empty when nothing was saved.
     */
    String token = "";
    String userId = "";
    /**
     * Chooses the screen shown after a successful registration; getStringExtra returns null when
     * the launcher supplied no "key" extra, which is why each comparison below checks for null
     * first.
     */
    String key ="";
    /**
     * Created on first use in registration() and reused for later submissions; onDestroy stops it.
     */
    RequestQueue requestQueue;
    LogHandler logHandler;
    /**
     * Rebuilt on every tap of the date-of-birth field, so each dialog opens at the current date.
     */
    DatePickerDialog picker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        activity = this;

        address1_et = findViewById(R.id.address1_et);
        address2_et = findViewById(R.id.address2_et);
        city_et = findViewById(R.id.city_et);
        state_et = findViewById(R.id.state_et);
        postal_et = findViewById(R.id.postal_et);
        dob_et = findViewById(R.id.dob_et);
        ssn_et = findViewById(R.id.ssn_et);
        register_btn = findViewById(R.id.register_btn);

        logHandler = new LogHandler(activity);
        token = Sharedpreference.getPreferenceValue(activity, "token", "");
        userId = Sharedpreference.getPreferenceValue(activity, "id", "");
        key =getIntent().getStringExtra("key");
        double height = Double.parseDouble(Sharedpreference.getPreferenceValue(activity,"height","1"));
        Dashboard.screen_height_position_change(this);


        // With no input type the field raises no keyboard, so its text normally comes only from
        // the date picker callback below.
        dob_et.setInputType(InputType.TYPE_NULL);
        dob_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                // DatePickerDialog takes a zero-based month, the same value Calendar.MONTH
                // returns, so these values can be passed on unchanged to open at today.
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                int mMonth = c.get(Calendar.MONTH); // current month
                int mYear = c.get(Calendar.YEAR); // current year


                // date picker dialog
                picker = new DatePickerDialog(Registration.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // set day of month , month and year value in the edit text

                                String temp_monthOfYear = "";
                                String temp_dayOfMonth = "";
                                // monthOfYear is zero-based, so one is added before padding; day 5
                                // with month index 2 becomes "05-03-" followed by the year, the
                                // DD-MM-YYYY shape that register() checks.
                                if (monthOfYear + 1 < 10) {
                                    temp_monthOfYear = "0" + (monthOfYear + 1);
                                } else {
                                    temp_monthOfYear = String.valueOf(monthOfYear + 1);
                                }

                                if (dayOfMonth < 10) {
                                    temp_dayOfMonth = "0" + dayOfMonth;
                                } else {
                                    temp_dayOfMonth = String.valueOf(dayOfMonth);
                                }
                                dob_et.setText(temp_dayOfMonth + "-"
                                        + (temp_monthOfYear) + "-" + year);

                            }
                        }, mYear, mMonth, mDay);
                picker.show();
            }
        });

        // Each of these touch handlers turns on touch focus and the cursor for its own field, then
        // returns false so the EditText still gets the touch and handles it as usual.
        address1_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                address1_et.setFocusableInTouchMode(true);
                address1_et.setCursorVisible(true);
                return false;
            }
        });

        address2_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                address2_et.setFocusableInTouchMode(true);
                address2_et.setCursorVisible(true);
                return false;
            }
        });
        city_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                city_et.setFocusableInTouchMode(true);
                city_et.setCursorVisible(true);
                return false;
            }
        });
        state_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                state_et.setFocusableInTouchMode(true);
                state_et.setCursorVisible(true);
                return false;
            }
        });
        postal_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                postal_et.setFocusableInTouchMode(true);
                postal_et.setCursorVisible(true);
                return false;
            }
        });
        ssn_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ssn_et.setFocusableInTouchMode(true);
                ssn_et.setCursorVisible(true);
                return false;
            }
        });


        register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });

    }

    /**
     * Validates the form and calls registration() only when every check passes; on failure only
     * the first failing field gets an error, except when all six checked fields are empty.
     */
    protected void register() {

        // Hides the soft keyboard once through the window token of each input field before the
        // checks run.
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(address1_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        InputMethodManager inputManager1 = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager1.hideSoftInputFromWindow(address2_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        InputMethodManager inputManager2 = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager2.hideSoftInputFromWindow(city_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        InputMethodManager inputManager3 = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager3.hideSoftInputFromWindow(state_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        InputMethodManager inputManager4 = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager4.hideSoftInputFromWindow(postal_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        InputMethodManager inputManager5 = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager5.hideSoftInputFromWindow(dob_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        InputMethodManager inputManager6 = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager6.hideSoftInputFromWindow(ssn_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // address2 is left out of this test and of every check below, so it may stay empty; this
        // branch fires only when all six other fields are empty, and then every one of them is
        // flagged at once.
        if ( address1_et.getText().toString().isEmpty() && state_et.getText().toString().isEmpty()
                && city_et.getText().toString().isEmpty()
                && postal_et.getText().toString().isEmpty()  && dob_et.getText().toString().isEmpty()
                &&  ssn_et.getText().toString().isEmpty()){

            address1_et.setError("Enter Address 1");
            state_et.setError("Enter State");
            city_et.setError("Enter City");
            postal_et.setError("Enter Postal Code");
            dob_et.setError("Enter Dob");
            ssn_et.setError("Enter Ssn");
        } else if (address1_et.getText().toString().isEmpty()) {
            address1_et.setError("Enter Address 1");
        } else if (state_et.getText().toString().isEmpty()) {
            state_et.setError("Enter State");
        } else if (city_et.getText().toString().isEmpty()) {
            city_et.setError("Enter City");
        }else if (postal_et.getText().toString().isEmpty()) {
            postal_et.setError("Enter Postal Code");
        }else if (postal_et.getText().toString().length()<5) {
            postal_et.setError("Enter Valid Postal Code");
        }else if (dob_et.getText().toString().isEmpty()) {
            dob_et.setError("Enter Dob");
        }else if (!dob_et.getText().toString()
                .matches("^(3[01]|[12][0-9]|0[1-9])-(1[0-2]|0[1-9])-[0-9]{4}$")){

            dob_et.setError("Dob format should be DD-MM-YYYY");
        }else if (ssn_et.getText().toString().isEmpty()) {
            ssn_et.setError("Enter Ssn");
        }else if (ssn_et.getText().toString().length()<4) {

            ssn_et.setError("Enter Valid Ssn");
        }else {
            registration();
        }
    }

    /**
     * Turns the DD-MM-YYYY birth date into YYYY-MM-DD, builds a JSON body of the stored phone
     * number and a "data" object of the form values, and queues it with the token header, showing
     * a progress dialog until either callback fires.
     */
    private void registration(){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Both parsers use the default lenient mode, so a day past the month's end rolls over into
        // the next month instead of failing.
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = inputFormat.parse(dob_et.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outputDate = format.format(date);

        String mobile = Sharedpreference.getPreferenceValue(activity, "mobile", "");
        // Shown here and dismissed first thing in both the success and error listeners, so every
        // finished request closes it.
        final Dialog progressDialog = new ProgressDialogClass().callProgress(activity);
        new ApiUtils(activity);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }
        final String url = ApiUtils.BASE_URL + "users/dwolla";

        // 600000 ms is a ten-minute socket timeout; DefaultRetryPolicy(600000, 1, 1f) allows one
        // retry with a backoff multiplier of 1, so the retry keeps the same timeout.
        int socketTimeout = 600000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);

        Log.e("processor_token", "" + url);
        JSONObject body = new JSONObject();

        try {
            body.put("phone", mobile);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "personal");
            jsonObject.put("address1", address1_et.getText().toString());
            jsonObject.put("address2", address2_et.getText().toString());
            jsonObject.put("city", city_et.getText().toString());
            // The state is upper-cased before sending, so "ca" is sent as "CA"; the other fields
            // go as typed.
            jsonObject.put("state", state_et.getText().toString().toUpperCase());
            jsonObject.put("postalCode", postal_et.getText().toString());
            jsonObject.put("dateOfBirth", outputDate);
            jsonObject.put("ssn", ssn_et.getText().toString());
            body.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The SSN is masked before the body is logged
        String loggedBody = body.toString().replace(ssn_et.getText().toString(), "****");
        logHandler.log(LogHandler.LogLevel.INFO, "body while passing ------" + loggedBody);
        // A non-null body is supplied, so Volley sends this request as a POST carrying the JSON
        // body.
        final JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST, url,
                body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                String sss = response.toString();

                try {
                    JSONObject jsonObject = new JSONObject(sss);

                    // Success needs a "status" value equal to "true" in any letter case; any other
                    // value does nothing beyond dismissing the dialog, and a missing field throws
                    // into the catch below.
                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                        Toast.makeText(activity,"Registered Successfully", Toast.LENGTH_SHORT).show();

                        // Each known key opens its own next screen and finishes this one; when the
                        // key is null or not one of these five values, the success toast shows and
                        // the screen stays open.
                        if(key!=null && key.equals("add_money")){
                            startActivity(new Intent(activity,AddMoney.class));
                            finish();
                        }else if(key!=null && key.equals("send_money")){
                            startActivity(new Intent(activity,Withdraw.class));
                            finish();
                        }else if(key!=null &&  key.equals("payment")){
                            // The "payment" case goes back to the previous screen rather than
                            // starting a new one.
                            onBackPressed();
                            finish();

                        }else if(key!=null &&  key.equals("plaid_80")){
                            // Both "plaid" keys pass the extra "plaid" = "1" to the dashboard they
                            // open, differing only in which dashboard class is started.
                            Intent intent = new Intent(activity, Dashboard.class);
                            intent.putExtra("plaid","1");
                            startActivity(intent);
                            finish();
                        }else if(key!=null &&  key.equals("plaid_100")){
                            Intent intent = new Intent(activity, Dashboard1.class);
                            intent.putExtra("plaid","1");
                            startActivity(intent);
                            finish();
                        }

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

                // networkResponse is null when no HTTP reply arrived, for example on a timeout or
                // no connection; then nothing is logged or shown.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    logHandler.log(LogHandler.LogLevel.ERROR, "LoginApi Response" + new String(response.data));

                    // Only a 400 reply is shown to the user, using its "message" field; other
                    // status codes are logged only, and a 400 body without valid JSON or that
                    // field is silently swallowed.
                    if (response.statusCode == 400) {
                        try {
                            String jsonError = new String(response.data);
                            JSONObject jsonObject = new JSONObject(jsonError);

                            String messagePassword = jsonObject.getString("message");


                            Toast.makeText(activity, messagePassword, Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                return params;
            }
        };
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    /**
     * Checks that input is a YYYY-MM-DD date that exists: the pattern fixes the shape and ranges,
     * and the non-lenient parser then rejects impossible days, so "2021-02-30" matches the pattern
     * but fails the parse and returns false.
     */
    boolean isValidDate(String input) {
        if (!input.matches("^[0-9]{4}-(1[0-2]|0[1-9])-(3[01]|[12][0-9]|0[1-9])$")) {
            return false;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);

        try {
            format.parse(input);
        } catch (ParseException e) {
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // requestQueue is still null when no registration was attempted; stopping it halts the
        // queue's dispatchers so no further queued work runs after this screen is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
