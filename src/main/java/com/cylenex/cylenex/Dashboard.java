/*
 * Shows the user's wallet: the balance, the linked bank accounts and tabs that hand off to the
 * payment and transaction screens, and it runs bank linking through the Link SDK. onCreate binds
 * the views, reads the session token, user id and link token from Sharedpreference, and sizes the
 * window. It then either redirects (to Login, Payment_Activity or Transaction_Activity) or wires
 * up the tabs, dropdown rows and action buttons. onResume refreshes the balance and the link
 * token, and fundingsource fills the bank list, whose menu action calls delete_fundingsource. A
 * finished Link session returns through onActivityResult to resultHandler, which sends the public
 * token to processor_token and reloads the list. Every request uses one lazily created Volley
 * queue and the token header, and onDestroy stops that queue.
 */
package com.cylenex.cylenex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.pelleza.link.Plaid;
import com.pelleza.link.configuration.LinkLogLevel;
import com.pelleza.link.configuration.LinkTokenConfiguration;
import com.pelleza.link.result.LinkError;
import com.pelleza.link.result.LinkResultHandler;
import com.cylenex.cylenex.Adapter.BankListAdapter;
import com.cylenex.cylenex.Model.BankListModel;
import com.cylenex.cylenex.Utils.ApiUtils;
import com.cylenex.cylenex.Utils.LogHandler;
import com.cylenex.cylenex.Utils.ProgressDialogClass;
import com.cylenex.cylenex.Utils.Sharedpreference;
import com.cylenex.cylenex.typeface.CustomFontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import lib.ui.activity.setup.ActivitySetup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listeners and request callbacks share the fields below. Volley delivers its callbacks on the
 * main thread, so those callbacks update views directly.
 */
public class Dashboard extends AppCompatActivity {


    AppCompatImageView wallet_icon, payments_icon, transactions_icon,menu_icon, dropdown_bank, dropdown_cards, dropdown_awards;
    AppCompatTextView bank_account_tv, cards_tv, awards_tv;
    LinearLayout wallet_layout, payments_layout, transactions_layout, plus_layout, minus_layout;
    CustomFontTextView wallet_tv, payments_tv, transactions_tv, amount_tv;
    /**
     * Holds this same instance, so anonymous listeners can pass a Context without writing
     * Dashboard.this.
     */
    Activity activity;
    /**
     * token is sent as the "token" header on every request, and userId is put into every endpoint
     * path. plaid_token is the link token handed to the Link SDK: it starts as the stored
     * preference, and plaid_key replaces it. plaid is the "plaid" intent extra, and the value "1"
     * opens Link at the end of onCreate.
     */
    String token, plaid = "", userId, plaid_token;
    RecyclerView bank_list;
    BankListAdapter bankListAdapter;

    String class_name = "";
    /**
     * Holds only funding sources whose type is "bank". fundingsource clears and refills this one
     * list instance, and each BankListAdapter it creates is given this list.
     */
    ArrayList<BankListModel> bankListModels = new ArrayList<>();
    RelativeLayout add_bank_account_layout, cards_layout, bank_account_layout,awards_layout;
    /**
     * Open flags, 0 or 1, for the bank, cards and awards dropdown rows. Each row's listener flips
     * its own flag. The cards and awards listeners also set bank_count to 0 because they hide the
     * bank panel.
     */
    int bank_count = 0, cards_count = 0, awards_count = 0;
    AppCompatImageView back_btn, plus, minus;

    /**
     * Created by whichever request method runs first and reused by the rest. onDestroy stops it.
     */
    RequestQueue requestQueue;
    LogHandler logHandler;
    StringBuilder prev_log = new StringBuilder();
    static Boolean debug_check = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivitySetup.apply(this);
        setContentView(R.layout.activity_wallet_eighty_percent);
        wallet_icon = findViewById(R.id.wallet_icon);
        payments_icon = findViewById(R.id.payments_icon);
        transactions_icon = findViewById(R.id.transactions_icon);

        wallet_layout = findViewById(R.id.wallet_layout);
        payments_layout = findViewById(R.id.payments_layout);
        transactions_layout = findViewById(R.id.transaction_layout);

        wallet_tv = findViewById(R.id.wallet_tv);
        payments_tv = findViewById(R.id.payments_tv);
        transactions_tv = findViewById(R.id.transactions_tv);

        plus_layout = findViewById(R.id.plus_layout);
        minus_layout = findViewById(R.id.minus_layout);

        activity = Dashboard.this;

        logHandler = new LogHandler(activity);
        amount_tv = findViewById(R.id.amount_tv);

