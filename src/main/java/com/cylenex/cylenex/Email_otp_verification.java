/*
 * Lets the user enter the OTP sent by email, posts it to the email/verify endpoint, and on success
 * moves on to OTPActivity with the phone, class_name and password taken from the launching intent.
 * onCreate reads those extras, shows a masked form of the address, wires the OTP view and the
 * resend link, and starts a five-minute countdown that keeps the resend link disabled until it
 * finishes. A successful resend request to login/resend restarts the same countdown. Both requests
 * share one lazily created Volley queue, which onDestroy stops along with the timer.
 */
package com.cylenex.cylenex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.kofigyan.stateprogressbar.StateProgressBar;
import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;
import com.cylenex.cylenex.Model.Otp_resend;
import com.cylenex.cylenex.Model.VerficationEmailModel;
import com.cylenex.cylenex.Utils.ApiUtils;
import com.cylenex.cylenex.Utils.LogHandler;
import com.cylenex.cylenex.Utils.ProgressDialogClass;
import com.cylenex.cylenex.Utils.Sharedpreference;
import com.cylenex.cylenex.typeface.CustomFontTextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class Email_otp_verification extends AppCompatActivity {

    Activity activity;
    ProgressDialogClass progressDialogClass;

    OtpView otpView;
    CustomFontTextView resend_otp, counttime, header_text;
    Timer timer;

    String class_name = "";
    String password = "";
    String email = "";
    public int counter;
    RequestQueue requestQueue;
    LogHandler logHandler;
    /**
     * Full countdown length: 300000 ms is 5 minutes. It is used both for the first countdown and
     * to reset the countdown after a successful resend.
     */
    private static final long START_TIME_IN_MILLIS = 300000;
    private CountDownTimer countDownTimer;
    private boolean mTimerRunning;
    /**
     * Remaining time, updated on every tick. startTimer starts from this value, so it must be
     * reset to START_TIME_IN_MILLIS before a fresh countdown.
     */
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    String mobile_no = "";
    String verification_code = "";
    String country_code = "";
    double height_percent = 1;
    int gravity = Gravity.BOTTOM;

    /**
     * Labels for the two steps of the state progress bar. This screen covers the first step.
     */
    String[] descriptionData = {"Email Verification", "Mobile Verification"};

    /**
     * Starts a countdown from mTimeLeftInMillis that ticks once a second. The new timer replaces
     * the field, which onDestroy later cancels.
     */
    private void startTimer() {
        countDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Storing the remaining time lets updateCountDownText format it without taking a
                // parameter.
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // Finishing the countdown is the only place in this screen that turns the resend
                // link back on.
                resend_otp.setEnabled(true);
                resend_otp.setClickable(true);
            }
        }.start();

        mTimerRunning = true;

    }

    /**
     * Formats mTimeLeftInMillis as zero-padded minutes and seconds. For example, 125000 ms is 125
     * s, which shows as "02 : 05".
     */
    private void updateCountDownText() {
        int minutes = (int) (mTimeLeftInMillis / 1000) / 60;
        int seconds = (int) (mTimeLeftInMillis / 1000) % 60;

        String timeLeftFormatted = String.format(Locale.getDefault(),
                "%02d : %02d", minutes, seconds);

        counttime.setText(timeLeftFormatted);

    }

    /**
     * Sends the entered email code to be checked. The request queue is created on the first call and reused.
     */
    public void OTP_link(int otp) {
        Dialog progressDialog = new ProgressDialogClass().callProgress(activity);
        new ApiUtils(activity);
        // The queue is shared with resend_otp_link, so whichever request runs first creates it.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(activity);
        // The body pairs the address from the launching intent with the numeric code entered.
        VerficationEmailModel verficationEmailModel = new VerficationEmailModel(email, otp);
        logHandler.log(LogHandler.LogLevel.INFO, mobile_no + "mobile number ----------");
        logHandler.log(LogHandler.LogLevel.INFO, otp + "otp ----------");

        JSONObject json = null;
        try {
            // Gson serialises the model, and the result is parsed into org.json because
            // JsonObjectRequest takes a JSONObject. If parsing fails, json stays null and the
            // request is sent with no body.
            json = new JSONObject(new Gson().toJson(verficationEmailModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logHandler.log(LogHandler.LogLevel.INFO, "verficationEmailModel params" + json);
        // With this method, Volley sends a POST when the body is non-null and a GET otherwise.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST, ApiUtils.BASE_URL + "email/verify", json
                , response -> {
            // The dialog is closed before the reply is parsed, so it also closes when parsing
            // fails.
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            String jsonString = response.toString();
            logHandler.log(LogHandler.LogLevel.INFO, jsonString);

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonString);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                // "status" is compared as text. A status other than "true" or "false" does nothing
                // visible, and the user stays on this screen.
                if (status.equals("true")) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    // Hands the same phone, class_name and password on to the SMS step and tags
                    // the source as "email". finish() removes this screen, so going back does not
                    // return to it.
                    Intent intent = new Intent(activity, OTPActivity.class);
                    intent.putExtra("phone", mobile_no);
                    intent.putExtra("class_name", class_name);
                    intent.putExtra("password", password);
                    intent.putExtra("from", "email");
                    startActivity(intent);
                    finish();

                } else if (status.equals("false")) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A timeout or connection failure has no networkResponse, so it closes the dialog
                // without any message.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    logHandler.log(LogHandler.LogLevel.ERROR, "LoginApi Response" + new String(networkResponse.data));
                    // Only a 400 reply shows the server's "message" text. Other status codes are
                    // logged and then ignored.
                    switch (networkResponse.statusCode) {
                        case 400: {
                            JSONObject json;
                            try {
                                String data1 = new String(networkResponse.data);
                                json = new JSONObject(data1);
                                String msg = json.getString("message");
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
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

                return headers;
            }
        };

        // 600000 ms gives each attempt a ten-minute socket timeout, with Volley's default retry
        // count and backoff.
        int socketTimeout = 600000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Asks the server to send the email code again. It shares the progress dialog, the queue and
     * the error handling pattern used by OTP_link.
     */
    public void resend_otp_link() {
        Dialog progressDialog = new ProgressDialogClass().callProgress(activity);
        new ApiUtils(activity);
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(activity);
        // The first argument selects the email channel for the resend, and the address comes from
        // the launching intent.
        Otp_resend resend = new Otp_resend("email", email);

        JSONObject json = null;
        try {
            json = new JSONObject(new Gson().toJson(resend));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logHandler.log(LogHandler.LogLevel.INFO, "Otp_resend params" + json);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST, ApiUtils.BASE_URL + "login/resend", json
                , response -> {
            if (progressDialog.isShowing())
                progressDialog.dismiss();


            String jsonString = response.toString();
            logHandler.log(LogHandler.LogLevel.INFO, jsonString);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");

                logHandler.log(LogHandler.LogLevel.INFO, status + "status value----------");

                // The resend link is disabled again only when the server confirms. On failure it
                // stays enabled, so the user can retry at once.
                if (status.equals("true")) {

                    // The reset is needed because mTimeLeftInMillis is near zero after the
                    // previous countdown, and startTimer counts down from it.
                    mTimeLeftInMillis = START_TIME_IN_MILLIS;
                    startTimer();
                    resend_otp.setEnabled(false);
                    resend_otp.setClickable(false);
                } else {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                // Any parsing failure, including a missing "status" or "message", only shows a
                // generic toast.
                Toast.makeText(activity, "Opps! Some error occured", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    logHandler.log(LogHandler.LogLevel.ERROR, "LoginApi Response" + new String(networkResponse.data));
                    switch (networkResponse.statusCode) {
                        case 400: {
                            JSONObject json;
                            try {
                                String data1 = new String(networkResponse.data);
                                json = new JSONObject(data1);
                                String msg = json.getString("message");
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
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

                return headers;
            }
        };

        int socketTimeout = 600000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_otp_verification);
        ButterKnife.bind(this);
        activity = Email_otp_verification.this;
        logHandler = new LogHandler(activity);
        mobile_no = getIntent().getStringExtra("phone");
        class_name = getIntent().getStringExtra("class_name");
        password = getIntent().getStringExtra("password");
        email = getIntent().getStringExtra("email");

        // Both values come from shared preferences with defaults of 1 and Gravity.BOTTOM, and they
        // are parsed as text. They are read before the layout helper is called.
        height_percent = Double.parseDouble(Sharedpreference.getPreferenceValue(activity, "height", "1"));
        gravity = Integer.parseInt(Sharedpreference.getPreferenceValue(activity, "gravity", String.valueOf(Gravity.BOTTOM)));
        Dashboard.screen_height_position_change(Email_otp_verification.this);
        StateProgressBar stateProgressBar = findViewById(R.id.your_state_progress_bar_id);
        stateProgressBar.setStateDescriptionData(descriptionData);

        otpView = findViewById(R.id.otp_view);
        counttime = findViewById(R.id.counttime);
        resend_otp = findViewById(R.id.resend_otp);
        header_text = findViewById(R.id.header_text);
        // A null address, meaning the intent had no "email" extra, falls back to the generic text
        // in the else branch.
        if(email != null)
        {
            // Mask the address, keeping only the first letters and the top-level domain
            String[] parts = email.split("@");
            String beforeArobase = parts[0];
            String[] parts1 = parts[1].split("\\.");
            String finalText = "\n" + beforeArobase.substring(0, 1) + "******" + "@" + parts1[0].substring(0, 1) + "****" + "."+parts1[1];
            header_text.setText("Please enter the OTP received in "+ finalText );
        }
        else
        {
            String finalText = "your mail";
            header_text.setText("Please enter the OTP received in "+ finalText );
        }

        // The listener fires once all code digits are entered, so no separate submit button is
        // needed.
        otpView.setListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String otp) {
                // The code is parsed as an int before sending. A non-numeric entry throws at this
                // point.
                int otp_code = Integer.valueOf(otp);
                OTP_link(otp_code);
                Log.d("onOtpCompleted=>", otp);
            }
        });
        resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resend_otp_link();
                // The toast shows immediately on click, before the resend reply arrives.
                Toast.makeText(activity, "Please enter the OTP received in your Email", Toast.LENGTH_SHORT).show();

            }
        });
        // The first countdown starts as soon as the screen opens, and the resend link stays
        // disabled until it ends.
        startTimer();
        resend_otp.setEnabled(false);
        resend_otp.setClickable(false);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick from writing to views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mTimerRunning = false;
        // Stopping the queue halts its dispatchers, so queued requests are no longer processed for
        // this destroyed screen.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }


}
