/*
 * Runs the wallet screen: it shows the user's balance, a list of linked bank funding sources, and
 * three sections (bank accounts, cards, awards) that expand and collapse. onCreateView reads the
 * auth token and user id from shared preferences and loads the funding sources, and onResume
 * reloads the balance each time the screen comes back. The add-bank, plus and minus taps first
 * call users_link to check the account's "dwollaAccount" flag. When the flag is set, they go on to
 * the Link flow or to the AddMoney or Withdraw screens; otherwise they go to Registration. A
 * finished Link flow comes back through onActivityResult to resultHandler and onLinkSuccess, and
 * processor_token then posts the token and reloads the list. Every request goes through one lazily
 * created Volley queue, sends the stored token in a "token" header, and is cancelled in onDestroy.
 */
package com.cylenex.cylenex.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pelleza.link.result.LinkError;
import com.pelleza.link.result.LinkResultHandler;
import com.pelleza.link.result.LinkSuccess;
import com.cylenex.cylenex.Adapter.BankListAdapter;
import com.cylenex.cylenex.AddMoney;
import com.cylenex.cylenex.Dashboard1;
import com.cylenex.cylenex.Model.BankListModel;
import com.cylenex.cylenex.R;
import com.cylenex.cylenex.Registration;
import com.cylenex.cylenex.Utils.ApiUtils;
import com.cylenex.cylenex.Utils.ProgressDialogClass;
import com.cylenex.cylenex.Utils.Sharedpreference;
import com.cylenex.cylenex.Withdraw;
import com.cylenex.cylenex.typeface.CustomFontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletFragment extends Fragment
{

    AppCompatTextView bank_account_tv,cards_tv,awards_tv;
    AppCompatImageView back_btn,dropdown_bank,dropdown_awards,dropdown_cards,plus,minus;

    RelativeLayout bank_account_layout,cards_layout,awards_layout,add_bank_account_layout;

    /**
     * Toggle flags for the three sections: 0 means collapsed and 1 means expanded. Each click
     * flips only its own section's flag, though the cards and awards clicks also reset bank_count
     * to 0.
     */
    int bank_count=0,cards_count=0,awards_count=0;

    /**
     * plaid holds the "plaid" fragment argument and stays "" when no arguments are passed. token,
     * userId and plaid_token come from shared preferences in onCreateView, and userId is read
     * again in onResume.
     */
    String plaid="",userId,plaid_token,token;
    RecyclerView bank_list;
    BankListAdapter bankListAdapter;
    /**
     * Backing list for BankListAdapter, which receives this same instance. fundingsource clears it
     * before every fetch and refills it, so the adapter always shows the latest reply.
     */
    ArrayList<BankListModel> bankListModels = new ArrayList<>();

    CustomFontTextView amount_tv;




    /**
     * Created by whichever request method runs first and shared by all later ones. onDestroy sets
     * it back to null, so a later call builds a new queue.
     */
    RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is inflated first because every findViewById call and listener below depends on
        // it.
        View view=inflater.inflate(R.layout.fragment_wallet,container,false);

        // The arguments are optional. Without them plaid keeps its "" default, and the automatic
        // Link launch at the end of this method is skipped.
        if (getArguments()!=null)
        {
            plaid=getArguments().getString("plaid");

        }




        amount_tv = view.findViewById(R.id.amount_tv);


        back_btn = view.findViewById(R.id.back_btn);
        dropdown_bank = view.findViewById(R.id.dropdown_bank);
        dropdown_awards = view.findViewById(R.id.dropdown_awards);
        dropdown_cards = view.findViewById(R.id.dropdown_cards);


        cards_layout = view.findViewById(R.id.cards_layout);
        bank_account_layout = view.findViewById(R.id.bank_account_layout);
        add_bank_account_layout = view.findViewById(R.id.add_bank_account_layout);
        awards_layout = view.findViewById(R.id.awards_layout);

        bank_account_tv = view.findViewById(R.id.bank_account_tv);
        cards_tv = view.findViewById(R.id.cards_tv);
        awards_tv = view.findViewById(R.id.awards_tv);

        plus = view.findViewById(R.id.plus);
        minus = view.findViewById(R.id.minus);


        bank_list = view.findViewById(R.id.bank_list);




        // The token is read only here, so every request header built later carries the token
        // stored when the view was created. Each value falls back to "" when the key is missing.
        token = Sharedpreference.getPreferenceValue(getActivity(),"token","");
        userId = Sharedpreference.getPreferenceValue(getActivity(),"id","");
        plaid_token = Sharedpreference.getPreferenceValue(getActivity(),"plaidtoken","");
        System.out.println("id i got ------------"+userId);

        // With no stored id the list is not fetched, because the URL would need the id in its
        // path.
        if (!userId.equals(""))
        {
            fundingsource(ApiUtils.BASE_URL_PAYMEMT + "customers/"+userId+"/fundingsource");
        }



        back_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });


        // Tapping the bank row when bank_count is 0 shows the add-bank panel, highlights the bank
        // title, points its arrow up and resets the other two titles. Tapping again calls
        // unselected() and sets the flag back to 0.
        bank_account_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                if (bank_count==0)
                {
                     add_bank_account_layout.setVisibility(View.VISIBLE);
                    bank_account_tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.selected_text));
                    dropdown_bank.setImageResource(R.drawable.ic_keyboard_arrow_up_24px);

                    cards_tv.setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
                    dropdown_cards.setImageResource(R.drawable.ic_keyboard_arrow_down_24px);

                    awards_tv.setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
                    dropdown_awards.setImageResource(R.drawable.ic_keyboard_arrow_down_24px);

                    bank_count=1;
                }
                else
                {
                    unselected();

                    bank_count=0;
                }
            }
        });

        // The awards row clears every highlight first and then uses awards_count to choose. Trace:
        // tap bank (bank_count=1), then tap awards (awards_count=1, bank_count=0). The add-bank
        // panel is now hidden, so the next bank tap expands it again instead of collapsing.
        awards_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                unselected();


                if (awards_count==0)
                {
                                        awards_tv.setTextColor(ContextCompat.getColor(getActivity(),R.color.selected_text));
                    dropdown_awards.setImageResource(R.drawable.ic_keyboard_arrow_up_24px);


                    // Hidden here as well as in unselected(), so the add-bank panel is closed
                    // whenever awards is highlighted.
                    add_bank_account_layout.setVisibility(View.GONE);
                    bank_account_tv.setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
                    dropdown_bank.setImageResource(R.drawable.ic_keyboard_arrow_down_24px);

                    cards_tv.setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
                    dropdown_cards.setImageResource(R.drawable.ic_keyboard_arrow_down_24px);


                    awards_count=1;
                    bank_count=0;
                }
                else
                {
                    unselected();

                    awards_count=0;
                }
            }
        });

        // Same pattern as the awards row, driven by cards_count. Setting bank_count to 0 keeps the
        // bank flag in step with its panel, which this branch hides.
        cards_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                unselected();

                if (cards_count==0)
                {
                    cards_tv.setTextColor(ContextCompat.getColor(getActivity(),R.color.selected_text));
                    dropdown_cards.setImageResource(R.drawable.ic_keyboard_arrow_up_24px);

                    add_bank_account_layout.setVisibility(View.GONE);
                    bank_account_tv.setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
                    dropdown_bank.setImageResource(R.drawable.ic_keyboard_arrow_down_24px);

                    awards_tv.setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
                    dropdown_awards.setImageResource(R.drawable.ic_keyboard_arrow_down_24px);


                    cards_count=1;
                    bank_count=0;
                }
                else
                {
                    unselected();

                    cards_count=0;
                }
            }
        });


        // Each of the three taps passes users_link an action tag. users_link routes on that tag
        // once the account check succeeds, and hands the same tag to Registration when the check
        // fails.
        add_bank_account_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                users_link(ApiUtils.BASE_URL + "users/"+userId,"plaid_100");
            }
        });

        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                users_link(ApiUtils.BASE_URL + "users/"+userId,"add_money");
            }
        });

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                users_link(ApiUtils.BASE_URL + "users/"+userId,"send_money");
            }
        });





        // An argument of exactly "1" starts the Link flow as soon as the view is built, without
        // the account check that the add-bank tap goes through. The null check covers a "plaid"
        // key that is missing from the arguments bundle.
        if (plaid!=null)
        {
            if (plaid.equals("1"))
            {
                openLink();

            }
        }

        return view;
    }

    /**
     * Resets all three sections to the collapsed look: black titles, down arrows and a hidden
     * add-bank panel. It does not change any of the *_count flags, so callers set those
     * themselves.
     */
    private void unselected()
    {
        add_bank_account_layout.setVisibility(View.GONE);
        bank_account_tv.setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
        dropdown_bank.setImageResource(R.drawable.ic_keyboard_arrow_down_24px);

        cards_tv.setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
        dropdown_cards.setImageResource(R.drawable.ic_keyboard_arrow_down_24px);

        awards_tv.setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
        dropdown_awards.setImageResource(R.drawable.ic_keyboard_arrow_down_24px);
    }


    /**
     * Kept as a field so that onActivityResult can pass activity results to it. The success branch
     * forwards to onLinkSuccess. The exit branch only logs, and only when an error is attached, so
     * a plain cancel does nothing.
     */
    private LinkResultHandler resultHandler = new LinkResultHandler(
            success -> WalletFragment.this.onLinkSuccess(success),
            exit -> {
                // The user exited the flow, possibly with an error
                LinkError error = exit.getError();
                if (error != null) {

                    System.out.println("Public_token_result failure-----" + error.getDisplayMessage() + error.getErrorCode());
                }
                // The callbacks are Kotlin function types, so each one has to return
                // Unit.INSTANCE.
                return Unit.INSTANCE;
            }
    );

    /**
     * Links only the first account in the success metadata. With accounts [A, B], both ids are
     * logged but only A's id goes to processor_token, together with the public token and the
     * institution name.
     */
    private Unit onLinkSuccess(LinkSuccess success) {
        String publicToken = success.getPublicToken();
        String accountId = success.getMetadata().getAccounts().get(0).getId();
        String accountName = success.getMetadata().getInstitution().getName();

        System.out.println("accout id-----"+accountId);
        System.out.println("linkSuccess.getMetadata().institutionName-----"+success.getMetadata().getInstitution().getName());


        for (int i=0;i<success.getMetadata().getAccounts().size();i++)
        {
            String id = success.getMetadata().getAccounts().get(i).getId();
            System.out.println("accounts id-----"+id);
        }


        // The bank list is reloaded by processor_token after the server confirms the link, not
        // here.
        processor_token(publicToken,accountId,accountName);


        // Handle LinkSuccess
        return Unit.INSTANCE;

    }




    /**
     * Needs the fragment to be hosted by Dashboard1, because the cast throws otherwise. The Link
     * launcher comes from that activity, and the call passes this fragment to open().
     */
    private void openLink()
    {
        ((Dashboard1)getActivity()).openLink().open(WalletFragment.this);

    }

    /**
     * Fetches the balance from users/{id}/balance and writes it into amount_tv. It is called only
     * from onResume, so the amount refreshes each time the screen is shown.
     */
    private void amount_retrivel(String Url)
    {
        new ApiUtils(getActivity());
        // The queue is made on the first request and shared by the later ones.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        Log.e("logUrl", "" + Url);

        Request<JSONObject> jsObjRequest = new JsonObjectRequest(Request.Method.GET, Url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {

                String result = response.toString();

                Log.e("dd----------------", "" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");

                    JSONObject jsonObject1 = jsonObject.getJSONObject("balance");
                    // The loop runs once for each key in "balance" and writes the same "value"
                    // each time. For {"value":"12.50","currency":"x"} it runs twice and shows "$
                    // 12.50". An empty balance object leaves the text unchanged, and a missing key
                    // ends up in the catch below.
                    for (int i = 0; i < jsonObject1.length(); i++)
                    {
                        String value = jsonObject1.getString("value");


                        amount_tv.setText("$ "+value);
                    }


                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e("Volley", String.valueOf(error.getMessage()));

                // A network or HTTP error shows a toast and leaves the amount unchanged.
                Toast.makeText(getContext(), "Opps! Some error occured", Toast.LENGTH_SHORT).show();


            }
        })
        {
            /**
             * Passing some request headers
             */

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token",token);
                return headers;
            }


        };

        // Adding request to request queue

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000 * 10,
                1,
                1.0f));
        // With the DefaultRetryPolicy above, the first attempt waits up to 600000 ms (10 minutes)
        // and there is one retry. A backoff of 1.0 doubles the retry's timeout to 1200000 ms.
        requestQueue.add(jsObjRequest);

    }

    /**
     * Checks whether the user has a payment account before any money or bank action runs. It GETs
     * users/{id}, reads data.dwollaAccount, and routes on the action tag: "plaid_100", "add_money"
     * or "send_money".
     */
    private void users_link(String Url,String action)
    {
        // The progress dialog is shown before the request goes out and is dismissed on every path:
        // after parsing, in the catch and in the error listener.
        Dialog progressDialog=new ProgressDialogClass().callProgress(getActivity());
        new ApiUtils(getActivity());
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());

        Request<JSONObject> jsObjRequest = new JsonObjectRequest(Request.Method.GET, Url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {

                String result = response.toString();
                System.out.println("result  in users link--------     "+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    String dwollaAccount="";
                    // If data is {}, the loop never runs and dwollaAccount stays "", which leads
                    // to Registration. If data has keys but no dwollaAccount, getString throws and
                    // the catch dismisses the dialog and shows an error.
                    for (int i = 0; i < jsonObject1.length(); i++)
                    {

                        dwollaAccount = jsonObject1.getString("dwollaAccount");
                    }
                    // Dismissed before any navigation so the dialog is gone when the next screen
                    // opens.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    // The check ignores case, so "TRUE" passes. A value of "false", or any other
                    // string, goes to the else branch.
                    if (dwollaAccount.equalsIgnoreCase("true"))
                    {
                        System.out.println("dwollaAccount------true");

                        // With the account present, an unknown action tag matches none of these
                        // branches and does nothing.
                        if (action.equals("plaid_100"))
                        {
                            System.out.println("dwollaAccount------openlink");
                            openLink();

                            System.out.println("dwollaAccount------openlink");
                        }

                        else if (action.equals("add_money"))
                        {
                            Intent intent=new Intent(getActivity(), AddMoney.class);
                            startActivity(intent);

                        }
                        else if (action.equals("send_money"))
                        {
                            Intent intent=new Intent(getActivity(), Withdraw.class);
                            startActivity(intent);

                        }

                    }
                    else
                    {
                        System.out.println("dwollaAccount------false"+dwollaAccount);
                        // Passes the original action under the "key" extra, so Registration knows
                        // which action the user started.
                        Intent intent=new Intent(getActivity(), Registration.class);
                        intent.putExtra("key",action);
                        startActivity(intent);
                    }

                }
                catch (Exception e)
                {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Opps! Some error occured", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Log.e("Volley", String.valueOf(error.getMessage()));

                Toast.makeText(getActivity(), "Opps! Some error occured", Toast.LENGTH_SHORT).show();


            }
        })
        {
            /**
             * Passing some request headers
             */

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token",token);
                return headers;
            }


        };

        // Adding request to request queue

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000 * 10,
                1,
                1.0f));
        requestQueue.add(jsObjRequest);

    }

    /**
     * Sends the Link public token, the chosen account id, the user id and the institution name to
     * the processor_token endpoint. A confirmed reply makes it reload the bank list.
     */
    private void processor_token(String public_token,String accountId,String accountName)
    {
        Dialog progressDialog=new ProgressDialogClass().callProgress(getActivity());
        new ApiUtils(getActivity());
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        String Url = ApiUtils.BASE_URL_PAYMEMT + "processor_token";
        Log.e("processor_token", "" + Url);
        Map<String,String> map = new HashMap<>();
        map.put("public_token",public_token);
        map.put("accountId",accountId);
        map.put("userId",userId);
        map.put("name",accountName);
        // All four values go into the JSON body as strings. userId is never null here because its
        // preference default is "".
        JSONObject jsonObject = new JSONObject(map);

        // Volley sends DEPRECATED_GET_OR_POST as a POST when the request has a body. The JSON
        // object is always non-null here, so this request always goes out as a POST.
        Request<JSONObject> jsObjRequest = new JsonObjectRequest(Request.Method.DEPRECATED_GET_OR_POST, Url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {
                // Dismissed before parsing so the dialog closes even when the reply can't be read.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                String result = response.toString();

                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    // Only a "true" status (case-insensitive) reloads the list. Other statuses
                    // show nothing; a reply that can't be read shows an error.
                    if (status.equalsIgnoreCase("true"))
                    {
                        if (!userId.equals(""))
                        {
                            fundingsource(ApiUtils.BASE_URL_PAYMEMT + "customers/"+userId+"/fundingsource");
                        }

                    }

                }
                catch (Exception e)
                {
                    Toast.makeText(getActivity(), "Could not link the bank account. Please try again.", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Log.e("Volley", String.valueOf(error.getMessage()));

                Toast.makeText(getContext(), "Opps! Some error occured", Toast.LENGTH_SHORT).show();


            }
        })
        {
            /**
             * Passing some request headers
             */

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token",token);
                return headers;
            }


        };

        // Adding request to request queue

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000 * 10,
                1,
                1.0f));
        requestQueue.add(jsObjRequest);

    }

    /**
     * Reloads the linked bank sources from customers/{id}/fundingsource. It is called on view
     * creation, after a successful link and after each delete.
     */
    private void fundingsource(String Url)
    {

        new ApiUtils(getActivity());
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        Log.e("logUrl", "" + Url);

        // Cleared when the request is sent rather than when the reply arrives. If the request
        // fails, the list stays empty and the error listener leaves the view as it was.
        bankListModels.clear();
        Request<JSONObject> jsObjRequest = new JsonObjectRequest(Request.Method.GET, Url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {

                String result = response.toString();

                Log.e("fundingsource---", "" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String status = jsonObject.getString("status");

                    // This check is case-sensitive, unlike the one in processor_token. Only the
                    // exact string "true" fills the list.
                    if (status.equals("true"))
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        JSONObject jsonObject1;
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            jsonObject1 = jsonArray.getJSONObject(i);
                            String id ="";
                            String bankName="";
                            String bankAccountType = "";
                            String type = "";
                            String name = "";
                            String created = "";
                            String removed = "";
                            String status1="";
                            String isDefault="";

                            // getString throws when a key is missing. That jumps to the catch and
                            // stops the loop, but the rows added before it stay in the list and
                            // are still shown.
                            id = jsonObject1.getString("id");

                            status1 = jsonObject1.getString("status");
                            type = jsonObject1.getString("type");
                            // bankAccountType and bankName are read only for "bank" entries, so
                            // other entry types may leave out those keys.
                            if (type.equals("bank"))
                            {
                                bankAccountType = jsonObject1.getString("bankAccountType");

                            }
                            name = jsonObject1.getString("name");
                            created = jsonObject1.getString("created");
                            removed = jsonObject1.getString("removed");
                            if (type.equals("bank"))
                            {
                                bankName = jsonObject1.getString("bankName");

                            }
                            isDefault = jsonObject1.getString("default");

                            // Only bank entries become rows. With data [bank, card, bank], two
                            // rows are added, each with selection 0.
                            if (type.equals("bank"))
                            {
                                BankListModel bankListModel = new BankListModel(id,status1,type,bankAccountType,name,created,removed,bankName,isDefault,0);

                                bankListModels.add(bankListModel);

                            }

                        }

                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // Runs after the try/catch, so a reply that fails partway still shows whatever
                // rows were parsed. No rows hides the RecyclerView.
                if (bankListModels.size()>0)
                {
                    bank_list.setVisibility(View.VISIBLE);
                    // A new adapter and layout manager are built on every reload, so the click
                    // listener must be attached again each time, as it is below.
                    bankListAdapter = new BankListAdapter(getActivity(),bankListModels);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    bank_list.setLayoutManager(mLayoutManager);
                    bank_list.setAdapter(bankListAdapter);

                    bankListAdapter.notifyDataSetChanged();

                    bankListAdapter.SetOnItemClickListener(new BankListAdapter.OnItemClickProduct() {
                        @Override
                        public void onItemClick(View view, int pos,String action,String id)
                        {
                            // "menu" deletes the source whose id the adapter passes in.
                            // "selection" marks one row as chosen.
                            if (action.equals("menu"))
                            {
                                delete_fundingsource(ApiUtils.BASE_URL_PAYMEMT + "users/"+userId+"/fundingsource/"+id);

                            }
                            else if (action.equals("selection"))
                            {
                                // Sets every row to 0 and then the tapped row to 1, so at most one
                                // row is selected. Tapping row 2 of three leaves the selections as
                                // 0, 1, 0.
                                for (int i=0;i<bankListModels.size();i++)
                                {
                                    bankListModels.get(i).setSelection(0);
                                }
                                bankListModels.get(pos).setSelection(1);

                                bankListAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                }
                else
                {

                    bank_list.setVisibility(View.GONE);
                }


            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e("Volley", String.valueOf(error.getMessage()));

                Toast.makeText(getContext(), "Opps! Some error occured", Toast.LENGTH_SHORT).show();


            }
        })
        {
            /**
             * Passing some request headers
             */

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token",token);
                return headers;
            }


        };

        // Adding request to request queue

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000 * 10,
                1,
                1.0f));
        requestQueue.add(jsObjRequest);

    }

    /**
     * Sends a DELETE to users/{id}/fundingsource/{sourceId} and shows the server's "message" as a
     * toast.
     */
    private void delete_fundingsource(String Url)
    {
        new ApiUtils(getActivity());
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        Log.e("logUrl", "" + Url);


        Request<JSONObject> jsObjRequest = new JsonObjectRequest(Request.Method.DELETE, Url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {

                String result = response.toString();

                Log.e("dd----------------", "" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");

                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();



                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // The list is reloaded after any reply, even one that could not be parsed. The
                // error listener does not reload it.
                fundingsource(ApiUtils.BASE_URL_PAYMEMT + "customers/"+userId+"/fundingsource");


            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e("Volley", String.valueOf(error.getMessage()));

                Toast.makeText(getContext(), "Opps! Some error occured", Toast.LENGTH_SHORT).show();


            }
        })
        {
            /**
             * Passing some request headers
             */

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("token",token);
                return headers;
            }


        };

        // Adding request to request queue

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000 * 10,
                1,
                1.0f));
        requestQueue.add(jsObjRequest);

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // userId is read again here because the stored id may have changed while another screen
        // was open. The balance is fetched only when an id exists.
        userId = Sharedpreference.getPreferenceValue(getActivity(),"id","");

        if (!userId.equals(""))
        {
            amount_retrivel(ApiUtils.BASE_URL + "users/"+userId+"/balance");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // resultHandler reports whether the result belonged to the Link flow. Other request codes
        // are only logged.
        boolean handled = resultHandler.onActivityResult(requestCode, resultCode, data);

        if (!handled) {
            Log.i("walletFragment","Not handled");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Cancelling every queued request stops its callbacks from running after the fragment
            // is gone. Stopping the queue and setting it to null means any later call creates a
            // fresh queue.
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
            requestQueue = null;
        }
    }
}
