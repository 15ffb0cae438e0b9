/*
 * Checks that MSGMainPanel and MSGBottomPanel keep their wiring when child panels are created
 * later or the keyboard is hidden and shown again. Each test starts the remote services from
 * KeyboardTestEnvironment and resets the singletons first, and the After method clears ApiClient's
 * host property and stops the server.
 */
package com.myapp.MyKeyboard.view.main;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.myapp.MyKeyboard.services.KeyboardTestEnvironment;
import com.myapp.MyKeyboard.utilities.ApiClient;
import com.myapp.callbacks.StateCallback;
import com.myapp.res.ViewIds;
import com.myapp.state.KeyboardState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.keyboard.KeyboardServer;

@RunWith(RobolectricTestRunner.class)
public class PanelJoinsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private KeyboardServer server;

    @Before
    public void freshKeyboardState() throws Exception {
        server = KeyboardTestEnvironment.startRemoteServices();
        KeyboardTestEnvironment.freshSingletons();
    }

    @After
    public void stopServer() {
        System.clearProperty(ApiClient.REMOTE_HOST_PROPERTY);
        server.stop();
    }

    @Test
    public void listenersSetBeforeThePanelsExistReachThem() {
        // The listeners are set before showVideoPanel or showSuggestionPanel runs, so they must
        // reach the child that each of those calls puts at index 0.
        MSGMainPanel mainPanel = new MSGMainPanel(context, null);
        List<String> calls = new ArrayList<>();
        // Only the url is recorded; the other seven arguments are ignored.
        mainPanel.setOnVideoClickListener((url, a, b, c, d, e, f, g) -> calls.add("video " + url));
        mainPanel.setOnSuggestionTabClickListener(new StateCallback() {
            @Override public void onStart() { calls.add("start"); }
            @Override public void onStop() { calls.add("stop"); }
            @Override public void onReset() { calls.add("reset"); }
        });

        mainPanel.showVideoPanel();
        ((MessageCategoryView) mainPanel.getChildAt(0))
                .onMediaSelected(server.baseUrl() + "media/a.mp4", false, true, "r", "t", "mp4", null, null);
        // Switching to the suggestion panel and clicking its first action button must call
        // onStart.
        mainPanel.showSuggestionPanel(false);
        mainPanel.getChildAt(0).findViewById(ViewIds.firstActionButton).performClick();

        // The order is exact, and neither stop nor reset may have been called.
        assertEquals("[video " + server.baseUrl() + "media/a.mp4, start]", calls.toString());
    }

    @Test
    public void fifthTabComesBackWithTheOthers() {
        MSGBottomPanel bottomPanel = new MSGBottomPanel(context, null);
        // Hiding the keyboard and showing it again, with updateTabVisibility after each, must
        // leave the fifth tab visible.
        KeyboardState.getInstance().setKeyboardHidden(true);
        bottomPanel.updateTabVisibility();
        KeyboardState.getInstance().setKeyboardHidden(false);
        bottomPanel.updateTabVisibility();

        assertEquals(View.VISIBLE, bottomPanel.findViewById(ViewIds.fifthTab).getVisibility());
    }
}
