/*
 * Robolectric tests for the keyboard's web dialog and the other components that open links. open
 * builds WebDialogActivity with a URL extra and idles the main looper. tapLink asks the web view's
 * client whether to override a URL: false means the web view loads the URL itself, and true means
 * the dialog sends it somewhere else. menuItem opens the popup menu and looks up an item in it.
 * nextStarted reads starts from the application's shadow. posted returns the first notification's
 * content intent after checking its flags. Several tests check that the dialog finishes once a
 * link leaves it.
 */
package com.myapp.MyKeyboard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.myapp.MyKeyboard.broadcastRecievers.CopyBroadCastReciever;
import com.myapp.MyKeyboard.broadcastRecievers.ShareBroadCastReciever;
import com.myapp.MyKeyboard.utilities.NotificationHelper;
import com.myapp.res.StringIds;
import com.myapp.res.ViewIds;
import com.welmevan.keyboardplus.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The web dialog the keyboard opens (its page, history, menu, share and browser hand-off, and the
 * links it passes to other apps), the launcher that opens a deep link or app, the copy and share
 * receivers, and the notifications that open what they name.
 */
@RunWith(RobolectricTestRunner.class)
public class WebDialogAndLinksTest {
    /**
     * The URL most tests open. It also appears as the dialog's title.
     */
    private static final String PAGE = "https://www.google.com/search?q=cats";
    private final Application app = RuntimeEnvironment.getApplication();

    private WebDialogActivity open(String url) {
        Intent intent = new Intent(app, WebDialogActivity.class).putExtra("EXTRAS_IU_URL", url);
        WebDialogActivity dialog = Robolectric.buildActivity(WebDialogActivity.class, intent).setup().get();
        // Idling lets the first page load and the title update before the test looks at them.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static WebView page(Activity dialog) {
        return dialog.findViewById(ViewIds.webView);
    }

    /** A page link tapped in the dialog, as the web view asks its client. */
    private static boolean tapLink(Activity dialog, String url) {
        // Calls the client's shouldOverrideUrlLoading(WebView, String) directly, as the web view
        // would for a tapped link.
        return shadowOf(page(dialog)).getWebViewClient().shouldOverrideUrlLoading(page(dialog), url);
    }

