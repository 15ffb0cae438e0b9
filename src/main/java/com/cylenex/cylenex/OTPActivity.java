/*
 * Verifies a one-time code sent to the user's phone and then opens the next screen. onCreate reads
 * the intent extras and the stored screen-position preferences, wires the code entry view, and
 * starts a five-minute countdown that keeps the resend link disabled until it finishes. When code
 * entry completes, the number and code are posted to the verify endpoint. On a "true" status the
 * user id, token and mobile number are stored in shared preferences, and the next screen is chosen
 * from class_name. A resend posts to login/resend and restarts the countdown on success; both
 * requests share one lazily created Volley queue, which onDestroy stops along with the timer.
 */
package com.cylenex.cylenex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.kofigyan.stateprogressbar.StateProgressBar;
import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;
import com.cylenex.cylenex.Model.Otp_resend;
import com.cylenex.cylenex.Model.VerficationModel;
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

public class OTPActivity extends AppCompatActivity {

    Activity activity;
    /**
     * class_name picks the screen opened after a successful verification; a null value falls
     * through to the default Dashboard route.
     */
    String class_name = "", password = "", email = "";
    OtpView otpView;
    CustomFontTextView resend_otp, counttime;
    LogHandler logHandler;
    ProgressDialogClass progressDialogClass;
    RequestQueue requestQueue;

    /**
     * Kept as a field so onDestroy can cancel the running countdown.
     */
    private CountDownTimer countDownTimer;
    CustomFontTextView header_text;
    /**
     * 300000 ms is 300 s, which is 5 minutes, the length of each countdown.
     */
    private static final long START_TIME_IN_MILLIS = 300000;
    Timer timer;
    public int counter;
    private boolean mTimerRunning;
    /**
     * Updated on every tick and used as the length of the next timer; a successful resend resets
     * it to the full five minutes before restarting.
     */
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;

    /**
     * mobile_no comes from the "phone" extra and is used in the header text, in both request
     * bodies, and in the preferences stored after verification.
     */
    String mobile_no="", verification_code="", country_code="";
    /**
     * The defaults here are overwritten in onCreate from preferences; both values are forwarded to
     * Dashboard only by the fallback route after verification.
     */
    double height_percent = 1.0;
    int gravity = Gravity.BOTTOM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        ButterKnife.bind(this);
        activity = OTPActivity.this;
        logHandler = new LogHandler(activity);

        mobile_no = getIntent().getStringExtra("phone");
        class_name = getIntent().getStringExtra("class_name");
        password = getIntent().getStringExtra("password");
        email = getIntent().getStringExtra("email");
        String from = getIntent().getStringExtra("from");
        // A missing "from" extra becomes "" so the contains check below cannot hit a null.
        String email_verification_from = from == null ? "" : from;

        // The preference is stored as text: a missing value gives "1", which parses to 1.0; a
        // stored value that is not a number would throw NumberFormatException here.
        height_percent = Double.parseDouble(Sharedpreference.getPreferenceValue(activity,"height","1"));
        // The default is Gravity.BOTTOM written as a string, so that it survives the same
        // text-to-int round trip as a stored value.
        gravity = Integer.parseInt(Sharedpreference.getPreferenceValue(activity,"gravity",String.valueOf(Gravity.BOTTOM)));
        Dashboard.screen_height_position_change(OTPActivity.this);

        otpView = findViewById(R.id.otp_view);
        counttime = findViewById(R.id.counttime);
        resend_otp = findViewById(R.id.resend_otp);
        header_text = findViewById(R.id.header_text);

        StateProgressBar stateProgressBar = findViewById(R.id.your_state_progress_bar_id);
        // descriptionData is a field initializer, so it is already filled when onCreate runs, even
        // though it is declared further down.
        stateProgressBar.setStateDescriptionData(descriptionData);
        // The two-step progress bar stays visible only when the caller's "from" extra contains
        // "email"; otherwise it is hidden.
        if(email_verification_from.contains("email")){
        }else {
            stateProgressBar.setVisibility(View.GONE);
        }

        //"header_text" text for otp screen it contain mobile no "
        if (mobile_no != null) {
            // Only the last two digits are shown, e.g. "9876543210" becomes a new line, then
            // "*******10"; the number needs at least two characters for substring to succeed.
            String modify_mobile_no = "\n*******" + mobile_no.substring(mobile_no.length() - 2);
            header_text.setText("Please enter the OTP received in " + modify_mobile_no);
        }
        else {
            header_text.setText("Please enter the OTP received in " + "your mobile");
        }

