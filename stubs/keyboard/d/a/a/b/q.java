// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package d.a.a.b;

import android.graphics.Outline;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Outline helper: the input view's outline starts at the last visible top inset. */
public final class q {
    private q() {
    }

    public static b_2 a(View view) {
        final b_2 updater = new b_2(view);
        view.setOutlineProvider(updater);
        return updater;
    }

    public static final class b_2 extends ViewOutlineProvider {
        private final View view;
        private int lastVisibleTopInsets = -1;

        b_2(View view) {
            this.view = view;
        }

        @Override
        public void getOutline(View v, Outline outline) {
            if (lastVisibleTopInsets == -1) {
                ViewOutlineProvider.BACKGROUND.getOutline(v, outline);
                return;
            }
            outline.setRect(0, lastVisibleTopInsets, v.getWidth(), v.getHeight());
        }

        public void a(InputMethodService.Insets insets) {
            final int visibleTopInsets = insets.visibleTopInsets;
            if (lastVisibleTopInsets != visibleTopInsets) {
                lastVisibleTopInsets = visibleTopInsets;
                view.invalidateOutline();
            }
        }
    }
}
