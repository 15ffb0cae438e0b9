package com.myapp.MyKeyboard.utilities;

import android.text.TextUtils;

import com.myapp.MyKeyboard.api.APIResponseBean.MSGBaseResponseBean;
import com.myapp.MyKeyboard.api.MSGApiRequestManager;
import com.myapp.MyKeyboard.models.MSGCategoryContentModel;
import com.myapp.MyKeyboard.models.MSGIAUSource;
import com.myapp.MyKeyboard.models.MSGInteractiveUnitModel;
import com.myapp.MyKeyboard.models.MSGKeywordModel;
import com.myapp.MyKeyboard.models.MSGSavedSentenceModelHashMap;
import com.myapp.MyKeyboard.models.MSGSuggestionSaveSentenceModel;
import com.myapp.MyKeyboard.models.MSGSuggestionUnicodeModel;
import com.myapp.app.AppInitializer;
import com.myapp.callbacks.CategoryCallback;
import com.myapp.res.StringIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Knows the backend's keywords (each with its ad/unit sources and the request types each source
 * serves) and the phrase-to-emoji map, finds them in typed text and asks the backend for the
 * content and units of matched keywords.
 * <p>
 * Keywords and phrases match whole words, ignoring case. A keyword serves a type when one of its
 * sources lists that type (or lists none). The source for a request is the first source, in the
 * keywords' order, that serves the type; keywords with none go to the backend, FALLBACK_SOURCE.
 */
public class KeywordSuggestionManager {
    public static final String FALLBACK_SOURCE = "fb";
    private static final String SAVED_SENTENCES_PREF = "live_PREF_SAVED_SENTENCES";

    private static KeywordSuggestionManager instance;
    /**
     * Suggestion replies by request, kept until clearCache().
     */
    private static final Map<String, MSGBaseResponseBean> suggestionCache = new HashMap<>();

    private volatile List<MSGKeywordModel> keywords = new ArrayList<>();
    private volatile MSGSuggestionUnicodeModel unicodeModel;
    private MSGSuggestionUnicodeModel heldUnicodeModel;
    private final List<Runnable> unicodeWaiters = new ArrayList<>();
    private boolean unicodeLoading;
    private boolean newSession = true;
    private boolean trackingEnabled;
    private String query;
    private String lastTypedSentence;
    private String lastRequestKeys;

    public interface SuggestionsCallback {
        void onSuggestions(List<String> suggestions);
    }

    public static KeywordSuggestionManager getInstance() {
        if (instance == null) {
            instance = new KeywordSuggestionManager();
        }
        return instance;
    }

    public static void clearCache() {
        suggestionCache.clear();
    }

    // Session and data loading.

    public void setNewSession(boolean newSession) {
        this.newSession = newSession;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    /**
     * At the start of each session the keywords and the emoji phrases are loaded again.
     */
    public void onInputStarted() {
        if (!newSession) {
            return;
        }
        newSession = false;
        new MSGApiRequestManager(new MSGApiRequestManager.ResponseCallback() {
            @Override
            public void onSuccess(MSGBaseResponseBean response, boolean fromCache) {
                setKeywords(response.getKeywordsList());
            }

            @Override
            public void onError(String message) {
                DebugLog.logWithTag("KeywordSuggestionManager", "keywords: " + message);
            }
        }).fetchKeywords();
        if (unicodeModel != null) heldUnicodeModel = unicodeModel;
        unicodeModel = null;
        whenUnicodeReady(null);
    }

    void setKeywords(List<MSGKeywordModel> keywords) {
        this.keywords = keywords == null ? new ArrayList<>() : new ArrayList<>(keywords);
    }

    void setUnicodeModel(MSGSuggestionUnicodeModel model) {
        this.unicodeModel = model == null ? new MSGSuggestionUnicodeModel() : model;
    }

    /**
     * Runs the action once the emoji phrases are loaded, loading them first when needed. A failed
     * load keeps the phrases held, or counts as an empty map.
     */
    private void whenUnicodeReady(Runnable action) {
        if (unicodeModel != null) {
            if (action != null) action.run();
            return;
        }
        if (action != null) unicodeWaiters.add(action);
        if (unicodeLoading) return;
        unicodeLoading = true;
        new MSGApiRequestManager(new MSGApiRequestManager.ResponseCallback() {
            @Override
            public void onSuccess(MSGBaseResponseBean response, boolean fromCache) {
                List<MSGSuggestionUnicodeModel> list = response.convertTo(MSGSuggestionUnicodeModel[].class);
                onUnicodeLoaded(list.isEmpty() ? null : list.get(0));
            }

            @Override
            public void onError(String message) {
                onUnicodeLoaded(unicodeModel != null ? unicodeModel : heldUnicodeModel);
            }
        }).fetchUnicodeSuggestions();
    }

    private void onUnicodeLoaded(MSGSuggestionUnicodeModel model) {
        unicodeLoading = false;
        setUnicodeModel(model);
        List<Runnable> waiting = new ArrayList<>(unicodeWaiters);
        unicodeWaiters.clear();
        for (Runnable runnable : waiting) runnable.run();
    }

    // Query.

    public void setQuery(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public boolean hasQuery() {
        return !TextUtils.isEmpty(query);
    }

    // Keyword matching.

    private static boolean containsPhrase(String text, String phrase) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(phrase)) {
            return false;
        }
        return Pattern.compile("(?<![\\p{L}\\p{N}])" + Pattern.quote(phrase.trim().toLowerCase(Locale.ROOT)) + "(?![\\p{L}\\p{N}])")
                .matcher(text.toLowerCase(Locale.ROOT)).find();
    }

