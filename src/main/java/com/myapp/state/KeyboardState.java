/*
 * Holds the keyboard's shared UI and input state in one lazily created instance reached through
 * getInstance. Boolean fields record modes and panel status through getters and setters, while the
 * SingleEventLiveData fields carry requests and changes to observers through setValue. The methods
 * that act pass work to the keyboard service given to setKeyboardApp and to the input connection
 * given to setInputConnection. Several of them call these without a null check, so both must be
 * set before those methods are used. Emoji loading runs a keyword query on a worker thread and
 * posts its outcome back to the main looper.
 */
package com.myapp.state;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.inputmethod.latin.RichInputConnection;
import com.myapp.MyKeyboard.models.MSGCategoryEmoji;
import com.myapp.MyKeyboard.models.MSGMoreEmojiPopupWindowModel;
import com.myapp.MyKeyboard.models.MSGSuggestionSaveSentenceModel;
import com.myapp.MyKeyboard.services.MSGKeyboardAppClass;
import com.myapp.MyKeyboard.utilities.EventLogger;
import com.myapp.MyKeyboard.utilities.InteractionTimer;
import com.myapp.MyKeyboard.utilities.KeyboardUtils;
import com.myapp.MyKeyboard.utilities.KeywordSuggestionManager;
import com.myapp.MyKeyboard.utilities.NotificationHelper;
import com.myapp.MyKeyboard.utilities.PrefsHelper;
import com.myapp.MyKeyboard.utilities.SingleEventLiveData;
import com.myapp.MyKeyboard.utilities.TargetAppInfo;
import com.myapp.MyKeyboard.view.main.MSGKeyboardMainView;
import com.myapp.app.AppInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class KeyboardState {
    /**
     * The instance keeps a Service, which is a Context, in a static field, hence the lint
     * suppression.
     */
    @SuppressLint("StaticFieldLeak")
    private static KeyboardState instance;
    public Service service;
    /**
     * Event channels that observers subscribe to; the methods below publish to them with setValue.
     */
    public SingleEventLiveData<Boolean> keyboardRequest = new SingleEventLiveData<>();
    public SingleEventLiveData<MSGMoreEmojiPopupWindowModel> emojiPopupModel = new SingleEventLiveData<>();
    public SingleEventLiveData<Boolean> dialogVisible = new SingleEventLiveData<>();
    public SingleEventLiveData<Boolean> reloadRequest = new SingleEventLiveData<>();
    public SingleEventLiveData<Boolean> loadingState = new SingleEventLiveData<>();
    public SingleEventLiveData<Boolean> suggestionsState = new SingleEventLiveData<>();
    public SingleEventLiveData<String> currentText = new SingleEventLiveData<>();
    public SingleEventLiveData<Boolean> popupDismiss = new SingleEventLiveData<>();
    public SingleEventLiveData<Boolean> keyboardState = new SingleEventLiveData<>();

    public SingleEventLiveData<Boolean> emojiReady = new SingleEventLiveData<>();
    public SingleEventLiveData<Boolean> emojiShown = new SingleEventLiveData<>();
    public SingleEventLiveData<Boolean> inputResetEvent = new SingleEventLiveData<>();
    public SingleEventLiveData<Boolean> clipboardReset = new SingleEventLiveData<>();
    /**
     * Two flags sent together; every place in this class sends (false, false).
     */
    public SingleEventLiveData<Pair<Boolean, Boolean>> modeFlags = new SingleEventLiveData<>();
    public SingleEventLiveData<Boolean> panelVisible = new SingleEventLiveData<>();
    public SingleEventLiveData<Boolean> closeRequest = new SingleEventLiveData<>();

    private RichInputConnection inputConnection;
    private float keyboardScale;
    private boolean autoSuggest;
    /**
     * Keyboard service that most actions are forwarded to; set through setKeyboardApp.
     */
    private MSGKeyboardAppClass keyboardApp;
    private boolean clipboardEnabled;
    private boolean searchActive;
    private boolean suggestionsPaused;
    private boolean viewAttached;
    private boolean suggestionsReady;
    /**
     * Starts true. isFullHeightLayout reports it, and canShowEmojiPanel needs it false.
     */
    private boolean keyboardEnabled = true;
    private boolean reloadPending;
    private boolean imageSharing;
    /**
     * Reported by isEmojiPanelOpen. While it is true, applyKeyboardEnabled stores the new flag but
     * only sends popupDismiss.
     */
    private boolean suspended = false;
    private boolean candidatesShown;
    private boolean showingPanel;
    private boolean pendingTextMode;
    private boolean waitingForKeyboard;
    private boolean showingMediaPanel;
    private boolean trayVisible;
    private boolean nightMode;
    private boolean keyboardHidden;
    private boolean stateSaved;
    private boolean inputActive;
    private boolean gifsVisible;
    private boolean keyboardOpen;
    private boolean inputLocked;
    /**
     * Set when the key pad is disabled while keyboardOpen is true. The emoji load then waits until
     * setKeyboardOpen(false).
     */
    private boolean pendingOpen;
    private boolean composingLocked;
    private boolean symbolsMode;

    private boolean emojiAvailable;

    private boolean internetSearchMode;
    private boolean translateMode;
    private boolean suggestionSearchMode;
    private boolean giphySearchMode;
    private boolean embeddedSearchMode;
    private boolean dataMode;
    private boolean searchFieldActive;
    private boolean embeddedInputActive;
    private boolean bannerShown;
    private boolean mopubEnabled;
    private boolean nativeAdShown;
    private boolean mopubNativeShown;
    private boolean adMarketplaceShown;
    private boolean emojiPopupShown;
    private boolean interactiveUnitShown;
    private boolean bannerTimeoutReached;
    private boolean passwordLikeInput;
    private boolean gestureTyping;
    private boolean backgroundDimmed;
    private boolean searchPending;
    /**
     * Boxed, so it can also be null besides true and false.
     */
    private Boolean shiftEnterState;
    private Boolean bannerDismissed;

    /**
     * Ends loading and sends emojiReady; chosen when the keyword manager reports a match or
     * keyword suggestions.
     */
    private void notifyRecentsReady() {
        setLoading(false);
        emojiReady.setValue(true);
    }

    /**
     * Ends loading and sends emojiShown; chosen when the keyword manager has neither.
     */
    private void notifyEmojiLoaded() {
        setLoading(false);
        emojiShown.setValue(true);
    }

    /**
     * Runs on the worker thread started by loadEmojiInBackground. The query is resolveSuggestion's
     * result, or the empty string when that is null or empty.
     */
    private void prepareEmojiData() {

        KeywordSuggestionManager.getInstance().setQuery(!TextUtils.isEmpty(resolveSuggestion()) ? resolveSuggestion() : "");

        if (KeywordSuggestionManager.getInstance().hasMatchFor(null) || KeywordSuggestionManager.getInstance().hasKeywordSuggestions()) {
            // Both outcomes are posted to the main looper, so setLoading and the event updates run
            // on the main thread and not on this worker thread.
            new Handler(Looper.getMainLooper()).post(this::notifyRecentsReady);
        } else {

            new Handler(Looper.getMainLooper()).post(this::notifyEmojiLoaded);
        }
    }

    /**
     * While InteractionTimer is active the query is skipped and emojiShown is sent at once, with
     * no loading state. Otherwise loading is turned on and the query runs on a new thread.
     */
    private void loadEmojiInBackground() {
        if (!InteractionTimer.getInstance().isActive()) {
            setLoading(true);
            new Thread(this::prepareEmojiData).start();
        } else {
            emojiShown.setValue(true);
        }
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static KeyboardState getInstance() {
        if (instance == null) {
            instance = new KeyboardState();
        }
        return instance;
    }

    private KeyboardState() {
    }

    private void setLoading(boolean loading) {
        loadingState.setValue(loading);
    }

    public boolean isEmojiPanelOpen() {
        return suspended;
    }

    /**
     * The last constructor argument is true here and false in hideEmojiPopup, which also sends
     * null content at 0, 0.
     */
    public void showEmojiPopup(MSGCategoryEmoji moreEmojis, float x, float y) {
        emojiPopupModel.setValue(new MSGMoreEmojiPopupWindowModel(moreEmojis, x, y, true));
    }

    public boolean isCandidatesShown() {
        return candidatesShown;
    }

    /**
     * The loading state follows keyboardOpen. When the keyboard closes after
     * applyKeyboardEnabled(false) deferred the emoji load, the load runs now. pendingOpen is
     * cleared first so the load runs once, and it turns loading back on right after it was turned
     * off here.
     */
    public void setKeyboardOpen(boolean keyboardOpen) {
        this.keyboardOpen = keyboardOpen;
        setLoading(keyboardOpen);
        if (!keyboardOpen && pendingOpen) {
            pendingOpen = false;
            loadEmojiInBackground();
        }
    }

    /**
     * The flag stays set until setReloadPending(false) clears it.
     */
    public void requestReload() {
        reloadPending = true;
        reloadRequest.setValue(true);
    }

    public boolean isGifsVisible() {
        return gifsVisible;
    }

    public boolean isTrayVisible() {
        return trayVisible;
    }

    /**
     * Resets the view state before handing off: the view is detached, the mode flags are cleared,
     * the keyboard is unhidden and the panel is hidden. On devices whose manufacturer matches the
     * checked string, a search notification is also posted. The web dialog opens only when a
     * keyboard service is set.
     */
    public void finishWithText(String text) {

        setViewAttached(false);
        modeFlags.setValue(new Pair<>(false, false));
        setKeyboardHidden(false);
        hideEmojiPanel();

        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            NotificationHelper.getInstance().showSearchNotification(text);
        }

        if (keyboardApp != null) keyboardApp.openWebDialog(text);
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public boolean isSymbolsMode() {
        return symbolsMode;
    }

    public boolean isReloadPending() {
        return reloadPending;
    }

    public boolean isShowingMediaPanel() {
        return showingMediaPanel;
    }

    public boolean isInputActive() {
        return inputActive;
    }

    public boolean isKeyboardEnabled() {
        return keyboardEnabled;
    }

    public boolean isSuggestionsReady() {
        return suggestionsReady;
    }

    public boolean isKeyboardHidden() {
        return keyboardHidden;
    }

    /**
     * Tried in order: deepLinkUrl/deepLinkUrlDynamic as a link, then packageName as an app, then mediaUrl/mediaUrlDynamic as text.
     * Each step returns once it succeeds. A failed browser open falls through to the next step.
     */
    public void handleIncomingShare(String mediaUrl, String mediaUrlDynamic, String deepLinkUrl,
                                    String deepLinkUrlDynamic, String packageName, String actionId, boolean clipboard) {
        if (!TextUtils.isEmpty(deepLinkUrl) || !TextUtils.isEmpty(deepLinkUrlDynamic)) {

            String webUrl = KeyboardUtils.resolveDynamicUrl(deepLinkUrl, deepLinkUrlDynamic);

            if (KeyboardUtils.openUrlInBrowser(keyboardApp, webUrl)) {

                if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                    NotificationHelper.getInstance().showDeeplinkNotification(webUrl);
                }
                return;
            }
        }
        if (!TextUtils.isEmpty(packageName) && KeyboardUtils.launchAppByPackage(keyboardApp, packageName)) {

            if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                NotificationHelper.getInstance().showPackageNotification(packageName);
            }
            return;
        }

        if (!TextUtils.isEmpty(mediaUrl) || !TextUtils.isEmpty(mediaUrlDynamic)) {
            // The text goes through finishWithText, so the view is reset and the web dialog opens
            // with the resolved media value.
            finishWithText(KeyboardUtils.resolveDynamicUrl(mediaUrl, mediaUrlDynamic));
        }
    }

    public void hideEmojiPopup() {
        emojiPopupModel.setValue(new MSGMoreEmojiPopupWindowModel(null, 0, 0, false));
    }

    /**
     * Requires keyboardApp. After the panel is hidden, the service refreshes suggestions if they
     * are showing.
     */
    public void hideKeyboardPanel() {
        panelVisible.setValue(false);
        keyboardApp.refreshSuggestionsIfShown();
    }


    /**
     * Re-applies a pending screen to a newly attached main view. waitingForKeyboard wins over
     * showingPanel, which wins over showingMediaPanel, and with none of them set only viewAttached
     * becomes true. A null view changes nothing.
     */
    public void restoreViewState(MSGKeyboardMainView keyboardView) {

        if (keyboardView == null) return;
        viewAttached = true;
        if (waitingForKeyboard) {
            keyboardView.openWebSearch();
        } else if (showingPanel) {
            // In this branch viewAttached is set back to false right after being set true.
            setViewAttached(false);
            keyboardView.submitSearch(false);
            hideEmojiPanel();
            keyboardView.updateLayoutHeight();
        } else if (showingMediaPanel) {
            keyboardView.translateOrSearch();
            // Requires keyboardApp in this branch.
            keyboardApp.resetMediaPanel();
        }
    }

    public void setShowingPanel(boolean showingPanel) {
        this.showingPanel = showingPanel;
    }

    public void setPendingTextMode(boolean pendingTextMode) {
        this.pendingTextMode = pendingTextMode;
    }

    public void setWaitingForKeyboard(boolean waitingForKeyboard) {
        this.waitingForKeyboard = waitingForKeyboard;
    }

    /**
     * True only when the key pad is disabled and the suspended flag is set, for example
     * keyboardEnabled false and suspended true.
     */
    public boolean canShowEmojiPanel() {
        return !getInstance().isKeyboardEnabled() && getInstance().isEmojiPanelOpen();
    }

    public void setSuggestionsPaused(boolean suggestionsPaused) {
        this.suggestionsPaused = suggestionsPaused;
    }

    public void refreshKeyboard() {
        if (keyboardApp != null) keyboardApp.clearSuggestionStrip();
    }

    public void setInputLocked(boolean inputLocked) {
        this.inputLocked = inputLocked;
    }

    /**
     * Returns to plain typing. Input and search flags are cleared, the key pad is enabled, the
     * tray and view flags are cleared, the panel and dialog are hidden, suggestions are marked not
     * ready, mode flags are cleared and a clipboard reset is sent. Requires keyboardApp, which is
     * called directly.
     */
    public void resetState() {
        inputActive = false;
        keyboardEnabled = true;
        searchActive = false;
        inputResetEvent.setValue(true);
        keyboardApp.updateSuggestionVisibility(true);
        trayVisible = false;
        viewAttached = false;
        hideKeyboardPanel();
        getInstance().setDialogVisible(false);
        setSuggestionsReady(false);
        modeFlags.setValue(new Pair<>(false, false));
        clipboardReset.setValue(true);
    }

    public void setComposingLocked(boolean composingLocked) {
        this.composingLocked = composingLocked;
    }

    public void hideEmojiPanel() {
        panelVisible.setValue(false);
    }

    public void setClipboardEnabled(boolean clipboardEnabled) {
        this.clipboardEnabled = clipboardEnabled;
    }

    /**
     * Wraps the file in a content Uri from the app's FileProvider authority and delivers it in one
     * of two ways. When emoji is available, a local ACTION_FINISH broadcast is sent and the Uri
     * goes to the keyboard-target share helper. Otherwise still images may be reprocessed first,
     * and the Uri is then committed to the editor through the input connection. The share event is
     * logged in both cases unless the mp4 early return is taken.
     */
    public void shareMedia(String filePath, String mimeType, Context context,
                           String flags, String description, String contentUri, String packageName) {

        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths.
        Uri uri = FileProvider.getUriForFile(AppInitializer.getAppContext(), "com.myapp.app.provider", new File(filePath));
        if (getInstance().isEmojiAvailable()) {
            LocalBroadcastManager.getInstance(AppInitializer.getAppContext()).sendBroadcast(new Intent("ACTION_FINISH"));
            KeyboardUtils.shareImageToKeyboardTarget(null, uri, flags, description);
        } else {
            String type = AppInitializer.getAppContext().getContentResolver().getType(uri);
            // Only still images are considered: a null type, mp4 video or GIF skips reprocessing.
            if (type != null && !type.contains("video/mp4") && !type.contains("image/gif")) {

                Bitmap bitmap = null;
                try (FileInputStream in = new FileInputStream(filePath)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Reprocessing runs when TargetAppInfo is enabled, or when the width-to-height
                // ratio is above getSpacingFactor. The float cast keeps the fraction, so 1000x600
                // gives 1.67 rather than 1, and 1200x600 gives 2.0, which passes a factor of 1.5.
                // A failed decode leaves bitmap null, and then only the enabled check can start
                // reprocessing.
                if (TargetAppInfo.getInstance().isEnabled() || (bitmap != null && (float) bitmap.getWidth() / bitmap.getHeight() > TargetAppInfo.getInstance().getSpacingFactor())) {
                    setLoading(true);
                    KeyboardUtils.processImageFile(filePath, TargetAppInfo.getInstance().isEnabled());
                    setLoading(false);
                }
            }
            // For mp4 video with either of the two TargetAppInfo target checks, nothing is
            // committed and no event is logged.
            boolean snapchatVideo = type != null && type.contains("video/mp4") && (TargetAppInfo.getInstance().isSnapchat() || TargetAppInfo.getInstance().isLine());
            if (snapchatVideo) {
                return;
            }
            inputConnection.commitContent(uri, flags, description);
        }
        EventLogger.getInstance().logEvent("content_share", mimeType, packageName, contentUri, "");
    }

    public void setImageSharing(boolean imageSharing) {
        this.imageSharing = imageSharing;
    }

    /**
     * Uses the same split as shareMedia: with emoji available the text is shared after the
     * ACTION_FINISH broadcast, otherwise it is typed through the keyboard service, which must be
     * set.
     */
    public void sendText(String text) {
        if (getInstance().isEmojiAvailable()) {
            LocalBroadcastManager.getInstance(AppInitializer.getAppContext()).sendBroadcast(new Intent("ACTION_FINISH"));
            KeyboardUtils.shareText(text);
        } else {
            keyboardApp.onTextInput(text);
        }
    }

    public void setKeyboardEnabled(boolean keyboardEnabled) {
        this.keyboardEnabled = keyboardEnabled;
    }

    public void commitTranslation(String text) {
        inputConnection.commitTranslationText(text);
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public void commitTypedText() {
        if (inputConnection != null) inputConnection.commitTyped();
    }

    public void setCandidatesShown(boolean status) {
        candidatesShown = status;
    }

    public void sendBackspace() {
        // -5 is the delete key code
        keyboardApp.onCodeInput(-5, -1, -1, false);
        // The key is sent as a press followed by a release of the same code.
        keyboardApp.onReleaseKey(-5, false);
    }

    public void setViewAttached(boolean viewAttached) {
        this.viewAttached = viewAttached;
    }

    public void setSymbolsMode(boolean symbolsMode) {
        this.symbolsMode = symbolsMode;
    }

    public MSGKeyboardAppClass getKeyboardApp() {
        return keyboardApp;
    }

    public void setReloadPending(boolean reloadPending) {
        this.reloadPending = reloadPending;
    }

    public RichInputConnection getInputConnection() {
        return inputConnection;
    }

    public void setKeyboardApp(MSGKeyboardAppClass keyboardApp) {
        this.keyboardApp = keyboardApp;
    }


    public float getKeyboardScale() {
        return keyboardScale;
    }

    public void setAutoSuggest(boolean autoSuggest) {
        this.autoSuggest = autoSuggest;
    }

    public void setGifsVisible(boolean gifsVisible) {
        this.gifsVisible = gifsVisible;
    }

    public CharSequence getSuggestionText() {
        return inputConnection.getSuggestionString();
    }

    /**
     * Starts from the input connection's suggestion string. When that is empty, it falls back to
     * the last saved sentence, but only if that sentence is non-empty and isRecentlyUpdated
     * accepts its timestamp with 60. The result can still be null or empty, and the input
     * connection must be set.
     */
    public String resolveSuggestion() {
        String text = inputConnection.getSuggestionString();
        if (TextUtils.isEmpty(text)) {
            MSGSuggestionSaveSentenceModel lastSavedSentence = KeywordSuggestionManager.getInstance().getLastSavedSentence();
            if (lastSavedSentence != null && !TextUtils.isEmpty(lastSavedSentence.getLastTypedSentence()) && KeyboardUtils.isRecentlyUpdated(lastSavedSentence.getTimeStamp(), 60)) {
                text = KeywordSuggestionManager.getInstance().getLastSavedSentence().getLastTypedSentence();
            }
        }
        return text;
    }

    public void setInputConnection(RichInputConnection inputConnection) {
        this.inputConnection = inputConnection;
    }

    /**
     * Any change of dialog visibility, shown or hidden, also clears composingLocked.
     */
    public void setDialogVisible(boolean status) {
        setComposingLocked(false);
        dialogVisible.setValue(status);
    }


    public void setKeyboardScale(float keyboardScale) {
        this.keyboardScale = keyboardScale;
    }

    public boolean isSuggestionsPaused() {
        return suggestionsPaused;
    }


    public void setService(Service service) {
        this.service = service;
    }

    public boolean isInputLocked() {
        return inputLocked;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public boolean isComposingLocked() {
        return composingLocked;
    }

    /**
     * Ignored entirely while no keyboard service is set, so both the flag and the event stay
     * unchanged.
     */
    public void setSuggestionsReady(boolean ready) {
        if (keyboardApp != null) {
            suggestionsReady = ready;
            suggestionsState.setValue(ready);
        }
    }

    public boolean isShowingPanel() {
        return showingPanel;
    }


    public void setKeyboardHidden(boolean keyboardHidden) {
        this.keyboardHidden = keyboardHidden;
    }

    public boolean isClipboardEnabled() {
        return clipboardEnabled;
    }

    public void setStateSaved(boolean stateSaved) {
        this.stateSaved = stateSaved;
    }

    public boolean isEmojiAvailable() {
        return emojiAvailable;
    }

    public void setShowingMediaPanel(boolean showingMediaPanel) {
        this.showingMediaPanel = showingMediaPanel;
    }

    public boolean isImageSharing() {
        return imageSharing;
    }

    public void requestClose() {
        closeRequest.setValue(true);
    }

    public boolean isSearchActive() {
        return searchActive;
    }

    public void clear() {
    }

    public void requestKeyboard(Context context) {
        // Turns image sharing on before asking observers for the keyboard.
        setImageSharing(true);
        keyboardRequest.setValue(true);
    }

    public boolean isWaitingForKeyboard() {
        return waitingForKeyboard;
    }

    /**
     * Switches between the key pad and the panels. While suspended, the flag is stored and only
     * popupDismiss fires. Enabling resets the state and clears tracked events. Disabling hides the
     * panel and the dialog and loads emoji data, at once when the keyboard is not open, or
     * otherwise after setKeyboardOpen(false). A null argument throws NullPointerException when it
     * is unboxed.
     */
    public void applyKeyboardEnabled(Boolean enabled) {
        keyboardEnabled = enabled;
        if (suspended) {
            popupDismiss.setValue(false);
        } else {
            keyboardState.setValue(enabled);

            if (enabled) {
                resetState();
                EventLogger.getInstance().clearTracked();
            } else {
                hideKeyboardPanel();
                getInstance().setDialogVisible(false);

                if (!keyboardOpen) {
                    loadEmojiInBackground();
                } else {
                    pendingOpen = true;
                }
            }
        }
    }


    public boolean isAutoSuggest() {
        return autoSuggest;
    }

    public boolean isInternetSearchMode() {
        return internetSearchMode;
    }

    public void setInternetSearchMode(boolean internetSearchMode) {
        this.internetSearchMode = internetSearchMode;
    }

    public boolean isTranslateMode() {
        return translateMode;
    }

    public void setTranslateMode(boolean translateMode) {
        this.translateMode = translateMode;
    }

    public boolean isSuggestionSearchMode() {
        return suggestionSearchMode;
    }

    public void setSuggestionSearchMode(boolean suggestionSearchMode) {
        this.suggestionSearchMode = suggestionSearchMode;
    }

    public boolean isGiphySearchMode() {
        return giphySearchMode;
    }

    public void setGiphySearchMode(boolean giphySearchMode) {
        this.giphySearchMode = giphySearchMode;
    }

    public boolean isEmbeddedSearchMode() {
        return embeddedSearchMode;
    }

    public void setEmbeddedSearchMode(boolean embeddedSearchMode) {
        this.embeddedSearchMode = embeddedSearchMode;
    }

    public boolean isDataMode() {
        return dataMode;
    }

    public void setDataMode(boolean dataMode) {
        this.dataMode = dataMode;
    }

    public boolean isSearchFieldActive() {
        return searchFieldActive;
    }

    public void setSearchFieldActive(boolean searchFieldActive) {
        this.searchFieldActive = searchFieldActive;
    }

    /**
     * True while key input goes to one of the main view's own fields (translate, data fields,
     * embedded search) through the service's field input.
     */
    public boolean isEmbeddedInputActive() {
        return embeddedInputActive;
    }

    public void setEmbeddedInputActive(boolean embeddedInputActive) {
        this.embeddedInputActive = embeddedInputActive;
    }

    public void setSearchActive(boolean searchActive) {
        this.searchActive = searchActive;
    }

    public boolean isBannerShown() {
        return bannerShown;
    }

    public void setBannerShown(boolean bannerShown) {
        this.bannerShown = bannerShown;
    }

    public boolean isNativeAdShown() {
        return nativeAdShown;
    }

    public void setNativeAdShown(boolean nativeAdShown) {
        this.nativeAdShown = nativeAdShown;
    }

    public boolean isMopubNativeShown() {
        return mopubNativeShown;
    }

    public void setMopubNativeShown(boolean mopubNativeShown) {
        this.mopubNativeShown = mopubNativeShown;
    }

    public boolean isAdMarketplaceShown() {
        return adMarketplaceShown;
    }

    public void setAdMarketplaceShown(boolean adMarketplaceShown) {
        this.adMarketplaceShown = adMarketplaceShown;
    }

    public boolean isEmojiPopupShown() {
        return emojiPopupShown;
    }

    public void setEmojiPopupShown(boolean emojiPopupShown) {
        this.emojiPopupShown = emojiPopupShown;
    }

    public void setInteractiveUnitShown(boolean interactiveUnitShown) {
        this.interactiveUnitShown = interactiveUnitShown;
    }

    public void setBannerTimeoutReached(boolean bannerTimeoutReached) {
        this.bannerTimeoutReached = bannerTimeoutReached;
    }

    /**
     * Password and number-password fields; search is not offered in them.
     */
    public boolean isPasswordLikeInput() {
        return passwordLikeInput;
    }

    public void setPasswordLikeInput(boolean passwordLikeInput) {
        this.passwordLikeInput = passwordLikeInput;
    }

    public void setGestureTyping(boolean gestureTyping) {
        this.gestureTyping = gestureTyping;
    }

    public boolean isBackgroundDimmed() {
        return backgroundDimmed;
    }

    public void setBackgroundDimmed(boolean backgroundDimmed) {
        this.backgroundDimmed = backgroundDimmed;
    }

    public void setSearchPending(boolean searchPending) {
        this.searchPending = searchPending;
    }

    public void setShiftEnterState(Boolean shiftEnterState) {
        this.shiftEnterState = shiftEnterState;
    }

    public void setBannerDismissed(Boolean bannerDismissed) {
        this.bannerDismissed = bannerDismissed;
    }

    public boolean isStripCollapsed() {
        // Reports false in every state.
        return false;
    }

    /**
     * The banner is loaded only when the server's config enables it.
     */
    public boolean isMopubEnabled() {
        return mopubEnabled;
    }

    public void setMopubEnabled(boolean mopubEnabled) {
        this.mopubEnabled = mopubEnabled;
    }

    /**
     * The key pad layout fills the window height; the panels use their own, shorter height.
     */
    public boolean isFullHeightLayout() {
        return keyboardEnabled;
    }

    /**
     * True in translate mode once the translate field holds text before the cursor.
     */
    public boolean hasTranslationInput() {
        // Returns false rather than throwing when no input connection is set.
        return translateMode && inputConnection != null
                && !TextUtils.isEmpty(inputConnection.getSuggestionString());
    }

    /**
     * Enter in the main view's translate or internet search field: translates or opens the search.
     */
    public void performSearch(MSGKeyboardMainView keyboardView) {
        if (keyboardView != null) keyboardView.translateOrSearch();
    }

    /**
     * Enter in the suggestion search field: pending text is committed and the panels take over
     * from the key pad for the results.
     */
    public void submitSuggestionSearch() {
        // Pending typed text is committed before the switch so it reaches the editor. Only the
        // flag changes here; unlike applyKeyboardEnabled, no keyboardState event is sent.
        commitTypedText();
        keyboardEnabled = false;
    }

    /**
     * Leaves every search mode and gives key input back to the app's editor.
     */
    public void exitSearchMode() {
        // Leaves searchActive, embeddedInputActive and the panel unchanged. Field input is ended
        // only when a keyboard service is set.
        internetSearchMode = false;
        translateMode = false;
        suggestionSearchMode = false;
        giphySearchMode = false;
        embeddedSearchMode = false;
        dataMode = false;
        searchFieldActive = false;
        if (keyboardApp != null) keyboardApp.finishFieldInput();
    }

    /**
     * Shows the stored last search again in the web dialog.
     */
    public void showLastSearch() {
        // A missing or empty stored value does nothing. Otherwise the string is encoded into the
        // query, so "red shoes" becomes q=red%20shoes, and the URL goes through finishWithText.
        String searched = (String) PrefsHelper.getValue("extra_searched_string", String.class, AppInitializer.getAppContext());
        if (!TextUtils.isEmpty(searched)) {
            finishWithText("https://www.google.com/search?q=" + Uri.encode(searched));
        }
    }
}
