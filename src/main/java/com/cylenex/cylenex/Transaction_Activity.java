/*
 * Shows the signed-in user's transaction history as the third tab of a bottom bar beside wallet
 * and payments, with a side drawer of info links. onCreate wires the views and drawer, sends users
 * without a stored token to Login, and calls transaction_link to fetch the list when a user id is
 * stored. transaction_link sends one Volley GET with an auth header. Its success callback fills
 * the shared transactions_model list and switches between the RecyclerView and an empty-state
 * label, while its error callback only shows messages from 400 replies. The wallet and payments
 * tabs open their screens with the caller's extras and finish this one, and onDestroy stops the
 * request queue.
 */
package com.cylenex.cylenex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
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
import com.google.android.material.navigation.NavigationView;
import com.cylenex.cylenex.Adapter.TransactionAdapter;
import com.cylenex.cylenex.Model.TransactionModel;
import com.cylenex.cylenex.Utils.ApiUtils;
import com.cylenex.cylenex.Utils.ProgressDialogClass;
import com.cylenex.cylenex.Utils.Sharedpreference;
import com.cylenex.cylenex.typeface.CustomFontTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Transaction_Activity extends AppCompatActivity {

    AppCompatImageView menu_icon,wallet_icon,payments_icon,transactions_icon;
    RecyclerView transaction_list ;
    String  token,userId;
    Activity activity;
    CustomFontTextView empty_tv,wallet_tv,payments_tv,transactions_tv;
    TransactionAdapter transactionAdapter;
    /**
     * Shared between the fetch callback and the adapter. It is cleared at the start of every
     * successful response, so a repeated load does not append duplicates.
     */
    ArrayList<TransactionModel> transactions_model=new ArrayList<>();
    /**
     * Created on each fetch in transaction_link and null until a fetch starts, which is why
     * onDestroy checks it before stopping it.
     */
    RequestQueue requestQueue;
    LinearLayout wallet_layout,payments_layout,transactions_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_eighty_percent);

        activity=this;
        wallet_icon=findViewById(R.id.wallet_icon);
        payments_icon=findViewById(R.id.payments_icon);
        transactions_icon=findViewById(R.id.transactions_icon);
        wallet_layout=findViewById(R.id.wallet_layout);
        payments_layout=findViewById(R.id.payments_layout);
        transactions_layout=findViewById(R.id.transaction_layout);
        wallet_tv=findViewById(R.id.wallet_tv);
        payments_tv=findViewById(R.id.payments_tv);
        transactions_tv=findViewById(R.id.transactions_tv);

       // The stored height is read only after this call. A stored value that is not numeric makes
       // parseDouble throw NumberFormatException.
       Dashboard.screen_height_position_change(this);
        final double maximum_height=Double.parseDouble(Sharedpreference.getPreferenceValue(activity,"height","1"));
        menu_icon=findViewById(R.id.menu_img);

        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);

        NavigationView navigationView = findViewById(R.id.nav_view);

        final AppCompatTextView version_subtitle=navigationView.findViewById(R.id.version_subtitle);
        final AppCompatTextView phone_subtitle=navigationView.findViewById(R.id.phone_subtitle);
        final AppCompatTextView privacy_text=navigationView.findViewById(R.id.privacy_text);
        final AppCompatTextView terms_of_service_subtitle=navigationView.findViewById(R.id.terms_of_service_subtitle);
        final AppCompatTextView faq_subtitle=navigationView.findViewById(R.id.faq_subtitle);

        // Extras from the launching screen: the class name is passed on to Login, and appid and
        // transactionId are forwarded to whichever tab is opened next.
        final String received_from_class=getIntent().getStringExtra("class_name");
        final String appId=getIntent().getStringExtra("appid");
        final String transactionId=getIntent().getStringExtra("transactionId");

        transactions_icon.setImageResource(R.drawable.transaction_green);
        transactions_tv.setTextColor(ContextCompat.getColor(this,R.color.selected_color));

        phone_subtitle.setText(Sharedpreference.getPreferenceValue(activity,"mobile",""));

        privacy_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each drawer link opens its page with ACTION_VIEW and leaves the choice of app to
                // the system. If no app handles the intent, startActivity throws
                // ActivityNotFoundException.
                String url = "https://payments.example/privacypolicy";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        terms_of_service_subtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String url = "https://payments.example/termsofservice";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        faq_subtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String url = "https://payments.example/faq";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        menu_icon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The drawer is attached at the end edge, so the same icon opens or closes it from
                // that side.
                if(drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else {
                    drawerLayout.openDrawer(Gravity.END);
                }
            }});


        token= Sharedpreference.getPreferenceValue(activity,"token","");
        userId=Sharedpreference.getPreferenceValue(activity,"id","");

        transaction_list=findViewById(R.id.transaction_list);
        empty_tv=findViewById(R.id.empty_tv);

        // Without a token the screen hands over to Login and sets up nothing more.
        if(token.equals("")){
            Intent intent=new Intent(this,Login.class);
            intent.putExtra("class_name",received_from_class);
            startActivity(intent);
            finish();
            return;
        }
        // With a token but no stored id, no request is sent and the list and empty label keep
        // their initial visibility.
        if(!userId.equals("")){
            // For an id such as 42, the URL becomes BASE_URL_PAYMEMT + "users/42/transactions".
            transaction_link(ApiUtils.BASE_URL_PAYMEMT + "users/"+userId+"/transactions");
        }

        wallet_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Returns to Dashboard in wallet mode, carrying the height read above. appid and
                // transactionId are added only when non-null and non-empty, so the receiver sees
                // them as absent rather than blank.
                Intent wallet_intent=new Intent(activity,Dashboard.class);
                wallet_intent.putExtra("class_name","wallet");
                wallet_intent.putExtra("height",maximum_height);
                if(appId!=null && !appId.equals("")) {
                    wallet_intent.putExtra("appid", appId);
                }
                if(transactionId!=null && !transactionId.equals("")){
                    wallet_intent.putExtra("transactionId",transactionId);
                }
                startActivity(wallet_intent);
                // The highlight moves to the wallet tab just before finish() removes this screen,
                // so pressing back from the wallet does not return here.
                unselectedTab();
                wallet_icon.setImageResource(R.drawable.wallet_icon);
                wallet_tv.setTextColor(ContextCompat.getColor(activity,R.color.selected_color));
                finish();
            }
        });

        payments_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                unselectedTab();
                // Same hand-off as the wallet tab, but it opens Payment_Activity and does not pass
                // the height extra.
                Intent payment_intent=new Intent(activity,Payment_Activity.class);
                payment_intent.putExtra("class_name","payment");
                if(appId!=null && !appId.equals("")) {
                    payment_intent.putExtra("appid", appId);
                }
                if(transactionId!=null && !transactionId.equals("")){
                    payment_intent.putExtra("transactionId",transactionId);
                }
                startActivity(payment_intent);
                payments_icon.setImageResource(R.drawable.payment_green);
                payments_tv.setTextColor(ContextCompat.getColor(activity,R.color.selected_color));
                finish();
            }
        });

        transactions_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    private void transaction_link(String url) {
        // The progress dialog stays up for the whole request and is dismissed in both the success
        // and the error callback.
        final Dialog progressDialog = new ProgressDialogClass().callProgress(activity);
        new ApiUtils(activity);
        // A new queue is built on every call and kept in the field so onDestroy can stop it.
        requestQueue= Volley.newRequestQueue(activity);
        Log.e("transaction_link",""+url);
        Request<JSONObject> volleyJsonRequest = new JsonObjectRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String responses="";
                        transactions_model.clear();
                        try {
                            responses = response.toString();
                            Log.e("transaction link result", "" + responses);


                            // The response is re-parsed from its text. getString coerces a JSON
                            // boolean, so both true and the string "true" pass the check; any
                            // other status leaves the list empty.
                            JSONObject response_object = new JSONObject(responses);
                            if (response_object.getString("status").equals("true")) {
                                // Only the "sender" array is read. Each entry must carry every
                                // field below, because getString and getJSONObject throw on a
                                // missing key.
                                JSONArray array = response_object.getJSONArray("sender");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject ob = array.getJSONObject(i);
                                    String txnId = ob.getString("_id");
                                    String txnStatus = ob.getString("txnStatus");
                                    String timestamp = ob.getString("timestamp");
                                    String transactionId = ob.getString("transactionId");
                                    String fromuser = ob.getString("fromUserId");
                                    String touser = ob.getString("toUserId");
                                    String fromUserName = ob.getString("fromUserName");
                                    String toUserName = ob.getString("toUserName");
                                    JSONObject amount_object=ob.getJSONObject("amount");
                                    String currencyType = amount_object.getString("currencyType");
                                    String value=amount_object.getString("value");
                                    String type = ob.getString("type");
                                    String txnType = ob.getString("txnType");
                                    // Parses the ISO 8601 timestamp, where XXX accepts an offset
                                    // written as Z or as +05:30. It is then reformatted in the
                                    // device's default time zone as month-day-year with a 12-hour
                                    // clock and an AM/PM marker.
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat iso8601Format = new SimpleDateFormat(
                                            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
                                    Date date =iso8601Format.parse(timestamp);


                                    SimpleDateFormat spf;
                                    Date newDate = date;
                                    spf = new SimpleDateFormat("MM-dd-yyy - hh:mm a");
                                    String date_received = spf.format(newDate);
                                    // The amount's currency and value are flattened into the model
                                    // next to the ids and names. The date passed in is the
                                    // reformatted text, not the raw timestamp.
                                    TransactionModel favourites_model = new TransactionModel(txnId,txnStatus,date_received, transactionId,fromuser,touser,fromUserName,toUserName,currencyType,value,type,txnType);
                                    transactions_model.add(favourites_model);
                                }
                            }

                        } catch (JSONException | ParseException e) {
                            // A bad field or timestamp ends the loop at that entry. Entries parsed
                            // before it stay in the list and are still shown below; later ones are
                            // dropped.
                            e.printStackTrace();
                            Toast.makeText(activity, "Some transactions could not be loaded", Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // The adapter and layout manager are rebuilt on every successful response
                        // instead of being reused.
                        if (transactions_model.size() > 0) {
                            transaction_list.setVisibility(RecyclerView.VISIBLE);
                            empty_tv.setVisibility(TextView.GONE);
                            transactionAdapter = new TransactionAdapter(activity, transactions_model);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
                            transaction_list.setLayoutManager(layoutManager);
                            transaction_list.setAdapter(transactionAdapter);
                            transactionAdapter.SetOnItemClickListener(new TransactionAdapter.OnItemClickProduct() {
                                @Override
                                public void onItemClick(View view, int position, String id, String txnstatus) {

                                    // A tap only asks the adapter to redraw; the position, id and
                                    // status it receives are not used here.
                                    transactionAdapter.notifyDataSetChanged();

                                }
                            });
                        } else {

                            transaction_list.setVisibility(RecyclerView.GONE);
                            empty_tv.setVisibility(TextView.VISIBLE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // networkResponse is null for failures with no HTTP reply, such as timeouts or no
                // connection, so those end with only the dialog dismissed.
                NetworkResponse response = error.networkResponse;

                if (response != null && response.data != null) {

                    // Only a 400 reply shows the server's message field as a toast. Other status
                    // codes, or a 400 body that is not JSON with a message, show nothing.
                    switch (response.statusCode) {
                        case 400:

                            try {
                                String json = new String(response.data);
                                JSONObject error_object=new JSONObject(json);
                                String message=error_object.getString("message");
                                Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();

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
                // The stored token is sent in a header named token, and Volley asks for headers
                // again on each retry.
                HashMap<String, String> headers = new HashMap<>();

                headers.put("token",token);

                return headers;
            }

        };


        // Sets an initial timeout of 10 * 60 * 1000 = 600000 ms (ten minutes), with Volley's
        // default retry count and backoff multiplier.
        volleyJsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                10 * 60 * 1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(volleyJsonRequest);



    }


    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so waiting requests are not run after the
        // screen is gone. The null check covers the case where no fetch ever started.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Resets all three tabs to their unselected icon and colour. The tab click handlers then
     * highlight the tab being opened.
     */
    private void unselectedTab(){

        wallet_icon.setImageResource(R.drawable.wallet_black);
        wallet_tv.setTextColor(ContextCompat.getColor(this,R.color.unselected_color));
        payments_icon.setImageResource(R.drawable.payment_black);
        payments_tv.setTextColor(ContextCompat.getColor(this,R.color.unselected_color));
        transactions_icon.setImageResource(R.drawable.transactions_black);
        transactions_tv.setTextColor(ContextCompat.getColor(this,R.color.unselected_color));
    }
}
