/*
 * Exercises the emoji-key panels, media shared into the editor and keyword ads against the local
 * KeyboardServer. BoundKeyboardService is started on an EditText whose receive-content listener
 * records each shared URI for PNG, GIF and MP4. Setup also clears FileProvider's cached roots and
 * the singletons before the service exists. After each action, idleUntil pumps the main looper,
 * lays out the main view again at 720px and sleeps, so downloads and requests on other threads can
 * finish; it stops early once a condition holds. Helpers reach views by id: panel() is the main
 * panel's first child, tab() clicks a bottom-panel button and child() reads a row of a list in the
 * current panel.
 */
package com.myapp.MyKeyboard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import com.android.inputmethod.keyboard.Key;
import com.mopub.mobileads.MoPubView;
import com.myapp.MyKeyboard.models.MSGCategoryEmoji;
import com.myapp.MyKeyboard.services.KeyboardTypingTest.BoundKeyboardService;
import com.myapp.MyKeyboard.utilities.EmojiPreferences;
import com.myapp.MyKeyboard.utilities.ApiClient;
import com.myapp.MyKeyboard.view.main.MSGEmojiPanel;
import com.myapp.MyKeyboard.view.main.MSGKeyboardMainView;
import com.myapp.MyKeyboard.view.main.MessageCategoryView;
import com.myapp.res.R;
import com.myapp.res.StringIds;
import com.myapp.res.ViewIds;
import com.myapp.state.KeyboardState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.keyboard.KeyboardServer;

