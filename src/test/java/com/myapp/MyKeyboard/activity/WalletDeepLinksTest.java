/*
 * Robolectric tests that follow each wallet deep link through to the screen where it ends. A
 * WalletServer starts once for the class, and its address goes into the cylenex.baseUrl system
 * property. A link is resolved through the package manager as a browsable VIEW intent. The
 * activity it resolves to is built, and the main looper is idled. The test expects that activity
 * to start Dashboard and finish. openDashboard then builds that Dashboard and returns the one
 * intent it hands on. Signing in is done by storing a token preference partway through a test, so
 * the same link can then be followed again while signed in.
 */
package com.myapp.MyKeyboard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Gravity;

import com.cylenex.cylenex.Dashboard;
import com.cylenex.cylenex.Login;
import com.cylenex.cylenex.Payment_Activity;
import com.cylenex.cylenex.Utils.LogHandler;
import com.cylenex.cylenex.Utils.Sharedpreference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.wallet.WalletServer;

/**
 * The wallet's deep links, resolved and started as the system does: pixelpop://sdk/wallet|transfer
 * and cylenex://.../wallet|payment[/id] open the wallet's Dashboard, which goes on to Login while no
 * user is signed in, or to the payment screen for a signed-in one.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletDeepLinksTest {
    private static WalletServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws java.io.IOException {
        server = new WalletServer().start();
        // The property is set before any test builds a screen, so the stub's address is already in
        // place.
        System.setProperty("cylenex.baseUrl", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void noLogUpload() {
        LogHandler.setCallApiLogStatus(false);
    }

    /** Resolves the link the way the system does for a tapped link, and starts what takes it. */
    private Activity openLink(String link) throws ClassNotFoundException {
        // Adding CATEGORY_BROWSABLE limits the match to filters that accept links tapped in a
        // browser. If nothing matches, resolveActivity returns null and the next line throws.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
        // Making the intent explicit gives the built activity the same intent the system would
        // deliver to it.
        view.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), view).setup().get();
        // Idling runs any work the activity posted, such as starting the next screen, before the
        // test reads what was started.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private Intent nextStarted() {
        // Reads from the application's shadow, which records starts made by any activity or by the
        // application context.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent openDashboard(Intent intent) {
        assertEquals(Dashboard.class.getName(), intent.getComponent().getClassName());
        Activity dashboard = Robolectric.buildActivity(Dashboard.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(dashboard.isFinishing());
        Intent next = nextStarted();
        // A second poll must be empty, which proves Dashboard started exactly one screen.
        assertNull(nextStarted()); // it hands on to one screen only
        return next;
    }

    @Test
    public void sdkLinksOpenTheWalletOrThePaymentScreen() throws Exception {
        Activity delegate = openLink("pixelpop://sdk/wallet");
        assertEquals(SDKDeeplinkDelegationActivity.class, delegate.getClass());
        Intent wallet = nextStarted();
        assertEquals("wallet", wallet.getStringExtra("class_name"));
        // The delta of 0 requires exactly 0.8. The 0 defaults make a missing extra fail the check.
        assertEquals(0.8, wallet.getDoubleExtra("height", 0), 0);
        assertEquals(Gravity.BOTTOM, wallet.getIntExtra("gravity", 0));
        assertTrue(delegate.isFinishing());
        // no user signed in: the Dashboard hands on to Login, keeping where the link was going
        Intent login = openDashboard(wallet);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals("wallet", login.getStringExtra("class_name"));
        // While still signed out, the transfer link ends at Login as well.
        openLink("pixelpop://sdk/transfer");
        assertEquals(Login.class.getName(), openDashboard(nextStarted()).getComponent().getClassName());

        // Once the token is stored, the same transfer link reaches the payment screen instead of
        // Login.
        Sharedpreference.onStorePreference(app, "token", "session-token");
        openLink("pixelpop://sdk/transfer");
        Intent payment = openDashboard(nextStarted());
        assertEquals(Payment_Activity.class.getName(), payment.getComponent().getClassName());
        assertEquals("payment", payment.getStringExtra("class_name"));

        // a link naming neither opens nothing
        assertTrue(openLink("pixelpop://sdk/settings").isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void cylenexLinksOpenTheWalletOrPayTheirTransaction() throws Exception {
        Activity delegate = openLink("cylenex://open/wallet");
        assertEquals(CyleNexSDKDelegationActivity.class, delegate.getClass());
        Intent wallet = nextStarted();
        assertEquals("wallet", wallet.getStringExtra("class_name"));
        // A wallet link with no trailing id carries no transactionId extra.
        assertFalse(wallet.hasExtra("transactionId"));
        assertTrue(delegate.isFinishing());
        assertEquals(Login.class.getName(), openDashboard(wallet).getComponent().getClassName());

        Sharedpreference.onStorePreference(app, "token", "session-token");
        // The last path segment, TX42, goes through Dashboard and reaches the payment screen as
        // its transactionId.
        openLink("cylenex://open/payment/TX42");
        Intent dashboard = nextStarted();
        assertEquals("payment", dashboard.getStringExtra("class_name"));
        assertEquals(0.8, dashboard.getDoubleExtra("height", 0), 0);
        Intent payment = openDashboard(dashboard);
        assertEquals(Payment_Activity.class.getName(), payment.getComponent().getClassName());
        assertEquals("TX42", payment.getStringExtra("transactionId"));
    }
}
