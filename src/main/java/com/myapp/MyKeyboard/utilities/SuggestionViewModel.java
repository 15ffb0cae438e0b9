/*
 * Gathers suggestion content for a query from several sources into LiveData streams: keyword text,
 * GIF search, stickers, and ads or interactive units. It merges them into one
 * MSGSuggestionTabModel published on tabLiveData. observeSources must run first so that each
 * private stream reaches updateTab; loadSuggestions or loadDefaults then create a fresh currentTab
 * and start the loads. updateTab fills one slot per content type and publishes only once all four
 * list slots are set. searchGiphy is a separate paging search that posts to giphyResults and
 * updates the total that hasMore checks.
 */
package com.myapp.MyKeyboard.utilities;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.mopub.nativeads.NativeAd;
import com.myapp.MyKeyboard.models.MSGAdMarketPlacePaidSuggestionModel;
import com.myapp.MyKeyboard.models.MSGCategoryContentModel;
import com.myapp.MyKeyboard.models.MSGGiphyData;
import com.myapp.MyKeyboard.models.MSGGiphyModel;
import com.myapp.MyKeyboard.models.MSGGiphyPaginationModel;
import com.myapp.MyKeyboard.models.MSGInteractiveUnitModel;
import com.myapp.MyKeyboard.models.MSGSuggestionTabModel;
import com.myapp.app.AppInitializer;
import com.myapp.callbacks.CategoryCallback;
import com.myapp.res.StringIds;

import java.util.ArrayList;
import java.util.List;

public class SuggestionViewModel {
    /**
     * Receives both keyword text suggestions and, in loadDefaults, recent emojis; either one fills
     * the tab's unicode emoji slot.
     */
    private MutableLiveData<List<String>> textSuggestions = new MutableLiveData<>();
    private MutableLiveData<List<MSGCategoryContentModel>> categoryContent = new MutableLiveData<>();
    /**
     * Holds mixed objects (native ads, marketplace models or interactive units) and fills the
     * tab's interactive-unit slot.
     */
    private MutableLiveData<List<Object>> adsLiveData = new MutableLiveData<>();
    /**
     * Feeds the tab; giphyResults below is the paging stream and never touches the tab.
     */
    private MutableLiveData<List<MSGGiphyData>> giphyLiveData = new MutableLiveData<>();
    public MutableLiveData<List<String>> recentList = new MutableLiveData<>();
    /**
     * Also a tab source; an error sets the tab message but cannot by itself complete the tab.
     */
    public MutableLiveData<String> errorLiveData = new MutableLiveData<>();
    public MutableLiveData<List<MSGGiphyData>> giphyResults = new MutableLiveData<>();
    public MediatorLiveData<MSGSuggestionTabModel> tabLiveData = new MediatorLiveData<>();
    /**
     * Must be set by loadSuggestions or loadDefaults before any stream posts, since updateTab
     * dereferences it.
     */
    private MSGSuggestionTabModel currentTab;
    enum ContentType {IAU, UNICODE, GIPHY, STICKER, ERROR}
    private GiphyApiClient giphyTask;
    /**
     * Total from the latest successful search's pagination data. It starts at 0, so hasMore stays
     * false until a search succeeds; loadGiphy and searchGiphy both overwrite it.
     */
    private int giphyTotalCount = 0;

    private void updateTotalCount(MSGGiphyPaginationModel paginationModel) {
        if (paginationModel != null) {
            giphyTotalCount = paginationModel.getTotalCount();
        }
    }