        back_btn = findViewById(R.id.back_btn);

        dropdown_bank = findViewById(R.id.dropdown_bank);
        dropdown_awards = findViewById(R.id.dropdown_awards);
        dropdown_cards = findViewById(R.id.dropdown_cards);

        cards_layout = findViewById(R.id.cards_layout);
        bank_account_layout = findViewById(R.id.bank_account_layout);
        add_bank_account_layout = findViewById(R.id.add_bank_account_layout);
        awards_layout = findViewById(R.id.awards_layout);

        bank_account_tv = findViewById(R.id.bank_account_tv);
        cards_tv = findViewById(R.id.cards_tv);
        awards_tv = findViewById(R.id.awards_tv);

        plus = findViewById(R.id.plus);
        minus = findViewById(R.id.minus);

        bank_list = findViewById(R.id.bank_list);

        // An empty string stands for "not stored", as the checks below treat it. An empty token
        // sends the user to Login, and an empty id skips every request whose path needs it.
        token = Sharedpreference.getPreferenceValue(activity, "token", "");
        userId = Sharedpreference.getPreferenceValue(activity, "id", "");
        plaid_token = Sharedpreference.getPreferenceValue(activity, "plaidtoken", "");

        menu_icon = findViewById(R.id.menu_img);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        TextView versionSubtitle = navigationView.findViewById(R.id.version_subtitle);
        TextView phoneSubtitle = navigationView.findViewById(R.id.phone_subtitle);
        TextView privacyText = navigationView.findViewById(R.id.privacy_text);
        TextView termsSubtitle = navigationView.findViewById(R.id.terms_of_service_subtitle);
        TextView faqSubtitle = navigationView.findViewById(R.id.faq_subtitle);
        logHandler.log(LogHandler.LogLevel.INFO, "Version Name :" + "1.0.39 - 863e237");
        String mobile = Sharedpreference.getPreferenceValue(activity, "mobile", "");

        // class_name is null when the starter passed none. The comparisons below call equals on
        // the literal, so null matches no branch and the wallet view stays.
        class_name = getIntent().getStringExtra("class_name");
        String appid = getIntent().getStringExtra("appid");
        String transaction_id = getIntent().getStringExtra("transactionId");

        // Without these extras, as on a launch that does not go through handle_intent, the window
        // is full height with bottom gravity.
        double height= getIntent().getDoubleExtra("height", 1);
        int gravity= getIntent().getIntExtra("gravity", Gravity.BOTTOM);

        // The intent values are stored first because screen_height_position_change reads them back
        // from preferences. A launch without extras therefore overwrites an earlier stored size
        // with 1.
        Sharedpreference.onStorePreference(this,"height", String.valueOf(height));
        Sharedpreference.onStorePreference(this,"gravity", String.valueOf(gravity));

        screen_height_position_change(this);


