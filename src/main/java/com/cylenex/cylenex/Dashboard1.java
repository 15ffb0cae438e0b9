/*
 * Hosts the main dashboard: a three-tab screen (wallet, payment, transactions) whose content sits
 * in one fragment container, plus an end-side drawer showing the stored phone number and policy
 * links. Deep links enter through the static handle_intent overloads, which turn the URI path into
 * extras that onCreate reads to choose the first tab. The height and gravity extras are written to
 * shared preferences so that screen_height_position_change can size the window from them. When a
 * user id is stored, onCreate and onResume fetch a link token over Volley and keep it in
 * plaid_token and in preferences. openLink builds a Plaid handler from that field, so it only
 * carries a token once a fetch has succeeded.
 */
package com.cylenex.cylenex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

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
import com.pelleza.link.PlaidHandler;
import com.pelleza.link.configuration.LinkLogLevel;
import com.pelleza.link.configuration.LinkTokenConfiguration;
import com.cylenex.cylenex.Fragments.PaymentFragment;
import com.cylenex.cylenex.Fragments.TransactionFragment;
import com.cylenex.cylenex.Fragments.WalletFragment;
import com.cylenex.cylenex.Utils.ApiUtils;
import com.cylenex.cylenex.Utils.LogHandler;
import com.cylenex.cylenex.Utils.Sharedpreference;
import com.cylenex.cylenex.typeface.CustomFontTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import d.b.a.a.c_2;

public class Dashboard1 extends AppCompatActivity {

    AppCompatImageView wallet_icon, payments_icon, transactions_icon, menu_icon;
    LinearLayout wallet_layout, payments_layout, transactions_layout;
    CustomFontTextView wallet_tv, payments_tv, transactions_tv;
    /**
     * userId comes from preferences in onCreate, and an empty string means no stored id, which
     * skips the token fetch; plaid_token stays null until the token request succeeds.
     */
    String userId, plaid_token;
    RequestQueue requestQueue;
    LogHandler logHandler;
    /**
     * Session token from preferences, sent as the "token" header on the link-token request.
     */
    String token;

    // Opens the dashboard for a deep link, picking the tab from the link's path.
    public static void handle_intent(Context context, Intent intent, double height_per, int gravity) {
        // Nothing is started when the intent has no data URI or the URI has no path.
        Uri uri = intent.getData();
        if (uri != null && uri.getPath() != null) {
            String uri_string = uri.getPath();

            Intent intent1 = new Intent(context, Dashboard1.class);
            // NEW_TASK is needed because the supplied context may not be an activity, and starting
            // an activity from a non-activity context requires this flag.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Matching is by substring and in order, so a path containing both words selects
            // wallet. A path with neither word starts the dashboard with no class_name, which
            // onCreate treats as the wallet tab.
            if (uri_string.contains("wallet")) {
                intent1.putExtra("class_name", "wallet");
            } else if (uri_string.contains("payment")) {
                intent1.putExtra("class_name", "payment");
                // The last path segment is taken as a transaction id unless it is the payment
                // segment itself: for /payment/abc123 the id is abc123, while /payment adds no id.
                String appid = uri.getLastPathSegment();
                if (!appid.trim().contains("payment")) {
                    intent1.putExtra("transactionId", appid);
                }
            }
            // A fraction of the screen height; onCreate stores it and
            // screen_height_position_change clamps it to 0.4..1.
            intent1.putExtra("height", height_per);
            intent1.putExtra("gravity", gravity);

            context.startActivity(intent1);
        }
    }

    /**
     * Full height, docked to the bottom.
     */
    public static void handle_intent(Context context, Intent intent) {
        handle_intent(context, intent, 1, Gravity.BOTTOM);
    }


