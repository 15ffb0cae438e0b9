/*
 * Drives the keyboard service from start to finish under Robolectric against a local stub server,
 * reaching each remote panel as a user would. Setup starts the server and creates the service,
 * then starts input on an EditText whose connection records committed content in shared, and lays
 * out the main view. Tests open panels with openTab or type keys with type, and call await to pump
 * the main looper and relayout until network answers land. They read the server's hits,
 * registrations and events to check what was sent. panelErrors visits the panels in one fixed
 * order, and stopServer drains delayed work before the server goes down.
 */
package com.myapp.MyKeyboard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.inputmethodservice.InputMethodService;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.Key;
import com.google.gson.JsonObject;
import com.myapp.KeyboardService;
import com.myapp.MyKeyboard.utilities.ApiClient;
import com.myapp.MyKeyboard.utilities.CategoryManager;
import com.myapp.MyKeyboard.utilities.DemographicManager;
import com.myapp.MyKeyboard.utilities.KeyboardUtils;
import com.myapp.MyKeyboard.utilities.KeywordSuggestionManager;
import com.myapp.MyKeyboard.utilities.LanguageSelection;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.keyboard.KeyboardServer;

/**
 * The keyboard's remote content through the replacement services on this machine: the input
 * method is started on an editor as the system does, and each panel is reached as a user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteContentJobsTest {
    /**
     * Application context, used for system services, permissions and the started-activity checks.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private KeyboardServer server;
    private KeyboardService service;
    private MSGKeyboardMainView mainView;
    private EditText editor;
    /** What reached the editor as content: "mime-type", in order. */
    private final List<String> shared = new ArrayList<>();

    @Before
    public void startKeyboard() throws Exception {
        // The server is started before the service is created, because the keyword test expects
        // the keyword list to arrive as a result of the keyboard's start.
        server = KeyboardTestEnvironment.startRemoteServices();
        // Resets these singletons so that state loaded in an earlier test does not carry into this
        // one.
        KeyboardTestEnvironment.freshSingletons(CategoryManager.class, LanguageSelection.class);
        KeyboardTestEnvironment.keyboardIsCurrentInputMethod();
        KeyboardTestEnvironment.freshFileRoots();
        // Every media source reports a 1000 ms clip with no preparation delay, so the video player
        // prepares without decoding real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        service = Robolectric.buildService(KeyboardService.class).create().get();
        editor = new EditText(app);
        editor.setInputType(InputType.TYPE_CLASS_TEXT);
        EditorInfo info = new EditorInfo();
        // Passes everything to the EditText's own connection except commitContent, which records
        // the first MIME type and reports success; no receiving app is needed to see what the
        // keyboard shared.
        InputConnection connection = new InputConnectionWrapper(editor.onCreateInputConnection(info), false) {
            @Override
            public boolean commitContent(InputContentInfo content, int flags, Bundle opts) {
                shared.add(content.getDescription().getMimeType(0));
                return true;
            }
        };
        // The package name and accepted types make the editor a chat field that takes PNG, GIF and
        // MP4; without declared content types the editor would accept no rich content.
        info.packageName = "com.example.chat";
        EditorInfoCompat.setContentMimeTypes(info, new String[]{"image/png", "image/gif", "video/mp4"});
        mainView = (MSGKeyboardMainView) service.onCreateInputView();
        service.setInputView(mainView);
        // doStartInput is not public, so it is reached by reflection; it hands the service the
        // connection and editor info as a real input start does, and onStartInputView then follows
        // in the system's order.
        Method doStartInput = InputMethodService.class.getDeclaredMethod("doStartInput",
                InputConnection.class, EditorInfo.class, boolean.class);
        doStartInput.setAccessible(true);
        doStartInput.invoke(service, connection, info, false);
        service.onStartInputView(info, false);
        // Views need sizes before the first lookups and before RecyclerViews bind any rows.
        layout();
    }

    @After
    public void stopServer() throws InterruptedException {
        // Clearing the GIF field schedules a trending load 500 ms later; it runs here, against this
        // server, and not in the next test.
        Thread.sleep(600);
        // The idle runs the trending load posted 500 ms after the GIF field was cleared, and the
        // next sleep lets its request finish before the server stops.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        // Removes the host property so that a later test does not start with it still set.
        System.clearProperty(ApiClient.REMOTE_HOST_PROPERTY);
        server.stop();
    }

    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        // Width is fixed at 720 and height may reach 1280, so the view takes its natural height;
        // RecyclerViews only create row views after this layout.
        mainView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        mainView.layout(0, 0, 720, mainView.getMeasuredHeight());
    }

    /** Lets the main thread and the requests run until the condition holds (10 s at most). */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline; each 10 ms pass relays out, which also idles the main looper so
        // that posted callbacks and delivered responses run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            layout();
            Thread.sleep(10);
        }
        // A last layout so that the caller finds laid-out views even when the condition held on
        // the first check.
        layout();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The emoji key leaves the key pad for the panels (the first one opens once the emoji data is read); then a bottom tab. */
    private View openTab(int tab) throws InterruptedException {
        ViewGroup panels = mainView.findViewById(R.id.main_panel);
        // Both -1 values stand in for the touch coordinates; the wait passes when loadingState is
        // null or false, but not while it is true.
        service.onCodeInput(Key.CODE_EMOJI, -1, -1, false);
        await(() -> panels.getChildCount() > 0 && !Boolean.TRUE.equals(KeyboardState.getInstance().loadingState.getValue()));
        mainView.findViewById(tab).performClick();
        layout();
        // The first child of the main panel is the panel that the tab just opened.
        return panels.getChildAt(0);
    }

    private static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so await can poll before one is attached.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private void tapItem(RecyclerView list, int position) {
        // Scrolling and relaying out give the row a view holder; otherwise
        // findViewHolderForAdapterPosition returns null and the click throws.
        list.scrollToPosition(position);
        layout();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        layout();
    }

    @Test
    public void messageCategoriesComeFromTheBackendAndAVideoPlays() throws Exception {
        View panel = openTab(ViewIds.firstTab);
        RecyclerView categories = panel.findViewById(ViewIds.categoryRecyclerView);
        RecyclerView content = panel.findViewById(ViewIds.contentRecyclerView);
        // the recent entry, then the four categories the server has; the first one's three stickers show
        await(() -> count(categories) == 5 && count(content) == 3);

        // Both categories have three items, so the old adapter is kept to tell the new list apart
        // from the old one.
        RecyclerView.Adapter<?> stickers = content.getAdapter();
        // Position 4 is the last of the five rows: the recent entry plus the four categories.
        tapItem(categories, 4);
        await(() -> content.getAdapter() != stickers && count(content) == 3);
        tapItem(content, 0);
        ViewGroup videoHolder = mainView.findViewById(R.id.dynamic_container);
        assertEquals(View.VISIBLE, videoHolder.getVisibility());
        // The player is the container's last child, which is the view the tap just added.
        View player = videoHolder.getChildAt(videoHolder.getChildCount() - 1);
        TextureView texture = player.findViewById(ViewIds.videoTexture);
        // the texture gets its surface once on screen; the player prepares the clip, then plays on a tap
        SurfaceTexture surface = new SurfaceTexture(false);
        texture.setSurfaceTexture(surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 720, 720);
        // The progress bar goes once the clip has prepared, and the media info set in setup makes
        // that immediate.
        await(() -> player.findViewById(ViewIds.videoProgressBar).getVisibility() == View.GONE);
        player.findViewById(ViewIds.playButton).performClick();
        // The play button hides when playback starts.
        assertEquals(View.GONE, player.findViewById(ViewIds.playButton).getVisibility());
    }

    @Test
    public void gifPickerAndGifSearchShowTrendingPagesAndResultsAndTheSearchCommitsTheTappedGif() throws Exception {
        View picker = openTab(ViewIds.secondTab);
        RecyclerView categories = picker.findViewById(ViewIds.giphyCategoryRecyclerView);
        RecyclerView gifs = picker.findViewById(ViewIds.giphyRecyclerView);
        // trending first: one page of the server's 50 GIFs, the next page once scrolled to the end
        await(() -> count(categories) == 8 && count(gifs) == 25);
        // Scrolling to row 24, the last of the first 25, asks for the next page; 50 rows means
        // both pages arrived.
        gifs.scrollToPosition(24);
        await(() -> count(gifs) == 50);
        tapItem(categories, 2); // "Happy": the dancing ones
        await(() -> count(gifs) == 10);

        // Back from the picker leads to GIF search, whose list first fills with 25 trending GIFs.
        picker.findViewById(ViewIds.backButton).performClick();
        layout();
        RecyclerView results = mainView.findViewById(R.id.gif_recycler_view);
        await(() -> count(results) == 25);
        // While the search field is active the typed text goes to it, and the query returns five
        // results.
        service.onTextInput("penguin");
        await(() -> count(results) == 5);
        // sent to the app's editor, not into the search field the keys go to
        tapItem(results, 0);
        // The commit passes through the wrapped connection, so shared gains exactly one entry.
        await(() -> shared.size() == 1);
        assertEquals("image/gif", shared.get(0));
    }

    /**
     * Each character is sent as its own key code with a relayout between keys, so that views
     * change as they would between real presses.
     */
    private void type(String text) {
        for (char c : text.toCharArray()) {
            service.onCodeInput(c, -1, -1, false);
            layout();
        }
    }

    @Test
    public void theMarketplaceShowsAPaidSuggestionForATypedKeywordWhichOpensItsLink() throws Exception {
        // the keywords the backend knows come with the keyboard's start
        await(() -> KeywordSuggestionManager.getInstance().checkMatch("shoes", "sbt"));

        type("need new shoes ");
        View paid = mainView.findViewById(R.id.interactive_ad_container);
        // Waits for both the visible unit and the server's record of the impression for unit 101.
        await(() -> paid.getVisibility() == View.VISIBLE && server.hits().contains("/track/am/101/impression"));
        assertEquals("Runner shoes: 20% off", ((TextView) mainView.findViewById(R.id.native_title)).getText().toString());
        paid.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The click URL is built on the server's base URL and carries the landing path as its r
        // parameter.
        assertEquals(server.baseUrl() + "/track/am/101/click?r=/landing/am-101", opened.getStringExtra("EXTRAS_IU_URL"));
    }

    @Test
    public void loggedEventsAreUploadedTheDeviceRegistersAndDemographicsApply() throws Exception {
        // Play services is missing here, so the device registers once with an id of its own
        await(() -> server.registrations().size() == 1);
        JsonObject device = server.registrations().get(0);
        assertEquals("other", device.get("device_id_type").getAsString());
        assertEquals(0, device.get("limit_ad_tracking").getAsInt());
        // The id the device sent must equal the one the keyboard keeps, so it is polled until the
        // two agree.
        await(() -> device.get("device_id").getAsString().equals(KeyboardUtils.getDeviceId()));
        // the server's config names the demographic keys; their values go with the ad requests
        await(() -> DemographicManager.getDemographicKeyValues().size() == 3);
        assertEquals("25-34", DemographicManager.getDemographicKeyValues().get("age_range"));

        // the config turned logging on: a unit shown is logged, and uploaded when the next field starts
        type("coffee ");
        await(() -> mainView.findViewById(R.id.interactive_holder).getVisibility() == View.VISIBLE);
        // Nothing has been uploaded yet, because the field the unit was shown in is still active.
        assertTrue(server.events().isEmpty());
        EditorInfo next = new EditorInfo();
        next.packageName = "com.example.chat";
        // Same package but fieldId 2, so the service sees a new field start; that start uploads
        // the logged event.
        next.fieldId = 2;
        service.onStartInputView(next, false);
        await(() -> server.events().size() == 1);
        assertEquals("iau_impression", server.events().get(0).get("event_type").getAsString());
        assertEquals("iu-coffee", server.events().get(0).get("event_id").getAsString());
        // Starting the second field did not register the device again.
        assertEquals(1, server.registrations().size());
    }

    /** The error text each panel shows: categories, GIF picker, GIF search, location stickers, translate. */
    private List<String> panelErrors() throws Exception {
        // The steps depend on their order, because each one leaves the keyboard where the next
        // expects it; toasts are reset after being read so that the next await waits for a fresh
        // one.
        List<String> texts = new ArrayList<>();
        TextView categories = openTab(ViewIds.firstTab).findViewById(ViewIds.messageText);
        await(() -> categories.getVisibility() == View.VISIBLE);
        texts.add(categories.getText().toString());

        View picker = openTab(ViewIds.secondTab);
        await(() -> ShadowToast.getLatestToast() != null);
        texts.add(ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Back from the picker opens GIF search, which reports its own failure as a second toast.
        picker.findViewById(ViewIds.backButton).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        texts.add(ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Returning to the key pad lets the emoji key in the next openTab work again.
        mainView.findViewById(R.id.keyboard_button).performClick();

        TextView location = openTab(ViewIds.fifthTab).findViewById(ViewIds.locationMessageText);
        await(() -> location.getVisibility() == View.VISIBLE);
        texts.add(location.getText().toString());

        // Back from the location panel, then the key pad, then Translate, whose language list
        // fails to load.
        mainView.findViewById(ViewIds.backButton).performClick();
        mainView.findViewById(R.id.keyboard_button).performClick();
        mainView.findViewById(R.id.translate_button).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        texts.add(ShadowToast.getTextOfLatestToast());
        return texts;
    }

    /**
     * Grants the location permissions, enables GPS and supplies a fix stamped with the current
     * time, so the location panel gets as far as its request.
     */
    private void haveALocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location ferryBuilding = new Location(LocationManager.GPS_PROVIDER);
        ferryBuilding.setLatitude(37.7952);
        ferryBuilding.setLongitude(-122.3941);
        ferryBuilding.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(ferryBuilding);
    }

    @Test
    public void aServerErrorShowsEachPanelsErrorText() throws Exception {
        haveALocation();
        // Every request is answered with 503; categories and location name the method and path,
        // while both GIF views show the status line.
        server.failWith(503);
        assertEquals(List.of("HTTP 503 for GET /v1/categories", "HTTP 503 Service Unavailable", "HTTP 503 Service Unavailable",
                "HTTP 503 for GET /v1/location", "Could not load the languages"), panelErrors());
    }

    @Test
    public void withoutNetworkEachPanelShowsItsErrorText() throws Exception {
        haveALocation();
        // No active network: panels that check first report it themselves, and the stopped server
        // makes the unchecked calls fail on connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        server.stop(); // nothing answers either, for the calls that do not ask first
        // the GIF search asks no one first and shows what its client met
        assertEquals(List.of("No network", "No internet connection", "Failed to connect to /" + server.baseUrl().substring(7),
                "No network", "Could not load the languages"), panelErrors());
    }
}
