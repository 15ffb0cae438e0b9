// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package d.a.a.a;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.SuggestedWords;

/** Accessibility helper: c() instance, d(ctx) init, g() enabled, h() view start, j() suggestions. */
public final class b_2 {
    private static final b_2 INSTANCE = new b_2();
    private AccessibilityManager manager;

    public static b_2 c() {
        return INSTANCE;
    }

    public static void d(Context context) {
        INSTANCE.manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public boolean g() {
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    public void h(View view, EditorInfo editorInfo, boolean restarting) {
    }

    public void j(SuggestedWords suggestedWords) {
    }
}
