package lib.ui.activity.setup;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window setup for a screen that covers only part of the display: it is called before
 * setContentView, and the caller then sizes and places the window. The app behind stays visible,
 * dimmed, and the soft keyboard resizes the window instead of covering its fields.
 */
public final class ActivitySetup {

    private ActivitySetup() {
    }

    public static void apply(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.5f);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
