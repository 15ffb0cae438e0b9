/*
 * Sets up the application process: installs MultiDex as soon as the base context is attached, then
 * initializes AppInitializer with the application context.
 */
package com.welmevan.keyboardplus;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.myapp.app.AppInitializer;

public class App extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This must run in attachBaseContext, before any class from a secondary dex file is
        // loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize SDK
        AppInitializer appInit=new AppInitializer();
        appInit.initialize(getApplicationContext(),"2.2.17","com.example.keyboardplus");

    }
}
