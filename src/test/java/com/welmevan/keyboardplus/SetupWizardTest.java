/*
 * Launches MainActivity from the package's launcher intent and changes the keyboard's system state
 * between looks. enableKeyboard lists it as installed and enabled, makeKeyboardDefault stores its
 * id as the default input method, and a shadow counts input method picker requests. Step texts are
 * read with shown, which returns null for absent or hidden views. Presses use performClick, or tap
 * where it matters which view actually receives a touch.
 */
package com.welmevan.keyboardplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.myapp.MyKeyboard.utilities.PrefsHelper;
import com.myapp.app.AppInitializer;

import java.util.concurrent.TimeUnit;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * The setup wizard follows the keyboard's state as the system reports it: step 1 until the keyboard
 * is enabled, step 2 until it is the default, the one-time extra step on the devices that need it,
 * then "completed"; the settings button opens the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SetupWizardTest.PickerShadow.class)
public class SetupWizardTest {

    /** The system's input method picker: counts how often an app asks for it. */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        /**
         * Static, so the shadow and the test share one count; the test that checks it resets it to
         * zero first.
         */
        static int pickersShown;

        @Implementation
        protected void showInputMethodPicker() {
            // Counts the request instead of opening any picker.
            pickersShown++;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its getId() is the value makeKeyboardDefault stores as the default input method.
     */
    private final InputMethodInfo keyboard =
            new InputMethodInfo(app.getPackageName(), "com.myapp.KeyboardService", "Keyboard Plus", null);

    private ShadowInputMethodManager imm() {
        return shadowOf(app.getSystemService(InputMethodManager.class));
    }

    private void enableKeyboard() {
        imm().setInputMethodInfoList(List.of(keyboard));
        imm().setEnabledInputMethodInfoList(List.of(keyboard));
    }

    private void makeKeyboardDefault() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, keyboard.getId());
    }

    /**
     * Also asserts that the launcher intent resolves to MainActivity, then creates, starts and
     * resumes it and drains the main looper.
     */
    private ActivityController<MainActivity> launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static String shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // isShown also requires every ancestor to be visible, so a view inside a hidden step reads
        // as null.
        return view == null || !view.isShown() ? null : ((TextView) view).getText().toString();
    }

    /** A finger's tap at the middle of the view, as the screen delivers it. */
    private static void tap(Activity activity, View view) {
        // Unlike performClick, a dispatched touch goes to whatever view is on top at that point,
        // so a covered button does not get it.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates: a 200 by 80 view at (40, 600) gives (140,
        // 640).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void stepsFollowTheKeyboardUntilSetupIsCompleted() {
        PickerShadow.pickersShown = 0;
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        assertEquals(app.getString(R.string.step_1), shown(activity, R.id.text_step));
        assertEquals(app.getString(R.string.enable_in_settings), shown(activity, R.id.button_action));

        activity.findViewById(R.id.button_action).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // the user turns the keyboard on in the system's list; the step notices within its 200 ms poll
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // While the keyboard is not yet enabled, the poll starts nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        enableKeyboard();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Once the keyboard is enabled, the next poll starts MainActivity again.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Pausing and resuming makes the activity read the state again, and it is now at step 2.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.step_2), shown(activity, R.id.text_step));
        activity.findViewById(R.id.button_action).performClick();
        // Step 2's button asks for the system picker once.
        assertEquals(1, PickerShadow.pickersShown);

        // the user picks it: the system stores the default and tells the apps
        makeKeyboardDefault();
        // The broadcast alone, without a resume, moves the wizard to completed.
        app.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.setup_completed), shown(activity, R.id.text_completed));
        // image_ind1 is no longer shown.
        assertFalse(activity.findViewById(R.id.image_ind1).isShown());
        // the last step stays beneath, out of reach: a tap where its button was does nothing
        tap(activity, activity.findViewById(R.id.button_action));
        // The count is still 1, so the tap reached whatever covers the old button.
        assertEquals(1, PickerShadow.pickersShown);

        controller.pause();
        // Once setup is completed, pausing finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void xiaomiShowsTheExtraStepOnceThenCompleted() {
        ShadowBuild.setManufacturer("Xiaomi");
        // The keyboard is enabled and default before launch, so the wizard opens on the extra
        // step.
        enableKeyboard();
        makeKeyboardDefault();

        MainActivity activity = launch().get();
        assertEquals(app.getString(R.string.step_3), shown(activity, R.id.text_step));
        assertEquals(null, shown(activity, R.id.text_completed));
        activity.findViewById(R.id.button_action).performClick();
        Intent permissions = shadowOf(activity).getNextStartedActivity();
        // The extra step's button opens the permission editor for this process, and clicking it
        // clears IS_FIRST_TIME.
        assertEquals("miui.intent.action.APP_PERM_EDITOR", permissions.getAction());
        assertEquals(AppInitializer.getProcessName(), permissions.getStringExtra("extra_pkgname"));
        assertEquals(Boolean.FALSE, PrefsHelper.getValue("IS_FIRST_TIME", boolean.class, app));

        // With IS_FIRST_TIME false, a new launch goes straight to completed.
        assertEquals(app.getString(R.string.setup_completed), shown(launch().get(), R.id.text_completed));
    }

    @Test
    public void settingsButtonOpensSettingsWithTheTermsLink() {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.settings_img_btn).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, settings).setup();
        AppCompatActivity screen = controller.get();
        assertEquals(app.getString(R.string.app_name), screen.getSupportActionBar().getTitle().toString());
        screen.findViewById(R.id.terms_text_view).performClick();
        Intent terms = shadowOf(screen).getNextStartedActivity();
        // The terms text opens a VIEW intent on an https address.
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https", terms.getData().getScheme());
        controller.pause();
        // Pausing the settings screen finishes it too.
        assertTrue(screen.isFinishing());
    }
}
