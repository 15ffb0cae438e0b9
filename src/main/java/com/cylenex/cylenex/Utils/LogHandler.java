/*
 * Sends log messages to the console and to the backend logger endpoint, with each destination
 * switched by a static flag shared by every instance. Both log overloads print first. Then, if
 * remote logging is on, they build one org.json record with getJsonObject and POST it through a
 * Volley queue that is created lazily and kept in a static field. The plain overload wraps level
 * and message into a fresh Gson object, while the API overload adds the level to the caller's own
 * request object and also sends source, endpoint and response. The POST outcome is only printed,
 * never retried or returned.
 */
package com.cylenex.cylenex.Utils;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogHandler {
    private Activity activity;

    public LogHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Both flags start on and are static, so a call to either setter changes behaviour for every
     * LogHandler at once.
     */
    private static Boolean externalLog = true; // Will hit logger api (backend)
    private static Boolean systemLog = true;   // Will dump logs into systemOut

    private static RequestQueue requestQueue;
    /**
     * Each instance builds this from ApiUtils.BASE_URL, giving that base with logger appended.
     */
    String url = ApiUtils.BASE_URL+"logger";

    public enum LogLevel {
        TRACE, INFO, WARNING, ERROR, FATAL
    }

    /**
     * Formats with the default locale and time zone: abbreviated weekday, unpadded day,
     * abbreviated month, four-digit year, then 24-hour hours and minutes, with no seconds or zone.
     */
    private String getCurrentTime(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
        Date date = Calendar.getInstance().getTime();
        return dateFormat.format(date);
    }

    /**
     * Adds a fixed app name, platform and version string to every record. The Gson request object
     * is copied into org.json by a text round trip through String.valueOf and the JSONObject
     * parser. A JSONException is only printed and the record built so far is returned, so any
     * later keys are missing. org.json drops a key whose value is null, so a null response leaves
     * appResponseJSON out of the record.
     */
    private JSONObject getJsonObject(JsonObject appRequestJSON, String source, String appEndpointURL, JSONObject appResponseJSON){
        JSONObject modelLog = new JSONObject();
        try {
            modelLog.put("appName", "Demo Payments-sdk");
            modelLog.put("appPlatform", "Android");
            modelLog.put("appVersionCode", "1.0.38");
            modelLog.put("appRequestTime", getCurrentTime());
            modelLog.put("source", source);
            modelLog.put("appEndpointURL", appEndpointURL);
            modelLog.put("appRequestJSON", new JSONObject(String.valueOf(appRequestJSON)));
            modelLog.put("appResponseJSON", appResponseJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modelLog;
    }

    /**
     * Turns posting to the logger endpoint on or off, starting with the next log call.
     */
    public static void setCallApiLogStatus(boolean enableLog){
        externalLog = enableLog;
    }

    public static void setPrintLogStatus(boolean enableLog){
        systemLog = enableLog;
    }

    /**
     * Sends the message with an empty source, an empty endpoint and an empty response object.
     */
    public void log(LogLevel logLevel, String appRequestMessage){    // This log function is used to just log


        if (systemLog)
            System.out.println(logLevel.toString() + " : " + appRequestMessage);

        if (externalLog) {
            new ApiUtils(activity);
            // One Volley queue, made from the application context, serves every LogHandler.
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(activity.getApplicationContext());

            JsonObject appRequestMessageJson = new JsonObject();
            appRequestMessageJson.addProperty("Loglevel", logLevel.toString());
            appRequestMessageJson.addProperty("Message", appRequestMessage);

            JSONObject modelLog = getJsonObject(appRequestMessageJson, "", "", new JSONObject());

            // Adding the request to the queue runs it asynchronously, so log returns before any
            // response arrives, and the listeners only print.
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, modelLog,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            System.out.println("Success LogApi");
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            System.out.println("Error in LogApi");
                        }

                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    System.out.println("LogApi Header : " + headers.get("Content-Type"));
                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }
    }

    /**
     * appRequestJSON must be non-null, because it is dereferenced both for printing and when the
     * level is added. The Loglevel key is written into the caller's own object, so the caller sees
     * it afterwards, and a repeated call overwrites it.
     */
    public void log(LogLevel logLevel, String source, String appEndpointURL, JsonObject appRequestJSON, JSONObject appResponseJSON){ // This log function is used for APIs
        if (systemLog)
            System.out.println(logLevel.toString() + " : " + appRequestJSON.toString());

        if (externalLog) {
            new ApiUtils(activity);
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(activity.getApplicationContext());

            appRequestJSON.addProperty("Loglevel", logLevel.toString());
            JSONObject modelLog = getJsonObject(appRequestJSON, source, appEndpointURL, appResponseJSON);

            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, modelLog,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            System.out.println("Success LogApi");
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            System.out.println("Error in LogApi");
                        }

                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    System.out.println("LogApi Header : " + headers.get("Content-Type"));
                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }
    }



}
