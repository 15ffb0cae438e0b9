package com.myapp.MyKeyboard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.myapp.KeyboardService;
import com.myapp.MyKeyboard.view.main.EmbeddedSearchView;
import com.myapp.MyKeyboard.view.main.MSGKeyboardMainView;
import com.myapp.res.R;
import com.myapp.state.KeyboardState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * Typing goes into the search toolbar's own fields while one is active: the embedded search
 * (Enter searches inside the keyboard), translate, and internet search (Enter opens the web
 * dialog); closing the toolbar gives the keys back to the app's editor.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchToolbarInputTest {
    private KeyboardService service;
    private MSGKeyboardMainView mainView;

    @Before
    public void startKeyboard() throws Exception {
        Field instance = KeyboardState.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The system reports the keyboard's subtype once it is the current input method.
        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setCurrentInputMethodSubtype(new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale("en_US").setLanguageTag("en-US").build());
        service = Robolectric.buildService(KeyboardService.class).create().get();
        mainView = (MSGKeyboardMainView) service.onCreateInputView();
        service.setInputView(mainView);
    }

    @Test
    public void embeddedSearchAndTranslateTakeTheKeysThenGiveThemBack() {
        mainView.showSearchToolbar();
        ShadowLooper.idleMainLooper();
        service.onTextInput("cats");
        FrameLayout holder = mainView.findViewById(R.id.embedded_search_holder);
        EmbeddedSearchView search = (EmbeddedSearchView) holder.getChildAt(0);
        assertEquals("cats", ((EditText) search.findViewById(search.getSearchFieldId())).getText().toString());

        service.onCodeInput('\n', -1, -1, false);
        WebView results = (WebView) ((ViewGroup) search.getChildAt(0)).getChildAt(1);
        assertEquals("https://www.google.com/search?q=cats", shadowOf(results).getLastLoadedUrl());

        mainView.findViewById(R.id.translate_button).performClick();
        ShadowLooper.idleMainLooper();
        service.onTextInput("hola");
        assertEquals("hola", ((EditText) mainView.findViewById(R.id.tp_sp_edt)).getText().toString());

        mainView.findViewById(R.id.keyboard_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(KeyboardState.getInstance().isTranslateMode());
        assertFalse(KeyboardState.getInstance().isEmbeddedInputActive());
        assertEquals(null, service.getCurrentInputConnection());
    }

    @Test
    public void enterInInternetSearchOpensTheWebDialog() {
        mainView.findViewById(R.id.search_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(KeyboardState.getInstance().isInternetSearchMode());
        service.onTextInput("dogs");
        assertEquals("dogs", ((EditText) mainView.findViewById(R.id.ip_sp_edt)).getText().toString());

        service.onCodeInput('\n', -1, -1, false);

        Intent dialog = shadowOf(service).getNextStartedActivity();
        assertEquals("https://www.google.com/search?q=dogs", dialog.getStringExtra("EXTRAS_IU_URL"));
    }
}
