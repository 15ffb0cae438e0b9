/*
 * Screen for sending money to a phone number, or requesting money from one, where the number comes
 * from recent transactions, device contacts or manual entry. After the transfer or request
 * succeeds, an app is opened to pass the result on. On creation it checks the user's account on
 * the server and, when that passes, loads recent counterparts into one list that every search,
 * filter and selection rewrites in place. When a transactionId argument is present, it prefills
 * amount and recipient from that transaction instead. The shared fields to, flag, select_number
 * and type carry state between the listeners and decide which endpoint the proceed button calls.
 * Each call goes through one lazily created Volley queue with a token header, and pending calls
 * are cancelled when the fragment is destroyed.
 */
package com.cylenex.cylenex.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rilixtech.CountryCodePicker;
import com.cylenex.cylenex.Adapter.ContactAdapter;
import com.cylenex.cylenex.Model.ContactsModel;
import com.cylenex.cylenex.R;
import com.cylenex.cylenex.Registration;
import com.cylenex.cylenex.Utils.ApiUtils;
import com.cylenex.cylenex.Utils.ProgressBarHandler;
import com.cylenex.cylenex.Utils.ProgressDialogClass;
import com.cylenex.cylenex.Utils.Sharedpreference;
import com.cylenex.cylenex.contact_search;
import com.cylenex.cylenex.typeface.CustomFontTextView;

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