    private android.view.View menuItem(Activity dialog, int id) {
        // Each call clicks the menu button again and asserts the popup is showing, so each item is
        // clicked from a freshly opened menu.
        dialog.findViewById(ViewIds.menuButton).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu.getContentView().findViewById(id);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void webDialogLoadsThePageAndItsControlsWork() {
        WebDialogActivity dialog = open(PAGE);
        WebView web = page(dialog);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals(PAGE, ((TextView) dialog.findViewById(ViewIds.titleText)).getText().toString());

        String next = "https://www.google.com/search?q=cats+and+dogs";
        // a web link stays in the dialog: the web view follows it and its history grows
        assertFalse(tapLink(dialog, next));
        // The shadow web view does not record navigation by itself, so both entries are pushed by
        // hand. That gives back and forward a history to move through.
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory(next);
        dialog.findViewById(ViewIds.backButton).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // Back moves the current URL to PAGE, and forward then returns it to next.
        assertEquals(PAGE, web.getUrl());
        menuItem(dialog, ViewIds.goForwardLayout).performClick();
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        assertEquals(next, web.getUrl());
        menuItem(dialog, ViewIds.reloadLayout).performClick();
        // Reload is expected to run JavaScript that contains reload, and the test checks the last
        // evaluated script for it.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("reload"));

        // Share wraps the current URL, which is next after going forward, in a chooser intent.
        dialog.findViewById(ViewIds.shareButton).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(next, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // Copy link puts the current URL on the clipboard and shows the link-copied toast.
        menuItem(dialog, ViewIds.copyLinkText).performClick();
        assertEquals(next, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(StringIds.linkCopied), ShadowToast.getTextOfLatestToast());

        // a browser is installed: the page moves there and the dialog closes
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(next));
        // Robolectric's package manager resolves nothing by default. Registering this entry for
        // the exact VIEW intent makes an app appear able to open the page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);
        menuItem(dialog, ViewIds.openInBrowserText).performClick();
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(next, opened.getDataString());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void linksForOtherAppsLeaveTheDialog() {
        // an intent: link an installed app takes (here the app's own wallet link) goes to it
        WebDialogActivity dialog = open(PAGE);
        // The intent: URI is turned into a pixelpop link with the browsable category added.
        // Returning true means the dialog handled the link, and the dialog then finishes.
        assertTrue(tapLink(dialog, "intent://sdk/wallet#Intent;scheme=pixelpop;end"));
        Intent wallet = nextStarted();
        assertEquals("pixelpop://sdk/wallet", wallet.getDataString());
        assertTrue(wallet.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(dialog.isFinishing());

        // no app for it but a web fallback: the fallback loads in place
        dialog = open(PAGE);
        String fallback = "https://www.google.com/search?q=scanner";
        // No app is registered for this package, so the browser_fallback_url parameter is used.
        // Uri.encode keeps the semicolons and equals signs in the fallback from breaking the
        // intent syntax. The fallback loads inside the dialog, and the dialog stays open.
        assertTrue(tapLink(dialog, "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;S.browser_fallback_url="
                + Uri.encode(fallback) + ";end"));
        assertEquals(fallback, shadowOf(page(dialog)).getLastLoadedUrl());
        assertFalse(dialog.isFinishing());

        // no app and no fallback: the store page of its package
        assertTrue(tapLink(dialog, "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"));
        assertEquals("market://details?id=com.example.scanner", nextStarted().getDataString());
        assertTrue(dialog.isFinishing());

        // a store link goes to the store
        dialog = open(PAGE);
        tapLink(dialog, "https://play.google.com/store/apps/details?id=com.example.notes");
        Intent store = nextStarted();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=com.example.notes", store.getDataString());
        assertTrue(dialog.isFinishing());

        // any other scheme goes to the app that takes it
        dialog = open(PAGE);
        // A link with any other scheme is passed on unchanged in its data string.
        tapLink(dialog, "cylenex://open/wallet");
        assertEquals("cylenex://open/wallet", nextStarted().getDataString());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void launcherOpensTheDeepLinkOrThePackageItIsGiven() {
        // The DEEP_LINK launch type is expected to start a VIEW intent for the given link and then
        // finish.
        Intent deepLink = new Intent(app, DummyLauncherActivity.class)
                .putExtra("EXTRA_TYPE_OF_LAUNCH", DummyLauncherActivity.LaunchType.DEEP_LINK)
                .putExtra("EXTRA_VALUE_OF_LAUNCH", "pixelpop://sdk/wallet");
        Activity launcher = Robolectric.buildActivity(DummyLauncherActivity.class, deepLink).setup().get();
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("pixelpop://sdk/wallet", opened.getDataString());
        assertTrue(launcher.isFinishing());

        // With the PACKAGE_NAME type and this app's own package, the launcher is expected to open
        // MainActivity.
        Intent pkg = new Intent(app, DummyLauncherActivity.class)
                .putExtra("EXTRA_TYPE_OF_LAUNCH", DummyLauncherActivity.LaunchType.PACKAGE_NAME)
                .putExtra("EXTRA_VALUE_OF_LAUNCH", app.getPackageName());
        launcher = Robolectric.buildActivity(DummyLauncherActivity.class, pkg).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void copyAndShareReceiversHandTheUrlOn() {
        // An explicit broadcast to the receiver's class. Idling runs onReceive before the
        // clipboard and toast are checked.
        app.sendBroadcast(new Intent(app, CopyBroadCastReciever.class).putExtra("EXTRAS_IU_URL", PAGE));
        ShadowLooper.idleMainLooper();
        assertEquals(PAGE, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(StringIds.copyMessage), ShadowToast.getTextOfLatestToast());

        // The share receiver puts the URL into a chooser, just as the dialog's share button does.
        app.sendBroadcast(new Intent(app, ShareBroadCastReciever.class).putExtra("EXTRAS_IU_URL", PAGE));
        ShadowLooper.idleMainLooper();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(PAGE, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    private PendingIntent posted() {
        // Takes the first posted notification and requires its content intent to start an activity
        // and to be immutable.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertTrue(shadowOf(notification.contentIntent).isActivity());
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        return notification.contentIntent;
    }

    @Test
    public void notificationsOpenWhatTheyName() throws Exception {
        NotificationHelper.getInstance().showDeeplinkNotification("pixelpop://sdk/wallet");
        // send() fires the pending intent, and Robolectric records the activity it starts on the
        // application.
        posted().send();
        assertEquals("pixelpop://sdk/wallet", nextStarted().getDataString());

        // A package notification for this app is expected to open MainActivity when sent.
        NotificationHelper.getInstance().showPackageNotification(app.getPackageName());
        posted().send();
        Intent launch = nextStarted();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // opening the web dialog clears them
        open(PAGE);
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }
}