    private static boolean servesType(MSGIAUSource source, String type) {
        if (source == null) return false;
        if (type == null || source.getTypes() == null) return true;
        for (String t : source.getTypes()) {
            if (type.equalsIgnoreCase(t)) return true;
        }
        return false;
    }

    private static boolean servesType(MSGKeywordModel model, String type) {
        if (type == null) return true;
        Map<String, MSGIAUSource> sources = model.getIAUSources();
        if (sources == null) return false;
        for (MSGIAUSource source : sources.values()) {
            if (servesType(source, type)) return true;
        }
        return false;
    }

    private MSGKeywordModel findKeyword(String keyword) {
        if (keyword == null) return null;
        for (MSGKeywordModel model : keywords) {
            if (model.getKeyword() != null && model.getKeyword().trim().equalsIgnoreCase(keyword.trim())) {
                return model;
            }
        }
        return null;
    }

    /**
     * The known keywords found in the text that serve the type (any keyword when type is null),
     * in the order of the keyword list. The list is new and may be changed by the caller.
     */
    public List<String> getKeywordsFor(String text, String type) {
        List<String> found = new ArrayList<>();
        for (MSGKeywordModel model : keywords) {
            if (containsPhrase(text, model.getKeyword()) && servesType(model, type)) {
                found.add(model.getKeyword());
            }
        }
        return found;
    }

    public List<String> getSuggestionsFor(String text, String type) {
        return getKeywordsFor(text, type);
    }

    public List<String> getKeywords(String type) {
        return getKeywordsFor(query, type);
    }

    public List<String> getSuggestions(String type) {
        return getSuggestionsFor(query, type);
    }

    public boolean checkMatch(String text, String type) {
        return !getKeywordsFor(text, type).isEmpty();
    }

    public boolean hasMatchFor(String type) {
        return checkMatch(query, type);
    }

    /**
     * The keywords of the query plus the query itself when no keyword is the whole query.
     */
    public List<String> getCombinedSuggestions() {
        List<String> combined = getKeywordsFor(query, null);
        if (hasQuery() && findKeyword(query) == null) {
            combined.add(query.trim());
        }
        return combined;
    }

    // Sources.

    /**
     * True when one of the keywords has a source serving the type.
     */
    public boolean hasSource(List<String> keywordList, String type) {
        if (keywordList == null) return false;
        for (String keyword : keywordList) {
            MSGKeywordModel model = findKeyword(keyword);
            if (model != null && model.getIAUSources() != null && servesType(model, type)) return true;
        }
        return false;
    }

    /**
     * The first source, in keyword order, that serves the type; FALLBACK_SOURCE when none does.
     */
    public String pickSource(List<String> keywordList, String type) {
        if (keywordList != null) {
            for (String keyword : keywordList) {
                MSGKeywordModel model = findKeyword(keyword);
                if (model == null || model.getIAUSources() == null) continue;
                for (Map.Entry<String, MSGIAUSource> entry : model.getIAUSources().entrySet()) {
                    if (servesType(entry.getValue(), type)) return entry.getKey();
                }
            }
        }
        return FALLBACK_SOURCE;
    }

