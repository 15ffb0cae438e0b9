/*
 * Runs the keyboard as an Android input method service, where the platform's start, finish,
 * selection and configuration callbacks meet key, gesture, suggestion strip, inline autofill and
 * ad callbacks. Lifecycle callbacks pass through InputHandler, which defers them while a standby
 * marker is queued after a rotation, and which collapses repeated suggestion and keyboard updates
 * into single delayed messages. Typed input goes to one of five InputLogic instances, chosen by
 * the search or translate mode held in the shared KeyboardState singleton.
 * getCurrentInputConnection and getCurrentInputEditorInfo follow the same mode choice, and
 * otherwise return a main-view field opened with startFieldInput. Each input result goes to
 * processInputResult, which schedules keyboard and strip refreshes, while typed words are also
 * matched against keywords to load ads and interactive units into the strip. Most of these are
 * hidden again after five seconds.
 */
package com.myapp.MyKeyboard.services;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.inputmethodservice.InputMethodService;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;
import android.util.PrintWriterPrinter;
import android.util.Printer;
import android.util.Size;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InlineSuggestion;
import android.view.inputmethod.InlineSuggestionsRequest;
import android.view.inputmethod.InlineSuggestionsResponse;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.inline.InlineContentView;
import android.widget.inline.InlinePresentationSpec;

import androidx.core.app.ActivityOptionsCompat;
import androidx.autofill.inline.UiVersions;
import androidx.autofill.inline.common.ImageViewStyle;
import androidx.autofill.inline.common.TextViewStyle;
import androidx.autofill.inline.common.ViewStyle;
import androidx.autofill.inline.v1.InlineSuggestionUi;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardId;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.AudioAndHapticFeedbackManager;
import com.android.inputmethod.latin.DictionaryDumpBroadcastReceiver;
import com.android.inputmethod.latin.DictionaryFacilitator;
import com.android.inputmethod.latin.DictionaryFacilitatorProvider;
import com.android.inputmethod.latin.DictionaryPackInstallBroadcastReceiver;
import com.android.inputmethod.latin.EmojiAltPhysicalKeyDetector;
import com.android.inputmethod.latin.InputAttributes;
import com.android.inputmethod.latin.R;
import com.android.inputmethod.latin.RichInputMethodManager;
import com.android.inputmethod.latin.Suggest;
import com.android.inputmethod.latin.SuggestedWords;
import com.android.inputmethod.latin.common.CoordinateUtils;
import com.android.inputmethod.latin.common.InputPointers;
import com.android.inputmethod.latin.common.StringUtils;
import com.android.inputmethod.latin.define.DebugFlags;
import com.android.inputmethod.latin.inputlogic.InputLogic;
import com.android.inputmethod.latin.permissions.PermissionsManager;
import com.android.inputmethod.latin.permissions.PermissionsUtil;
import com.android.inputmethod.latin.personalization.PersonalizationHelper;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.settings.SettingsValues;
import com.android.inputmethod.latin.suggestions.SuggestionItem;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.android.inputmethod.latin.suggestions.SuggestionStripViewAccessor;
import com.android.inputmethod.latin.touchinputconsumer.GestureConsumer;
import com.android.inputmethod.latin.utils.ApplicationUtils;
import com.android.inputmethod.latin.utils.JniUtils;
import com.android.inputmethod.latin.utils.LeakGuardHandlerWrapper;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.android.inputmethod.latin.utils.StatsUtils;
import com.android.inputmethod.latin.utils.StatsUtilsManager;
import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.android.inputmethod.latin.utils.ViewLayoutUtils;
import com.appnext.nativeads.NativeAd;
import com.myapp.MyKeyboard.activity.WebDialogActivity;
import com.myapp.MyKeyboard.models.MSGAdMarketPlacePaidSuggestionModel;
import com.myapp.MyKeyboard.models.MSGInteractiveUnitModel;
import com.myapp.MyKeyboard.models.MSGSuggestionSaveSentenceModel;
import com.myapp.MyKeyboard.utilities.InteractiveUnitManager;
import com.myapp.MyKeyboard.utilities.LocaleUtil;
import com.myapp.MyKeyboard.utilities.AdManager;
import com.myapp.MyKeyboard.utilities.UserLocationManager;
import com.myapp.MyKeyboard.utilities.DebugLog;
import com.myapp.MyKeyboard.utilities.TargetAppInfo;
import com.myapp.MyKeyboard.utilities.AdLoader;
import com.myapp.MyKeyboard.utilities.StringRunnable;
import com.myapp.MyKeyboard.utilities.CategoryManager;
import com.myapp.MyKeyboard.utilities.PrefsHelper;
import com.myapp.MyKeyboard.utilities.KeywordSuggestionManager;
import com.myapp.MyKeyboard.utilities.KeyboardUtils;
import com.myapp.MyKeyboard.utilities.LocationHelper;
import com.myapp.MyKeyboard.utilities.IauMinPrefs;
import com.myapp.MyKeyboard.utilities.EventLogger;
import com.myapp.MyKeyboard.view.main.MSGKeyboardMainView;
import com.myapp.app.AppInitializer;
import com.myapp.callbacks.ClickCallback;
import com.myapp.callbacks.EventCallback;
import com.myapp.callbacks.SelectionListener;
import com.myapp.state.KeyboardState;
import com.myapp.res.AttrIds;
import com.myapp.res.ColorIds;
import com.myapp.res.DrawableIds;
import com.myapp.res.StringIds;

import d.a.a.b.q;
import d.a.a.c.e_2;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * Besides the InputMethodService callbacks, the service is itself the listener for keyboard
 * actions, the suggestion strip, dictionary initialization, permission results and cursor updates
 * from the main view, which receives this instance through setOnCursorUpdateListener. All of those
 * callbacks therefore land on this one object and share its fields.
 */
