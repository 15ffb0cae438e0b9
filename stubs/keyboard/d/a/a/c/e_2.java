// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package d.a.a.c;

/**
 * The outcome of one input event: c() is the shift update (0 none, 1 now, 2 later), e() whether
 * the suggestion strip needs an update, a() whether the editor's contents changed.
 */
public final class e_2 {
    public static final int SHIFT_NO_UPDATE = 0;
    public static final int SHIFT_UPDATE_NOW = 1;
    public static final int SHIFT_UPDATE_LATER = 2;

    public final d_2 b;
    private int requiredShiftUpdate = SHIFT_NO_UPDATE;
    private boolean requiresUpdateSuggestions;
    private boolean didAffectContents;

    public e_2(d_2 event) {
        this.b = event;
    }

    public boolean a() {
        return didAffectContents;
    }

    public int c() {
        return requiredShiftUpdate;
    }

    public void d(int shiftUpdate) {
        requiredShiftUpdate = Math.max(requiredShiftUpdate, shiftUpdate);
    }

    public boolean e() {
        return requiresUpdateSuggestions;
    }

    public void f() {
        didAffectContents = true;
    }

    public void h() {
        requiresUpdateSuggestions = true;
    }
}
