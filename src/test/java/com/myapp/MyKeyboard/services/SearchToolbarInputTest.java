/*
 * Checks where the service sends typed text and Enter while the search toolbar is open, and that
 * closing the toolbar routes the keys back to the app's editor. Setup creates the service against
 * the stub server, starts input on a plain EditText through the hidden doStartInput, and idles the
 * main looper. Each test opens a mode by clicking its button, types with onTextInput or
 * onCodeInput, and then checks the mode's field, the KeyboardState flags, prefs, started intents
 * or the editor's text. pick selects a language from the dialog a label opens, drawnHeight
 * measures an image as drawn, and await lets server answers arrive.
 */
package com.myapp.MyKeyboard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.myapp.KeyboardService;
import com.myapp.MyKeyboard.activity.WebDialogActivity;
import com.myapp.MyKeyboard.utilities.PrefsHelper;
import com.myapp.MyKeyboard.view.main.EmbeddedSearchView;
import com.myapp.MyKeyboard.view.main.MSGKeyboardMainView;
import com.myapp.res.R;
import com.myapp.res.ViewIds;
import com.myapp.state.KeyboardState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import stubserver.keyboard.KeyboardServer;

/**
 * Typing goes into the search toolbar's own fields while one is active: the embedded search
 * (Enter searches inside the keyboard), translate, the data fields and internet search (Enter
 * opens the web dialog); closing the toolbar gives the keys back to the app's editor.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchToolbarInputTest {
    private KeyboardServer server;
    private KeyboardService service;
    private MSGKeyboardMainView mainView;
    private EditText editor;

    @Before
    public void startKeyboard() throws Exception {
        server = KeyboardTestEnvironment.startRemoteServices();
        KeyboardTestEnvironment.freshSingletons();
        KeyboardTestEnvironment.keyboardIsCurrentInputMethod();
        service = Robolectric.buildService(KeyboardService.class).create().get();
        mainView = (MSGKeyboardMainView) service.onCreateInputView();
        service.setInputView(mainView);
        // The system starts the input on the app's focused editor.
        editor = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo info = new EditorInfo();
        info.packageName = "com.example.notes";
        // The connection is not wrapped, so committed text lands in the editor's own text, which
        // the tests read back.
        InputConnection connection = editor.onCreateInputConnection(info);
        Method doStartInput = InputMethodService.class.getDeclaredMethod("doStartInput",
                InputConnection.class, EditorInfo.class, boolean.class);
        doStartInput.setAccessible(true);
        doStartInput.invoke(service, connection, info, false);
        service.onStartInputView(info, false);
        // Runs what the input start posted, so each test begins from a settled keyboard.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stopServer() {
        // the setting stays on this machine: requests still in flight must not reach the placeholder host
        server.stop();
    }

    /** Runs the main looper until the condition holds, while the server answers on its own thread. */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline with only looper idling and no relayout; assertTrue without a
        // message fails if the condition never held.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** Taps the row that names the language in the dialog the label opened. */
    private void pick(int label, String language) {
        mainView.findViewById(label).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(ViewIds.recyclerLanguages);
        // The list is laid out 4000 px tall because a RecyclerView creates child views only for
        // rows inside its height; a shorter list could leave the language without a row, so it
        // would be reported as not listed.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches on the exact displayed name.
            if (language.equals(text(row.findViewById(ViewIds.languageName)))) {
                row.performClick();
                // Picking a row must close the dialog.
                assertFalse(dialog.isShowing());
                return;
            }
        }
        throw new AssertionError(language + " not listed");
    }

    /** The size of the button's image as the toolbar draws it. */
    private float drawnHeight(int button) {
        ImageView view = mainView.findViewById(button);
        float[] matrix = new float[9];
        view.getImageMatrix().getValues(matrix);
        // Intrinsic height times the matrix's vertical scale gives the drawn height in pixels; for
        // example, a 96 px drawable at scale 0.5 draws 48 px.
        return view.getDrawable().getIntrinsicHeight() * matrix[Matrix.MSCALE_Y];
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void embeddedSearchAndTranslateTakeTheKeysThenGiveThemBack() {
        // The toolbar opens on the embedded search, so the text typed below lands in its field.
        mainView.showSearchToolbar();
        ShadowLooper.idleMainLooper();
        mainView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        mainView.layout(0, 0, 720, mainView.getMeasuredHeight());
        // at 360dp the Translate button is drawn as large as its neighbours
        assertEquals(drawnHeight(R.id.search_button), drawnHeight(R.id.translate_button), 0.5f);
        service.onTextInput("red shoes");
        FrameLayout holder = mainView.findViewById(R.id.embedded_search_holder);
        EmbeddedSearchView search = (EmbeddedSearchView) holder.getChildAt(0);
        assertEquals("red shoes", ((EditText) search.findViewById(search.getSearchFieldId())).getText().toString());

        // Enter runs the query inside the keyboard; the space is encoded as %20 in the loaded URL.
        service.onCodeInput('\n', -1, -1, false);
        WebView results = (WebView) ((ViewGroup) search.getChildAt(0)).getChildAt(1);
        assertEquals("https://www.google.com/search?q=red%20shoes", shadowOf(results).getLastLoadedUrl());
        // Walks up the parents to the main view and checks that each is visible, so the results
        // are on screen and not just loaded into a hidden view.
        for (View shown = results; shown != mainView; shown = (View) shown.getParent()) {
            assertEquals(View.VISIBLE, shown.getVisibility());
        }

        // Translate takes the keys over from the embedded search.
        mainView.findViewById(R.id.translate_button).performClick();
        ShadowLooper.idleMainLooper();
        service.onTextInput("hola");
        assertEquals("hola", ((EditText) mainView.findViewById(R.id.tp_sp_edt)).getText().toString());

        // The keyboard button closes the toolbar, both modes end, and the next text reaches the
        // app's editor.
        mainView.findViewById(R.id.keyboard_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(KeyboardState.getInstance().isTranslateMode());
        assertFalse(KeyboardState.getInstance().isEmbeddedInputActive());
        service.onTextInput("ok");
        assertEquals("ok", editor.getText().toString());
    }

    @Test
    public void translatePicksLanguagesSwapsAndCommitsTheTranslationIntoTheApp() throws Exception {
        // the system gives the keyboard's window its token and shows it; the language dialogs attach to it
        Field window = InputMethodService.class.getDeclaredField("mWindow");
        window.setAccessible(true);
        Method setToken = window.getType().getDeclaredMethod("setToken", android.os.IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(window.get(service), new android.os.Binder());
        service.showWindow(true);
        mainView.findViewById(R.id.translate_button).performClick();
        View source = mainView.findViewById(R.id.source_language_text);
        View target = mainView.findViewById(R.id.target_language_text);
        // the keyboard's language is the source; English is translated to Spanish by default
        await(() -> text(source).equals("English"));
        assertEquals("Spanish", text(target));

        pick(R.id.source_language_text, "French");
        pick(R.id.target_language_text, "English");
        assertEquals("French", text(source));
        assertEquals("English", text(target));
        // After the picks the pair is French to English, and the swap reverses it.
        mainView.findViewById(R.id.swap_languages_button).performClick();
        assertEquals("English", text(source));
        assertEquals("French", text(target));

        service.onTextInput("hello friend");
        // Enter asks the server for the translation, commits the result into the editor and leaves
        // translate mode.
        service.onCodeInput('\n', -1, -1, false);

        await(() -> editor.getText().length() > 0);
        assertEquals("bonjour ami", editor.getText().toString());
        assertFalse(KeyboardState.getInstance().isTranslateMode());
    }

    @Test
    public void translateWithoutTheLanguagesSaysSo() {
        // no network: the list cannot load, the spinner goes and the keyboard says why
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        // With no active network the language list never loads, so a toast explains why and the
        // progress layout is hidden.
        mainView.findViewById(R.id.translate_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_load_languages),
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, mainView.findViewById(R.id.progress_layout).getVisibility());
        // a language label tapped before any list arrived only says it is loading
        mainView.findViewById(R.id.source_language_text).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_loading),
                ShadowToast.getTextOfLatestToast());
        // No language dialog was created.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void dataFieldsAreSavedToPrefsAndComeBack() {
        mainView.findViewById(R.id.data_search_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(KeyboardState.getInstance().isDataMode());
        // In data mode the typed text goes to the first data field, while the pm field is set
        // directly.
        service.onTextInput("attr1");
        ((EditText) mainView.findViewById(R.id.pm_et)).setText("pm9");

        // Enter saves both fields under the keys checked below and leaves data mode.
        service.onCodeInput('\n', -1, -1, false);
        ShadowLooper.idleMainLooper();

        Context app = RuntimeEnvironment.getApplication();
        assertEquals("attr1", PrefsHelper.getValue("livePREF_DA_VALUE", String.class, app));
        assertEquals("pm9", PrefsHelper.getValue("livePREF_PM_VALUE", String.class, app));
        assertFalse(KeyboardState.getInstance().isDataMode());
        ((EditText) mainView.findViewById(R.id.da_et)).setText("");
        mainView.findViewById(R.id.data_search_button).performClick();
        assertEquals("attr1", ((EditText) mainView.findViewById(R.id.da_et)).getText().toString());
    }

    @Test
    public void enterInInternetSearchOpensTheWebDialog() {
        // on the devices that block pop-ups from the background, a notification also opens the search
        ShadowBuild.setManufacturer("Xiaomi");
        mainView.findViewById(R.id.search_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(KeyboardState.getInstance().isInternetSearchMode());
        // The ampersand and spaces are later encoded as %26 and %20 in the search URL.
        service.onTextInput("fish & chips");
        assertEquals("fish & chips", ((EditText) mainView.findViewById(R.id.ip_sp_edt)).getText().toString());

        service.onCodeInput('\n', -1, -1, false);

        // The dialog activity is started from the service itself.
        Intent dialog = shadowOf(service).getNextStartedActivity();
        assertEquals("https://www.google.com/search?q=fish%20%26%20chips", dialog.getStringExtra("EXTRAS_IU_URL"));
        PendingIntent notified = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getAllNotifications().get(0).contentIntent;
        // The notification's pending intent is immutable, and it opens WebDialogActivity with the
        // same URL.
        assertTrue(shadowOf(notified).isImmutable());
        Intent opens = shadowOf(notified).getSavedIntent();
        assertEquals(WebDialogActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("https://www.google.com/search?q=fish%20%26%20chips", opens.getStringExtra("EXTRAS_IU_URL"));
    }
}
