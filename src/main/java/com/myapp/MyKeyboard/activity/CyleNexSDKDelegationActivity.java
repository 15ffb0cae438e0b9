/*
 * Acts as a screenless hand-off point for the SDK: it never sets a content view, so nothing is
 * drawn while it runs.
 */
package com.myapp.MyKeyboard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.cylenex.cylenex.Dashboard;

/**
 * Passes its launching intent to Dashboard.handle_intent at creation, then finishes.
 */
public class CyleNexSDKDelegationActivity extends AppCompatActivity  {
    private void HandleCyleNexIntent(){
        Log.d("morgan","in cylenex sdk delegation activity");
        Intent data=getIntent();
        Dashboard.handle_intent(getApplicationContext(),data,0.8,80);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HandleCyleNexIntent();
        // Finishing right after the hand-off keeps this activity off the back stack once
        // handle_intent has returned.
        finish();
    }
}
