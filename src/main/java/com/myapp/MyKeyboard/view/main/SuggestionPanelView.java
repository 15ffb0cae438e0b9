/*
 * A suggestion panel showing recent tags, interactive items, emoji, GIFs and content categories,
 * all fed by a SuggestionViewModel. init creates the view model, attaches three forever-observers
 * and inflates the layout. It then wires five horizontal lists and requests recent searches. The
 * tags observer picks a query, and the resulting tab data shows or hides each section. Tapping a
 * GIF or category starts a FileDownloader behind a loading overlay, and scrolling the GIF list
 * pages in more results. On detach the observers are removed and the latest download is cancelled.
 */
package com.myapp.MyKeyboard.view.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.myapp.MyKeyboard.models.MSGCategoryContentModel;
import com.myapp.MyKeyboard.models.MSGGiphyData;
import com.myapp.MyKeyboard.models.MSGSuggestionTabModel;
import com.myapp.MyKeyboard.utilities.FileDownloader;
import com.myapp.MyKeyboard.utilities.GiphyViewModel;
import com.myapp.MyKeyboard.utilities.HapticClickListener;
import com.myapp.MyKeyboard.utilities.KeyboardUtils;
import com.myapp.MyKeyboard.utilities.KeywordSuggestionManager;
import com.myapp.MyKeyboard.utilities.RecentStickers;
import com.myapp.MyKeyboard.utilities.SuggestionViewModel;
import com.myapp.MyKeyboard.utilities.EventLogger;
import com.myapp.MyKeyboard.utilities.TargetAppInfo;
import com.myapp.adapter.CategoryAdapter;
import com.myapp.adapter.GiphyAdapter;
import com.myapp.adapter.ImageListAdapter;
import com.myapp.adapter.MixedItemAdapter;
import com.myapp.adapter.TagAdapter;
import com.myapp.callbacks.StateCallback;
import com.myapp.keyboard.enums.MediaType;
import com.myapp.state.KeyboardState;
import com.myapp.res.LayoutIds;
import com.myapp.res.StringIds;
import com.myapp.res.ViewIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SuggestionPanelView extends FrameLayout {

    /**
     * Optional receiver for the three action buttons; each click handler checks it for null.
     */
    private StateCallback listener;
    /**
     * Holds only the most recently started download, which onDetachedFromWindow cancels.
     */
    private FileDownloader activeRequest;

    private RecyclerView suggestionsTagList;
    private RecyclerView actionList;
    private RecyclerView emojiList;
    private RecyclerView giphyList;
    private RecyclerView categoryList;
    private FrameLayout loadingOverlay;
    private CardView premiumCard;
    private ProgressBar progressBar;
    private FrameLayout errorContainer;
    private TextView errorText;


    private MixedItemAdapter suggestionAdapter;
    private TagAdapter tagAdapter;
    private ImageListAdapter emojiAdapter;
    private GiphyAdapter giphyAdapter;
    private CategoryAdapter categoryAdapter;
    private SuggestionViewModel viewModel;

    /**
     * Hides both the overlay and the GIF spinner, then shows each section only when its list is
     * non-empty. The error container appears only for a non-null, non-empty message.
     */
    private Observer<MSGSuggestionTabModel> suggestionTabObserver = new Observer<MSGSuggestionTabModel>() {
        @Override
        public void onChanged(MSGSuggestionTabModel keyboardSuggestions) {
            loadingOverlay.setVisibility(View.GONE);
            progressBar.setVisibility(GONE);

            List<Object> units = keyboardSuggestions.getMsgInteractiveUnitModels();
            if (units.isEmpty()) {
                // Keep layout, but container is GONE
                findViewById(ViewIds.interactiveSection).setVisibility(View.GONE);
            } else {
                findViewById(ViewIds.interactiveSection).setVisibility(View.VISIBLE);
                if (suggestionAdapter != null) {
                    suggestionAdapter.setItems(units);
                }
            }

            // --- Emojis ---
            List<String> emojis = keyboardSuggestions.getUnicodeEmojis();
            if (emojis.isEmpty()) {
                findViewById(ViewIds.emojiSection).setVisibility(View.GONE);
            } else {
                findViewById(ViewIds.emojiSection).setVisibility(View.VISIBLE);
                if (emojiAdapter != null) {
                    emojiAdapter.setItems(keyboardSuggestions.getUnicodeEmojis());
                }
            }

            // --- GIFs ---
            List<MSGGiphyData> gifs = keyboardSuggestions.getMsgGiphyData();
            if (gifs.isEmpty()) {
                findViewById(ViewIds.gifSection).setVisibility(View.GONE);
            } else {
                findViewById(ViewIds.gifSection).setVisibility(View.VISIBLE);
                if (giphyAdapter != null) {
                    // Scrolls back to the start before the list is replaced, so a new query's GIFs
                    // are shown from their first item.
                    giphyList.scrollToPosition(0);
                    giphyAdapter.replaceItems(keyboardSuggestions.getMsgGiphyData());
                }
            }

            // --- Categories ---
            List<MSGCategoryContentModel> categories = keyboardSuggestions.getMsgCategoryContentModels();
            if (categories.isEmpty()) {
                findViewById(ViewIds.categorySection).setVisibility(View.GONE);
            } else {
                findViewById(ViewIds.categorySection).setVisibility(View.VISIBLE);
                if (categoryAdapter != null) {
                    categoryAdapter.setCategories(keyboardSuggestions.getMsgCategoryContentModels());
                }
            }

            // An empty string counts as no error, so the container is hidden as it is for null.
            if(keyboardSuggestions.getErrorMessage()!=null&& !keyboardSuggestions.getErrorMessage().isEmpty()){
                errorText.setText(keyboardSuggestions.getErrorMessage());
                errorContainer.setVisibility(View.VISIBLE);
            }else{
                errorContainer.setVisibility(View.GONE);
            }

        }
    };

    /**
     * When false, an empty recent-tag list falls back to default content instead of a tag query.
     */
    private boolean fromKeyboard;

    /**
     * Reacts to the recent-search list by choosing what to load. If the view was not opened from
     * the keyboard and there are no tags, defaults are loaded. Otherwise the first shuffled tag is
     * queried, or null when the list is empty. The tag strip then receives at most three tags.
     */
    private Observer<List<String>> tagsObserver = new Observer<List<String>>() {
        @Override
        public void onChanged(List<String> tags) {
            // Shuffles the delivered list in place, so the tag queried and the three tags shown
            // vary between deliveries.
            Collections.shuffle(tags);
            if (!fromKeyboard && tags.isEmpty()) {
                loadingOverlay.setVisibility(View.GONE);
                tagAdapter.setSelectedIndex(0);
                viewModel.loadDefaults();
            } else {
                viewModel.loadSuggestions(tags.isEmpty() ? null : tags.get(0));
                tagAdapter.setSelectedIndex(tags.isEmpty() ? -1 : 1);
            }

            if (tagAdapter != null) {
                if (tags.size() > 3) {
                    // For example, five tags become the first three after shuffling. subList is a
                    // view backed by the shuffled list.
                    tagAdapter.setItems(tags.subList(0, 3)); // only first 3
                } else {
                    tagAdapter.setItems(tags);
                }
            }
        }
    };

    /**
     * Appends a further page of GIFs. Hiding the spinner re-enables loadMoreIfNeeded, which treats
     * a visible spinner as a page still in flight.
     */
    private Observer<List<MSGGiphyData>> giphyObserver = new Observer<List<MSGGiphyData>>() {
        @Override
        public void onChanged(List<MSGGiphyData> msgGiphyData) {
            progressBar.setVisibility(GONE);
            if (giphyAdapter != null) {
                giphyAdapter.addItems(msgGiphyData);
            }
        }
    };

    /**
     * The media type detected from data.url chooses both the download URL and caching. Stickers
     * use the PNG source and allow the cache. GIFs use the 320-wide rendition for multi-line
     * targets, otherwise the source GIF, without cache. Any other type passes a null URL and no
     * cache. The item is added to recent stickers before the request starts.
     */
    private void sendCategoryItem(MSGCategoryContentModel data) {
        final MediaType mediaType = KeyboardUtils.getMediaType(data.url);
        String downloadUrl = null;
        boolean fromCache = true;
        switch (mediaType) {
            case STICKER:
                downloadUrl = data.mediaOptions.source.png.url;
                break;
            case GIF:
                if (TargetAppInfo.getInstance().isMultiline()) {
                    downloadUrl = data.mediaOptions.box320w.gif.url;
                } else {
                    downloadUrl = data.mediaOptions.source.gif.url;
                }
                fromCache = false;
                break;
            default:
                fromCache = false;
                break;
        }
        RecentStickers.addRecentSticker(data);
        requestContent(fromCache, data.id, downloadUrl);
    }

    public void setListener(StateCallback listener) {
        this.listener = listener;
    }

    /**
     * Shows the overlay, which suggestionTabObserver hides when results arrive. A null query loads
     * the defaults.
     */
    private void searchTag(String query) {
        loadingOverlay.setVisibility(View.VISIBLE);
        if (query != null) {
            viewModel.loadSuggestions(query);
        } else {
            viewModel.loadDefaults();
        }
    }

    public SuggestionPanelView(Context context, boolean fromKeyboard) {
        super(context);
        this.fromKeyboard = fromKeyboard;
        init();
    }

    /**
     * The overlay stays up until recent searches reach tagsObserver, which then issues the real
     * query.
     */
    private void showLoadingState() {
        loadingOverlay.setVisibility(View.VISIBLE);
        viewModel.loadRecentSearches();
    }

    /**
     * Each of the three buttons is wrapped in HapticClickListener. Each handler clears tracked
     * events before forwarding to the listener.
     */
    private void bindClickListeners() {
        findViewById(ViewIds.firstActionButton).setOnClickListener(new HapticClickListener(this::onFirstActionClick));
        findViewById(ViewIds.secondActionButton).setOnClickListener(new HapticClickListener(this::onSecondActionClick));
        findViewById(ViewIds.thirdActionButton).setOnClickListener(new HapticClickListener(this::onThirdActionClick));
    }


    /**
     * The load-more hook asks loadMoreIfNeeded for another page as the horizontal GIF list is
     * scrolled.
     */
    private void setupGiphyList() {
        giphyAdapter = new GiphyAdapter();
        giphyList.setAdapter(giphyAdapter);
        giphyList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        giphyAdapter.setListener(this::onGiphyClicked);
        KeyboardUtils.addLoadMoreListener(giphyList, this::loadMoreIfNeeded);
    }

    /**
     * An ad click with all six fields empty is ignored. Any other click is forwarded to
     * KeyboardState as an incoming share.
     */
    private void setupSuggestionList() {
        suggestionAdapter = new MixedItemAdapter(getContext(), new ArrayList<>());
        actionList.setAdapter(suggestionAdapter);
        actionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        suggestionAdapter.setAdClickListener((title, text, mediaUrl, mediaType1, linkUrl, ctaText) -> {
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text) && TextUtils.isEmpty(mediaUrl) && TextUtils.isEmpty(mediaType1) && TextUtils.isEmpty(linkUrl) && TextUtils.isEmpty(ctaText)) {
                return;
            }
            KeyboardState.getInstance().handleIncomingShare(title, text, mediaUrl, mediaType1, linkUrl, ctaText, true);
        });
    }

    private void setupCategoryList() {
        categoryAdapter = new CategoryAdapter();
        categoryList.setAdapter(categoryAdapter);
        categoryList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter.setListener((data) -> sendCategoryItem(data));
    }

    private void setupTagList() {
        tagAdapter = new TagAdapter();
        suggestionsTagList.setAdapter(tagAdapter);
        suggestionsTagList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tagAdapter.setListener((data) -> searchTag(data));
    }

    private void setupEmojiList() {
        emojiAdapter = new ImageListAdapter();
        emojiList.setAdapter(emojiAdapter);
        emojiList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Shows the overlay until the downloader reports success or failure; failure also shows a
     * short toast. The last keyword request keys go with the download, and the new downloader
     * replaces activeRequest.
     */
    private void requestContent(boolean fromCache, String contentId, String downloadUrl) {
        loadingOverlay.setVisibility(View.VISIBLE);
        activeRequest = new FileDownloader(getContext(), fromCache, contentId, null, KeywordSuggestionManager.getInstance().getLastRequestKeys(), null, null, new FileDownloader.DownloadListener() {
            @Override
            public void onFailed() {
                loadingOverlay.setVisibility(View.GONE);
                Toast.makeText(getContext(), StringIds.sendFailed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloaded(String filePath) {
                loadingOverlay.setVisibility(View.GONE);
            }
        });
        activeRequest.start(downloadUrl);
    }

    /**
     * Creates the view model and registers the three observers with observeForever. These are not
     * tied to a lifecycle, so onDetachedFromWindow must remove them.
     */
    private void initViewModel() {
        viewModel = new SuggestionViewModel();
        viewModel.observeSources();
        viewModel.tabLiveData.observeForever(suggestionTabObserver);
        viewModel.recentList.observeForever(tagsObserver);
        viewModel.giphyResults.observeForever(giphyObserver);
    }

    private void bindViews() {
        suggestionsTagList = findViewById(ViewIds.tagList);
        actionList = findViewById(ViewIds.actionList);
        emojiList = findViewById(ViewIds.emojiList);
        giphyList = findViewById(ViewIds.giphyList);
        categoryList = findViewById(ViewIds.categoryList);
        loadingOverlay = findViewById(ViewIds.loadingOverlay);
        premiumCard = findViewById(ViewIds.premiumCard);
        progressBar = findViewById(ViewIds.giphyProgressBar);
        errorContainer = findViewById(ViewIds.errorContainer);
        errorText = findViewById(ViewIds.errorText);

    }

    /**
     * Clears tracked events, then signals start to the listener if one is set.
     */
    private void onFirstActionClick(View v) {
        EventLogger.getInstance().clearTracked();
        if (listener != null) {
            listener.onStart();
        }
    }

    private void onSecondActionClick(View v) {
        EventLogger.getInstance().clearTracked();
        if (listener != null) {
            listener.onStop();
        }
    }

    private void onThirdActionClick(View v) {
        EventLogger.getInstance().clearTracked();
        if (listener != null) {
            listener.onReset();
        }
    }

    /**
     * Records the GIF as recent, then downloads its share rendition without the cache and with a
     * null content id.
     */
    private void onGiphyClicked(MSGGiphyData data) {
        GiphyViewModel.saveRecentGif(data);
        requestContent(false, null, data.getGiphyImageData().getGiphyToShare().getUrl());
    }

    /**
     * Requests the next page only when no page or download is in flight, the view model reports
     * more beyond the current count, and a tag is selected. The current item count is the offset,
     * so 25 loaded GIFs lead to searchGiphy(tag, 25).
     */
    private void loadMoreIfNeeded() {
        if (progressBar.getVisibility() == GONE && loadingOverlay.getVisibility() == GONE && viewModel.hasMore(giphyAdapter.getItemCount()) && tagAdapter.getSelectedItem() != null) {
            progressBar.setVisibility(View.VISIBLE);
            viewModel.searchGiphy(tagAdapter.getSelectedItem(), giphyAdapter.getItemCount());
        }
    }

    /**
     * Inflation must precede bindViews, since findViewById needs the layout. The list setup must
     * precede showLoadingState, because tagsObserver calls tagAdapter without a null check.
     */
    public void init() {
        initViewModel();
        LayoutInflater.from(getContext()).inflate(LayoutIds.suggestionPanel, this);
        bindViews();
        setupTagList();
        setupSuggestionList();
        setupEmojiList();
        setupGiphyList();
        setupCategoryList();
        showLoadingState();
        // Lifts the suspension, enables the keyboard and asks KeyboardState to reload.
        premiumCard.setOnClickListener(new HapticClickListener((v) -> {
            KeyboardState.getInstance().setSuspended(false);
            KeyboardState.getInstance().applyKeyboardEnabled(Boolean.TRUE);
            KeyboardState.getInstance().requestReload();
        }));
        bindClickListeners();
    }

    /**
     * Cancels the tracked download and removes the forever-observers. Without this the view model
     * would keep calling into, and referencing, a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (activeRequest != null) {
            activeRequest.cancel();
        }
        viewModel.tabLiveData.removeObserver(suggestionTabObserver);
        viewModel.recentList.removeObserver(tagsObserver);
        viewModel.giphyResults.removeObserver(giphyObserver);
    }
}
