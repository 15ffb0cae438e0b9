/*
 * Loads the signed-in user's transactions over HTTP and shows them in a list, or an empty-state
 * text when nothing is parsed. onCreateView reads the stored token and id, binds both views, and
 * only then starts the request, because the response callback writes to those views.
 * transaction_link sends a Volley GET with the token header and turns each entry of the response's
 * "sender" array into a TransactionModel in a shared list. It then swaps in a new adapter. The
 * lazily created request queue is kept in a field so onDestroy can cancel pending work and stop
 * it.
 */
package com.cylenex.cylenex.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.cylenex.cylenex.Adapter.TransactionAdapter;
import com.cylenex.cylenex.Model.TransactionModel;
import com.cylenex.cylenex.R;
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

public class TransactionFragment extends Fragment {

    /**
     * Bound in onCreateView; the response callback assumes this and empty_tv are already set.
     */
    RecyclerView transaction_list;
    TransactionAdapter transactionAdapter;
    RequestQueue requestQueue;
    /**
     * Shared result buffer, cleared at the start of every successful response, so rows never pile
     * up across calls.
     */
    ArrayList<TransactionModel> transactions_model = new ArrayList<>();
    CustomFontTextView empty_tv;
    String token, id;

    /**
     * The dialog created here is dismissed on both the success and error paths, which keeps it
     * from staying on screen after either outcome.
     */
    private void transaction_link(String url) {
        Dialog progressDialog = new ProgressDialogClass().callProgress(getActivity());
        new ApiUtils(getActivity());
        // Initialize the RequestQueue instance once per fragment
        if (requestQueue == null) {
            // Created only on first use and then reused, so onDestroy must null-check it.
            requestQueue = Volley.newRequestQueue(getActivity());
        }

        Log.e("transaction_link",  "" + url);

        // method 0 is GET
        Request<JSONObject> request = new JsonObjectRequest(
                0, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        transactions_model.clear();
                        try {
                            String result = response.toString();
                            Log.e("transaction link result", ""+result);
                            JSONObject json_body = new JSONObject(result);
                            String status = json_body.getString("status");
                            // The status is compared as the string "true"; any other value leaves
                            // the list empty and the empty-state text is shown.
                            if (status.equals("true")){
                                JSONArray jsonArray_sender = json_body.getJSONArray("sender");
                                // A missing key or an unparsable timestamp throws out of this
                                // loop, so the entries after it are skipped while those already
                                // added are still shown.
                                for (int i = 0; i<jsonArray_sender.length(); i++){
                                    JSONObject json_obj = jsonArray_sender.getJSONObject(i);
                                    String _id = json_obj.getString("_id");
                                    String txnStatus = json_obj.getString("txnStatus");
                                    String timestamp = json_obj.getString("timestamp");
                                    String transactionId = json_obj.getString("transactionId");
                                    String fromUserId = json_obj.getString("fromUserId");
                                    String toUserId = json_obj.getString("toUserId");
                                    String fromUserName = json_obj.getString("fromUserName");
                                    String toUserName = json_obj.getString("toUserName");
                                    // Amount is a nested object; currency type and value are read
                                    // as strings from it.
                                    JSONObject json_amount = json_obj.getJSONObject("amount");
                                    String currencyType = json_amount.getString("currencyType");
                                    String value = json_amount.getString("value");
                                    String type = json_obj.getString("type");
                                    String txnType = json_obj.getString("txnType");

                                    // The pattern expects milliseconds and an ISO offset such as
                                    // +05:30 or Z; a timestamp without fractional seconds throws
                                    // ParseException.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
                                    Date date  = format.parse(timestamp);
                                    // Reformats for display in the default time zone with a
                                    // 12-hour clock, so a local time of 14:05 becomes "02:05 PM".
                                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyy - hh:mm a");
                                    String strDate = sdf.format(date);

                                    TransactionModel transactionModel = new TransactionModel(_id, txnStatus, strDate, transactionId, fromUserId, toUserId, fromUserName, toUserName, currencyType, value, type, txnType);
                                    transactions_model.add(transactionModel);

                                }
                            }

                        } catch (JSONException | ParseException e) {
                            // Handles both failure kinds together; the getContext check skips the
                            // toast if the fragment is no longer attached when the response
                            // arrives.
                            e.printStackTrace();
                            if (getContext() != null) {
                                Toast.makeText(getContext(), "Some transactions could not be loaded", Toast.LENGTH_SHORT).show();
                            }
                        }

                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        // process the response
                        if (transactions_model.size()>0){
                            // The list is shown only when at least one entry was parsed; otherwise
                            // the else branch hides it and shows empty_tv.
                            transaction_list.setVisibility(View.VISIBLE);
                            empty_tv.setVisibility(View.GONE);
                            // A new adapter and layout manager are attached on every successful
                            // response, and both use the same shared list.
                            transactionAdapter = new TransactionAdapter(getActivity(), transactions_model);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                            transaction_list.setLayoutManager(linearLayoutManager);
                            transaction_list.setAdapter(transactionAdapter);

                            transactionAdapter.SetOnItemClickListener(new TransactionAdapter.OnItemClickProduct() {
                                @Override
                                public void onItemClick(View view, int position, String tvOneValue, String tvNoValue) {
                                    // The click arguments are ignored; the click only rebinds
                                    // every visible row.
                                    transactionAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                        else {
                            transaction_list.setVisibility(View.GONE);
                            empty_tv.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // Runs on network failure, timeout or an HTTP error status; the list and
                        // empty-state views are left as they were.
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        Log.e("Volley", "" + e.getMessage());
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "Opps! Some error occured", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The stored token goes in a header named "token"; an empty string is sent when
                // none was saved.
                params.put("token", token);
                return params;
            }
        };

        // Add the request to RequestQueue.
        request.setRetryPolicy(new DefaultRetryPolicy(
                600000,
                1,
                1.0F));
        // The policy set just above gives a 600000 ms initial timeout and one retry; with a
        // multiplier of 1.0, Volley doubles the timeout for that retry to 1,200,000 ms.
        requestQueue.add(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transactions, container, false);
        // Both values default to an empty string when nothing is saved.
        token = Sharedpreference.getPreferenceValue(getActivity(), "token", "");
        id = Sharedpreference.getPreferenceValue(getActivity(), "id", "");
        transaction_list = view.findViewById(R.id.transaction_list);
        empty_tv = view.findViewById(R.id.empty_tv);
        if (!id.equals("")){
            // Skipped when no id is stored, so no request or progress dialog is created and the
            // views keep their layout defaults.
            transaction_link(ApiUtils.BASE_URL_PAYMEMT + "users/"+id+"/transactions");//user_id should be passed here
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // The filter accepts every request, so all pending calls are cancelled before the
            // queue's dispatchers stop; cancelled requests do not deliver to either listener.
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }
    }

}
