/*
 * Posts three kinds of tappable notifications on one channel: open an installed app, open a deep
 * link, or open WebDialogActivity with a URL and keyword suggestions. The single instance is made
 * when the class loads, and its constructor registers the channel on Android O and later before
 * any notification can be shown. All three methods use notification id 0, so each new notification
 * replaces the one currently showing.
 */
package com.myapp.MyKeyboard.utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.myapp.MyKeyboard.activity.WebDialogActivity;
import com.myapp.app.AppInitializer;
import com.myapp.state.KeyboardState;
import com.myapp.res.DrawableIds;
import com.myapp.res.StringIds;

import java.util.ArrayList;

public class NotificationHelper {

    private static final NotificationHelper instance = new NotificationHelper();

    private NotificationHelper() {
        // On Android O and later a notification is shown only on a registered channel, so this
        // runs before any show method can be called.
        createChannel();
    }

    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = AppInitializer.getAppContext().getString(StringIds.notificationChannelName);
            String description = AppInitializer.getAppContext().getString(StringIds.notificationChannelDescription);
            // This id must match the channel id used in each show method.
            String channelId = "com.example.Keyboard+";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            // Importance is raised to high before registration; once a channel exists, creating it
            // again does not change its importance.
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = AppInitializer.getAppContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static NotificationHelper getInstance() {
        return instance;
    }

    public void clearNotifications() {
        // Cancels every notification posted by the app, not only the ones from this class.
        NotificationManagerCompat.from(AppInitializer.getAppContext()).cancelAll();
    }

    public void showPackageNotification(String packageName) {
        int notificationId = 0;
        String channelId = "com.example.Keyboard+";

        // getLaunchIntentForPackage returns null when the package has no launch activity, so the
        // package needs one.
        Intent intent = AppInitializer.getAppContext().getPackageManager().getLaunchIntentForPackage(packageName);
        // NEW_TASK is needed to start an activity from the application context; CLEAR_TASK clears
        // that task first.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The current time cast to int is the request code, so each PendingIntent is distinct
        // instead of matching an earlier one.
        PendingIntent pi = PendingIntent.getActivity(AppInitializer.getAppContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE);
        // PRIORITY_MAX applies on devices before O; on O and later the channel importance governs.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppInitializer.getAppContext(), channelId)
                .setSmallIcon(DrawableIds.notificationIcon)
                .setContentTitle("Keyboard+ Action")
                .setContentText("Package Name: " + packageName)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pi)
                .setAutoCancel(true);

        NotificationManagerCompat.from(AppInitializer.getAppContext()).notify(notificationId, builder.build());
    }

    public void showDeeplinkNotification(String deeplink) {
        int notificationId = 0;
        String channelId = "com.example.Keyboard+";

        // The deep link is parsed as a URI and opened with ACTION_VIEW by whichever app handles
        // it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pi = PendingIntent.getActivity(AppInitializer.getAppContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppInitializer.getAppContext(), channelId)
                .setSmallIcon(DrawableIds.notificationIcon)
                .setContentTitle("Keyboard+ Action")
                .setContentText("Deeplink url: " + deeplink)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pi)
                .setAutoCancel(true);

        NotificationManagerCompat.from(AppInitializer.getAppContext()).notify(notificationId, builder.build());
    }

    public void showSearchNotification(String url) {
        int notificationId = 0;
        String channelId = "com.example.Keyboard+";

        Intent i = new Intent(AppInitializer.getAppContext(), WebDialogActivity.class);
        // The keywords are suggestions for the current input's suggestion string, joined with
        // commas into one extra.
        String extras = TextUtils.join(",",
                new ArrayList<>(KeywordSuggestionManager.getInstance()
                        .getSuggestionsFor(KeyboardState.getInstance().getInputConnection().getSuggestionString(), null)));
        i.putExtra("keywords", extras);

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("EXTRAS_IU_URL", url);
        // extra_show_mopub carries the night-mode flag.
        i.putExtra("extra_show_mopub", KeyboardState.getInstance().isNightMode());
        // Keeps the dialog activity out of the recents list.
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        PendingIntent pi = PendingIntent.getActivity(AppInitializer.getAppContext(), (int) System.currentTimeMillis(), i, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppInitializer.getAppContext(), channelId)
                .setSmallIcon(DrawableIds.notificationIcon)
                .setContentTitle("Keyboard+ Search")
                .setContentText("url: " + url)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pi)
                .setAutoCancel(true);

        NotificationManagerCompat.from(AppInitializer.getAppContext()).notify(notificationId, builder.build());
    }
}
