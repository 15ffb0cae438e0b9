// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package d.a.a.c;

import com.android.inputmethod.latin.SuggestedWords;

/**
 * One input event. b is the code point (-1 for a pure key code), d the key code (0 for a plain
 * character, negative for functional keys such as -5 delete), c the text of a text event.
 */
public final class d_2 {
    static final int TYPE_KEYPRESS = 1;
    static final int TYPE_SUGGESTION_PICKED = 5;
    static final int TYPE_TEXT = 6;

    public final int a;
    public final int b;
    public final CharSequence c;
    public final int d;

    private d_2(int type, int codePoint, CharSequence text, int keyCode) {
        this.a = type;
        this.b = codePoint;
        this.c = text;
        this.d = keyCode;
    }

    /** A key press from the on-screen keyboard. */
    public static d_2 g(int codePoint, int keyCode, int x, int y, boolean isKeyRepeat) {
        return new d_2(TYPE_KEYPRESS, codePoint, null, keyCode);
    }

    /** A string typed at once (multi-character key, emoji, chip). */
    public static d_2 h(CharSequence text, int keyCode) {
        return new d_2(TYPE_TEXT, -1, text, keyCode);
    }

    /** A word picked on the suggestion strip. */
    public static d_2 i(SuggestedWords.SuggestedWordInfo info) {
        return new d_2(TYPE_SUGGESTION_PICKED, -1, info.mWord, -4);
    }

    /** Combining (dead-key) input; the stand-in has none. */
    public boolean k() {
        return false;
    }

    /** Dead key; the stand-in has none. */
    public boolean m() {
        return false;
    }

    /** Gesture input; the stand-in has none. */
    public boolean n() {
        return false;
    }

    /** A press on the suggestion strip. */
    public boolean p() {
        return a == TYPE_SUGGESTION_PICKED;
    }
}
