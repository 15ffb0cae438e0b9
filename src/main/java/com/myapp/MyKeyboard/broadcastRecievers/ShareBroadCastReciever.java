/*
 * Receives a broadcast with a link in the "EXTRAS_IU_URL" extra and opens the system share
 * chooser, passing the link as plain text. A null intent shows an error toast instead.
 */
package com.myapp.MyKeyboard.broadcastRecievers;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.myapp.res.StringIds;

public class ShareBroadCastReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("EXTRAS_IU_URL"));
                sendIntent.setType("text/plain");
                Intent shareIntent = Intent.createChooser(sendIntent, context.getResources().getText(StringIds.shareTitle));
                // A receiver's context is not an activity, so the chooser must start in a new
                // task.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(shareIntent);
            } else {
                Toast.makeText(context, StringIds.shareError, Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException exception) {
            Log.d("RichInputConnection", "Activity Not Found Exception");
        }
    }
}