        // The wallet tab starts highlighted because this screen is the wallet view.
        wallet_icon.setImageResource(R.drawable.wallet_icon);
        wallet_tv.setTextColor(ContextCompat.getColor(Dashboard.this, R.color.selected_color));
        phoneSubtitle.setText(mobile);
        // Each drawer link opens its page with ACTION_VIEW, so the system chooses the app that
        // handles the URI.
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://paynest.example/privacypolicy");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        termsSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://paynest.example/termsofservice");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        faqSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://paynest.example/faq");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // Toggles the navigation drawer on the end edge: an open drawer closes and a closed one
        // opens.
        menu_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.END))
                    drawerLayout.closeDrawer(Gravity.END);
                else
                    drawerLayout.openDrawer(Gravity.END);
            }
        });
        // Read here but acted on only at the end of onCreate, after the listeners are set.
        plaid = getIntent().getStringExtra("plaid");

        // With no stored token the user is sent to Login and this activity finishes; nothing
        // below runs. class_name is passed on with the redirect.
        if (token.equals("")) {
            logHandler.log(LogHandler.LogLevel.INFO, "Paynest SDK Triggered");
            Intent intent = new Intent(Dashboard.this, Login.class);
            intent.putExtra("class_name", class_name);
            startActivity(intent);
            finish();
            return;
        }
        // The bank list request is queued before the class_name redirects. A redirect can
        // therefore finish this activity while the request is pending, and onDestroy then stops
        // the queue.
        if (!userId.equals("")) {
            fundingsource(ApiUtils.BASE_URL_PAYMEMT + "customers/" + userId + "/fundingsource");
        }
        // A class_name of "payment" forwards straight to Payment_Activity. appid and transactionId
        // go along only when they are non-null and non-empty. finish() closes this screen once
        // control returns, but the rest of onCreate still runs on this call.
        if ("payment".equals(class_name)) {
            Intent intent = new Intent(Dashboard.this, Payment_Activity.class);
            intent.putExtra("class_name", class_name);
            if (appid != null) {
                if (!appid.equals("")) {
                    intent.putExtra("appid", appid);
                }
            }
            if (transaction_id != null) {
                if (!transaction_id.equals("")) {
                    intent.putExtra("transactionId", transaction_id);
                }
            }
            startActivity(intent);
            payments_icon.setImageResource(R.drawable.payment_green);
            payments_tv.setTextColor(ContextCompat.getColor(Dashboard.this, R.color.selected_color));
            finish();
        } else if ("transactions".equals(class_name)) {
            Intent intent = new Intent(Dashboard.this, Transaction_Activity.class);
            intent.putExtra("class_name", class_name);
            startActivity(intent);
            unselectedTab();
            transactions_icon.setImageResource(R.drawable.transaction_green);
            transactions_tv.setTextColor(ContextCompat.getColor(Dashboard.this, R.color.selected_color));
            finish();
        }
        // The wallet tab is this screen, so tapping it only moves the highlight back.
        wallet_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unselectedTab();
                wallet_icon.setImageResource(R.drawable.wallet_icon);
                wallet_tv.setTextColor(ContextCompat.getColor(Dashboard.this, R.color.selected_color));
            }
        });
        // Opens Payment_Activity with class_name "payment" and with the appid and transactionId
        // captured from the starting intent. It then finishes this screen, so Back from payments
        // does not return here.
        payments_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unselectedTab();

                Intent intent = new Intent(Dashboard.this, Payment_Activity.class);
                intent.putExtra("class_name", "payment");
                if (appid != null) {
                    if (!appid.equals("")) {
                        intent.putExtra("appid", appid);
                    }
                }
                if (transaction_id != null) {
                    if (!transaction_id.equals("")) {
                        intent.putExtra("transactionId", transaction_id);
                    }
                }

                startActivity(intent);

                payments_icon.setImageResource(R.drawable.payment_green);
                payments_tv.setTextColor(ContextCompat.getColor(Dashboard.this, R.color.selected_color));
                finish();
            }
        });

        // Same hand-off for the transactions tab. The highlight is set just before finish()
        // removes the screen.
        transactions_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dashboard.this, Transaction_Activity.class);
                intent.putExtra("class_name", "transactions");
                startActivity(intent);
                unselectedTab();
                transactions_icon.setImageResource(R.drawable.transaction_green);
                transactions_tv.setTextColor(ContextCompat.getColor(Dashboard.this, R.color.selected_color));
                finish();
            }
        });

        // The bank row is the only dropdown with content. Opening it shows
        // add_bank_account_layout, turns its label to the selected colour with an up arrow, and
        // resets the cards and awards rows. A tap while bank_count is 1 closes everything through
        // unselected().
        bank_account_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bank_count == 0) {
                    add_bank_account_layout.setVisibility(View.VISIBLE);
                    bank_account_tv.setTextColor(ContextCompat.getColor(activity, R.color.selected_text));
                    dropdown_bank.setImageResource(R.drawable.ic_keyboard_arrow_up_24px);
                    cards_tv.setTextColor(ContextCompat.getColor(activity, R.color.black));
                    dropdown_cards.setImageResource(R.drawable.ic_keyboard_arrow_down_24px);
                    awards_tv.setTextColor(ContextCompat.getColor(activity, R.color.black));
                    dropdown_awards.setImageResource(R.drawable.ic_keyboard_arrow_down_24px);
                    bank_count = 1;
                } else {
                    unselected();
                    bank_count = 0;
                }
            }
        });
        // The awards and cards rows change only their label colour and arrow. Each first clears
        // all rows, then highlights itself and sets bank_count to 0 because the bank panel is now
        // hidden. Example: with the bank open (bank_count 1), tapping awards hides the panel and
        // sets bank_count to 0, so the next bank tap opens it again.
        awards_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselected();
                if (awards_count == 0) {
                    awards_tv.setTextColor(ContextCompat.getColor(activity, R.color.selected_text));
                    dropdown_awards.setImageResource(R.drawable.ic_keyboard_arrow_up_24px);
                    add_bank_account_layout.setVisibility(View.GONE);
                    bank_account_tv.setTextColor(ContextCompat.getColor(activity, R.color.black));
                    dropdown_bank.setImageResource(R.drawable.ic_keyboard_arrow_down_24px);
                    cards_tv.setTextColor(ContextCompat.getColor(activity, R.color.black));
                    dropdown_cards.setImageResource(R.drawable.ic_keyboard_arrow_down_24px);
                    awards_count = 1;
                    bank_count = 0;
                } else {
                    unselected();
                    awards_count = 0;
                }
            }
        });

        // Same logic as the awards listener, using cards_count.
        cards_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselected();
                if (cards_count == 0) {
                    cards_tv.setTextColor(ContextCompat.getColor(activity, R.color.selected_text));
                    dropdown_cards.setImageResource(R.drawable.ic_keyboard_arrow_up_24px);
                    add_bank_account_layout.setVisibility(View.GONE);
                    bank_account_tv.setTextColor(ContextCompat.getColor(activity, R.color.black));
                    dropdown_bank.setImageResource(R.drawable.ic_keyboard_arrow_down_24px);
                    awards_tv.setTextColor(ContextCompat.getColor(activity, R.color.black));
                    dropdown_awards.setImageResource(R.drawable.ic_keyboard_arrow_down_24px);
                    cards_count = 1;
                    bank_count = 0;
                } else {
                    unselected();
                    cards_count = 0;
                }
            }
        });

        // All three actions go through users_link, which loads the user record before deciding.
        // The type string picks the destination: "plaid_80" opens Link, "add_money" opens AddMoney
        // and "send_money" opens Withdraw.
        add_bank_account_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                users_link(ApiUtils.BASE_URL + "users/" + userId, "plaid_80");
            }
        });

        plus_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                users_link(ApiUtils.BASE_URL + "users/" + userId, "add_money");

            }
        });
        minus_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                users_link(ApiUtils.BASE_URL + "users/" + userId, "send_money");

            }
        });

        // The back arrow does what the system Back key does.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The two checks are null-safe, and only the exact extra "1" opens Link. Link then uses
        // plaid_token as read from preferences in onCreate, because plaid_key runs only in
        // onResume, after this point, and its response arrives later still.
        if (plaid != null) {
            if (plaid.equals("1")) {
                openLink();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // userId is read again because another activity may have stored it while this one was
        // paused. With no id, neither request is sent.
        userId = Sharedpreference.getPreferenceValue(activity, "id", "");
        if (!userId.equals("")) {
            amount_retrivel(ApiUtils.BASE_URL + "users/" + userId + "/balance");
            plaid_key(ApiUtils.BASE_URL_PAYMEMT + "users/" + userId + "/plaid");
        }

    }

    /**
     * Starts a Link session with whatever plaid_token holds at call time. The outcome comes back
     * later through onActivityResult and resultHandler, not as a return value.
     */
    private void openLink() {
        LinkLogLevel logLevel;
        if (BuildConfig.DEBUG) {
            logLevel = LinkLogLevel.VERBOSE;
        } else {
            logLevel = LinkLogLevel.ERROR;
        }
        // The configuration carries only the link token, so a stale or empty plaid_token is passed
        // to the SDK as it is.
        LinkTokenConfiguration linkTokenConfiguration = new LinkTokenConfiguration.Builder()
                .token(plaid_token).build();
        Plaid.create(getApplication(), linkTokenConfiguration).open(this);
    }

    /**
     * Sets all three bottom tabs to the unselected icon and colour. Callers then highlight one
     * tab, so this has to run before the highlight, not after it.
     */
    private void unselectedTab() {
        wallet_icon.setImageResource(R.drawable.wallet_black);
        wallet_tv.setTextColor(ContextCompat.getColor(Dashboard.this, R.color.unselected_color));
        payments_icon.setImageResource(R.drawable.payment_black);
        payments_tv.setTextColor(ContextCompat.getColor(Dashboard.this, R.color.unselected_color));
        transactions_icon.setImageResource(R.drawable.transactions_black);
        transactions_tv.setTextColor(ContextCompat.getColor(Dashboard.this, R.color.unselected_color));
    }

    /**
     * Closes every dropdown row: it hides the bank panel and returns the three labels to black
     * with down arrows. It does not change the open flags; each caller sets those itself.
     */
    private void unselected() {
        add_bank_account_layout.setVisibility(View.GONE);
        bank_account_tv.setTextColor(ContextCompat.getColor(activity, R.color.black));
        dropdown_bank.setImageResource(R.drawable.ic_keyboard_arrow_down_24px);
        cards_tv.setTextColor(ContextCompat.getColor(activity, R.color.black));
        dropdown_cards.setImageResource(R.drawable.ic_keyboard_arrow_down_24px);
        awards_tv.setTextColor(ContextCompat.getColor(activity, R.color.black));
        dropdown_awards.setImageResource(R.drawable.ic_keyboard_arrow_down_24px);
    }

    /**
     * Loads the customer's funding sources into bank_list and keeps only those of type "bank". The
     * list is cleared and the adapter notified before the request, so old rows disappear while the
     * load is in flight.
     */
    private void fundingsource(String URl) {
        new ApiUtils(activity);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
        Log.e("logUrl", "" + URl);
        bankListModels.clear();
        if (bankListAdapter != null) bankListAdapter.notifyDataSetChanged();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, URl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        String response = object.toString();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("fundingsource---", "" + response);
                            String status = jsonObject.getString("status");
                            // status is compared as the string "true". Any other value leaves the
                            // list empty, and so does a missing data array, which throws into the
                            // catch.
                            if (status.equals("true")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data = jsonArray.getJSONObject(i);
                                    // getString throws on a missing key, which ends the loop in
                                    // the catch below, and entries added before the bad one stay
                                    // in the list. bankAccountType and bankName are read only for
                                    // banks, so entries of other types need not carry them.
                                    String id = data.getString("id");
                                    String status_data = data.getString("status");
                                    String type = data.getString("type");
                                    String bankAccountType = "";
                                    if (type.equals("bank"))
                                        bankAccountType = data.getString("bankAccountType");

                                    String name = data.getString("name");
                                    String created = data.getString("created");
                                    String removed = data.getString("removed");

                                    String bankName = "";
                                    if (type.equals("bank"))
                                        bankName = data.getString("bankName");

                                    String defaultStatus = data.getString("default");
                                    // Example: data holding a bank, a card and a bank, in that
                                    // order, yields two models in server order.
                                    if (type.equals("bank")) {
                                        BankListModel bankListModel = new BankListModel(id, status_data, type, bankAccountType, name, created, removed,
                                                bankName, defaultStatus, 0);
                                        bankListModels.add(bankListModel);
                                    }

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs after the try/catch, so a parse failure part-way through still
                        // shows any banks already read. A new adapter and layout manager are bound
                        // on each load that found at least one bank.
                        if (bankListModels.size() > 0) {
                            bankListAdapter = new BankListAdapter(activity, bankListModels);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
                            bank_list.setLayoutManager(mLayoutManager);
                            bank_list.setAdapter(bankListAdapter);
                            // Only the "menu" click type does anything. It deletes the funding
                            // source whose id the adapter reports.
                            bankListAdapter.SetOnItemClickListener(new BankListAdapter.OnItemClickProduct() {
                                @Override
                                public void onItemClick(View v, int position, String type, String id) {
                                    if (type.equals("menu")) {
                                        delete_fundingsource(ApiUtils.BASE_URL_PAYMEMT + "users/" + userId + "/fundingsource/" + id);
                                    }
                                }

                            });
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only HTTP errors that carry a body are handled. The body is logged, and
                        // for status 400 the server's "message" field is shown as a toast. Other
                        // codes are only logged, and failures with no response, such as a timeout,
                        // show nothing.
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.data != null) {
                            logHandler.log(LogHandler.LogLevel.ERROR, "LoginApi Response" + new String(networkResponse.data));
                            switch (networkResponse.statusCode) {
                                case 400:
                                    try {
                                        String json = new String(networkResponse.data);
                                        JSONObject jsonObject = new JSONObject(json);
                                        String message = jsonObject.getString("message");
                                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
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
                Map<String, String> params = new HashMap<>();
                // The request is authenticated with the stored session token in a header named
                // "token".
                params.put("token", token);
                return params;
            }
        };

        // Set retry policy
        int socketTimeout = 600000; // 600 seconds
        // With Volley's defaults of one retry and a backoff multiplier of 1, a request that times
        // out after 600 s is retried once with a 1200 s timeout.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsObjRequest.setRetryPolicy(policy); // Set the retry policy to jsObjRequest
        // Add request to request queue
        requestQueue.add(jsObjRequest);
    }

    /**
     * Deletes one funding source by the id in the URL, shows the server's message as a toast and
     * reloads the bank list.
     */
    private void delete_fundingsource(String URl) {
        new ApiUtils(activity);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
        Log.e("logUrl", "" + URl);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.DELETE, URl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        String response = object.toString();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("dd----------------", "" + response);
                            // A response missing "status" or "message" throws before the toast,
                            // but the reload below still runs because it sits outside the try.
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // bankListAdapter cannot be null at this point, because this method is
                        // called only from that adapter's item click listener, which exists only
                        // after an adapter was bound.
                        fundingsource(ApiUtils.BASE_URL_PAYMEMT + "customers/" + userId + "/fundingsource");
                        bankListAdapter.notifyDataSetChanged();


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.data != null) {
                            logHandler.log(LogHandler.LogLevel.ERROR, "LoginApi Response" + new String(networkResponse.data));
                            switch (networkResponse.statusCode) {
                                case 400:
                                    try {
                                        String json = new String(networkResponse.data);
                                        JSONObject jsonObject = new JSONObject(json);
                                        String message = jsonObject.getString("message");
                                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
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
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                return params;
            }
        };

        // Set retry policy
        int socketTimeout = 600000; // 600 seconds
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsObjRequest.setRetryPolicy(policy); // Set the retry policy to jsObjRequest
        // Add request to request queue
        requestQueue.add(jsObjRequest);
    }

    /**
     * Fetches the wallet balance and writes "$ " plus balance.value to amount_tv. Example: a value
     * of "25.00" shows "$ 25.00". An empty balance object leaves the label unchanged. A missing
     * balance or value key is caught and also leaves it unchanged.
     */
    private void amount_retrivel(String URl) {
        new ApiUtils(activity);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
        Log.e("logUrl", "" + URl);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, URl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        String response = object.toString();
                        try {
                            logHandler.log(LogHandler.LogLevel.INFO, "Response in Wallet api --------" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            JSONObject jsonObject_balance = jsonObject.getJSONObject("balance");
                            for (int i = 0; i < jsonObject_balance.length(); i++) {
                                String amount = jsonObject_balance.getString("value");
                                amount_tv.setText("$ " + amount);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.data != null) {
                            logHandler.log(LogHandler.LogLevel.ERROR, "LoginApi Response" + new String(networkResponse.data));
                            switch (networkResponse.statusCode) {
                                case 400:
                                    try {
                                        String json = new String(networkResponse.data);
                                        JSONObject jsonObject = new JSONObject(json);
                                        String message = jsonObject.getString("message");
                                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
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
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                return params;
            }
        };

        // Set retry policy
        int socketTimeout = 600000; // 600 seconds
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsObjRequest.setRetryPolicy(policy); // Set the retry policy to jsObjRequest
        // Add request to request queue
        requestQueue.add(jsObjRequest);
    }

    /**
     * Fetches a fresh link token from data.link_token. It is kept in plaid_token for openLink
     * calls made on this screen, and stored under "plaidtoken", which onCreate reads on the next
     * start.
     */
    private void plaid_key(String URl) {
        new ApiUtils(Dashboard.this);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(Dashboard.this);
        Log.e("logUrl", "" + URl);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, URl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        String response = object.toString();
                        try {
                            // The response carries the link token, so it is not written to the log
                            logHandler.log(LogHandler.LogLevel.INFO, "Response in plaidkey api --------");
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");

                            JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                            String link_token = jsonObject_data.getString("link_token");
                            // If data or link_token is missing, the catch skips both assignments,
                            // and the previous token stays in use.
                            plaid_token = link_token;
                            Sharedpreference.onStorePreference(getApplicationContext(), "plaidtoken", link_token);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.data != null) {
                            logHandler.log(LogHandler.LogLevel.ERROR, "LoginApi Response" + new String(networkResponse.data));
                            switch (networkResponse.statusCode) {
                                case 400:
                                    try {
                                        String json = new String(networkResponse.data);
                                        JSONObject jsonObject = new JSONObject(json);
                                        String message = jsonObject.getString("message");
                                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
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
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                return params;
            }
        };

        // Set retry policy
        int socketTimeout = 600000; // 600 seconds
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsObjRequest.setRetryPolicy(policy); // Set the retry policy to jsObjRequest
        // Add request to request queue
        requestQueue.add(jsObjRequest);
    }

    /**
     * Built when the activity is constructed, but its lambdas run only from onActivityResult, by
     * which time onCreate has set logHandler. Success forwards the public token, the first
     * account's id and the institution name to processor_token, and failure logs only the SDK's
     * error message. Each lambda returns Unit.INSTANCE because the handler takes Kotlin functions.
     */
    private LinkResultHandler resultHandler =
            new LinkResultHandler(
                    success -> {
                        logHandler.log(LogHandler.LogLevel.INFO, success.getMetadata().toString());
                        String publicToken = success.getPublicToken();

                        // Only the account at index 0 is sent to processor_token.
                        String accountId = success.getMetadata().getAccounts().get(0).getId();
                        String name = success.getMetadata().getInstitution().getName();
                        for (int i = 0; i < success.getMetadata().getAccounts().size(); i++) {
                            success.getMetadata().getAccounts().get(i).getId();
                        }
                        processor_token(publicToken, accountId, name);
                        return Unit.INSTANCE;
                    },
                    failure -> {
                        LinkError linkError = failure.getError();
                        logHandler.log(LogHandler.LogLevel.ERROR, linkError.getErrorMessage());

                        return Unit.INSTANCE;
                    }
            );

    /**
     * Every result is passed to the Link handler. It returns false for results that did not come
     * from a Link session, and those are only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!resultHandler.onActivityResult(requestCode, resultCode, data)) {
            Log.i("walletactivity", "Not handled");
        }
    }

    /**
     * Registers a linked account on the server. While a progress dialog is shown, it sends the
     * public token, account id, user id and institution name as a JSON body. When status equals
     * "true", ignoring case, it reloads the bank list.
     */
    public void processor_token(String publicToken, String accountId, String name) {
        final Dialog progressDialog = new ProgressDialogClass().callProgress(activity);
        new ApiUtils(activity);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);

        String url = ApiUtils.BASE_URL_PAYMEMT + "processor_token";
        Log.e("processor_token", "" + url);
        // The keys public_token, accountId, userId and name become the JSON body through the
        // JSONObject(Map) constructor below.
        Map<String, String> params = new HashMap();
        params.put("public_token", publicToken);
        params.put("accountId", accountId);
        params.put("userId", userId);
        params.put("name", name);

        JSONObject jsonObject = new JSONObject(params);
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is dismissed first in both listeners, so it closes whether the reply
                // parses or not.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String result = response.toString();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String return_id_result = jsonObject.getString("status");
                    // A status other than "true" only closes the dialog. userId is checked again
                    // so that an empty id never builds a funding source path.
                    if (return_id_result.equalsIgnoreCase("true")) {
                        if (!userId.equals("")) {

                            fundingsource(ApiUtils.BASE_URL_PAYMEMT + "customers/" + userId + "/fundingsource");
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, "Could not link the bank account. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Apart from dismissing the dialog, error handling matches the other requests: a 400 with
        // a body shows the server message, and other failures are logged or ignored.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    logHandler.log(LogHandler.LogLevel.ERROR, "LoginApi Response" + new String(networkResponse.data));
                    switch (networkResponse.statusCode) {
                        case 400:
                            try {
                                String json = new String(networkResponse.data);
                                JSONObject jsonObject = new JSONObject(json);
                                String message = jsonObject.getString("message");
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                    }
                }
            }
        };

        // DEPRECATED_GET_OR_POST with a non-null body makes Volley send a POST that carries
        // jsonObject.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST, url, jsonObject, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                return params;
            }
        };
        // Set retry policy
        int socketTimeout = 600000; // 600 seconds
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsObjRequest.setRetryPolicy(policy); // Set the retry policy to jsObjRequest
        // Add request to request queue
        requestQueue.add(jsObjRequest);
    }

    /**
     * Loads the user record and routes on data.dwollaAccount, compared to "true" ignoring case.
     * When it is true, type picks openLink, AddMoney or Withdraw. Any other value opens
     * Registration instead, with the type passed as the "key" extra.
     */
    private void users_link(String URl, final String type) {
        final Dialog progressDialog = new ProgressDialogClass().callProgress(activity);
        new ApiUtils(activity);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity);
        JsonObjectRequest objectRequest = new JsonObjectRequest
                (Request.Method.GET, URl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        String response = object.toString();
                        logHandler.log(LogHandler.LogLevel.INFO, "result in users link--------     " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String dwollaAccount = "";
                            JSONObject data = jsonObject.getJSONObject("data");
                            // If data is empty the loop never runs and dwollaAccount stays "",
                            // which routes to Registration. A non-empty data without dwollaAccount
                            // throws into the catch, which closes the dialog and shows the error
                            // toast.
                            for (int j = 0; j < data.length(); j++) {
                                dwollaAccount = data.getString("dwollaAccount");
                            }
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // When the account flag is true but the type is not one of the three
                            // strings, nothing opens; only the dialog closes.
                            if (dwollaAccount.equalsIgnoreCase("true")) {
                                logHandler.log(LogHandler.LogLevel.INFO, "dwollaAccount------true");
                                if (type.equals("plaid_80")) {
                                    openLink();
                                } else if (type.equals("add_money")) {
                                    Intent intent = new Intent(activity, AddMoney.class);
                                    startActivity(intent);
                                } else if (type.equals("send_money")) {
                                    Intent intent = new Intent(activity, Withdraw.class);
                                    startActivity(intent);
                                }
                            } else {
                                // The type goes along as "key", so Registration receives the
                                // action the user asked for.
                                logHandler.log(LogHandler.LogLevel.INFO, "dwollaAccount------false" + dwollaAccount);
                                Intent intent = new Intent(activity, Registration.class);
                                intent.putExtra("key", type);
                                startActivity(intent);
                            }


                        } catch (Exception e) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(activity, "Opps! Some error occured", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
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
                                case 400:
                                    try {
                                        String json = new String(networkResponse.data);
                                        JSONObject jsonObject = new JSONObject(json);
                                        String message = jsonObject.getString("message");
                                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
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
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                return params;
            }
        };
        // Set retry policy
        int socketTimeout = 600000; // 600 seconds
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        objectRequest.setRetryPolicy(policy); // Set the retry policy to objectRequest
        requestQueue.add(objectRequest);

    }

    /**
     * Turns an incoming link URI into a Dashboard launch at the given height fraction and gravity.
     * An intent with no data, or data with no path, starts nothing. Example: the path
     * /payment/abc123 starts the payment flow with transactionId abc123, while /payment passes no
     * transactionId because its last segment contains "payment".
     */
    public static void handle_intent(Context context, Intent intent, double height, int orietation_gravity){
        Uri appLinkData = intent.getData();
        if (appLinkData != null) {
            if (appLinkData.getPath() != null) {
                String appLinkAction =
                        appLinkData.getPath();
                String lastPart = appLinkData.getLastPathSegment();
                Intent intent1 = new Intent(context, Dashboard.class);
                // context may be an application or service context, and Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from one.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // "wallet" is tested first, so a path containing both words opens the wallet. A
                // path containing neither still starts Dashboard without class_name, which shows
                // the wallet.
                if (appLinkAction.contains("wallet")) {
                    intent1.putExtra("class_name", "wallet");
                } else if (appLinkAction.contains("payment")) {
                    intent1.putExtra("class_name", "payment");
                    if (!lastPart.trim().contains("payment")) {
                        intent1.putExtra("transactionId", lastPart);
                    }
                }

                // onCreate stores these two extras, and screen_height_position_change applies them
                // to the window.
                intent1.putExtra("height", height);
                intent1.putExtra("gravity", orietation_gravity);
                context.startActivity(intent1);
            }
        }

    }

    /**
     * Launches at full height (1) with bottom gravity.
     */
    public static void handle_intent(Context context, Intent intent){
        handle_intent(context,intent,1, Gravity.BOTTOM);
    }

    /**
     * Uses the caller's height fraction with bottom gravity.
     */
    public static void handle_intent(Context context, Intent intent , double height){
        handle_intent(context,intent,height, Gravity.BOTTOM);
    }

    /**
     * Sizes and positions this activity's window from the stored height fraction and gravity,
     * which onCreate stores from the intent just before calling this. The defaults used when
     * nothing is stored are the same as handle_intent's: 1 and Gravity.BOTTOM.
     */
    public static void screen_height_position_change(Activity context){
        double height = Double.parseDouble(Sharedpreference.getPreferenceValue(context,"height", "1"));
        int orietation_gravity= Integer.parseInt(Sharedpreference.getPreferenceValue(context,"gravity", String.valueOf(Gravity.BOTTOM)) );

        // A fraction below 0.4 or above 1 shows a toast and becomes 0.4, and that value is written
        // back. Example: 1.5 becomes 0.4, and so does 0.2.
        if(height<0.4 || height >1) {

            Toast.makeText(context.getApplicationContext(), "Minimum screen size is 40%", Toast.LENGTH_SHORT).show();
            height=0.4;
        }
        Sharedpreference.onStorePreference(context,"height", String.valueOf(height));

        int width= context.getResources().getDisplayMetrics().widthPixels;
        // Example: a fraction of 0.6 on a display 2000 pixels tall gives 1200 pixels, and 0.4
        // gives 800. Exactly 1 skips the pixel height and uses MATCH_PARENT. The width is the full
        // display width in both branches.
        int _height= (int)(context.getResources().getDisplayMetrics().heightPixels*height);
        if(height==1)
            context.getWindow().setLayout(width, WindowManager.LayoutParams.MATCH_PARENT);
        else context.getWindow().setLayout(width, _height);
        // An int stored from Gravity, such as Gravity.BOTTOM, decides which screen edge the
        // shortened window attaches to.
        context.getWindow().setGravity(orietation_gravity);
    }


    @Override
    protected void onDestroy() {
        // Stops the shared queue's dispatchers, so requests still waiting are not sent after the
        // activity is gone. A queue that no request method created is left as null.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }
}
