/*
 * Shows a web page in a window anchored to the bottom of the screen, sized to the screen height
 * minus the status bar, with a header (back, share, title, close, overflow menu), a progress bar
 * and an optional banner ad. onCreate reads the URL from the launching intent, finds the views and
 * calls setupWebView, which installs the clients and loads the URL unless state is being restored
 * or handleUrlOverride routes it elsewhere. Links the page opens pass through the same
 * handleUrlOverride, which can hand a link to another app and finish the activity. Fullscreen
 * video swaps the content view between originalContainer and a new fullScreenContainer, and the
 * fullScreen flag chooses the window height and survives saved state.
 */
package com.myapp.MyKeyboard.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.myapp.MyKeyboard.utilities.DebugLog;
import com.myapp.MyKeyboard.utilities.KeyboardUtils;
import com.myapp.MyKeyboard.utilities.NotificationHelper;
import com.myapp.keyboard.enums.InAppBrowserMode;
import com.myapp.res.ColorIds;
import com.myapp.res.DrawableIds;
import com.myapp.res.LayoutIds;
import com.myapp.res.StringIds;
import com.myapp.res.ViewIds;

import java.net.URISyntaxException;
import java.util.Objects;

/**
 * Launchers must put at least one extra on the intent, because onCreate calls requireNonNull on
 * the extras bundle before reading the URL.
 */
public class WebDialogActivity extends AppCompatActivity {
    private static final String TAG = "Avery";
    private MoPubView adView;
    private LinearLayout adContainer;
    private ImageButton backButton;
    /**
     * The page's video view received in onShowCustomView; it is detached again in
     * onHideCustomView.
     */
    private View customView;
    /**
     * A new container is created on each onShowCustomView call, so this stays null until the first
     * fullscreen request.
     */
    private FrameLayout fullScreenContainer;
    private LinearLayout headerLayout;
    /**
     * Null until the menu is first opened; a dismissed window stays referenced until the next open
     * replaces it.
     */
    private PopupWindow popupMenu;
    private ProgressBar progressBar;
    private ImageButton shareButton;
    /**
     * Read from the extra_show_mopub extra, so it is false when that extra is absent.
     */
    private boolean showAds;
    private TextView titleText;
    private WebView webView;
    /**
     * Root of the inflated layout, set again as the content view when fullscreen ends.
     */
    private FrameLayout originalContainer;
    private ImageButton menuButton;

    /**
     * True between onShowCustomView and onHideCustomView; it is saved under EXTRA_IS_FULL_SCREEN,
     * read back in onRestoreInstanceState, and used by onConfigurationChanged to pick the window
     * height.
     */
    private boolean fullScreen;
    /**
     * The starting URL, an empty string rather than null when the extra is missing.
     */
    private String url;

