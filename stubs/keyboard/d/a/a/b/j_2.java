// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package d.a.a.b;

import android.inputmethodservice.InputMethodService;

/** Input method service helpers: a() asks for hardware acceleration (a no-op on current Android). */
public final class j_2 {
    private j_2() {
    }

    public static boolean a(InputMethodService service) {
        return false;
    }
}
