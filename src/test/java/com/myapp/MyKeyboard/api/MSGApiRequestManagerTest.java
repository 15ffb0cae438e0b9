/*
 * Tests MSGApiRequestManager against a local HttpServer on a port the system picks, which the
 * ApiClient remote-host system property points to. The server records each request path and
 * answers only /v1/categories with a 200 JSON body that holds a config block and one "Food"
 * category. Every other path gets a 500 whose status message is "server down". Each test builds a
 * manager whose callback appends "fresh", "cached" or "error" strings to a list, then pumps the
 * Robolectric main looper until that many results arrive. Clearing the active network shows which
 * results still come from the kept answer.
 */
package com.myapp.MyKeyboard.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.myapp.MyKeyboard.api.APIResponseBean.MSGBaseResponseBean;
import com.myapp.MyKeyboard.utilities.ApiClient;
import com.myapp.MyKeyboard.utilities.EventLogger;
import com.myapp.MyKeyboard.utilities.IauMinPrefs;
import com.myapp.res.StringIds;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MSGApiRequestManagerTest {
    private HttpServer server;
    /**
     * Request paths in arrival order, appended by the server's handler thread and compared in the
     * first test.
     */
    private final List<String> paths = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 asks HttpServer for its
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            // Only this exact path succeeds, so fetchCategoryContent("9") in the second test
            // receives the 500 body.
            boolean ok = path.equals("/v1/categories");
            byte[] body = (ok
                    ? "{\"config\":{\"il\":3,\"ii\":600,\"lge\":true,\"lgw\":true,\"dg\":[]},\"status\":{\"code\":200,\"message\":\"ok\"},"
                    + "\"data\":[{\"category\":\"Food\",\"category_id\":\"7\"}]}"
                    : "{\"status\":{\"code\":500,\"message\":\"server down\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.getResponseHeaders().add("Cache-Control", "max-age=60");
            // The body length is given before writing, so the response goes out with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(ok ? 200 : 500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Set after start() so the chosen port is known; the manager's clients build their URLs
        // from this property.
        System.setProperty(ApiClient.REMOTE_HOST_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Cleared before the server stops so nothing later in the process reaches the closed port.
        System.clearProperty(ApiClient.REMOTE_HOST_PROPERTY);
        server.stop(0);
    }

    /**
     * Polls for up to 10 seconds, idling the main looper each round so callbacks posted to the
     * main thread run. On timeout it returns the partial list, so the failing assertion shows what
     * did arrive.
     */
    private static List<String> await(List<String> results, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (results.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return results;
    }

    private static MSGApiRequestManager manager(List<String> results) {
        return new MSGApiRequestManager(new MSGApiRequestManager.ResponseCallback() {
            @Override
            public void onSuccess(MSGBaseResponseBean response, boolean fromCache) {
                // Records only the first category's name; a success carrying no categories would
                // throw here.
                results.add((fromCache ? "cached " : "fresh ") + response.getCategoryModel().get(0).category);
            }

            @Override
            public void onError(String message) {
                results.add("error " + message);
            }
        });
    }

    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Robolectric's ConnectivityManager report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void keptAnswerComesFirstThenTheFreshOneOrTheError() throws Exception {
        List<String> first = new ArrayList<>();
        manager(first).fetchCategories();
        // With no kept answer yet, exactly one fresh result and one request are expected. The
        // config block's 3 and 600 land in IauMinPrefs as limit and interval, and event logging
        // ends up enabled.
        assertEquals(List.of("fresh Food"), await(first, 1));
        assertEquals(List.of("/v1/categories"), paths);
        assertEquals(3, IauMinPrefs.getIauLimit());
        assertEquals(600, IauMinPrefs.getIauInterval());
        assertTrue(EventLogger.getInstance().isLogEnabled());

        List<String> second = new ArrayList<>();
        manager(second).fetchCategories();
        // A new manager delivers the kept answer first and then the fresh one.
        assertEquals(List.of("cached Food", "fresh Food"), await(second, 2));

        goOffline();
        List<String> offline = new ArrayList<>();
        manager(offline).fetchCategories();
        // Offline, the kept answer still arrives before the error carrying the no-network text.
        assertEquals(List.of("cached Food", "error " + noNetwork()), await(offline, 2));
    }

    @Test
    public void serverErrorsAndOfflineWithoutAKeptAnswerReachOnError() throws Exception {
        List<String> failed = new ArrayList<>();
        manager(failed).fetchCategoryContent("9");
        // No success was ever kept for this path, so only the server's status message reaches
        // onError.
        assertEquals(List.of("error server down"), await(failed, 1));

        goOffline();
        List<String> offline = new ArrayList<>();
        manager(offline).fetchCategoryContent("9");
        assertEquals(List.of("error " + noNetwork()), await(offline, 1));
    }

    private static String noNetwork() {
        // Read from the app's resources so the expected text always matches the app's own.
        return RuntimeEnvironment.getApplication().getString(StringIds.no_network_message);
    }
}