    // Publishes the tab only once every content type has reported a result.
    private void updateTab(ContentType contentType, Object list) {
        // Each slot keeps the latest value for its type; the cast matches what the calling post
        // method passes.
        switch (contentType) {
            case GIPHY:
                currentTab.setMsgGiphyData((List<MSGGiphyData>) list);
                break;
            case UNICODE:
                currentTab.setUnicodeEmojis((List<String>) list);
                break;
            case STICKER:
                currentTab.setMsgCategoryContentModels((List<MSGCategoryContentModel>) list);
                break;
            case IAU:
                currentTab.setMsgInteractiveUnitModels((List<Object>) list);
                break;
            case ERROR:
                currentTab.setErrorMessage((String) list);
        }
        // Nothing is published until all four list slots are non-null. The post methods turn null
        // lists into empty ones, so a failed source still counts as reported; the error slot is
        // not required.
        if (currentTab.getMsgInteractiveUnitModels() == null || currentTab.getUnicodeEmojis() == null
                || currentTab.getMsgGiphyData() == null || currentTab.getMsgCategoryContentModels() == null)
            return;
        // Example: GIFs, stickers, emojis and ads all come back empty and no error text is set, so
        // the message becomes the no_results_found string. Any non-empty list clears the message,
        // including one that came from errorLiveData.
        if (currentTab.getMsgInteractiveUnitModels().isEmpty() && currentTab.getUnicodeEmojis().isEmpty()
                && currentTab.getMsgGiphyData().isEmpty() && currentTab.getMsgCategoryContentModels().isEmpty()) {
            if (currentTab.getErrorMessage() == null || currentTab.getErrorMessage().isEmpty()) {
                currentTab.setErrorMessage(AppInitializer.getAppContext().getString(StringIds.no_results_found));
            }
        } else currentTab.setErrorMessage(null);
        // Observers receive the value on the main thread, and several quick posts may collapse
        // into the last one.
        tabLiveData.postValue(currentTab);
    }

    private void postLocalSuggestions(List<String> list) {
        textSuggestions.postValue(list);
    }

    private void postRemoteSuggestions(List<String> list) {
        textSuggestions.postValue(list);
    }

    private void postInteractiveUnits(List<java.lang.Object> list) {
        updateTab(ContentType.IAU, list == null ? new ArrayList<>() : list);
    }

    private void postUnicodeEmojis(List<String> list) {
        updateTab(ContentType.UNICODE, list == null ? new ArrayList<String>() : list);
    }

    private void postGiphy(List<MSGGiphyData> list) {
        updateTab(ContentType.GIPHY, list == null ? new ArrayList<MSGGiphyData>() : list);
    }

    private void postStickers(List<MSGCategoryContentModel> list) {
        updateTab(ContentType.STICKER, list == null ? new ArrayList<MSGCategoryContentModel>() : list);
    }

    private void postError(String error) {
        updateTab(ContentType.ERROR, error);
    }

    /**
     * Null text falls back to the current keyword query. giphyTask is shared with loadGiphy, so
     * starting either one cancels the other's pending search.
     */
    public void searchGiphy(String text, int offset) {
        if (text == null)
            text = KeywordSuggestionManager.getInstance().getQuery();
        if (giphyTask != null)
            giphyTask.cancel();
        giphyTask = new GiphyApiClient();
        giphyTask.setListener(new GiphyApiClient.Callback() {
            @Override
            public void onSuccess(MSGGiphyModel giphyModel) {
                // Keeps hasMore in line with the server's total. For example, offset 50 with a
                // total of 120 means more remain.
                updateTotalCount(giphyModel.getMsgGiphyPaginationModel());
                giphyResults.postValue(giphyModel.getMsgGiphyList());
            }

            @Override
            public void onError(String error) {
                giphyResults.postValue(new ArrayList<>());
            }
        });
        // When offline, both the error text and an empty list are posted, so giphyResults still
        // emits.
        if (KeyboardUtils.isNetworkConnected(AppInitializer.getAppContext())) {
            giphyTask.searchGifs(text, offset);
        } else {
            errorLiveData.postValue(AppInitializer.getAppContext().getString(StringIds.no_internet_connection));
            giphyResults.postValue(new ArrayList<>());
        }
    }

    public boolean hasMore(int offset) {
        return offset < giphyTotalCount;
    }

