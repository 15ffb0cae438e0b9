// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin;

import android.view.KeyEvent;

/** Alt-key emoji shortcuts on hardware keyboards; the stand-in has no emoji key map, so it ignores keys. */
public class EmojiAltPhysicalKeyDetector {
    public EmojiAltPhysicalKeyDetector(RichInputConnection richInputConnection) {
    }

    public void onKeyDown(KeyEvent keyEvent) {
    }

    public void onKeyUp(KeyEvent keyEvent) {
    }
}
