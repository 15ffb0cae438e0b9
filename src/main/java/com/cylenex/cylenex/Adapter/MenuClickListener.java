/*
 * Opens a popup menu anchored at a bank row's menu icon, with the adapter's activity as context.
 * Item clicks go to MenuItemClickListener together with the tapped view. Adapter, holder and
 * bind-time position are fixed at construction.
 */
package com.cylenex.cylenex.Adapter;

import android.view.View;
import android.widget.PopupMenu;

import com.cylenex.cylenex.R;

class MenuClickListener implements View.OnClickListener {
    final BankListAdapter adapter;
    final BankListAdapter.MyViewHolder holder;
    final int position;

    MenuClickListener(BankListAdapter adapter, BankListAdapter.MyViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        PopupMenu popupMenu = new PopupMenu(adapter.activity, holder.menu_icon);
        popupMenu.getMenuInflater().inflate(R.menu.menu, popupMenu.getMenu());
        // The tapped view is passed on so the final callback receives it as its view argument.
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this, view));
        popupMenu.show();
    }
}
