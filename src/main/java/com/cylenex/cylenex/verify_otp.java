/*
 * Checks a one-time code for the phone number passed in the launching intent and, on success,
 * opens reset_password with the same phone and class_name extras, then finishes. onCreate reads
 * the extras and starts a countdown whose ticks redraw counttime. Completing the OtpView calls
 * OTP_link, which shows a progress dialog, builds a JSON body from VerficationModel with Gson and
 * queues a Volley request. Both response paths dismiss the dialog and report to the user with a
 * toast, and onDestroy cancels the timer and stops the queue.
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
import androidx.appcompat.widget.AppCompatButton;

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
import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;
import com.cylenex.cylenex.Model.VerficationModel;
import com.cylenex.cylenex.Utils.ApiUtils;
import com.cylenex.cylenex.Utils.LogHandler;
import com.cylenex.cylenex.Utils.ProgressDialogClass;
import com.cylenex.cylenex.typeface.CustomFontTextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class verify_otp extends AppCompatActivity {
    AppCompatButton submit_button;
    CustomFontTextView counttime;
    Activity activity;
    RequestQueue requestQueue;
    LogHandler logHandler;
    String class_name ="",password="";
    OtpView otpView;
    private static final long START_TIME_IN_MILLIS = 300000;
    private CountDownTimer countDownTimer;
    /**
     * Starts at the full span and is overwritten on every tick, so a later startTimer would resume
     * from the time left.
     */
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    private boolean mTimerRunning;
    String mobile_no = "",verification_code = "",country_code = "";
    double height_percent = 1.0;
    int gravity = Gravity.BOTTOM;
    //5 MINUTES
    private void startTimer() {
        // Ticks once per second for the time left when the timer is created.
        countDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The time left is saved before the redraw so the text and the field agree.
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
            }
        }.start();
        mTimerRunning = true;
    }
    private void updateCountDownText() {
        // Splits whole seconds into minutes and seconds. For example, 245000 ms is 245 s, which
        // gives 4 and 5 and shows as "04 : 05". Sub-second remainders are truncated.
        int minutes = (int) (mTimeLeftInMillis / 1000) / 60;
        int seconds = (int) (mTimeLeftInMillis / 1000) % 60;
        String timeLeftFormatted = String.format(Locale.getDefault(),
                "%02d : %02d", minutes, seconds);
        counttime.setText(timeLeftFormatted);
    }
    public void OTP_link(int otpint)
    {
        // Shown before the request is queued; both response listeners dismiss it after an
        // isShowing check.
        final Dialog dialog = new ProgressDialogClass().callProgress(activity);
        new ApiUtils(activity);
        // Created once per activity and reused for later attempts.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }

        VerficationModel verficationModel = new VerficationModel(mobile_no,otpint);
        logHandler.log(LogHandler.LogLevel.INFO,mobile_no+"mobile number ----------");
        logHandler.log(LogHandler.LogLevel.INFO,"otp ----------");


        // Stays null if serialization fails, and the request then goes without a body.
        JSONObject params = null;
        try {
            params = new JSONObject(new Gson().toJson(verficationModel)); // serialize the model to JSON
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logHandler.log(LogHandler.LogLevel.INFO,"verificationModel params");
        // With DEPRECATED_GET_OR_POST, Volley sends a POST when there is a body and a GET when
        // there is none.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST, ApiUtils.BASE_URL + "users/verify/otp", params, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {

                if (dialog.isShowing()){
                    dialog.dismiss();
                }
                String json = response.toString();
                logHandler.log(LogHandler.LogLevel.INFO,json);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject
                            (json);

                    // getString turns a boolean true into "true", so the check below matches a
                    // status sent as a boolean or as a string; a missing key throws and is caught,
                    // with no toast and no navigation.
                    String status = jsonObject.getString("status");
                    String postMessage = jsonObject.getString("message");
                    Toast.makeText(verify_otp.this.activity,postMessage, Toast.LENGTH_SHORT).show();



                    if (status.equals("true"))
                    {
                         // Passes the phone and class_name on, and finish removes this screen so
                         // Back does not return to it.
                         Intent intent = new Intent(activity,reset_password.class);
                         intent.putExtra("phone",mobile_no);
                         intent.putExtra("class_name",class_name);
                         startActivity(intent);
                         finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
                // Null when no HTTP response arrived, such as on a timeout or with no connection.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    // Decoded with the platform default charset.
                    String errorString = new String(response.data);
                    logHandler.log(LogHandler.LogLevel.ERROR,"LoginApi Response" + errorString);

                    // A 400 body's message reaches the user; other statuses get a general message.
                    switch (response.statusCode) {
                        case 400:
                            try {

                                // A body that is not JSON or lacks "message" throws, and is caught
                                // with no toast shown.
                                JSONObject jsonObject = new JSONObject(errorString);
                                String errorMsg = jsonObject.getString("message");
                                Toast.makeText(verify_otp.this.activity, errorMsg, Toast.LENGTH_SHORT).show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        default:
                            Toast.makeText(verify_otp.this.activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {
                    Toast.makeText(verify_otp.this.activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        })
        {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/json");
                return params;
            }
        };

        // The first attempt waits up to 600000 ms; one retry is allowed, and a backoff of 1.0
        // doubles its timeout to 1200000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000,1,1.0f));
        requestQueue.add(jsonObjectRequest);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        activity = this;
        logHandler = new LogHandler(activity);
        mobile_no = getIntent().getStringExtra("phone");
        Dashboard.screen_height_position_change(verify_otp.this);
        class_name = getIntent().getStringExtra("class_name");
        // Safe before counttime is found: the first tick arrives through the main thread's message
        // queue after onCreate returns.
        startTimer();

        otpView = findViewById(R.id.otp_view);
        counttime = findViewById(R.id.counttime);
        submit_button = findViewById(R.id.submit_btn);
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
            }
        });
        otpView.setListener(new OnOtpCompletionListener()
        {
            @Override
            public void onOtpCompleted(String s)
            {
                // Leading zeros are lost, so "004521" becomes 4521; non-digits or values over
                // 2147483647 throw NumberFormatException.
                int otpVal = Integer.valueOf(s);
                OTP_link(otpVal);
                Log.d("onOtpCompleted=>", s);
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            // Cancelling stops ticks from updating views after the activity is gone.
            countDownTimer.cancel();
            mTimerRunning = false;
        }
        if (requestQueue != null) {
            // Stops the queue's dispatchers so no further queued requests are handled.
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
