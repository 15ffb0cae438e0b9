/*
 * Lists contacts with a one-letter header, name and phone, showing a check icon for selected
 * entries. A tap anywhere on a row's selected_layout calls the registered listener with type "num"
 * and that contact's phone number. The adapter keeps the caller's list, so selection changes show
 * only after the adapter is notified and the row is rebound.
 */
package com.cylenex.cylenex.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenex.cylenex.Model.ContactsModel;
import com.cylenex.cylenex.R;
import com.cylenex.cylenex.typeface.CustomFontTextView;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.MyViewHolder> {
    private ArrayList<ContactsModel> contactsModels;
    private Activity activity;
    /**
     * Package access, set through SetOnItemClickListener; it must be set before a row is tapped.
     */
    OnItemClickProduct listener;

    public ContactAdapter(Activity activity,ArrayList<ContactsModel> contactsModels) {
        this.contactsModels = contactsModels;
        this.activity = activity;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CustomFontTextView name_header,name,phone;
        private RelativeLayout selected_layout;
        private AppCompatImageView selected_icon;
        public MyViewHolder(View view) {
            super(view);
            name_header = view.findViewById(R.id.name_header);
            name = view.findViewById(R.id.name);
            phone = view.findViewById(R.id.phone);
            selected_layout = view.findViewById(R.id.selected_layout);
            selected_icon = view.findViewById(R.id.selected_icon);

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
        return contactsModels.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Only values 1 and 0 change the icon; any other value leaves whatever visibility the
        // recycled view last had.
        if (contactsModels.get(position).getSelected() == 1)
        {
            holder.selected_icon.setVisibility(View.VISIBLE);
        }
        else if(contactsModels.get(position).getSelected() == 0)
        {
            holder.selected_icon.setVisibility(View.INVISIBLE);
        }
       holder.name.setText(contactsModels.get(position).getName());
       holder.phone.setText(contactsModels.get(position).getPhone());
       // Takes the first character of the name, so "Alice" gives "A"; an empty name throws
       // StringIndexOutOfBoundsException.
       String one_letter =  contactsModels.get(position).getName().substring(0,1);
        holder.name_header.setText(one_letter);
       // The whole row area reports the tap, using the position captured at bind time.
       holder.selected_layout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                 // The phone string is the response passed back; the caller decides what selecting
                 // it means.
                 listener.onItemClick(v,position,"num",contactsModels.get(position).getPhone());
           }
       });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_list, parent, false);
        return new MyViewHolder(itemView);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
}
