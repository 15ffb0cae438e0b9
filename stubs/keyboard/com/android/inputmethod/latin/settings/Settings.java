// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.android.inputmethod.latin.InputAttributes;

import java.util.Locale;

/** Holds the current SettingsValues; usable (with defaults) before init. */
public final class Settings {
    private static final Settings INSTANCE = new Settings();

    private Context context;
    private volatile SettingsValues current = new SettingsValues(null, Locale.getDefault(),
            new InputAttributes(null, false, null));

    public static Settings getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.context = context;
    }

    public SettingsValues getCurrent() {
        return current;
    }

    public void loadSettings(Context context, Locale locale, InputAttributes inputAttributes) {
        current = new SettingsValues(context.getResources(), locale, inputAttributes);
    }

    public void onDestroy() {
    }

    public static boolean readHasHardwareKeyboard(Configuration conf) {
        return conf.keyboard != Configuration.KEYBOARD_NOKEYS
                && conf.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES;
    }

    /** Fullscreen (extract view) in landscape on phone-sized screens, as the engine's key pads are. */
    public static boolean readUseFullscreenMode(Resources res) {
        final Configuration conf = res.getConfiguration();
        return conf.orientation == Configuration.ORIENTATION_LANDSCAPE && conf.smallestScreenWidthDp < 600;
    }
}