    /**
     * Each ad callback posts a new list that replaces the previous value. An ad error posts an
     * empty list so the interactive-unit slot is still filled; onInteractiveUnitLoaded and
     * onAdRequested post nothing.
     */
    public void loadAds(List<String> keywords, String source) {
        AdLoader adLoader = new AdLoader();
        adLoader.setListener(new AdLoader.AdListener() {
            @Override
            public void onMoPubAdLoaded(NativeAd nativeAd) {
                List<Object> list = new ArrayList<>();
                list.add(nativeAd);
                adsLiveData.postValue(list);
            }

            @Override
            public void onAppnextAdLoaded(com.appnext.nativeads.NativeAd nativeAd) {
                List<Object> list = new ArrayList<>();
                list.add(nativeAd);
                adsLiveData.postValue(list);
            }

            @Override
            public void onInteractiveUnitLoaded(MSGInteractiveUnitModel interactiveUnit, String query, List<String> keywords) {

            }

            @Override
            public void onMarketPlaceAdsLoaded(List<MSGAdMarketPlacePaidSuggestionModel> list, String source) {
                // Copied into an ArrayList<Object> because adsLiveData holds List<Object>.
                ArrayList<Object> sequence = new ArrayList<>(list);
                adsLiveData.postValue(sequence);
            }

            @Override
            public void onAdError(String message) {
                adsLiveData.postValue(new ArrayList<>());
            }

            @Override
            public void onAdRequested(List<String> keywords, String source) {

            }
        });
        adLoader.loadContentAds(AppInitializer.getAppContext(), keywords, source);
    }

    /**
     * Starts a new tab and up to four loads: text, GIFs, stickers, and ads. For sources fb and
     * sdk, loadAds is skipped and the sticker callbacks fill the ad slot instead.
     */
    public void loadSuggestions(String query) {
        currentTab = new MSGSuggestionTabModel();
        loadCategories(query);
        // A null query falls back to the current keyword query for GIFs, while loadCategories
        // treats null as a request for general keyword suggestions.
        loadGiphy(query == null ? KeywordSuggestionManager.getInstance().getQuery() : query);
        List<String> keywords = new ArrayList<>();
        // A null query is still added, giving a one-element list that holds null, so loadStickers
        // takes the requestSuggestions branch.
        keywords.add(query);
        // The chosen source, picked with the type tag ct, decides both the sticker callbacks' ad
        // handling and whether loadAds runs.
        String source = KeywordSuggestionManager.getInstance().pickSource(keywords, "ct");
        loadStickers(keywords, source);
        if (!"fb".equalsIgnoreCase(source)
                && !"sdk".equalsIgnoreCase(source)) {
            loadAds(keywords, source);
        }
    }

    public void loadStickers(List<String> strings, String source) {
        CategoryCallback contentCallback = new CategoryCallback() {
            @Override
            public void onContentLoaded(List<MSGCategoryContentModel> list) {
                categoryContent.postValue(list);
            }

            @Override
            public void onInteractiveLoaded(List<MSGInteractiveUnitModel> fbAds, List<String> keywords) {
                // For sdk, keywords are filtered and matched to local interactive units; for fb,
                // the given units are posted directly. Other sources post nothing here and leave
                // the slot to loadAds.
                if ("sdk".equalsIgnoreCase(source)) {
                    List<String> filteredKeywords = KeywordSuggestionManager.getInstance()
                            .filterByTypes(keywords, source, "ct");
                    List<Object> adList = InteractiveUnitManager.getInstance()
                            .getMatchingUnits(filteredKeywords, "ct");
                    adsLiveData.postValue(new ArrayList<>(adList));
                } else if ("fb".equalsIgnoreCase(source)) {
                    adsLiveData.postValue(new ArrayList<>(fbAds));
                }
            }

            @Override
            public void onMessage(String message) {
                // Stickers report empty; for fb and sdk the ad slot also reports empty so the tab
                // can still complete.
                categoryContent.postValue(new ArrayList<>());
                if ("fb".equalsIgnoreCase(source) || "sdk".equalsIgnoreCase(source)) {
                    adsLiveData.postValue(new ArrayList<>());
                }
            }
        };

        // Null strings asks for suggestions from the current text; otherwise the given keywords
        // are used. Both branches request png content.
        if (strings == null)
            KeywordSuggestionManager.getInstance().requestSuggestionsForText(contentCallback, "png", source);
        else
            KeywordSuggestionManager.getInstance().requestSuggestions(strings, null, "png", source, contentCallback);
    }