public class PaymentFragment extends Fragment {
    Button showPopupBtn, closePopupBtn;
    PopupWindow popupWindow;
    LinearLayout register_linearlayout, request_layout, payment_layout;
    CustomFontTextView registertv, not_able_find;
    RecyclerView recent_transaction_list;
    RequestQueue requestQueue;
    Dialog progressBar;
    AppCompatEditText contacts_et, enter_amount_et, edtPhoneNumber;
    RelativeLayout relativeLayout_search;
    /**
     * True while the screen is in search mode (contact field and recent list shown); false in
     * manual mode, where the number is typed next to a country code picker. Proceeding in manual
     * mode prefixes the country code to the number.
     */
    Boolean flag = true;
    /**
     * Backing list of contactAdapter: every list change in this class clears or appends to this
     * same instance and then calls notifyDataSetChanged. Replacing the reference would detach it
     * from the adapter.
     */
    ArrayList<ContactsModel> contactsModels = new ArrayList<>();
    /**
     * Snapshot of the list taken just before a contact is selected, so a second tap on the
     * selected entry can restore the full list.
     */
    ArrayList<ContactsModel> prev_contactsModels = new ArrayList<>();
    /**
     * Unfiltered source for filter(); the contact field's watcher only filters when this list
     * holds entries.
     */
    ArrayList<ContactsModel> FullcontactsModels = new ArrayList<>();
    /**
     * Copy of the last successful recent-transactions result, put back into the list when the user
     * switches from manual mode back to search mode.
     */
    ArrayList<ContactsModel> RecentcontactsModels = new ArrayList<>();
    ContactAdapter contactAdapter;
    String token;
    /**
     * to is the recipient number sent to the server and stays "" until something is chosen.
     * temp_to holds the raw typed number. type is "payment" or "request". appid is the package of
     * the app opened after success.
     */
    String userId, type = "payment", to = "", appid = "", temp_to = "", transactionId = "";
    AppCompatButton proceed_btn;
    /**
     * True while the list is collapsed to the single selected contact; select_deselect_contact
     * uses it to decide between selecting and restoring.
     */
    Boolean select_number = false;
    /**
     * Request code for the contact search screen, matched in onActivityResult.
     */
    private static final int MY_REQUEST_CONTACT_CODE = 221;
    AppCompatImageView cancel_icon;
    CountryCodePicker ccp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payments, container, false);

        // Both arguments are optional; a missing key yields null, which is turned into "" below so
        // later equals("") checks cannot throw.
        if (getArguments() != null) {
            appid = getArguments().getString("appid");
            transactionId = getArguments().getString("transactionId");
        }

        if (appid == null) {
            appid = "";
        }
        if (transactionId == null) {
            transactionId = "";
        }

        d.b.a.a.c_2.b(getContext());
        requestContactPermission();


        CardView phone_num_card = v.findViewById(R.id.phone_num_card);
        ccp = v.findViewById(R.id.ccp);
        edtPhoneNumber = v.findViewById(R.id.phone_number_edt);
        relativeLayout_search = v.findViewById(R.id.search_layout);
        register_linearlayout = v.findViewById(R.id.register_layout);
        registertv = v.findViewById(R.id.register_tv);
        not_able_find = v.findViewById(R.id.not_able_find);
        // Both default to "", and an empty userId skips the account check at the end of this
        // method.
        token = Sharedpreference.getPreferenceValue(getActivity(), "token", "");
        userId = Sharedpreference.getPreferenceValue(getActivity(), "id", "");
        recent_transaction_list = v.findViewById(R.id.recent_transaction_list);


        request_layout = v.findViewById(R.id.request_layout);
        payment_layout = v.findViewById(R.id.payment_layout);
        enter_amount_et = v.findViewById(R.id.amount_et);
        proceed_btn = v.findViewById(R.id.proceed_btn);
        contacts_et = v.findViewById(R.id.contacts_et);

        cancel_icon = v.findViewById(R.id.cancel_icon);

        // The adapter keeps this list instance, so later in-place edits to contactsModels are what
        // it displays.
        contactAdapter = new ContactAdapter(getActivity(), contactsModels);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());


        recent_transaction_list.setLayoutManager(mLayoutManager);
        recent_transaction_list.setAdapter(contactAdapter);


        // A non-empty transactionId means the screen was opened for a pending request, so amount
        // and recipient are loaded from the server.
        if (!transactionId.equals("")) {
            String api_event = ApiUtils.BASE_URL + "request/payment/" + transactionId;
            TransactionId_get_volley(api_event);
        }
        // A tap on empty space in the root view clears focus and hides the keyboard.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
            }
        });


        // Switches between search and manual mode. Each tap first drops any selection, empties to
        // and hides proceed. Example: flag starts true, so the first tap shows the phone card and
        // labels the link "Search Users"; a second tap returns to search mode and refills the list
        // from RecentcontactsModels.
        registertv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Clears the chosen recipient and the contact field; in search mode the recent list is
        // fetched again so the cleared list is repopulated.
        cancel_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                to = "";
                select_number = false;
                contacts_et.setText("");
                if (flag) {
                    String api_event_latest = ApiUtils.BASE_URL + "users/" + userId + "/transactions/latest";
                    transaction_latest(api_event_latest);
                }
                proceed_btn.setVisibility(View.GONE);
            }
        });

        // Opens contact_search to search by name; its chosen phone and name come back through
        // onActivityResult with MY_REQUEST_CONTACT_CODE.
        contacts_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String category = "name";
                Intent intent = new Intent(getActivity(), contact_search.class);
                intent.putExtra("searchby", category);
                androidx.core.util.Pair.create(contacts_et, contacts_et.getTransitionName());
                androidx.core.util.Pair.create(recent_transaction_list, recent_transaction_list.getTransitionName());

                startActivityForResult(intent, MY_REQUEST_CONTACT_CODE);

            }
        });

        // Returning false lets the field still handle the touch normally; only cursor and focus
        // settings are changed first.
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

        // On API 21 and above focus on the contact field does not raise the soft keyboard, since
        // tapping it opens the search screen instead.
        contacts_et.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    contacts_et.setShowSoftInputOnFocus(false);
                } else {
                    contacts_et.setTextIsSelectable(true);
                }
                return false;
            }
        });

        // Manual-mode number field: each change searches contacts for the typed digits, and an
        // empty field clears the list.
        edtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().trim().equals("")) {
                    getContactList(s.toString());
                }
                if (s.toString().trim().equals("")) {
                    recycleview_refresh();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields take the trimmed text, so to always mirrors what is typed; the
                // country code is only added when proceed is pressed.
                temp_to = s.toString().trim();
                to = temp_to;
                Pattern pattern = Pattern.compile("\\d{10}");//exactly ten digits
                Matcher matcher = pattern.matcher(to);

                // Proceed appears only for a plain ten-digit string: "5551234567" shows it, while
                // "555-123-4567" or "+15551234567" hides it.
                if (matcher.matches()) {
                    proceed_btn.setVisibility(View.VISIBLE);
                } else {
                    proceed_btn.setVisibility(View.GONE);
                }
            }
        });

        // Search-mode text field: typing narrows the list by name, but only when a full contact
        // list has been loaded into FullcontactsModels.
        contacts_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                if (FullcontactsModels.size() > 0) {
                    filter(text);
                }
            }
        });

        // Selecting request mode changes highlight, button label and type; proceed then calls the
        // request endpoint instead of transfer.
        request_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                request_layout.setBackgroundResource(R.drawable.request_selected_background);
                payment_layout.setBackgroundResource(R.drawable.payments_background);
                proceed_btn.setText("Request Payment");
                type = "request";
            }
        });

        payment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payment_layout.setBackgroundResource(R.drawable.payments_selected_background);
                request_layout.setBackgroundResource(R.drawable.request_background);
                type = "payment";
                proceed_btn.setText("Process Payment");
            }
        });

        // Order of checks: a missing amount marks the field, then a missing recipient shows a
        // toast, and only then is a call made. The amount text is sent as typed after trimming.
        proceed_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enter_amount_et.getText().toString().isEmpty()) {
                    enter_amount_et.setError("Enter Amount");
                } else if (to.equals("")) {
                    Toast.makeText(getActivity(), "Please select the number", Toast.LENGTH_SHORT).show();
                } else {
                    // Manual mode builds the full number here. For example, a picker value of "+1"
                    // and typed "5551234567" give to "+15551234567".
                    if (!flag) {
                        to = ccp.getSelectedCountryCodeWithPlus() + temp_to;
                        Log.v("TAG33", to);
                    }
                    if (type.equals("payment")) {
                        String api_event_transfer = ApiUtils.BASE_URL + "transfer";
                        transfer_link(api_event_transfer);
                    } else if (type.equals("request")) {
                        String api_requestPayment = ApiUtils.BASE_URL + "request/payment";
                        request_link(api_requestPayment);
                    }
                }
            }
        });


        // Runs the account check last, after all views and listeners exist, because its response
        // may start loading the recent list into the adapter.
        if (!userId.equals("")) {
            String api_event_online = ApiUtils.BASE_URL + "users/" + userId;
            users_link(api_event_online, "payment");
        }

        return v;
    }

    /**
     * Asks for READ_CONTACTS on API 23 and above when it is not yet granted; on lower versions the
     * permission comes with installation and nothing is done.
     */
    public void requestContactPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int hasContactPermission = ContextCompat.checkSelfPermission(getContext(),
                    android.Manifest.permission.READ_CONTACTS);
            if (hasContactPermission != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        android.Manifest.permission.READ_CONTACTS)) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                    builder.setTitle("Read Contacts permission");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("Please enable access to contacts.");
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // This request goes through the fragment, so its result arrives in
                            // this fragment's onRequestPermissionsResult under
                            // PERMISSIONS_REQUEST_READ_CONTACTS.
                            requestPermissions(
                                    new String[]{android.Manifest.permission.READ_CONTACTS}
                                    , PERMISSIONS_REQUEST_READ_CONTACTS);
                        }

                    });
                    builder.show();
                    // The permission is requested again once the explanation is dismissed.

                } else {

                    // No explanation needed, we can request the permission.

                    androidx.core.app.ActivityCompat.requestPermissions(getActivity(),
                            new String[]{android.Manifest.permission.READ_CONTACTS},
                            PERMISSIONS_REQUEST_READ_CONTACTS);
                }
            }
        }
    }

    /**
     * Request code used for the contacts permission and matched in onRequestPermissionsResult.
     */
    public static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    // Result of a permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS:
                // An empty grantResults array, as when the request is interrupted, is treated like
                // a denial and shows the same toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(getContext(),
                            "You have disabled a contacts permission",
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * Posts a payment request from the stored mobile number to to for the typed amount. The
     * progress dialog shown here is dismissed on every response, parse-failure and error path.
     */
    private void request_link(String api_event) {

        Dialog contactProgressDialog = (new ProgressDialogClass()).callProgress(getActivity());
        new ApiUtils(getActivity());
        // The queue is created on first use and shared by all calls until onDestroy sets it back
        // to null.
        if (this.requestQueue == null) this.requestQueue = Volley.newRequestQueue(getActivity());

        String from = Sharedpreference.getPreferenceValue(getActivity(), "mobile", "");
        String amount = enter_amount_et.getText().toString().trim();

        Log.e("logUrl", "" + api_event);
        Map postParam = new HashMap();
        postParam.put("from", from);
        postParam.put("to", to);
        postParam.put("value", amount);
        postParam.put("appId", appid);
        // Body fields: from is the user's mobile number from preferences, to is the recipient,
        // value is the amount text, and appId is the package named in the arguments or the loaded
        // transaction.
        JSONObject jsonObject = new JSONObject(postParam);


        // -1: Volley's deprecated GET-or-POST method, sent as POST when there is a body
        Request<JSONObject> req = new com.android.volley.toolbox.JsonObjectRequest(-1, api_event, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                String res = result.toString();
                try {
                    // In manual mode the typed number and the list are cleared once the server
                    // answers, whatever the answer is.
                    if (!flag) {
                        edtPhoneNumber.setText("");
                        recycleview_refresh();
                    }
                    JSONObject obj = new JSONObject(res);
                    System.out.println("request_link--------------------" + res);
                    String keyword = obj.getString("keyword");
                    System.out.println("request_link--------------------" + keyword);
                    // Success is matched ignoring case. The four data fields below are read with
                    // getString, so a missing one throws into the catch and shows the generic
                    // error toast.
                    if (keyword.equalsIgnoreCase("Success")) {

                        JSONObject obj1 = obj.getJSONObject("data");
                        String toUser = obj1.getString("toUser");
                        String message = obj1.getString("message");
                        String emailId = obj1.getString("emailId");
                        String subject = obj1.getString("subject");
                        System.out.println("inside true statement -----------" + keyword);
                        System.out.println("appi id -----------" + appid);

                        Toast.makeText(getActivity(), "Request Sucessful", Toast.LENGTH_SHORT).show();
                        // With no appid the flow ends after the toast; otherwise the package
                        // decides which app receives the server's message.
                        if(appid!=null && !appid.equals("")){
                            if (contactProgressDialog.isShowing()) {
                                contactProgressDialog.dismiss();
                            }

                            // The message is placed in a query parameter, so a raw "&", "#" or "?"
                            // would cut the text. For example "Pay & go" becomes "Pay%20%26%20go".
                            if (appid.equals("com.whatsapp")) {
                                message = Uri.encode(message);
                                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                sendIntent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + toUser + "&text=" + message));
                                startActivity(sendIntent);
                            } else if (appid.equals("org.telegram.messenger")) {
                                intentMessageTelegram(message, toUser);
                            } else if (appid.equals("com.google.android.gm")) {
                                sendEmail(message, emailId, subject);
                            } else {
                                // Any other package is only launched, with no message passed;
                                // getLaunchIntentForPackage returns null when that package has no
                                // launch activity.
                                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(appid);
                                if (launchIntent != null) {
                                    startActivity(launchIntent);//null pointer check in case package name was not found
                                } else {
                                    Toast.makeText(getActivity(), appid+" package doestn't exist", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        else {
                            if (contactProgressDialog.isShowing()) {
                                contactProgressDialog.dismiss();
                            }
                        }



                    } else {
                        if (contactProgressDialog.isShowing()) {
                            contactProgressDialog.dismiss();
                        }
                        Toast.makeText(getActivity(), "Opps! Some error occured", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    if (contactProgressDialog.isShowing()) {
                        contactProgressDialog.dismiss();
                    }
                    Toast.makeText(getActivity(), "Opps! Some error occured", Toast.LENGTH_SHORT).show();
                }


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (contactProgressDialog.isShowing()) {
                    contactProgressDialog.dismiss();
                }
                Log.e("Volley", String.valueOf(error.getMessage()));
                if (getContext() != null) Toast.makeText(getContext(), "Opps! Some error occured", Toast.LENGTH_SHORT).show();
            }
        })

//METHOD FOR A REQUEST HEADERS

        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map headers = new HashMap();
                // Every call in this class authenticates with the stored token in a header named
                // "token".
                headers.put("token", token);
                return headers;
            }
        };
        int socketTimeout = 600000;//10 minutes
        // One retry with backoff multiplier 1: Volley grows the timeout by itself, so the retry
        // waits 1,200,000 ms, and a call can take up to 30 minutes in all.
        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 1, 1f);
        req.setRetryPolicy(policy);
        this.requestQueue.add(req);

    }

    /**
     * Rebuilds the full and visible lists from the query result: each entry whose m() is non-empty
     * adds one ContactsModel for every item in its n() list, all unselected. Entries whose m() is
     * empty are skipped.
     */
    private void getAllContactList() {
        to = "";
        FullcontactsModels.clear();
        contactsModels.clear();
        List<d.b.a.a.b_2> contacts = d.b.a.a.c_2.a().e();

        for (int i = 0; i < contacts.size(); i++) {
            System.out.println("display-------" + contacts.get(i).m() + "----");
            for (int j = 0; j < contacts.get(i).n().size(); j++) {
                if (contacts.get(i).m() != null && !contacts.get(i).m().equals("")) {
                    ContactsModel contactsModel_latest = new ContactsModel(contacts.get(i).n().get(j).a(), contacts.get(i).m(), 0);
                    FullcontactsModels.add(contactsModel_latest);
                    contactsModels.add(contactsModel_latest);
                    prev_contactsModels.addAll(FullcontactsModels);
                }

            }

        }
    }

    /**
     * Looks up contacts matching the typed number and shows them; to is emptied first, so no
     * recipient stays chosen while the list changes.
     */
    private void getContactList(String searchText) {
        to = "";
        recycleview_refresh();
        h_2 query = d.b.a.a.c_2.a();
        d.b.a.a.b_2.b_3[] fields = new d.b.a.a.b_2.b_3[2];
        fields[0] = d.b.a.a.b_2.b_3.DisplayName;
        fields[1] = d.b.a.a.b_2.b_3.PhoneNumber;
        query.i(fields);
        query.k(d.b.a.a.b_2.b_3.PhoneNumber, searchText);
        List<d.b.a.a.b_2> contacts = query.e();

        for (int i = 0; i < contacts.size(); i++) {
            System.out.println("display-------" + contacts.get(i).m() + "----");
            for (int j = 0; j < contacts.get(i).n().size(); j++) {
                if (contacts.get(i).m() != null && !contacts.get(i).m().equals("")) {
                    ContactsModel contactsModel_latest = new ContactsModel(contacts.get(i).n().get(j).a(), contacts.get(i).m(), 0);

                    contactsModels.add(contactsModel_latest);
                }

            }

        }
        // The tap listener is set again each time results arrive, so taps always index the current
        // contents of contactsModels.
        if (contactsModels.size() > 0) {
            contactAdapter.notifyDataSetChanged();
            cancel_icon.setVisibility(View.INVISIBLE);
            contactAdapter.SetOnItemClickListener(new ContactAdapter.OnItemClickProduct() {
                @Override
                public void onItemClick(View v, int TaskID, String a, String b) {
                    // After toggling, the number is written into the manual field. That fires its
                    // watcher, which reruns this search with the number and sets to from the field
                    // text. select_number is then reset, so the next tap selects again.
                    select_deselect_contact(TaskID, b);
                    temp_to = to;
                    edtPhoneNumber.setText(temp_to);
                    select_number = false;

                }
            });
        }
    }


    /**
     * Sends a P2P transfer from the stored mobile number to to. transactionId is included, which
     * is non-empty when the screen was opened from a pending request.
     */
    private void transfer_link(String api_event) {

        Dialog contactProgressDialog = (new ProgressDialogClass()).callProgress(getActivity());
        new ApiUtils(getActivity());
        if (this.requestQueue == null) this.requestQueue = Volley.newRequestQueue(getActivity());

        String from = Sharedpreference.getPreferenceValue(getActivity(), "mobile", "");
        String amount = enter_amount_et.getText().toString().trim();

        Log.e("transfer_link", "" + api_event);
        Map postParam = new HashMap();
        postParam.put("from", from);
        postParam.put("to", to);
        postParam.put("value", amount);
        postParam.put("type", "P2P");
        postParam.put("transactionId", transactionId);
        postParam.put("appId", appid);
        System.out.println("transfer_link -----------" + postParam.toString());
        JSONObject jsonObject = new JSONObject(postParam);


        // -1: Volley's deprecated GET-or-POST method, sent as POST when there is a body
        Request<JSONObject> req = new com.android.volley.toolbox.JsonObjectRequest(-1, api_event, jsonObject
                , new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                String res = result.toString();
                try {
                    // The top-level message is read before the keyword check, so a response
                    // without it throws into the catch and shows the error toast.
                    JSONObject obj = new JSONObject(res);

                    if (!flag) {
                        edtPhoneNumber.setText("");
                        recycleview_refresh();
                    }
                    System.out.println("transfer_link22 -----------" + obj.toString());
                    String keyword = obj.getString("keyword");
                    String message = obj.getString("message");
                    // On any keyword other than Success the dialog is closed and no toast is
                    // shown.
                    if (keyword.equalsIgnoreCase("Success")) {

                        JSONObject obj1 = obj.getJSONObject("data");
                        String toUser = obj1.getString("toUser");
                        String message_big = obj1.getString("message");
                        String emailId = obj1.getString("emailId");
                        String subject = obj1.getString("subject");

                        System.out.println("inside true statement -----------" + keyword);

                        Toast.makeText(getActivity(), "Payment Sucessful", Toast.LENGTH_SHORT).show();

                        if(appid!=null && !appid.equals("")){
                            if (contactProgressDialog.isShowing()) {
                                contactProgressDialog.dismiss();
                            }

                            // The message sent on is the longer one inside data, not the top-level
                            // message read above.
                            if (appid.equals("com.whatsapp")) {
                                // Same encoding as in request_link, so the text parameter is
                                // not cut short.
                                message_big = Uri.encode(message_big);
                                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                sendIntent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + toUser + "&text=" + message_big));
                                startActivity(sendIntent);
                            } else if (appid.equals("org.telegram.messenger")) {
                                intentMessageTelegram(message_big, toUser);
                            } else if (appid.equals("com.google.android.gm")) {
                                sendEmail(message_big, emailId, subject);
                            } else {
                                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(appid);
                                if (launchIntent != null) {
                                    startActivity(launchIntent);//null pointer check in case package name was not found
                                } else {
                                    Toast.makeText(getActivity(), appid+" package doestn't exist", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        else {
                            if (contactProgressDialog.isShowing()) {
                                contactProgressDialog.dismiss();
                            }
                        }

                    } else {
                        if (contactProgressDialog.isShowing()) {
                            contactProgressDialog.dismiss();
                        }
                        if (message.equalsIgnoreCase("from user details not found")) {

                        }
                    }
                } catch (Exception exx) {
                    if (contactProgressDialog.isShowing()) {
                        contactProgressDialog.dismiss();
                    }
                    Toast.makeText(getActivity(), "Opps! Some error occured", Toast.LENGTH_SHORT).show();
                }


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (contactProgressDialog.isShowing()) {
                    contactProgressDialog.dismiss();
                }

                // Only error responses that carry a body are parsed; when networkResponse or its
                // data is null, only the dialog is closed.
                com.android.volley.NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    String jsonError = new String(networkResponse.data);
                    System.out.println("errortransfer -----------" + jsonError);
                    // Print Error!
                    try {
                        JSONObject jsonobject = new JSONObject(jsonError);
                        String message = jsonobject.getString("message");
                        JSONObject messageobject = jsonobject.getJSONObject("message");
                        String message_again = messageobject.getString("message");
                        Toast.makeText(getActivity(), message_again, Toast.LENGTH_SHORT).show();
                        // A message containing "non verified customer" also opens the popup
                        // returned by popup_window.
                        if (message.contains("non verified customer")) {
                            popup_window();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        })

//METHOD FOR A REQUEST HEADERS

        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {


                Map headers = new HashMap();
                headers.put("token", token);
                return headers;
            }
        };
        int socketTimeout = 600000;//10 minutes
        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 0, 1f);//no retry, so a transfer is not sent twice
        req.setRetryPolicy(policy);
        this.requestQueue.add(req);

    }

    /**
     * Shows the popup layout centred over this fragment's root view, so it needs the view to
     * exist; its close button dismisses it.
     */
    private void popup_window() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup, null);
        closePopupBtn = popupView.findViewById(R.id.closePopupBtn);

        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(10.0f);
            popupWindow.setAnimationStyle(0);
        }
        popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);

        closePopupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


    /**
     * Loads the user's recent transaction counterparts into the list. It has no progress dialog
     * and on error only shows a toast.
     */
    private void transaction_latest(String api_event) {

        new ApiUtils(getActivity());
        if (this.requestQueue == null) this.requestQueue = Volley.newRequestQueue(getActivity());

        Log.e("logUrl", "" + api_event);

        Request<JSONObject> req = new com.android.volley.toolbox.JsonObjectRequest(/* GET */ 0, api_event, null
                , new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                // The visible list is emptied as soon as any response arrives, before parsing, so
                // a failed or non-true response leaves it empty.
                contactsModels.clear();
                try {
                    String res = result.toString();
                    Log.e("dd----------------", "" + res);
                    JSONObject obj = new JSONObject(res);
                    String status = obj.getString("status");
                    String message = obj.getString("message");
                    // status is compared as a string, so only the exact text "true" counts as
                    // success.
                    if (status.equals("true")) {


                        JSONArray jsonarray_data = obj.getJSONArray("data");
                        // Cleared only on success, so RecentcontactsModels keeps the previous
                        // result when a call fails.
                        RecentcontactsModels.clear();

                        for (int j = 0; j < jsonarray_data.length(); j++) {
                            JSONObject jsonobject_data = jsonarray_data.getJSONObject(j);

                            String phone = jsonobject_data.getString("phone");
                            String firstName = jsonobject_data.getString("firstName");
                            String lastName = jsonobject_data.getString("lastName");

                            // Names are joined with one space: firstName "A" and lastName "B" give
                            // "A B".
                            ContactsModel contactsModel_latest = new ContactsModel(phone, firstName + " " + lastName, 0);

                            contactsModels.add(contactsModel_latest);
                            RecentcontactsModels.add(contactsModel_latest);
                        }
                    } else {
                        if (message.equalsIgnoreCase("from user details not found")) {

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (contactsModels.size() > 0) {
                    contactAdapter.notifyDataSetChanged();
                    cancel_icon.setVisibility(View.INVISIBLE);
                    contactAdapter.SetOnItemClickListener(new ContactAdapter.OnItemClickProduct() {
                        @Override
                        public void onItemClick(View v, int TaskID, String a, String b) {
                            select_deselect_contact(TaskID, b);

                        }
                    });

                }


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", String.valueOf(error.getMessage()));
                if (getContext() != null) Toast.makeText(getContext(), "Opps! Some error occured", Toast.LENGTH_SHORT).show();
            }
        })

//METHOD FOR A REQUEST HEADERS

        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {


                Map headers = new HashMap();
                headers.put("token", token);
                return headers;
            }
        };
        int socketTimeout = 600000;//10 minutes
        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 1, 1f);
        req.setRetryPolicy(policy);
        this.requestQueue.add(req);

    }


    /**
     * Toggles between one selected contact and the full list. Example: the list holds [A, B, C]
     * and B (index 1) is tapped, so prev becomes [A, B, C], the list becomes [B marked selected]
     * and to is B's number. Tapping again restores [A, B, C] and empties to. TaskID must be a
     * valid index into the current list.
     */
    private void select_deselect_contact(int TaskID, String to) {
        if (!select_number) {
            prev_contactsModels.clear();
            prev_contactsModels.addAll(contactsModels);
            select_number = true;
            // The selected entry is a new model with selected set to 1; the original object in
            // prev_contactsModels keeps its own flag.
            ContactsModel contactsModel_latest_change = new ContactsModel(contactsModels.get(TaskID).getPhone(), contactsModels.get(TaskID).getName(), 1);
            recycleview_refresh();
            contactsModels.add(contactsModel_latest_change);
            proceed_btn.setVisibility(View.VISIBLE);
            contactAdapter.notifyDataSetChanged();
            this.to = to;
            System.out.println("name printing--------" + to);
        } else {
            this.to = "";
            proceed_btn.setVisibility(View.GONE);
            recycleview_refresh();
            contactsModels.addAll(prev_contactsModels);
            select_number = false;
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the backing list and the cached item views; callers that add items afterwards must
     * notify the adapter again.
     */
    private void recycleview_refresh() {
        contactsModels.clear();
        recent_transaction_list.getRecycledViewPool().clear();
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * Returns false and asks for READ_CONTACTS and WRITE_CONTACTS under code 112 when either is
     * missing. Otherwise it starts loading all contacts in the background and returns true.
     */
    private boolean checkAndRequestPermissions() {
        int ContactPermission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_CONTACTS);
        int WritePermission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_CONTACTS);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (ContactPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_CONTACTS);
        }
        if (WritePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_CONTACTS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            androidx.core.app.ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        } else {
            new ContactLoadTask().execute("");
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of the search screen, leaves the
        // current list untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MY_REQUEST_CONTACT_CODE && data != null) {
                String phone = data.getStringExtra("phone");
                String name = data.getStringExtra("name");
                ContactsModel contactsModel_latest_change1 = new ContactsModel(phone, name, 0);
                recycleview_refresh();
                // select_number is forced false so the call below takes the select branch, and
                // index 0 is the entry just added. The result is a list showing only the returned
                // contact, selected, with to set to its phone.
                select_number = false;
                contactsModels.add(contactsModel_latest_change1);
                select_deselect_contact(0, data.getStringExtra("phone"));
            }
        }

    }


    /**
     * Loads all contacts off the main thread. onPreExecute shows the progress bar, doInBackground
     * fills the lists, and onPostExecute refreshes the adapter, hides the bar and focuses the
     * contact field.
     */
    private class ContactLoadTask extends AsyncTask<String, Void, String> {

        ProgressBarHandler progressHandler;

        @Override
        protected String doInBackground(String... params) {
            getAllContactList();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // The listener is only set when something was loaded; an empty result leaves the list
            // empty but still hides the progress bar.
            if (contactsModels.size() > 0) {
                contactAdapter.notifyDataSetChanged();
                contactAdapter.SetOnItemClickListener(new ContactAdapter.OnItemClickProduct() {
                    @Override
                    public void onItemClick(View v, int TaskID, String a, String b) {
                        select_deselect_contact(TaskID, b);


                    }
                });

            }


            cancel_icon.setVisibility(View.VISIBLE);
            progressHandler.hide();
            contacts_et.setFocusable(true);
            contacts_et.requestFocus();
            InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(contacts_et, 0);
        }

        @Override
        protected void onPreExecute() {

            // Created here because onPreExecute runs on the main thread before doInBackground, so
            // progressHandler is set by the time onPostExecute hides it.
            progressHandler = new ProgressBarHandler(getActivity());
            progressHandler.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressHandler.setIndeterminate(true);
            progressHandler.setProgress(0);
            progressHandler.show();
        }

    }

    /**
     * Request code passed with the combined read and write contacts request in
     * checkAndRequestPermissions.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 112;

    /**
     * Reports whether a package is installed: getPackageInfo throws NameNotFoundException for an
     * unknown name, which is turned into false.
     */
    public static boolean isAppAvailable(Context context, String appName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens a Telegram chat with the given number or user name, with the message as text.
     *
     * @param message the text message or link to send.
     */
    void intentMessageTelegram(String message, String numberorUserName) {
        // The app is checked first so a missing install gives a toast rather than an unresolved
        // intent.
        boolean isAppInstalled = isAppAvailable(getActivity(), "org.telegram.messenger");
        if (!isAppInstalled) {
            Toast.makeText(getActivity(), "Telegram not Installed", Toast.LENGTH_SHORT).show();
        } else {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            // Both parts are URL-encoded and the intent is pinned to the Telegram package. For
            // example, the text "a b" becomes "a%20b" and cannot break the tg: link.
            sendIntent.setData(Uri.parse("tg://msg?text=" + Uri.encode(message) + "&to=" + Uri.encode(numberorUserName)));
            sendIntent.setPackage("org.telegram.messenger");
            startActivity(sendIntent);
        }
    }

    /**
     * Loads a pending transaction and prefills the form: the requester's number becomes to, its
     * appId replaces the one from the arguments, and the amount is written into the field. type is
     * not changed, so proceed uses whichever mode is selected.
     */
    private void TransactionId_get_volley(String api_event) {
        Dialog contactProgressDialog = (new ProgressDialogClass()).callProgress(getActivity());
        new ApiUtils(getActivity());
        if (this.requestQueue == null) this.requestQueue = Volley.newRequestQueue(getActivity());


        Log.e("logUrl", "" + api_event);

        Request<JSONObject> req = new com.android.volley.toolbox.JsonObjectRequest(/* GET */ 0, api_event, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    JSONObject obj = result;
                    String status = obj.getString("status");
                    System.out.println("TransactionId_get_volley--------------------" + obj.toString());
                    if (status.equals("true")) {
                        JSONObject obj1 = obj.getJSONObject("data");
                        to = obj1.getString("from");
                        String value = obj1.getString("value");
                        appid = obj1.getString("appId");
                        enter_amount_et.setText(value);


                        //Accessing the phone contacts
                        h_2 query = d.b.a.a.c_2.a();

                        d.b.a.a.b_2.b_3[] fields = new d.b.a.a.b_2.b_3[2];
                        fields[0] = d.b.a.a.b_2.b_3.DisplayName;
                        fields[1] = d.b.a.a.b_2.b_3.PhoneNumber;
                        query.i(fields);
                        // The query is filtered by the requester's number to find a matching
                        // device contact.
                        query.k(d.b.a.a.b_2.b_3.PhoneNumber, to);
                        List<d.b.a.a.b_2> Contactedit = query.e();


                        // Only the first match and its first n() item are used; with no match, to
                        // stays set from the response but nothing is listed.
                        if (Contactedit.size() > 0) {

                            ContactsModel contactsModel_edit_contact = new ContactsModel(Contactedit.get(0).n().get(0).a(), Contactedit.get(0).m(), 0);
                            contactsModels.add(contactsModel_edit_contact);
                            if (contactsModels.size() > 0) {


                                // Index 0 is marked selected, which is the entry just added when
                                // the list was empty beforehand.
                                contactsModels.get(0).setSelected(1);
                                contactAdapter.notifyDataSetChanged();
                                proceed_btn.setVisibility(View.VISIBLE);


                            }
                        }


                        if (contactProgressDialog.isShowing()) {
                            contactProgressDialog.dismiss();
                        }
                    } else {
                        if (contactProgressDialog.isShowing()) {
                            contactProgressDialog.dismiss();
                        }
                    }
                } catch (Exception exx) {
                    // Any parse failure, such as a missing key, only closes the dialog and shows
                    // nothing.
                    if (contactProgressDialog.isShowing()) {
                        contactProgressDialog.dismiss();
                    }
                }


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (contactProgressDialog.isShowing()) {
                    contactProgressDialog.dismiss();
                }
                if (getActivity() != null) Toast.makeText(getActivity(), "Opps! Some error occured", Toast.LENGTH_SHORT).show();
            }
        })