public class MSGKeyboardAppClass extends InputMethodService
        implements KeyboardActionListener,
        SuggestionStripView.Listener,
        SuggestionStripViewAccessor,
        DictionaryFacilitator.DictionaryInitializationListener,
        PermissionsManager.PermissionsResultCallback,
        SelectionListener {

    static final String LOG_TAG = MSGKeyboardAppClass.class.getSimpleName();
    /**
     * Set in the static block to 2000 ms. postDictionaryTimeout waits this long before the timeout
     * warning is logged, and while that message is pending, onUpdateMainDictionaryAvailability
     * treats it as a marker of a reload in progress.
     */
    static final long DICTIONARY_LOAD_TIMEOUT_MILLIS;
    /**
     * Set in the static block to 10000 ms.
     */
    static final long LONG_TIMEOUT_MILLIS;
    /**
     * Static, so it is shared across instances and readable without one. It starts true, becomes
     * false in onStartInputView, and is set true again in hideWindow.
     */
    public static boolean inputViewHidden;

    /**
     * A dialog shown over the keyboard. hideWindow dismisses and drops it, and onCustomRequest
     * declines every request while it is showing.
     */
    private AlertDialog alertDialog;
    /**
     * When true, the next onUpdateSelection that finds an empty field skips saving the last
     * sentence. Every onUpdateSelection call resets it to false, so it covers one update only.
     */
    private boolean selectionUpdateSuppressed;
    /**
     * Holds the handler whose delayed callback hides the ad or interactive unit shown last. Each
     * load replaces it, and hideActiveAds clears its pending callbacks before hiding anything.
     */
    private Handler timeoutHandler;
    /**
     * Posts the 6000 ms banner timeout flag set up in showInteractiveBanner.
     */
    private Handler bannerHandler;
    /**
     * Main-looper handler that runs keyword matching after a qualifying input event.
     * handleInputEvent creates a new one for each such event.
     */
    private Handler keywordHandler;
    /**
     * The view passed to setInputView. Until it is set, onComputeInsets keeps the platform values
     * and returns.
     */
    private View inputView;
    /**
     * Created from the input view in setInputView, and given every Insets that onComputeInsets
     * computes, so setInputView must run before insets are computed.
     */
    private q.b_2 insetsUpdater;
    /**
     * Found by id in setInputView and null until then. isSuggestionStripReady reports this, and
     * most strip updates check it first.
     */
    private SuggestionStripView suggestionStrip;
    /**
     * The view returned by onCreateInputView. While it is null, the mode and field redirection in
     * getCurrentInputConnection and getCurrentInputEditorInfo is off, and the app editor is used.
     */
    private MSGKeyboardMainView mainView;
    /**
     * This and the two containers below are found in setInputView and filled by
     * updateInlineSuggestionViews. Unpinned chips go into this scrollable container, pinned chips
     * go into pinnedSuggestionEnd, and inlineSuggestionStrip is shown or hidden as a whole.
     */
    private ViewGroup scrollableSuggestions;
    private ViewGroup inlineSuggestionStrip;
    private ViewGroup pinnedSuggestionEnd;
    /**
     * Assigned in onCreate. Members that read it, such as loadSettings and ensureDictionaries,
     * must not run before then.
     */
    private RichInputMethodManager richInputMethodManager;
    /**
     * True only while showWindowForced is inside its showWindow(true) call;
     * onEvaluateInputViewShown reads it.
     */
    private boolean forceShowInputView;
    /**
     * The main view's field that takes key input while a field input is active, with the
     * connection and EditorInfo made for it.
     */
    private InputConnection fieldInputConnection;
    private EditorInfo fieldEditorInfo;
    /**
     * True from restartFieldInput until finishFieldInput, so finishFieldInput restarts input only
     * when startFieldInput or startSearchInput actually redirected it. startFieldInput can return
     * early for a non-text view without setting it.
     */
    private boolean fieldInputRouted;

    /**
     * One facilitator is shared by all five InputLogic instances, so a dictionary reset for a
     * locale applies to every mode at once.
     */
    private final DictionaryFacilitator dictionaryFacilitator =
            DictionaryFacilitatorProvider.getDictionaryFacilitator(false);

    /**
     * The default InputLogic for the app's own editor. getActiveInputLogic returns it whenever
     * KeyboardState has no search or translate mode set.
     */
    final InputLogic inputLogic = new InputLogic(this , this , dictionaryFacilitator);

    /**
     * A separate InputLogic is kept for each search or translate field of the main view, all built
     * over the same dictionaries. startInputAll, finishAllInputs, onOrientationChangeAll and
     * onSubtypeChangedAll reach all five instances, while most other calls reach only the active
     * one.
     */
    InputLogic internetSearchInputLogic = new InputLogic(this , this , dictionaryFacilitator);
    InputLogic giphySearchInputLogic = new InputLogic(this , this , dictionaryFacilitator);
    InputLogic suggestionSearchInputLogic = new InputLogic(this , this , dictionaryFacilitator);

    InputLogic translateInputLogic = new InputLogic(this , this , dictionaryFacilitator);

    final SparseArray<?> inlineSuggestionViews = new SparseArray<>(1);

    /**
     * Remembers a subtype to return to for switchInputMethod. processInputResult arms it.
     */
    private final SubtypeSwitcher subtypeSwitcher = new SubtypeSwitcher();
    /**
     * Its initializer calls getActiveInputLogic, which reads the InputLogic fields above. Instance
     * initializers run in textual order, so this field must stay declared after them, or the call
     * would find them null. It takes whichever connection is active when the service is
     * constructed.
     */
    private final EmojiAltPhysicalKeyDetector emojiAltKeyDetector =
            new EmojiAltPhysicalKeyDetector(getActiveInputLogic().mConnection);
    /**
     * Registered in onCreate for package additions and removals, and also for the custom
     * new-dictionary action.
     */
    private final BroadcastReceiver packageChangeReceiver =
            new DictionaryPackInstallBroadcastReceiver(this);
    /**
     * Registered in onCreate for dictionary dump requests, which are only accepted from senders
     * holding the DUMP permission.
     */
    private final BroadcastReceiver dictionaryDumpReceiver =
            new DictionaryDumpBroadcastReceiver(this);

    /**
     * Starts as the null consumer. onStartInputViewInternal replaces it when the main keyboard
     * view exists, and onFinishInputView resets it, so gesture callbacks between fields reach the
     * null consumer.
     */
    private GestureConsumer gestureConsumer = GestureConsumer.NULL_GESTURE_CONSUMER;

    /**
     * Public, so the InputLogic calls that take a handler can post back through it. It is created
     * with this service as its owner.
     */
    public final InputHandler inputHandler = new InputHandler(this);

    private boolean forceSuggestionUpdate = false;

    /**
     * Keywords already requested for smart-bar text ads, banner ads and saved unicode suggestions.
     * processKeywordSuggestions removes them from new matches so each is requested once.
     * onUpdateSelection clears all three lists when the field becomes empty.
     */
    private List<String> shownSbtKeywords = new ArrayList<>();
    private List<String> shownBaKeywords = new ArrayList<>();
    private List<String> shownUnicodeSuggestions = new ArrayList<>();

    /**
     * Follows the main view's keypad visibility and shows or hides the strip's voice button. It is
     * added in onStartInputView and removed in onFinishInputView.
     */
    private Observer<Boolean> voiceButtonObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean show) {
            if (suggestionStrip != null) {
                suggestionStrip.updateVoiceButtonVisibility(show);
            }
        }
    };

    /**
     * Registered in onCreate for ringer mode changes only. The action is checked again here before
     * the feedback manager is told.
     */
    private final BroadcastReceiver ringerModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.RINGER_MODE_CHANGED")) {
                AudioAndHapticFeedbackManager.getInstance().onRingerModeChanged();
            }
        }
    };

    /**
     * Settings singleton. Its getCurrent values are read throughout and replaced by each
     * loadSettings call.
     */
    final Settings settings = Settings.getInstance();
    /**
     * Obtained from KeyboardSwitcher.o() when the service is constructed; onCreate later passes
     * this service to KeyboardSwitcher.u.
     */
    final KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.o();
    private StatsUtilsManager statsUtilsManager;
    /**
     * Computed once in the constructor and passed to keyboardSwitcher.z when onCreateInputView
     * builds the main view.
     */
    private final boolean hardwareAccelerated;

    static {
        // Class initialization fixes the dictionary timeout at 2 seconds (2000 ms) and the long
        // timeout at 10 seconds (10000 ms), and sets inputViewHidden to true before any keyboard
        // has been shown.
        final TimeUnit unit = TimeUnit.SECONDS;
        DICTIONARY_LOAD_TIMEOUT_MILLIS = unit.toMillis(2L);
        LONG_TIMEOUT_MILLIS = unit.toMillis(10L);
        inputViewHidden = true;
        // The native library is loaded once per process, when this class initializes, which is
        // before any instance or dictionary exists.
        JniUtils.loadNativeLibrary();
    }

    /**
     * Message queue through which the service defers lifecycle callbacks and batches updates. It
     * reaches the service through LeakGuardHandlerWrapper, and its entry points return quietly
     * when getOwnerInstance yields null.
     */
    public static final class InputHandler extends LeakGuardHandlerWrapper<MSGKeyboardAppClass> {

        // Message codes handled by this handler.
        private static final int MSG_UPDATE_KEYBOARD = 0;
        /**
         * Has no case in handleMessage. Only its presence in the queue matters: it marks the
         * standby window after a suspended input restarts.
         */
        private static final int MSG_EXIT_STANDBY = 1;
        private static final int MSG_UPDATE_SUGGESTION_STRIP = 2;
        private static final int MSG_SHOW_SUGGESTIONS = 3;
        private static final int MSG_RESUME_SUGGESTIONS = 4;
        private static final int MSG_RELOAD_MAIN_DICTIONARY = 5;
        private static final int MSG_TAIL_BATCH_COMPLETED = 6;
        private static final int MSG_UPDATE_TAIL_BATCH_INPUT_COMPLETED = 7;
        private static final int MSG_DICTIONARY_TIMEOUT = 8;
        private static final int MSG_RELOAD_KEYBOARD = 9;
        private static final int MSG_RESUME_SHIFT_LOCK = 10;
        private static final int MSG_SWITCH_SUBTYPE = 11;
        /**
         * Handled by calling keyboardSwitcher.L(2) on the owner.
         */
        private static final int MSG_SWITCH_KEYBOARD_MODE = 20;

        /**
         * Length of the standby window opened by onStartInputViewHandler after a restart that
         * follows suspendInput.
         */
        private static final long STANDBY_MILLISECONDS = 800L;

        /**
         * Both delays are read by loadResourceDelays, and both stay 0 until it runs, so delayed
         * posts made earlier run on the next loop pass.
         */
        private int suggestionDelayMillis;
        private int shiftDelayMillis;
        /**
         * Set by suspendInput. The next restarting onStartInputHandler turns it into
         * restartPending.
         */
        private boolean inputSuspended;
        /**
         * Tells the next onStartInputViewHandler to open a standby window.
         */
        private boolean restartPending;
        /**
         * These three flags record callbacks that arrived during standby. flushPendingCallbacks
         * replays them and resetPendingFlags drops them.
         */
        private boolean pendingStartInput;
        private boolean pendingFinishInputView;
        private boolean pendingFinishInput;
        /**
         * EditorInfo of the last started input view, passed with the new one to KeyboardId.e
         * during standby. onFinishInputViewHandler clears it.
         */
        private EditorInfo lastEditorInfo;

        public InputHandler(MSGKeyboardAppClass msgKAC) {
            super(msgKAC);
        }

        /**
         * Shared by requestSuggestionUpdate and scheduleShiftUpdate. It posts nothing when
         * suggestions are off in the user settings. Both resume messages are removed first, so at
         * most one of them is queued, and the latest call decides which one runs and when.
         */
        private void scheduleSuggestionUpdate(boolean delayed, boolean shiftUpdate) {
            MSGKeyboardAppClass msgKAC = getOwnerInstance();
            if (msgKAC == null) return;
            if(!msgKAC.settings.getCurrent().isSuggestionsEnabledPerUserSettings()){
                return ;
            }
            removeMessages(MSG_RESUME_SUGGESTIONS);
            removeMessages(MSG_RESUME_SHIFT_LOCK);
            int msgType = shiftUpdate ? MSG_RESUME_SHIFT_LOCK : MSG_RESUME_SUGGESTIONS;
            if (delayed) {
                sendMessageDelayed(obtainMessage(msgType), suggestionDelayMillis);
            } else {
                sendMessage(obtainMessage(msgType));
            }
        }

        /**
         * Drops every deferred callback without running it.
         */
        private void resetPendingFlags() {
            pendingFinishInputView = false;
            pendingFinishInput = false;
            pendingStartInput = false;
        }

        /**
         * Replays deferred callbacks in the platform's order: finish view, finish input, then
         * start input. It then clears the flags so none runs twice. The deferred finish view
         * receives pendingFinishInput as its argument, and a deferred start uses the EditorInfo
         * and restarting values of the call that flushes.
         */
        private void flushPendingCallbacks(MSGKeyboardAppClass msgKAC, EditorInfo info, boolean restarting) {
            if (pendingFinishInputView) {
                msgKAC.onFinishInputViewInternal(pendingFinishInput);
            }
            if (pendingFinishInput) {
                msgKAC.onFinishInputInternal();
            }
            if (pendingStartInput) {
                msgKAC.onStartInputInternal(info, restarting);
            }
            resetPendingFlags();
        }

        public void requestSuggestionUpdate(boolean delayed) {
            scheduleSuggestionUpdate(delayed, false);
        }

        /**
         * Posts MSG_RESUME_SHIFT_LOCK. That message restarts suggestions on the word under the
         * cursor with true as the second argument, where requestSuggestionUpdate uses false.
         */
        public void scheduleShiftUpdate(boolean delayed) {
            scheduleSuggestionUpdate(delayed, true);
        }

        /**
         * Moves the subtype switch out of the caller's callback and onto the queue.
         * onStartInputInternal and updateLocaleFromSubtype both use it.
         */
        public void postSubtypeChange(InputMethodSubtype subtype) {
            obtainMessage(MSG_SWITCH_SUBTYPE, subtype).sendToTarget();
        }

        /**
         * Debounces keyboard updates. Each call removes the queued MSG_UPDATE_KEYBOARD and starts
         * a new shiftDelayMillis wait, so a burst of calls ends in a single update after the last
         * one.
         */
        public void postKeyboardUpdateDelayed() {
            removeMessages(MSG_UPDATE_KEYBOARD);
            sendMessageDelayed(obtainMessage(MSG_UPDATE_KEYBOARD), shiftDelayMillis);
        }

        /**
         * Earlier posts are not removed here. The first one to run clears the rest, as handled
         * under MSG_UPDATE_SUGGESTION_STRIP, and inputStyle travels in arg1.
         */
        public void postSuggestionStripUpdate(int inputStyle) {
            sendMessageDelayed(
                    obtainMessage(MSG_UPDATE_SUGGESTION_STRIP, inputStyle, 0), suggestionDelayMillis);
        }

        /**
         * The marker is not removed first. Two calls therefore leave two markers, and
         * cancelDictionaryTimeout removes them all.
         */
        public void postDictionaryTimeout() {
            sendMessageDelayed(obtainMessage(MSG_DICTIONARY_TIMEOUT), MSGKeyboardAppClass.DICTIONARY_LOAD_TIMEOUT_MILLIS);
        }

        /**
         * Only the newest pending strip content is kept. ignoreDelay is encoded as arg1 1,
         * otherwise 2, which leaves 0 for postShowSuggestionsNow.
         */
        public void postShowSuggestions(SuggestedWords suggestedWords, boolean ignoreDelay) {
            removeMessages(MSG_SHOW_SUGGESTIONS);
            obtainMessage(MSG_SHOW_SUGGESTIONS, ignoreDelay ? 1 : 2,  0, suggestedWords)
                    .sendToTarget();
        }

        /**
         * Uses arg1 0, so handleMessage shows the words even while an embedded main-view field
         * takes input.
         */
        public void postShowSuggestionsNow(SuggestedWords suggestedWords) {
            removeMessages(MSG_SHOW_SUGGESTIONS);
            obtainMessage(MSG_SHOW_SUGGESTIONS, 0,  0, suggestedWords)
                    .sendToTarget();
        }

        /**
         * Sent at once and not deduplicated, so every batch result is processed.
         */
        public void postTailBatchCompleted(SuggestedWords batchSuggestions) {
            obtainMessage(MSG_TAIL_BATCH_COMPLETED, batchSuggestions).sendToTarget();
        }

        /**
         * Called on rotation. It drops any standby window and deferred callbacks, and marks input
         * as suspended so the following restarting onStartInput arms a new standby. When the input
         * view is shown, it also calls keyboardSwitcher.H on the owner. The flag is set before the
         * owner check, so it holds even if the service is gone.
         */
        public void suspendInput() {
            removeMessages(MSG_EXIT_STANDBY);
            resetPendingFlags();
            inputSuspended = true;
            MSGKeyboardAppClass msgkac = getOwnerInstance();
            if(msgkac == null )
                return;
            if (msgkac.isInputViewShown()) {
                msgkac.keyboardSwitcher.H();
            }
        }

        /**
         * Each message first resolves the owning service and is dropped if that service has been
         * released. MSG_EXIT_STANDBY falls into the default case because only its presence in the
         * queue is used.
         */
        @Override
        public void handleMessage(Message msg) {
            final MSGKeyboardAppClass msgKAC = getOwnerInstance();
            if ( msgKAC == null)
                return ;
            final KeyboardSwitcher switcher = msgKAC.keyboardSwitcher;
            switch (msg.what) {
                // Refreshes the switcher with the current auto-caps and recapitalize states.
                // postKeyboardUpdateDelayed queues this message, so it runs once after a burst of
                // calls.
                case MSG_UPDATE_KEYBOARD:
                    switcher.h(msgKAC.getAutoCapsState(), msgKAC.getRecapitalizeState());
                    break;
                case MSG_SWITCH_KEYBOARD_MODE:
                    getOwnerInstance().keyboardSwitcher.L(2);
                    break;
                // Removes any other queued strip updates before computing. Several posts made
                // during fast typing therefore end in a single synchronous update that uses the
                // input style of the earliest post.
                case MSG_UPDATE_SUGGESTION_STRIP:
                    cancelUpdateSuggestionStrip();
                    msgKAC.getActiveInputLogic().performUpdateSuggestionStripSync(
                            msgKAC.settings.getCurrent(), msg.arg1);
                    break;
                case MSG_SHOW_SUGGESTIONS:
                    // arg1 0 comes from postShowSuggestionsNow, and those words are shown at once.
                    if(msg.arg1 == 0) {
                        msgKAC.showSuggestionStrip((SuggestedWords) msg.obj);
                        break;
                    }
                    // arg1 1 and 2 are skipped while an embedded field takes input. Otherwise the
                    // strip is updated, with true passed only for 1, and the first word, if there
                    // is one, goes to the strip's important notice.
                    if(!KeyboardState.getInstance().isEmbeddedInputActive()) {
                        msgKAC.showSuggestionStripInternal((SuggestedWords) msg.obj, msg.arg1 == 1);
                        SuggestedWords suggestedWords = (SuggestedWords) msg.obj ;

                        if (!suggestedWords.isEmpty()) {
                            msgKAC.suggestionStrip.showImportantNotice(suggestedWords.getWord(0));
                        }
                    }
                    break;
                // MSG_RESUME_SUGGESTIONS and MSG_RESUME_SHIFT_LOCK make the same call, differing
                // only in the boolean, false here and true below.
                case MSG_RESUME_SUGGESTIONS:
                    msgKAC.getActiveInputLogic().restartSuggestionsOnWordTouchedByCursor(
                            msgKAC.settings.getCurrent(), false,
                            switcher.n());
                    break;
                // Arms the dictionary timeout before ensureDictionaries. A reload that completes
                // through onUpdateMainDictionaryAvailability then finds the timeout pending,
                // cancels it and asks for an immediate suggestion update. If ensureDictionaries
                // finds the dictionaries already current and no availability is reported, the
                // timeout runs out and only logs.
                case MSG_RELOAD_MAIN_DICTIONARY:
                    postDictionaryTimeout();
                    msgKAC.ensureDictionaries();
                    break;
                // The batch result goes first to the active InputLogic, then to
                // onSuggestionsProcessed, which hides the strip notice and informs the gesture
                // consumer.
                case MSG_TAIL_BATCH_COMPLETED: {
                    SuggestedWords batchSuggestions = (SuggestedWords) msg.obj;
                    msgKAC.getActiveInputLogic().onUpdateTailBatchInputCompleted(
                            msgKAC.settings.getCurrent(), batchSuggestions, msgKAC.keyboardSwitcher);
                    msgKAC.onSuggestionsProcessed(batchSuggestions);
                    break;
                }
                // arg1 and arg2 carry the flag and the remaining try count packed by
                // postRetryResetCaches, and this handler is passed along with them. Only a
                // successful reset reloads the keyboard through keyboardSwitcher.y.
                case MSG_UPDATE_TAIL_BATCH_INPUT_COMPLETED: {
                    SettingsValues settingsValues = msgKAC.settings.getCurrent();
                    if (msgKAC.getActiveInputLogic().retryResetCachesAndReturnSuccess(
                            msg.arg1 == 1, msg.arg2,
                            this)) {
                        msgKAC.keyboardSwitcher.y(
                                msgKAC.getCurrentInputEditorInfo(), settingsValues,
                                msgKAC.getAutoCapsState(), msgKAC.getRecapitalizeState());
                    }
                    break;
                }
                // Only logs. The message mostly serves as the pending marker read by
                // hasPendingDictionaryTimeout.
                case MSG_DICTIONARY_TIMEOUT:
                    DebugLog.logWarning(LOG_TAG, "Timeout waiting for dictionary load");
                    break;
                // Queued by onFinishInputViewHandler and cancelled by onStartInputViewHandler.
                // When it does run, clearKeyboardState calls keyboardSwitcher.m.
                case MSG_RELOAD_KEYBOARD:
                    msgKAC.clearKeyboardState();
                    break;
                case MSG_RESUME_SHIFT_LOCK:
                    msgKAC.getActiveInputLogic().restartSuggestionsOnWordTouchedByCursor(
                            msgKAC.settings.getCurrent(), true,
                            switcher.n());
                    break;
                // msg.obj is the subtype sent by postSubtypeChange, applied with the IME window
                // token.
                case MSG_SWITCH_SUBTYPE:
                    getOwnerInstance().setSubtype((InputMethodSubtype) msg.obj);
                    break;
                default:
                    break;
            }
        }

        public void cancelClearKeyboardState() {
            removeMessages(MSG_RELOAD_KEYBOARD);
        }

        public void cancelUpdateSuggestionStrip() {
            removeMessages(MSG_UPDATE_SUGGESTION_STRIP);
        }

        public void cancelDictionaryTimeout() {
            removeMessages(MSG_DICTIONARY_TIMEOUT);
        }

        public boolean hasPendingClear() {
            return hasMessages(MSG_RELOAD_KEYBOARD);
        }

        /**
         * Reports whether MSG_RELOAD_MAIN_DICTIONARY is queued, which is the message
         * postShiftUpdate sends. loadSettings reads it to skip its own dictionary reset while that
         * reload is pending.
         */
        public boolean hasPendingShiftUpdate() {
            return hasMessages(MSG_RELOAD_MAIN_DICTIONARY);
        }

        public boolean hasPendingStripUpdate() {
            return hasMessages(MSG_UPDATE_SUGGESTION_STRIP);
        }

        public boolean hasPendingDictionaryTimeout() {
            return hasMessages(MSG_DICTIONARY_TIMEOUT);
        }

        /**
         * Reads both delays from integer resources. onCreate calls this right after the platform's
         * onCreate.
         */
        public void loadResourceDelays() {
            MSGKeyboardAppClass msgKAC = getOwnerInstance();
            if (msgKAC == null) return;
            Resources resources = msgKAC.getResources();
            suggestionDelayMillis = resources
                    .getInteger(R.integer.config_delay_in_milliseconds_to_update_suggestions);
            shiftDelayMillis = resources
                    .getInteger(R.integer.config_delay_in_milliseconds_to_update_shift_state);
        }

        /**
         * During standby the finish is only flagged. Otherwise, deferred callbacks are flushed
         * with a null EditorInfo and false, and then the finish runs directly.
         */
        public void onFinishInputHandler() {
            if (hasMessages(MSG_EXIT_STANDBY)) {
                pendingFinishInput = true;
            } else {
                MSGKeyboardAppClass msgKAC = getOwnerInstance();
                if (msgKAC != null) {
                    flushPendingCallbacks(msgKAC, null, false);
                    msgKAC.onFinishInputInternal();
                }
            }
        }

        /**
         * During standby only the flag is set, and the finishingInput value is not kept. Otherwise
         * the view finishes and lastEditorInfo is forgotten. One MSG_RELOAD_KEYBOARD is then
         * queued unless one is already waiting; onStartInputViewHandler cancels it if a new view
         * starts before it runs.
         */
        public void onFinishInputViewHandler(boolean finishingInput) {
            if (hasMessages(MSG_EXIT_STANDBY)) {
                pendingFinishInputView = true;
            } else {
                MSGKeyboardAppClass msgKAC = getOwnerInstance();
                if (msgKAC != null) {
                    msgKAC.onFinishInputViewInternal(finishingInput);
                    lastEditorInfo = null;
                }
                if (!hasPendingClear()) {
                    postClearKeyboardState();
                }
            }
        }

        /**
         * During standby only the start is flagged. Otherwise, a restart that follows suspendInput
         * turns the suspension into restartPending, so the next onStartInputViewHandler opens the
         * standby window. Deferred callbacks are then flushed before this start runs.
         */
        public void onStartInputHandler(EditorInfo editorInfo, boolean restarting) {
            if (hasMessages(MSG_EXIT_STANDBY)) {
                pendingStartInput = true;
            } else {
                if (inputSuspended && restarting) {
                    inputSuspended = false;
                    restartPending = true;
                }
                MSGKeyboardAppClass msgKAC = getOwnerInstance();
                if (msgKAC != null) {
                    flushPendingCallbacks(msgKAC, editorInfo, restarting);
                    msgKAC.onStartInputInternal(editorInfo, restarting);
                }
            }
        }

        /**
         * While the standby marker is queued and KeyboardId.e accepts the new EditorInfo against
         * the last one, the start is dropped together with any deferred callbacks. Example: a
         * rotation calls suspendInput, the restarting onStartInput sets restartPending, and this
         * method queues MSG_EXIT_STANDBY. For the next 800 ms, finish and start calls only set
         * flags.
         */
        public void onStartInputViewHandler(EditorInfo editorInfo, boolean restarting) {
            if (hasMessages(MSG_EXIT_STANDBY) && KeyboardId.e(editorInfo, lastEditorInfo)) {
                resetPendingFlags();
            } else {
                if (restartPending) {
                    restartPending = false;
                    resetPendingFlags();
                    sendMessageDelayed(obtainMessage(MSG_EXIT_STANDBY), STANDBY_MILLISECONDS);
                }
                MSGKeyboardAppClass msgKAC = getOwnerInstance();
                if (msgKAC != null) {
                    // Deferred callbacks run before the view starts. The EditorInfo is remembered
                    // for the next standby comparison, and any pending keyboard clear is
                    // cancelled, so a quick finish followed by a start does not wipe the keyboard.
                    flushPendingCallbacks(msgKAC, editorInfo, restarting);
                    msgKAC.onStartInputViewInternal(editorInfo, restarting);
                    lastEditorInfo = editorInfo;
                }
                cancelClearKeyboardState();
            }
        }

        public void postClearKeyboardState() {
            sendMessage(obtainMessage(MSG_RELOAD_KEYBOARD));
        }

        /**
         * Queues MSG_RELOAD_MAIN_DICTIONARY with no delay. reloadSettings calls this before
         * loadSettings, so loadSettings finds it pending and leaves the dictionary reload to the
         * message.
         */
        public void postShiftUpdate() {
            sendMessage(obtainMessage(MSG_RELOAD_MAIN_DICTIONARY));
        }

        /**
         * Replaces any queued retry. The flag is packed as arg1 (1 or 0) and the remaining tries
         * as arg2; onStartInputViewInternal starts the count at 5.
         */
        public void postRetryResetCaches(final boolean tryResumeSuggestions, final int remainingTries) {
            removeMessages(MSG_UPDATE_TAIL_BATCH_INPUT_COMPLETED);
            sendMessage(
                    obtainMessage(
                            MSG_UPDATE_TAIL_BATCH_INPUT_COMPLETED, tryResumeSuggestions ? 1 : 0, remainingTries, null));
        }
    }

    /**
     * Runs before onCreate. The switcher receives the connection of the active InputLogic, which
     * is the default one unless KeyboardState already holds a mode. The result of j_2.a is stored
     * for onCreateInputView, and the KeyboardState singleton is given this service both as service
     * and as keyboard app.
     */
    public MSGKeyboardAppClass() {
        keyboardSwitcher.K(getActiveInputLogic().mConnection);

        statsUtilsManager = StatsUtilsManager.getInstance();

        hardwareAccelerated = d.a.a.b.j_2.a(this);
        Log.i(LOG_TAG, "Hardware accelerated drawing: " + hardwareAccelerated);

        KeyboardState.getInstance().setService(this);
        KeyboardState.getInstance().setKeyboardApp(this);

    }

    /**
     * Loads dictionaries first if the facilitator is inactive, so a dump that arrives before any
     * input still finds them. name is passed on unchanged.
     */
    public void dumpDictionary(String name) {
        if (!dictionaryFacilitator.isActive()) {
            ensureDictionaries();
        }
        dictionaryFacilitator.dumpDictionaryForDebug(name);
    }

    /**
     * Returns at once when keyboardView.u() is true. For repeats, code -5 stops when the
     * connection reports it cannot delete, and even repeat counts are skipped. Haptics play only
     * on the first press. Example: repeatCount 0, 1, 2, 3, 4 gives haptic and audio on 0, audio
     * only on 1 and 3, and nothing on 2 and 4.
     */
    private void playKeyFeedback(final int code, final int repeatCount) {
        final MainKeyboardView keyboardView = keyboardSwitcher.r();
        if (keyboardView != null && keyboardView.u()) return;
        if (repeatCount > 0) {
            if (code == -5
                    && !getActiveInputLogic().mConnection.canDeleteCharacters()) {
                return;
            }
            if (repeatCount % 2 == 0) return;
        }
        final AudioAndHapticFeedbackManager feedbackManager =
                AudioAndHapticFeedbackManager.getInstance();
        if (repeatCount == 0) {
            feedbackManager.performHapticFeedback(keyboardView);
        }
        feedbackManager.performAudioFeedback(code);
    }

    /**
     * Without a window token, the language-switch setting alone decides. With one, the rich input
     * method manager combines the token and the setting.
     */
    public boolean shouldOfferSwitchingIme() {
        final boolean needsToDisplayLanguage = settings.getCurrent().mIncludesOtherImesInLanguageSwitchList;
        final IBinder windowToken = getWindow().getWindow().getAttributes().token;
        if (windowToken == null) {
            return needsToDisplayLanguage;
        }
        return richInputMethodManager.shouldOfferSwitchingToNextInputMethod(windowToken,
                needsToDisplayLanguage);
    }

    /**
     * Only -1 is rewritten. It passes through when a keyboard is loaded and its mId.h() is true,
     * and becomes -13 otherwise, including when no keyboard is loaded. Every other value is
     * returned unchanged.
     */
    public int validateKeyCode(int keyCode) {
        if (-1 == keyCode) {
            final Keyboard keyboard = keyboardSwitcher.p();
            if (keyboard != null && keyboard.mId.h()) {
                return keyCode;
            }
            keyCode = -13;
        }

        return keyCode;
    }


    /**
     * With no keyboard loaded, returns one coordinate entry per code point with x and y both set
     * to -1. For example, 3 code points give 3 entries of (-1, -1).
     */
    public int[] getKeyboardCoordinates(final int[] codePoints) {
        final Keyboard keyboard = keyboardSwitcher.p();
        if (null == keyboard) {
            return CoordinateUtils.newCoordinateArray(codePoints.length, -1, -1);
        }
        return keyboard.getCoordinates(codePoints);
    }

    /**
     * Asked of the active InputLogic, so in a search or translate mode it follows that instance's
     * state rather than the default one's.
     */
    int getAutoCapsState() {
        return getActiveInputLogic().getCurrentAutoCapsState(settings.getCurrent());
    }

    // Each search field of the main view has its own InputLogic; the active one follows the current mode.
    public InputLogic getActiveInputLogic() {
        // The default connection is always published to KeyboardState first and then overridden
        // when a mode matches, so each call leaves KeyboardState pointing at the connection of the
        // instance it returns. Modes are checked in a fixed priority: internet search, translate,
        // suggestion search, then GIF search. When several flags are set, the first one wins.
        InputLogic currentInputLogic = inputLogic;

        KeyboardState.getInstance().setInputConnection(inputLogic.mConnection);

        if (KeyboardState.getInstance().isInternetSearchMode()) {
            currentInputLogic = internetSearchInputLogic;
            KeyboardState.getInstance().setInputConnection(internetSearchInputLogic.mConnection);

        }else if(KeyboardState.getInstance().isTranslateMode()){
            currentInputLogic = translateInputLogic;
            KeyboardState.getInstance().setInputConnection(translateInputLogic.mConnection);

        }else if(KeyboardState.getInstance().isSuggestionSearchMode()){
            currentInputLogic = suggestionSearchInputLogic;
            KeyboardState.getInstance().setInputConnection(suggestionSearchInputLogic.mConnection);

        }else if(KeyboardState.getInstance().isGiphySearchMode()){
            currentInputLogic = giphySearchInputLogic;
            KeyboardState.getInstance().setInputConnection(giphySearchInputLogic.mConnection);

        }

        return currentInputLogic;
    }

    void showSuggestionStripInternal(final SuggestedWords suggestedWords, final boolean dismissGestureFloatingPreviewText) {
        showSuggestionStrip(suggestedWords);
    }

    int getRecapitalizeState() {
        return getActiveInputLogic().getCurrentRecapitalizeState();
    }

    /**
     * With no keyboard loaded, the callback receives the empty instance and InputLogic is not
     * asked. The callback is therefore invoked on both paths.
     */
    public void getSuggestedWords(final int inputStyle, final int sequenceNumber,
                                   final Suggest.OnGetSuggestedWordsCallback callback) {
        final Keyboard keyboard = keyboardSwitcher.p();
        if (null == keyboard) {
            callback.onGetSuggestedWords(SuggestedWords.getEmptyInstance());
            return;
        }
        getActiveInputLogic().getSuggestedWords(settings.getCurrent(), keyboard,
                keyboardSwitcher.q(), inputStyle, sequenceNumber, callback);
    }

    /**
     * forceShowInputView is true only for the duration of showWindow(true), which makes
     * onEvaluateInputViewShown return true during that call. reloadSettings follows only when
     * returnToOriginalMode is set.
     */
    public void showWindowForced(boolean returnToOriginalMode) {
        forceShowInputView = true;
        showWindow(true);
        forceShowInputView = false;
        if (returnToOriginalMode) {
            reloadSettings();
        }
    }

    /**
     * Hides the keyboard, then starts WebDialogActivity with the given URL and with the keyword
     * suggestions for the current suggestion string, joined with commas. FLAG_ACTIVITY_NEW_TASK is
     * needed because the activity is started from a service context, not from an activity.
     */
    public void openWebDialog(String url) {
        hideWindow();
        Intent i = new Intent(this, WebDialogActivity.class);
        i.putExtra("keywords", TextUtils.join("," ,new ArrayList<>(KeywordSuggestionManager.getInstance()
                .getSuggestionsFor(KeyboardState.getInstance().getInputConnection().getSuggestionString(), null))));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        i.putExtra("EXTRAS_IU_URL", url);
        i.putExtra("extra_show_mopub", KeyboardState.getInstance().isNightMode());
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(i, ActivityOptionsCompat.makeCustomAnimation(this, AttrIds.secondaryAttr,  AttrIds.primaryAttr).toBundle());
    }

    /**
     * Calls showWindow with false rather than hideWindow. The switcher call, the inputViewHidden
     * flag and the dialog dismissal in hideWindow are skipped.
     */
    public void hideInputWindow() {
        showWindow(false);
    }

    /**
     * Requires the IME window's token. MSG_SWITCH_SUBTYPE calls this.
     */
    public void setSubtype(final InputMethodSubtype subtype) {
        final IBinder token = getWindow().getWindow().getAttributes().token;
        richInputMethodManager.setInputMethodAndSubtype(token, subtype);
    }

    /**
     * True once setInputView has found the strip by id. onComputeInsets and updateSuggestionStrip
     * stop early while it is false.
     */
    public boolean isSuggestionStripReady() {
        return suggestionStrip != null;
    }

    /**
     * When switching to other input methods should be offered, goes straight to the next input
     * method. Otherwise SubtypeSwitcher chooses between returning to a remembered subtype and
     * moving on to the next IME.
     */
    public void switchInputMethod() {
        final IBinder token = getWindow().getWindow().getAttributes().token;
        if (shouldOfferSwitchingIme()) {
            richInputMethodManager.switchToNextInputMethod(token, false);
            return;
        }
        subtypeSwitcher.switchSubtypeOrIme(token, richInputMethodManager );
    }


    /**
     * Both containers are emptied first, so each call replaces the previous chips. An empty list
     * hides the inline strip and brings back the main view's search button. Needs setInputView to
     * have found the containers.
     */
    public void updateInlineSuggestionViews(List<SuggestionItem> itemsOnStrip) {
        scrollableSuggestions.removeAllViews();
        pinnedSuggestionEnd.removeAllViews();

        if (itemsOnStrip.isEmpty()) {
            inlineSuggestionStrip.setVisibility(View.GONE);
            if(mainView != null){
                mainView.setVisibilityOfSearchButton(View.VISIBLE);
            }

            return;
        }

        // Showing chips clears any ad first and hides the search button. The pinned container
        // stays hidden unless a pinned item arrives, and null items from failed inflations are
        // skipped.
        hideActiveAds();
        pinnedSuggestionEnd.setVisibility(View.GONE);
        inlineSuggestionStrip.setVisibility(View.VISIBLE);
        if(mainView != null){
            mainView.setVisibilityOfSearchButton(View.GONE);
        }

        for (SuggestionItem item : itemsOnStrip) {
            if (item == null) continue;
            InlineContentView inlineContentView = item.mView;
            if (item.mIsPinned) {
                pinnedSuggestionEnd.addView(inlineContentView);
                pinnedSuggestionEnd.setVisibility(View.VISIBLE);
            } else {
                scrollableSuggestions.addView(inlineContentView);
            }
        }
        // A single scrollable chip is centred. Two or more chips drop the gravity so they line up
        // from the start.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollableSuggestions.getLayoutParams();
        params.gravity = scrollableSuggestions.getChildCount() == 1 ? Gravity.CENTER : Gravity.NO_GRAVITY;
        scrollableSuggestions.setLayoutParams(params);
        scrollableSuggestions.invalidate();

    }

    /**
     * Appends the service state after the platform dump: version code and name, the current
     * keyboard's mId.d_4 printed as keyboard mode (-1 when no keyboard is loaded), then the
     * settings and dictionary dumps.
     */
    @Override
    protected void dump(final FileDescriptor fd, final PrintWriter fout, final String[] args) {
        super.dump(fd, fout, args);

        final Printer p = new PrintWriterPrinter(fout);
        p.println("MSGKeyboardAppClass state :");
        p.println("  VersionCode = " + ApplicationUtils.getVersionCode(this));
        p.println("  VersionName = " + ApplicationUtils.getVersionName(this));
        final Keyboard keyboard = keyboardSwitcher.p();
        final int keyboardMode = keyboard != null ? keyboard.mId.d_4 : -1;
        p.println("  Keyboard mode = " + keyboardMode);
        p.println(settings.getCurrent().dump());
        p.println(dictionaryFacilitator.dump(this));
    }

    /**
     * Does nothing unless keyboardSwitcher.s() returns a value. The strip is cleared first, then
     * the keyboard is reloaded for the current editor with the current caps states.
     */
    public void refreshSuggestionsIfShown(){
        if (keyboardSwitcher.s() != null) {
            EditorInfo editorInfo = getCurrentInputEditorInfo();

            updateSuggestionStrip(SuggestedWords.getEmptyInstance());
            keyboardSwitcher.y(editorInfo, settings.getCurrent(), getAutoCapsState(),
                    getRecapitalizeState());
        }

    }

    /**
     * Sets forceSuggestionUpdate, clears the strip and reloads the keyboard for the current
     * editor. Unlike refreshSuggestionsIfShown, there is no guard.
     */
    public void reloadSuggestions(int initialCount){
        forceSuggestionUpdate = true;
        updateSuggestionStrip(SuggestedWords.getEmptyInstance());
        keyboardSwitcher.y(getCurrentInputEditorInfo(), settings.getCurrent(), getAutoCapsState(), getRecapitalizeState());
    }

    /**
     * Order matters. Posting MSG_RELOAD_MAIN_DICTIONARY first makes loadSettings skip its direct
     * dictionary reset, leaving the reload to the message, which also arms the timeout. The
     * keyboard reloads only when the main keyboard view exists.
     */
    void reloadSettings() {
        inputHandler.postShiftUpdate();
        loadSettings();
        if (keyboardSwitcher.r() != null) {
            keyboardSwitcher.y(getCurrentInputEditorInfo(), settings.getCurrent(), getAutoCapsState(),
                    getRecapitalizeState());
        }
    }

    /** The app's editor, whichever field the keys go to: media is committed there. */
    public InputConnection getEditorInputConnection() {
        // Bypasses the getCurrentInputConnection override below, so it reaches the app's editor
        // even while a search field or main-view field takes the keys.
        return super.getCurrentInputConnection();
    }

    /**
     * Like getEditorInputConnection, bypasses the override and returns the app editor's
     * EditorInfo.
     */
    public EditorInfo getEditorInfo() {
        return super.getCurrentInputEditorInfo();
    }

    /**
     * Redirects key input away from the app editor while mainView exists. A set mode selects its
     * search or translate field's connection, in the same priority as getActiveInputLogic. With no
     * mode set, a field opened by startFieldInput is used. Without mainView, or with neither, the
     * platform connection is returned.
     */
    @Override
    public InputConnection getCurrentInputConnection() {
        InputConnection conn = super.getCurrentInputConnection();
        if (mainView != null) {

            if(KeyboardState.getInstance().isInternetSearchMode()){
                conn = mainView.getInternetSearchIC();
            }else if(KeyboardState.getInstance().isTranslateMode()){
                conn = mainView.getTranslateIC();
            }else if(KeyboardState.getInstance().isSuggestionSearchMode()){
                conn = mainView.getSuggestionSearchIC();
            }else if(KeyboardState.getInstance().isGiphySearchMode()){
                conn = mainView.getGiphySearchIC();
            }else if(fieldInputConnection != null){
                conn = fieldInputConnection;
            }

        }
        return conn;
    }
    /**
     * Applies the same conditions in the same order as getCurrentInputConnection, so the editor
     * info matches the connection in use. loadSettings and the keyboard reloads therefore build
     * for the redirected field.
     */
    @Override
    public EditorInfo getCurrentInputEditorInfo() {
        EditorInfo ei = super.getCurrentInputEditorInfo();
        if (mainView != null) {

            if(KeyboardState.getInstance().isInternetSearchMode()){
                ei = mainView.getInternetSearchEditoprInfo();
            }else if(KeyboardState.getInstance().isTranslateMode()){
                ei = mainView.getTranslateEditorInfo();
            }else if(KeyboardState.getInstance().isSuggestionSearchMode()){
                ei = mainView.getSuggestionSearchEditorInfo();
            }else if(KeyboardState.getInstance().isGiphySearchMode()){
                ei = mainView.getGiphySearchEditorInfo();
            }else if(fieldInputConnection != null){
                ei = fieldEditorInfo;
            }

        }

        return  ei;
    }

    /**
     * Key input goes to the main view's field with this id (translate, data fields, embedded
     * search) until finishFieldInput. Meanwhile Enter is handed to the main view.
     */
    public void startFieldInput(int viewId) {
        // Only a TextView can take the input. Any other id, or a missing mainView, leaves the
        // routing as it was.
        final View field = mainView != null ? mainView.findViewById(viewId) : null;
        if (!(field instanceof TextView)) {
            return;
        }
        // A fresh EditorInfo is filled by the view's onCreateInputConnection. packageName and
        // fieldId are set afterwards, so they describe this process and the field's id.
        fieldEditorInfo = new EditorInfo();
        fieldInputConnection = field.onCreateInputConnection(fieldEditorInfo);
        fieldEditorInfo.packageName = AppInitializer.getProcessName();
        fieldEditorInfo.fieldId = viewId;
        // The embedded flag follows whether the view produced a connection. When it returned null,
        // getCurrentInputConnection keeps using the app editor, yet restartFieldInput still runs.
        KeyboardState.getInstance().setEmbeddedInputActive(fieldInputConnection != null);
        restartFieldInput();
    }

    /**
     * Key input goes to the main view's internet, GIF or suggestion search field with this id;
     * the GIF and suggestion search modes follow the id.
     */
    public void startSearchInput(int viewId) {
        // Clears any field input first. This also resets the embedded flag, which would otherwise
        // send Enter to the main view's handleEnterKey.
        clearFieldInput();
        if (mainView != null) {
            // Each mode flag is true only when viewId equals that field's fieldId, so an id
            // matching neither clears both. Example: the GIF field's id sets GIF search mode and
            // clears suggestion search mode.
            KeyboardState.getInstance().setGiphySearchMode(viewId == mainView.getGiphySearchEditorInfo().fieldId);
            KeyboardState.getInstance().setSuggestionSearchMode(viewId == mainView.getSuggestionSearchEditorInfo().fieldId);
        }
        restartFieldInput();
    }

    /**
     * Ends a field input; the keyboard is restarted for the current editor if one was started.
     */
    public void finishFieldInput() {
        // The routed flag is read before clearing. The restart then targets whichever editor
        // remains, and the flag is reset afterwards because restartFieldInput sets it to true.
        final boolean wasRouted = fieldInputRouted;
        clearFieldInput();
        if (wasRouted) {
            restartFieldInput();
            fieldInputRouted = false;
        }
    }

    /**
     * Drops the field connection, its info and the embedded flag without restarting input; callers
     * restart when they need to.
     */
    private void clearFieldInput() {
        fieldInputConnection = null;
        fieldEditorInfo = null;
        KeyboardState.getInstance().setEmbeddedInputActive(false);
    }

    /**
     * Restarts the active InputLogic and reloads the keyboard for the editor that now takes the
     * key input.
     */
    private void restartFieldInput() {
        // Marks input as routed so finishFieldInput knows to restart. Only the active InputLogic
        // is restarted, with the current subtype's combining rules. The keyboard reload uses
        // getCurrentInputEditorInfo, so it matches the field or mode just set.
        fieldInputRouted = true;
        final SettingsValues currentSettings = settings.getCurrent();
        getActiveInputLogic().startInput(richInputMethodManager.getCombiningRulesExtraValueOfCurrentSubtype(),
                currentSettings);
        if (keyboardSwitcher.r() != null) {
            keyboardSwitcher.y(getCurrentInputEditorInfo(), currentSettings, getAutoCapsState(),
                    getRecapitalizeState());
        }
    }

    /**
     * After the restored media panel has run its search, its flag is cleared with the strip.
     */
    public void resetMediaPanel() {
        KeyboardState.getInstance().setShowingMediaPanel(false);
        clearSuggestionStrip();
    }

    /**
     * Same steps as reloadSuggestions.
     */
    public void reloadSuggestionsAlt(int initialCount){
        forceSuggestionUpdate = true;
        updateSuggestionStrip(SuggestedWords.getEmptyInstance());
        keyboardSwitcher.y(getCurrentInputEditorInfo(), settings.getCurrent(), getAutoCapsState(), getRecapitalizeState());
    }

    @Override
    public void hideWindow() {
        // Before the platform hides the window, keyboardSwitcher.C is called, the shared
        // inputViewHidden flag is set, and a showing dialog is dismissed and released so it does
        // not outlive the window.
        keyboardSwitcher.C();
        inputViewHidden = true;
        if (isDialogShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        super.hideWindow();
    }

    void loadSettings() {
        // Settings are built from the current subtype locale and the current editor info, which
        // may belong to a redirected field.
        final Locale locale = richInputMethodManager.getCurrentSubtypeLocale();
        final EditorInfo editorInfo = getCurrentInputEditorInfo();
        final InputAttributes inputAttributes = new InputAttributes(
                editorInfo, isFullscreenMode(), getPackageName());
        settings.loadSettings(this, locale, inputAttributes);
        final SettingsValues currentSettingsValues = settings.getCurrent();
        AudioAndHapticFeedbackManager.getInstance().onSettingsChanged(currentSettingsValues);
        // The direct reset is skipped while MSG_RELOAD_MAIN_DICTIONARY is queued.
        // ensureDictionaries still runs below and resets only when the loaded dictionaries do not
        // match the locale and account.
        if (!inputHandler.hasPendingShiftUpdate()) {
            resetDictionaries(locale);
        }
        clearUserHistoryIfDisabled(currentSettingsValues);

        ensureDictionaries();
        statsUtilsManager.onLoadSettings(this, currentSettingsValues);
    }

    /**
     * With personalized dictionaries off, both the stored user history dictionaries and the
     * facilitator's user history are cleared. This runs on every loadSettings call.
     */
    private void clearUserHistoryIfDisabled(SettingsValues currentSettingsValues) {
        if(!currentSettingsValues.mUsePersonalizedDicts) {
            PersonalizationHelper.removeAllUserHistoryDictionaries(this);
            dictionaryFacilitator.clearUserHistoryDictionary(this);
        }
    }

    public void handleInputEvent(final d.a.a.c.d_2 event) {

        // Expects keyboardSwitcher.r() to return the main keyboard view, whose n() runs before
        // each event is handled.
        keyboardSwitcher.r().n();

        // Enter inside one of the main view's search fields submits that field instead of typing.
        if (!event.k() && !event.m() && event.b == '\n') {
            // Enter is taken over in this priority: an embedded field gets it through
            // handleEnterKey, suggestion search is submitted and closed, GIF search runs, and
            // internet search or translate performs its search. Each of these paths returns before
            // InputLogic sees the event. With none of them active, Enter is typed normally.
            if (KeyboardState.getInstance().isEmbeddedInputActive()) {
                handleSearchKey(event.b);
                return;
            } else if (KeyboardState.getInstance().isSuggestionSearchMode()) {
                KeyboardState.getInstance().submitSuggestionSearch();
                resetSearchMode();
                return ;
            } else if( KeyboardState.getInstance().isGiphySearchMode()) {
                searchGiphy();
                return;
            }else if(KeyboardState.getInstance().isInternetSearchMode() || KeyboardState.getInstance().isTranslateMode()){
                KeyboardState.getInstance().performSearch(mainView);
                return;
            }
        }

        // Event d -7 switches to the shortcut IME, but only when speech recognition is available
        // and the shortcut IME is ready. A failing check shows a toast and ends the event. After a
        // successful switch, the event still continues to InputLogic below.
        if(event.d == -7){
            Context context = this ;
            if (!SpeechRecognizer.isRecognitionAvailable(context)) {
                Toast.makeText(context , StringIds.voiceInputUnavailable,   Toast.LENGTH_SHORT).show();
                return;
            }
            if (!richInputMethodManager.isShortcutImeReady()) {
                Toast.makeText(context, StringIds.shortcutImeNotReady,   Toast.LENGTH_SHORT).show();
                return;
            }
            richInputMethodManager.switchToShortcutIme(context);
        }else if (event.d == -11) {
            if(!KeyboardState.getInstance().isEmbeddedInputActive() && !KeyboardState.getInstance().isStripCollapsed()) {
                clearWordComposer();
                getActiveInputLogic().mConnection.commitTyped();

                if (mainView != null) {
                    mainView.resetToDefault(false);
                }
                KeyboardState.getInstance().setShiftEnterState(Boolean.FALSE);

            }
        }

        // Every event that did not return above reaches the active InputLogic. processInputResult
        // applies the result before the switcher sees the event with fresh caps states.
        final e_2 completeInputTransaction =
                getActiveInputLogic().onCodeInput(settings.getCurrent(), event,
                        keyboardSwitcher.q(), keyboardSwitcher.n(), inputHandler);
        processInputResult(completeInputTransaction);

        keyboardSwitcher.A(event, getAutoCapsState(), getRecapitalizeState());

        // Keyword matching runs in three cases: the keyboard is visible with no embedded input;
        // k() and m() both hold for a d other than -5; or translate mode has translation input.
        // The work is posted rather than run inline, so it happens after this event and its
        // keyboard updates finish.
        if ((!KeyboardState.getInstance().isKeyboardHidden() && !KeyboardState.getInstance().isEmbeddedInputActive())
                || (event.k() && event.m() && event.d != -5)
                || (KeyboardState.getInstance().isTranslateMode() && KeyboardState.getInstance().hasTranslationInput())) {

            if (keywordHandler != null) {
                DebugLog.logWithTag("kbdev", "Handler removed");
                keywordHandler.removeCallbacks(null);
            }

            DebugLog.logWithTag("kbdev", "Handler started");
            // A new main-looper handler is created for each qualifying event. The runnable
            // receives event.b as a one-code-point string.
            keywordHandler = new Handler(Looper.getMainLooper());
            keywordHandler.post(new StringRunnable(StringUtils.newSingleCodePointString(event.b)) {
                @Override
                public void process(String s) {
                    DebugLog.logWithTag("kbdev", "Handler detect Keyword started");
                    processKeywordSuggestions(s);
                }
            });
        }
    }

    /**
     * Reached only through InputHandler. After the platform callback, queued strip updates are
     * cancelled and all five InputLogic instances are finished.
     */
    void onFinishInputViewInternal(final boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        resetInputState();
    }

    /**
     * All five instances are finished, whichever mode is active.
     */
    private void finishAllInputs() {
        inputLogic.finishInput();
        internetSearchInputLogic.finishInput();
        translateInputLogic.finishInput();
        giphySearchInputLogic.finishInput();
        suggestionSearchInputLogic.finishInput();
    }

    /**
     * After the platform and dictionary finish, shared KeyboardState and tracked events are reset
     * only when the main keyboard view exists.
     */
    void onFinishInputInternal() {
        super.onFinishInput();
        dictionaryFacilitator.onFinishInput(this);
        final MainKeyboardView mainKeyboardView = keyboardSwitcher.r();
        if (mainKeyboardView != null) {
            KeyboardState.getInstance().resetState();
            EventLogger.getInstance().clearTracked() ;
            mainKeyboardView.k();
        }
    }

    /**
     * Looks up a keyboard locale for the new editor with g_2.a; when there is none, nothing more
     * happens. When the manager has a subtype for that locale and it differs from the current raw
     * subtype, the switch is posted to the handler. A locale that matches the current subtype
     * posts nothing.
     */
    void onStartInputInternal(final EditorInfo editorInfo, final boolean restarting) {
        super.onStartInput(editorInfo, restarting);
        final Locale keyboardLocale = d.a.a.b.g_2.a(editorInfo);
        if (keyboardLocale == null) {
            return;
        }

        InputMethodSubtype subtype = richInputMethodManager.findSubtypeByLocale(keyboardLocale);
        if(subtype != null) {
            if (!subtype.equals(richInputMethodManager.getCurrentSubtype().getRawSubtype())) {
                inputHandler.postSubtypeChange(subtype);
            }
        }
    }

    /**
     * Every instance gets the orientation change, not only the active one. onConfigurationChanged
     * calls this after suspendInput.
     */
    private void onOrientationChangeAll(final SettingsValues currentSettingsValues) {
        inputLogic.onOrientationChange(currentSettingsValues);
        internetSearchInputLogic.onOrientationChange(currentSettingsValues);
        suggestionSearchInputLogic.onOrientationChange(currentSettingsValues);
        giphySearchInputLogic.onOrientationChange(currentSettingsValues);
        translateInputLogic.onOrientationChange(currentSettingsValues);
    }

    /**
     * Starts all five instances with the same combining rules and settings, so each mode field is
     * ready when selected.
     */
    private void startInputAll(final String combiningSpec, final SettingsValues settingsValues) {
        inputLogic.startInput(combiningSpec, settingsValues);
        internetSearchInputLogic.startInput(combiningSpec, settingsValues);
        translateInputLogic.startInput(combiningSpec, settingsValues);
        giphySearchInputLogic.startInput(combiningSpec, settingsValues);
        suggestionSearchInputLogic.startInput(combiningSpec, settingsValues);
    }


    /**
     * Passes the combining rules value from onCurrentInputMethodSubtypeChanged to all five
     * instances.
     */
    private void onSubtypeChangedAll(String subtypeId, SettingsValues settings) {
        inputLogic.onSubtypeChanged(subtypeId, settings);
        internetSearchInputLogic.onSubtypeChanged(subtypeId, settings);
        translateInputLogic.onSubtypeChanged(subtypeId, settings);
        suggestionSearchInputLogic.onSubtypeChanged(subtypeId, settings);
        giphySearchInputLogic.onSubtypeChanged(subtypeId, settings);
    }


    void onStartInputViewInternal(final EditorInfo editorInfo, final boolean restarting) {
        // Reached through InputHandler. The dictionary facilitator start, the subtype cache
        // refresh and switcher.M() all run before the null EditorInfo check below.
        super.onStartInputView(editorInfo, restarting);
        LocationHelper.setCallback(null);
        // AdManager is initialized one second after each input view start, posted to the main
        // looper so it does not run inside this callback.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().initialize(MSGKeyboardAppClass.this);
            }
        }, 1000L);
        dictionaryFacilitator.onStartInput();
        // The gesture consumer is reset before the checks below, so an early return leaves none
        // from the previous field.
        gestureConsumer = GestureConsumer.NULL_GESTURE_CONSUMER;
        richInputMethodManager.refreshSubtypeCaches();
        final KeyboardSwitcher switcher = keyboardSwitcher;
        switcher.M();
        final MainKeyboardView mainKeyboardView = switcher.r();
        SettingsValues currentSettingsValues = settings.getCurrent();
        // A null EditorInfo stops here, leaving the view settings below unapplied.
        if (editorInfo == null) {
            Log.e(LOG_TAG, "Null EditorInfo in onStartInputView()");
            return;
        }
        Log.i(LOG_TAG, "Starting input. Cursor position = "
                + editorInfo.initialSelStart + "," + editorInfo.initialSelEnd);
        if (InputAttributes.inPrivateImeOptions(null, "nm", editorInfo)) {
            Log.w(LOG_TAG, "Deprecated private IME option specified: " + editorInfo.privateImeOptions);
            Log.w(LOG_TAG, "Use " + getPackageName() + ".noMicrophoneKey instead");
        }
        if (InputAttributes.inPrivateImeOptions(getPackageName(), "forceAscii", editorInfo)) {
            Log.w(LOG_TAG, "Deprecated private IME option specified: " + editorInfo.privateImeOptions);
            Log.w(LOG_TAG, "Use EditorInfo.IME_FLAG_FORCE_ASCII flag instead");
        }
        // Without the main keyboard view, none of the view setup below can be applied.
        if (mainKeyboardView == null) {
            return;
        }
        gestureConsumer = GestureConsumer.newInstance(editorInfo,
                getActiveInputLogic().getPrivateCommandPerformer(),
                richInputMethodManager.getCurrentSubtypeLocale(), switcher.p());
        final d.a.a.a.b_2 viewHelper = d.a.a.a.b_2.c();
        if (viewHelper.g()) {
            viewHelper.h(mainKeyboardView, editorInfo, restarting);
        }
        // A field counts as different on a fresh start, or when the input type changed. Restarting
        // the same field keeps it false and takes the lighter restarting branch below.
        final boolean isDifferentTextField = !restarting || !currentSettingsValues.isSameInputType(editorInfo);
        StatsUtils.onStartInputView(editorInfo.inputType,
                Settings.getInstance().getCurrent().mDisplayOrientation, !isDifferentTextField);
        updateFullscreenMode();
        // suggest is taken from the InputLogic that is active now, before loadSettings, and
        // receives the thresholds later.
        final Suggest suggest = getActiveInputLogic().mSuggest;
        boolean needToCallLoadKeyboardLater = false;
        // Software keyboard only: all five instances restart with the subtype's combining rules.
        // If the caches cannot be reset from the initial selection, a retry with 5 attempts is
        // posted and the keyboard is loaded later. Otherwise the cursor position is re-checked and
        // a delayed shift-state resume is scheduled.
        if (!currentSettingsValues.mHasHardwareKeyboard) {
            startInputAll(richInputMethodManager.getCombiningRulesExtraValueOfCurrentSubtype(),
                    currentSettingsValues);
            ensureDictionaries();
            if (!getActiveInputLogic().mConnection.resetCachesUponCursorMoveAndReturnSuccess(
                    editorInfo.initialSelStart, editorInfo.initialSelEnd, false)) {
                inputHandler.postRetryResetCaches(isDifferentTextField, 5);
                needToCallLoadKeyboardLater = true;
            } else {
                getActiveInputLogic().mConnection.tryFixLyingCursorPosition();
                inputHandler.scheduleShiftUpdate(true);
            }
        }
        // Settings reload for a new field, or when the orientation differs from the one the
        // settings were loaded with.
        if (isDifferentTextField
                || !currentSettingsValues.hasSameOrientation(getResources().getConfiguration())) {
            loadSettings();
        }
        EventLogger.getInstance().clearTracked();
        KeyboardUtils.fetchAdvertisingId(this);
        // New field: location is enabled when both location permissions are granted and the GPS
        // provider is on. Keyword, interactive unit, category and event state start a new session,
        // and thresholds come from the settings just loaded. The keyboard is then loaded for the
        // editor, with H() afterwards while the cache reset is still being retried.
        if (isDifferentTextField) {
            if (PermissionsUtil.checkAllPermissionsGranted(this, "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION")
                    && ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled("gps")) {
                UserLocationManager.getInstance().setLocationEnabled(true);
            }
            final String deviceId = (String) PrefsHelper.getValue("livePREF_DEVICE_ID", String.class,
                    AppInitializer.getAppContext());
            KeywordSuggestionManager.getInstance().setNewSession(true);
            InteractiveUnitManager.getInstance().refresh();
            KeywordSuggestionManager.getInstance().setTrackingEnabled(true);
            CategoryManager.getInstance().loadCategories();
            EventLogger.getInstance().flushEvents();
            mainKeyboardView.k();
            currentSettingsValues = settings.getCurrent();
            if (currentSettingsValues.mAutoCorrectionEnabledPerUserSettings) {
                suggest.setAutoCorrectionThreshold(currentSettingsValues.mAutoCorrectionThreshold);
            }
            suggest.setPlausibilityThreshold(currentSettingsValues.mPlausibilityThreshold);
            switcher.y(editorInfo, currentSettingsValues, getAutoCapsState(), getRecapitalizeState());
            if (needToCallLoadKeyboardLater) {
                switcher.H();
            }
            KeywordSuggestionManager.getInstance().onInputStarted();
        } else if (restarting) {
            switcher.G(getAutoCapsState(), getRecapitalizeState());
            KeyboardState.getInstance().setSearchActive(true);
            switcher.h(getAutoCapsState(), getRecapitalizeState());
        }
        // Every path that reaches here applies the same view setup. The strip starts neutral, any
        // queued strip update is dropped, and the preview and gesture preferences are applied.
        // Gesture input is forced off on MIPS whatever the setting.
        setNeutralSuggestionStrip();
        inputHandler.cancelUpdateSuggestionStrip();
        mainKeyboardView.setMainDictionaryAvailability(
                dictionaryFacilitator.hasAtLeastOneInitializedMainDictionary());
        mainKeyboardView.E(currentSettingsValues.mKeyPreviewPopupOn,
                currentSettingsValues.mKeyPreviewPopupDismissDelay);
        mainKeyboardView.setSlidingKeyInputPreviewEnabled(
                currentSettingsValues.mSlidingKeyInputPreviewEnabled);
        mainKeyboardView.B(!KeyboardUtils.isMipsArchitecture() && currentSettingsValues.mGestureInputEnabled,
                currentSettingsValues.mGestureTrailEnabled,
                currentSettingsValues.mGestureFloatingPreviewTextEnabled);
    }

    /**
     * The gesture typing flag is cleared only while the keyboard is hidden, matching
     * onStartBatchInput, which sets it only then.
     */
    @Override
    public void onCancelBatchInput() {
        getActiveInputLogic().onCancelBatchInput(inputHandler);
        gestureConsumer.onGestureCanceled();

        if(KeyboardState.getInstance().isKeyboardHidden()){
            KeyboardState.getInstance().setGestureTyping(false);
        }
    }

    /**
     * Coordinates go through the main keyboard view's q and r before the event is built. The code
     * is validated first, so -1 may arrive here as -13.
     */
    @Override
    public void onCodeInput(int codePoint, int x, int y, boolean isKeyRepeat) {
        final MainKeyboardView mainKeyboardView = keyboardSwitcher.r();
        x = mainKeyboardView.q(x);
        y = mainKeyboardView.r(y);
        final d.a.a.c.d_2 event = buildKeyboardEvent(validateKeyCode(codePoint), x , y , isKeyRepeat );

        handleInputEvent(event);
    }

    public static d.a.a.c.d_2 buildKeyboardEvent(int codePoint , int x , int y , boolean isKeyRepeat){

        // Example: 97 gives code point 97 with key code 0, while -5 gives code point -1 with key
        // code -5, so the event carries exactly one of the two.
        int keyCode;

        // Non-positive values are key codes rather than code points.
        if(codePoint <=0 ){
            keyCode = codePoint;
            codePoint = -1;
        } else {
            keyCode = 0;
        }

        return d.a.a.c.d_2.g(codePoint , keyCode , x ,y , isKeyRepeat);
    }

    /**
     * Returns the top of the app-visible content in input-view pixels. The strip counts as 0 when
     * it is collapsed below Android R. In the full-height layout the offset starts at input height
     * minus the default keyboard height, less 100 dp when composing is locked. Example: input 1200
     * px, default 700 px, strip 120 px, keyboard shown gives 1200 - 700 - 120 = 380.
     */
    private int getKeyboardHeightOffset(boolean fullHeightLayout, int inputHeight) {
        final int stripHeight;
        if (KeyboardState.getInstance().isStripCollapsed() && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            stripHeight = 0;
        } else {
            stripHeight = suggestionStrip.getHeight();
        }
        int offset;
        if (fullHeightLayout) {
            offset = inputHeight - ResourceUtils.getDefaultKeyboardHeight(getResources());
            if (KeyboardState.getInstance().isComposingLocked()) {
                offset -= (int) KeyboardUtils.scaleByDensity(100F, this);
            }
            if (!KeyboardState.getInstance().isKeyboardHidden()) {
                return offset - stripHeight;
            }
            // With the keyboard hidden, GIF and suggestion search subtract the usable height and
            // data mode subtracts the available height, each then minus the strip height. Other
            // hidden states subtract only the strip height scaled by the keyboard scale.
            if (KeyboardState.getInstance().isGiphySearchMode()) {
                offset -= KeyboardUtils.getUsableHeight(this);
                return offset - stripHeight;
            }
            if (KeyboardState.getInstance().isSuggestionSearchMode()) {
                offset -= KeyboardUtils.getUsableHeight(this);
                return offset - stripHeight;
            }
            if (KeyboardState.getInstance().isDataMode()) {
                offset -= KeyboardUtils.getAvailableHeight(this);
                return offset - stripHeight;
            }
            offset -= (int) (KeyboardState.getInstance().getKeyboardScale() * stripHeight);
            return offset;
        }
        // Outside the full-height layout, the offset is input height minus the sixty-percent
        // height. A shown banner takes another 50 dp.
        offset = inputHeight - KeyboardUtils.getSixtyPercentHeight(this);
        if (!KeyboardState.getInstance().isBannerShown()) {
            return offset;
        }
        offset -= (int) KeyboardUtils.scaleByDensity(50F, this);
        return offset;
    }

    @Override
    public void onComputeInsets(final Insets outInsets) {
        super.onComputeInsets(outInsets);
        // Keeps the platform values when no input view, visible keyboard view or strip exists yet.
        if (inputView == null) {
            return;
        }

        final SettingsValues currentSettings = settings.getCurrent();
        final View visibleKeyboardView = keyboardSwitcher.t();
        if (visibleKeyboardView == null || !isSuggestionStripReady()) {
            return;
        }

        int inputHeight = inputView.getHeight();

        // A hardware keyboard with the keyboard view gone reports the full input view height as
        // both content and visible top.
        if (currentSettings.mHasHardwareKeyboard && visibleKeyboardView.getVisibility() == View.GONE) {
            outInsets.contentTopInsets = inputHeight;
            outInsets.visibleTopInsets = inputHeight;
            insetsUpdater.a(outInsets);
            return;
        }

        final int contentTop = getKeyboardHeightOffset(KeyboardState.getInstance().isFullHeightLayout(), inputHeight);

        // The same offset caps the more-suggestions panel height.
        suggestionStrip.setMoreSuggestionsHeight(contentTop);
        if (visibleKeyboardView.isShown() ||
                KeyboardState.getInstance().isBackgroundDimmed() || KeyboardState.getInstance().isKeyboardHidden()) {
            final int touchTop;

            // Touch starts at the very top when keyboardSwitcher.x() holds, the emoji popup is
            // shown, the background is dimmed or the keyboard is hidden; otherwise it starts at
            // the content top. The region spans the keyboard view's width and reaches 100 px below
            // the input height.
            if(keyboardSwitcher.x() ||
                    KeyboardState.getInstance().isEmojiPopupShown() ||
                    KeyboardState.getInstance().isBackgroundDimmed() || KeyboardState.getInstance().isKeyboardHidden()
            ){
                touchTop = 0 ;
            }else {
                touchTop = contentTop;
            }
            final int width = visibleKeyboardView.getWidth();
            inputHeight += 100;
            outInsets.touchableInsets = Insets.TOUCHABLE_INSETS_REGION;
            outInsets.touchableRegion.set(0, touchTop, width, inputHeight);

        }
        // Content top keeps the offset, while visible top drops to 0 when dimmed or hidden. The
        // final values are handed to insetsUpdater.a.
        outInsets.contentTopInsets = contentTop;

        outInsets.visibleTopInsets = (KeyboardState.getInstance().isBackgroundDimmed() ||
                KeyboardState.getInstance().isKeyboardHidden()) ? 0 : contentTop;

        insetsUpdater.a(outInsets);
    }

    @Override
    public void onConfigurationChanged(final Configuration conf) {
        // Compares against the settings loaded before this change. A new orientation suspends
        // input, which opens the standby path in InputHandler, and notifies all five instances. A
        // change in hardware keyboard presence reloads settings, and attaching a keyboard also
        // ends every input. The platform callback runs last.
        SettingsValues v = settings.getCurrent();
        if (v.mDisplayOrientation != conf.orientation) {
            inputHandler.suspendInput();
            onOrientationChangeAll(settings.getCurrent());
        }
        if (v.mHasHardwareKeyboard != Settings.readHasHardwareKeyboard(conf)) {
            loadSettings();
            if (settings.getCurrent().mHasHardwareKeyboard) {
                resetInputState();
            }
        }
        super.onConfigurationChanged(conf);
    }

    /**
     * Cancels queued strip updates, then finishes all five instances.
     */
    private void resetInputState() {
        inputHandler.cancelUpdateSuggestionStrip();
        finishAllInputs();
    }

    @Override
    public void onCreate() {
        // Settings, debug flags, the input method manager, the switcher, feedback and b_2 are set
        // up before the platform's onCreate. loadSettings and ensureDictionaries below read them.
        // The second ensureDictionaries returns early when loadSettings already matched locale and
        // account.
        Settings.init(this);
        DebugFlags.init(PreferenceManager.getDefaultSharedPreferences(this));

        RichInputMethodManager.init(this);
        richInputMethodManager = RichInputMethodManager.getInstance();
        KeyboardSwitcher.u(this );
        AudioAndHapticFeedbackManager.init(this);
        d.a.a.a.b_2.d(this);
        statsUtilsManager.onCreate(this, dictionaryFacilitator);
        super.onCreate();
        inputHandler.loadResourceDelays();

        loadSettings();
        ensureDictionaries();
        // Lets the feedback manager react to ringer mode changes.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.RINGER_MODE_CHANGED");
        registerReceiver(ringerModeReceiver, filter);

        // packageChangeReceiver is registered twice with different filters: once for package
        // additions and removals, and once, exported, for the new-dictionary action. A single
        // unregisterReceiver in onDestroy removes both registrations.
        final IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        packageFilter.addDataScheme("package");
        registerReceiver(packageChangeReceiver, packageFilter);
        final IntentFilter newDictFilter = new IntentFilter();
        newDictFilter.addAction("com.myapp.KeyboardService.aospnew.newdict");
        ContextCompat.registerReceiver(this, packageChangeReceiver, newDictFilter, ContextCompat.RECEIVER_EXPORTED);
        // Dump requests are exported, but only accepted from senders holding
        // android.permission.DUMP.
        final IntentFilter dumpDictFilter = new IntentFilter();
        dumpDictFilter.addAction("com.android.inputmethod.latin.DICT_DUMP");
        ContextCompat.registerReceiver(this, dictionaryDumpReceiver, dumpDictFilter, "android.permission.DUMP", null,
                ContextCompat.RECEIVER_EXPORTED);
        StatsUtils.onCreate(settings.getCurrent(), richInputMethodManager);
    }

    @Override
    public InlineSuggestionsRequest onCreateInlineSuggestionsRequest(Bundle uiExtras) {

        // Builds one presentation spec used for every chip: inline start and end icons as
        // backgrounds, 13 dp horizontal chip padding, and dark title and subtitle text at sizes 16
        // and 14.
        UiVersions.StylesBuilder stylesBuilder = UiVersions.newStylesBuilder();
        stylesBuilder.addStyle(InlineSuggestionUi.newStyleBuilder()
                .setLayoutDirection(0)
                .setSingleIconChipStyle(new ViewStyle.Builder()
                        .setBackground(Icon.createWithResource(this, DrawableIds.inlineStartIcon))
                        .setPadding(0, 0, 0, 0)
                        .build())
                .setChipStyle(new ViewStyle.Builder()
                        .setBackground(Icon.createWithResource(this, DrawableIds.inlineEndIcon))
                        .setPadding((int) KeyboardUtils.scaleByDensity(13F,this), 0, (int) KeyboardUtils.scaleByDensity(13F,this), 0)
                        .build())
                .setStartIconStyle(new ImageViewStyle.Builder()
                        .setLayoutMargin(0, 0, 0 , 0)
                        .build())
                .setTitleStyle(new TextViewStyle.Builder()
                        .setLayoutMargin((int) KeyboardUtils.scaleByDensity(4F , this), 0, (int) KeyboardUtils.scaleByDensity(4F , this), 0)
                        .setTextColor(Color.parseColor("#202124"))
                        .setTextSize(16F)
                        .build())
                .setSubtitleStyle(new TextViewStyle.Builder()
                        .setLayoutMargin( 0 , 0, (int) KeyboardUtils.scaleByDensity(4F , this), 0)
                        .setTextColor(Color.parseColor("#202124"))
                        .setTextSize(14F)
                        .build())
                .setEndIconStyle(new ImageViewStyle.Builder()
                        .setLayoutMargin(0, 0, 0 , 0)
                        .build())
                .build());

        // Chip height is fixed at 40 dp, and width ranges from 40 dp up to two thirds of the
        // screen; on a 1080 px wide screen that is 720 px. At most 6 suggestions are requested.
        InlinePresentationSpec inlinePresentationSpec = new InlinePresentationSpec.Builder(
                new Size((int) KeyboardUtils.scaleByDensity(40F , this), (int) KeyboardUtils.scaleByDensity(40F , this)),
                new Size((int) (KeyboardUtils.getScreenWidth(this) /1.5) , (int) KeyboardUtils.scaleByDensity(40F , this))
        ).setStyle(stylesBuilder.build()).build();

        ArrayList<InlinePresentationSpec> options = new ArrayList<>();
        options.add(inlinePresentationSpec);

        return new InlineSuggestionsRequest.Builder(options)
                .setMaxSuggestionCount(6).build();

    }

    @Override
    public View onCreateInputView() {
        // The switcher builds the view using the constructor's hardware acceleration result. The
        // cast requires z to return an MSGKeyboardMainView, and keeping it in mainView turns on
        // the field and mode redirection.
        StatsUtils.onCreateInputView();

        DebugLog.logWithTag("kbdev" , "onCreateInputView");
        mainView = (MSGKeyboardMainView) keyboardSwitcher.z(hardwareAccelerated);
        return mainView;
    }

    @Override
    public void onCurrentInputMethodSubtypeChanged(final InputMethodSubtype subtype) {
        // Stats receive the old and new subtypes before the manager records the change, so
        // getCurrentSubtype still gives the previous one here. All five instances then get the new
        // combining rules, settings reload, and the main view refreshes its languages.
        DebugLog.logMessage("onCurrentInputMethodSubtypeChanged called" + KeyboardUtils.getSubtypeLocale(subtype));
        LocaleUtil.setLanguage( KeyboardUtils.getSubtypeLocale(subtype) , true);
        StatsUtils.onSubtypeChanged(richInputMethodManager.getCurrentSubtype().getRawSubtype(), subtype);
        richInputMethodManager.onSubtypeChanged(subtype);
        final String combiningSpec = SubtypeLocaleUtils.getCombiningRulesExtraValue(subtype);
        onSubtypeChangedAll(combiningSpec, settings.getCurrent());
        reloadSettings();
        refreshMainView();
    }

    private void refreshMainView() {

        if (mainView != null) {
            mainView.updateLanguages();
        }
    }

    /**
     * Run from MSG_RELOAD_KEYBOARD; it only calls keyboardSwitcher.m.
     */
    protected void clearKeyboardState() {
        keyboardSwitcher.m();
    }

    @Override
    public boolean onCustomRequest(final int requestCode) {
        // Declines every request while a dialog is showing. Code 1 opens the system input method
        // picker, but only when more than one IME or subtype is enabled. Any other code returns
        // false.
        if (isDialogShowing()) {
            return false;
        }
        if (requestCode == 1
                && richInputMethodManager.hasMultipleEnabledIMEsOrSubtypes(true)) {
            richInputMethodManager.getInputMethodManager().showInputMethodPicker();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate before the platform teardown: shared state is reset, dictionaries
        // closed, settings released, and each of the three receivers unregistered.
        KeyboardState.getInstance().resetState();

        dictionaryFacilitator.closeDictionaries();
        settings.onDestroy();
        unregisterReceiver(ringerModeReceiver);
        unregisterReceiver(packageChangeReceiver);
        unregisterReceiver(dictionaryDumpReceiver);

        statsUtilsManager.onDestroy(this);
        super.onDestroy();

    }

    /**
     * Resets using the facilitator's current locale rather than the subtype's, and passes true
     * where resetDictionaries passes false. Thresholds are not reapplied here.
     */
    public void reloadDictionaries() {
        final SettingsValues settingsValues = settings.getCurrent();

        dictionaryFacilitator.resetDictionaries(this,
                dictionaryFacilitator.getLocale(),
                settingsValues.mUseContactsDict,
                settingsValues.mUsePersonalizedDicts,
                true,
                settingsValues.mAccount,
                "",
                this);
    }

    @Override
    public void onDisplayCompletions(final CompletionInfo[] applicationSpecifiedCompletions) {
        // Ignored unless app-specified completions are enabled. A queued strip update is cancelled
        // so it cannot overwrite the completions.
        if (!settings.getCurrent().isApplicationSpecifiedCompletionsOn()) {
            return;
        }
        inputHandler.cancelUpdateSuggestionStrip();
        // Null completions show the neutral strip. An empty list leaves the strip as it was.
        if (null == applicationSpecifiedCompletions) {
            setNeutralSuggestionStrip();
            return;
        }

        final ArrayList<SuggestedWords.SuggestedWordInfo> applicationSuggestedWords =
                SuggestedWords.getFromApplicationSpecifiedCompletions(
                        applicationSpecifiedCompletions);

        // Only a non-empty conversion replaces the strip.
        if (applicationSuggestedWords.size() > 0) {
            final SuggestedWords suggestedWords = new SuggestedWords(applicationSuggestedWords,
                    null,
                    null,
                    false,
                    true,
                    false,
                    4,
                    -1);
            updateSuggestionStrip(suggestedWords);
        }

    }

    @Override
    public void onEndBatchInput(final InputPointers batchPointers) {
        // The gesture consumer gets the same pointers after InputLogic. The gesture typing flag is
        // cleared only while the keyboard is hidden.
        getActiveInputLogic().onEndBatchInput(batchPointers);
        gestureConsumer.onGestureCompleted(batchPointers);
        if(KeyboardState.getInstance().isKeyboardHidden()){
            KeyboardState.getInstance().setGestureTyping(false);
        }
    }

    @Override
    public boolean onEvaluateFullscreenMode() {
        // Never fullscreen with a hardware keyboard. Otherwise the platform's own answer and the
        // resource setting must both allow it, and the editor must not set IME_FLAG_NO_EXTRACT_UI,
        // with a null editor info counting as allowing it. The overridden
        // getCurrentInputEditorInfo means a redirected field's flags decide.
        final SettingsValues currentSettingsValues = settings.getCurrent();
        if (currentSettingsValues.mHasHardwareKeyboard) {
            return false;
        }
        final boolean useFullscreenMode = Settings.readUseFullscreenMode(getResources());
        boolean shouldGoFullscreen = false;

        if (super.onEvaluateFullscreenMode() && useFullscreenMode) {
            final EditorInfo ei = getCurrentInputEditorInfo();
            shouldGoFullscreen = (ei == null) || ((ei.imeOptions & EditorInfo.IME_FLAG_NO_EXTRACT_UI) == 0);
        }
        return  shouldGoFullscreen;
    }

    @Override
    public boolean onEvaluateInputViewShown() {
        // True while showWindowForced is running its showWindow(true) call, otherwise the
        // platform's answer.
        return  forceShowInputView ? true : super.onEvaluateInputViewShown();
    }

    @Override
    public void onExtractedCursorMovement(final int dx, final int dy) {
        // While suggestions need lookup, cursor moves in the extracted text skip the platform
        // handling.
        if (settings.getCurrent().needsToLookupSuggestions()) {
            return;
        }
        super.onExtractedCursorMovement(dx, dy);
    }

    @Override
    public void onExtractedTextClicked() {
        // Leaves translate, search field and internet search modes first, so later input goes back
        // to the app editor. The platform handling is then skipped when suggestions need lookup.
        if(KeyboardState.getInstance().isTranslateMode() || KeyboardState.getInstance().isSearchFieldActive() ||
                KeyboardState.getInstance().isInternetSearchMode() ) {
            KeyboardState.getInstance().exitSearchMode();
        }
        if (settings.getCurrent().needsToLookupSuggestions()) {
            return;
        }
        super.onExtractedTextClicked();
    }

    @Override
    public void onFinishInput() {
        // Routed through InputHandler, which defers it during standby.
        inputHandler.onFinishInputHandler();
    }

    @Override
    public void onFinishInputView(final boolean finishingInput) {
        StatsUtils.onFinishInputView();
        // Routed through InputHandler like the other lifecycle callbacks. The voice button
        // observer is removed here because it was added with observeForever, which has no
        // lifecycle to remove it automatically.
        inputHandler.onFinishInputViewHandler(finishingInput);
        statsUtilsManager.onFinishInputView();

        gestureConsumer = GestureConsumer.NULL_GESTURE_CONSUMER;
        if (mainView != null) {
            mainView.resetToDefault(false);
            mainView.keypadVisibleLiveData.removeObserver(voiceButtonObserver);
        }
    }

    @Override
    public void onFinishSlidingInput() {
        keyboardSwitcher.B(getAutoCapsState(), getRecapitalizeState());
    }


    @Override
    public void onInitializeInterface() {
        // Keeps the last seen language in preferences. With none stored, the current subtype's
        // locale is saved and applied. When the stored value differs from the default language,
        // the subtype is updated and the default language is stored; stored en with default de
        // updates the subtype and stores de.
        super.onInitializeInterface();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        String currLocale = (String) PrefsHelper.getValue("livePREF_CURR_LOCALE", String.class, this);
        if (currLocale == null) {
            PrefsHelper.putValue("livePREF_CURR_LOCALE", KeyboardUtils.getSubtypeLocale(imm.getCurrentInputMethodSubtype()), this);
            LocaleUtil.setLanguage(KeyboardUtils.getSubtypeLocale( imm.getCurrentInputMethodSubtype()) , false);
        } else {

            if (!currLocale.equalsIgnoreCase(
                    Locale.getDefault().getLanguage()
            )) {
                DebugLog.logWithTag("kbdev", "New Locale");
                updateLocaleFromSubtype();
                PrefsHelper.putValue("livePREF_CURR_LOCALE",
                        Locale.getDefault().getLanguage()
                        , this);
            }
        }
    }

    @Override
    public boolean onInlineSuggestionsResponse(InlineSuggestionsResponse response) {

        DebugLog.logMessage( "Inline response data: " + response.getInlineSuggestions().size());

        List<InlineSuggestion> inlineSuggestions = response.getInlineSuggestions();

        // Returns true on both paths. An empty or null list clears the inline strip only once
        // setInputView has found it; otherwise each suggestion is inflated.
        if (inlineSuggestions == null || inlineSuggestions.isEmpty()) {
            if (inlineSuggestionStrip != null) {
                updateInlineSuggestionViews(Collections.emptyList());
            }
            return true;
        }

        inflateInlineSuggestions(inlineSuggestions);

        return true;
    }

    private void inflateInlineSuggestions(List<InlineSuggestion> inlineSuggestions) {

        // Inflation callbacks run on the main executor and can arrive in any order. The
        // synchronized TreeMap keyed by index keeps them ordered.
        final Map<Integer, SuggestionItem> slotsOnStrip = Collections.synchronizedMap(new TreeMap<>());
        // Each suggestion is inflated at wrap-content size, with its callback on the main
        // executor. The index is captured per iteration, so each callback fills its own slot.
        int numSuggestions = inlineSuggestions.size();
        for(int i=0; i< numSuggestions; i++){
            int finalI = i;
            inlineSuggestions.get(i).inflate(
                this,
                new Size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                getMainExecutor(),
                    suggestionContentView -> onInlineSuggestionInflated(inlineSuggestions, finalI, slotsOnStrip, numSuggestions, suggestionContentView));
        }
    }

    private void onInlineSuggestionInflated(List<InlineSuggestion> inlineSuggestions, int finalI, Map<Integer, SuggestionItem> slotsOnStrip, int numSuggestions, InlineContentView suggestionContentView) {

        // A failed inflation still fills its slot with null so the count can reach numSuggestions,
        // and updateInlineSuggestionViews skips it. Tapping a chip only shows a toast.
        if (suggestionContentView != null) {
            suggestionContentView.setOnClickListener(new View.OnClickListener() {
                private void showClickedToast() {
                    Toast.makeText(MSGKeyboardAppClass.this, "Clicked the suggestion", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onClick(View view) {
                    getMainExecutor().execute(() -> showClickedToast());
                }
            });
            slotsOnStrip.put(finalI, new SuggestionItem(suggestionContentView, inlineSuggestions.get(finalI).getInfo().isPinned()));
        } else {
            slotsOnStrip.put(finalI, null);
        }
        // Show the strip once every suggestion has been inflated.
        if (slotsOnStrip.size() >= numSuggestions) {
            // Example: with three suggestions finishing in the order 2, 0, 1, the third callback
            // sees size 3 and copies the values in key order 0, 1, 2.
            ArrayList<SuggestionItem> list = new ArrayList<>(slotsOnStrip.values());
            getMainExecutor().execute(() -> showInlineSuggestions(list));
        }
    }

    private void showInlineSuggestions(ArrayList<SuggestionItem> list) {
        updateInlineSuggestionViews(list);
    }


    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // The emoji-alt detector sees every hardware key press and release before the platform
        // handling, which decides the return value.
        emojiAltKeyDetector.onKeyDown(keyEvent);
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent keyEvent) {
        emojiAltKeyDetector.onKeyUp(keyEvent);
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public void onPressKey(final int primaryCode, final int repeatCount,
                           final boolean isSinglePointer) {
        // The switcher learns of the press with the current caps states before feedback plays.
        // repeatCount controls the feedback thinning in playKeyFeedback.
        keyboardSwitcher.D(primaryCode, isSinglePointer, getAutoCapsState(), getRecapitalizeState());
        playKeyFeedback(primaryCode, repeatCount);
    }

    @Override
    public void onReleaseKey(final int primaryCode, final boolean withSliding) {
        // The switcher is told of the release with the current caps states and whether it came
        // from sliding.
        keyboardSwitcher.E(primaryCode, withSliding, getAutoCapsState(), getRecapitalizeState());
    }

    @Override
    public void onStartBatchInput() {
        // The gesture starts in InputLogic, then in the gesture consumer with the subtype locale
        // and current keyboard. The gesture typing flag is set only while the keyboard is hidden.
        getActiveInputLogic().onStartBatchInput(
                settings.getCurrent(), keyboardSwitcher , inputHandler);
        gestureConsumer.onGestureStarted(richInputMethodManager.getCurrentSubtypeLocale(),
                keyboardSwitcher.p());
        if(KeyboardState.getInstance().isKeyboardHidden()){
            KeyboardState.getInstance().setGestureTyping(true);
        }
    }

    @Override
    public void onStartInput(final EditorInfo editorInfo, final boolean restarting) {

        // Routed through InputHandler, which may defer it during standby.
        inputHandler.onStartInputHandler(editorInfo , restarting);
    }

    public boolean shouldDismissSuggestionWindow(){
        // Returns false for every call.
        return false;
    }

    @Override
    public void onStartInputView(final EditorInfo editorInfo, final boolean restarting) {

        // Marks the input view as shown in the shared flag before anything else runs.
        inputViewHidden = false;
        // From Android O the navigation bar gets light styling and the configured color, and from
        // Android P also a divider color.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getWindow().getWindow() != null){
            getWindow().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().getWindow().setNavigationBarColor(ContextCompat.getColor(this, ColorIds.navigationBarColor));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                getWindow().getWindow().setNavigationBarDividerColor(ContextCompat.getColor(this, ColorIds.navigationBarDividerColor));
        }
        TargetAppInfo.getInstance().updateFromEditorInfo(editorInfo);

        // The start itself goes through InputHandler, which may defer or drop it during standby.
        // The main view setup below runs in every case.
        inputHandler.onStartInputViewHandler(editorInfo ,restarting);
        statsUtilsManager.onStartInputView();

        final int inputType = editorInfo.inputType;
        // Only these exact inputType values count. The test is plain equality, so any other flag
        // combination leaves the password-like flag and button layout off.
        final boolean isPasswordLike = inputType == 129 || inputType == 18 || inputType == 145
                || inputType == 225 || inputType == 2;

        KeyboardState.getInstance().setPasswordLikeInput(isPasswordLike);

        if (mainView != null) {
            // The height callback recomputes insets on a fresh Insets, whose result reaches
            // insetsUpdater.a. The caps callback refreshes the switcher with the current caps
            // states.
            mainView.setOnHeightChangeListener(new ClickCallback() {
                @Override
                public void onClick() {
                    onComputeInsets(new Insets());
                }
            });

            mainView.setOnUpdateCapsStateCallback(new EventCallback() {
                @Override
                public void onEvent() {
                    keyboardSwitcher.h(getAutoCapsState(),getRecapitalizeState());
                }
            });

            mainView.updateKeyboardButtons(isPasswordLike , Build.VERSION.SDK_INT < Build.VERSION_CODES.R);
            mainView.setOnCursorUpdateListener(this);
            // Paired with the removeObserver call in onFinishInputView.
            mainView.keypadVisibleLiveData.observeForever(voiceButtonObserver);
            mainView.showKeyboard();
        }

    }

    @Override
    public void onTextInput(final String rawText) {
        // Text is wrapped by d_2.h with -4 and goes through the same result handling as key
        // events, but without the Enter takeover or keyword matching of handleInputEvent.
        final d.a.a.c.d_2 event = d.a.a.c.d_2.h(rawText , -4);
        final e_2 completeInputTransaction =
                getActiveInputLogic().onTextInput(settings.getCurrent(),
                        event, keyboardSwitcher.q(), inputHandler);
        processInputResult(completeInputTransaction);
        keyboardSwitcher.A(event, getAutoCapsState(), getRecapitalizeState());
    }

    private void  processInputResult(e_2 completeInputTransaction){

        // c() 1 refreshes the switcher at once, and c() 2 debounces through
        // postKeyboardUpdateDelayed; any other value leaves it as is.
        if(completeInputTransaction.c() == 1){
            keyboardSwitcher.h(getAutoCapsState(),getRecapitalizeState()) ;
        }else if(completeInputTransaction.c() == 2){
            inputHandler.postKeyboardUpdateDelayed();
        }

        if(completeInputTransaction.e()){
            // A strip update is posted with input style 0 if b.p(), else 3 if b.n(), else 1.
            int inputStyle = completeInputTransaction.b.p() ? 0 :
                    (completeInputTransaction.b.n() ? 3 : 1) ;
            inputHandler.postSuggestionStripUpdate(inputStyle);
        }
        if(completeInputTransaction.a()){
            // Arms SubtypeSwitcher, so the next switchInputMethod may return to a remembered
            // subtype.
            subtypeSwitcher.markSwitchPending();
        }
    }

    @Override
    public void onUpdateBatchInput(final InputPointers batchPointers) {
        getActiveInputLogic().onUpdateBatchInput(batchPointers);
    }


    @Override
    public void onUpdateMainDictionaryAvailability(final boolean isMainDictionaryAvailable) {
        // Updates the view when present. A pending timeout marks a reload started through
        // MSG_RELOAD_MAIN_DICTIONARY; it is cancelled, and suggestions are recomputed at once
        // instead of after the resume delay.
        final MainKeyboardView mainKeyboardView = keyboardSwitcher.r();
        if (mainKeyboardView != null) {
            mainKeyboardView.setMainDictionaryAvailability(isMainDictionaryAvailable);
        }
        if (inputHandler.hasPendingDictionaryTimeout()) {
            inputHandler.cancelDictionaryTimeout();
            inputHandler.requestSuggestionUpdate(false);
        }
    }


    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {

        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        // Reads one character on each side of the cursor through the redirected connection, so a
        // search mode checks its own field. A null connection counts as no text on either side.
        final InputConnection connection = getCurrentInputConnection();
        final CharSequence textBeforeCursor;
        final CharSequence textAfterCursor;

        if(connection == null){
            textBeforeCursor =  null;
        }else {
            textBeforeCursor = connection.getTextBeforeCursor(1, 0);
        }
        if(connection == null){
            textAfterCursor = null;
        }else {
            textAfterCursor = connection.getTextAfterCursor(1, 0);
        }


        boolean textBeforeCursorExists =true;
        if (textBeforeCursor != null && textBeforeCursor.length() > 0)
            textBeforeCursorExists=true ;
        else
            textBeforeCursorExists=false ;

        boolean textAfterCursorExists =true;
        if (textAfterCursor != null && textAfterCursor.length() > 0)
            textAfterCursorExists=true ;
        else
            textAfterCursorExists=false ;

        // An empty field with the cursor at the start means the previous text was sent or cleared.
        if(newSelEnd == 0 && newSelStart ==0 &&!textBeforeCursorExists && !textAfterCursorExists ){
            if(! selectionUpdateSuppressed ) {
                KeywordSuggestionManager.getInstance().saveLastSentence();
                saveLastSentence();
            }
            // Clearing the shown-keyword lists lets the same keywords trigger ads again in the
            // next sentence.
            shownSbtKeywords.clear();
            shownBaKeywords.clear();
            shownUnicodeSuggestions.clear() ;
        }else {
            // Any other state records the current suggestion string as the last typed sentence and
            // removes the unicode suggestion from the strip.
            KeywordSuggestionManager.getInstance().setLastTypedSentence(getActiveInputLogic().mConnection.getSuggestionString());
            if(suggestionStrip != null) {
                suggestionStrip.removeUnicodeSuggestion();
            }
        }

        // The suppression applies to a single update only.
        selectionUpdateSuppressed = false ;

        final SettingsValues currentSettings = settings.getCurrent();

        // InputLogic sees the move only while the input view is shown. A true result refreshes the
        // switcher's caps states.
        if( isInputViewShown() &&
        getActiveInputLogic().onUpdateSelection(oldSelStart, oldSelEnd,
                newSelStart, newSelEnd , currentSettings) ){
            keyboardSwitcher.h(getAutoCapsState(), getRecapitalizeState());
        }
    }

    @Override
    public void onWindowHidden() {
        // Shared state and tracked events are reset whether or not the keyboard view exists; only
        // the view's own reset needs it.
        super.onWindowHidden();
        final MainKeyboardView mainKeyboardView = keyboardSwitcher.r();
        KeyboardState.getInstance().resetState();
        EventLogger.getInstance().clearTracked();
        if (mainKeyboardView != null) {
            mainKeyboardView.k();
        }
    }

    public void onSuggestionsProcessed(final SuggestedWords suggestedWords){
        // Requires the strip. The notice is hidden, then the gesture consumer gets the words along
        // with the composing start and length from the active InputLogic.
        suggestionStrip.hideImportantNotice();

        gestureConsumer.onImeSuggestionsProcessed(suggestedWords, getActiveInputLogic().getComposingStart(), getActiveInputLogic().getComposingLength(),
                dictionaryFacilitator);
    }

    @Override
    public void pickSuggestionManually(final SuggestedWords.SuggestedWordInfo suggestionInfo) {
        // A tapped suggestion goes through the active InputLogic and shares processInputResult
        // with typed input.
        final e_2 completeInputTransaction = getActiveInputLogic().onPickSuggestionManually(
                settings.getCurrent(), suggestionInfo,
                keyboardSwitcher.q(), keyboardSwitcher.n(), inputHandler);
        processInputResult(completeInputTransaction);
    }

    @Override
    public void showImportantNoticeContents() {
    }

    public void processKeywordSuggestions(String keyword){

        // Matching uses the last four words of KeyboardState's suggestion text, not the keyword
        // argument. The sbt match is checked first but acted on last.
        final String word = KeyboardUtils.getLastWords((String) KeyboardState.getInstance().getSuggestionText() , 4);
        boolean hasMatchSbt = KeywordSuggestionManager.getInstance().checkMatch(word, "sbt");

        // Saved suggestions already shown are removed before display. Saved [a, b] with a already
        // shown leaves [b], which is recorded and shown; an empty remainder shows nothing.
        if(KeywordSuggestionManager.getInstance().hasSavedSuggestions(word)){
            final List<String> unicodeSuggestions = KeywordSuggestionManager.getInstance().getSavedSuggestions(word);
            unicodeSuggestions.removeAll(shownUnicodeSuggestions);
            if(!unicodeSuggestions.isEmpty()) {
                shownUnicodeSuggestions.addAll(unicodeSuggestions);
                showUnicodeSuggestions(unicodeSuggestions);
            }
        }

        // Banner and smart-bar text ads each follow the same steps: set the query, drop keywords
        // already requested for their kind, and load through a new AdLoader. That loader's
        // listener records the requested keywords.
        boolean hasMatchBa = KeywordSuggestionManager.getInstance().checkMatch(word, "ba");
        if (hasMatchBa) {
            KeywordSuggestionManager.getInstance().setQuery(word);
            List<String> suggestionsBa = KeywordSuggestionManager.getInstance().getSuggestionsFor(word, "ba");
            if(suggestionsBa != null) {
                suggestionsBa.removeAll(shownBaKeywords);
                AdLoader adLoader = new AdLoader();
                adLoader.setListener(createKeywordCallback());
                adLoader.loadBannerAds(this, suggestionsBa);
            }
        }
        if (hasMatchSbt) {

            KeywordSuggestionManager.getInstance().setQuery(word);
            List<String> suggestionsSbt = KeywordSuggestionManager.getInstance().getSuggestionsFor(word, "sbt");
            if(suggestionsSbt != null) {
                suggestionsSbt.removeAll(shownSbtKeywords);
                AdLoader adLoader = new AdLoader();
                adLoader.setListener(createKeywordCallback());
                adLoader.loadSmartBarTextAds(this, suggestionsSbt);
            }
        }

        }

    private void showUnicodeSuggestions(List<String> unicodeSuggestions) {
        // Fetches content for the keywords; only the first result is placed on the strip.
        KeywordSuggestionManager.getInstance().fetchSuggestionsForKeywords(result -> {
            showUnicodeSuggestionStrip(result);
        } , unicodeSuggestions);

    }

    private void showUnicodeSuggestionStrip(List result) {
        // A click sends the clicked string with one leading space, so x becomes " x".
        suggestionStrip.setOnUnicodeClickListener(string -> {
            KeyboardState.getInstance().sendText(String.format(" %s" , string));
        });
        suggestionStrip.addUnicodeSuggestion((String) result.get(0));
    }

    public void updateSuggestionVisibility(boolean visible){
        // Shows or removes the whole strip view. setSuggestionVisibility below only calls the
        // strip's updateVisibilityOfSuggestion, and is what the ad helpers use.
        final SuggestionStripView strip = suggestionStrip;
        if(strip != null){
            strip.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Candidate views are ignored; suggestions live in the strip inside the input view.
     */
    @Override
    public void setCandidatesView(final View view) {
    }

    public void setSuggestionVisibility(boolean visible){
        if(suggestionStrip != null){
            suggestionStrip.updateVisibilityOfSuggestion(visible);
        }
    }

    @Override
    public void setInputView(View view) {
        // Everything that needs the inflated views is bound here: the insets updater, the window
        // layout, and the strip and inline containers by id. The listener is set only when the
        // strip exists.
        super.setInputView(view);
        inputView = view;

        insetsUpdater = q.a(view);

        updateWindowLayout();

        suggestionStrip = view.findViewById(R.id.suggestion_strip_view);
        scrollableSuggestions = view.findViewById(R.id.scrollable_suggestions);
        inlineSuggestionStrip = view.findViewById(R.id.inline_suggestion_strip);
        pinnedSuggestionEnd = view.findViewById(R.id.pinned_suggestion_end);

        if (isSuggestionStripReady()) {
            suggestionStrip.setListener(this , view);
        }
    }

    private boolean isDialogShowing(){
        final AlertDialog dialog = alertDialog;
        return dialog != null && dialog.isShowing();
    }

    private void updateLocaleFromSubtype() {
        // When an enabled subtype matches the default locale, the switch is posted through
        // InputHandler and the language is applied with false. With no match, nothing changes.
        final InputMethodSubtype inputMethodSubtype = findEnabledSubtype(this);
        if (inputMethodSubtype != null) {
            inputHandler.postSubtypeChange(inputMethodSubtype);
            DebugLog.logMessage("onCurrentInputMethodSubtypeChangedLocal called" + KeyboardUtils.getSubtypeLocale(inputMethodSubtype));
            LocaleUtil.setLanguage( KeyboardUtils.getSubtypeLocale(inputMethodSubtype) , false);
        }
    }

    /**
     * Returns the first subtype of this package's enabled IME whose locale equals the default
     * language or the full default locale, ignoring case. With default en_US, a subtype locale of
     * en or en_US matches. It returns null when the IME is not enabled or nothing matches.
     */
    public static InputMethodSubtype findEnabledSubtype(Context context) {
        InputMethodManager inputManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);

        String appId = context.getPackageName();

        for (InputMethodInfo imi : inputManager.getEnabledInputMethodList()) {
            // find this ime
            if (imi.getPackageName().equals(appId)) {
                int subtypeCount = imi.getSubtypeCount();

                for (int i = 0; i < subtypeCount; i++) {
                    InputMethodSubtype subType = imi.getSubtypeAt(i);
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase(subType.getLocale()) ||
                            Locale.getDefault().toString().equalsIgnoreCase(subType.getLocale())) {
                        return subType;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public void setNeutralSuggestionStrip() {
        // The neutral strip is empty while bigram prediction is on, and the punctuation list
        // otherwise.
        final SettingsValues currentSettings = settings.getCurrent();
        final SuggestedWords neutralSuggestions = currentSettings.mBigramPredictionEnabled
                ? SuggestedWords.getEmptyInstance()
                : currentSettings.mSpacingAndPunctuations.mSuggestPuncList;
        updateSuggestionStrip(neutralSuggestions);
    }

    @Override
    public void showSuggestionStrip(final SuggestedWords suggestedWords) {
        // Empty words fall back to the neutral strip. In both cases b_2.c().j then receives the
        // words.
        if (suggestedWords.isEmpty()) {
            setNeutralSuggestionStrip();
        } else {
            updateSuggestionStrip(suggestedWords);
        }
        d.a.a.a.b_2.c().j(suggestedWords);
    }

    public void clearSuggestionStrip(){
        updateSuggestionStrip(SuggestedWords.getEmptyInstance());
    }

    private void updateSuggestionStrip(final SuggestedWords suggestedWords) {
        final SettingsValues currentSettings = settings.getCurrent();
        // The words are stored in the active InputLogic first, so they are kept even when the
        // strip is missing or the input view is not shown.
        getActiveInputLogic().setSuggestedWords(suggestedWords);
        if (!isSuggestionStripReady()) {
            return;
        }
        if (!onEvaluateInputViewShown()) {
            return;
        }

        final boolean suggestionsEnabledInSettings = currentSettings.mInputAttributes.mShouldShowSuggestions &&
                currentSettings.isSuggestionsEnabledPerUserSettings();

        // The strip is visible when the voice key, suggestions allowed by both the field and the
        // user, or app completions call for it, and hidden in a password field.
        final boolean shouldShowStrip = (currentSettings.mShowsVoiceInputKey || suggestionsEnabledInSettings
                || currentSettings.isApplicationSpecifiedCompletionsOn())
                && !currentSettings.mInputAttributes.mIsPasswordField;

        suggestionStrip.updateVisibility(shouldShowStrip , isFullscreenMode());
        if (!shouldShowStrip) {
            return;
        }

        final boolean noSuggestionsFromApp = currentSettings.isApplicationSpecifiedCompletionsOn()
                && suggestedWords.isEmpty();

        final boolean noSuggestionsToShow =
                suggestedWords.isEmpty() || suggestedWords.isPunctuationSuggestions()
                        || noSuggestionsFromApp;

        if (suggestedWords.mInputStyle == 7) {
        }

        // New content is set when suggestions or app completions are enabled, or when there is
        // nothing to show. With suggestions off but a voice key, real words leave the strip as it
        // was, while an empty list still clears it.
        if (currentSettings.isSuggestionsEnabledPerUserSettings() || currentSettings.isApplicationSpecifiedCompletionsOn()
                || noSuggestionsToShow) {
            suggestionStrip.setSuggestions(suggestedWords, false);
        }
    }

    public void clearWordComposer() {
        // Resets only the active InputLogic's composer.
        getActiveInputLogic().resetWordComposer();
    }

    @Override
    public void onCancelInput() {
    }

    @Override
    public void onRequestPermissionsResult(boolean allGranted) {
    }

    @Override
    public boolean onShowInputRequested(int flags, boolean configChange) {
        return true;
    }

    /**
     * Remembers a subtype to return to. markSwitchPending arms it, and the next switch stores the
     * current subtype as the new target. It returns to the previous target when that target is
     * enabled for this IME and differs from the current one; otherwise it moves to the next IME.
     * Example: armed with target A while on B, a switch stores B and returns to A.
     */
    static final class SubtypeSwitcher {
        private InputMethodSubtype pendingSubtype;
        private boolean switchPending;

        public void markSwitchPending() {
            switchPending = true;
        }

        public void switchSubtypeOrIme(IBinder token, RichInputMethodManager richInputMethodManager ) {
            final InputMethodManager manager = richInputMethodManager.getInputMethodManager();
            final InputMethodSubtype currentSubtype = manager.getCurrentInputMethodSubtype();
            final InputMethodSubtype targetSubtype = pendingSubtype;
            final boolean switchPending = this.switchPending;
            // The pending flag is consumed by one switch. Unarmed calls move to the next input
            // method and leave the remembered subtype unchanged.
            if (switchPending) {
                pendingSubtype = currentSubtype;
                this.switchPending = false;
            }
            if (!switchPending || !richInputMethodManager.checkIfSubtypeBelongsToThisImeAndEnabled(targetSubtype)
                    || currentSubtype.equals(targetSubtype)) {
                richInputMethodManager.switchToNextInputMethod(token, true);
                return;
            }
            richInputMethodManager.setInputMethodAndSubtype(token, targetSubtype);
        }
    }

    /**
     * Stores the field text as the keyword query before the main view runs its search.
     */
    private void searchGiphy() {
        if ( mainView != null) {
            KeywordSuggestionManager.getInstance().setQuery(mainView.getGiphySearchText());
            mainView.searchGiphyFromField();
        }
    }

    /**
     * Passes the Enter code to the main view while an embedded field takes input.
     */
    private void handleSearchKey(int code) {
        if(mainView != null ){
            mainView.handleEnterKey(code);
        }
    }

    /**
     * Order: search is marked inactive, the main view submits, the mode flags are cleared, and
     * then the layout height is updated for the mode-free state.
     */
    private void resetSearchMode() {
        KeyboardState.getInstance().setSearchActive(false);
        if(mainView !=null ){
            mainView.submitSearch(true);
        }

        KeyboardState.getInstance().exitSearchMode();

        if(mainView != null){
            mainView.updateLayoutHeight();
        }
    }

    /**
     * The window always fills the parent. The input area and input view wrap their content in
     * fullscreen mode and fill the parent otherwise, with the input area anchored to the bottom.
     */
    private void updateWindowLayout() {

        final Window window = getWindow().getWindow();
        ViewLayoutUtils.updateLayoutHeightOf(window, ViewGroup.LayoutParams.MATCH_PARENT);
        if (inputView != null) {
            final int layoutHeight = isFullscreenMode()
                    ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            final View inputArea = window.findViewById(android.R.id.inputArea);
            ViewLayoutUtils.updateLayoutHeightOf(inputArea, layoutHeight);
            ViewLayoutUtils.updateLayoutGravityOf(inputArea, Gravity.BOTTOM);
            ViewLayoutUtils.updateLayoutHeightOf(inputView, layoutHeight);
        }
    }

    private void showInteractiveBanner(MSGInteractiveUnitModel result) {

        // Shown only when tryRecordIau accepts every matching keyword; otherwise the unit stays
        // minimized. After 6000 ms the banner timeout flag is set in KeyboardState, and this
        // handler does not hide the banner itself.
        if(!hasUnmatchedKeyword(result)) {
            Log.d("Banner" , "IAU not minimized");
            bannerHandler = new Handler(Looper.getMainLooper());
            bannerHandler.postDelayed(() -> KeyboardState.getInstance().setBannerTimeoutReached(true), 6000L);

            KeyboardState.getInstance().setInteractiveUnitShown(true);
            if (mainView != null) {
                mainView.showInteractiveBanner(result);
            }
        }else{
            Log.d("Banner" , "IAU minimized");
        }
    }

    /**
     * Calls tryRecordIau for every keyword without stopping early, so one call records all of
     * them. Returns true when any attempt returns false, and false for a null or empty list.
     * Calling it twice for one unit records twice.
     */
    public boolean hasUnmatchedKeyword(MSGInteractiveUnitModel iau){
        boolean hasUnmatched = false;
        if(iau.matchingKeywordsList != null && !iau.matchingKeywordsList.isEmpty()) {
            for(String s : iau.matchingKeywordsList){

                if(!IauMinPrefs.tryRecordIau(s , iau.iaut)){
                    hasUnmatched = true ;
                }
            }
        }


        return hasUnmatched ;
    }

    /**
     * The show and hide helpers below share one rule: showing an ad or unit hides the word
     * suggestions, hiding it restores them, and each needs mainView.
     */
    private void hideNativeAd() {
        if(mainView != null) {

            setSuggestionVisibility(true);
            mainView.hideNativeAd();
        }
    }

    private void hidePaidSuggestions() {
        if(mainView != null) {

            setSuggestionVisibility(true);
            mainView.hidePaidSuggestion();
        }
    }

    private void showNativeAd(NativeAd ad) {

        if(mainView != null) {

            setSuggestionVisibility(false);
            mainView.showNativeAd(ad);
        }
    }

    private void showPaidSuggestions(List<MSGAdMarketPlacePaidSuggestionModel> model , String keyword) {

        if(mainView != null) {

            setSuggestionVisibility(false);
            mainView.showPaidSuggestion(model);
        }
    }

    private void hideMopubNative() {
        if(mainView != null){

            setSuggestionVisibility(true);
            mainView.hideMopubNative();
        }
    }

    private void hideInteractiveLayout(){
        if(mainView != null){

            setSuggestionVisibility(true);
            mainView.hideInteractiveLayout();
        }
    }

    /**
     * Pending auto-hide callbacks on the current timeout handler are dropped first. Then only the
     * first kind found shown is hidden, checked as isMopubNativeShown, isNativeAdShown,
     * isAdMarketplaceShown. With none shown, the capped unit icon, the unicode suggestion and the
     * interactive layout are cleared.
     */
    private void hideActiveAds() {
        final Handler handler = timeoutHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (KeyboardState.getInstance().isMopubNativeShown()) {
            hideMopubNative();
        } else if (KeyboardState.getInstance().isNativeAdShown()) {
            hideNativeAd();
        } else if (KeyboardState.getInstance().isAdMarketplaceShown()) {
            hidePaidSuggestions();
        } else {
            if (suggestionStrip != null) {
                suggestionStrip.setShowFreqCapIAU(false);
                suggestionStrip.removeUnicodeSuggestion();
            }
            hideInteractiveLayout();
        }
    }

    private void showInteractiveUnitInStrip(MSGInteractiveUnitModel result, String type, List<String> resized_trailing_keywords) {

        if (mainView != null) {

            setSuggestionVisibility(false);
            mainView.showInteractiveUnit(result , type, resized_trailing_keywords);

        }
    }

    private void showMopubAd(com.mopub.nativeads.NativeAd ad) {

        if (mainView != null) {

            setSuggestionVisibility(false);
            mainView.showMopubNative(ad);

        }
    }

    /**
     * Each loaded ad is shown with a new 5000 ms auto-hide on a new main-looper handler, stored in
     * timeoutHandler. onAdRequested records requested keywords per kind, so
     * processKeywordSuggestions skips them until the field empties. Banner units go to
     * showInteractiveBanner and others to handleInteractiveUnit; errors are ignored.
     */
    private AdLoader.AdListener createKeywordCallback() {
        return new AdLoader.AdListener() {
            @Override
            public void onMoPubAdLoaded(com.mopub.nativeads.NativeAd ad) {
                timeoutHandler = new Handler(Looper.getMainLooper());
                timeoutHandler.postDelayed(() -> hideMopubNative(), 5000L);
                showMopubAd(ad);

            }

            @Override
            public void onAdRequested(List<String> requestedKeywords, String type) {
                if("ba".equals(type)){
                    shownBaKeywords.addAll(requestedKeywords);
                }else if("sbt".equals(type)){
                    shownSbtKeywords.addAll(requestedKeywords);
                }
            }

            @Override
            public void onInteractiveUnitLoaded(MSGInteractiveUnitModel result, String type, List<String> resized_trailing_keywords) {
                if("ba".equals(type)) {
                    showInteractiveBanner(result);
                }else {
                    handleInteractiveUnit(result, type, resized_trailing_keywords);
                }
            }

            @Override
            public void onAppnextAdLoaded(NativeAd nativeAd) {
                timeoutHandler = new Handler(Looper.getMainLooper());
                timeoutHandler.postDelayed(() -> hideNativeAd(), 5000L);
                showNativeAd(nativeAd);
            }

            @Override
            public void onMarketPlaceAdsLoaded(List<MSGAdMarketPlacePaidSuggestionModel> result , String keyword) {
                    timeoutHandler = new Handler(Looper.getMainLooper());
                    timeoutHandler.postDelayed(() -> hidePaidSuggestions(), 5000L);
                    showPaidSuggestions(result , keyword);

            }

            @Override
            public void onAdError(String errorMessage) {
            }
        };
    }

    private void handleInteractiveUnit(MSGInteractiveUnitModel result, String type, List<String> resized_trailing_keywords) {
        // Clears any shown ad, then arms clearInteractiveUnit to run after 5000 ms.
        hideActiveAds();
            timeoutHandler = new Handler(Looper.getMainLooper());
            timeoutHandler.postDelayed(this::clearInteractiveUnit, 5000L);

            // sbt units go straight into the strip. For other types, a unit with a keyword that
            // tryRecordIau refused appears only as the capped icon. Its click opens the share flow
            // when any of its five link fields is non-empty; otherwise the unit is shown in the
            // strip as sb.
            if ("sbt".equals(type)) {
                showInteractiveUnitInStrip(result, "sbt", null);
            } else {
                if (hasUnmatchedKeyword(result)) {
                    suggestionStrip.setImageURL(result);
                    suggestionStrip.setOnFreqCapIAUClickListener(new SuggestionStripView.OnCappedIAUClickListener() {
                        @Override
                        public void onCappedIAuClicked(MSGInteractiveUnitModel minimizedIau) {
                            if (!TextUtils.isEmpty(minimizedIau.mediaLinkUrl) ||
                                    !TextUtils.isEmpty(minimizedIau.medialLinkUrlDynamic) ||
                                    !TextUtils.isEmpty(minimizedIau.androidDeepLinkUrl) ||
                                    !TextUtils.isEmpty(minimizedIau.androidDeepLinkUrlDynamic) ||
                                    !TextUtils.isEmpty(minimizedIau.androidPackageName)) {

                                KeyboardState.getInstance().handleIncomingShare(minimizedIau.mediaLinkUrl, minimizedIau.medialLinkUrlDynamic,
                                        minimizedIau.androidDeepLinkUrl, minimizedIau.androidDeepLinkUrlDynamic,
                                        minimizedIau.androidPackageName, "", false);
                            }
                        }
                    });
                    suggestionStrip.setShowFreqCapIAU(true);
                } else {

                    suggestionStrip.setShowFreqCapIAU(false);
                    showInteractiveUnitInStrip(result, "sb", resized_trailing_keywords);
                }

            }

    }

    private void clearInteractiveUnit() {
        // Removes the capped icon and the interactive layout; it needs the strip to exist.
        suggestionStrip.setShowFreqCapIAU(false);
        hideInteractiveLayout();
    }

    private void resetDictionaries(final Locale locale) {
        // Dictionary options come from the current settings. The thresholds go to the Suggest of
        // the InputLogic active at the time of the call.
        final SettingsValues settingsValues = settings.getCurrent();
        dictionaryFacilitator.resetDictionaries(this, locale,
                settingsValues.mUseContactsDict, settingsValues.mUsePersonalizedDicts,
                false, settingsValues.mAccount, "", this);
        if (settingsValues.mAutoCorrectionEnabledPerUserSettings) {
            getActiveInputLogic().mSuggest.setAutoCorrectionThreshold(settingsValues.mAutoCorrectionThreshold);
        }
        getActiveInputLogic().mSuggest.setPlausibilityThreshold(settingsValues.mPlausibilityThreshold);
    }

    void ensureDictionaries() {
        // When the subtype reports no locale or an empty language, the configuration locale is
        // used instead. If the loaded dictionaries already match that locale and the current
        // account, no reset happens.
        Locale locale = richInputMethodManager.getCurrentSubtypeLocale();
        if (locale == null || TextUtils.isEmpty(locale.getLanguage())) {
            Log.e(LOG_TAG, "System is reporting no current subtype.");
            locale = getResources().getConfiguration().locale;
        }
        if (dictionaryFacilitator.isForLocale(locale)
                && dictionaryFacilitator.isForAccount(settings.getCurrent().mAccount)) {
            return;
        }
        resetDictionaries(locale);
    }

    private void saveLastSentence(){
        // Skips when the keyboard is hidden or no sentence is saved. Otherwise the saved sentence
        // becomes the query, and an sb match loads smart-bar ads for its keywords with the shared
        // listener.
        MSGSuggestionSaveSentenceModel sentence = KeywordSuggestionManager.getInstance().getLastSavedSentence();
        if(KeyboardState.getInstance().isKeyboardHidden() || sentence == null){
            return ;
        }

        String currentSentence = sentence.getLastTypedSentence();

        KeywordSuggestionManager.getInstance().setQuery(currentSentence);
        if (KeywordSuggestionManager.getInstance().hasMatchFor("sb")) {
            List<String> keywords = KeywordSuggestionManager.getInstance().getSuggestions("sb");
            AdLoader adLoader = new AdLoader();
            adLoader.setListener(createKeywordCallback());
            adLoader.loadSmartBarAds(this, keywords);
        }
    }

    public void throwDebugException(final String text) {
        // Always throws. The message carries the current settings, the input attributes and the
        // given text.
        final SettingsValues currentSettings = settings.getCurrent();

        final StringBuilder stringBuilder = new StringBuilder(currentSettings.toString());
        stringBuilder.append("\nAttributes : ").append(currentSettings.mInputAttributes);
        stringBuilder.append("\nContext : ").append(text);
        throw new RuntimeException(stringBuilder.toString());
    }

    @Override
    public void updateFullscreenMode(){
        // The window layout is reapplied after the platform updates the mode, because
        // updateWindowLayout chooses wrap-content or match-parent heights from isFullscreenMode.
        super.updateFullscreenMode();
        updateWindowLayout();
    }
}
