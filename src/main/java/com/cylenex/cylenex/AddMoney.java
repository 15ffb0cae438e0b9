/*
 * Lets a signed-in user move money from a linked bank account into their wallet, and link new bank
 * accounts through the Link flow. onCreate reads the session token, user id and link token from
 * shared preferences, wires the views, then fetches the wallet balance and the user's funding
 * sources. Each network method builds a Volley JSON request that carries the "token" header, and
 * all of them share one requestQueue that is created on first use. Linking runs openLink; the
 * result returns through onActivityResult to onSuccess, which hands the public token to
 * processor_token, and that call's success reloads the bank list. Tapping a bank row sets
 * selected_bank_id, deleting one reloads the list and clears the selection, and the proceed button
 * calls addmoney only once an amount is entered and a bank is chosen.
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

public class AddMoney extends AppCompatActivity {

    /**
     * Its text is sent unparsed as the transfer "value"; the proceed button only checks that it is
     * non-empty.
     */
    AppCompatEditText enter_amount_et;
    AppCompatButton proceed_btn;
    /**
     * Set to this in onCreate and used as the Context for dialogs, toasts, adapters and the
     * request queue; it is null until onCreate runs, so no request method may be called earlier.
     */
    Activity activity;
    /**
     * Both are read once in onCreate with "" as the default; token goes into the "token" header of
     * every request, and userId into URLs and request bodies.
     */
    String token, userId;
    /**
     * Created by whichever request method runs first and then shared by all of them; onDestroy
     * stops it.
     */
    RequestQueue requestQueue;
    RelativeLayout add_bank_account_layout, bank_account_layout,paythroughcard_layout;
    AppCompatTextView bank_account_tv,amount_tv;
    AppCompatImageView dropdown_bank;
    RecyclerView bank_list;
    /**
     * Rebuilt by fundingsource each time a fetch returns at least one bank, and null until then,
     * hence the null check before notifying it.
     */
    BankListAdapter bankListAdapter;
    LogHandler logHandler;
    /**
     * Routes the result that onActivityResult hands over: a successful link goes to onSuccess, an
     * exit goes to onExit. Both handlers return Unit because the handler takes Kotlin function
     * types.
     */
    private LinkResultHandler resultHandler = new LinkResultHandler(
            this::onSuccess,
            this::onExit
    );
    /**
     * Link token read from preferences in onCreate and passed to the Link configuration in
     * openLink.
     */
    String plaid_token;
    /**
     * Id of the chosen funding source, or "" for none. It is set by a selection tap and cleared
     * whenever fundingsource reloads the list. The proceed button checks it before addmoney sends
     * it as fundingSourceId.
     */
    String selected_bank_id="";

    /**
     * Holds only entries whose type is "bank". fundingsource clears and refills it, and selection
     * taps change each row's selection flag in place.
     */
    ArrayList<BankListModel> bankListModels = new ArrayList<>();
    /**
     * Dropdown state for the bank option: 0 means collapsed and 1 means expanded. The bank row
     * toggles it and the card row forces it back to 0.
     */
    int bank_count =0;

    /**
     * Posts a self-transfer of the entered amount from the selected funding source, with a
     * progress dialog shown until either listener runs. Callers must ensure selected_bank_id is
     * non-empty, which the proceed button checks first.
     */
    private void addmoney() {
        final Dialog progressDialog = new ProgressDialogClass().callProgress(activity);
        // An ApiUtils is constructed with the activity before the URL constants are read; the
        // instance itself is not kept.
        new ApiUtils(activity);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }
        String URL = ApiUtils.BASE_URL_PAYMEMT + "selftransfer";
        Log.e("addmoney","" + URL);
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // Every map value is a String, so the body carries the amount as text. An entry of 20
        // gives {"value":"20","type":"bank",...}.
        params.put("value", enter_amount_et.getText().toString());
        params.put("type","bank");
        params.put("fundingSourceId",selected_bank_id);
        JSONObject jsonObject = new JSONObject(params);
        Request<JSONObject> apiRequest = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST, URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is dismissed before parsing so that it closes whichever branch
                // follows, including the catch.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String mResponse = response.toString();
                Log.e("addmoney", "" + mResponse);
                try {
                    JSONObject headerData = new JSONObject(mResponse);
                    String status = headerData.getString("status");
                    String message = headerData.getString("message");

                    // On "true" in any letter case, the server message is toasted and the screen
                    // is closed. A false status with any other message shows nothing.
                    if (status.equalsIgnoreCase("true")){

                        Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
                        onBackPressed();
                        finish();

                    }
                    else if (message.equalsIgnoreCase("from user details not found")) {

                        // This message, compared ignoring case, sends the user to Registration
                        // while this screen stays open underneath.
                        startActivity(new Intent(activity,Registration.class));

                    }

                } catch (Exception exception) {
                    // Reached when the response lacks "status" or "message", because getString
                    // throws for a missing key.
                    Toast.makeText(activity, "Could not confirm the transfer. Please check your wallet balance.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String json;
                // networkResponse is null for timeouts or a lost connection; in that case only the
                // dialog is dismissed and the user sees no message.
                NetworkResponse response = error.networkResponse;
                if ((response != null) && (response.data != null)) {
                    try {
                        json = new String(response.data);
                        // This listener shows the server's "message" for any status code, not only
                        // 400. A body that is not JSON or has no "message" is only printed.
                        JSONObject errorObj = new JSONObject(json);
                        String strStatus = errorObj.getString("message");
                        Toast.makeText(activity, strStatus, Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only the session token is added here; JsonObjectRequest supplies the JSON
                // content type itself through its body content type.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("token", token);
                return headers;
            }
        };

        // The timeout is 10 * 60 * 1000 = 600000 ms (10 minutes) with no retry, so a transfer
        // that times out is not sent a second time.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000,
                0, 1.0f));
        requestQueue.add(apiRequest);
    }
    /**
     * Fetches the wallet balance with a GET and writes it into amount_tv. No dialog is shown while
     * it loads, and a failure leaves the label as laid out.
     */
    private void amount_retrivel(String url) {

        new ApiUtils(activity);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }
        Log.e("logUrl", "" + url);
        final Request<JSONObject> apiRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String mResponse = response.toString();
                    logHandler.log(LogHandler.LogLevel.INFO, "Response in Wallet api --------" + mResponse);
                    JSONObject headerData = new JSONObject(mResponse);
                    String message = headerData.getString("status");
                    // The balance sits inside a nested "balance" object. For
                    // {"balance":{"value":"25.00"}} the label reads "Wallet Balance: $25.00". A
                    // missing "balance" or "value" throws and leaves the label unchanged.
                    JSONObject jsonObject = headerData.getJSONObject("balance");
                    for (int i = 0; i < jsonObject.length(); i++) {
                        String user_id = jsonObject.getString("value");
                        amount_tv.setText("Wallet Balance: $"+user_id);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String json = null;
                NetworkResponse response = error.networkResponse;
                if ((response != null) && (response.data != null)) {
                    String error1 = new String(response.data);
                    logHandler.log(LogHandler.LogLevel.ERROR, "LoginApi Response" + error1);
                    try {

                        // Only the "message" of a 400 body is shown; other failing statuses are
                        // logged through logHandler and show nothing.
                        if (response.statusCode == 400) {
                            json = new String(response.data);
                            JSONObject errorObj = new JSONObject(json);
                            String strStatus = errorObj.getString("message");
                            Toast.makeText(activity, strStatus, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("token", token);
                return headers;
            }
        };

        // Volley's DefaultRetryPolicy here allows one retry. With the 1.0 multiplier, the retry's
        // timeout grows from 600000 ms to 1200000 ms.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000,
                1, 1.0f));
        requestQueue.add(apiRequest);


    }
    /**
     * Sends a DELETE for one funding source after a "menu" tap on a bank row, then reloads the
     * list.
     */
    private void delete_fundingsource(String url) {

        new ApiUtils(activity);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }
        Log.e("logUrl", "" + url);
        final Request<JSONObject> apiRequest = new JsonObjectRequest(Request.Method.DELETE, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String mResponse = response.toString();
                    Log.e("dd----------------",""+mResponse);
                    JSONObject headerData = new JSONObject(mResponse);
                    String message = headerData.getString("status");
                    String data = headerData.getString("message");
                    // The server's "message" is toasted whatever "status" says.
                    Toast.makeText(activity,data,Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // The reload sits outside the try, so it runs after any successful response, even
                // one whose body failed to parse. An error response does not reload.
                String customerurl = ApiUtils.BASE_URL_PAYMEMT + "customers/" + userId + "/fundingsource";
                fundingsource(customerurl);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String json = null;
                NetworkResponse response = error.networkResponse;
                if ((response != null) && (response.data != null)) {
                    String error1 = new String(response.data);
                    logHandler.log(LogHandler.LogLevel.ERROR, "LoginApi Response" + error1);
                    try {

                        if (response.statusCode == 400) {
                            json = new String(response.data);
                            JSONObject errorObj = new JSONObject(json);
                            String strStatus = errorObj.getString("message");
                            Toast.makeText(activity, strStatus, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("token", token);
                return headers;
            }
        };

        apiRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000,
                1, 1.0f));
        requestQueue.add(apiRequest);


    }
    /**
     * Reloads the bank list. It clears the current rows and selection at once, fetches the funding
     * sources, keeps only bank entries, and rebuilds the adapter with its tap handling. It is
     * called from onCreate, after a delete, and after a new account is linked.
     */
    private void fundingsource(String url) {

        new ApiUtils(activity);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }
        Log.e("logUrl", "" + url);
        // Clearing happens before the request is sent, so the existing adapter is notified right
        // away, and a failed fetch leaves bankListModels empty.
        bankListModels.clear();
        if (bankListAdapter != null) bankListAdapter.notifyDataSetChanged();
        // Clearing the selection means a bank that was just deleted can't still be sent; the user
        // must pick again before proceed passes its check.
        selected_bank_id="";
        // Volley delivers the listener on the main thread, which is why it can touch the
        // RecyclerView directly.
        final Request<JSONObject> apiRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String mResponse = response.toString();
                    Log.e("fundingsource---", ""+mResponse);
                    JSONObject headerData = new JSONObject(mResponse);
                    String message = headerData.getString("status");

                    // Only the exact lowercase string "true" fills the list; any other status
                    // leaves it empty.
                    if (message.equals("true")){

                        JSONArray jsonArray = headerData.getJSONArray("data");

                        for (int i=0;i<jsonArray.length();i++){

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String id = jsonObject.getString("id");
                            String status = jsonObject.getString("status");
                            String type = jsonObject.getString("type");
                            // bankAccountType and bankName are read only for "bank" entries, so
                            // other types need not carry those keys. The remaining keys are
                            // required for every entry, and a missing one throws.
                            String bankAccountType = "";
                            if (type.equals("bank")) {
                                bankAccountType = jsonObject.getString("bankAccountType");
                            }
                            String name = jsonObject.getString("name");
                            String created = jsonObject.getString("created");
                            String removed = jsonObject.getString("removed");
                            String bankName = "";
                            if (type.equals("bank")) {
                                bankName = jsonObject.getString("bankName");
                            }
                            String isDefault = jsonObject.getString("default");

                            // Non-bank entries are parsed and then dropped. If three entries come
                            // back and one is not a bank, two rows are shown.
                            if (type.equals("bank")) {
                                // New rows get 0 as their last argument, the same value that
                                // selection taps use to clear a row.
                                BankListModel model = new BankListModel(id, status, type, bankAccountType, name, created, removed, bankName, isDefault,0);
                                bankListModels.add(model);
                            }

                        }

                    }


                } catch (JSONException e) {
                    // A JSONException stops the loop, but rows already added stay in the list and
                    // are still shown below.
                    e.printStackTrace();

                }

                // With no rows the adapter is not rebuilt, so the RecyclerView keeps whatever
                // adapter it already had, and that adapter was notified when the list was cleared.
                if (bankListModels.size()>0){

                    bankListAdapter = new BankListAdapter(activity,bankListModels);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                    bank_list.setLayoutManager(linearLayoutManager);
                    bank_list.setAdapter(bankListAdapter);
                    // The adapter reports a tap type: "menu" deletes that funding source, and
                    // "selection" marks the row as chosen.
                    bankListAdapter.SetOnItemClickListener(new BankListAdapter.OnItemClickProduct() {
                        @Override
                        public void onItemClick(View v, int position, String type,String id) {
                            if (type.equals("menu")) {
                                // Deletion uses a "users/<id>/fundingsource/<sourceId>" path,
                                // while listing uses "customers/<id>/fundingsource".
                                String url = ApiUtils.BASE_URL_PAYMEMT + "users/"+userId+"/fundingsource/"+id;
                                delete_fundingsource(url);
                            }
                            else if (type.equals("selection")) {
                                // Single choice: every row is cleared, then the tapped one is set.
                                // With three rows and position 2 tapped, the flags end as 0, 0, 1.
                                for (int i=0;i<bankListModels.size();i++){
                                    bankListModels.get(i).setSelection(0);
                                }
                                bankListModels.get(position).setSelection(1);
                                selected_bank_id = id;
                                bankListAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String json = null;
                NetworkResponse response = error.networkResponse;
                if ((response != null) && (response.data != null)) {
                    String error1 = new String(response.data);
                    logHandler.log(LogHandler.LogLevel.ERROR, "LoginApi Response" + error1);
                    try {

                        if (response.statusCode == 400) {
                            json = new String(response.data);
                            JSONObject errorObj = new JSONObject(json);
                            String strStatus = errorObj.getString("message");
                            Toast.makeText(activity, strStatus, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("token", token);
                return headers;
            }
        };

        apiRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000,
                1, 1.0f));
        requestQueue.add(apiRequest);


    }

    /**
     * Reads the session values, binds views and listeners, and starts the balance and bank-list
     * requests. Both requests need a non-empty userId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        activity = AddMoney.this;
        logHandler = new LogHandler(activity);
        // A missing preference gives "", and every request then sends an empty token header.
        token = Sharedpreference.getPreferenceValue(activity, "token", "");
        userId = Sharedpreference.getPreferenceValue(activity, "id", "");
        plaid_token = Sharedpreference.getPreferenceValue(activity, "plaidtoken", "");
        Double screen_height = Double.parseDouble(Sharedpreference.getPreferenceValue(activity, "height", "1"));
        Dashboard.screen_height_position_change(this);

        enter_amount_et = findViewById(R.id.amount_et);
        proceed_btn = findViewById(R.id.proceed_btn);
        add_bank_account_layout = findViewById(R.id.add_bank_account_layout);
        bank_account_tv = findViewById(R.id.bank_account_tv);
        dropdown_bank = findViewById(R.id.dropdown_bank);
        amount_tv = findViewById(R.id.wallet_tv);
        bank_list = findViewById(R.id.bank_list);
        bank_account_layout = findViewById(R.id.bank_account_layout);
        paythroughcard_layout = findViewById(R.id.paythroughcard_layout);

        enter_amount_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On API 26 and above, a touch turns the cursor and touch focus back on. Returning
                // false lets the EditText still handle the touch itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    enter_amount_et.setCursorVisible(true);
                    enter_amount_et.setFocusableInTouchMode(true);
                }
                return false;
            }

        });

        proceed_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order. An empty amount flags the field. With an amount but no
                // bank, such as "20" and selected_bank_id "", a toast asks for a bank. addmoney
                // runs only when both are present.
                if (enter_amount_et.getText().toString().isEmpty()){
                    enter_amount_et.setError("Enter Amount");
                }
                else if (selected_bank_id.equals("")){
                    Toast.makeText(activity, "Please Select Bank", Toast.LENGTH_SHORT).show();
                }
                else {
                    addmoney();
                }
            }
        });

        bank_account_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap (bank_count 0) expands the add-bank row and highlights the label;
                // the next tap collapses it through unselected.
                if (bank_count==0){
                    add_bank_account_layout.setVisibility(View.VISIBLE);
                    bank_account_tv.setTextColor(ContextCompat.getColor(activity, R.color.selected_text));
                    dropdown_bank.setImageResource(R.drawable.ic_keyboard_arrow_up_24px);
                    bank_count = 1;
                }
                else {
                    unselected();
                    bank_count = 0;
                }

            }
        });

        add_bank_account_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts linking a new bank account; when linking succeeds, the list reloads
                // through processor_token.
                openLink();

            }
        });

        // Tapping the card option collapses the bank dropdown and resets bank_count, so the next
        // bank tap expands it again.
        paythroughcard_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                unselected();
                bank_count = 0;
            }
        });


        //Wallet Amount Retrival
        if (!userId.equals("")) {
            // The balance uses BASE_URL, while every funding-source and transfer call uses
            // BASE_URL_PAYMEMT. With an empty user id neither request runs, no bank can be
            // selected, and proceed never reaches addmoney.
            String amount_url = ApiUtils.BASE_URL + "users/" + userId+"/balance";
            amount_retrivel(amount_url);
        }

        //fundingsource_retrival
        if (!userId.equals("")){

            String customerurl = ApiUtils.BASE_URL_PAYMEMT + "customers/" + userId + "/fundingsource";
            fundingsource(customerurl);
        }

    }

    /**
     * Reverses the expanded look by hiding the add-bank row and restoring the black label and the
     * down arrow. Callers reset bank_count themselves.
     */
    private void unselected(){
        add_bank_account_layout.setVisibility(View.GONE);
        bank_account_tv.setTextColor(ContextCompat.getColor(activity, R.color.black));
        dropdown_bank.setImageResource(R.drawable.ic_keyboard_arrow_down_24px);

    }
    /**
     * Starts the Link flow with the link token read in onCreate; its result comes back through
     * onActivityResult and resultHandler.
     */
    private void openLink() {

        // Opens Plaid Link with the stored link token
        LinkLogLevel logLevel = LinkLogLevel.ERROR;
        LinkTokenConfiguration linkTokenConfiguration = new LinkTokenConfiguration.Builder()
                .token(plaid_token)
                .logLevel(logLevel)
                .build();

        // getApplicationContext() returns the Application object, which is the type the create
        // call takes; the flow is opened from this activity.
        Plaid.create((Application) getApplicationContext(), linkTokenConfiguration).open(AddMoney.this);

    }

    /**
     * Takes the public token, the first linked account's id and the institution name from the
     * success metadata and hands them to processor_token, which registers the account with the
     * server.
     */
    private  Unit onSuccess(LinkSuccess success) {

        String publicToken = success.getPublicToken();
        logHandler.log(LogHandler.LogLevel.INFO, success.getMetadata().toString());
        String accountId = success.getMetadata().getAccounts().get(0).getId();
        String accountName = success.getMetadata().getInstitution().getName();

        for (int i=0;i<success.getMetadata().getAccounts().size();i++) {
            String accountId_sub = success.getMetadata().getAccounts().get(i).getId();
        }

        processor_token(publicToken,accountId,accountName);

        return Unit.INSTANCE;
    }

    /**
     * When the exit carries no error, nothing is logged and the screen is left as it was.
     */
    private Unit onExit(LinkExit linkExit) {
        LinkError error = linkExit.getError();
        if (error != null) {
            logHandler.log(LogHandler.LogLevel.ERROR, error.getErrorMessage());
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultHandler returns false for results that did not come from the Link flow, and those
        // are only logged.
        boolean handled = resultHandler.onActivityResult(requestCode, resultCode, data);
        if (!handled) {
            // Not handled
            Log.i("walletFragment", "Not handled");
        }
    }

    /**
     * Posts the public token, account id, user id and institution name to the processor_token
     * endpoint. On a "true" status it reloads the funding sources so the new bank shows in the
     * list.
     */
    private void processor_token(String public_token,String accountId,String accountName) {

        final Dialog progressDialog = new ProgressDialogClass().callProgress(activity);
        new ApiUtils(activity);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }
        String URL = ApiUtils.BASE_URL_PAYMEMT + "processor_token";
        Log.e("processor_token","" + URL);
        Map<String, String> params = new HashMap<>();
        params.put("public_token", public_token);
        params.put("accountId", accountId);
        params.put("userId",userId);
        params.put("name",accountName);
        JSONObject jsonObject = new JSONObject(params);
        Request<JSONObject> apiRequest = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST, URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String mResponse = response.toString();
                try {
                    JSONObject headerData = new JSONObject(mResponse);
                    String status = headerData.getString("status");

                    // A false status only dismisses the dialog and shows nothing.
                    if (status.equalsIgnoreCase("true")){

                        if (!userId.equals("")){

                            String customerurl = ApiUtils.BASE_URL_PAYMEMT + "customers/" + userId + "/fundingsource";
                            fundingsource(customerurl);
                        }

                    }
                } catch (Exception exception) {
                    // Reached when the response has no "status" key.
                    Toast.makeText(activity, "Could not link the bank account. Please try again.", Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String json;
                NetworkResponse response = error.networkResponse;
                if ((response != null) && (response.data != null)) {
                    String error1 = new String(response.data);
                    logHandler.log(LogHandler.LogLevel.ERROR, "LoginApi Response" + error1);
                    try {
                        if (response.statusCode == 400) {
                            json = new String(response.data);
                            JSONObject errorObj = new JSONObject(json);
                            String strStatus = errorObj.getString("message");
                            Toast.makeText(activity, strStatus, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("token", token);
                return headers;
            }
        };

        apiRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000,
                1, 1.0f));
        requestQueue.add(apiRequest);

    }

    /**
     * Defers to the default back handling; addmoney calls it after a successful transfer to close
     * the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Stops the shared queue's dispatchers when the screen is destroyed. The queue is null only if
     * no request was ever made, as happens when no user id was stored.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