    /**
     * Always requests offset 0 and feeds giphyLiveData, the tab stream; it cancels any pending
     * search from searchGiphy or an earlier call.
     */
    public void loadGiphy(String query) {
        if (giphyTask != null)
            giphyTask.cancel();
        giphyTask = new GiphyApiClient();
        giphyTask.setListener(new GiphyApiClient.Callback() {
            @Override
            public void onSuccess(MSGGiphyModel giphyModel) {
                updateTotalCount(giphyModel.getMsgGiphyPaginationModel());
                giphyLiveData.postValue(giphyModel.getMsgGiphyList());
            }

            @Override
            public void onError(String error) {
                giphyLiveData.postValue(new ArrayList<>());
            }
        });
        if (KeyboardUtils.isNetworkConnected(AppInitializer.getAppContext())) {
            giphyTask.searchGifs(query, 0);
        } else {
            errorLiveData.postValue(AppInitializer.getAppContext().getString(StringIds.no_internet_connection));
            giphyLiveData.postValue(new ArrayList<>());
        }
    }

    public void loadRecentSearches() {
        List<String> list = KeywordSuggestionManager.getInstance().getCombinedSuggestions();
        recentList.postValue(list);
    }

    /**
     * Fills the tab from recent items, capped at 12 GIFs, 16 stickers and 28 emojis; for example,
     * 40 recent emojis become the first 28 through a subList view. Recent interactive units are
     * not capped. No error is posted, so with every list empty the tab shows no_results_found.
     */
    public void loadDefaults() {
        currentTab = new MSGSuggestionTabModel();
        List<MSGGiphyData> giphyList = GiphyViewModel.getRecentGifs();
        if (giphyList.size() > 12)
            giphyList = giphyList.subList(0, 12);
        giphyLiveData.postValue(giphyList);
        List<MSGCategoryContentModel> stickerList = RecentStickers.getRecentStickers();
        if (stickerList.size() > 16)
            stickerList = stickerList.subList(0, 16);
        categoryContent.postValue(stickerList);
        List<String> emojiList = EmojiPreferences.getRecentEmojis();
        if (emojiList.size() > 28)
            emojiList = emojiList.subList(0, 28);
        textSuggestions.postValue(emojiList);
        List<MSGInteractiveUnitModel> adsList = RecentInteractiveUnits.getRecentInteractiveUnits();
        adsLiveData.postValue(new ArrayList<>(adsList));
    }

    /**
     * Both branches end in textSuggestions, which the tab stores as its unicode emoji slot.
     */
    public void loadCategories(String query) {
        if (query == null) {
            KeywordSuggestionManager.getInstance().fetchKeywordSuggestions(keywords -> {
                postLocalSuggestions(keywords);
            });
        } else
            KeywordSuggestionManager.getInstance().fetchSuggestionsForQuery(keywords -> {
                postRemoteSuggestions(keywords);
            }, query);
    }

    /**
     * Call once, before any load. Calling again throws, because addSource rejects a source already
     * added with a different observer. Sources forward values only while tabLiveData has an active
     * observer.
     */
    public void observeSources() {
        tabLiveData.addSource(adsLiveData, l -> postInteractiveUnits(l));
        tabLiveData.addSource(textSuggestions, l -> postUnicodeEmojis(l));
        tabLiveData.addSource(giphyLiveData, l -> postGiphy(l));
        tabLiveData.addSource(categoryContent, l -> postStickers(l));
        tabLiveData.addSource(errorLiveData, e -> postError(e));
    }
}
