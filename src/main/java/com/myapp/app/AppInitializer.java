/*
 * Performs process startup and keeps app-wide values in static fields for later lookup: the access
 * token, the context and the base process name. It also gives the wallet process its own WebView
 * data directory and initializes Audience Network.
 */
package com.myapp.app;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.facebook.ads.AudienceNetworkAds;
import com.myapp.MyKeyboard.utilities.DebugLog;
import com.myapp.MyKeyboard.utilities.KeyboardUtils;

public class AppInitializer {
    public static String appId;
    private static Context appContext;
    public static String processName;

    public void initialize(Context context, String accessToken, String ps) {
        appId = accessToken;
        // Must be set before the process check below, which reads it through getAppContext.
        appContext = context;
        processName = ps;
        DebugLog.logWithTag("App Class","Created");
        // From Android P on, each process that uses WebView needs its own data directory. The
        // suffix is set only when this process is named ps followed by ":walletProcess", and it
        // has to be set before any WebView is created in that process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if(ps.concat(":walletProcess").equalsIgnoreCase(KeyboardUtils.getCurrentProcessName(getAppContext()))){
                WebView.setDataDirectorySuffix(":walletProcess");
            }
        }
        AudienceNetworkAds.initialize(context);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getProcessName(){
        return processName;
    }
}
