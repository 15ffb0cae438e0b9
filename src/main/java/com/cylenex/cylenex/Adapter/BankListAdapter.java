/*
 * Shows bank rows from a list in a RecyclerView and reports taps to one listener set through
 * SetOnItemClickListener. Each row's selection icon reflects its selection value. A tap on that
 * icon reports type "selection", and a tap on a popup menu item, routed through MenuClickListener
 * and MenuItemClickListener, reports type "menu", both with the row's id. The adapter keeps the
 * caller's list itself, so changes to it appear only after the adapter is notified.
 */
package com.cylenex.cylenex.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenex.cylenex.Model.BankListModel;
import com.cylenex.cylenex.R;

import java.util.ArrayList;

public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.MyViewHolder> {

    /**
     * Package access: MenuItemClickListener reads this list to look up the id of the row whose
     * menu was used.
     */
    ArrayList<BankListModel> bankListModels;
    /**
     * Used by MenuClickListener as the context of the popup menu.
     */
    Activity activity;
    /**
     * Read directly by MenuItemClickListener, so both click paths go through the same callback;
     * SetOnItemClickListener has to be called before any tap, since the listener is used without a
     * check.
     */
    OnItemClickProduct listener;


    public BankListAdapter(Activity activity,ArrayList<BankListModel> bankListModels) {
        this.bankListModels = bankListModels;
        this.activity = activity;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView menu_icon;
        private AppCompatTextView bank_name_tv,account_type_tv;
        private AppCompatImageView selection_icon;
        public MyViewHolder(View view) {
            super(view);
            bank_name_tv = view.findViewById(R.id.bank_name_tv);
            account_type_tv = view.findViewById(R.id.account_type_tv);
            menu_icon = view.findViewById(R.id.menu_icon);
            selection_icon = view.findViewById(R.id.selection_icon);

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
        return bankListModels.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Only rows of type "bank" are bound; any other row has its text, icon and click
        // listeners cleared. A null type throws.
        if(bankListModels.get(position).getType().equals("bank"))
        {
            // A selection of 0 shows the empty circle; any other value, not only 1, shows the
            // selected icon.
            if(bankListModels.get(position).getSelection() == 0)
            {
                holder.selection_icon.setImageResource(R.drawable.unselected_circle);
            }
            else
            {
                holder.selection_icon.setImageResource(R.drawable.ic_adjust_24px);
            }

            // The name field shows the model's fingerprint value.
            holder.bank_name_tv.setText(bankListModels.get(position).getFingerprint());
            holder.account_type_tv.setText(bankListModels.get(position).getBankAccountType());
            // A new listener is made on each bind, capturing this holder and the position at bind
            // time.
            holder.menu_icon.setOnClickListener(new MenuClickListener(this, holder, position));
            holder.selection_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time, so the list must not change without
                    // the adapter being notified.
                    listener.onItemClick(v, position, "selection",bankListModels.get(position).getId());
                }
            });
        }
        else
        {
            // Clearing every field and listener stops a recycled view from showing a bank row's
            // data or taking its clicks.
            holder.bank_name_tv.setText(null);
            holder.account_type_tv.setText(null);
            holder.selection_icon.setImageDrawable(null);
            holder.menu_icon.setOnClickListener(null);
            holder.selection_icon.setOnClickListener(null);
        }
    }

    @Override
    public BankListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.bank_list, parent, false);
        return new BankListAdapter.MyViewHolder(itemView);
    }
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a slot, not a particular bank entry.
        return position;
    }

}
