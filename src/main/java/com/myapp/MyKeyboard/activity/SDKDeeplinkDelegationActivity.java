/*
 * Handles an incoming deep link by checking its URI path and opening the Dashboard activity,
 * anchored to the bottom, for either a wallet or a payment screen. The package name from
 * TargetAppInfo is passed along as the app id. Once a URI is present, the activity finishes itself
 * whether or not the path matched.
 */
package com.myapp.MyKeyboard.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;

import com.myapp.MyKeyboard.utilities.TargetAppInfo;
import com.cylenex.cylenex.Dashboard;

public class SDKDeeplinkDelegationActivity extends AppCompatActivity {

    private void handleDeepLink() {

        // Without an intent or URI, the method returns before finish(), leaving this activity
        // open.
        if (getIntent() == null)
            return;
        Uri data = getIntent().getData();
        if (data == null) {
            return;
        }


        Log.d("morgan", "in pixelpop://sdk delegation activity");

        String appId = TargetAppInfo.getInstance().getPackageName();


        // Matching is a substring search on the path and wallet is checked first, so a path
        // containing both words opens the wallet screen.
        if (data.getPath().contains("wallet")) {
            Log.d("morgan", "Opening wallet0 with appID " + appId);
            Intent intent = new Intent(this, Dashboard.class);
            intent.putExtra("class_name", "wallet");
            intent.putExtra("appid", appId);
            intent.putExtra("height", 0.8);
            intent.putExtra("gravity", Gravity.BOTTOM);
            startActivity(intent);
        } else if (data.getPath().contains("transfer")) {
            Log.d("morgan", "Opening transfer with appID " + appId);
            Intent intent = new Intent(this, Dashboard.class);
            intent.putExtra("class_name", "payment");
            intent.putExtra("appid", appId);
            intent.putExtra("height", 0.8);
            intent.putExtra("gravity", Gravity.BOTTOM);
            startActivity(intent);
        }
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleDeepLink();


    }
}
