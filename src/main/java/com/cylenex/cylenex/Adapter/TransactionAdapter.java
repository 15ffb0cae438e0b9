/*
 * Lists transactions, with the amount, label and counterpart name chosen by whether the row is of
 * type "sender" or "receiver". Rows whose status contains "pending" show a cancel control, and
 * tapping it opens a centered popup through popup_window. That popup is built from its own layout
 * and closed by its own button. popupWindow and closePopupBtn always hold the most recently built
 * popup.
 */
package com.cylenex.cylenex.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenex.cylenex.Model.TransactionModel;
import com.cylenex.cylenex.R;
import com.cylenex.cylenex.typeface.CustomFontTextView;

import java.util.ArrayList;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.MyViewHolder> {
    private ArrayList<TransactionModel> transactionModels;
    private Activity activity;
    /**
     * Reassigned on each popup_window call to the newest popup's close button.
     */
    Button closePopupBtn;
    PopupWindow popupWindow;
    /**
     * Set through SetOnItemClickListener; the binding code shown here does not call it.
     */
    OnItemClickProduct listener;


    public TransactionAdapter(Activity activity,ArrayList<TransactionModel> transactionModels) {
        this.transactionModels = transactionModels;
        this.activity = activity;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CustomFontTextView name,type_tv,txnStatus,amount_tv,transcation_type_tv,time_tv,cancel_tv,name_header;
        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            name_header = view.findViewById(R.id.name_header);
            type_tv = view.findViewById(R.id.type_tv);
            txnStatus = view.findViewById(R.id.txnStatus);
            amount_tv = view.findViewById(R.id.amount_tv);
            transcation_type_tv = view.findViewById(R.id.transcationtype_tv);
            time_tv = view.findViewById(R.id.time_tv);
            cancel_tv = view.findViewById(R.id.txncancel);

        }
    }
    public interface OnItemClickProduct {
        void onItemClick(View view, int position, String type, String response);
    }

    public void SetOnItemClickListener(final OnItemClickProduct mItemClickListener) {
        this.listener = mItemClickListener;
    }

    @Override
    public int getItemCount() {
        return transactionModels.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A null status throws at the contains check.
        String txn_status = transactionModels.get(position).getTxnStatus();

        holder.txnStatus.setText(txn_status);

        // A case-sensitive substring test: "pending_review" shows the cancel control, but
        // "Pending" does not.
        if (txn_status.contains("pending"))
        {
           holder.cancel_tv.setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE removes the control from the layout, so a recycled pending row does not keep
            // it.
            holder.cancel_tv.setVisibility(View.GONE);
        }

        // Every row gets the listener, but only visible cancel controls can be tapped, and the
        // popup does not depend on which row was used.
        holder.cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                popup_window();
            }
        });

        // Joins the transaction type and timestamp with " | "; time_tv shows the timestamp again
        // on its own.
        holder.transcation_type_tv.setText(transactionModels.get(position).getTranscationType()+" | "+transactionModels.get(position).getTimestamp());
        holder.time_tv.setText(transactionModels.get(position).getTimestamp());

        // Compared ignoring case; a type that is neither "sender" nor "receiver" leaves amount,
        // colour, label and name as the recycled view last had them.
        if(transactionModels.get(position).getType().equalsIgnoreCase("sender"))
        {
            // "%s" formats the value with its string form, so a value of 12.5 shows as "- $ 12.5".
            holder.amount_tv.setText("- $ "+((String.format("%s", transactionModels.get(position).getValue()))));
            holder.amount_tv.setTextColor(Color.RED);
            holder.type_tv.setText("Money Sent");
            holder.name.setText(transactionModels.get(position).getToUserName());
            // First letter of the recipient's name; an empty name throws
            // StringIndexOutOfBoundsException.
            String one_letter =  transactionModels.get(position).getToUserName().substring(0,1);
            holder.name_header.setText(one_letter);

        }
        else if(transactionModels.get(position).getType().equalsIgnoreCase("receiver"))
        {
            holder.amount_tv.setText("+ $ "+((String.format("%s", transactionModels.get(position).getValue()))));
            // The green comes from the app's colour resources, looked up through the activity.
            holder.amount_tv.setTextColor(ContextCompat.getColor(activity, R.color.green));
            holder.type_tv.setText("Money Received");
            holder.name.setText(transactionModels.get(position).getFromUserName());
            // First letter of the sender's name, used the same way as on the sent side.
            String one_letter =  transactionModels.get(position).getFromUserName().substring(0,1);
            holder.name_header.setText(one_letter);


        }
    }
    /**
     * Builds a new popup on every call and stores it in popupWindow. The close button dismisses
     * the popup it belongs to.
     */
    private void popup_window()
    {
        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's root params are ignored and its size comes from
        // the WRAP_CONTENT values below.
        View popupView = inflater.inflate(R.layout.cancel_popup, null);

        // create the popup window
        closePopupBtn =  popupView.findViewById(R.id.closePopupBtn);
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // This constructor makes a non-focusable window, so the close button is how the code shown
        // here dismisses it.
        final PopupWindow window = new PopupWindow(popupView, width, height);
        popupWindow = window;

        // show the popup window
        // the view passed in is only used for the window token, so it must be attached to a window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation is in pixels, and animation style 0 turns off the show and dismiss
            // animation.
            popupWindow.setElevation(10);
            popupWindow.setAnimationStyle(0);
        }
        // Centered in the activity window with no offset; the decor view is attached once the
        // activity is shown.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        closePopupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();

            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transaction_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
