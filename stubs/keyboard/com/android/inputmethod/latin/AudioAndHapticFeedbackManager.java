// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin;

import android.content.Context;
import android.media.AudioManager;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.android.inputmethod.latin.settings.SettingsValues;

/** Key-press vibration (on by default) and key click sound (off by default, never in silent mode). */
public final class AudioAndHapticFeedbackManager {
    private static final AudioAndHapticFeedbackManager INSTANCE = new AudioAndHapticFeedbackManager();

    private AudioManager audioManager;
    private boolean soundOn;
    private boolean vibrateOn = true;
    private boolean ringerNormal = true;

    public static AudioAndHapticFeedbackManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        INSTANCE.onRingerModeChanged();
    }

    public void onSettingsChanged(SettingsValues settingsValues) {
        soundOn = settingsValues.mSoundOn;
        vibrateOn = settingsValues.mVibrateOn;
    }

    public void onRingerModeChanged() {
        ringerNormal = audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public void performHapticFeedback(View view) {
        if (vibrateOn && view != null) {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        }
    }

    public void performAudioFeedback(int code) {
        if (!soundOn || !ringerNormal || audioManager == null) return;
        final int sound;
        switch (code) {
            case -5:
                sound = AudioManager.FX_KEYPRESS_DELETE;
                break;
            case '\n':
                sound = AudioManager.FX_KEYPRESS_RETURN;
                break;
            case ' ':
                sound = AudioManager.FX_KEYPRESS_SPACEBAR;
                break;
            default:
                sound = AudioManager.FX_KEYPRESS_STANDARD;
                break;
        }
        // This plays at the system's default effect volume. The AOSP manager passes the keypress
        // volume from the settings to playSoundEffect.
        audioManager.playSoundEffect(sound);
    }
}