    /**
     * Closes an open menu on any touch of the page and returns false in both branches, so the
     * touch is not consumed and still scrolls or clicks the page.
     */
    private boolean onWebViewTouch(View view, MotionEvent motionEvent) {
        PopupWindow popupWindow = this.popupMenu;
        if (popupWindow != null && popupWindow.isShowing()) {
            this.popupMenu.dismiss();
            return false;
        }
        return false;
    }

    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    private void setupWebView(Bundle bundle) {
        // JavaScript and DOM storage let script-driven pages run, and wide viewport with overview
        // mode scales the page to the window width.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.setOnTouchListener((view, motionEvent) -> onWebViewTouch(view, motionEvent));
        this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The back button is dimmed before any page loads, and the title shows the requested URL
        // until a load reaches 100% progress.
        updateBackButtonState();
        this.titleText.setText(this.url);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Back state is refreshed after each finished page so the button matches the new
                // history.
                updateBackButtonState();
                WebDialogActivity.this.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WebDialogActivity.this.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads route through handleUrlOverride; returning true stops the web
                // view from loading the URL itself. The WebResourceRequest form is the one used
                // from API 24 on.
                boolean handled = handleUrlOverride(view, url);
                DebugLog.logWithTag(WebDialogActivity.TAG, "Do handle our" + handled + url);
                return handled;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                boolean handled = handleUrlOverride(webView, request.getUrl().toString());
                DebugLog.logWithTag(WebDialogActivity.TAG, "Do handle our" + handled + request.getUrl().toString());
                return handled;
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                DebugLog.logMessage("onHideCustomView");
                fullScreen = false;
                setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, KeyboardUtils.getScreenHeight(WebDialogActivity.this) - getStatusBarHeight());
                headerLayout.setVisibility(View.VISIBLE);
                headerLayout.setAlpha(1.0f);
                customView.setVisibility(View.GONE);
                fullScreenContainer.removeView(customView);
                fullScreenContainer.setVisibility(View.GONE);
                setContentView(originalContainer);
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                progressBar.setProgress(progress);
                // At 100% the title changes from the requested URL to the page's current one,
                // which can differ after redirects.
                if (progress == 100) {
                    titleText.setText(webView.getUrl());
                    updateBackButtonState();
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                DebugLog.logMessage("onShowCustomView");
                fullScreen = true;
                setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                fadeOutView(headerLayout);
                fullScreenContainer = new FrameLayout(WebDialogActivity.this);
                customView = view;
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                fullScreenContainer.setLayoutParams(params);
                view.setLayoutParams(params);
                fullScreenContainer.addView(view);
                fullScreenContainer.setBackgroundResource(ColorIds.fullScreenBackground);
                fadeInView(view);
                setContentView(fullScreenContainer);
            }
        });
        // When bundle is non-null the page comes back through restoreState in
        // onRestoreInstanceState instead, and an empty URL is never loaded.
        if (bundle != null || TextUtils.isEmpty(this.url)) {
            return;
        }
        // A starting URL that handleUrlOverride sends to another app or blocks is not loaded here.
        if (handleUrlOverride(webView, this.url)) {
            return;
        }
        DebugLog.logWithTag(TAG, "Load url called");
        webView.loadUrl(this.url);
    }

    /**
     * Hands the current page URL to any app that handles ACTION_VIEW; when none exists the
     * exception is caught and a toast is shown.
     */
    public void openInBrowser() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.webView.getUrl()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No browser application found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true when the web view should not load the given url itself.
     */
    private boolean handleUrlOverride(WebView webView, String url) {
        // For intent: URIs the order is to launch a matching activity and finish; else load an
        // http or https browser_fallback_url inside this web view, or pass another fallback to
        // openLinkExternally; else open the store page for the intent's package and finish. Each
        // of these paths returns true.
        if (url.startsWith("intent:")) {
            DebugLog.logWithTag(TAG, "IAU start with intent");
            try {
                // Adding BROWSABLE and clearing the component and
                // selector limits the launch to activities that accept browsable links, not to a
                // component the page names.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    return true;
                }
                // An https fallback stays inside this window, so the activity is not finished on
                // that path.
                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                if (fallbackUrl != null) {
                    if (URLUtil.isHttpUrl(fallbackUrl) || URLUtil.isHttpsUrl(fallbackUrl)) {
                        webView.loadUrl(fallbackUrl);
                    } else if (KeyboardUtils.openLinkExternally(this, fallbackUrl) == InAppBrowserMode.URL_OPENED_IN_ANOTHER_APP) {
                        finish();
                    }
                    return true;
                }
                // Reached only when no activity resolves and the intent carries no fallback extra.
                KeyboardUtils.openPlayStoreForPackage(intent.getPackage());
                finish();
                return true;
            } catch (URISyntaxException e) {
                return false;
            }
        }
        // URL_OPENED_IN_ANOTHER_APP closes the dialog and blocks the load.
        // DONT_OPEN_IN_INAPP_BROWSER blocks the load. Any other result lets the web view load the
        // URL.
        InAppBrowserMode result = KeyboardUtils.openLinkExternally(this, url);
        if (result == InAppBrowserMode.URL_OPENED_IN_ANOTHER_APP) {
            finish();
            return true;
        } else if (result == InAppBrowserMode.DONT_OPEN_IN_INAPP_BROWSER) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The button is never disabled, only dimmed to 0.5 alpha without history; goBack ignores taps
     * in that state.
     */
    private void updateBackButtonState() {
        this.backButton.setAlpha(this.webView != null && this.webView.canGoBack() ? 1.0f : 0.5f);
    }

    /**
     * Starts from alpha 0 and clears the animator listener, so an earlier fadeOutView listener on
     * the same view cannot set it GONE when this fade ends.
     */
    private void fadeInView(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0.0f);
        view.animate().setDuration(500L).alpha(1.0f).setListener(null);
    }

    /**
     * The view stays laid out during the 500 ms fade and becomes GONE only when the animation
     * ends; onHideCustomView restores its alpha to 1.
     */
    private void fadeOutView(View view) {
        view.animate().setDuration(500L).alpha(0.0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
    }

    private void setWindowSize(int width, int height) {
        getWindow().setLayout(width, height);
    }

    /**
     * Looks up the platform status_bar_height dimen by name. When it is absent, getIdentifier
     * returns 0 and the height is 0, so the window takes the full screen. For example, a 2400 px
     * screen with a 100 px status bar gives a 2300 px window.
     */
    private int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * goBack and goForward do nothing when there is no history in that direction.
     */
    public void goBack() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        }
    }

    public void goForward() {
        if (this.webView.canGoForward()) {
            this.webView.goForward();
        }
    }

    private void onGoForwardClick(View view) {
        goForward();
        // popupMenu is non-null here because this handler is attached only to views inside that
        // popup.
        this.popupMenu.dismiss();
    }

    private void onReloadClick(View view) {
        if (this.webView != null) {
            // The page reloads through its own script rather than through WebView.reload.
            this.webView.evaluateJavascript("javascript:window.location.reload( true )", null);
        }
        this.popupMenu.dismiss();
    }

    /**
     * The dialog finishes whether or not the URL could be opened; a null URL, with nothing loaded,
     * skips the launch.
     */
    private void onOpenInBrowserClick(View view) {
        String currentUrl = this.webView.getUrl();
        boolean canOpenUri = currentUrl != null && KeyboardUtils.canOpenUri(Uri.parse(currentUrl));
        if (canOpenUri) {
            openInBrowser();
        }
        finish();
    }

    private void onCopyLinkClick(View view) {
        copyUrlToClipboard();
        this.popupMenu.dismiss();
    }

    /**
     * A new PopupWindow is built on each open, so the forward row's dimming reflects canGoForward
     * at that moment; any previous window is dismissed first.
     */
    private void showMenuPopup() {
        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
        }
        View popupView = LayoutInflater.from(this).inflate(LayoutIds.popupMenu, null);
        TextView copyLink = popupView.findViewById(ViewIds.copyLinkText);
        TextView openInBrowser = popupView.findViewById(ViewIds.openInBrowserText);
        LinearLayout goForward = popupView.findViewById(ViewIds.goForwardLayout);
        LinearLayout reload = popupView.findViewById(ViewIds.reloadLayout);
        goForward.setAlpha((this.webView != null && this.webView.canGoForward()) ? 1.0f : 0.5f);
        copyLink.setOnClickListener(view -> onCopyLinkClick(view));
        openInBrowser.setOnClickListener(view -> onOpenInBrowserClick(view));
        goForward.setOnClickListener(view -> onGoForwardClick(view));
        reload.setOnClickListener(view -> onReloadClick(view));
        // Outside touches do not dismiss the menu. Touches on the web view
        // close it through onWebViewTouch, and the menu button toggles it.
        this.popupMenu = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupMenu.setOutsideTouchable(false);
        this.popupMenu.setBackgroundDrawable(ContextCompat.getDrawable(this, DrawableIds.popupBackground));
        this.popupMenu.showAsDropDown(this.menuButton);
    }

    /**
     * Shares the current page URL, not the starting one, as plain text through a chooser; the
     * chooser title and the failure toast come from string resources.
     */
    private void shareUrl() {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, this.webView.getUrl());
            shareIntent.setType("text/plain");
            Intent chooser = Intent.createChooser(shareIntent, getResources().getText(StringIds.shareChooserTitle));
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(chooser);
        } catch (ActivityNotFoundException exception) {
            Log.d("RichInputConnection", "Activity Not Found Exception");
            Toast.makeText(this, StringIds.noAppToShare, Toast.LENGTH_SHORT).show();
        }
    }

    private void copyUrlToClipboard() {
        // When the clipboard service is null, nothing is copied and no toast is shown.
        ClipboardManager cm = (ClipboardManager) getSystemService("clipboard");
        ClipData clip = ClipData.newPlainText("Link", this.webView.getUrl());
        if (cm != null) {
            cm.setPrimaryClip(clip);
            Toast.makeText(this, StringIds.linkCopied, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, this.fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : KeyboardUtils.getScreenHeight(this) - getStatusBarHeight());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activityWebDialog);
        // The window is screen height minus status bar, anchored to the bottom over a transparent
        // background.
        setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, KeyboardUtils.getScreenHeight(this) - getStatusBarHeight());
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM);
        NotificationHelper.getInstance().clearNotifications();
        String url = "";
        this.url = url;
        // requireNonNull throws if the intent has no extras at all; a missing URL extra alone only
        // leaves url empty.
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            Objects.requireNonNull(extras);
            this.url = extras.getString("EXTRAS_IU_URL", url);
            this.showAds = getIntent().getExtras().getBoolean("extra_show_mopub");
        }
        DebugLog.logWithTag(TAG, "On Create url: " + this.url);
        this.webView = findViewById(ViewIds.webView);
        this.originalContainer = findViewById(ViewIds.rootContainer);
        this.headerLayout = findViewById(ViewIds.headerLayout);
        this.backButton = findViewById(ViewIds.backButton);
        this.shareButton = findViewById(ViewIds.shareButton);
        this.adContainer = findViewById(ViewIds.adContainer);
        LinearLayout closeLayout = findViewById(ViewIds.closeLayout);
        this.progressBar = findViewById(ViewIds.progressBar);
        this.titleText = findViewById(ViewIds.titleText);
        ImageButton close_button = findViewById(ViewIds.doneButton);
        this.menuButton = findViewById(ViewIds.menuButton);
        this.adView = findViewById(ViewIds.adView);
        SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(getString(StringIds.adUnitId));
        configBuilder.withLogLevel(MoPubLog.LogLevel.DEBUG);
        // The banner is requested only after SDK initialization completes, through this callback;
        // loadBannerAd then checks showAds.
        MoPub.initializeSdk(this, configBuilder.build(), () -> loadBannerAd());
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBar.setProgressDrawable(ContextCompat.getDrawable(this, DrawableIds.progressBarDrawable));
        this.backButton.setOnClickListener(view -> onBackButtonClick(view));
        this.shareButton.setOnClickListener(view -> onShareButtonClick(view));
        this.titleText.setOnLongClickListener(view -> onTitleLongClick(view));
        this.originalContainer.setOnClickListener(view -> onOverlayClick(view));
        // When the activity is recreated from saved state, this hides the bar that was made
        // visible above, since setupWebView starts no new load then.
        this.progressBar.setVisibility(bundle != null ? View.GONE : View.VISIBLE);
        setupWebView(bundle);
        updateBackButtonState();
        closeLayout.setOnClickListener(view -> onCloseLayoutClick(view));
        close_button.setOnClickListener(view -> onDoneClick(view));
        this.menuButton.setOnClickListener(view -> onMenuButtonClick(view));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            this.fullScreen = savedInstanceState.getBoolean("EXTRA_IS_FULL_SCREEN", false);
        }
        if (this.webView != null) {
            this.webView.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(RESULT_OK);
        KeyboardUtils.hideKeyboard(this);
        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
        }
        if (this.adView != null) {
            this.adView.destroy();
        }
        if (this.webView != null) {
            this.webView.destroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String url = "";
        this.url = url;
        if (getIntent() != null) {
            Bundle bundle = intent.getExtras();
            Objects.requireNonNull(bundle);
            this.url = bundle.getString("EXTRAS_IU_URL", url);
        }
        DebugLog.logWithTag(TAG, "New Intent url: " + this.url);
        if (this.webView != null) {
            DebugLog.logWithTag(TAG, "IAU web view");
            // Uses the same handleUrlOverride routing that setupWebView applies to the starting
            // URL; an empty URL is not loaded.
            if (!TextUtils.isEmpty(this.url) && !handleUrlOverride(this.webView, this.url)) {
                this.webView.loadUrl(this.url);
            }
            return;
        }
        DebugLog.logWithTag(TAG, "web view not inited");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("EXTRA_IS_FULL_SCREEN", this.fullScreen);
        if (this.webView != null) {
            DebugLog.logWithTag(TAG, "Load url state saved");
            this.webView.saveState(outState);
        }
    }

    private void onBackButtonClick(View view) {
        goBack();
        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
        }
    }

    private void onShareButtonClick(View view) {
        shareUrl();
        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
        }
    }

    /**
     * Returning true consumes the long press, so nothing else handles it.
     */
    private boolean onTitleLongClick(View view) {
        copyUrlToClipboard();
        return true;
    }

    /**
     * A tap on the root container outside its child views closes the window, as do the close
     * layout and the done button.
     */
    private void onOverlayClick(View view) {
        finish();
    }

    private void onCloseLayoutClick(View view) {
        finish();
    }

    private void onDoneClick(View view) {
        finish();
    }

    /**
     * Toggles the menu; because the popup ignores outside touches, this button and touches on the
     * page are the ways to close it.
     */
    private void onMenuButtonClick(View view) {
        if (this.popupMenu != null && this.popupMenu.isShowing()) {
            this.popupMenu.dismiss();
        } else {
            showMenuPopup();
        }
    }

    /**
     * Does nothing unless extra_show_mopub was true; ad keywords come from the launching intent's
     * keywords extra and may be null.
     */
    private void loadBannerAd() {
        if (this.showAds) {
            String keywords = getIntent().getStringExtra("keywords");
            KeyboardUtils.setupAdView(this.adView, this, keywords);
            this.adView.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerClicked(MoPubView moPubView) {
                }

                @Override
                public void onBannerCollapsed(MoPubView moPubView) {
                }

                @Override
                public void onBannerExpanded(MoPubView moPubView) {
                }

                @Override
                public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                    // On failure the whole ad container is hidden, so no empty ad space remains.
                    WebDialogActivity.this.adContainer.setVisibility(View.GONE);
                }

                @Override
                public void onBannerLoaded(MoPubView moPubView) {
                    // The container is shown only when an ad actually arrives.
                    if (WebDialogActivity.this.showAds) {
                        WebDialogActivity.this.adContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
            this.adView.loadAd();
        }
    }
}
