/*
 * Drives the real keyboard service under Robolectric through BoundKeyboardService, which falls
 * back to an EditText's own InputConnection and EditorInfo whenever the framework supplies none.
 * Setup starts the local remote services, clears singletons and makes the keyboard the current
 * input method before it builds the service. It then starts input on an editor that capitalizes
 * sentences, with the input view laid out 720px wide. The first test taps keys by sending down/up
 * touch events at each key's centre and checks the editor's text. The second starts input through
 * InputMethodService's hidden path in landscape and checks that completions sent by the app reach
 * the suggestion strip.
 */
package com.myapp.MyKeyboard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.myapp.KeyboardService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.keyboard.KeyboardServer;

/**
 * Taps on the key pad type into the app's editor: letters (capitalized at the start) and delete;
 * the app's own completions show on the strip.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTypingTest {
    /** Hands the service the editor's connection, as the system does once the editor has focus. */
    public static class BoundKeyboardService extends KeyboardService {
        /**
         * Package-visible so PanelsSharingAdsTest can swap in another editor and restart input on
         * it.
         */
        InputConnection editorConnection;
        EditorInfo editorInfo;

        @Override
        public InputConnection getCurrentInputConnection() {
            final InputConnection connection = super.getCurrentInputConnection();
            // The framework's connection wins whenever it has one; the editor's is used only when
            // it returns null.
            return connection != null ? connection : editorConnection;
        }

        @Override
        public EditorInfo getCurrentInputEditorInfo() {
            final EditorInfo info = super.getCurrentInputEditorInfo();
            return info != null ? info : editorInfo;
        }

        /** Starts the input on the notes app's editor, with the input view laid out 720px wide. */
        View startOn(EditText editor) {
            editorInfo = new EditorInfo();
            // The editor fills this EditorInfo while creating its connection; the package name is
            // set afterwards.
            editorConnection = editor.onCreateInputConnection(editorInfo);
            editorInfo.packageName = "com.example.notes";
            // The input view is created and installed before layout, so the key pad exists once
            // input starts.
            View inputView = onCreateInputView();
            setInputView(inputView);
            // Width is exactly 720px and height at most 1280px; the view is then laid out to its
            // measured height so every key has coordinates before any tap.
            inputView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            inputView.layout(0, 0, 720, inputView.getMeasuredHeight());
            // Input is started before the input view, in the order the system uses, with
            // restarting false for both calls.
            onStartInput(editorInfo, false);
            onStartInputView(editorInfo, false);
            return inputView;
        }
    }

    private KeyboardServer server;
    private BoundKeyboardService service;
    private EditText editor;
    private View inputView;
    private MainKeyboardView keyPad;

    @Before
    public void startTyping() throws Exception {
        // Started first so the host property is set before the service or any of its clients is
        // created.
        server = KeyboardTestEnvironment.startRemoteServices();
        // No extra types are given, so only KeyboardState is cleared.
        KeyboardTestEnvironment.freshSingletons();
        KeyboardTestEnvironment.keyboardIsCurrentInputMethod();
        service = Robolectric.buildService(BoundKeyboardService.class).create().get();
        editor = new EditText(RuntimeEnvironment.getApplication());
        // CAP_SENTENCES makes the first typed letter uppercase, which the typing test expects as
        // "Hello".
        editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        inputView = service.startOn(editor);
        // Runs work that was posted while input started, so the key pad is ready before it is
        // fetched.
        ShadowLooper.idleMainLooper();
        keyPad = KeyboardSwitcher.o().r();
    }

    @After
    public void stopServer() {
        // the setting stays on this machine: requests still in flight must not reach the placeholder host
        server.stop();
    }

    private void tap(int... codes) {
        for (int code : codes) {
            // Each code is looked up on the current keyboard; the touch goes to the key's centre,
            // e.g. a key at x 0 and width 72 gets x = 36.
            Key key = KeyboardSwitcher.o().p().getKeyByCode(code);
            float x = key.getX() + key.getWidth() / 2f;
            float y = key.getY() + key.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            keyPad.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            // Down and up share one timestamp, so no long press is triggered.
            keyPad.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            // Advancing 300ms lets the key's handling and its delayed messages finish before the
            // next tap.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void keysTypeIntoTheEditor() {
        // Sentence capitalization gives "Hello", then " hex"; the final delete removes the x,
        // leaving "Hello he".
        tap('H', 'e', 'l', 'l', 'o', ' ', 'h', 'e', 'x', Key.CODE_DELETE);
        assertEquals("Hello he", editor.getText().toString());
    }

    private List<String> stripWords() {
        View strip = inputView.findViewById(com.android.inputmethod.latin.R.id.suggestion_strip_view);
        // The strip's first child holds the word slots; only visible TextViews count, so hidden
        // slots are skipped.
        LinearLayout words = (LinearLayout) ((LinearLayout) strip).getChildAt(0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < words.getChildCount(); i++) {
            if (words.getChildAt(i) instanceof TextView && words.getChildAt(i).getVisibility() == View.VISIBLE) {
                texts.add(((TextView) words.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void completionsTheAppSendsShowInTheStrip() throws Exception {
        // in landscape the keyboard runs fullscreen; an auto-completing field sends its own words.
        // The system starts the input on the field, gives the keyboard's window its token and shows it.
        editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        // A fresh EditorInfo for the auto-completing field, separate from the one startOn used.
        EditorInfo info = new EditorInfo();
        info.packageName = "com.example.notes";
        InputConnection connection = editor.onCreateInputConnection(info);
        // Reflection reaches the service's private window and its setToken method; a new Binder
        // serves as the token.
        Field window = InputMethodService.class.getDeclaredField("mWindow");
        window.setAccessible(true);
        Method setToken = window.getType().getDeclaredMethod("setToken", IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(window.get(service), new Binder());
        // Calling the hidden doStartInput runs the framework's own start path with this
        // connection, instead of the startOn shortcut.
        Method doStartInput = InputMethodService.class.getDeclaredMethod("doStartInput",
                InputConnection.class, EditorInfo.class, boolean.class);
        doStartInput.setAccessible(true);
        doStartInput.invoke(service, connection, info, false);
        service.showWindow(true);
        ShadowLooper.idleMainLooper();

        service.onDisplayCompletions(new CompletionInfo[] {
                new CompletionInfo(1, 0, "Paris"), new CompletionInfo(2, 1, "Prague")});
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        // containsAll, because the strip may also show words other than the completions.
        assertTrue(stripWords().containsAll(List.of("Paris", "Prague")));

        // a single completion replaces them too
        service.onDisplayCompletions(new CompletionInfo[] {new CompletionInfo(3, 0, "Rome")});
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(stripWords().contains("Rome"));
        // Paris must be gone, showing that the new list replaced the old one rather than adding to
        // it.
        assertFalse(stripWords().contains("Paris"));
    }
}