    /**
     * The keywords whose given source serves the type. For FALLBACK_SOURCE, keywords that have no
     * source for the type are kept as well, since the backend answers for those.
     */
    public List<String> filterByTypes(List<String> keywordList, String source, String type) {
        List<String> filtered = new ArrayList<>();
        if (keywordList == null) return filtered;
        for (String keyword : keywordList) {
            if (keyword == null) continue;
            MSGKeywordModel model = findKeyword(keyword);
            Map<String, MSGIAUSource> sources = model == null ? null : model.getIAUSources();
            if (sources != null && source != null && servesType(sources.get(source), type)) {
                filtered.add(keyword);
            } else if (FALLBACK_SOURCE.equalsIgnoreCase(source) && (model == null || !servesType(model, type))) {
                filtered.add(keyword);
            }
        }
        return filtered;
    }

    // Requests for matched keywords.

    public String getLastRequestKeys() {
        return trackingEnabled ? lastRequestKeys : null;
    }

    /**
     * Asks the backend for the interactive units of the keywords and type.
     */
    public void fetchSuggestions(List<String> keywordList, String type, CategoryCallback callback) {
        requestSuggestions(keywordList, type, null, FALLBACK_SOURCE, callback);
    }

    /**
     * Asks the source, through the backend, for the content (in the given format) and the
     * interactive units of the keywords; null keywords are dropped and an empty list falls back to
     * the query. Replies are kept until clearCache().
     */
    public void requestSuggestions(List<String> keywordList, String type, String format, String source, CategoryCallback callback) {
        List<String> keys = new ArrayList<>();
        if (keywordList != null) {
            for (String keyword : keywordList) {
                if (!TextUtils.isEmpty(keyword)) keys.add(keyword);
            }
        }
        if (keys.isEmpty() && hasQuery()) keys.add(query);
        if (keys.isEmpty()) {
            callback.onMessage(AppInitializer.getAppContext().getString(StringIds.no_results_found));
            return;
        }
        lastRequestKeys = TextUtils.join(",", keys);
        String requestType = type == null ? "ct" : type;
        String cacheKey = lastRequestKeys + "|" + requestType + "|" + format + "|" + source;
        MSGBaseResponseBean cached = suggestionCache.get(cacheKey);
        if (cached != null) {
            deliverSuggestions(cached, keys, callback);
            return;
        }
        new MSGApiRequestManager(new MSGApiRequestManager.ResponseCallback() {
            @Override
            public void onSuccess(MSGBaseResponseBean response, boolean fromCache) {
                if (fromCache) return;
                suggestionCache.put(cacheKey, response);
                deliverSuggestions(response, keys, callback);
            }

            @Override
            public void onError(String message) {
                callback.onMessage(message);
            }
        }).fetchKeywordSuggestions(keys, requestType, format, source);
    }

    private static void deliverSuggestions(MSGBaseResponseBean response, List<String> keys, CategoryCallback callback) {
        List<MSGCategoryContentModel> content = KeyboardUtils.filterSupportedContent(response);
        callback.onContentLoaded(content);
        List<MSGInteractiveUnitModel> units = response.getMSGInteractiveUnitModels();
        callback.onInteractiveLoaded(units == null ? new ArrayList<>() : units, keys);
    }

    public void requestSuggestionsForText(CategoryCallback callback, String format, String source) {
        requestSuggestions(getKeywords(null), null, format, source, callback);
    }

    // Emoji phrases.

    /**
     * The emoji phrases found in the text, as a new list.
     */
    public List<String> getSavedSuggestions(String text) {
        List<String> phrases = new ArrayList<>();
        MSGSuggestionUnicodeModel model = unicodeModel;
        if (model == null) return phrases;
        for (String phrase : model.getPhrasesToIcons().keySet()) {
            if (containsPhrase(text, phrase)) phrases.add(phrase);
        }
        return phrases;
    }

    public boolean hasSavedSuggestions(String text) {
        return !getSavedSuggestions(text).isEmpty();
    }

    public boolean hasKeywordSuggestions() {
        return hasSavedSuggestions(query);
    }

