/*
 * Runs the withdraw screen, which moves wallet money to one of the user's linked bank accounts.
 * onCreate reads the saved token, user id and link token from shared preferences. It then loads
 * the wallet balance and the list of funding sources, keeping only entries of type "bank". The
 * user picks a bank from that list, which sets selected_bank_id, types an amount and presses
 * proceed, and sendmoney posts a self-transfer. Adding a bank opens the link flow, whose success
 * result goes to processor_token and then reloads the list. Every request shares one lazily
 * created RequestQueue, sends the saved token as a "token" header, and the queue is stopped in
 * onDestroy.
 */
package com.cylenex.cylenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pelleza.link.Plaid;
import com.pelleza.link.configuration.LinkLogLevel;
import com.pelleza.link.configuration.LinkTokenConfiguration;
import com.pelleza.link.result.LinkError;
import com.pelleza.link.result.LinkExit;
import com.pelleza.link.result.LinkResultHandler;
import com.pelleza.link.result.LinkSuccess;
import com.cylenex.cylenex.Adapter.BankListAdapter;
import com.cylenex.cylenex.Model.BankListModel;
import com.cylenex.cylenex.Utils.ApiUtils;
import com.cylenex.cylenex.Utils.LogHandler;
import com.cylenex.cylenex.Utils.ProgressDialogClass;
import com.cylenex.cylenex.Utils.Sharedpreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in plain fields shared by the click listeners and the Volley callbacks. Every
 * callback runs on the main thread, so those fields and the views are touched from one thread
 * only.
 */
