/*
 * Sends any popup menu item click to the bank adapter's listener with type "menu", the bind-time
 * position and that row's id. The chosen item is not passed, so every item gives the same
 * callback.
 */
package com.cylenex.cylenex.Adapter;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final MenuClickListener menuClickListener;
    final View anchorView;

    MenuItemClickListener(MenuClickListener menuClickListener, View anchorView) {
        this.menuClickListener = menuClickListener;
        this.anchorView = anchorView;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {


        menuClickListener.adapter.listener.onItemClick(anchorView,menuClickListener.position,"menu",menuClickListener.adapter.bankListModels.get(menuClickListener.position).getId());
        // True marks the click as handled.
        return true;
    }
}