    /**
     * The emojis of the phrases, each once: every icon id of a phrase is looked up in the
     * icon-to-emoji map; values written as hex code points ("1F355", "1F468 200D 1F469") become
     * the characters.
     */
    List<String> getEmojisFor(List<String> phrases) {
        LinkedHashSet<String> emojis = new LinkedHashSet<>();
        MSGSuggestionUnicodeModel model = unicodeModel;
        if (model == null || phrases == null) return new ArrayList<>();
        for (String phrase : phrases) {
            Map<String, List<String>> icons = model.getPhrasesToIcons().get(phrase);
            if (icons == null) continue;
            for (List<String> iconIds : icons.values()) {
                if (iconIds == null) continue;
                for (String iconId : iconIds) {
                    String unicode = model.getIconsIdsToEmojisUnicode().get(iconId);
                    if (!TextUtils.isEmpty(unicode)) emojis.add(toEmoji(unicode));
                }
            }
        }
        return new ArrayList<>(emojis);
    }

    private static String toEmoji(String unicode) {
        if (!unicode.matches("[0-9A-Fa-f]{4,6}( [0-9A-Fa-f]{4,6})*")) return unicode;
        StringBuilder builder = new StringBuilder();
        for (String part : unicode.split(" ")) {
            builder.appendCodePoint(Integer.parseInt(part, 16));
        }
        return builder.toString();
    }

    /**
     * Answers with the emojis of the phrases; an empty result is not delivered.
     */
    public void fetchSuggestionsForKeywords(SuggestionsCallback callback, List<String> phrases) {
        whenUnicodeReady(() -> {
            List<String> emojis = getEmojisFor(phrases);
            if (!emojis.isEmpty()) callback.onSuggestions(emojis);
        });
    }

    /**
     * Answers with the emojis of the phrases in the current query, possibly none.
     */
    public void fetchKeywordSuggestions(SuggestionsCallback callback) {
        fetchSuggestionsForQuery(callback, query);
    }

    public void fetchSuggestionsForQuery(SuggestionsCallback callback, String text) {
        whenUnicodeReady(() -> callback.onSuggestions(getEmojisFor(getSavedSuggestions(text))));
    }

    // Last sentence per app.

    public void setLastTypedSentence(String sentence) {
        this.lastTypedSentence = sentence;
    }

    private static MSGSavedSentenceModelHashMap loadSavedSentences() {
        MSGSavedSentenceModelHashMap saved = (MSGSavedSentenceModelHashMap) PrefsHelper.getValue(SAVED_SENTENCES_PREF,
                MSGSavedSentenceModelHashMap.class, AppInitializer.getAppContext());
        if (saved == null) saved = new MSGSavedSentenceModelHashMap();
        if (saved.getModelMap() == null) saved.setModelMap(new HashMap<>());
        return saved;
    }

    private static String currentPackage() {
        String packageName = TargetAppInfo.getInstance().getPackageName();
        return packageName == null ? "" : packageName;
    }

    /**
     * Keeps the last typed sentence, with the time, for the current app; it is then cleared.
     */
    public void saveLastSentence() {
        if (TextUtils.isEmpty(lastTypedSentence)) return;
        MSGSuggestionSaveSentenceModel model = new MSGSuggestionSaveSentenceModel();
        model.setLastTypedSentence(lastTypedSentence);
        model.setTimeStamp(System.currentTimeMillis());
        model.setPackageName(currentPackage());
        MSGSavedSentenceModelHashMap saved = loadSavedSentences();
        saved.getModelMap().put(model.getPackageName(), model);
        PrefsHelper.putValue(SAVED_SENTENCES_PREF, saved, AppInitializer.getAppContext());
        lastTypedSentence = null;
    }

    /**
     * The sentence saved for the current app, or null.
     */
    public MSGSuggestionSaveSentenceModel getLastSavedSentence() {
        return loadSavedSentences().getModelMap().get(currentPackage());
    }

    public void removeLastSavedSentence() {
        MSGSavedSentenceModelHashMap saved = loadSavedSentences();
        if (saved.getModelMap().remove(currentPackage()) != null) {
            PrefsHelper.putValue(SAVED_SENTENCES_PREF, saved, AppInitializer.getAppContext());
        }
    }

    /**
     * Forgets the query, the typed sentence and the last request.
     */
    public void clearData() {
        query = null;
        lastTypedSentence = null;
        lastRequestKeys = null;
    }
}
