/*
 * Runs a whole link flow through the public API against a local LinkServer. The test follows the
 * started intents from the caller through LoadingActivity to LinkWebViewActivity, then acts on
 * page HTML it downloads itself, either by handing URLs to the WebView's client or through the
 * native search pane. When Link finishes, its result goes back to the caller, whose handler stores
 * a LinkSuccess or LinkExit, and the server is asked what it issued for the returned public token.
 */
package com.pelleza.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SearchView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.pelleza.internal.Config;
import com.pelleza.internal.link.LinkWebViewActivity;
import com.pelleza.internal.loading.LoadingActivity;
import com.pelleza.link.configuration.LinkLogLevel;
import com.pelleza.link.configuration.LinkTokenConfiguration;
import com.pelleza.link.result.LinkExit;
import com.pelleza.link.result.LinkResultHandler;
import com.pelleza.link.result.LinkSuccess;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import stubserver.link.LinkServer;

/** A link run from a caller that uses the public API as the wallet does, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class LinkFlowTest {

    /** Opens Link and takes its result the way Dashboard and AddMoney do. */
    public static class CallerActivity extends Activity {
        LinkSuccess success;
        LinkExit exit;
        private final LinkResultHandler resultHandler = new LinkResultHandler(
                s -> { success = s; return Unit.INSTANCE; },
                e -> { exit = e; return Unit.INSTANCE; });

        void openLink(String token) {
            LinkTokenConfiguration configuration = new LinkTokenConfiguration.Builder()
                    .token(token).logLevel(LinkLogLevel.VERBOSE).build();
            // open starts Link for a result from this activity, and the test picks up that
            // request.
            Plaid.create(getApplication(), configuration).open(this);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Forwarding to the handler is what fills success or exit.
            resultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    private LinkServer server;
    private CallerActivity caller;
    private Intent request;
    private ActivityController<LinkWebViewActivity> link;
    private WebView webView;
    private String pageUrl;
    private String page;

    @Before
    public void startLink() throws IOException {
        server = new LinkServer(0);
        // Points the SDK at the server; the After method clears it again.
        System.setProperty(Config.BASE_URL_SETTING, server.baseUrl());
        caller = Robolectric.buildActivity(CallerActivity.class).setup().get();
        caller.openLink("link-sandbox-42");
        // Kept so the result can later be delivered back against this exact request.
        request = shadowOf(caller).getNextStartedActivityForResult().intent;
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, request).setup().get();
        // LinkWebViewActivity is built from the intent the loading screen starts, so the chain
        // runs as it would on a device.
        link = Robolectric.buildActivity(LinkWebViewActivity.class, shadowOf(loading).getNextStartedActivity()).setup();
        View progressBar = link.get().findViewById(com.pelleza.link_sdk_web.R.id.root_progress_bar);
        // The WebView is taken as the first child of the progress bar's parent, which depends on
        // the layout.
        webView = (WebView) ((ViewGroup) progressBar.getParent()).getChildAt(0);
        pageUrl = shadowOf(webView).getLastLoadedUrl();
        // The shadow WebView only records the URL, so the test fetches the page HTML over HTTP
        // itself.
        page = get(pageUrl);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(Config.BASE_URL_SETTING);
    }

    @Test
    public void choosingAnInstitutionReturnsItsPublicTokenAndAccount() throws IOException {
        // The link's target answers with a 302, and its Location is what the page would navigate
        // to; the client must intercept it.
        assertTrue(navigate(location(link("Tattersall Credit Union"))));

        deliverResult();
        // issued looks up, by public token, what the server handed out, which ties the result to
        // this run's link token.
        LinkServer.Link issued = server.issued(caller.success.getPublicToken());
        assertEquals("link-sandbox-42", issued.linkToken());
        assertEquals(issued.accountIds().get(0), caller.success.getMetadata().getAccounts().get(0).getId());
        assertEquals("Tattersall Credit Union", caller.success.getMetadata().getInstitution().getName());
    }

    @Test
    public void exitLinkReturnsLinkExitWithItsError() throws IOException {
        assertTrue(navigate(location(link("Exit"))));

        deliverResult();
        assertEquals("USER_EXIT", caller.exit.getError().getErrorCode());
        assertEquals("The user left Link", caller.exit.getError().getErrorMessage());
    }

    @Test
    public void searchPaneShowsTheServiceResultsAndContinuesTheFlow() {
        // Here the page's own link is intercepted with no redirect, which opens the native
        // institution pane.
        assertTrue(navigate(link("Search for your bank")));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = link.get().findViewById(com.pelleza.link_sdk_v3.R.id.plaid_institution_recycler);
        waitFor(() -> shownTitles(recycler).size() == 3);

        SearchView searchView = link.get().findViewById(com.pelleza.link_sdk_v3.R.id.plaid_institution_search_view);
        // Queries are set without submitting, so the list must filter as the text changes.
        searchView.setQuery("zzz", false);
        waitFor(() -> shownTitles(recycler).equals(List.of("No matching institutions")));
        searchView.setQuery("bank", false);
        waitFor(() -> shownTitles(recycler).equals(List.of("First Platypus Bank", "Gingham Savings Bank")));

        recycler.getChildAt(1).performClick();
        waitFor(() -> link.get().isFinishing());
        deliverResult();
        assertEquals("Gingham Savings Bank", caller.success.getMetadata().getInstitution().getName());
        assertEquals("ins_3", server.issued(caller.success.getPublicToken()).institution().id());
    }

    private boolean navigate(String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Hands the finished activity's result code and intent to the caller as the answer to the
     * recorded request, which runs its onActivityResult.
     */
    private void deliverResult() {
        assertTrue(link.get().isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(link.get()).getResultCode(), shadowOf(link.get()).getResultIntent());
    }

    /** The URL the page's link with [text] leads to. */
    private String link(String text) {
        // Matches the anchor whose text equals the given text exactly, decodes &amp; in its href
        // and resolves it against the page URL; for example href "next?a=1&amp;b=2" on a page at
        // ".../link/start" gives ".../link/next?a=1&b=2".
        Matcher m = Pattern.compile("<a href=\"([^\"]+)\">" + Pattern.quote(text) + "</a>").matcher(page);
        assertTrue(text, m.find());
        return URI.create(pageUrl).resolve(m.group(1).replace("&amp;", "&")).toString();
    }

    private static List<String> shownTitles(RecyclerView recycler) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            // Each row is a TextView, and only its first line is kept as the title.
            titles.add(((TextView) recycler.getChildAt(i)).getText().toString().split("\n")[0]);
        }
        return titles;
    }

    /**
     * Each of up to 300 rounds advances the main looper by 20 ms and sleeps 10 ms of real time so
     * background work can progress; the final assertion fails if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String location(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302 status and its Location header can be read.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }
}
