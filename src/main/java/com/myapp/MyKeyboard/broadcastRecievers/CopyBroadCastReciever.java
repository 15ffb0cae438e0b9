/*
 * Receives a broadcast carrying a link in the "EXTRAS_IU_URL" extra, puts it on the system
 * clipboard as plain text labelled "Link" and shows a short confirmation toast.
 */
package com.myapp.MyKeyboard.broadcastRecievers;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.myapp.res.StringIds;

public class CopyBroadCastReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Link", intent.getStringExtra("EXTRAS_IU_URL"));
        // When the clipboard service is unavailable, both the copy and the toast are skipped, so
        // no message appears.
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, StringIds.copyMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
