package com.myapp.MyKeyboard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.myapp.KeyboardService;
import com.myapp.MyKeyboard.utilities.ApiClient;
import com.myapp.state.KeyboardState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import stubserver.keyboard.KeyboardServer;

/**
 * Taps on the key pad type into the app's editor: letters (capitalized at the start), delete,
 * the strip's completion of a word typed before, and the emoji key that leaves the key pad.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTypingTest {
    /** Hands the service the editor's connection, as the system does once the editor has focus. */
    public static class BoundKeyboardService extends KeyboardService {
        InputConnection editorConnection;
        EditorInfo editorInfo;

        @Override
        public InputConnection getCurrentInputConnection() {
            final InputConnection connection = super.getCurrentInputConnection();
            return connection != null ? connection : editorConnection;
        }

        @Override
        public EditorInfo getCurrentInputEditorInfo() {
            final EditorInfo info = super.getCurrentInputEditorInfo();
            return info != null ? info : editorInfo;
        }
    }

    private KeyboardServer server;
    private EditText editor;
    private View inputView;
    private MainKeyboardView keyPad;

    @Before
    public void startTyping() throws Exception {
        server = KeyboardServer.start(0);
        System.setProperty(ApiClient.REMOTE_HOST_PROPERTY, server.baseUrl());
        Field instance = KeyboardState.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setCurrentInputMethodSubtype(new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale("en_US").setLanguageTag("en-US").build());
        BoundKeyboardService service = Robolectric.buildService(BoundKeyboardService.class).create().get();
        editor = new EditText(RuntimeEnvironment.getApplication());
        editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        EditorInfo editorInfo = new EditorInfo();
        service.editorConnection = editor.onCreateInputConnection(editorInfo);
        editorInfo.packageName = "com.example.notes";
        service.editorInfo = editorInfo;
        inputView = service.onCreateInputView();
        service.setInputView(inputView);
        inputView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        inputView.layout(0, 0, 720, inputView.getMeasuredHeight());
        service.onStartInput(editorInfo, false);
        service.onStartInputView(editorInfo, false);
        ShadowLooper.idleMainLooper();
        keyPad = KeyboardSwitcher.o().r();
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiClient.REMOTE_HOST_PROPERTY);
        server.stop();
    }

    private void tap(int... codes) {
        for (int code : codes) {
            Key key = keyPad.getKeyboard().getKeyByCode(code);
            float x = key.getX() + key.getWidth() / 2f;
            float y = key.getY() + key.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            keyPad.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            keyPad.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void keysTypeIntoTheEditorAndTheStripCompletesAWordTypedBefore() {
        tap('H', 'e', 'l', 'l', 'o', ' ', 'h', 'e', 'x', Key.CODE_DELETE);
        assertEquals("Hello he", editor.getText().toString());

        View strip = inputView.findViewById(com.android.inputmethod.latin.R.id.suggestion_strip_view);
        LinearLayout words = (LinearLayout) ((LinearLayout) strip).getChildAt(0);
        words.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        assertEquals("Hello hello ", editor.getText().toString());
    }

    @Test
    public void emojiKeyLeavesTheKeyPadForThePanels() {
        tap(Key.CODE_EMOJI);

        assertFalse(KeyboardState.getInstance().isKeyboardEnabled());
        assertEquals(View.GONE, ((View) keyPad.getParent().getParent()).getVisibility());
    }
}