        //Get the otp for verification
        logHandler.log(LogHandler.LogLevel.INFO, "mobile number------ ----------------------" + mobile_no);
        otpView.setListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String otp_value) {
                // The completed code is sent as an int, so it is parsed here; text that is not a
                // valid integer would throw NumberFormatException.
                int otp = Integer.valueOf(otp_value);
                OTP_link(otp);
            }
        });

        //Resend the otp; the button is enabled once the countdown finishes
        resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is only queued here, so the toast below appears at once, before any
                // server reply arrives.
                resend_otp_link();
                Toast.makeText(activity, "Please enter the OTP received in your Mobile number", Toast.LENGTH_SHORT).show();

            }
        });

        // The link is disabled right after the timer starts, and it stays disabled until onFinish
        // fires about five minutes later.
        startTimer();
        resend_otp.setEnabled(false);
        resend_otp.setClickable(false);
    }

    private void startTimer() {
        // The countdown runs from mTimeLeftInMillis in one-second ticks; on the first call that is
        // 300000 ms.
        countDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }
            @Override
            public void onFinish() {
                // Finishing the countdown is the only place in onCreate's flow that re-enables
                // resend.
                resend_otp.setEnabled(true);
                resend_otp.setClickable(true);
            }
        }.start();

        mTimerRunning = true;

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from writing to views after destruction, and stopping the shared
        // queue halts any pending verify or resend request.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            mTimerRunning = false;
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void updateCountDownText() {
        // For example, 125000 ms is 125 s, which gives 2 minutes and 5 seconds and the text "02 :
        // 05".
        int minutes = (int) (mTimeLeftInMillis / 1000) / 60;
        int seconds = (int) (mTimeLeftInMillis / 1000) % 60;

        String timeLeftFormatted = String.format(Locale.getDefault(),
                "%02d : %02d", minutes, seconds);

        counttime.setText(timeLeftFormatted);

    }

    /**
     * These are the labels for the two steps shown by the progress bar in onCreate.
     */
    String [] descriptionData = {"Email Verification","Mobile Verification" };
    //Verify the entered OTP with the sent OTP
    public void OTP_link(final int otp) {
        // The progress dialog stays up until either the success listener or the error listener
        // dismisses it.
        final Dialog dialog = new ProgressDialogClass().callProgress(activity);

        new ApiUtils(activity);
        // The request queue is created on the first call and reused afterwards.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }
        String otp_url = ApiUtils.BASE_URL + "verify";
        // The model is turned into JSON through Gson. If parsing that JSON fails, jsonobj stays
        // null and the request is still queued, but without a body.
        VerficationModel verficationModel = new VerficationModel(mobile_no, otp);
        logHandler.log(LogHandler.LogLevel.INFO, mobile_no + "mobile number ----------");
        JSONObject jsonobj = null;
        try {
            jsonobj = new JSONObject(new Gson().toJson(verficationModel));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With DEPRECATED_GET_OR_POST, Volley sends the request as a POST when it has a body and
        // as a GET otherwise.
        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST,otp_url, jsonobj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // getString throws JSONException when "status" or "message" is missing; the catch
                // below only prints it, and the user sees nothing beyond the dismissed dialog.
                String resp = response.toString();
                try {
                    JSONObject response_obj = new JSONObject(resp);
                    String response_status, status_msg, token, userId;
                    response_status = response_obj.getString("status");
                    status_msg = response_obj.getString("message");

                    //there is no otp record found
                    if (response_status.equals("check your verification code")) {

                    }

                    //send the data to next screen on the otp verified successfully
                    else if (response_status.equals("true")) {
                        // token and userId are read only on success, and a missing key aborts
                        // before anything is stored.
                        token = response_obj.getString("token");
                        userId = response_obj.getString("userId");

                        Toast.makeText(activity, status_msg, Toast.LENGTH_SHORT).show();
                        // These keys ("id", "token", "mobile") are what later screens can read
                        // back from shared preferences.
                        Sharedpreference.onStorePreference(activity, "id", userId);
                        Sharedpreference.onStorePreference(activity, "token", token);
                        Sharedpreference.onStorePreference(activity, "mobile", mobile_no);

                        //verified successfully and move to wallet screen is condition check
                        if (class_name != null && class_name.equals("wallet_80")) {
                            Intent intent = new Intent(activity, Dashboard.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("class_name", class_name);
                            startActivity(intent);
                            finish();
                        }

                        //verified successfully and move to payment screen is condition check
                        else if (class_name != null && class_name.equals("payment_80")) {
                            Intent intent = new Intent(activity, Payment_Activity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("class_name", class_name);
                            startActivity(intent);
                            finish();
                        }

                        //verified successfully and move to transaction screen is condition check
                        else if (class_name != null && class_name.equals("transactions_80")) {
                            Intent intent = new Intent(activity, Transaction_Activity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("class_name", class_name);
                            startActivity(intent);
                            finish();
                        }
                        //move to home screen on after verified successfully
                        else {
                            Intent intent = new Intent(activity, Dashboard.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("height",height_percent);
                            intent.putExtra("gravity",gravity);
                            intent.putExtra("class_name", class_name);
                            startActivity(intent);
                            finish();
                        }

                        //false response from the api
                    } else if (response_status.equals("false")) {
                        // For a "false" status the server's own message is shown, and the user can
                        // enter the code again.
                        Toast.makeText(activity, status_msg, Toast.LENGTH_SHORT).show();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // networkResponse is null for failures with no HTTP reply, such as timeouts or no
                // connection; in that case only the dialog is dismissed.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    logHandler.log(LogHandler.LogLevel.ERROR, "LoginApi Response" + new String(networkResponse.data));
                    int statusCode = error.networkResponse.statusCode;
                    // Only a 400 reply has its body parsed for a "message" to show; other status
                    // codes are only logged.
                    if (statusCode == 400) {
                        String jsonError = null;
                        try {
                            jsonError = new String(networkResponse.data);
                            JSONObject reader = new JSONObject(jsonError);
                            String message = reader.getString("message");
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;

            }
        };
        // The timeout is 1000 × 600 = 600000 ms, which is 10 minutes, with one retry and a backoff
        // multiplier of 1.0.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 600, 1, 1.0f));
        requestQueue.add(jsonObjectRequest);

    }

    //resend the otp
    public void resend_otp_link() {
        // The same dialog, shared queue and error handling pattern as OTP_link is used here, but
        // against the resend endpoint.
        final Dialog dialog = new ProgressDialogClass().callProgress(activity);
        new ApiUtils(activity);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }
        String otp_url = ApiUtils.BASE_URL + "login/resend";

        // Resend is keyed on the mobile number this screen verifies.
        Otp_resend otp_resend = new Otp_resend("phone",mobile_no);
        JSONObject jsonobj = null;
        try {
            jsonobj = new JSONObject(new Gson().toJson(otp_resend));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // jsonobj is logged as is, so a failed conversion shows up here as "null".
        logHandler.log(LogHandler.LogLevel.INFO,"otp_resend params"+jsonobj);

        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST,otp_url, jsonobj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                String resp = response.toString();
                logHandler.log(LogHandler.LogLevel.INFO, resp);
                try {
                    JSONObject response_obj = new JSONObject(resp);

                    String resp_status = response_obj.getString("status");

                    String status_msg = response_obj.getString("message");
                    logHandler.log(LogHandler.LogLevel.INFO, resp_status + "status value----------");


                    // A successful resend restarts the full five-minute countdown and disables the
                    // link again until it finishes.
                    if (resp_status.equals("true")) {
                        mTimeLeftInMillis = START_TIME_IN_MILLIS;
                        startTimer();
                        resend_otp.setEnabled(false);
                        resend_otp.setClickable(false);

                    } else {
                        Toast.makeText(activity, status_msg, Toast.LENGTH_SHORT).show();

                    }


                } catch (Exception e) {
                    Toast.makeText(activity, "Opps! Some error occured", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    logHandler.log(LogHandler.LogLevel.ERROR, "LoginApi Response" + new String(networkResponse.data));
                    int statusCode = error.networkResponse.statusCode;
                    // As in OTP_link, only a 400 reply yields a message for the user; other
                    // failures are only logged.
                    if (statusCode == 400) {
                        String jsonError = null;
                        try {
                            jsonError = new String(networkResponse.data);
                            JSONObject reader = new JSONObject(jsonError);
                            String message = reader.getString("message");
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;

            }
        };
        // This uses the same 10-minute timeout and single retry as the verify request.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 600, 1, 1.0f));
        requestQueue.add(jsonObjectRequest);

    }
}
