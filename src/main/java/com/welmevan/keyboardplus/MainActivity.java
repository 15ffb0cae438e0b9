/*
 * Hosts the setup wizard. On every resume, and on every input-method change broadcast,
 * refreshScreen checks whether the keyboard service is enabled and set as default. It then swaps
 * in the matching InstallFragment step and updates the two step indicators or the completion text.
 * Once the keyboard is the default, the activity finishes itself whenever it is paused.
 */
package com.welmevan.keyboardplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.myapp.MyKeyboard.utilities.KeyboardUtils;
import com.myapp.MyKeyboard.utilities.PrefsHelper;

public class MainActivity extends AppCompatActivity {
    private ImageView indicator1;
    private ImageView indicator2;
    private TextView completedText;

    /**
     * The input method picker can change the input method without the activity resuming, so this
     * broadcast is what refreshes the screen in that case.
     */
    private final BroadcastReceiver inputMethodReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_INPUT_METHOD_CHANGED)) {
                refreshScreen();
            }
        }
    };

    /**
     * commitAllowingStateLoss is used because refreshScreen can run from the receiver after state
     * is saved, where a plain commit throws IllegalStateException.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }
    private void setupSettingsButton() {
        findViewById(R.id.settings_img_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingsIntent = new Intent(MainActivity.this, SettingsActivity.class);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(settingsIntent);
            }
        });
    }

    private void refreshScreen() {
        // Read once before the branches. Only the last branch uses this value; the second branch
        // queries the service again.
        boolean isDefault = KeyboardUtils.isKeyboardServiceDefault(this);
        // This value is null until the one-time step below has stored a value under the key.
        Boolean isFirstTime=(Boolean)PrefsHelper.getValue("IS_FIRST_TIME",boolean.class,this);
        // The branches are checked in order and the first match wins. For example, enabled but not
        // default shows step 1 with the second indicator selected.
        if (!KeyboardUtils.isKeyboardServiceEnabled(this)) {
            indicator1.setVisibility(View.VISIBLE);
            indicator2.setVisibility(View.VISIBLE);
            showFragment(InstallFragment.newInstance(0));
            completedText.setVisibility(View.GONE);
            indicator1.setImageResource(R.drawable.ic_indicator_selected);
            indicator2.setImageResource(R.drawable.ic_indicator_unselected);
        } else if (!KeyboardUtils.isKeyboardServiceDefault(this)) {
            indicator1.setVisibility(View.VISIBLE);
            indicator2.setVisibility(View.VISIBLE);
            showFragment(InstallFragment.newInstance(1));
            completedText.setVisibility(View.GONE);
            indicator1.setImageResource(R.drawable.ic_indicator_unselected);
            indicator2.setImageResource(R.drawable.ic_indicator_selected);
        }  else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && isFirstTime==null) {
            indicator1.setVisibility(View.GONE);
            indicator2.setVisibility(View.GONE);
            showFragment(InstallFragment.newInstance(2));
            completedText.setVisibility(View.GONE);
            // Stores false so that later refreshes find a value and skip this step.
            PrefsHelper.putValue("IS_FIRST_TIME",false,this);
        } else if (isDefault) {
            indicator1.setVisibility(View.GONE);
            indicator2.setVisibility(View.GONE);
            completedText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        completedText = findViewById(R.id.text_completed);
        indicator1 = findViewById(R.id.image_ind1);
        indicator2 = findViewById(R.id.image_ind2);
        // Registered in onCreate and unregistered in onDestroy, so the receiver stays active while
        // the activity is paused or stopped.
        registerReceiver(inputMethodReceiver, new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED));
        setupSettingsButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(inputMethodReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Once setup is complete, leaving the screen closes it instead of keeping it in the back
        // stack.
        if (KeyboardUtils.isKeyboardServiceDefault(this)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshScreen();
    }
}