/**
 * The panels behind the emoji key, media shared into the app's editor, and keyword ads after
 * typing, with the keyboard started on an editor as the system starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelsSharingAdsTest {
    private KeyboardServer server;
    private BoundKeyboardService service;
    private MSGKeyboardMainView mainView;
    private EditText editor;
    /**
     * URIs that reached the editor, in the order they were shared; the sharing tests check their
     * count, authority and extension.
     */
    private final List<Uri> received = new ArrayList<>();

    @Before
    public void startKeyboard() throws Exception {
        server = KeyboardTestEnvironment.startRemoteServices();
        KeyboardTestEnvironment.freshSingletons();
        // Cleared before the service starts, so the files it shares resolve under this test's own
        // files folder.
        KeyboardTestEnvironment.freshFileRoots();
        Context app = RuntimeEnvironment.getApplication();
        KeyboardTestEnvironment.keyboardIsCurrentInputMethod();
        service = Robolectric.buildService(BoundKeyboardService.class).create().get();
        editor = new EditText(app);
        editor.setInputType(InputType.TYPE_CLASS_TEXT);
        // Registered only for these three MIME types; returning null tells ViewCompat that the
        // whole payload was consumed, so nothing is inserted as text.
        ViewCompat.setOnReceiveContentListener(editor, new String[]{"image/png", "image/gif", "video/mp4"},
                (view, payload) -> {
                    // Only the first clip item is recorded.
                    received.add(payload.getClip().getItemAt(0).getUri());
                    return null;
                });
        mainView = (MSGKeyboardMainView) service.startOn(editor);
        idle();
    }

    @After
    public void stopServer() {
        // Unlike KeyboardTypingTest, the host property is cleared here before the server stops.
        System.clearProperty(ApiClient.REMOTE_HOST_PROPERTY);
        server.stop();
    }

    private void idle() {
        // The condition is never true, so all 20 rounds run: about 20 × (100ms of looper time +
        // 20ms of real sleep).
        idleUntil(() -> false, 20);
    }

    /** Runs the main looper while downloads and requests finish on their own threads. */
    private void idleUntil(BooleanSupplier done, int rounds) {
        // Ends when the condition holds or the rounds run out; a timeout does not fail by itself,
        // and the assertion that follows reports it.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Measuring and laying out again each round gives newly added views a size, so
            // RecyclerViews create their rows; without this, getChildAt would keep returning null.
            mainView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            mainView.layout(0, 0, 720, mainView.getMeasuredHeight());
            try {
                // Real sleep gives background threads time to deliver before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void idleUntil(BooleanSupplier done) {
        // Up to 500 rounds, about 60 seconds at 120ms per round.
        idleUntil(done, 500);
    }

    private View panel() {
        // Returns null while the main panel has no child.
        return ((ViewGroup) mainView.findViewById(R.id.main_panel)).getChildAt(0);
    }

    private void tab(int id) {
        // The search is scoped to the bottom panel because ids such as backButton also occur
        // inside panels.
        mainView.findViewById(R.id.bottom_panel).findViewById(id).performClick();
        idle();
    }

    private void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            // Each character goes in as a key code, followed by 300ms of looper time, so word-end
            // handling after a space runs before the next character.
            service.onCodeInput(text.charAt(i), -1, -1, false);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
        idle();
    }

    private View child(int listId, int position) {
        // Returns null when the panel, the list or the row is missing, so it can be polled safely
        // inside idleUntil.
        RecyclerView list = panel() == null ? null : panel().findViewById(listId);
        return list == null ? null : list.getChildAt(position);
    }

    /** Native drawing, as on a device: the emoji panel keeps the bundled emojis the fonts can draw. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emojiKeyOpensThePanelsTheTabsSwitchThemAndBackReturnsToTheKeys() {
        // Seeded as a recent emoji, so it is the first row the emoji panel lists and the one
        // clicked later.
        EmojiPreferences.addRecentEmoji("\uD83D\uDE00");
        service.onCodeInput(Key.CODE_EMOJI, -1, -1, false);
        idle();
        // The emoji key hides the key view and opens the category panel first.
        assertEquals(View.GONE, mainView.findViewById(R.id.keyboard_view).getVisibility());
        assertTrue(panel() instanceof MessageCategoryView);

        tab(ViewIds.secondTab);
        assertEquals("GiphyPickerView", panel().getClass().getSimpleName());
        // Its "Happy" category searches the GIFs under that word (the ten dancing ones).
        idleUntil(() -> child(ViewIds.giphyCategoryRecyclerView, 2) != null);
        child(ViewIds.giphyCategoryRecyclerView, 2).performClick();
        idleUntil(() -> ((RecyclerView) panel().findViewById(ViewIds.giphyRecyclerView)).getAdapter().getItemCount() == 10);
        assertEquals(10, ((RecyclerView) panel().findViewById(ViewIds.giphyRecyclerView)).getAdapter().getItemCount());
        tab(ViewIds.thirdTab);
        assertEquals("SuggestionPanelView", panel().getClass().getSimpleName());
        tab(ViewIds.fifthTab);
        assertEquals("LocationStickerView", panel().getClass().getSimpleName());
        // No location permission yet: the panel asks for it instead of locating.
        assertEquals(View.VISIBLE, panel().findViewById(ViewIds.permissionDeniedLayout).getVisibility());
        tab(ViewIds.fourthTab);
        assertTrue(panel() instanceof MSGEmojiPanel);
        // Row 0 is the recent emoji seeded at the start, which is why the editor ends up holding
        // exactly that one.
        child(ViewIds.emojiList, 0).performClick();
        idle();
        assertEquals("\uD83D\uDE00", editor.getText().toString());

        mainView.findViewById(R.id.bottom_panel).findViewById(ViewIds.backButton).performClick();
        idle();
        assertEquals(View.VISIBLE, mainView.findViewById(R.id.keyboard_view).getVisibility());
        assertEquals(View.GONE, mainView.findViewById(R.id.main_panel).getVisibility());
    }

    @Test
    public void skinTonePopupSendsTheChosenTone() {
        MSGCategoryEmoji thumbs = new MSGCategoryEmoji();
        // Two variants: the plain one first and the toned one second; showing the popup at (10,
        // 10) lists them in this order.
        thumbs.setUnicodeList(new ArrayList<>(Arrays.asList("\uD83D\uDC4D", "\uD83D\uDC4D\uD83C\uDFFD")));
        KeyboardState.getInstance().showEmojiPopup(thumbs, 10, 10);
        idle();
        RecyclerView tones = mainView.findViewById(ViewIds.emojiGridList);
        // Row 1 is the toned variant, so that is what the editor receives; afterwards the popup's
        // list is removed from the main view.
        tones.getChildAt(1).performClick();
        idle();

        assertEquals("\uD83D\uDC4D\uD83C\uDFFD", editor.getText().toString());
        assertEquals(null, mainView.findViewById(ViewIds.emojiGridList));
    }

    @Test
    public void gifPickerBackOpensTheGifSearchAndThePremiumCardTheSuggestionSearch() {
        service.onCodeInput(Key.CODE_EMOJI, -1, -1, false);
        idle();
        tab(ViewIds.secondTab);
        panel().findViewById(ViewIds.backButton).performClick();
        idle();
        assertEquals(View.VISIBLE, mainView.findViewById(R.id.gif_search_panel).getVisibility());
        // While the GIF search is open, text input goes to its search field and not to the editor.
        service.onTextInput("cat");
        assertEquals("cat", ((EditText) mainView.findViewById(R.id.gip_sp_edt)).getText().toString());
        // The keyboard button closes the GIF search panel.
        mainView.findViewById(R.id.keyboard_button).performClick();
        idle();
        assertEquals(View.GONE, mainView.findViewById(R.id.gif_search_panel).getVisibility());

        // Typed into the editor first, so the emoji chosen later is appended after "coffee ".
        type("coffee ");
        service.onCodeInput(Key.CODE_EMOJI, -1, -1, false);
        idle();
        tab(ViewIds.thirdTab);
        // The premium card opens the suggestion search and keeps the keys visible for typing into
        // it.
        panel().findViewById(ViewIds.premiumCard).performClick();
        idle();
        assertEquals(View.VISIBLE, mainView.findViewById(R.id.suggestion_search_panel).getVisibility());
        assertEquals(View.VISIBLE, mainView.findViewById(R.id.keyboard_view).getVisibility());
        service.onTextInput("pizza");
        assertEquals("pizza", ((EditText) mainView.findViewById(R.id.sp_et)).getText().toString());
        // Enter submits the query: the keys hide and the suggestion panel shows its results.
        service.onCodeInput('\n', -1, -1, false);
        idle();
        assertEquals(View.GONE, mainView.findViewById(R.id.keyboard_view).getVisibility());
        assertEquals("SuggestionPanelView", panel().getClass().getSimpleName());
        // The panel shows what the submitted word finds: its first emoji is the pizza.
        idleUntil(() -> child(ViewIds.emojiList, 0) != null);
        child(ViewIds.emojiList, 0).performClick();
        assertEquals("coffee \uD83C\uDF55", editor.getText().toString());
    }

    @Test
    public void tappedStickerGifAndVideoAreCommittedThroughTheFileProvider() {
        service.onCodeInput(Key.CODE_EMOJI, -1, -1, false);
        idleUntil(() -> child(ViewIds.contentRecyclerView, 0) != null);
        // The first content item is a sticker, shared as a PNG.
        child(ViewIds.contentRecyclerView, 0).performClick();
        idleUntil(() -> received.size() == 1);
        tab(ViewIds.secondTab);
        idleUntil(() -> child(ViewIds.giphyRecyclerView, 0) != null);
        child(ViewIds.giphyRecyclerView, 0).performClick();
        idleUntil(() -> received.size() == 2);
        // Reopening the tab shows its recents, which now hold the one GIF just sent.
        tab(ViewIds.secondTab);
        // The picker opens on its recents once a GIF was sent.
        assertEquals(1, ((RecyclerView) panel().findViewById(ViewIds.giphyRecyclerView)).getAdapter().getItemCount());
        tab(ViewIds.firstTab);
        child(ViewIds.categoryRecyclerView, 4).performClick();
        // Waits until the category's loading layout is gone before tapping its first item.
        idleUntil(() -> panel().findViewById(ViewIds.loadingLayout).getVisibility() == View.GONE);
        child(ViewIds.contentRecyclerView, 0).performClick();
        idle();
        // The third share, the MP4, arrives only after the retry button in the dynamic container
        // is pressed.
        mainView.findViewById(R.id.dynamic_container).findViewById(ViewIds.retryButton).performClick();
        idleUntil(() -> received.size() == 3);

        assertEquals(3, received.size());
        // Every URI must carry the app's FileProvider authority.
        for (Uri uri : received) assertEquals("com.myapp.app.provider", uri.getAuthority());
        assertTrue(received.get(0).getPath().endsWith(".png"));
        assertTrue(received.get(1).getPath().endsWith(".gif"));
        assertTrue(received.get(2).getPath().endsWith(".mp4"));
    }

    @Test
    public void locationPanelLocatesTheUserAndSendsThePlacesStickerAndMapLink() {
        Context app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted, so the panel locates the user instead of asking;
        // a GPS fix is then simulated.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location ferryBuilding = new Location(LocationManager.GPS_PROVIDER);
        ferryBuilding.setLatitude(37.7955);
        ferryBuilding.setLongitude(-122.3937);
        ferryBuilding.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(ferryBuilding);
        service.onCodeInput(Key.CODE_EMOJI, -1, -1, false);
        idle();
        tab(ViewIds.fifthTab);
        idleUntil(() -> child(ViewIds.locationContentRecyclerView, 1) != null);
        // Row 1 shares the places sticker as a PNG.
        child(ViewIds.locationContentRecyclerView, 1).performClick();
        idleUntil(() -> received.size() == 1);
        // Tapping the show-location layout inserts a map search link whose query is the fix,
        // 37.7955,-122.3937.
        panel().findViewById(ViewIds.showLocationLayout).performClick();

        assertEquals(2, ((RecyclerView) panel().findViewById(ViewIds.locationContentRecyclerView)).getAdapter().getItemCount());
        assertTrue(received.get(0).getPath().endsWith(".png"));
        assertEquals("https://www.google.com/maps/search/?api=1&query=37.7955,-122.3937", editor.getText().toString());
    }

    @Test
    public void anEditorTakingNoImagesOrNoNetworkGetsAMessageInsteadOfTheMedia() {
        // A plain editor with no receive-content listener: the service's fallback fields are
        // swapped and input is restarted on it, in the same order startOn uses.
        EditText plain = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo info = new EditorInfo();
        service.editorConnection = plain.onCreateInputConnection(info);
        info.packageName = "com.example.notes";
        service.editorInfo = info;
        service.onStartInput(info, false);
        service.onStartInputView(info, false);
        service.onCodeInput(Key.CODE_EMOJI, -1, -1, false);
        idleUntil(() -> child(ViewIds.contentRecyclerView, 0) != null);
        child(ViewIds.contentRecyclerView, 0).performClick();
        idle();
        Context app = RuntimeEnvironment.getApplication();
        // Content this editor cannot take produces the mediaNotSupported toast instead.
        assertEquals(app.getString(StringIds.mediaNotSupported), ShadowToast.getTextOfLatestToast());

        // With no active network, opening the GIF tab shows the no-connection toast; received
        // stays empty because no media reached the listening editor.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tab(ViewIds.secondTab);
        assertEquals(app.getString(StringIds.noInternetConnection), ShadowToast.getTextOfLatestToast());
        assertTrue(received.isEmpty());
    }

    @Test
    public void keywordsShowTheBannerAndTheStripUnitAndATapOpensThem() {
        type("coffee ");
        idleUntil(() -> mainView.findViewById(R.id.interactive_holder).getVisibility() == View.VISIBLE);
        mainView.findViewById(R.id.interactive_holder).performClick();
        idle();
        // Pops the activity that the banner tap started.
        Intent banner = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        type("movie ");
        idleUntil(() -> mainView.findViewById(R.id.interactive_ad_container).getVisibility() == View.VISIBLE);
        mainView.findViewById(R.id.interactive_ad_container).performClick();
        // Waits for four server hits: a view and a click for each keyword, in that order.
        idleUntil(() -> server.hits().size() == 4);
        Intent unit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // Both landing URLs start at the local server's base URL, followed by the path for each
        // keyword.
        assertTrue(banner.getStringExtra("EXTRAS_IU_URL").startsWith(server.baseUrl() + "/landing/iu-coffee"));
        assertTrue(unit.getStringExtra("EXTRAS_IU_URL").startsWith(server.baseUrl() + "/landing/iu-movie"));
        assertEquals(Arrays.asList("/track/iu/iu-coffee/view", "/track/iu/iu-coffee/click",
                "/track/iu/iu-movie/view", "/track/iu/iu-movie/click"), server.hits());
    }

    /** The server's config block enables the banner ("ba"): opening the panels requests it. */
    @Test
    public void panelsRequestTheBannerTheServerEnablesWithTheTypedKeywords() {
        type("coffee ");
        service.onCodeInput(Key.CODE_EMOJI, -1, -1, false);
        // The banner request appears in MoPub's log; the wait is capped at 100 rounds.
        idleUntil(() -> bannerRequest() != null, 100);

        MoPubView banner = mainView.findViewById(R.id.mopub_banner_view);
        assertEquals("keyboard-banner", banner.getAdUnitId());
        assertEquals("coffee", banner.getKeywords());
        String request = bannerRequest();
        // The request must carry the ad unit id and the typed keyword as query parameters; it is
        // passed as the message so a failure shows it.
        assertTrue(request, request.contains("id=keyboard-banner&") && request.contains("&q=coffee&"));
    }

    private static String bannerRequest() {
        // The first MoPub log message that mentions the ad request, or null if there is none yet.
        return ShadowLog.getLogsForTag("MoPub").stream().map(log -> log.msg)
                .filter(msg -> msg.contains("Ad requesting from AdServer")).findFirst().orElse(null);
    }

    /** Sources "an" (Appnext stand-in) and "mp" (the MoPub jars) answer with no ad. */
    @Test
    public void adSdksReportNoFillAndTheStripStays() {
        // Two keywords are typed; neither ad container becomes visible, and the suggestion strip
        // stays visible.
        type("sneakers latte ");

        assertEquals(View.GONE, mainView.findViewById(R.id.native_ad_container).getVisibility());
        assertEquals(View.GONE, mainView.findViewById(R.id.interactive_ad_container).getVisibility());
        assertEquals(View.VISIBLE, mainView.findViewById(com.android.inputmethod.latin.R.id.suggestion_strip_view).getVisibility());
        // MoPub's failure is logged where AdLoader falls through; Appnext's goes to onAdError alone.
        assertTrue(ShadowLog.getLogsForTag("Sam").stream().anyMatch(log -> log.msg.startsWith("Native Ad: ")));
    }
}
