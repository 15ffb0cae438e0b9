// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.myapp.MyKeyboard.services.MSGKeyboardAppClass;

/** A package added or removed, or a new dictionary announced, reloads the dictionaries. */
public class DictionaryPackInstallBroadcastReceiver extends BroadcastReceiver {
    private final MSGKeyboardAppClass service;

    public DictionaryPackInstallBroadcastReceiver(MSGKeyboardAppClass service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                || "com.myapp.KeyboardService.aospnew.newdict".equals(action)) {
            service.reloadDictionaries();
        }
    }
}