//METHOD FOR A REQUEST HEADERS

        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {


                Map headers = new HashMap();
                headers.put("token", token);
                return headers;
            }
        };
        int socketTimeout = 600000;//10 minutes
        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 1, 1f);
        req.setRetryPolicy(policy);
        this.requestQueue.add(req);
    }

    /**
     * Checks whether the user's account is set up. If it is, it loads the recent list; if not, it
     * opens Registration with sourceType under "key" so that screen knows where it was started
     * from.
     */
    private void users_link(String api_event, String sourceType) {
        Dialog contactProgressDialog = (new ProgressDialogClass()).callProgress(getActivity());
        new ApiUtils(getActivity());
        if (this.requestQueue == null) this.requestQueue = Volley.newRequestQueue(getActivity());


        Request<JSONObject> req = new com.android.volley.toolbox.JsonObjectRequest(/* GET */ 0, api_event, null
                , new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                String res = result.toString();

                System.out.println("result in users link--------     " + res);
                try {

                    JSONObject obj = new JSONObject(res);
                    JSONObject obj1 = obj.getJSONObject("data");
                    String dwollaAccount = "";
                    // When data is an empty object the loop does not run and the flag stays "",
                    // which leads to the Registration branch below.
                    for (int j = 0; j < obj1.length(); j++) {
                        dwollaAccount = obj1.getString("dwollaAccount");
                    }


                    if (contactProgressDialog.isShowing()) {
                        contactProgressDialog.dismiss();
                    }

                    if (dwollaAccount.equalsIgnoreCase("true")) {
                        System.out.println("dwollaAccount------true");
                        // The recent list is skipped in manual mode and when a pending transaction
                        // was already loaded into the list.
                        if(flag && transactionId.equals("")) {
                            String api_event_latest = ApiUtils.BASE_URL + "users/" + userId + "/transactions/latest";
                            transaction_latest(api_event_latest);
                        }

                    } else {
                        System.out.println("dwollaAccount------false" + dwollaAccount);
                        Intent intent = new Intent(getActivity(), Registration.class);
                        intent.putExtra("key", sourceType);
                        startActivity(intent);

                    }

                } catch (Exception e) {
                    if (contactProgressDialog.isShowing()) {
                        contactProgressDialog.dismiss();
                    }
                    Toast.makeText(getActivity(), "Opps! Some error occured", Toast.LENGTH_SHORT).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (contactProgressDialog.isShowing()) {
                    contactProgressDialog.dismiss();
                }
                Log.e("Volley", String.valueOf(error.getMessage()));
                if (getActivity() != null) Toast.makeText(getActivity(), "Opps! Some error occured", Toast.LENGTH_SHORT).show();
            }
        })

