// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package d.a.a.b;

import android.os.LocaleList;
import android.view.inputmethod.EditorInfo;

import java.util.Locale;

/** Editor info helpers: a() is the field's first hint locale, or null. */
public final class g_2 {
    private g_2() {
    }

    public static Locale a(EditorInfo editorInfo) {
        if (editorInfo == null) return null;
        final LocaleList hints = editorInfo.hintLocales;
        return hints == null || hints.isEmpty() ? null : hints.get(0);
    }
}
