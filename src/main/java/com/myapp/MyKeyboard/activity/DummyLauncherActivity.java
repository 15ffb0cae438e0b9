/*
 * Clears notifications, then reads a launch type and a value from the starting intent, and either
 * opens the value as a URL in a browser or launches it as an app package before finishing.
 */
package com.myapp.MyKeyboard.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.myapp.MyKeyboard.utilities.KeyboardUtils;
import com.myapp.MyKeyboard.utilities.NotificationHelper;
import com.myapp.res.LayoutIds;

public class DummyLauncherActivity extends AppCompatActivity {

    public enum LaunchType{
        DEEP_LINK,
        PACKAGE_NAME
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_dummy_launcher);
        NotificationHelper.getInstance().clearNotifications();

        LaunchType launchType = (LaunchType) getIntent().getSerializableExtra("EXTRA_TYPE_OF_LAUNCH");
        String valueOfLaunch = getIntent().getStringExtra("EXTRA_VALUE_OF_LAUNCH");

        // If either extra is missing, the method returns before finish(), so the activity stays
        // open showing its layout.
        if (launchType == null || valueOfLaunch == null)
            return;


        if (launchType == LaunchType.DEEP_LINK)
            KeyboardUtils.openUrlInBrowser(this, valueOfLaunch);
        else
            KeyboardUtils.launchAppByPackage(this, valueOfLaunch);

        finish();
    }
}
