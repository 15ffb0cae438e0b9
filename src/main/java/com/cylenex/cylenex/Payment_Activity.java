/*
 * Runs the payment screen: the user picks a recipient, enters an amount and either sends money or
 * asks for it through the backend, then is handed to a messaging or mail app or sent back to the
 * wallet screen. Recipients come from recent transaction partners, a separate contact-search
 * screen, the full device contact list filtered by name, or a typed number with a country code
 * chosen in ccp. Every recipient source writes into one displayed list, contactsModels, which is
 * cleared and refilled in place, while the field to holds the number that the transfer or request
 * call sends. Startup reads the stored token and user id, checks the account through the users
 * endpoint and only then loads recent partners. Every network call goes through one lazily created
 * Volley queue, which onDestroy stops.
 */
package com.cylenex.cylenex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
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
import com.rilixtech.CountryCodePicker;
import com.cylenex.cylenex.Adapter.ContactAdapter;
import com.cylenex.cylenex.Model.ContactsModel;
import com.cylenex.cylenex.Utils.ApiUtils;
import com.cylenex.cylenex.Utils.LogHandler;
import com.cylenex.cylenex.Utils.ProgressBarHandler;
import com.cylenex.cylenex.Utils.ProgressDialogClass;
import com.cylenex.cylenex.Utils.Sharedpreference;
import com.cylenex.cylenex.typeface.CustomFontTextView;

import d.b.a.a.g_2;
import d.b.a.a.h_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two booleans steer the screen: flag is true in contact-search mode and false in manual-number
 * mode, and select_number is true while a single tapped contact is shown alone as the chosen
 * recipient.
 */
public class Payment_Activity extends AppCompatActivity {