    /**
     * Caller-chosen height fraction, still docked to the bottom.
     */
    public static void handle_intent(Context context, Intent intent, double height_per) {
        handle_intent(context, intent, height_per, Gravity.BOTTOM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so no further queued request is sent once the
        // activity is gone. Nulling it makes plaid_key build a new queue if it is called again.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        c_2.b(this);

        wallet_icon = findViewById(R.id.wallet_icon);
        payments_icon = findViewById(R.id.payments_icon);
        transactions_icon = findViewById(R.id.transactions_icon);

        wallet_layout = findViewById(R.id.wallet_layout);
        payments_layout = findViewById(R.id.payments_layout);
        transactions_layout = findViewById(R.id.transaction_layout);

        wallet_tv = findViewById(R.id.wallet_tv);
        payments_tv = findViewById(R.id.payments_tv);
        transactions_tv = findViewById(R.id.transactions_tv);

        menu_icon = findViewById(R.id.menu_img);

        logHandler = new LogHandler(this);

        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        AppCompatTextView version_subtitle = navigationView.findViewById(R.id.version_subtitle);
        AppCompatTextView phone_subtitle = navigationView.findViewById(R.id.phone_subtitle);
        AppCompatTextView privacy_text = navigationView.findViewById(R.id.privacy_text);
        AppCompatTextView terms_of_service_subtitle = navigationView.findViewById(R.id.terms_of_service_subtitle);

        // All three values default to an empty string when absent; an empty token sends the user
        // to Login below.
        String mobileNo = Sharedpreference.getPreferenceValue(Dashboard1.this, "mobile", "");
        token = Sharedpreference.getPreferenceValue(Dashboard1.this, "token", "");
        userId = Sharedpreference.getPreferenceValue(Dashboard1.this, "id", "");

        Log.v("TAG2", mobileNo);

        phone_subtitle.setText(mobileNo);

        // Opens the privacy policy page in whatever app handles ACTION_VIEW for its https URI.
        privacy_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://app.example/privacypolicy");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });


        terms_of_service_subtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://app.example/termsofservice");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // The drawer is attached to the END edge, and the menu icon toggles it open or closed.
        menu_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else {
                    drawerLayout.openDrawer(Gravity.END);
                }
            }
        });

        String token = Sharedpreference.getPreferenceValue(Dashboard1.this, "token", "");

        String class_name = getIntent().getStringExtra("class_name");
        String appid = getIntent().getStringExtra("appid");
        String plaid = getIntent().getStringExtra("plaid");
        String transactionId = getIntent().getStringExtra("transactionId");

        // The defaults (full height, bottom) apply when the activity is started without these
        // extras.
        double screen_height = getIntent().getDoubleExtra("height", 1);
        int screen_gravity = getIntent().getIntExtra("gravity", Gravity.BOTTOM);

        // screen_height_position_change is static and reads height and gravity from preferences,
        // so both must be stored before the call below.
        Sharedpreference.onStorePreference(Dashboard1.this, "height", String.valueOf(screen_height));
        Sharedpreference.onStorePreference(Dashboard1.this, "gravity", String.valueOf(screen_gravity));

        screen_height_position_change(Dashboard1.this);
        logHandler.log(LogHandler.LogLevel.INFO, "Token value in sdk library----------   " + (token.equals("") ? "empty" : "set"));
        // With no stored token, the login screen is opened with class_name passed along, and this
        // activity finishes.
        if (token.equals("")) {
            Intent intent = new Intent(Dashboard1.this, Login.class);
            intent.putExtra("class_name", class_name);
            startActivity(intent);
            finish();
        }
        // The link token is fetched only when a user id is stored; onResume sends the same
        // request.
        if (!userId.equals("")) {
            plaid_key(ApiUtils.BASE_URL_PAYMEMT + "users/" + userId + "/plaid");
        }
        // class_name picks the first tab. A value other than the three known names replaces no
        // fragment and highlights no tab.
        if (class_name != null && !class_name.equals("")) {
            if (class_name.equals("wallet")) {
                Fragment fragment = new WalletFragment();
                // The plaid extra reaches the wallet fragment only when an appid extra is also
                // present.
                if (appid != null && !appid.equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("plaid", plaid);
                    fragment.setArguments(bundle);
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
                wallet_icon.setImageResource(R.drawable.wallet_icon);
                wallet_tv.setTextColor(ContextCompat.getColor(Dashboard1.this, R.color.selected_color));
            } else if (class_name.equals("payment")) {
                Fragment fragment = new PaymentFragment();
                // The bundle is attached even when it is empty, so PaymentFragment always receives
                // an arguments bundle.
                Bundle bundle = new Bundle();
                if (appid != null && !appid.equals("")) {
                    bundle.putString("appid", appid);
                }
                if (transactionId != null && !transactionId.equals("")) {
                    bundle.putString("transactionId", transactionId);
                }
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
                payments_icon.setImageResource(R.drawable.payment_green);
                payments_tv.setTextColor(ContextCompat.getColor(Dashboard1.this, R.color.selected_color));
            } else if (class_name.equals("transactions")) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new TransactionFragment()).commit();
                unselectedTab();
                transactions_icon.setImageResource(R.drawable.transaction_green);
                transactions_tv.setTextColor(ContextCompat.getColor(Dashboard1.this, R.color.selected_color));
            }
        } else {
            // An absent or empty class_name opens the wallet tab.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new WalletFragment()).commit();
            wallet_icon.setImageResource(R.drawable.wallet_icon);
            wallet_tv.setTextColor(ContextCompat.getColor(Dashboard1.this, R.color.selected_color));

        }


        wallet_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab click builds a new fragment, resets all three tabs to the unselected
                // look, and then highlights the chosen tab.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new WalletFragment()).commit();
                unselectedTab();
                wallet_icon.setImageResource(R.drawable.wallet_icon);
                wallet_tv.setTextColor(ContextCompat.getColor(Dashboard1.this, R.color.selected_color));


            }
        });
        payments_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectedTab();
                Fragment fragment = new PaymentFragment();
                Bundle bundle = new Bundle();
                // The payment tab reuses the appid and transactionId read from the launching
                // intent, so a deep-linked transaction id is passed again on every visit to this
                // tab.
                if (appid != null && !appid.equals("")) {
                    bundle.putString("appid", appid);
                }
                if (transactionId != null && !transactionId.equals("")) {
                    bundle.putString("transactionId", transactionId);
                }
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
                payments_icon.setImageResource(R.drawable.payment_green);
                payments_tv.setTextColor(ContextCompat.getColor(Dashboard1.this, R.color.selected_color));
            }
        });
        transactions_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new TransactionFragment()).commit();
                unselectedTab();
                transactions_icon.setImageResource(R.drawable.transaction_green);
                transactions_tv.setTextColor(ContextCompat.getColor(Dashboard1.this, R.color.selected_color));
            }
        });

    }

    // Fetches the Plaid link token for the user and stores it.
    private void plaid_key(String url) {
        new ApiUtils(Dashboard1.this);
        // The request queue is created on the first call and reused afterwards.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Dashboard1.this);
        }
        Log.e("logUrl", "" + url);
        JsonObjectRequest plaidkey_request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject jsonObject = null;
                try {
                    String jsonString = response.toString();
                    logHandler.log(LogHandler.LogLevel.INFO, "Response in plaidkey api --------" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    String status = jsonObject.getString("status");
                    JSONObject data_object = jsonObject.getJSONObject("data");
                    // The body must have the form {status, data:{link_token}}. A missing key
                    // throws JSONException, which is only printed, and plaid_token and the stored
                    // preference then stay unchanged.
                    String link_token = data_object.getString("link_token");

                    // The token is kept in the field for openLink and persisted under plaidtoken.
                    plaid_token = link_token;
                    Sharedpreference.onStorePreference(Dashboard1.this.getApplicationContext(), "plaidtoken", link_token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                String errorMessage;
                // Errors without a response body, such as a timeout or no connection, only end the
                // request. Only HTTP 400 bodies show a toast with their message field; other
                // status codes are only logged.
                if (networkResponse != null && networkResponse.data != null) {
                    logHandler.log(LogHandler.LogLevel.ERROR, "LoginApi Response" + new String(networkResponse.data));
                    switch (networkResponse.statusCode) {
                        case 400:
                            try {
                                String s = new String(networkResponse.data);
                                JSONObject jsonObject = new JSONObject(s);
                                String message = jsonObject.getString("message");
                                errorMessage = message;
                                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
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
                HashMap<String, String> headers = new HashMap<>();
                // The session token is sent in a custom "token" header.
                headers.put("token", token);

                return headers;
            }
        };

        // 600000 ms gives the first attempt a 10-minute timeout. With maxNumRetries 1 and a
        // backoff multiplier of 1, Volley makes at most two attempts, and the second has a timeout
        // of 600000 + 600000 * 1 = 1200000 ms.
        int socketTimeout = 600000;
        DefaultRetryPolicy timeout = new DefaultRetryPolicy(socketTimeout,
                1,
                1);
        plaidkey_request.setRetryPolicy(timeout);
        requestQueue.add(plaidkey_request);

    }

    // Sizes and places the window from the stored height fraction and gravity.
    public static void screen_height_position_change(Activity activity) {
        double final_height = 0;
        // The stored height defaults to "1" (full screen) and the gravity to BOTTOM when absent.
        double height_screen = Double.parseDouble(Sharedpreference.getPreferenceValue(activity, "height", "1"));
        final_height = height_screen;
        int screen_gravity = Integer.parseInt(Sharedpreference.getPreferenceValue(activity, "gravity", String.valueOf(Gravity.BOTTOM)));
        // Any fraction outside 0.4..1 becomes 0.4 and is written back, so 0.25 and 1.5 both become
        // 0.4, while 0.8 passes unchanged.
        if (final_height < 0.4 || final_height > 1) {
            Toast.makeText(activity.getApplicationContext(), "Minimum screen size is 40%", Toast.LENGTH_SHORT).show();
            final_height = 0.4;
        }
        Sharedpreference.onStorePreference(activity, "height", String.valueOf(final_height));
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 1);
        // The height is the fraction of the display height in pixels, truncated to an int: 0.8 of
        // 2000 px gives 1600 px.
        int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * final_height);
        // Exactly 1 uses MATCH_PARENT instead of a pixel count, so the window fills its parent.
        if (final_height == 1) {
            activity.getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            activity.getWindow().setLayout(width, height);
        }
        // The gravity sets which edge a partial-height window sits against.
        activity.getWindow().setGravity(screen_gravity);
    }

    /**
     * Resets all three tab icons and labels to their unselected drawables and color; callers then
     * highlight one tab.
     */
    private void unselectedTab() {

        wallet_icon.setImageResource(R.drawable.wallet_black);
        wallet_tv.setTextColor(ContextCompat.getColor(Dashboard1.this, R.color.unselected_color));

        payments_icon.setImageResource(R.drawable.payment_black);
        payments_tv.setTextColor(ContextCompat.getColor(Dashboard1.this, R.color.unselected_color));

        transactions_icon.setImageResource(R.drawable.transactions_black);
        transactions_tv.setTextColor(ContextCompat.getColor(Dashboard1.this, R.color.unselected_color));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the link token each time the activity comes to the foreground, so on first
        // launch it runs right after the request sent from onCreate.
        if (!userId.equals("")) {
            plaid_key(ApiUtils.BASE_URL_PAYMEMT + "users/" + userId + "/plaid");
        }
    }

    /**
     * Builds a handler from the current plaid_token, which is still null before the token request
     * succeeds. Log verbosity follows the build type: verbose in debug builds, errors only
     * otherwise.
     */
    public PlaidHandler openLink() {
        LinkLogLevel logLevel = BuildConfig.DEBUG ? LinkLogLevel.VERBOSE : LinkLogLevel.ERROR;

        LinkTokenConfiguration configuration = new LinkTokenConfiguration.Builder()
                .token(plaid_token)
                .logLevel(logLevel)
                .build();

        // Plaid.create is given the application context, cast to Application.
        return Plaid.create(((Application) getApplicationContext()), configuration);
    }
}
