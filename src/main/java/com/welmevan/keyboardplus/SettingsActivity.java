/*
 * Shows a settings screen with a toolbar and a terms link that opens a web page in another app.
 * The toolbar's up arrow behaves like back, and the screen finishes as soon as it is paused.
 */
package com.welmevan.keyboardplus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class SettingsActivity extends AppCompatActivity  {
    private TextView termsText;
    private Toolbar toolbar;

    /**
     * Must run first in onCreate, because setupToolbar and setupTermsClick use these fields.
     */
    private void bindViews() {
        toolbar=findViewById(R.id.toolbar);
        termsText=findViewById(R.id.terms_text_view);
    }

    private void openTermsPage() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.appmaker.example/terms"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No browser application found", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupTermsClick() {
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTermsPage();
            }
        });
    }

    private void setupToolbar() {
        toolbar.setTitle(R.string.app_name);
        // getSupportActionBar returns the toolbar only after this call. The null check covers the
        // case where no action bar is set.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        bindViews();
        setupToolbar();
        setupTermsClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause finishes the screen, including the one caused by opening the terms page, so
        // the user does not come back here afterwards.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is handled as back, and returning true reports the navigation as handled.
        onBackPressed();
        return true;
    }
}