public class Withdraw extends AppCompatActivity {
    Activity activity;
    LogHandler logHandler;
    AppCompatEditText enter_amount_et;
    AppCompatTextView bank_account_tv,amount_tv;
    AppCompatButton proceed_btn;
    RelativeLayout add_bank_account_layout,bank_account_layout,paythroughcard_layout;
    AppCompatImageView dropdown_bank;
    RequestQueue requestQueue;
    String plaid_token;
    /**
     * An empty string means no bank is chosen, and proceed refuses to send in that case. A tap on
     * a list item sets it, and deleting the selected item clears it.
     */
    String selected_bank_id="";
    /**
     * Holds only funding sources whose type is "bank". fundingsource clears it before each load
     * and its response refills it, and the adapter and the item-click handler both index into this
     * same list.
     */
    ArrayList<BankListModel> bankListModels = new ArrayList<BankListModel>();
    /**
     * Works as a 0/1 toggle that records whether the add-bank row is expanded. It is flipped by
     * the bank row and reset whenever unselected collapses the section.
     */
    int bank_count=0;
    BankListAdapter bankListAdapter;
    RecyclerView bank_list;
    String userId;
    String token;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!resultHandler.onActivityResult(requestCode, resultCode, data)) {
            // Not handled
            Log.i("walletFragment", "Not handled");
        }
    }

    /**
     * The first lambda handles a completed link and the second handles the user leaving the flow.
     * Both return Unit.INSTANCE because the handler takes Kotlin functions that return Unit.
     */
    private LinkResultHandler resultHandler = new LinkResultHandler(

            (LinkSuccess success) -> {

                logHandler.log(LogHandler.LogLevel.INFO, success.getMetadata().toString());

                String public_token=success.getPublicToken();
                // Only the first account's id is sent to the server. If the metadata held an empty
                // account list, get(0) would throw IndexOutOfBoundsException here.
                String account_id=success.getMetadata().getAccounts().get(0).getId();
                String bank_name=success.getMetadata().getInstitution().getName();
                for(int i=0;i<success.getMetadata().getAccounts().size();i++){
                    String arr_account_id=success.getMetadata().getAccounts().get(i).getId();
                }

                // Exchanges the public token on the server side, and on success that request
                // reloads the bank list.
                processor_token(public_token,account_id,bank_name);

                return Unit.INSTANCE;
            },
            (LinkExit exit) -> {
                // The error is null when the user simply closes the flow, and then nothing is
                // logged. In every exit case the screen itself is left unchanged.
                LinkError error = exit.getError();

                if (error != null) {
                    logHandler.log(LogHandler.LogLevel.ERROR, error.getErrorMessage());
                }

                return Unit.INSTANCE;
            }
    );
    /**
     * The preference reads must come before any request, because the URLs embed userId and the
     * headers send token. logHandler must also exist before any request, since the error listeners
     * and the link result handler log through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        activity=this;
        // Each preference falls back to "" when missing. An empty userId skips both initial loads
        // further down.
        token= Sharedpreference.getPreferenceValue(this,"token","");
        userId= Sharedpreference.getPreferenceValue(activity,"id","");
        plaid_token=Sharedpreference.getPreferenceValue(activity,"plaidtoken","");
        String screen_height=Sharedpreference.getPreferenceValue(activity,"height","1");
        double height=Double.parseDouble(screen_height);
        Dashboard.screen_height_position_change(this);
        logHandler=new LogHandler(activity);
        enter_amount_et=findViewById(R.id.amount_et);
        proceed_btn=findViewById(R.id.proceed_btn);
        add_bank_account_layout=findViewById(R.id.add_bank_account_layout);
        bank_account_tv=findViewById(R.id.bank_account_tv);
        dropdown_bank=findViewById(R.id.dropdown_bank);
        amount_tv=findViewById(R.id.wallet_tv);
        bank_list=findViewById(R.id.bank_list);
        bank_account_layout=findViewById(R.id.bank_account_layout);
        paythroughcard_layout=findViewById(R.id.paythroughcard_layout);

        // On API 26 and above, a touch makes the cursor visible and the field focusable in touch
        // mode. Returning false leaves the event unconsumed, so the EditText still handles the
        // touch itself.
        enter_amount_et.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    enter_amount_et.setCursorVisible(true);
                    enter_amount_et.setFocusableInTouchMode(true);

                }
                return false;
            }
        });

        proceed_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty amount is checked before the bank choice, so an empty field shows the
                // field error even when no bank is chosen. The amount text is sent as typed.
                if(enter_amount_et.getText().toString().isEmpty()){
                    enter_amount_et.setError("Enter Amount");
                }
                else if(selected_bank_id.equals("")){
                    Toast.makeText(activity, "Please Select Bank", Toast.LENGTH_SHORT).show();
                }
                else {
                    sendmoney();
                }
            }
        });


        // With bank_count at 0, a tap expands the add-bank row, highlights the label, points the
        // arrow up and sets bank_count to 1. A second tap collapses everything through unselected
        // and sets it back to 0.
        bank_account_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bank_count==0){
                    add_bank_account_layout.setVisibility(View.VISIBLE);
                    bank_account_tv.setTextColor(ContextCompat.getColor(activity,R.color.selected_text));
                    dropdown_bank.setImageResource(R.drawable.ic_keyboard_arrow_up_24px);
                    bank_count=1;
                }
                else {
                    unselected();
                    bank_count=0;
                }

            }
        });

        add_bank_account_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink();
            }
        });

        // Choosing the card option collapses the bank section. Resetting bank_count to 0 makes the
        // next tap on the bank row expand it again instead of collapsing it.
        paythroughcard_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselected();
                bank_count=0;
            }
        });


        // Both loads put userId into the URL path, so they are skipped when no id is saved.
        if(!userId.equals("")){
            amount_retrivel(ApiUtils.BASE_URL + "users/"+userId+"/balance");
        }

        if(!userId.equals("")){
            fundingsource(ApiUtils.BASE_URL_PAYMEMT + "customers/"+userId+"/fundingsource");
        }

    }
    /**
     * The body carries userId, the typed amount as a string, type "default" and fundingSourceId.
     * DEPRECATED_GET_OR_POST is given a non-null body, so Volley sends the request as a POST. The
     * progress dialog opened here is closed in both the success and the error listener.
     */
    private void sendmoney(){
        Dialog dialog=new ProgressDialogClass().callProgress(activity);
        new ApiUtils(activity);
        // The queue is created lazily on first use, and sendmoney, fundingsource,
        // delete_fundingsource, processor_token and amount_retrivel all reuse it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
        String url=ApiUtils.BASE_URL_PAYMEMT + "selftransfer";        Log.e("sendmoney",""+url);
        Map paramValue = new HashMap<>();
        paramValue.put("userId", userId);
        paramValue.put("value", enter_amount_et.getText().toString());
        paramValue.put("type", "default");
        paramValue.put("fundingSourceId", selected_bank_id);
        JSONObject jsonObject = new JSONObject(paramValue);
        Request<JSONObject> stringRequest = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST, url,jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is dismissed before parsing, so it closes even if the body is missing
                // "status" or "message".
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                String str_response = response.toString();
                Log.e("sendmoney",""+str_response);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(str_response);
                    String status = obj.getString("status");
                    String message = obj.getString("message");
                    // The status is compared as text, ignoring case. On success the message is
                    // shown, then onBackPressed and finish close the screen. Any other status
                    // opens Registration only when the message equals "from user details not
                    // found", and otherwise nothing is shown.
                    if(status.equalsIgnoreCase("true")){
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        onBackPressed();
                        finish();
                    }
                    else if(message.equalsIgnoreCase("from user details not found")){
                        Intent intent=new Intent(activity, Registration.class);
                        startActivity(intent);
                    }
                }
                catch (Exception e){
                    Toast.makeText(activity, "Could not confirm the transfer. Please check your wallet balance.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // networkResponse is null for timeouts and lost connections, so no toast appears
                // in those cases. The error body is expected to be JSON with a "message" key, and
                // any other body is only printed.
                NetworkResponse response = error.networkResponse;

                if (response != null && response.data != null) {
                    try {
                        String err_response = new String(response.data);
                        JSONObject obj = new JSONObject(err_response);
                        String message = obj.getString("message");
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }) {
            // Every request on this screen attaches the saved token under the header "token". The
            // value is "" when no token was saved.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("token", token);
                return headers;
            }

        };
        // DefaultRetryPolicy(600000, 0, 1.0f) gives a 600000 ms (10 minute) timeout and no retry,
        // so a transfer that times out is not sent a second time. The other requests in this
        // screen allow one retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 0, 1.0f));
        requestQueue.add(stringRequest);

    }
    /**
     * Loads the user's funding sources from the customers path and rebuilds the bank list. The
     * list is cleared and the current adapter notified before the request, so old entries
     * disappear even if the request then fails.
     */
    private void fundingsource(String url){
        new ApiUtils(activity);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
        Log.e("logUrl",""+url);

        bankListModels.clear();
        if (bankListAdapter != null) bankListAdapter.notifyDataSetChanged();


        Request<JSONObject> stringRequest = new JsonObjectRequest(Request.Method.GET, url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String str_response = response.toString();

                JSONObject obj = null;
                try {
                    obj = new JSONObject(str_response);
                    Log.e("fundingsource---",""+str_response);
                    String status = obj.getString("status");
                    // This check is case-sensitive, unlike the checks in sendmoney and
                    // processor_token.
                    if(status.equals("true")){
                        JSONArray array=obj.getJSONArray("data");
                        // Each entry must hold id, status, type, name, created, removed and
                        // default. Bank entries must also hold bankAccountType and bankName. A
                        // missing key throws JSONException, which ends the loop but keeps the
                        // banks already added.
                        for(int i=0;i<array.length();i++){
                            JSONObject object=array.getJSONObject(i);
                            String id=object.getString("id");
                            String status_bank=object.getString("status");
                            String type=object.getString("type");
                            String bankAccountType="";
                            if(type.equals("bank")){
                                bankAccountType=object.getString("bankAccountType");
                            }

                            String name=object.getString("name");
                            String created=object.getString("created");
                            String removed=object.getString("removed");
                            String bankName="";
                            if(type.equals("bank")){
                                bankName=object.getString("bankName");
                            }
                            String aDefault=object.getString("default");
                            // Entries of any type other than "bank" are read and then dropped, so
                            // only banks can be selected or deleted.
                            if(type.equals("bank")){
                                BankListModel bankListModel=new BankListModel(id,status_bank,type,bankAccountType,name,created,removed,bankName,aDefault,0);
                                bankListModels.add(bankListModel);
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // A new adapter and layout manager are attached on every load that finds at least
                // one bank. When none is found, the previous adapter, if any, stays attached.
                if(bankListModels.size()>0){

                    bankListAdapter=new BankListAdapter(activity,bankListModels);
                    LinearLayoutManager linearLayoutManager=new LinearLayoutManager(activity);
                    bank_list.setLayoutManager(linearLayoutManager);
                    bank_list.setAdapter(bankListAdapter);
                    bankListAdapter.SetOnItemClickListener(new BankListAdapter.OnItemClickProduct() {
                        @Override
                        public void onItemClick(View view, int position, String type, String id) {
                            // A "menu" tap deletes the source. It first clears selected_bank_id
                            // when that source is the chosen one, so proceed cannot send a removed
                            // id. Deletion uses the users path, while loading uses the customers
                            // path.
                            if(type.equals("menu")){
                                if(id.equals(selected_bank_id)){
                                    selected_bank_id="";
                                }
                                String url=ApiUtils.BASE_URL_PAYMEMT + "users/"+userId+"/fundingsource/"+id;
                                delete_fundingsource(url);
                            }
                            else if(type.equals("selection")){
                                for(int i=0;i<bankListModels.size();i++){
                                    bankListModels.get(i).setSelection(0);
                                }
                                bankListModels.get(position).setSelection(1);
                                selected_bank_id=id;
                                bankListAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                NetworkResponse response = error.networkResponse;

                if (response != null && response.data != null) {

                    logHandler.log(LogHandler.LogLevel.ERROR,"LoginApi Response"+new String(response.data));

                    // Only status 400 shows the server's message to the user. Every other status
                    // with a body is only logged.
                    switch (response.statusCode) {

                        case 400:

                            try {
                                String err_response = new String(response.data);
                                JSONObject obj = new JSONObject(err_response);
                                String strmessage = obj.getString("message");
                                Toast.makeText(activity, strmessage, Toast.LENGTH_SHORT).show();


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                    }

                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("token", token);
                return headers;
            }

        };

        // Allows one retry, each attempt with a 600000 ms timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Sends a DELETE for one funding source. A successful response shows the server's message and
     * then reloads the list. An error response does not reload, so the removed item stays visible.
     */
    private void delete_fundingsource(String url){
        new ApiUtils(activity);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
        Log.e("logUrl",""+url);



        Request<JSONObject> stringRequest = new JsonObjectRequest(Request.Method.DELETE, url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String str_response = response.toString();

                JSONObject obj = null;
                try {
                    obj = new JSONObject(str_response);
                    Log.e("dd----------------",""+str_response);
                    String status = obj.getString("status");
                    String message = obj.getString("message");
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The reload sits outside the try block, so it runs even when the response lacks
                // "status" or "message".
                String url=ApiUtils.BASE_URL_PAYMEMT + "customers/"+userId+"/fundingsource";
                fundingsource(url);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                NetworkResponse response = error.networkResponse;

                if (response != null && response.data != null) {

                    logHandler.log(LogHandler.LogLevel.ERROR,"LoginApi Response"+new String(response.data));

                    switch (response.statusCode) {

                        case 400:

                            try {
                                String err_response = new String(response.data);
                                JSONObject obj = new JSONObject(err_response);
                                String strmessage = obj.getString("message");
                                Toast.makeText(activity, strmessage, Toast.LENGTH_SHORT).show();


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                    }

                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("token", token);
                return headers;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the link result, which is the public token, the first account id, the user id and the
     * institution name. A status of "true", in any case, reloads the funding sources so the new
     * bank appears in the list. Any other status leaves the list unchanged without a message.
     */
    private void processor_token(String public_token,String accountId,String bank_name) {

        Dialog dialog=new ProgressDialogClass().callProgress(activity);
        new ApiUtils(activity);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);

        String url = ApiUtils.BASE_URL_PAYMEMT + "processor_token";
        Log.e("processor_token", "" + url);
        Map paramValue = new HashMap<>();
        paramValue.put("public_token", public_token);
        paramValue.put("accountId", accountId);
        paramValue.put("userId", userId);
        paramValue.put("name", bank_name);
        JSONObject jsonObject = new JSONObject(paramValue);
        Request<JSONObject> stringRequest = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (dialog.isShowing()) {
                    dialog.dismiss();

                }
                String str_response = response.toString();
                try {
                    JSONObject obj = new JSONObject(str_response);
                    String status=obj.getString("status");
                    if(status.equalsIgnoreCase("true")){
                        if(!userId.equals("")){
                            String url=ApiUtils.BASE_URL_PAYMEMT + "customers/"+userId+"/fundingsource";
                            fundingsource(url);
                        }

                    }
                }
                catch (Exception e){
                    Toast.makeText(activity, "Could not link the bank account. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (dialog.isShowing()) {
                    dialog.dismiss();

                }
                NetworkResponse response = error.networkResponse;

                if (response != null && response.data != null) {

                    logHandler.log(LogHandler.LogLevel.ERROR,"LoginApi Response"+new String(response.data));

                    switch (response.statusCode) {

                        case 400:

                            try {
                                String err_response = new String(response.data);
                                JSONObject obj = new JSONObject(err_response);
                                String strmessage = obj.getString("message");
                                Toast.makeText(activity, strmessage, Toast.LENGTH_SHORT).show();


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                    }

                }


            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("token", token);
                return headers;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1.0f));
        requestQueue.add(stringRequest);

    }


    /**
     * Reads the wallet balance, expecting a "balance" object that holds a "value" key. The text is
     * written once for each key in that object, always with the same value. For example,
     * {"value":"25.00","currency":"USD"} has two keys, so the label is set twice to "Wallet
     * Balance: $25.00".
     */
    private void amount_retrivel(String url){
        new ApiUtils(activity);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
        Log.e("logUrl",""+url);



        Request<JSONObject> stringRequest = new JsonObjectRequest(Request.Method.GET, url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String str_response = response.toString();
                logHandler.log( LogHandler.LogLevel.INFO,"Response in Wallet api --------"+str_response);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(str_response);

                    String status = obj.getString("status");
                    // A response without a "balance" object throws here, and the label keeps its
                    // layout text.
                    JSONObject balance=obj.getJSONObject("balance");

                    for(int i=0;i<balance.length();i++){

                        String value=balance.getString("value");
                        amount_tv.setText("Wallet Balance: $"+value);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                NetworkResponse response = error.networkResponse;

                if (response != null && response.data != null) {

                    logHandler.log(LogHandler.LogLevel.ERROR,"LoginApi Response"+new String(response.data));

                    switch (response.statusCode) {

                        case 400:

                            try {
                                String err_response = new String(response.data);
                                JSONObject obj = new JSONObject(err_response);
                                String strmessage = obj.getString("message");
                                Toast.makeText(activity, strmessage, Toast.LENGTH_SHORT).show();


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                    }

                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("token", token);
                return headers;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Starts the link flow with the link token read in onCreate. Verbose SDK logging is on in
     * debug builds only, and other builds log errors only. The result comes back through
     * onActivityResult to resultHandler.
     */
    private void openLink() {
        LinkLogLevel linkLogLevel = BuildConfig.DEBUG ? LinkLogLevel.VERBOSE : LinkLogLevel.ERROR;
        LinkTokenConfiguration configuration = new LinkTokenConfiguration.Builder()
                .token(this.plaid_token)
                .logLevel(linkLogLevel)
                .build();
        Plaid.create((Application) getApplicationContext(), configuration).open(this);
    }

    /**
     * Collapses the add-bank row, turns the label black and points the arrow down. Callers reset
     * bank_count themselves.
     */
    private void unselected(){
        add_bank_account_layout.setVisibility(View.GONE);
        bank_account_tv.setTextColor(ContextCompat.getColor(activity,R.color.black));
        dropdown_bank.setImageResource(R.drawable.ic_keyboard_arrow_down_24px);
    }

    /**
     * Stops the shared queue's dispatchers so no further queued requests are sent after the screen
     * is gone. The null check covers a screen that never sent a request.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

}
