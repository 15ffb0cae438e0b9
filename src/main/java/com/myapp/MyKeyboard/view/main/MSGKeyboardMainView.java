/*
 * Root view of the keyboard's input method window. It holds the keypad, a tabbed main panel and
 * bottom tab bar, a search toolbar whose modes (internet search, embedded search, translate, data
 * fields, suggestion search, GIF search) take over key input, and several ad surfaces. Mode flags,
 * panel flags and input routing live in the KeyboardState singleton. This view changes them
 * through click handlers and reacts to them through LiveData observers, which are registered in
 * onFinishInflate after initViews and removed in onDetachedFromWindow. After most mode changes the
 * height is recomputed by updateLayoutHeight, and the optional height listener is told so the host
 * window can resize.
 */
package com.myapp.MyKeyboard.view.main;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.InputView;
import com.android.inputmethod.latin.RichInputConnection;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.appnext.nativeads.NativeAd;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.FacebookAdapterConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.ViewBinder;
import com.myapp.MyKeyboard.models.GetSupportedLanguagesResponseLanguageModel;
import com.myapp.MyKeyboard.models.GoogleTranslateReqModel;
import com.myapp.MyKeyboard.models.MSGAdMarketPlacePaidSuggestionModel;
import com.myapp.MyKeyboard.models.MSGCategoryEmoji;
import com.myapp.MyKeyboard.models.MSGGiphyData;
import com.myapp.MyKeyboard.models.MSGGiphyImage;
import com.myapp.MyKeyboard.models.MSGInteractiveUnitModel;
import com.myapp.MyKeyboard.models.MSGMoreEmojiPopupWindowModel;
import com.myapp.MyKeyboard.utilities.AdManager;
import com.myapp.MyKeyboard.utilities.DebugLog;
import com.myapp.MyKeyboard.utilities.EmojiPreferences;
import com.myapp.MyKeyboard.utilities.EventLogger;
import com.myapp.MyKeyboard.utilities.FileDownloader;
import com.myapp.MyKeyboard.utilities.GiphySearchViewModel;
import com.myapp.MyKeyboard.utilities.GlideHelper;
import com.myapp.MyKeyboard.utilities.HapticClickListener;
import com.myapp.MyKeyboard.utilities.KeyboardUtils;
import com.myapp.MyKeyboard.utilities.KeywordSuggestionManager;
import com.myapp.MyKeyboard.utilities.LanguageListLoader;
import com.myapp.MyKeyboard.utilities.LanguageSelection;
import com.myapp.MyKeyboard.utilities.LengthComparator;
import com.myapp.MyKeyboard.utilities.MSGSearchEditText;
import com.myapp.MyKeyboard.utilities.PrefsHelper;
import com.myapp.MyKeyboard.utilities.TranslationRequester;
import com.myapp.adapter.GifAdapter;
import com.myapp.app.AppInitializer;
import com.myapp.callbacks.SelectionListener;
import com.myapp.callbacks.EventCallback;
import com.myapp.callbacks.ClickCallback;
import com.myapp.callbacks.StateCallback;
import com.myapp.callbacks.TabClickListener;
import com.myapp.callbacks.FormSubmitCallback;
import com.myapp.dialogs.language.LanguageDialog;
import com.myapp.state.KeyboardState;
import com.myapp.res.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MSGKeyboardMainView extends FrameLayout implements TranslationRequester.TranslationCallback, LanguageListLoader.LanguageListCallback, LanguageDialog.LanguageSelectedCallback {
    /**
     * Posted by postSearchState and showSearchToolbar. postValue hands the value to observers
     * later on the main thread, so readers outside this view must not expect it to change
     * synchronously.
     */
    public MutableLiveData<Boolean> keypadVisibleLiveData = new MutableLiveData<>();
    /**
     * Null until onLanguagesLoaded stores a result. updateLanguages empties it when the device
     * language no longer matches the stored code, and showLanguageDialog refuses to open while it
     * is null or empty.
     */
    private ArrayList<GetSupportedLanguagesResponseLanguageModel> languageList;
    /**
     * Optional host callback, fired around every height change (animations ending, banner shown or
     * hidden, popups). Every call site null-checks it, so a view without a listener still lays
     * itself out.
     */
    private ClickCallback heightChangeListener;
    /**
     * Replaced by each translate() call. resetToDefault calls clearListener on the current one, so
     * a result that arrives after the user leaves translate mode is not delivered through this
     * view.
     */
    private TranslationRequester translatePresenter;
    private MSGSearchEditText pmSearchField;
    private MSGSearchEditText lptSearchField;
    private ImageView bannerImage;
    /**
     * The four EditorInfo objects are reused. Each getter overwrites their fields before returning
     * them, so callers always get values that match the field's current id.
     */
    private EditorInfo internetSearchInfo = new EditorInfo();
    private ImageButton saveLivePrefsButton;
    private InputView keypadView;
    private LanguageListLoader languagePresenter;
    private MSGSearchEditText ppvSearchField;
    private MSGSearchEditText languageCodeField;
    private FrameLayout searchContainer;
    private LinearLayout nativeAdLayout;
    /**
     * At most one language dialog is kept. It is dismissed before a new one replaces it, and again
     * in resetAds.
     */
    private Dialog languageDialog;
    /**
     * Popup added directly as a child of this layout. It is null whenever no popup is shown, which
     * lets removeEmojiPopup be called at any time.
     */
    private View emojiPopupView;
    private GiphySearchViewModel giphyViewModel;
    private FrameLayout interactiveFrame;
    private FrameLayout keyboardFrame;
    private FrameLayout searchFrame;
    private FrameLayout dynamicContainer;
    private LinearLayout giphyProgressLayout;
    private LinearLayout dataAttrLayout;
    private CardView searchButtonCard;
    private EventCallback capsStateCallback;
    private FileDownloader gifSharePresenter;
    private LinearLayout suggestionLayout;
    private ImageView nativeAdIcon;
    private ImageView interactiveImage;
    private ImageButton giphyClearButton;
    private ImageButton suggestionClearButton;
    private EditorInfo translateEditorInfo = new EditorInfo();
    private EditorInfo suggestionEditorInfo = new EditorInfo();
    private EditorInfo giphyEditorInfo = new EditorInfo();
    private MSGSearchEditText suggestionSearchField;
    private MSGSearchEditText internetSearchField;
    private MoPubView mopubBannerView;
    private LinearLayout giphyLayout;
    private FrameLayout bannerContainer;
    private GifAdapter giphyAdapter;

    private MSGSearchEditText translateField;
    private MSGSearchEditText timeSpanField;
    private KeyboardSwitcher keyboardSwitcher;
    private ImageButton internetClearButton;
    private ImageButton dataSearchButton;
    private ImageButton translateButton;
    private ImageButton embeddedSearchButton;
    private ImageButton internetSearchButton;
    private LinearLayout internetLayout;
    private LinearLayout translateLayout;
    private MSGMainPanel mainPanel;
    private LinearLayout interactiveLayout;
    private FrameLayout nativeAdContainer;
    private MSGBottomPanel bottomPanel;
    private LinearLayout progressLayout;
    private RecyclerView giphyRecyclerView;

    private LinearLayout overlayLayout;
    private MSGSearchEditText dataAttrField;
    private MSGSearchEditText dataRateField;
    private LinearLayout internetSearchLayout;
    private MSGSearchEditText giphySearchField;
    private RelativeLayout mopubBannerLayout;
    private TextView targetLanguageView;
    private TextView sourceLanguageView;
    /**
     * Set once the ad SDK reports initialization finished. loadMopubBanner only builds a banner
     * after this is true.
     */
    private boolean mopubReady;
    /**
     * Records a banner request made before the SDK was ready. The init callback loads the banner
     * and then clears this flag, so the request is served once.
     */
    private boolean pendingMopubInit;
    private LinearLayout headerLayout;
    /**
     * Current video player inside dynamicContainer, replaced by each updateVideoPlayer call made
     * while suggestions are ready.
     */
    private VideoPlayerView videoPlayerView;
    private FrameLayout mainContainer;
    private LinearLayout extraLayout;
    private TextView titleTextView;
    private TextView adTitleTextView;
    private ImageButton keyboardToggleButton;
    private ImageButton swapLanguagesButton;
    private MSGSearchEditText lscSearchField;
    private FrameLayout searchLayerFrame;

    /**
     * Delivers GIF search results. It hides the spinner shown by searchGiphy and scrolls to the
     * first item before swapping the list. Until setupGiphyAdapter has run the adapter is null, so
     * results are dropped.
     */
    private Observer<List<MSGGiphyData>> giphyResultsObserver = new Observer<List<MSGGiphyData>>() {
        @Override
        public void onChanged(List<MSGGiphyData> msggiphyImages) {
            giphyProgressLayout.setVisibility(GONE);
            giphyRecyclerView.scrollToPosition(0);
            if (giphyAdapter != null) {
                giphyAdapter.setGifs(msggiphyImages);
            }
        }
    };
    /**
     * Only a true value opens the GIF panel. A false value leaves the current panel as it is.
     */
    private Observer<Boolean> giphyTabObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean v) {
            if (v) {
                showGiphyPanel();
            }
        }
    };
    /**
     * A model with isShow true opens the variant popup at the model's coordinates. Any other model
     * closes the popup.
     */
    private Observer<MSGMoreEmojiPopupWindowModel> emojiPopupObserver = new Observer<MSGMoreEmojiPopupWindowModel>() {
        @Override
        public void onChanged(MSGMoreEmojiPopupWindowModel msgMoreEmojiPopupWindowModel) {
            if (msgMoreEmojiPopupWindowModel.isShow()) {
                showEmojiPopup(msgMoreEmojiPopupWindowModel.getMsgCategoryEmoji(),
                        msgMoreEmojiPopupWindowModel.getX()
                        , msgMoreEmojiPopupWindowModel.getY());
            } else {
                removeEmojiPopup();
            }
        }
    };
    /**
     * Hides the interactive banner; the boolean passed through chooses between the animated and
     * the immediate path.
     */
    private Observer<Boolean> interactiveObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean b) {
            hideInteractiveBanner(b);
        }
    };
    private Observer<Boolean> suggestionObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            startSuggestionSearch();
        }
    };
    private Observer<Boolean> headerObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            setHeaderVisible(aBoolean);
        }
    };
    /**
     * Runs when the suggestions state changes. The listener is told first and the height
     * recomputed, because getTotalHeightOfKeyboard returns MATCH_PARENT while suggestions are
     * ready. A false value also removes the video player.
     */
    private Observer<Boolean> layoutObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            if (heightChangeListener != null) {
                heightChangeListener.onClick();
            }
            updateLayoutHeight();
            if (!aBoolean) {
                removeVideoPlayer();
            }
        }
    };
    /**
     * Only a false value hides the banner, with its slide-out animation.
     */
    private Observer<Boolean> hideBannerObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            if (!aBoolean) {
                hideBanner();
            }
        }
    };
    private Observer<Boolean> keyboardVisibilityObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            setKeyPadVisible(aBoolean);
        }
    };
    private Observer<Boolean> searchResultsObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            if (aBoolean) {
                showSearchResults();
            }
        }
    };
    private Observer<Boolean> mainTabObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            if (aBoolean) {
                showMainPanel();
            }
        }
    };
    private Observer<Boolean> bottomPanelObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            if (aBoolean) {
                updateBottomPanel();
            }
        }
    };
    /**
     * On a true value every ad surface is cleared: banner and caches through resetAds, then the
     * interactive, MoPub native and native layouts, then both ad layouts once more.
     */
    private Observer<Boolean> adsResetObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            if (aBoolean) {
                resetAds();
                hideInteractiveLayout();
                hideMopubNative();
                hideNativeAd();
                hideAdLayouts();
            }
        }
    };
    /**
     * The pair carries the enabled flag first and the animate flag second. The enabled flag is
     * also stored in KeyboardState before the background colour is changed.
     */
    private Observer<Pair<Boolean, Boolean>> backgroundObserver = new Observer<Pair<Boolean, Boolean>>() {
        @Override
        public void onChanged(Pair<Boolean, Boolean> v) {
            KeyboardState.getInstance().setBackgroundDimmed(v.first.booleanValue());
            setBackgroundState(v.first.booleanValue(), v.second.booleanValue());
        }
    };
    private Observer<Boolean> resetObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            resetToDefault(aBoolean);
        }
    };

    private Observer<Boolean> bottomPanelResetObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            if (aBoolean) {
                resetBottomPanel();
            }
        }
    };
    /**
     * Error messages from the GIF view model are shown as short toasts.
     */
    private Observer<String> toastObserver = this::showToast;

    /**
     * Only stores the attributes. Child lookups and listener wiring wait for onFinishInflate,
     * because the children do not exist until inflation is done.
     */
    public MSGKeyboardMainView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Each data field drops the stored last search when it gains focus. Losing focus does nothing.
     */
    private void onLcFocusChanged(View view, boolean b) {
        if (b) {
            clearLastSearch();
        }
    }

    /**
     * A null or empty query loads trending GIFs instead of searching. The spinner shown here is
     * hidden by giphyResultsObserver when results arrive.
     */
    private void searchGiphy(String query) {
        giphyProgressLayout.setVisibility(VISIBLE);
        if (query == null || query.isEmpty()) {
            giphyViewModel.loadTrending();
        } else {
            giphyViewModel.search(query);
        }
    }

    private void onLscFocusChanged(View view, boolean b) {
        if (b) {
            clearLastSearch();
        }
    }

    private void onPpvFocusChanged(View view, boolean b) {
        if (b) {
            clearLastSearch();
        }
    }

    private void onLptFocusChanged(View view, boolean b) {
        if (b) {
            clearLastSearch();
        }
    }

    private void onPmFocusChanged(View view, boolean b) {
        if (b) {
            clearLastSearch();
        }
    }

    /**
     * Four handlers (this one, hideOverlayOnClickAlt, hideResultPanel and hideOverlayOnTap) each
     * just hide the overlay. They are wired to different close controls.
     */
    private void hideOverlayOnClick(View view) {
        overlayLayout.setVisibility(GONE);
    }

    /**
     * Refills the eight data fields from the keys the save button writes. A missing or empty
     * stored value leaves that field's current text untouched.
     */
    private void restoreSavedSearchTexts() {
        restorePreference(dataAttrField, "livePREF_DA_VALUE");
        restorePreference(timeSpanField, "livePREF_TS_VALUE");
        restorePreference(dataRateField, "livePREF_DR_VALUE");
        restorePreference(languageCodeField, "livePREF_LC_VALUE");
        restorePreference(lscSearchField, "livePREF_LSC_VALUE");
        restorePreference(ppvSearchField, "livePREF_PPV_VALUE");
        restorePreference(lptSearchField, "livePREF_LPT_VALUE");
        restorePreference(pmSearchField, "livePREF_PM_VALUE");
    }

    /**
     * Keeps a clear button in step with its field, and for a field bound with search true also
     * runs a debounced GIF search. The Timer lives inside this watcher instance, so each bound
     * field has its own debounce. Example: typing "cat" quickly cancels the timers for "c" and
     * "ca". Only the timer started after "t" fires, 500 ms later, and it queries "cat".
     */
    private void bindTextWatcher(MSGSearchEditText text, ImageButton clearBtn, final boolean search) {
        text.addTextChangedListener(new TextWatcher() {
            private Timer timer;

            @Override
            public void afterTextChanged(Editable editable) {
                if (search) {
                    // Debounce: search only once typing pauses for 500 ms
                    if (timer != null) {
                        timer.cancel();
                    }
                    // A new Timer is made per edit because a cancelled Timer cannot schedule
                    // again. It is also kept in a local so the task cancels its own timer even
                    // after the field has replaced it.
                    final Timer debounceTimer = new Timer();
                    timer = debounceTimer;
                    debounceTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The timer's thread ends once this single task has run.
                            debounceTimer.cancel();
                            // TimerTask bodies run on the Timer's background thread. The query and
                            // the search are posted to the main looper because they touch views.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    KeywordSuggestionManager.getInstance().setQuery(editable.toString());
                                    searchGiphyFromField();
                                }
                            });
                        }
                    }, 500);
                }
                // Runs for every bound field, whether or not it searches: the clear button shows
                // only while there is text.
                if (editable.length() > 0) {
                    clearBtn.setVisibility(VISIBLE);
                } else {
                    clearBtn.setVisibility(GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });
    }

    private void hideOverlayOnClickAlt(View view) {
        overlayLayout.setVisibility(GONE);
    }

    /**
     * Only the GIF field is bound with search true. The internet and suggestion fields just get
     * clear-button handling.
     */
    private void bindClearButtons() {
        bindTextWatcher(internetSearchField, internetClearButton, false);
        bindTextWatcher(suggestionSearchField, suggestionClearButton, false);
        bindTextWatcher(giphySearchField, giphyClearButton, true);
    }

    /**
     * Closes the data panel at once, with no animation, before switching to the embedded search
     * view.
     */
    private void onEmbeddedSearchClick(View view) {
        clearDataFields(false);
        showEmbeddedSearch();
    }

    /**
     * No start() call is needed: a ViewPropertyAnimator begins on the next frame.
     * setToolbarVisibility first drops the alpha to 0 so this fades each button in over 500 ms.
     */
    private void fadeInButton(ImageButton button) {
        button.animate().alpha(1.0F).setDuration(500);
    }

    /**
     * Must run after inflation. It looks up every child, starts the ad SDK, wires the handlers,
     * and finally computes the first height. Any lookup id missing from the layout leaves that
     * field null and fails at its first use.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        mainContainer = findViewById(R.id.main);
        keypadView = findViewById(R.id.keyboard_view);
        bottomPanel = findViewById(R.id.bottom_panel);
        mainPanel = findViewById(R.id.main_panel);
        headerLayout = findViewById(R.id.header_layout);
        dynamicContainer = findViewById(R.id.dynamic_container);
        keyboardToggleButton = findViewById(R.id.keyboard_button);
        internetLayout = findViewById(R.id.internet_search_panel);
        internetSearchField = findViewById(R.id.ip_sp_edt);
        internetClearButton = findViewById(R.id.search_clear_btn);
        internetSearchLayout = findViewById(R.id.ip_sp);
        translateLayout = findViewById(R.id.tp);
        internetSearchButton = findViewById(R.id.search_button);
        embeddedSearchButton = findViewById(R.id.embedded_search_button);
        translateButton = findViewById(R.id.translate_button);
        dataSearchButton = findViewById(R.id.data_search_button);
        interactiveLayout = findViewById(R.id.interactive_ad_container);
        nativeAdLayout = findViewById(R.id.native_ad_container);
        bannerImage = findViewById(R.id.banner_image);
        nativeAdIcon = findViewById(R.id.native_icon);
        titleTextView = findViewById(R.id.native_title);
        adTitleTextView = findViewById(R.id.native_banner_title);
        swapLanguagesButton = findViewById(R.id.swap_languages_button);
        searchContainer = findViewById(R.id.sc);
        translateField = findViewById(R.id.tp_sp_edt);
        extraLayout = findViewById(R.id.language_list_container);
        overlayLayout = findViewById(R.id.overlay);
        sourceLanguageView = findViewById(R.id.source_language_text);
        targetLanguageView = findViewById(R.id.target_language_text);
        progressLayout = findViewById(R.id.progress_layout);
        searchLayerFrame = findViewById(R.id.search_fragment_holder);
        searchFrame = findViewById(R.id.search_frame);
        nativeAdContainer = findViewById(R.id.native_ad);
        searchButtonCard = findViewById(R.id.search_button_layout);
        bannerContainer = findViewById(R.id.banner_container);
        mopubBannerView = findViewById(R.id.mopub_banner_view);
        keyboardFrame = findViewById(R.id.keypad_holder);
        dataAttrLayout = findViewById(R.id.da_container);
        dataAttrField = findViewById(R.id.da_et);
        timeSpanField = findViewById(R.id.ts_et);
        saveLivePrefsButton = findViewById(R.id.save_live_prefs_button);
        suggestionSearchField = findViewById(R.id.sp_et);
        suggestionLayout = findViewById(R.id.suggestion_search_panel);
        suggestionClearButton = findViewById(R.id.suggestion_clear_button);
        interactiveFrame = findViewById(R.id.interactive_holder);
        interactiveImage = findViewById(R.id.interactive_image);
        dataRateField = findViewById(R.id.dr_et);
        languageCodeField = findViewById(R.id.lc_et);
        lscSearchField = findViewById(R.id.lsc_et);
        ppvSearchField = findViewById(R.id.ppv_et);
        lptSearchField = findViewById(R.id.lpt_et);
        pmSearchField = findViewById(R.id.pm_et);
        giphyLayout = findViewById(R.id.gif_search_panel);
        giphyRecyclerView = findViewById(R.id.gif_recycler_view);
        giphySearchField = findViewById(R.id.gip_sp_edt);
        giphyClearButton = findViewById(R.id.gif_clear_btn);
        giphyProgressLayout = findViewById(R.id.gif_progress_layout);
        mopubBannerLayout = findViewById(R.id.mopub_banner_layout);
        Bundle bundle = new Bundle();
        bundle.putString("npa", "1");
        // Local extras and an empty banner entry in the mediation config are attached before the
        // SDK is initialized.
        Map<String, Object> localExtras = new HashMap<>();
        localExtras.put("contentUrl", "");
        mopubBannerView.setLocalExtras(localExtras);
        Map<String, String> mediatedNetworkConfigurations = new HashMap<>();
        mediatedNetworkConfigurations.put("banner", "");
        // The SDK is configured with the ad unit from resources, debug logging and a Facebook
        // adapter mediation entry.
        SdkConfiguration.Builder builder = new SdkConfiguration.Builder(getContext().getString(R.string.mopub_ad_unit));
        builder.withLogLevel(MoPubLog.LogLevel.DEBUG);
        builder.withMediatedNetworkConfiguration(FacebookAdapterConfiguration.class.getName(), mediatedNetworkConfigurations);
        // Initialization is asynchronous. A banner requested earlier through loadMopubBanner is
        // flagged pending and loaded here once the SDK is ready.
        MoPub.initializeSdk(getContext(), builder.build(), new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                mopubReady = true;
                if (pendingMopubInit) {
                    loadMopubBanner();
                    pendingMopubInit = false;
                }
            }
        });
        ImageButton switchKeyboardButton = findViewById(R.id.switch_keyboard_button);
        TextView closeButton = findViewById(R.id.close_button);
        TextView closeAltButton = findViewById(R.id.close_button_alt);
        TextView closeAltFabButton = findViewById(R.id.close_button_fab);
        keyboardToggleButton.setOnClickListener(this::onSearchButtonClick);
        switchKeyboardButton.setOnClickListener(this::onSwitchKeyboardClick);
        bindClearButtons();
        // Writes all eight data fields under the keys restoreSavedSearchTexts reads. This must
        // happen before resetToDefault, because that reset clears the same fields through
        // clearDataFields.
        saveLivePrefsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefsHelper.putValue("livePREF_DA_VALUE", dataAttrField.getText().toString(), getContext());
                PrefsHelper.putValue("livePREF_TS_VALUE", timeSpanField.getText().toString(), getContext());
                PrefsHelper.putValue("livePREF_DR_VALUE", dataRateField.getText().toString(), getContext());
                PrefsHelper.putValue("livePREF_LC_VALUE", languageCodeField.getText().toString(), getContext());
                PrefsHelper.putValue("livePREF_LSC_VALUE", lscSearchField.getText().toString(), getContext());
                PrefsHelper.putValue("livePREF_PPV_VALUE", ppvSearchField.getText().toString(), getContext());
                PrefsHelper.putValue("livePREF_LPT_VALUE", lptSearchField.getText().toString(), getContext());
                PrefsHelper.putValue("livePREF_PM_VALUE", pmSearchField.getText().toString(), getContext());
                resetToDefault(true);
            }
        });
        internetClearButton.setOnClickListener(new HapticClickListener(this::onClearInternetClick));
        suggestionClearButton.setOnClickListener(new HapticClickListener(this::onClearSuggestionClick));
        giphyClearButton.setOnClickListener(new HapticClickListener(this::onClearGiphyClick));
        dynamicContainer.setOnClickListener(this::onVideoContainerClick);
        overlayLayout.setOnClickListener(this::hideOverlayOnTap);
        translateField.setOnTouchListener(this::onTranslateTouch);
        dataAttrField.setOnFocusChangeListener(this::onDataAttrFocusChanged);
        timeSpanField.setOnFocusChangeListener(this::onTsFocusChanged);
        dataRateField.setOnFocusChangeListener(this::onDrFocusChanged);
        languageCodeField.setOnFocusChangeListener(this::onLcFocusChanged);
        lscSearchField.setOnFocusChangeListener(this::onLscFocusChanged);
        ppvSearchField.setOnFocusChangeListener(this::onPpvFocusChanged);
        lptSearchField.setOnFocusChangeListener(this::onLptFocusChanged);
        pmSearchField.setOnFocusChangeListener(this::onPmFocusChanged);
        closeAltFabButton.setOnClickListener(this::hideOverlayOnClick);
        closeAltButton.setOnClickListener(this::hideOverlayOnClickAlt);
        // Ignored for password-like input. The other panels are closed without animation first, so
        // only the internet panel animates in.
        internetSearchButton.setOnClickListener(new HapticClickListener(new HapticClickListener.ClickCallback() {
            @Override
            public void onClicked(View view) {
                if (KeyboardState.getInstance().isPasswordLikeInput()) {
                    return;
                }
                postSearchState(false);
                clearGiphyField(false);
                clearSuggestionField(false);
                clearDataFields(false);
                hideSearchPanel();
                showInternetSearch(true);
            }
        }));
        // Opens the data panel with its saved values already filled in. The search type (4) and
        // the search-field flag are set before updateLayoutHeight, because
        // getTotalHeightOfKeyboard only adds the data-mode room when both are set.
        dataSearchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                restoreSavedSearchTexts();
                clearGiphyField(false);
                clearSuggestionField(false);
                hideSearchPanel();
                clearInternetField(false);
                clearTranslateField(false);
                setVisibilityOfSearchTypeButton(4);
                setSearchType(4);
                internetSearchLayout.setVisibility(VISIBLE);
                dataAttrLayout.setVisibility(VISIBLE);
                KeyboardState.getInstance().setSearchFieldActive(true);
                KeyboardState.getInstance().getKeyboardApp().startFieldInput(dataAttrField.getId());
                dataAttrField.requestFocus();
                updateLayoutHeight();
                animateIn(dataAttrLayout, SearchPanel.DA_TS);
                searchContainer.setVisibility(VISIBLE);
            }
        });
        embeddedSearchButton.setOnClickListener(new HapticClickListener(this::onEmbeddedSearchClick));
        swapLanguagesButton.setOnClickListener(new HapticClickListener(this::onSwapLanguagesClick));
        translateButton.setOnClickListener(new HapticClickListener(this::onTranslateClick));
        sourceLanguageView.setOnClickListener(new HapticClickListener(this::onSourceLanguageClick));
        targetLanguageView.setOnClickListener(new HapticClickListener(this::onTargetLanguageClick));
        closeButton.setOnClickListener(this::hideResultPanel);
        // Most tabs set suggestionsReady false first, so getTotalHeightOfKeyboard computes a real
        // height instead of MATCH_PARENT. The search tab does the same through showSearchResults,
        // and the emoji tab leaves the flag as it is.
        bottomPanel.setOnTabClickListener(new TabClickListener() {
            @Override
            public void onMainTabClicked() {
                KeyboardState.getInstance().setSuggestionsReady(false);
                showMainPanel();
            }

            @Override
            public void onDataTabClicked() {
                KeyboardState.getInstance().setSuggestionsReady(false);
                showDataPanel();
            }

            @Override
            public void onSearchTabClicked() {
                showSearchResults();
            }

            @Override
            public void onEmojiTabClicked() {
                showEmojiPanel();
            }

            @Override
            public void onSuggestionTabClicked() {
                KeyboardState.getInstance().setSuggestionsReady(false);
                showSuggestionPanel();
            }

            @Override
            public void onBitmojiTabClicked() {
                KeyboardState.getInstance().setSuggestionsReady(false);
                openBitmoji();
            }
        });
        // Video taps in the main panel are forwarded unchanged to updateVideoPlayer.
        mainPanel.setOnVideoClickListener(new FormSubmitCallback() {
            @Override
            public void onSubmit(String url, String text, String posterUrl, String vw, String vh,
                                     String packageId, String adserverVal, String clickUrl) {
                updateVideoPlayer(url, text, posterUrl, vw, vh, packageId, adserverVal, clickUrl);
            }
        });
        // Maps the panel's callbacks to tabs: onStart to the main tab, onStop to the data tab,
        // onReset to the emoji tab.
        mainPanel.setOnSuggestionTabClickListener(new StateCallback() {
            @Override
            public void onStart() {
                KeyboardState.getInstance().setSuggestionsReady(false);
                showMainPanel();
            }

            @Override
            public void onStop() {
                KeyboardState.getInstance().setSuggestionsReady(false);
                showDataPanel();
            }

            @Override
            public void onReset() {
                showEmojiPanel();
            }
        });
        // First height, computed once every listener is wired. At this point no search field is
        // active yet.
        updateLayoutHeight();
    }

    private void onSwitchKeyboardClick(View view) {
        KeyboardState.getInstance().getKeyboardApp().switchInputMethod();
    }

    /**
     * Called on every GIF panel opening, so each time a fresh adapter replaces the old one and its
     * list. Items scroll horizontally.
     */
    private void setupGiphyAdapter() {
        giphyAdapter = new GifAdapter();
        giphyAdapter.setListener(this::onGifSelected);
        giphyRecyclerView.setAdapter(giphyAdapter);
        giphyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * The spinner stays up until onLanguagesLoaded or onError. Each call replaces the
     * previous loader.
     */
    private void loadLanguages() {
        setProgressVisible(true);
        languagePresenter = new LanguageListLoader(this);
        languagePresenter.fetchLanguages();
    }

    /**
     * Reads the value as a String. A null or empty value keeps the field's current text.
     */
    private void restorePreference(MSGSearchEditText field, String key) {
        String val = (String) PrefsHelper.getValue(key, String.class, getContext());
        if (val != null && !val.isEmpty()) {
            field.setText(val);
        }
    }

    /**
     * Drops the stored last search, then resets with animation.
     */
    private void saveAndReset() {
        clearLastSearch();
        resetToDefault(true);
    }

    /**
     * Swaps source and target, then refreshes both labels.
     */
    private void onSwapLanguagesClick(View view) {
        LanguageSelection.getInstance().swapLanguages();
        updateLanguageLabels(true);
    }

    /**
     * Removes the saved last search that showSearchToolbar checks to decide whether to show it
     * again.
     */
    private void clearLastSearch() {
        PrefsHelper.removeValue("extra_searched_string", AppInitializer.getAppContext());
    }

    /**
     * Ignored when translate mode is already on. Otherwise the typed text is committed, languages
     * are reloaded (with the spinner) and the other panels are closed without animation before
     * translate mode starts.
     */
    private void onTranslateClick(View view) {
        if (KeyboardState.getInstance().isTranslateMode()) {
            return;
        }
        KeyboardState.getInstance().refreshKeyboard();
        KeyboardState.getInstance().commitTypedText();
        internetSearchField.getText().clear();
        internetSearchField.clearFocus();
        postSearchState(false);
        loadLanguages();
        clearLastSearch();
        clearGiphyField(false);
        clearSuggestionField(false);
        hideSearchPanel();
        clearDataFields(false);
        startTranslateMode();
    }

    private void onSourceLanguageClick(View view) {
        showLanguageDialog(true);
    }

    /**
     * The dialog list is the recent languages followed by the full list. Each recent entry is
     * swapped for the equal instance from the loaded list, so names come from the latest load.
     * Example: loaded [en, fr, de] with recent [fr] gives [fr, en, fr, de], so a recent language
     * appears twice.
     */
    private void showLanguageDialog(boolean sourceLanguages) {
        if (languageList == null || languageList.isEmpty()) {
            Toast.makeText(getContext(), R.string.msg_loading, Toast.LENGTH_SHORT).show();
            return;
        }
        if (languageDialog != null) {
            languageDialog.dismiss();
        }
        ArrayList<GetSupportedLanguagesResponseLanguageModel> list = new ArrayList<>(languageList);
        List<GetSupportedLanguagesResponseLanguageModel> recent = LanguageSelection.getInstance().getRecentLanguages();
        if (!recent.isEmpty()) {
            for (int i = 0; i < recent.size(); i++) {
                GetSupportedLanguagesResponseLanguageModel languageModel = recent.get(i);
                if (languageList.contains(languageModel)) {
                    recent.set(i, languageList.get(languageList.indexOf(languageModel)));
                }
            }
        }
        list.addAll(0, recent);
        languageDialog = new LanguageDialog(getContext(), list, sourceLanguages, this);
        // Without a window token the dialog is built and stored but never shown.
        IBinder windowToken = getWindowToken();
        if (windowToken == null) {
            return;
        }
        // The dialog is shown from an input method, so it must attach to this view's window
        Window window = languageDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.token = windowToken;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        languageDialog.show();
    }

    private void onTargetLanguageClick(View view) {
        showLanguageDialog(false);
    }

    private void hideResultPanel(View view) {
        overlayLayout.setVisibility(GONE);
    }

    /**
     * Marks internet search as the mode, points key input at the internet field and closes
     * translate. forced chooses the animated entry in showInternetSearchMode.
     */
    private void showInternetSearch(boolean forced) {
        setVisibilityOfSearchTypeButton(1);
        setSearchType(1);
        internetSearchField.setHint(R.string.label_internet_search);
        KeyboardState.getInstance().setSearchFieldActive(true);
        KeyboardState.getInstance().getKeyboardApp().startSearchInput(internetSearchField.getId());
        clearTranslateField(false);
        internetLayout.setVisibility(VISIBLE);
        internetSearchLayout.setVisibility(VISIBLE);
        showInternetSearchMode(forced);
    }

    /**
     * Shows the spinner while the GIF downloads with the last keyword request. On success the
     * search UI is reset with animation; on failure a connection-error toast appears. The
     * downloader is kept so onDetachedFromWindow can cancel it.
     */
    private void sendGif(String url) {
        progressLayout.setVisibility(VISIBLE);
        gifSharePresenter = new FileDownloader(getContext(), false, null, null, KeywordSuggestionManager.getInstance().getLastRequestKeys(),
                null, null, new FileDownloader.DownloadListener() {
            @Override
            public void onFailed() {
                progressLayout.setVisibility(GONE);
                Toast.makeText(getContext(), R.string.connect_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloaded(String filePath) {
                resetToDefault(true);
                progressLayout.setVisibility(GONE);
            }
        });
        gifSharePresenter.start(url);
    }

    /**
     * The internet panel is animated out only if it is showing. The search-field flag is turned
     * off, so the height gets no extra room, while the embedded view still receives key input
     * through the field input it starts.
     */
    private void showEmbeddedSearch() {
        clearLastSearch();
        setVisibilityOfSearchTypeButton(2);
        setSearchType(2);
        clearInternetField(internetLayout.getVisibility() == VISIBLE);
        clearTranslateField(false);
        KeyboardState.getInstance().setSearchFieldActive(false);
        showEmbeddedSearchView();
        internetSearchLayout.setVisibility(VISIBLE);
    }

    /**
     * Commits pending text before clearing, then fires the caps callback so the keyboard can react
     * to the now empty field. The suggestion and GIF clear handlers follow the same order.
     */
    private void onClearInternetClick(View view) {
        clearLastSearch();
        KeyboardState.getInstance().refreshKeyboard();
        KeyboardState.getInstance().commitTypedText();
        internetSearchField.getText().clear();
        if (capsStateCallback != null) {
            capsStateCallback.onEvent();
        }
    }

    private void onClearSuggestionClick(View view) {
        clearLastSearch();
        KeyboardState.getInstance().refreshKeyboard();
        KeyboardState.getInstance().commitTypedText();
        suggestionSearchField.getText().clear();
        if (capsStateCallback != null) {
            capsStateCallback.onEvent();
        }
    }

    /**
     * Clears all eight fields and the stored last search. With animation the panel stays visible
     * until animateOut hides it 300 ms later; without it the panel hides at once.
     */
    private void clearDataFields(boolean animation) {
        clearLastSearch();
        dataAttrField.getText().clear();
        timeSpanField.getText().clear();
        dataRateField.getText().clear();
        languageCodeField.getText().clear();
        lscSearchField.getText().clear();
        ppvSearchField.getText().clear();
        lptSearchField.getText().clear();
        pmSearchField.getText().clear();
        if (animation) {
            animateOut(dataAttrLayout, SearchPanel.DA_TS);
        } else {
            dataAttrLayout.setVisibility(GONE);
        }
    }

    private void onClearGiphyClick(View view) {
        clearLastSearch();
        KeyboardState.getInstance().refreshKeyboard();
        KeyboardState.getInstance().commitTypedText();
        giphySearchField.getText().clear();
        if (capsStateCallback != null) {
            capsStateCallback.onEvent();
        }
    }

    /**
     * Looks up the platform status bar dimension by name. Returns 0 when it is missing.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Height in pixels of the keyboard area. Example: a default keyboard height of 600 and
     * dimen_secondary of 40.4 (ceil 41) give 641 with no search field. Internet or embedded mode
     * doubles the bar to 682, translate triples it to 723. Suggestion or GIF mode gives 600 plus
     * getUsableHeight plus 41, and data mode 600 plus getAvailableHeight plus 41. A locked
     * composing state adds 100 dp first.
     */
    private int getTotalHeightOfKeyboard() {
        if (KeyboardState.getInstance().isSuggestionsReady()) {
            return LayoutParams.MATCH_PARENT;
        }
        int keyboardHeight = ResourceUtils.getDefaultKeyboardHeight(getResources());
        double infoBarHeight = Math.ceil(getResources().getDimension(R.dimen.dimen_secondary));
        if (KeyboardState.getInstance().isComposingLocked()) {
            keyboardHeight = keyboardHeight + (int) KeyboardUtils.scaleByDensity(100.0F, getContext());
        }
        // While a search field is active, extra room is reserved above the keys
        if (KeyboardState.getInstance().isSearchFieldActive()) {
            if (!KeyboardState.getInstance().isTranslateMode()) {
                if (KeyboardState.getInstance().isDataMode()) {
                    return keyboardHeight + KeyboardUtils.getAvailableHeight(getContext()) + (int) infoBarHeight;
                } else if (KeyboardState.getInstance().isSuggestionSearchMode()) {
                    keyboardHeight = keyboardHeight + KeyboardUtils.getUsableHeight(getContext());
                } else if (KeyboardState.getInstance().isGiphySearchMode()) {
                    keyboardHeight = keyboardHeight + KeyboardUtils.getUsableHeight(getContext());
                } else {
                    infoBarHeight *= 2.0;
                }
            } else {
                infoBarHeight *= 3.0;
            }
        }
        return keyboardHeight + (int) infoBarHeight;
    }

    /**
     * The toggle button does three jobs. In suggestion or GIF mode it clears both fields and
     * resets. With the toolbar hidden it opens the toolbar. Otherwise it clears the internet and
     * translate fields and resets.
     */
    private void onSearchButtonClick(View view) {
        if (KeyboardState.getInstance().isSuggestionSearchMode() || KeyboardState.getInstance().isGiphySearchMode()) {
            KeyboardState.getInstance().refreshKeyboard();
            KeyboardState.getInstance().commitTypedText();
            suggestionSearchField.getText().clear();
            suggestionSearchField.clearFocus();
            giphySearchField.getText().clear();
            giphySearchField.clearFocus();
            resetToDefault(true);
        } else {
            if (internetSearchLayout.getVisibility() == GONE) {
                showSearchToolbar();
            } else {
                KeyboardState.getInstance().refreshKeyboard();
                KeyboardState.getInstance().commitTypedText();
                internetSearchField.getText().clear();
                internetSearchField.clearFocus();
                translateField.getText().clear();
                translateField.clearFocus();
                saveAndReset();
            }
        }
    }

    /**
     * Tapping the video area closes the current player, if there is one.
     */
    private void onVideoContainerClick(View view) {
        if (videoPlayerView != null) {
            videoPlayerView.close();
        }
    }

    private void hideOverlayOnTap(View view) {
        overlayLayout.setVisibility(GONE);
    }

    /**
     * The internet row is made INVISIBLE rather than GONE, so it keeps its space above the
     * translate row. Search type 3 is set before updateLayoutHeight so the tripled bar height
     * applies.
     */
    private void startTranslateMode() {
        setSearchType(3);
        clearInternetField(false);
        internetSearchLayout.setVisibility(INVISIBLE);
        translateLayout.setVisibility(VISIBLE);
        KeyboardState.getInstance().setBackgroundDimmed(false);
        KeyboardState.getInstance().setSearchFieldActive(true);
        KeyboardState.getInstance().getKeyboardApp().startFieldInput(translateField.getId());
        updateLayoutHeight();
        KeyboardState.getInstance().commitTypedText();
        KeyboardState.getInstance().refreshKeyboard();
        translateField.requestFocus();
        setTranslateCursor(true);
        animateIn(translateLayout, SearchPanel.TRANSLATE);
        searchContainer.setVisibility(VISIBLE);
    }

    /**
     * Visibility changes only when the 300 ms animation ends, so a panel hidden this way stays
     * visible until then. The translate case also hides the spinner, and every case recomputes the
     * height afterwards.
     */
    private void animateOut(View view, final SearchPanel panel) {
        Animation animation = AnimationUtils.loadAnimation(AppInitializer.getAppContext(), R.anim.animate_out_top);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (panel) {
                    case INTERNET_SEARCH:
                        internetLayout.setVisibility(GONE);
                        break;
                    case TRANSLATE:
                        translateLayout.setVisibility(GONE);
                        setProgressVisible(false);
                        break;
                    case SUGGESTION_SEARCH:
                        suggestionLayout.setVisibility(GONE);
                        break;
                    case DA_TS:
                        dataAttrLayout.setVisibility(GONE);
                        break;
                    case GIPHY_SEARCH:
                        giphyLayout.setVisibility(GONE);
                        break;
                }
                updateLayoutHeight();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * Returning false lets the EditText still handle the touch (cursor placement) after the cursor
     * is shown.
     */
    private boolean onTranslateTouch(View view, MotionEvent motionEvent) {
        setTranslateCursor(true);
        return false;
    }

    /**
     * Callers make the panel visible before calling this. When the animation ends it sets the
     * keyboard scale for the panel: internet 2, translate 3, suggestion the row count, data 10,
     * GIF search 1. Then the height listener is told.
     */
    private void animateIn(View view, final SearchPanel panel) {
        Animation animation = AnimationUtils.loadAnimation(AppInitializer.getAppContext(), R.anim.animate_in_top);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int keyboardScale = 3;
                switch (panel) {
                    case INTERNET_SEARCH:
                        keyboardScale = 2;
                        break;
                    case TRANSLATE:
                        break;
                    case SUGGESTION_SEARCH:
                        keyboardScale = KeyboardUtils.getRowCount(getContext());
                        break;
                    case DA_TS:
                        keyboardScale = 10;
                        break;
                    default:
                        keyboardScale = 1;
                        break;
                }
                KeyboardState.getInstance().setKeyboardScale(keyboardScale);
                if (heightChangeListener != null) {
                    heightChangeListener.onClick();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    private void onDataAttrFocusChanged(View view, boolean b) {
        if (b) {
            clearLastSearch();
        }
    }

    /**
     * Does nothing outside translate mode. Showing the cursor moves key input to the translate
     * field; hiding it finishes field input.
     */
    private void setTranslateCursor(boolean show) {
        if (KeyboardState.getInstance().isTranslateMode()) {
            translateField.setCursorVisible(show);
            KeyboardState.getInstance().setSearchActive(!show);
            if (show) {
                KeyboardState.getInstance().getKeyboardApp().startFieldInput(translateField.getId());
                KeyboardState.getInstance().commitTypedText();
                KeyboardState.getInstance().refreshKeyboard();
            } else {
                KeyboardState.getInstance().getKeyboardApp().finishFieldInput();
            }
        }
    }

    private void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The cursor is hidden first, while translate mode is still set, so setTranslateCursor
     * actually finishes field input.
     */
    private void clearTranslateField(boolean animation) {
        setTranslateCursor(false);
        translateField.getText().clear();
        if (animation) {
            animateOut(translateLayout, SearchPanel.TRANSLATE);
        } else {
            translateLayout.setVisibility(GONE);
        }
    }

    /**
     * The view model observers are registered with observeForever, so they stay attached until
     * onDetachedFromWindow removes them.
     */
    private void initViewModels() {
        giphyViewModel = new GiphySearchViewModel();
        giphyViewModel.gifs.observeForever(giphyResultsObserver);
        giphyViewModel.errorMessage.observeForever(toastObserver);
    }

    private void onGifSelected(MSGGiphyImage image) {
        sendGif(image.getGiphyToShare().getUrl());
    }

    /**
     * Sets exactly one of the four mode flags for 1 to 4. Any other value (0 on reset, 5 for GIF
     * and suggestion search) clears all four. The separate GIF and suggestion flags are not
     * touched here.
     */
    private void setSearchType(int type) {
        switch (type) {
            case 1:
                KeyboardState.getInstance().setInternetSearchMode(true);
                KeyboardState.getInstance().setEmbeddedSearchMode(false);
                KeyboardState.getInstance().setTranslateMode(false);
                KeyboardState.getInstance().setDataMode(false);
                break;
            case 2:
                KeyboardState.getInstance().setInternetSearchMode(false);
                KeyboardState.getInstance().setEmbeddedSearchMode(true);
                KeyboardState.getInstance().setTranslateMode(false);
                KeyboardState.getInstance().setDataMode(false);
                break;
            case 3:
                KeyboardState.getInstance().setInternetSearchMode(false);
                KeyboardState.getInstance().setEmbeddedSearchMode(false);
                KeyboardState.getInstance().setTranslateMode(true);
                KeyboardState.getInstance().setDataMode(false);
                break;
            case 4:
                KeyboardState.getInstance().setInternetSearchMode(false);
                KeyboardState.getInstance().setEmbeddedSearchMode(false);
                KeyboardState.getInstance().setTranslateMode(false);
                KeyboardState.getInstance().setDataMode(true);
                break;
            default:
                KeyboardState.getInstance().setInternetSearchMode(false);
                KeyboardState.getInstance().setEmbeddedSearchMode(false);
                KeyboardState.getInstance().setTranslateMode(false);
                KeyboardState.getInstance().setDataMode(false);
                break;
        }
    }

    /**
     * Only 1, 2 and 4 light an icon. Any other value, including 0 and 3, shows all three off.
     */
    private void setVisibilityOfSearchTypeButton(int type) {
        switch (type) {
            case 1:
                internetSearchButton.setImageResource(R.drawable.ic_web_on);
                embeddedSearchButton.setImageResource(R.drawable.ic_search);
                dataSearchButton.setImageResource(R.drawable.ic_data_off);
                break;
            case 2:
                internetSearchButton.setImageResource(R.drawable.ic_web_off);
                embeddedSearchButton.setImageResource(R.drawable.ic_search_on);
                dataSearchButton.setImageResource(R.drawable.ic_data_off);
                break;
            case 4:
                internetSearchButton.setImageResource(R.drawable.ic_web_off);
                embeddedSearchButton.setImageResource(R.drawable.ic_search);
                dataSearchButton.setImageResource(R.drawable.ic_data_on);
                break;
            default:
                internetSearchButton.setImageResource(R.drawable.ic_web_off);
                embeddedSearchButton.setImageResource(R.drawable.ic_search);
                dataSearchButton.setImageResource(R.drawable.ic_data_off);
                break;
        }
    }

    private void onTsFocusChanged(View view, boolean b) {
        if (b) {
            clearLastSearch();
        }
    }

    /**
     * The category's first unicode entry is the key under which the chosen skin tone is saved. The
     * choice is also recorded as recent, sent as text and added to the panel before the popup
     * closes.
     */
    private void onEmojiSelected(MSGCategoryEmoji categoryEmoji, String unicode) {
        EmojiPreferences.saveSelectedSkinTone((String) categoryEmoji.getUnicodeList().get(0), unicode);
        EmojiPreferences.addRecentEmoji(unicode);
        KeyboardState.getInstance().sendText(unicode);
        mainPanel.addRecentEmoji(categoryEmoji, unicode);
        removeEmojiPopup();
    }

    private void onDrFocusChanged(View view, boolean b) {
        if (b) {
            clearLastSearch();
        }
    }

    /**
     * A tap on the dimmed background resets the search UI with animation.
     */
    private void onBackgroundClick(View view) {
        resetToDefault(true);
    }

    /**
     * NEW_TASK is required to start an activity from a non-activity context such as an input
     * method. CLEAR_TASK also clears any existing task of the target.
     */
    public void openBitmoji() {
        bottomPanel.selectSixthTab();
        Intent bitmojiIntent = new Intent("com.example.keyboard_bitmoji");
        bitmojiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getContext().startActivity(bitmojiIntent);
    }

    /**
     * Each show method pairs a bottom tab with main panel content: first tab with video, fourth
     * with emoji, second with history, fifth with stickers.
     */
    public void showMainPanel() {
        bottomPanel.selectFirstTab();
        mainPanel.showVideoPanel();
    }

    public void showEmojiPanel() {
        bottomPanel.selectFourthTab();
        mainPanel.showEmojiPanel();
    }

    public void showDataPanel() {
        bottomPanel.selectSecondTab();
        mainPanel.showHistoryPanel();
    }

    public void showSuggestionPanel() {
        bottomPanel.selectFifthTab();
        mainPanel.showStickerPanel();
    }

    /**
     * Opens the search toolbar over a dimmed background. Making the toolbar visible also opens
     * embedded search. The keyword query is seeded from the current suggestion string only when
     * none is set. A stored last search, if non-empty, is shown again through KeyboardState.
     */
    public void showSearchToolbar() {
        internetSearchField.requestFocus();
        keypadVisibleLiveData.postValue(Boolean.FALSE);
        setBackgroundState(true, true);
        KeyboardState.getInstance().commitTypedText();
        KeyboardState.getInstance().refreshKeyboard();
        setToolbarVisibility(VISIBLE);
        keyboardToggleButton.setImageResource(R.drawable.ic_close);
        if (!KeywordSuggestionManager.getInstance().hasQuery()) {
            KeywordSuggestionManager.getInstance().setQuery(KeyboardState.getInstance().getInputConnection().getSuggestionString());
        }
        String searched = (String) PrefsHelper.getValue("extra_searched_string", String.class, AppInitializer.getAppContext());
        if (searched != null && !searched.isEmpty()) {
            KeyboardState.getInstance().showLastSearch();
        } else {
            List keywords = KeywordSuggestionManager.getInstance().getKeywords(null);
            if (keywords != null && !keywords.isEmpty()) {
                Collections.sort(keywords, new LengthComparator(true));
            }
        }
    }

    /**
     * A null or empty resolved suggestion becomes an empty query. suggestionsReady is cleared
     * before the panels update.
     */
    public void showSearchResults() {
        String query = KeyboardState.getInstance().resolveSuggestion();
        KeyboardState.getInstance().setSuggestionsReady(false);
        KeywordSuggestionManager.getInstance().setQuery(TextUtils.isEmpty(query) ? "" : query);
        updatePanels(false);
    }

    /**
     * The third tab is selected only when no search field holds key input, so an open search field
     * keeps its tab state.
     */
    public void updatePanels(boolean load) {
        if (!KeyboardState.getInstance().isSearchFieldActive()) {
            bottomPanel.selectThirdTab();
        }
        mainPanel.showSuggestionPanel(load);
    }

    /**
     * Requires setKeyboardSwitcher to have been called first; with no switcher set this throws.
     */
    public void sendKeyEvents() {
        Key key = new Key("", 0, 10, "",
                null, 0, 0, 0, 0, 100, 88, 102, 88);
        keyboardSwitcher.r().b(key, false);
        keyboardSwitcher.r().g(key, false);
    }

    public void setOnHeightChangeListener(ClickCallback cb) {
        heightChangeListener = cb;
    }

    /**
     * Marks the banner as not shown, so getEmojiViewHeight stops adding its 50 dp, before the
     * listener and the height update run.
     */
    public void onAdFailed() {
        bannerContainer.setVisibility(GONE);
        KeyboardState.getInstance().setBannerShown(false);
        if (heightChangeListener != null) {
            heightChangeListener.onClick();
        }
        updateLayoutHeight();
    }

    /**
     * Always clears the popup flag, even when no popup view exists.
     */
    public void removeEmojiPopup() {
        if (emojiPopupView != null) {
            removeView(emojiPopupView);
            emojiPopupView = null;
        }
        KeyboardState.getInstance().setEmojiPopupShown(false);
    }

    /**
     * Bottom gravity keeps the container anchored to the bottom edge as its height changes between
     * keyboard mode and the emoji panel height.
     */
    public void updateLayoutHeight() {
        LayoutParams lp = (LayoutParams) mainContainer.getLayoutParams();
        if (KeyboardState.getInstance().isKeyboardEnabled()) {
            lp.height = getTotalHeightOfKeyboard();
        } else {
            lp.height = getEmojiViewHeight();
        }
        lp.gravity = Gravity.BOTTOM;
        mainContainer.setLayoutParams(lp);
    }

    /**
     * The query is URI-encoded before being appended. Example: "cats & dogs" becomes
     * cats%20%26%20dogs.
     */
    public void openWebSearch() {
        String query = internetSearchField.getText().toString();
        KeyboardState.getInstance().finishWithText("https://www.google.com/search?q=" + Uri.encode(query));
    }

    /**
     * Sets the default source and target languages once a non-empty list is loaded. When the
     * device language differs from the stored code, the list is cleared and the method returns, so
     * the languages must be loaded again. The source comes from the input method subtype's locale,
     * or the default locale when there is none.
     */
    public void updateLanguages() {
        if (languageList != null && !languageList.isEmpty()) {
            if (TextUtils.isEmpty(LanguageSelection.getInstance().getCountryCode())) {
                LanguageSelection.getInstance().setCountryCode(Locale.getDefault().getLanguage());
            }
            if (!Locale.getDefault().getLanguage().equals(LanguageSelection.getInstance().getCountryCode())) {
                languageList.clear();
                LanguageSelection.getInstance().setQuery("");
                LanguageSelection.getInstance().setCountryCode(Locale.getDefault().getLanguage());
                return;
            }
            InputMethodManager imm = (InputMethodManager) AppInitializer.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            InputMethodSubtype inputLocale = imm != null ? imm.getCurrentInputMethodSubtype() : null;
            Locale theDefLocale = inputLocale != null ? new Locale(inputLocale.getLocale()) : Locale.getDefault();
            GetSupportedLanguagesResponseLanguageModel model = new GetSupportedLanguagesResponseLanguageModel();
            GetSupportedLanguagesResponseLanguageModel defModel = new GetSupportedLanguagesResponseLanguageModel();
            // new Locale(tag) keeps the whole tag, lowercased, as the language, so "fr_FR" gives
            // "fr_fr". The split reduces that to "fr". Tags containing "zh" are kept whole, so
            // "zh_TW" stays "zh_tw".
            Locale defLocale = theDefLocale.getLanguage().contains("_") &&
                    !theDefLocale.getLanguage().contains("zh") ? new Locale(theDefLocale.getLanguage().split("_")[0]) : theDefLocale;
            // The target defaults to English, or to Spanish when the input language is already English
            if (Locale.ENGLISH.getLanguage().equals(defLocale.getLanguage())) {
                Locale esLocale = new Locale("es");
                defModel.setName(esLocale.getDisplayLanguage(Locale.getDefault()));
                defModel.setLanguage(esLocale.getLanguage());
            } else {
                defModel.setName(Locale.ENGLISH.getDisplayLanguage(Locale.getDefault()));
                defModel.setLanguage(Locale.ENGLISH.getLanguage());
            }
            model.setName(defLocale.getDisplayLanguage(Locale.getDefault()));
            model.setLanguage(defLocale.getLanguage());
            // Both models are swapped for the equal instances in the loaded list when present, so
            // the stored selections carry the list's data.
            if (languageList.contains(model)) {
                model = languageList.get(languageList.indexOf(model));
            }
            if (languageList.contains(defModel)) {
                defModel = languageList.get(languageList.indexOf(defModel));
            }
            // A change of input language resets both selections, so the defaults below replace
            // them. Example: an "fr_FR" subtype gives French to English, and "en_US" gives English
            // to Spanish.
            if (TextUtils.isEmpty(LanguageSelection.getInstance().getQuery()) || !model.getLanguage().equals(LanguageSelection.getInstance().getQuery())) {
                LanguageSelection.getInstance().setQuery(model.getLanguage());
                LanguageSelection.getInstance().destLanguage = null;
                LanguageSelection.getInstance().sourceLanguage = null;
            }
            if (LanguageSelection.getInstance().destLanguage == null) {
                LanguageSelection.getInstance().setDestLanguage(defModel);
                LanguageSelection.getInstance().addRecentLanguage(defModel);
            }
            if (LanguageSelection.getInstance().sourceLanguage == null) {
                LanguageSelection.getInstance().setSourceLanguage(model);
                LanguageSelection.getInstance().addRecentLanguage(model);
            }
            updateLanguageLabels(false);
        }
    }

    /**
     * Replaces any earlier embedded view with a new full-size one each time.
     */
    public void showEmbeddedSearchView() {
        EmbeddedSearchView searchView = new EmbeddedSearchView(getContext());
        searchView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        FrameLayout holder = findViewById(R.id.embedded_search_holder);
        holder.removeAllViews();
        holder.addView(searchView);
        holder.setVisibility(VISIBLE);
        // Key input goes to the embedded search field until the field input is finished.
        KeyboardState.getInstance().getKeyboardApp().startFieldInput(searchView.getSearchFieldId());
    }

    /**
     * Enter while a field of this view takes the key input: the embedded search runs its search,
     * the data fields are saved, and translate or internet search is submitted.
     */
    public void handleEnterKey(int code) {
        // The embedded branch applies only when its holder's first child really is an
        // EmbeddedSearchView.
        FrameLayout holder = findViewById(R.id.embedded_search_holder);
        if (KeyboardState.getInstance().isEmbeddedSearchMode() && holder.getChildCount() > 0
                && holder.getChildAt(0) instanceof EmbeddedSearchView) {
            ((EmbeddedSearchView) holder.getChildAt(0)).handleEnterKey(code);
        } else if (KeyboardState.getInstance().isDataMode()) {
            saveLivePrefsButton.performClick();
        } else {
            translateOrSearch();
        }
    }

    /**
     * Translates the translate field in translate mode; otherwise searches the internet field's
     * text in the web dialog.
     */
    public void translateOrSearch() {
        if (KeyboardState.getInstance().isTranslateMode()) {
            translate();
        } else {
            openWebSearch();
        }
    }

    /**
     * The layout becomes visible only when the image loads; a failed load leaves it hidden.
     * Returning false lets the image still be set into the view. The impression is logged at once,
     * whatever the image does, and keyword lists are joined with commas, e.g. [a, b] as "a,b".
     */
    public void showInteractiveUnit(MSGInteractiveUnitModel model, String s, List<String> list) {
        titleTextView.setText(model.title);
        GlideHelper.with(this).load(model.url).diskCacheStrategy(DiskCacheStrategy.DATA).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object source, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                interactiveLayout.setVisibility(VISIBLE);
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object source, Target<Drawable> target,
                                        boolean isFirstResource) {
                return false;
            }
        }).into(bannerImage);
        if (model.doTrackImpressions()) {
            EventLogger logger = EventLogger.getInstance();
            String id = model.id;
            ArrayList<String> matchingKeywordsList = model.matchingKeywordsList;
            logger.logEvent("iau_impression", id, matchingKeywordsList != null ? TextUtils.join(",", matchingKeywordsList) : "",
                    "", model.iaut);
        }
        if (!TextUtils.isEmpty(model.viewed)) {
            EventLogger.getInstance().sendIauClick(model.viewed);
        }
        // A tap does nothing unless the model has a click target. It then logs the click (when
        // tracked), calls the click URL if set, and hands the links to handleIncomingShare.
        interactiveLayout.setOnClickListener(new HapticClickListener(view -> {
            if (KeyboardUtils.hasClickTarget(model)) {
                if (model.doTrackClicks()) {
                    EventLogger clickLogger = EventLogger.getInstance();
                    String clickId = model.id;
                    ArrayList<String> clickKeywords = model.matchingKeywordsList;
                    clickLogger.logEvent("iau_click", clickId,
                            clickKeywords != null ? TextUtils.join(",", clickKeywords) : "", "",
                            model.iaut);
                }
                if (!TextUtils.isEmpty(model.clicked)) {
                    EventLogger.getInstance().sendIauClick(model.clicked);
                }
                KeyboardState.getInstance().handleIncomingShare(model.mediaLinkUrl, model.medialLinkUrlDynamic, model.androidDeepLinkUrl,
                        model.androidDeepLinkUrlDynamic, model.androidPackageName, model.appNextActionId, false);
            }
        }));
    }

    /**
     * Clears and unfocuses the four search fields without changing modes or panels.
     */
    public void clearSearchFields() {
        internetSearchField.getText().clear();
        internetSearchField.clearFocus();
        translateField.getText().clear();
        translateField.clearFocus();
        suggestionSearchField.getText().clear();
        suggestionSearchField.clearFocus();
        giphySearchField.getText().clear();
        giphySearchField.clearFocus();
    }

    public void resetBottomPanel() {
        if (bottomPanel != null) {
            bottomPanel.selectTab(0);
        }
    }

    /**
     * Returns every search mode to the plain keyboard. setTranslateCursor runs before
     * setSearchType(0) so translate mode is still set when it finishes field input. Each panel
     * animates out only when animate is true and it is visible. Animated panels recompute the
     * height when they end, so updateLayoutHeight is called here only on the unanimated path.
     */
    public void resetToDefault(boolean animate) {
        internetSearchField.getText().clear();
        internetSearchField.clearFocus();
        translateField.getText().clear();
        translateField.clearFocus();
        postSearchState(true);
        hideSearchPanel();
        KeyboardState.getInstance().setSearchActive(true);
        setTranslateCursor(false);
        KeyboardState.getInstance().refreshKeyboard();
        KeyboardState.getInstance().commitTypedText();
        KeyboardState.getInstance().setSearchPending(false);
        setSearchType(0);
        setBackgroundState(false, animate);
        clearInternetField(animate && internetLayout.getVisibility() == VISIBLE);
        clearTranslateField(animate && translateLayout.getVisibility() == VISIBLE);
        clearDataFields(animate && dataAttrLayout.getVisibility() == VISIBLE);
        clearGiphyField(animate && giphyLayout.getVisibility() == VISIBLE);
        clearSuggestionField(animate && suggestionLayout.getVisibility() == VISIBLE);
        KeyboardState.getInstance().setSearchFieldActive(false);
        KeyboardState.getInstance().getKeyboardApp().finishFieldInput();
        keyboardToggleButton.setImageResource(R.drawable.ic_search);
        setVisibilityOfSearchTypeButton(0);
        internetSearchLayout.setVisibility(GONE);
        setProgressVisible(false);
        if (languagePresenter != null) {
            languagePresenter.clearListener();
        }
        if (translatePresenter != null) {
            translatePresenter.clearListener();
        }
        if (!animate) {
            updateLayoutHeight();
        }
    }

    /**
     * Only the first suggestion is used, so the list must not be empty. The impression URL is
     * called immediately and a tap passes the click URL to handleIncomingShare.
     */
    public void showPaidSuggestion(List<MSGAdMarketPlacePaidSuggestionModel> list) {
        MSGAdMarketPlacePaidSuggestionModel suggestion = list.get(0);
        GlideHelper.with(this).load(suggestion.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.DATA).into(bannerImage);
        titleTextView.setText(suggestion.getAdText());
        if (!TextUtils.isEmpty(list.get(0).getImpressionUrl())) {
            EventLogger.getInstance().sendIauClick(list.get(0).getImpressionUrl());
        }
        interactiveLayout.setVisibility(VISIBLE);
        interactiveLayout.setOnClickListener(new HapticClickListener(view ->
                KeyboardState.getInstance().handleIncomingShare(list.get(0).getClickUrl(), null, null, null, null, null, false)));
        KeyboardState.getInstance().setAdMarketplaceShown(true);
    }

    /**
     * Resets the ad and search toolbar state: banner hidden with its listener removed, ad caches
     * cleared, dialog dismissed, toggle back to the search icon, bottom panel back on its first
     * tab and keyword cache cleared.
     */
    public void resetAds() {
        overlayLayout.setVisibility(GONE);
        KeyboardState.getInstance().setBannerShown(false);
        bannerContainer.setVisibility(GONE);
        mopubBannerView.setBannerAdListener(null);
        AdManager.getInstance().clear();
        if (languageDialog != null) {
            languageDialog.dismiss();
        }
        keyboardToggleButton.setAlpha(1.0F);
        keyboardToggleButton.setVisibility(VISIBLE);
        bottomPanel.setSearchSelected(false);
        keyboardToggleButton.setImageResource(R.drawable.ic_search);
        internetLayout.setVisibility(GONE);
        bottomPanel.setSearchVisibility(GONE);
        resetBottomPanel();
        KeywordSuggestionManager.clearCache();
        mainPanel.clearPanels();
    }

    /**
     * The native SDK gets the whole layout as its clickable area. The shown flag is set once the
     * layout is visible.
     */
    public void showNativeAd(NativeAd ad) {
        GlideHelper.with(this).load(ad.getIconURL()).diskCacheStrategy(DiskCacheStrategy.DATA).into(nativeAdIcon);
        adTitleTextView.setText(ad.getAdTitle());
        nativeAdLayout.setVisibility(VISIBLE);
        ad.registerClickableViews(nativeAdLayout);
        KeyboardState.getInstance().setNativeAdShown(true);
    }

    /**
     * Requests a translation only when both language codes are set and differ. Example: en to en
     * skips the request. Translate mode is cleared first, so the reset inside onSuccess leaves the
     * cursor logic alone and the text is committed as typed.
     */
    public void translate() {
        if (LanguageSelection.getInstance().getSourceLanguageCode() != null && LanguageSelection.getInstance().getDestLanguageCode() != null
                && !LanguageSelection.getInstance().getSourceLanguageCode().equals(LanguageSelection.getInstance().getDestLanguageCode())) {
            setProgressVisible(true);
            translatePresenter = new TranslationRequester(this);
            translatePresenter.translate(new GoogleTranslateReqModel(translateField.getText().toString(),
                    LanguageSelection.getInstance().getSourceLanguageCode(), LanguageSelection.getInstance().getDestLanguageCode()));
        } else {
            // Nothing to translate between identical or unset languages: commit the text as typed
            KeyboardState.getInstance().setTranslateMode(false);
            onSuccess(translateField.getText().toString());
        }
    }

    /**
     * Same tracking as showInteractiveUnit, but for the interactive frame: it passes an empty
     * action id on click and shows the frame at once through animateInteractiveIn, without waiting
     * for the image.
     */
    public void showInteractiveBanner(MSGInteractiveUnitModel model) {
        GlideHelper.with(this).load(model.url).diskCacheStrategy(DiskCacheStrategy.DATA).into(interactiveImage);
        if (model.doTrackImpressions()) {
            EventLogger logger = EventLogger.getInstance();
            String id = model.id;
            ArrayList<String> matchingKeywordsList = model.matchingKeywordsList;
            logger.logEvent("iau_impression", id, matchingKeywordsList != null ? TextUtils.join(",", matchingKeywordsList) : "",
                    "", model.iaut);
        }
        if (!TextUtils.isEmpty(model.viewed)) {
            EventLogger.getInstance().sendIauClick(model.viewed);
        }
        interactiveFrame.setOnClickListener(new HapticClickListener(view -> {
            if (KeyboardUtils.hasClickTarget(model)) {
                if (model.doTrackClicks()) {
                    EventLogger clickLogger = EventLogger.getInstance();
                    String clickId = model.id;
                    ArrayList<String> clickKeywords = model.matchingKeywordsList;
                    clickLogger.logEvent("iau_click", clickId,
                            clickKeywords != null ? TextUtils.join(",", clickKeywords) : "", "",
                            model.iaut);
                }
                if (!TextUtils.isEmpty(model.clicked)) {
                    EventLogger.getInstance().sendIauClick(model.clicked);
                }
                KeyboardState.getInstance().handleIncomingShare(model.mediaLinkUrl, model.medialLinkUrlDynamic, model.androidDeepLinkUrl,
                        model.androidDeepLinkUrlDynamic, model.androidPackageName, "", false);
            }
        }));
        animateInteractiveIn();
    }

    /**
     * The height is recomputed before the frame shows, and the listener is told only after the
     * slide-in ends.
     */
    public void animateInteractiveIn() {
        updateLayoutHeight();
        interactiveFrame.setVisibility(VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.animate_in_top);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (heightChangeListener != null) {
                    heightChangeListener.onClick();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        interactiveFrame.startAnimation(animation);
    }

    public void showKeyboard() {
        updateLayoutHeight();
        setKeyPadVisible(true);
    }

    /**
     * Opens GIF search with a fresh adapter and trending results. Search type 5 clears the four
     * other modes before the height is computed. The background is set to not dimmed, without
     * animation.
     */
    public void showGiphyPanel() {
        keyboardToggleButton.setImageResource(R.drawable.ic_back);
        postSearchState(false);
        hideSearchPanel();
        clearInternetField(false);
        clearTranslateField(false);
        clearDataFields(false);
        setSearchType(5);
        KeyboardState.getInstance().setSearchFieldActive(true);
        KeyboardState.getInstance().getKeyboardApp().startSearchInput(giphySearchField.getId());
        giphySearchField.requestFocus();
        updateLayoutHeight();
        giphyLayout.setVisibility(VISIBLE);
        animateIn(giphyLayout, SearchPanel.GIPHY_SEARCH);
        searchContainer.setVisibility(VISIBLE);
        setupGiphyAdapter();
        searchGiphy(null);
        setBackgroundState(false, false);
    }

    @Override
    public void updateLanguageLabels(boolean transtale) {
        if (LanguageSelection.getInstance().destLanguage != null) {
            targetLanguageView.setText(LanguageSelection.getInstance().getDestLanguageName());
        }
        if (LanguageSelection.getInstance().sourceLanguage != null) {
            sourceLanguageView.setText(LanguageSelection.getInstance().getSourceLanguageName());
        }
    }

    /**
     * Banner targeting keywords come from the current suggestion string, joined by commas. A
     * loaded banner is shown only if ads are still enabled and the keyboard is not, i.e. in panel
     * mode, where getEmojiViewHeight reserves room for it.
     */
    public void loadMopubBanner() {
        if (mopubReady) {
            DebugLog.logWithTag("Jordan", "Config mopub enabled:" + KeyboardState.getInstance().isMopubEnabled());
            if (KeyboardState.getInstance().isMopubEnabled()) {
                KeyboardUtils.setupAdView(mopubBannerView, getContext(), TextUtils.join(",", KeywordSuggestionManager.getInstance()
                        .getKeywordsFor(KeyboardState.getInstance().getInputConnection().getSuggestionString(), null)));
                mopubBannerView.setBannerAdListener(new MoPubView.BannerAdListener() {
                    @Override
                    public void onBannerLoaded(MoPubView moPubView) {
                        if (KeyboardState.getInstance().isMopubEnabled()) {
                            if (!KeyboardState.getInstance().isKeyboardEnabled()) {
                                bannerContainer.setVisibility(VISIBLE);
                                KeyboardState.getInstance().setBannerShown(true);
                                if (heightChangeListener != null) {
                                    heightChangeListener.onClick();
                                }
                                updateLayoutHeight();
                            }
                        }
                    }

                    @Override
                    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                        onAdFailed();
                    }

                    @Override
                    public void onBannerClicked(MoPubView moPubView) {

                    }

                    @Override
                    public void onBannerExpanded(MoPubView moPubView) {

                    }

                    @Override
                    public void onBannerCollapsed(MoPubView moPubView) {

                    }
                });
                mopubBannerView.loadAd();
            } else {
                bannerContainer.setVisibility(GONE);
                KeyboardState.getInstance().setBannerShown(false);
            }
        } else {
            // The SDK is not ready yet; the banner loads once initialization finishes
            pendingMopubInit = true;
        }
    }

    /**
     * Hides the spinner shown by loadLanguages, then sets the defaults from the new list.
     */
    @Override
    public void onLanguagesLoaded(ArrayList<GetSupportedLanguagesResponseLanguageModel> data) {
        setProgressVisible(false);
        languageList = data;
        updateLanguages();
    }

    public void searchGiphyFromField() {
        searchGiphy(getGiphySearchText());
    }

    /**
     * Rebuilds the container with one ad view built from the keyboard ad layout. Clicks pass that
     * view to readAndSubmitFeedback.
     */
    public void showMopubNative(com.mopub.nativeads.NativeAd mopubNativeAd) {
        AdapterHelper helper = new AdapterHelper(getContext(), 0, 3);
        FrameLayout container = nativeAdContainer;
        container.removeAllViews();
        View adView = helper.getAdView(null, container, mopubNativeAd,
                new ViewBinder.Builder(R.layout.keyboard_ad_layout).iconImageId(R.id.icon_image).titleId(R.id.native_ad_title)
                        .addExtras(KeyboardUtils.getDeepLinkParamIds()).build());
        mopubNativeAd.setMoPubNativeEventListener(new com.mopub.nativeads.NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {

            }

            @Override
            public void onClick(View view) {
                KeyboardUtils.readAndSubmitFeedback(adView);
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        adView.setLayoutParams(lp);
        container.setVisibility(VISIBLE);
        container.addView(adView);
        KeyboardState.getInstance().setMopubNativeShown(true);
    }

    public void hidePaidSuggestion() {
        KeyboardState.getInstance().setAdMarketplaceShown(false);
        interactiveLayout.setVisibility(GONE);
    }

    /**
     * Positions a variant popup at most six emojis wide. Example: width 100, 8 variants, x 700 and
     * right edge 1080 give a right edge of 1300, so the popup moves left by 220 to 480. The shown
     * flag is set again after removeEmojiPopup because that call clears it.
     */
    public void showEmojiPopup(MSGCategoryEmoji categoryEmoji, float x, float y) {
        KeyboardState.getInstance().setEmojiPopupShown(true);
        if (heightChangeListener != null) {
            heightChangeListener.onClick();
        }
        removeEmojiPopup();
        KeyboardState.getInstance().setEmojiPopupShown(true);
        emojiPopupView = new EmojiGridView(getContext(), categoryEmoji, this::onEmojiSelected);
        emojiPopupView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        float layerWidth = MSGEmojiPanel.getDimenOfSingleEmoji();
        float popupRight = Math.min(categoryEmoji.getUnicodeList().size(), 6) * layerWidth + x;
        // Shift the popup left so that it does not run past the right edge
        float popupX = popupRight > getRight() ? x - (popupRight - getRight()) : x;
        emojiPopupView.setX(popupX);
        emojiPopupView.setY(y + (KeyboardUtils.getScreenHeight(getContext()) - KeyboardUtils.getSixtyPercentHeight(getContext()))
                - layerWidth / 2.0F);
        addView(emojiPopupView);
    }

    public void hideNativeAd() {
        KeyboardState.getInstance().setNativeAdShown(false);
        nativeAdLayout.setVisibility(GONE);
        AdManager.getInstance().clear();
    }

    /**
     * A player is built only while suggestions are ready. Its height is the screen height minus
     * the keypad and status bar heights. Example: 2200 - (800 + 60) = 1340. Any earlier player is
     * removed first. When suggestions are not ready, the existing player is removed and the
     * container hidden.
     */
    public void updateVideoPlayer(String url, String text, String posterUrl, String vw, String vh, String packageId, String adserverVal, String clickUrl) {
        if (KeyboardState.getInstance().isSuggestionsReady()) {
            dynamicContainer.getLayoutParams().height = KeyboardUtils.getScreenHeight(getContext()) -
                    (getKeypadView().getHeight() + getStatusBarHeight());
            if (videoPlayerView != null) {
                dynamicContainer.removeView(videoPlayerView);
            }
            videoPlayerView = new VideoPlayerView(getContext(), url, vw, text, posterUrl, packageId, vh, adserverVal, clickUrl);
            int playerHeight = (int) ((KeyboardUtils.getScreenHeight(getContext()) - getStatusBarHeight()) * 1.0F) - getKeypadView().getHeight();
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, playerHeight);
            layoutParams.gravity = Gravity.BOTTOM;
            videoPlayerView.setLayoutParams(layoutParams);
            dynamicContainer.addView(videoPlayerView);
        } else if (videoPlayerView != null) {
            dynamicContainer.removeView(videoPlayerView);
        }
        dynamicContainer.setVisibility(KeyboardState.getInstance().isSuggestionsReady() ? VISIBLE : GONE);
    }

    /**
     * The frame stays visible through the 300 ms slide-out and is hidden when it ends.
     */
    public void animateInteractiveOut() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.animate_out_top);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                updateLayoutHeight();
                interactiveFrame.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        interactiveFrame.startAnimation(animation);
    }

    public void setHeaderVisible(boolean visible) {
        if (headerLayout != null) {
            headerLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Without animation the scale 2 that animateIn would set for internet search is applied at
     * once, and the listener is told directly.
     */
    public void showInternetSearchMode(boolean useAnimation) {
        updateLayoutHeight();
        if (useAnimation) {
            animateIn(internetLayout, SearchPanel.INTERNET_SEARCH);
        } else {
            KeyboardState.getInstance().setKeyboardScale(2.0F);
            if (heightChangeListener != null) {
                heightChangeListener.onClick();
            }
        }
        searchContainer.setVisibility(VISIBLE);
    }

    /**
     * Reports the field that currently takes key input. In data mode this is whichever of seven
     * fields has focus, falling back to the DA field. Embedded and plain modes fall through to the
     * internet field. getCursorPosStart picks the field the same way.
     */
    public int getCursorPosEnd() {
        if (KeyboardState.getInstance().isTranslateMode()) {
            return translateField.getSelectionEnd();
        } else if (KeyboardState.getInstance().isDataMode()) {
            if (timeSpanField.isFocused()) {
                return timeSpanField.getSelectionEnd();
            } else if (dataRateField.isFocused()) {
                return dataRateField.getSelectionEnd();
            } else if (languageCodeField.isFocused()) {
                return languageCodeField.getSelectionEnd();
            } else if (lscSearchField.isFocused()) {
                return lscSearchField.getSelectionEnd();
            } else if (ppvSearchField.isFocused()) {
                return ppvSearchField.getSelectionEnd();
            } else if (lptSearchField.isFocused()) {
                return lptSearchField.getSelectionEnd();
            } else if (pmSearchField.isFocused()) {
                return pmSearchField.getSelectionEnd();
            }
            return dataAttrField.getSelectionEnd();
        } else if (KeyboardState.getInstance().isSuggestionSearchMode()) {
            return suggestionSearchField.getSelectionEnd();
        } else if (KeyboardState.getInstance().isGiphySearchMode()) {
            return giphySearchField.getSelectionEnd();
        } else {
            return internetSearchField.getSelectionEnd();
        }
    }

    public int getCursorPosStart() {
        if (KeyboardState.getInstance().isTranslateMode()) {
            return translateField.getSelectionStart();
        } else if (KeyboardState.getInstance().isDataMode()) {
            if (timeSpanField.isFocused()) {
                return timeSpanField.getSelectionStart();
            } else if (dataRateField.isFocused()) {
                return dataRateField.getSelectionStart();
            } else if (languageCodeField.isFocused()) {
                return languageCodeField.getSelectionStart();
            } else if (lscSearchField.isFocused()) {
                return lscSearchField.getSelectionStart();
            } else if (ppvSearchField.isFocused()) {
                return ppvSearchField.getSelectionStart();
            } else if (lptSearchField.isFocused()) {
                return lptSearchField.getSelectionStart();
            } else if (pmSearchField.isFocused()) {
                return pmSearchField.getSelectionStart();
            }
            return dataAttrField.getSelectionStart();
        } else if (KeyboardState.getInstance().isSuggestionSearchMode()) {
            return suggestionSearchField.getSelectionStart();
        } else if (KeyboardState.getInstance().isGiphySearchMode()) {
            return giphySearchField.getSelectionStart();
        } else {
            return internetSearchField.getSelectionStart();
        }
    }

    /**
     * Adds 50 dp while the banner shows. Example: at density 3 that is 150 pixels above the base
     * height.
     */
    public int getEmojiViewHeight() {
        int height = KeyboardUtils.getSixtyPercentHeight(getContext());
        return KeyboardState.getInstance().isBannerShown() ? height + (int) KeyboardUtils.scaleByDensity(50.0F,
                getContext()) : height;
    }

    /**
     * The GIF and translate fields ask for a Done action, the internet and suggestion fields for
     * Search. fieldId is the view id that startFieldInput and startSearchInput are given.
     */
    public EditorInfo getGiphySearchEditorInfo() {
        giphyEditorInfo.imeOptions = EditorInfo.IME_ACTION_DONE;
        giphyEditorInfo.inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        giphyEditorInfo.packageName = AppInitializer.getProcessName();
        giphyEditorInfo.fieldId = giphySearchField.getId();
        return this.giphyEditorInfo;
    }

    /**
     * Each call creates a new InputConnection from the field.
     */
    public InputConnection getGiphySearchIC() {
        return giphySearchField.onCreateInputConnection(getGiphySearchEditorInfo());
    }

    public String getGiphySearchText() {
        return giphySearchField.getText().toString();
    }

    public EditorInfo getInternetSearchEditoprInfo() {
        internetSearchInfo.imeOptions = EditorInfo.IME_ACTION_SEARCH;
        internetSearchInfo.inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        internetSearchInfo.packageName = AppInitializer.getProcessName();
        internetSearchInfo.fieldId = internetSearchField.getId();
        return internetSearchInfo;
    }

    public InputConnection getInternetSearchIC() {
        return internetSearchField.onCreateInputConnection(getInternetSearchEditoprInfo());
    }

    public InputView getKeypadView() {
        return keypadView;
    }

    public EditorInfo getSuggestionSearchEditorInfo() {
        this.suggestionEditorInfo.imeOptions = EditorInfo.IME_ACTION_SEARCH;
        this.suggestionEditorInfo.inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        suggestionEditorInfo.packageName = AppInitializer.getProcessName();
        suggestionEditorInfo.fieldId = suggestionSearchField.getId();
        return this.suggestionEditorInfo;
    }

    public InputConnection getSuggestionSearchIC() {
        return suggestionSearchField.onCreateInputConnection(getSuggestionSearchEditorInfo());
    }

    public EditorInfo getTranslateEditorInfo() {
        translateEditorInfo.imeOptions = EditorInfo.IME_ACTION_DONE;
        translateEditorInfo.inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        translateEditorInfo.packageName = AppInitializer.getProcessName();
        translateEditorInfo.fieldId = translateField.getId();
        return translateEditorInfo;
    }

    public InputConnection getTranslateIC() {
        return translateField.onCreateInputConnection(getTranslateEditorInfo());
    }

    /**
     * The GIF mode flag is turned off and pending text committed before the field is cleared.
     */
    public void clearGiphyField(boolean animate) {
        KeyboardState.getInstance().setGiphySearchMode(false);
        KeyboardState.getInstance().commitTypedText();
        clearLastSearch();
        giphySearchField.getText().clear();
        if (animate) {
            animateOut(giphyLayout, SearchPanel.GIPHY_SEARCH);
        } else {
            giphyLayout.setVisibility(GONE);
        }
    }

    /**
     * Alpha is dropped to 0 before the fade so the four buttons appear together. Making the
     * toolbar visible also opens embedded search as the starting mode.
     */
    public void setToolbarVisibility(int visibility) {
        internetSearchButton.setAlpha(0.0F);
        translateButton.setAlpha(0.0F);
        embeddedSearchButton.setAlpha(0.0F);
        dataSearchButton.setAlpha(0.0F);
        internetSearchLayout.setVisibility(visibility);
        fadeInButton(embeddedSearchButton);
        fadeInButton(internetSearchButton);
        fadeInButton(translateButton);
        fadeInButton(dataSearchButton);
        if (visibility == VISIBLE) {
            showEmbeddedSearch();
        }
    }

    /**
     * The listener is told before either path runs.
     */
    public void hideInteractiveBanner(boolean animate) {
        if (heightChangeListener != null) {
            heightChangeListener.onClick();
        }
        if (animate) {
            animateInteractiveOut();
        } else {
            updateLayoutHeight();
            interactiveFrame.setVisibility(GONE);
        }
    }

    /**
     * Opens suggestion search the way showGiphyPanel opens GIF search, without the adapter, query
     * or background change.
     */
    public void startSuggestionSearch() {
        keyboardToggleButton.setImageResource(R.drawable.ic_back);
        postSearchState(false);
        hideSearchPanel();
        clearInternetField(false);
        clearTranslateField(false);
        clearDataFields(false);
        KeyboardState.getInstance().commitTypedText();
        KeyboardState.getInstance().refreshKeyboard();
        setSearchType(5);
        KeyboardState.getInstance().setSearchFieldActive(true);
        KeyboardState.getInstance().getKeyboardApp().startSearchInput(suggestionSearchField.getId());
        suggestionSearchField.requestFocus();
        updateLayoutHeight();
        suggestionLayout.setVisibility(VISIBLE);
        animateIn(suggestionLayout, SearchPanel.SUGGESTION_SEARCH);
        searchContainer.setVisibility(VISIBLE);
    }

    public void hideSearchPanel() {
        findViewById(R.id.embedded_search_holder).setVisibility(GONE);
    }

    /**
     * With run true the suggestion field's text becomes the query and the panels load it;
     * otherwise the internet field's text is used. The suggestion field is cleared in both cases.
     */
    public void submitSearch(boolean run) {
        setKeyPadVisible(false);
        String text = run ? suggestionSearchField.getText().toString() : internetSearchField.getText().toString();
        KeywordSuggestionManager.getInstance().setQuery(text);
        suggestionSearchField.getText().clear();
        suggestionSearchField.clearFocus();
        KeyboardState.getInstance().refreshKeyboard();
        KeyboardState.getInstance().commitTypedText();
        updatePanels(run);
    }

    public void hideMopubNative() {
        KeyboardState.getInstance().setMopubNativeShown(false);
        nativeAdContainer.setVisibility(GONE);
    }

    /**
     * The listener is told before the 300 ms slide-out. The handler sets the banner flags after
     * the same delay and also marks the banner as dismissed.
     */
    public void hideBanner() {
        if (heightChangeListener != null) {
            heightChangeListener.onClick();
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.animate_out_top);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                KeyboardState.getInstance().setBannerShown(false);
                bannerContainer.setVisibility(GONE);
                updateLayoutHeight();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardState.getInstance().setBannerShown(false);
                KeyboardState.getInstance().setBannerDismissed(Boolean.TRUE);
            }
        }, 300);
        bannerContainer.startAnimation(animation);
    }

    public void removeVideoPlayer() {
        if (videoPlayerView != null) {
            dynamicContainer.removeView(videoPlayerView);
        }
        // The container remains visible only while suggestions are ready.
        dynamicContainer.setVisibility(KeyboardState.getInstance().isSuggestionsReady() ? VISIBLE : GONE);
    }

    public void hideAdLayouts() {
        interactiveLayout.setVisibility(GONE);
        nativeAdLayout.setVisibility(GONE);
    }

    /**
     * With animation the panel stays visible until animateOut hides it 300 ms later.
     */
    public void clearInternetField(boolean animate) {
        internetSearchField.getText().clear();
        if (animate) {
            animateOut(internetLayout, SearchPanel.INTERNET_SEARCH);
        } else {
            internetLayout.setVisibility(GONE);
        }
    }

    /**
     * Undoes what onFinishInflate and sendGif set up. observeForever keeps each observer attached
     * to the singleton's LiveData until it is removed, which would otherwise keep this view alive
     * and receiving updates.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (gifSharePresenter != null) {
            gifSharePresenter.cancel();
        }
        if (giphyViewModel != null) {
            giphyViewModel.cancelRequest();
            giphyViewModel.clearCallback();
            giphyViewModel.errorMessage.removeObserver(toastObserver);
            giphyViewModel.gifs.removeObserver(giphyResultsObserver);
        }
        KeyboardState.getInstance().emojiPopupModel.removeObserver(emojiPopupObserver);
        KeyboardState.getInstance().keyboardRequest.removeObserver(giphyTabObserver);
        KeyboardState.getInstance().dialogVisible.removeObserver(interactiveObserver);
        KeyboardState.getInstance().reloadRequest.removeObserver(suggestionObserver);
        KeyboardState.getInstance().loadingState.removeObserver(headerObserver);
        KeyboardState.getInstance().suggestionsState.removeObserver(layoutObserver);
        KeyboardState.getInstance().panelVisible.removeObserver(hideBannerObserver);
        KeyboardState.getInstance().keyboardState.removeObserver(keyboardVisibilityObserver);
        KeyboardState.getInstance().emojiReady.removeObserver(searchResultsObserver);
        KeyboardState.getInstance().emojiShown.removeObserver(mainTabObserver);
        KeyboardState.getInstance().closeRequest.removeObserver(adsResetObserver);
        KeyboardState.getInstance().popupDismiss.removeObserver(bottomPanelObserver);
        KeyboardState.getInstance().modeFlags.removeObserver(backgroundObserver);
        KeyboardState.getInstance().inputResetEvent.removeObserver(resetObserver);
        KeyboardState.getInstance().clipboardReset.removeObserver(bottomPanelResetObserver);
    }

    /**
     * Views are looked up before any observer is registered, because observeForever delivers a
     * value that is already set at once, and the observers touch views.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initViewModels();
        KeyboardState.getInstance().emojiPopupModel.observeForever(emojiPopupObserver);
        KeyboardState.getInstance().keyboardRequest.observeForever(giphyTabObserver);
        KeyboardState.getInstance().dialogVisible.observeForever(interactiveObserver);
        KeyboardState.getInstance().reloadRequest.observeForever(suggestionObserver);
        KeyboardState.getInstance().loadingState.observeForever(headerObserver);
        KeyboardState.getInstance().suggestionsState.observeForever(layoutObserver);
        KeyboardState.getInstance().panelVisible.observeForever(hideBannerObserver);
        KeyboardState.getInstance().keyboardState.observeForever(keyboardVisibilityObserver);
        KeyboardState.getInstance().emojiReady.observeForever(searchResultsObserver);
        KeyboardState.getInstance().emojiShown.observeForever(mainTabObserver);
        KeyboardState.getInstance().closeRequest.observeForever(adsResetObserver);
        KeyboardState.getInstance().popupDismiss.observeForever(bottomPanelObserver);
        KeyboardState.getInstance().modeFlags.observeForever(backgroundObserver);
        KeyboardState.getInstance().inputResetEvent.observeForever(resetObserver);
        KeyboardState.getInstance().clipboardReset.observeForever(bottomPanelResetObserver);
    }

    /**
     * The reset runs before the translation is committed, so finishFieldInput has already run when
     * commitTranslation is called.
     */
    @Override
    public void onSuccess(String translation) {
        setProgressVisible(false);
        translateField.getText().clear();
        translateField.clearFocus();
        KeyboardState.getInstance().refreshKeyboard();
        KeyboardState.getInstance().commitTypedText();
        resetToDefault(true);
        KeyboardState.getInstance().commitTranslation(translation);
    }

    public void hideInteractiveLayout() {
        interactiveLayout.setVisibility(GONE);
    }

    /**
     * Dimming is on when enabled is true or translate mode is set. The animation runs only when
     * animate is true and it would change something. Example: not enabled, not translating,
     * background translucent fades to transparent over 300 ms. The background must be a
     * ColorDrawable. Taps on it reset the UI only while dimmed or in GIF mode.
     */
    public void setBackgroundState(boolean enabled, boolean animate) {
        ColorDrawable drawable = (ColorDrawable) getBackground();
        if (animate && (enabled || KeyboardState.getInstance().isTranslateMode() ||
                drawable.getColor() != ContextCompat.getColor(getContext(), android.R.color.transparent))) {
            int startColor, endColor;
            startColor = (!enabled && !KeyboardState.getInstance().isTranslateMode()) ? ContextCompat.getColor(getContext(), R.color.background_translucent) :
                    ContextCompat.getColor(getContext(), android.R.color.transparent);
            endColor = (!enabled && !KeyboardState.getInstance().isTranslateMode()) ? ContextCompat.getColor(getContext(),
                    android.R.color.transparent) : ContextCompat.getColor(getContext(), R.color.background_translucent);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
            colorAnimation.setDuration(300);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    setBackgroundColor((Integer) animator.getAnimatedValue());
                }

            });
            colorAnimation.start();
        } else {
            setBackgroundColor((!enabled && !KeyboardState.getInstance().isTranslateMode()) ? ContextCompat.getColor(getContext(),
                    android.R.color.transparent) : ContextCompat.getColor(getContext(), R.color.background_translucent));
        }
        setOnClickListener((!enabled && !KeyboardState.getInstance().isTranslateMode() &&
                !KeyboardState.getInstance().isGiphySearchMode()) ? null : new HapticClickListener(this::onBackgroundClick));
    }

    /**
     * The suggestion mode flag is turned off before the field and the stored last search are
     * cleared.
     */
    public void clearSuggestionField(boolean animate) {
        KeyboardState.getInstance().setSuggestionSearchMode(false);
        clearLastSearch();
        suggestionSearchField.getText().clear();
        if (animate) {
            animateOut(suggestionLayout, SearchPanel.SUGGESTION_SEARCH);
        } else {
            suggestionLayout.setVisibility(GONE);
        }
    }

    public void setProgressVisible(boolean visible) {
        if (progressLayout != null) {
            progressLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void updateBottomPanel() {
        if (bottomPanel != null) {
            bottomPanel.updateTabVisibility();
        }
    }

    /**
     * Only the keypad holder uses the given height. The other panels are sized from KeyboardUtils.
     */
    public void updateLayoutHeights(int height) {
        mainPanel.getLayoutParams().height = getEmojiViewHeight();
        suggestionLayout.getLayoutParams().height = (KeyboardUtils.getUsableHeight(getContext()));
        giphyLayout.getLayoutParams().height = (KeyboardUtils.getUsableHeight(getContext()));
        keyboardFrame.getLayoutParams().height = height;
        dataAttrLayout.getLayoutParams().height = (KeyboardUtils.getAvailableHeight(getContext()));
        DebugLog.logMessage("height of dats: = " + dataAttrLayout.getLayoutParams().height);
    }

    public void setInputConnection(RichInputConnection inputConnection) {
        KeyboardState.getInstance().setInputConnection(inputConnection);
    }

    /**
     * Showing the keypad hides the panels and the divider. Hiding it shows them and asks for a
     * banner.
     */
    public void setKeyPadVisible(boolean visible) {
        if (visible) {
            bottomPanel.setVisibility(GONE);
            mainPanel.setVisibility(GONE);
            keypadView.setVisibility(VISIBLE);
            findViewById(R.id.keypad_divider).setVisibility(GONE);
        } else {
            keypadView.setVisibility(GONE);
            mainPanel.setVisibility(VISIBLE);
            bottomPanel.setVisibility(VISIBLE);
            bottomPanel.setSearchVisibility(GONE);
            findViewById(R.id.keypad_divider).setVisibility(VISIBLE);
            loadMopubBanner();
        }
    }

    public void setKeyboardSwitcher(KeyboardSwitcher val) {
        keyboardSwitcher = val;
    }

    /**
     * The same listener is set on four fields; the data fields get none.
     */
    public void setOnCursorUpdateListener(SelectionListener callback) {
        internetSearchField.setOnCursorUpdateListener(callback);
        translateField.setOnCursorUpdateListener(callback);
        giphySearchField.setOnCursorUpdateListener(callback);
        suggestionSearchField.setOnCursorUpdateListener(callback);
    }

    public void setOnUpdateCapsStateCallback(EventCallback callback) {
        capsStateCallback = callback;
    }

    public void setVisibilityOfSearchButton(int val) {
        searchButtonCard.setVisibility(val);
    }

    /**
     * The banner layout is hidden only when both flags are true.
     */
    public void updateKeyboardButtons(boolean mainToolBar, boolean showMopub) {
        keyboardToggleButton.setVisibility(mainToolBar ? GONE : VISIBLE);
        mopubBannerLayout.setVisibility(mainToolBar && showMopub ? GONE : VISIBLE);
    }

    public void postSearchState(boolean state) {
        keypadVisibleLiveData.postValue(state);
    }

    public void onKeyboardModeChanged(int mode) {
    }

    @Override
    public void onError() {
        setProgressVisible(false);
        Toast.makeText(getContext(), R.string.error_load_languages, Toast.LENGTH_SHORT).show();
    }

    /**
     * Selects which layout animateOut hides and which keyboard scale animateIn sets.
     */
    enum SearchPanel {
        INTERNET_SEARCH,
        TRANSLATE,
        DA_TS,
        SUGGESTION_SEARCH,
        GIPHY_SEARCH
    }
}