//METHOD FOR A REQUEST HEADERS

        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map headers = new HashMap();
                headers.put("token", token);
                return headers;
            }
        };
        int socketTimeout = 600000;//10 minutes
        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 1, 1f);
        req.setRetryPolicy(policy);
        this.requestQueue.add(req);
    }

    /**
     * Focus is cleared before hiding so the focused field does not reopen the keyboard; the window
     * token of the given view identifies the window.
     */
    private void hideKeyboard(View vv) {
        vv.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(vv.getWindowToken(), 0);
    }

    /**
     * Case-insensitive substring match on name. For example, "an" keeps "Dana", and an empty text
     * keeps every entry, since every string contains "".
     */
    private void filter(String text) {
        recycleview_refresh();
        for (ContactsModel contactsModel : FullcontactsModels) {
            if (contactsModel.getName().toLowerCase().contains(text.toLowerCase())) {
                contactsModels.add(contactsModel);
            }
        }
        contactAdapter.notifyDataSetChanged();
        // The listener is set again so taps index the filtered list rather than an earlier one.
        contactAdapter.SetOnItemClickListener(new ContactAdapter.OnItemClickProduct() {
            @Override
            public void onItemClick(View v, int TaskID, String a, String b) {
                select_deselect_contact(TaskID, b);
            }
        });
    }

    /**
     * The first parameter is the body text and toSend is the recipient address. The intent is
     * limited to the Gmail package and shown through a chooser titled "Send mail...".
     */
    protected void sendEmail(String email, String toSend, String subject) {
        Log.i("Send email", "");

        String[] TO = {toSend};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.setPackage("com.google.android.gm");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, email);

        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            Log.i("Finished sending ", "");
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The same listener handles both buttons, so it must tell OK from Cancel by the button
     * argument it receives.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Cancelling every pending request means Volley delivers none of their callbacks, so
            // none of them touches the views of this destroyed fragment. Setting the queue to null
            // makes any later call create a new one.
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
            requestQueue = null;
        }
    }
}
