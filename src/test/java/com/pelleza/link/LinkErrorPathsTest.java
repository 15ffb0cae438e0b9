/*
 * Drives LinkWebViewActivity into three failures: no network, a redirect_error intent and an empty
 * token. Each error is read through a LinkResultHandler the way a caller would. Each run first
 * makes the create call with a token configuration, then builds the activity without an intent.
 */
package com.pelleza.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import com.pelleza.internal.link.LinkWebViewActivity;
import com.pelleza.link.configuration.LinkTokenConfiguration;
import com.pelleza.link.result.LinkError;
import com.pelleza.link.result.LinkResultHandler;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Link runs that end in a LinkExit instead of the page's redirects. */
@RunWith(RobolectricTestRunner.class)
public class LinkErrorPathsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void noNetworkEndsWithLinkExit() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        assertEquals("NO_NETWORK", exitError(start("link-token")).getErrorCode());
    }

    @Test
    public void redirectErrorIntentEndsWithLinkExit() {
        ActivityController<LinkWebViewActivity> link = start("link-token");
        // The redirect_error extra arrives as a new intent to the activity already running.
        link.newIntent(new Intent().putExtra("redirect_error", true));

        LinkError error = exitError(link);
        assertEquals("INTERNAL_ERROR", error.getErrorCode());
        assertEquals("Unknown redirect state", error.getErrorMessage());
    }

    @Test
    public void emptyTokenEndsWithLinkExit() {
        assertEquals("INVALID_LINK_TOKEN", exitError(start("")).getErrorCode());
    }

    /**
     * The activity is built without an intent, so the token reaches it only through what the
     * create call leaves behind; setup takes it through create, start and resume.
     */
    private ActivityController<LinkWebViewActivity> start(String token) {
        Plaid.create(app, new LinkTokenConfiguration.Builder().token(token).build());
        return Robolectric.buildActivity(LinkWebViewActivity.class).setup();
    }

    /** The error the caller's LinkResultHandler hands to onExit. */
    private static LinkError exitError(ActivityController<LinkWebViewActivity> link) {
        // The activity must already be finishing when this is called.
        assertTrue(link.get().isFinishing());
        AtomicReference<LinkError> error = new AtomicReference<>();
        // The success callback throws, so any LinkSuccess result fails the test.
        LinkResultHandler handler = new LinkResultHandler(
                success -> { throw new AssertionError("LinkSuccess"); },
                exit -> { error.set(exit.getError()); return Unit.INSTANCE; });
        int resultCode = shadowOf(link.get()).getResultCode();
        Intent data = shadowOf(link.get()).getResultIntent();
        // A request code other than LINK_REQUEST_CODE must be refused.
        assertFalse(handler.onActivityResult(1, resultCode, data));
        // Only with LINK_REQUEST_CODE is the result taken, which fills error through onExit.
        assertTrue(handler.onActivityResult(LinkResultHandler.LINK_REQUEST_CODE, resultCode, data));
        return error.get();
    }
}
