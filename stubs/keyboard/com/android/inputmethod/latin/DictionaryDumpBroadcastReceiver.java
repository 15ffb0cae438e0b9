// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.myapp.MyKeyboard.services.MSGKeyboardAppClass;

/** "com.android.inputmethod.latin.DICT_DUMP" with extra "dictName" dumps that dictionary. */
public class DictionaryDumpBroadcastReceiver extends BroadcastReceiver {
    public static final String DICTIONARY_DUMP_INTENT_ACTION = "com.android.inputmethod.latin.DICT_DUMP";
    public static final String DICTIONARY_NAME_KEY = "dictName";

    private final MSGKeyboardAppClass service;

    public DictionaryDumpBroadcastReceiver(MSGKeyboardAppClass service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DICTIONARY_DUMP_INTENT_ACTION.equals(intent.getAction())) {
            final String dictName = intent.getStringExtra(DICTIONARY_NAME_KEY);
            if (dictName != null) {
                service.dumpDictionary(dictName);
            }
        }
    }
}