    /**
     * Both are read from preferences in onCreate; token goes out as the "token" header of every
     * request, and userId builds the users and recent-transactions URLs.
     */
    String token, userId;
    /**
     * Created by whichever request method runs first and then shared by all of them; onDestroy
     * stops it.
     */
    RequestQueue requestQueue;
    RecyclerView recent_transaction_list;
    AppCompatEditText enter_amount_et, contacts_et;
    LinearLayout request_layout, payment_layout;
    AppCompatImageView cancel_icon;
    AppCompatButton proceed_btn;
    ContactAdapter contactAdapter;
    Activity activity;
    LogHandler logHandler;
    /**
     * True means contact-search mode and false means manual-number mode; registertv flips it, and
     * proceed_btn adds the country code only when it is false.
     */
    Boolean flag = true;
    AppCompatEditText edtPhoneNumber;
    RelativeLayout relativeLayout_search;
    LinearLayout register_linearlayout;
    CustomFontTextView registertv, not_able_find;
    CountryCodePicker ccp;
    /**
     * The list the adapter is built on; it is never reassigned, only cleared and refilled, and
     * each change is followed by notifyDataSetChanged so the RecyclerView matches it.
     */
    ArrayList<ContactsModel> contactsModels = new ArrayList<>();
    /**
     * Snapshot of the displayed list taken when a contact is selected, so that tapping the
     * selected contact again restores the list as it was.
     */
    ArrayList<ContactsModel> prev_contactsModels = new ArrayList<>();
    /**
     * Every named device contact loaded by getAllContactList; filter searches only this list, so
     * typing in contacts_et does nothing until it has been filled.
     */
    ArrayList<ContactsModel> FullcontactsModels = new ArrayList<>();
    /**
     * Recent partners from the last transaction_latest response, kept apart from the displayed
     * list so leaving manual mode can show them again without a new request.
     */
    ArrayList<ContactsModel> RecentcontactsModels = new ArrayList<>();
    Button showPopupBtn, closePopupBtn;
    PopupWindow popupWindow;
    /**
     * Either "payment" or "request"; the two toggle layouts set it and proceed_btn uses it to pick
     * the transfer or the request endpoint.
     */
    String type = "payment";
    /**
     * to is the number sent to the backend, and an empty to makes proceed refuse; temp_to keeps
     * the typed number without its country code; appid picks the app that receives the result;
     * transactionId names a pending request to prefill and is sent with the transfer.
     */
    String to = "", appid = "", temp_to = "", transactionId = "";
    LinearLayout wallet_layout, payments_layout, transactions_layout;
    CustomFontTextView wallet_tv, payments_tv, transactions_tv;
    AppCompatImageView wallet_icon, payments_icon, transactions_icon, menu_icon;
    RelativeLayout Eighty_percent_layout;
    /**
     * Parsed from the "height" preference with "1" as default and passed on to Dashboard when
     * going to the wallet.
     */
    double height_percent = 1;
    /**
     * True while the list shows only the chosen contact; select_deselect_contact reads it to
     * decide whether a tap selects or restores the list.
     */
    Boolean select_number = false;
    Dialog progressBar;
    AppCompatImageView back_btn;
    StringBuilder prev_log = new StringBuilder();
    /**
     * Request code for the READ_CONTACTS request made in requestContactPermission;
     * onRequestPermissionsResult reacts only to this code.
     */
    public static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    /**
     * Matches the contact_search screen started from contacts_et with its result in
     * onActivityResult.
     */
    private static final int MY_REQUEST_CONTACT_CODE = 221;
    /**
     * Used only by checkAndRequestPermissions when it asks for read and write access together.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 112;

    /**
     * Binds the views, reads the launch extras and stored session values, wires every listener and
     * starts the first requests; the listeners read fields such as token, flag and appid that are
     * set here.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_eighty_percent);
        d.b.a.a.c_2.b(this);
        wallet_icon = findViewById(R.id.wallet_icon);
        payments_icon = findViewById(R.id.payments_icon);
        transactions_icon = findViewById(R.id.transactions_icon);
        wallet_layout = findViewById(R.id.wallet_layout);
        payments_layout = findViewById(R.id.payments_layout);
        transactions_layout = findViewById(R.id.transaction_layout);
        wallet_tv = findViewById(R.id.wallet_tv);
        payments_tv = findViewById(R.id.payments_tv);
        transactions_tv = findViewById(R.id.transactions_tv);
        activity = Payment_Activity.this;
        appid = getIntent().getStringExtra("appid");
        transactionId = getIntent().getStringExtra("transactionId");
        Dashboard.screen_height_position_change(Payment_Activity.this);
        logHandler = new LogHandler(activity);
        // Double.parseDouble turns the stored string into the factor later forwarded to Dashboard,
        // e.g. "0.8" becomes 0.8.
        height_percent = Double.parseDouble(Sharedpreference.getPreferenceValue(activity, "height", "1"));
        // Missing extras come back as null; turning them into "" lets the later isEmpty and equals
        // calls run without a null check.
        if (transactionId == null) {
            transactionId = "";
        }
        if (appid == null) {
            appid = "";
        }
        // On API 23 and later this asks for READ_CONTACTS before any contact list is built from
        // device data.
        requestContactPermission();
        CardView phone_num_card = findViewById(R.id.phone_num_card);
        ccp = findViewById(R.id.ccp);
        edtPhoneNumber = findViewById(R.id.phone_number_edt);
        relativeLayout_search = findViewById(R.id.search_layout);
        register_linearlayout = findViewById(R.id.register_layout);
        registertv = findViewById(R.id.register_tv);
        not_able_find = findViewById(R.id.not_able_find);
        menu_icon = findViewById(R.id.menu_img);
        DrawerLayout drawer_layout = findViewById(R.id.drawer_layout);
        NavigationView nav_view = findViewById(R.id.nav_view);
        AppCompatTextView version_subtitle = nav_view.findViewById(R.id.version_subtitle);
        TextView phone_subtitle = nav_view.findViewById(R.id.phone_subtitle);
        TextView privacy_text = nav_view.findViewById(R.id.privacy_text);
        Eighty_percent_layout = findViewById(R.id.eighty_percent_layout);
        TextView terms_service_subtitle = nav_view.findViewById(R.id.terms_of_service_subtitle);
        TextView faq_subtitle = nav_view.findViewById(R.id.faq_subtitle);

        // Tapping the background clears focus from the tapped view and closes the soft keyboard.
        Eighty_percent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
            }
        });

        // The drawer header shows the mobile number stored at login, or nothing when none is
        // stored.
        String mobile_number = Sharedpreference.getPreferenceValue(activity, "mobile", "");
        phone_subtitle.setText(mobile_number);

        // This link and the two below it open fixed web pages through ACTION_VIEW, which leaves
        // the choice of browser to the system.
        privacy_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://app.example/privacypolicy");
                Intent privacy_intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(privacy_intent);
            }
        });

        terms_service_subtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://app.example/termsofservice");
                Intent terms_intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(terms_intent);
            }
        });

        faq_subtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://app.example/faq");
                Intent faq_intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(faq_intent);
            }
        });

        // The drawer opens from the END side, so the same icon closes it when it is already open
        // there.
        menu_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer_layout.isDrawerOpen(Gravity.END)) {
                    drawer_layout.closeDrawer(Gravity.END);
                } else {
                    drawer_layout.openDrawer(Gravity.END);
                }
            }
        });

        token = Sharedpreference.getPreferenceValue(activity, "token", "");
        userId = Sharedpreference.getPreferenceValue(activity, "id", "");
        recent_transaction_list = findViewById(R.id.recent_transaction_list);
        request_layout = findViewById(R.id.request_layout);
        payment_layout = findViewById(R.id.payment_layout);
        enter_amount_et = findViewById(R.id.amount_et);
        proceed_btn = findViewById(R.id.proceed_btn);
        contacts_et = findViewById(R.id.contacts_et);
        cancel_icon = findViewById(R.id.cancel_icon);
        // The adapter gets the shared list once; later updates change that same list and then
        // notify the adapter.
        contactAdapter = new ContactAdapter(activity, contactsModels);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recent_transaction_list.setLayoutManager(linearLayoutManager);
        recent_transaction_list.setAdapter(contactAdapter);

        // When launched for a pending request, its details are fetched so the amount and recipient
        // can be prefilled.
        if (!transactionId.isEmpty()) {
            String TransactionId_get_url = ApiUtils.BASE_URL + "request/payment/" + transactionId;
            TransactionId_get_volley(TransactionId_get_url);
        }
        // This screen is the payments tab, so its icon and label start in the selected colour.
        payments_icon.setImageResource(R.drawable.payment_green);
        payments_tv.setTextColor(ContextCompat.getColor(this, R.color.selected_color));
        // class_name from the launching intent is used only to forward it to Login.
        String class_name = getIntent().getStringExtra("class_name");
        // without a token the screen hands over to Login and sets up nothing more.
        if (token.equals("")) {
            Intent intent = new Intent(Payment_Activity.this, Login.class);
            intent.putExtra("class_name", class_name);
            startActivity(intent);
            finish();
            return;
        }
        wallet_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                go_to_wallet_page();
            }
        });

        // Tapping the tab of the screen already shown does nothing.
        payments_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The transactions screen receives appid and transactionId when set, so a hand-off in
        // progress is not lost, and finish removes this screen from the back stack.
        transactions_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Payment_Activity.this, Transaction_Activity.class);
                intent.putExtra("class_name", "transactions");
                if (appid != null && !appid.equals("")) {
                    intent.putExtra("appid", appid);
                }
                if (transactionId != null && !transactionId.equals("")) {
                    intent.putExtra("transactionId", transactionId);
                }
                startActivity(intent);
                unselectedTab();
                transactions_icon.setImageResource(R.drawable.transaction_green);
                transactions_tv.setTextColor(ContextCompat.getColor(Payment_Activity.this, R.color.selected_color));
                finish();
            }
        });

        // Both directions first drop any chosen recipient and hide proceed. Going to manual mode
        // hides the search views and shows the number card; coming back shows the search views and
        // refills the list from RecentcontactsModels without a new request.
        registertv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                to = "";
                recycleview_refresh();
                proceed_btn.setVisibility(View.GONE);
                select_number = false;
                if (flag) {
                    flag = false;
                    contacts_et.setVisibility(View.GONE);
                    not_able_find.setVisibility(View.GONE);
                    phone_num_card.setVisibility(View.VISIBLE);
                    relativeLayout_search.setVisibility(View.GONE);
                    registertv.setText("Search Users");
                } else {
                    flag = true;
                    contacts_et.setVisibility(View.VISIBLE);
                    not_able_find.setVisibility(View.VISIBLE);
                    phone_num_card.setVisibility(View.GONE);
                    relativeLayout_search.setVisibility(View.VISIBLE);
                    registertv.setText("Enter Number Manually");
                    contactsModels.addAll(RecentcontactsModels);
                    contactAdapter.notifyDataSetChanged();
                }
            }
        });

        // Drops the recipient and clears the search text. Clearing contacts_et fires its watcher,
        // which refills the list with every loaded contact when any are loaded; in search mode the
        // recent-partner response then replaces that list.
        cancel_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                to = "";
                select_number = false;
                contacts_et.setText("");
                if (flag) {
                    String transaction_latest_url = ApiUtils.BASE_URL + "users/" + userId + "/transactions/latest";
                    transaction_latest(transaction_latest_url);
                }
                proceed_btn.setVisibility(View.GONE);
            }
        });

        // Opens contact_search by name and waits for its result under MY_REQUEST_CONTACT_CODE;
        // onActivityResult makes the returned contact the recipient.
        contacts_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Payment_Activity.this, contact_search.class);
                intent.putExtra("searchby", "name");
                androidx.core.util.Pair.create(contacts_et, contacts_et.getTransitionName());
                androidx.core.util.Pair.create(recent_transaction_list, recent_transaction_list.getTransitionName());
                startActivityForResult(intent, MY_REQUEST_CONTACT_CODE);
            }
        });

        // Touching the amount field turns the cursor and touch focus back on from API 26;
        // returning false lets the normal touch handling still place the cursor.
        enter_amount_et.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    enter_amount_et.setCursorVisible(true);
                    enter_amount_et.setFocusableInTouchMode(true);
                }
                return false;
            }
        });

        // contacts_et acts as a button that opens the search screen, so the soft keyboard is kept
        // from appearing on API 21 and later; returning false lets the click still reach its
        // OnClickListener.
        contacts_et.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    contacts_et.setShowSoftInputOnFocus(false);
                } else {
                    contacts_et.setTextIsSelectable(true);
                }
                return false;
            }
        });

        // Watches the manual number field; each change looks up matching device contacts and
        // rebuilds the displayed list.
        edtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Non-blank text starts a lookup on every keystroke, and blank text just empties
                // the list, so deleting the last digit leaves nothing shown.
                if (!charSequence.toString().trim().equals("")) {
                    getContactList(charSequence.toString());
                }
                if (charSequence.toString().trim().equals("")) {
                    recycleview_refresh();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // afterTextChanged runs after onTextChanged, so it overwrites the empty to that
                // getContactList set; to always ends equal to the trimmed typed text.
                temp_to = editable.toString().trim();
                to = temp_to;
                // Only exactly ten digits show proceed: "5551234567" shows it, while "555-1234567"
                // or "+15551234567" hide it.
                String PATTERN = "\\d{10}";
                Pattern pattern = Pattern.compile(PATTERN);
                Matcher matcher = pattern.matcher(to);
                if (matcher.matches()) {
                    proceed_btn.setVisibility(View.VISIBLE);
                } else {
                    proceed_btn.setVisibility(View.GONE);
                }
            }
        });

        // Only afterTextChanged is used; it filters by name once the full contact list has been
        // loaded.
        contacts_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchString = s.toString().trim();
                if (FullcontactsModels.size() > 0) {
                    filter(searchString);
                }
            }
        });
        // Switches the screen to request mode; the backgrounds and the button text show which mode
        // is active.
        request_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request_layout.setBackgroundResource(R.drawable.request_selected_background);
                payment_layout.setBackgroundResource(R.drawable.payments_background);
                proceed_btn.setText("Request Payment");
                type = "request";
            }
        });

        // Switches back to payment mode, which is also the initial value of type.
        payment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payment_layout.setBackgroundResource(R.drawable.payments_selected_background);
                request_layout.setBackgroundResource(R.drawable.request_background);
                type = "payment";
                proceed_btn.setText("Process Payment");
            }
        });

        // Checks run in order: a blank amount marks the field with an error, then an empty to
        // shows a toast, and only then is a request sent.
        proceed_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (enter_amount_et.getText().toString().isEmpty()) {
                    enter_amount_et.setError("Enter Amount");
                } else if (to.equals("")) {
                    Toast.makeText(activity, "Please select the number", Toast.LENGTH_SHORT).show();
                } else {
                    if (!flag) {
                        // Manual mode rebuilds to from temp_to on each press, so repeated presses
                        // do not stack the prefix: "+1" and "5551234567" give "+15551234567".
                        String country_code = ccp.getSelectedCountryCodeWithPlus();
                        to = country_code + temp_to;
                        Log.v("TAG33", to);
                    }
                    // Any type other than the two known values sends nothing.
                    if (type.equals("payment")) {
                        String transfer_url = ApiUtils.BASE_URL + "transfer";
                        transfer_link(transfer_url);
                    } else if (type.equals("request")) {
                        String requestLink = ApiUtils.BASE_URL + "request/payment";
                        request_link(requestLink);
                    }
                }
            }
        });

        // The account check runs before anything else is loaded; "payment" is forwarded as the
        // Registration key when the account is not ready.
        if (!userId.equals("")) {
            String userslink = ApiUtils.BASE_URL + "users/" + userId;
            users_link(userslink, "payment");
        }
    }

    /**
     * Inflates R.layout.popup and shows it centred over the whole window; its close button
     * dismisses it. transfer_link opens it when the server reports a non verified customer.
     */
    private void popup_window() {
        LayoutInflater layoutInflater
                = (LayoutInflater) activity
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        final View popupView = layoutInflater.inflate(R.layout.popup, null);
        closePopupBtn = popupView.findViewById(R.id.closePopupBtn);
        popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // setElevation and setAnimationStyle are applied only from API 21, where elevation exists;
        // style 0 shows the popup without animation.
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(10);
            popupWindow.setAnimationStyle(0);
        }
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        closePopupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Stopping the queue halts its dispatchers, so requests still waiting in it are not processed
     * once the screen is gone.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Only a RESULT_OK result for MY_REQUEST_CONTACT_CODE with data is used; the "phone" and
     * "name" extras build the single contact that becomes the recipient.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == MY_REQUEST_CONTACT_CODE) {
                if (data != null) {
                    ContactsModel contactsModel = new ContactsModel(data.getStringExtra("phone"), data.getStringExtra("name"), 0);
                    recycleview_refresh();
                    contactsModels.add(contactsModel);
                    // the list has just been reduced to this one contact, so index 0 is it; any
                    // earlier selection is dropped first so select_deselect_contact selects it.
                    select_number = false;
                    select_deselect_contact(0, data.getStringExtra("phone"));
                }
            }
        }
    }

    /**
     * GETs the pending request named by transactionId, fills the amount from its "value", takes
     * its "from" number as the recipient and its "appId" as the hand-off app, then shows a
     * matching device contact already marked as selected.
     */
    private void TransactionId_get_volley(String transactionId_url) {
        Dialog progressDialog;
        progressDialog = new ProgressDialogClass().callProgress(activity);
        new ApiUtils(activity);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }
        Log.e("logUrl", "" + transactionId_url);
        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, transactionId_url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // The status is compared as the text "true"; any other value
                                    // leaves the screen unchanged apart from closing the progress
                                    // dialog.
                                    String status = response.getString("status");
                                    logHandler.log(LogHandler.LogLevel.INFO, "TransactionId_get_volley--------------------" + response.toString());
                                    if (status.equals("true")) {
                                        JSONObject data = response.getJSONObject("data");
                                        // The number that made the request becomes the payee, and
                                        // appid from the response replaces the one from the
                                        // launching intent.
                                        to = data.getString("from");
                                        String value = data.getString("value");
                                        appid = data.getString("appId");
                                        enter_amount_et.setText(value);
                                        // look up the requesting number among the device contacts
                                        h_2 contacts = d.b.a.a.c_2.a();
                                        contacts.i(new d.b.a.a.b_2.b_3[]{d.b.a.a.b_2.b_3.DisplayName, d.b.a.a.b_2.b_3.PhoneNumber});
                                        contacts.k(d.b.a.a.b_2.b_3.PhoneNumber, to);
                                        List<d.b.a.a.b_2> foundContacts = contacts.e();
                                        // Only the first match is used, added to the list marked
                                        // selected with proceed shown; select_number stays false
                                        // in this path.
                                        if (foundContacts.size() > 0) {
                                            ContactsModel contactsModel = new ContactsModel(((g_2) foundContacts.get(0).n().get(0)).a(), foundContacts.get(0).m(), 0);
                                            contactsModels.add(contactsModel);
                                            if (contactsModels.size() > 0) {
                                                contactsModels.get(0).setSelected(1);
                                                contactAdapter.notifyDataSetChanged();
                                                proceed_btn.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    // The dialog is closed on success and in the catch block
                                    // alike, so a malformed response does not leave it showing.
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Only a 400 response with a body shows the server's "message"; other
                        // failures are only logged.
                        NetworkResponse responses = error.networkResponse;
                        if (responses != null && responses.data != null) {
                            logHandler.log(LogHandler.LogLevel.ERROR, "LoginApi Response" + new String(responses.data));
                            switch (responses.statusCode) {
                                case 400:
                                    try {
                                        String jsonError = new String(responses.data);
                                        JSONObject jsonObject = new JSONObject(jsonError);
                                        String message = jsonObject.getString("message");
                                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                            }
                        }
                    }
                }) {
                    // Every request of this screen sends the stored token in a "token" header, and
                    // an empty token is sent as is.
                    @Override
                    public Map<String, String> getHeaders()
                            throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("token", token);
                        return headers;
                    }
                };
        // Timeout 600000 ms, that is ten minutes, with one retry and multiplier 1.0, so the retry
        // waits another ten minutes: up to two attempts and about twenty minutes in the worst
        // case.
        jsonObjectRequest
                .setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Sends a P2P transfer from the user's stored mobile to to for the typed amount, passing
     * transactionId and appId so the backend can tie it to a pending request, then hands the
     * result to appid's app or returns to the wallet.
     */
    private void transfer_link(String transfer_url) {
        Dialog progressDialog;
        progressDialog = new ProgressDialogClass().callProgress(activity);
        new ApiUtils(activity);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }

        // The sender is the mobile number saved in preferences, not anything typed on this screen.
        String from = Sharedpreference.getPreferenceValue(activity, "mobile", "");
        String amount = enter_amount_et.getText().toString().trim();
        Log.e("transfer_link", "" + transfer_url);
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        params.put("to", to);
        params.put("value", amount);
        params.put("type", "P2P");
        params.put("transactionId", transactionId);
        params.put("appId", appid);
        logHandler.log(LogHandler.LogLevel.INFO, "transfer_link -----------" + params.toString());
        JSONObject jsonObject = new JSONObject(params);
        // With a JSON body Volley sends DEPRECATED_GET_OR_POST as a POST.
        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest
                (Request.Method.DEPRECATED_GET_OR_POST, transfer_url, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                String transfer_response = response.toString();
                                try {
                                    JSONObject jsonObject = new JSONObject(transfer_response);
                                    // In manual mode any reply clears the typed number; that fires
                                    // the number watcher with blank text, which empties the list
                                    // as well.
                                    if (!flag) {
                                        edtPhoneNumber.setText("");
                                        recycleview_refresh();
                                    }
                                    logHandler.log(LogHandler.LogLevel.INFO, "transfer_link22 -----------" + jsonObject.toString());
                                    // "keyword" equal to "Success" in any case shows a fixed
                                    // toast; any other keyword shows the server's message.
                                    String status = jsonObject.getString("keyword");
                                    String message = jsonObject.getString("message");

                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (status.equalsIgnoreCase("Success")) {
                                        Toast.makeText(Payment_Activity.this, "Payment Successful", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(Payment_Activity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                    // getString throws when any of the four keys is missing, and
                                    // the catch only closes the dialog, so such a reply neither
                                    // hands off nor navigates.
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                    if (jsonObject1 != null) {
                                        String mobile = jsonObject1.getString("toUser");
                                        String newmessage = jsonObject1.getString("message");
                                        String emailId = jsonObject1.getString("emailId");
                                        String subject = jsonObject1.getString("subject");
                                        logHandler.log(LogHandler.LogLevel.INFO, "inside true statement -----------" + status);

                                        // With an appid the result goes to that app and this
                                        // screen stays open; without one the user returns to the
                                        // wallet and this screen finishes.
                                        if (appid != null && !appid.equals("")) {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            if (appid.equals("com.whatsapp") && mobile != null && newmessage != null) {
                                                // an ampersand, hash or question mark would cut the
                                                // text parameter, so the text is encoded, e.g.
                                                // "A & B" becomes "A%20%26%20B".
                                                newmessage = Uri.encode(newmessage);
                                                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                                String url = "https://api.whatsapp.com/send?phone=" + mobile + "&text=" + newmessage;
                                                sendIntent.setData(Uri.parse(url));
                                                startActivity(sendIntent);
                                            } else if (appid.equals("org.telegram.messenger") && mobile != null && newmessage != null) {
                                                intentMessageTelegram(newmessage, mobile);
                                            } else if (appid.equals("com.google.android.gm") && subject != null && newmessage != null && emailId != null) {
                                                sendEmail(newmessage, emailId, subject);
                                            } else {
                                                // Any other package is started through its launch
                                                // intent, which is null when the package is not
                                                // installed or has no launcher activity.
                                                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(appid);
                                                if (intent != null) {
                                                    startActivity(intent);
                                                } else {
                                                    Toast.makeText(activity, appid + " package doestn't exist", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } else {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            go_to_wallet_page();
                                        }
                                    } else {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        go_to_wallet_page();
                                    }

                                } catch (Exception e) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();

                        }
                        // The body's "message" must be an object with its own "message", which is
                        // shown; the outer getString returns that object's JSON text, which is
                        // searched for "non verified customer".
                        NetworkResponse responses = error.networkResponse;
                        if (responses != null && responses.data != null) {
                            try {
                                String jsonError = new String(responses.data);
                                logHandler.log(LogHandler.LogLevel.INFO, "errortransfer -----------" + jsonError);
                                JSONObject jsonObject = new JSONObject(jsonError);
                                String message = jsonObject.getString("message");
                                JSONObject jsonObject1 = jsonObject.getJSONObject("message");
                                String message1 = jsonObject1.getString("message");
                                Toast.makeText(activity, message1, Toast.LENGTH_SHORT).show();
                                if (message.contains("non verified customer")) {
                                    popup_window();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("token", token);
                        return headers;
                    }
                };
        // same timeout as the other calls but no retry, so a transfer that times out is not sent
        // a second time.
        jsonObjectRequest
                .setRetryPolicy(new DefaultRetryPolicy(600000, 0, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Looks up device contacts against the typed number and appends one row per element of each
     * match's n() list, skipping matches whose m() is null or empty. It runs on each keystroke in
     * manual mode and clears to first; the watcher's afterTextChanged sets it again.
     */
    private void getContactList(String search) {
        to = "";
        recycleview_refresh();

        h_2 contacts = d.b.a.a.c_2.a();
        contacts.i(new d.b.a.a.b_2.b_3[]{d.b.a.a.b_2.b_3.DisplayName, d.b.a.a.b_2.b_3.PhoneNumber});
        contacts.k(d.b.a.a.b_2.b_3.PhoneNumber, search);
        List<d.b.a.a.b_2> allContacts = contacts.e();
        //run loop for 1st level(data)
        for (int i = 0; i < allContacts.size(); i++) {
            logHandler.log(LogHandler.LogLevel.INFO, "display-------" + allContacts.get(i).m() + "----");
            //run loop for 2nd level(Phones(Array)
            for (int j = 0; j < allContacts.get(i).n().size(); j++) {
                if (allContacts.get(i).m() != null && !allContacts.get(i).m().equals("")) {
                    ContactsModel contactsModel = new ContactsModel(((g_2) allContacts.get(i).n().get(j)).a(), allContacts.get(i).m(), 0);
                    contactsModels.add(contactsModel);
                }
            }
        }
        if (contactsModels.size() > 0) {
            contactAdapter.notifyDataSetChanged();
            // The cancel icon is hidden while lookup results are shown.
            cancel_icon.setVisibility(View.INVISIBLE);
            // A tap selects the contact, then writes its stripped number into the field, which
            // fires the watcher and runs a new lookup; select_number is reset afterwards so the
            // next tap selects again instead of restoring.
            contactAdapter.SetOnItemClickListener(new ContactAdapter.OnItemClickProduct() {
                @Override
                public void onItemClick(View view, int post, String name, String phone) {
                    select_deselect_contact(post, phone);
                    // Everything except digits and plus signs is removed, e.g. "(555) 123-4567"
                    // becomes "5551234567".
                    to = phone.replaceAll("[^0-9\\+]", "");
                    temp_to = to;
                    edtPhoneNumber.setText(temp_to);
                    select_number = false;
                }
            });
        }
    }

    /**
     * Loads every device contact with no filter, adding the same ContactsModel object to both
     * FullcontactsModels and contactsModels; both lists are cleared first, so a reload does not
     * duplicate rows. It runs in ContactLoadTask's background thread.
     */
    private void getAllContactList() {
        to = "";
        FullcontactsModels.clear();
        contactsModels.clear();
        List<d.b.a.a.b_2> allContacts;
        h_2 contacts = d.b.a.a.c_2.a();
        allContacts = contacts.e();
        //run loop for 1st level(data)
        for (int i = 0; i < allContacts.size(); i++) {
            logHandler.log(LogHandler.LogLevel.INFO, "display-------" + allContacts.get(i).m() + "----");
            //run loop for 2nd level(Phones(Array)
            for (int j = 0; j < allContacts.get(i).n().size(); j++) {
                if (allContacts.get(i).m() != null && !allContacts.get(i).m().equals("")) {
                    ContactsModel contactsModel = new ContactsModel(((g_2) allContacts.get(i).n().get(j)).a(), allContacts.get(i).m(), 0);
                    FullcontactsModels.add(contactsModel);
                    contactsModels.add(contactsModel);
                    prev_contactsModels.addAll(FullcontactsModels);
                }
            }
        }
    }

    /**
     * Requests read and write contact access together when either is missing and returns false;
     * when both are granted it starts ContactLoadTask and returns true.
     */
    private boolean checkAndRequestPermissions() {
        int permissionReadContacts = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);
        int permissionWriteContacts = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CONTACTS);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionReadContacts != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        if (permissionWriteContacts != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        new ContactLoadTask().execute("");
        return true;
    }

    /**
     * onPreExecute shows a progress bar on the main thread, doInBackground fills the lists through
     * getAllContactList off the main thread, and onPostExecute updates the adapter and the focus
     * back on the main thread.
     */
    private class ContactLoadTask extends AsyncTask<String, Void, String> {
        ProgressBarHandler progressHandler;

        @Override
        protected void onPreExecute() {
            progressHandler = new ProgressBarHandler(activity);
            progressHandler.setProgressStyle(1);
            progressHandler.setIndeterminate(true);
            progressHandler.setProgress(0);
            progressHandler.show();
        }

        @Override
        protected String doInBackground(String... params) {

            getAllContactList();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // The adapter is notified and given its tap handler only when something was loaded;
            // the cancel icon, the focus on contacts_et and the soft keyboard are set up either
            // way.
            if (contactsModels.size() > 0) {
                contactAdapter.notifyDataSetChanged();
                contactAdapter.SetOnItemClickListener(new ContactAdapter.OnItemClickProduct() {
                    @Override
                    public void onItemClick(View view, int post, String name, String phone) {
                        select_deselect_contact(post, phone);
                    }
                });
            }
            cancel_icon.setVisibility(View.VISIBLE);
            progressHandler.hide();
            contacts_et.setFocusable(true);
            contacts_et.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(contacts_et, 0);
        }
    }

    /**
     * Toggles between the full list and one chosen contact. Example: with five rows, tapping index
     * 2 saves those five, shows one copy of row 2 marked selected and sets to; tapping that row
     * again restores the five and clears to.
     */
    private void select_deselect_contact(int post, String phone) {
        if (!select_number) {
            prev_contactsModels.clear();
            prev_contactsModels.addAll(contactsModels);
            select_number = true;
            // The tapped row is read before recycleview_refresh empties the list; its copy is
            // built with selected set to 1 instead of changing the row in the snapshot.
            ContactsModel contactsModel = new ContactsModel(contactsModels.get(post).getPhone(), contactsModels.get(post).getName(), 1);
            recycleview_refresh();
            contactsModels.add(contactsModel);
            proceed_btn.setVisibility(View.VISIBLE);
            contactAdapter.notifyDataSetChanged();
            // The same stripping as in getContactList keeps only digits and plus signs for the
            // backend.
            to = phone.replaceAll("[^0-9\\+]", "");
            logHandler.log(LogHandler.LogLevel.INFO, "number printing--------" + to);
        } else {
            to = "";
            proceed_btn.setVisibility(View.GONE);
            recycleview_refresh();
            contactsModels.addAll(prev_contactsModels);
            select_number = false;
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the displayed list from FullcontactsModels, keeping names that contain the text in
     * any letter case: "OF" keeps "Office" and "Home Office". Empty text matches every name, so
     * clearing the search shows all contacts.
     */
    private void filter(String text) {
        recycleview_refresh();
        for (ContactsModel list : FullcontactsModels) {
            if (list.getName().toLowerCase().contains(text.toLowerCase())) {
                contactsModels.add(list);
            }
        }
        contactAdapter.notifyDataSetChanged();
        contactAdapter.SetOnItemClickListener(new ContactAdapter.OnItemClickProduct() {
            @Override
            public void onItemClick(View view, int post, String name, String phone) {
                select_deselect_contact(post, phone);
            }
        });
    }

    /**
     * Empties the shared list and the RecyclerView's pool of recycled views, then notifies the
     * adapter, so callers can refill the list from empty.
     */
    private void recycleview_refresh() {
        contactsModels.clear();
        recent_transaction_list.getRecycledViewPool().clear();
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * GETs the user's recent transaction partners and shows them as the contact list, keeping a
     * copy in RecentcontactsModels; this request shows no progress dialog.
     */
    private void transaction_latest(String transaction_latest_url) {
        new ApiUtils(activity);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }
        Log.e("logUrl", "" + transaction_latest_url);

        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, transaction_latest_url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // Both lists are cleared before parsing so repeated calls from
                                // cancel or the account check do not duplicate rows.
                                contactsModels.clear();
                                RecentcontactsModels.clear();
                                try {
                                    String responseString = response.toString();
                                    Log.e("dd----------------", "" + responseString);
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    String status = jsonObject.getString("status");
                                    String message = jsonObject.getString("message");
                                    if (status.equals("true")) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            String phone = object.getString("phone");
                                            String firstName = object.getString("firstName");
                                            String lastName = object.getString("lastName");
                                            // First and last name are joined with one space, e.g.
                                            // "Home" and "Office" become "Home Office".
                                            ContactsModel contactsModel = new ContactsModel(phone, firstName + " " + lastName, 0);
                                            contactsModels.add(contactsModel);
                                            RecentcontactsModels.add(contactsModel);
                                        }

                                    } else if (message.equalsIgnoreCase("from user details not found")) {
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // With at least one partner the cancel icon is hidden and a tap
                                // selects that partner.
                                if (contactsModels.size() > 0) {
                                    contactAdapter.notifyDataSetChanged();
                                    cancel_icon.setVisibility(View.INVISIBLE);
                                    contactAdapter.SetOnItemClickListener(new ContactAdapter.OnItemClickProduct() {
                                        @Override
                                        public void onItemClick(View view, int post, String name, String phone) {
                                            select_deselect_contact(post, phone);
                                        }
                                    });
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse responses = error.networkResponse;
                        if (responses != null && responses.data != null) {
                            logHandler.log(LogHandler.LogLevel.ERROR, "LoginApi Response" + new String(responses.data));
                            switch (responses.statusCode) {
                                case 400:
                                    try {
                                        String jsonError = new String(responses.data);
                                        JSONObject jsonObject = new JSONObject(jsonError);
                                        String message = jsonObject.getString("message");
                                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                            }
                        }
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders()
                            throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("token", token);
                        return headers;
                    }
                };
        jsonObjectRequest
                .setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Resets all three bottom tabs to the unselected look before the caller highlights its
     * destination.
     */
    private void unselectedTab() {
        wallet_icon.setImageResource(R.drawable.wallet_black);
        wallet_tv.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
        payments_icon.setImageResource(R.drawable.payment_black);
        payments_tv.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
        transactions_icon.setImageResource(R.drawable.transactions_black);
        transactions_tv.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
    }

    /**
     * Opens Dashboard on its wallet tab with the height factor and any appid or transactionId,
     * then finishes this screen.
     */
    private void go_to_wallet_page() {
        Intent intent = new Intent(activity, Dashboard.class);
        intent.putExtra("class_name", "wallet");
        intent.putExtra("height", height_percent);
        if (appid != null && !appid.equals("")) {
            intent.putExtra("appid", appid);
        }
        if (transactionId != null && !transactionId.equals("")) {
            intent.putExtra("transactionId", transactionId);
        }
        startActivity(intent);
        unselectedTab();
        wallet_icon.setImageResource(R.drawable.wallet_icon);
        wallet_tv.setTextColor(ContextCompat.getColor(this, R.color.selected_color));
        finish();
    }

    /**
     * Sends a payment request from the stored mobile to to for the typed amount; unlike
     * transfer_link its body carries no type or transactionId. Success handling, hand-off and
     * navigation follow the same branches as transfer_link.
     */
    private void request_link(String transfer_url) {
        Dialog progressDialog;
        progressDialog = new ProgressDialogClass().callProgress(activity);
        new ApiUtils(activity);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }
        String from = Sharedpreference.getPreferenceValue(activity, "mobile", "");
        String amount = enter_amount_et.getText().toString().trim();
        Log.e("logUrl", "" + transfer_url);
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        params.put("to", to);
        params.put("value", amount);
        params.put("appId", appid);
        JSONObject jsonObject = new JSONObject(params);
        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest
                (Request.Method.DEPRECATED_GET_OR_POST, transfer_url, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                String request_response = response.toString();
                                try {
                                    // In manual mode any reply clears the typed number, which also
                                    // empties the list through the number watcher.
                                    if (!flag) {
                                        edtPhoneNumber.setText("");
                                        recycleview_refresh();
                                    }
                                    JSONObject jsonObject = new JSONObject(request_response);
                                    logHandler.log(LogHandler.LogLevel.INFO, "request_link--------------------" + request_response);
                                    String status = jsonObject.getString("keyword");
                                    String message = jsonObject.getString("message");
                                    logHandler.log(LogHandler.LogLevel.INFO, "request_link--------------------" + status);
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (status.equalsIgnoreCase("Success")) {
                                        Toast.makeText(Payment_Activity.this, "Request Successful", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(Payment_Activity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                    if (jsonObject1 != null) {
                                        String mobile = jsonObject1.getString("toUser");
                                        String newmessage = jsonObject1.getString("message");
                                        String emailId = jsonObject1.getString("emailId");
                                        String subject = jsonObject1.getString("subject");
                                        logHandler.log(LogHandler.LogLevel.INFO, "inside true statement -----------" + status);
                                        logHandler.log(LogHandler.LogLevel.INFO, "appi id -----------" + appid);
                                        if (status.equalsIgnoreCase("Success")) {
                                            Toast.makeText(Payment_Activity.this, "Request successful", Toast.LENGTH_SHORT).show();
                                        }
                                        if (appid != null && !appid.equals("")) {
                                            if (appid.equals("com.whatsapp") && mobile != null && newmessage != null) {
                                                newmessage = Uri.encode(newmessage);
                                                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                                String url = "https://api.whatsapp.com/send?phone=" + mobile + "&text=" + newmessage;
                                                sendIntent.setData(Uri.parse(url));
                                                startActivity(sendIntent);
                                            } else if (appid.equals("org.telegram.messenger") && mobile != null && newmessage != null) {
                                                intentMessageTelegram(newmessage, mobile);
                                            } else if (appid.equals("com.google.android.gm") && subject != null && newmessage != null && emailId != null) {
                                                sendEmail(newmessage, emailId, subject);
                                            } else {
                                                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(appid);
                                                if (intent != null) {
                                                    startActivity(intent);
                                                } else {
                                                    Toast.makeText(activity, appid + " package doestn't exist", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } else {
                                            if (progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            go_to_wallet_page();
                                        }
                                    } else {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        go_to_wallet_page();
                                    }

                                } catch (Exception e) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        NetworkResponse responses = error.networkResponse;
                        if (responses != null && responses.data != null) {
                            logHandler.log(LogHandler.LogLevel.ERROR, "LoginApi Response" + new String(responses.data));
                            switch (responses.statusCode) {
                                case 400:
                                    try {
                                        String jsonError = new String(responses.data);
                                        JSONObject jsonObject = new JSONObject(jsonError);
                                        String message = jsonObject.getString("message");
                                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                            }
                        }
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders()
                            throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("token", token);
                        return headers;
                    }
                };
        // Same timeout and single retry as TransactionId_get_volley.
        jsonObjectRequest
                .setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * GETs the user's record and reads "dwollaAccount" from its data; "true" lets the screen load
     * recent partners, and any other value starts Registration with class_name as "key".
     */
    private void users_link(String transfer_url, String class_name) {
        Dialog progressDialog;
        progressDialog = new ProgressDialogClass().callProgress(activity);
        new ApiUtils(activity);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }
        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, transfer_url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                String user_link_response = response.toString();
                                logHandler.log(LogHandler.LogLevel.INFO, "result in users link--------     " + user_link_response);
                                try {
                                    String result = "";
                                    JSONObject jsonObject = new JSONObject(user_link_response);
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                    // The loop reads the same key on each pass, so result is just
                                    // the dwollaAccount string; with an empty data object the loop
                                    // never runs, result stays "" and Registration is started.
                                    for (int i = 0; i < jsonObject1.length(); i++) {
                                        result = jsonObject1.getString("dwollaAccount");
                                    }
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (result.equalsIgnoreCase("true")) {
                                        logHandler.log(LogHandler.LogLevel.INFO, "dwollaAccount------true");
                                        // Recent partners load only in search mode and only when
                                        // no pending request was given, so the prefilled requester
                                        // is not replaced.
                                        if (flag == true && transactionId.isEmpty()) {
                                            String transaction_latest_url = ApiUtils.BASE_URL + "users/" + userId + "/transactions/latest";
                                            transaction_latest(transaction_latest_url);
                                        }

                                    } else {
                                        logHandler.log(LogHandler.LogLevel.INFO, "dwollaAccount------false" + result);
                                        // Registration is started without finishing this screen,
                                        // so going back returns here.
                                        Intent intent = new Intent(activity, Registration.class);
                                        intent.putExtra("key", class_name);
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    Toast.makeText(activity, "Opps! Some error occured", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        NetworkResponse responses = error.networkResponse;
                        if (responses != null && responses.data != null) {
                            logHandler.log(LogHandler.LogLevel.ERROR, "LoginApi Response" + new String(responses.data));
                            switch (responses.statusCode) {
                                case 400:
                                    try {
                                        String jsonError = new String(responses.data);
                                        JSONObject jsonObject = new JSONObject(jsonError);
                                        String message = jsonObject.getString("message");
                                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                            }
                        }
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders()
                            throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("token", token);
                        return headers;
                    }
                };
        jsonObjectRequest
                .setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1.0f));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Both buttons call the same listener, which has to tell them apart by the button index it
     * receives.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Runs only from API 23, since earlier versions grant permissions at install. When the system
     * says a rationale is due, a dialog explains the need and the request is made once that dialog
     * is dismissed; otherwise the request is made at once.
     */
    public void requestContactPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readContactPermissionCheck = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_CONTACTS);
            if (readContactPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.READ_CONTACTS)) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                    builder.setTitle("Read Contacts permission");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("Please enable access to contacts.");
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The request runs however the rationale dialog is closed, by OK, back
                            // or an outside tap.
                            Payment_Activity.this.requestPermissions(
                                    new String[]{Manifest.permission.READ_CONTACTS}
                                    , PERMISSIONS_REQUEST_READ_CONTACTS);
                        }
                    });
                    builder.show();
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            PERMISSIONS_REQUEST_READ_CONTACTS);
                }
            }
        }
    }

    /**
     * Only the READ_CONTACTS request code is handled; an empty result array, as when the request
     * is cancelled, counts as denied and shows a toast.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    android.widget.Toast.makeText(activity, "You have disabled a contacts permission", android.widget.Toast.LENGTH_LONG).show();
                }

                default:
                    break;
        }
    }

    /**
     * Builds an ACTION_SEND mail with the given recipient, subject and body, limited to the Gmail
     * package and shown through a chooser; when nothing can handle it, ActivityNotFoundException
     * is caught and a toast is shown.
     */
    protected void sendEmail(String message, String mailId, String subject) {
        Log.i("Send email", "");
        String[] TO = {mailId};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.setPackage("com.google.android.gm");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            Log.i("Finished sending ", "");
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(activity, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    void intentMessageTelegram(String message, String mobile) {
        if (isAppAvailable(activity, "org.telegram.messenger")) {
            // checks whether Telegram is installed on the phone
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            // Both parts are encoded so spaces and symbols survive in the link, e.g.
            // "+15551234567" becomes "%2B15551234567".
            String url = "tg://msg?text=" + Uri.encode(message) + "&to=" + Uri.encode(mobile);
            sendIntent.setData(Uri.parse(url));
            sendIntent.setPackage("org.telegram.messenger"); // so that only Telegram can handle it
            startActivity(sendIntent);
        } else {
            Toast.makeText(activity, "Telegram not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not found, so the result
     * is true only when the lookup succeeds.
     */
    public static boolean isAppAvailable(Context context, String appName) {
        PackageManager pm = context.getPackageManager();
        try {
            // get the info from the package manager by package name
            pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hides the keyboard using the window token of the activity's focused view, so a view must
     * have focus when this runs.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Clears focus from the given view and hides the keyboard for its window; HIDE_NOT_ALWAYS
     * leaves a keyboard that the user opened explicitly open.
     */
    private void hideKeyboard(View view) {
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
