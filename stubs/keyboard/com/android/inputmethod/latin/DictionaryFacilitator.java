// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in has no main dictionary. It keeps the words typed in this session (the user
 * history), and Suggest completes the current word from them, most used first.
 */
public class DictionaryFacilitator {

    public interface DictionaryInitializationListener {
        void onUpdateMainDictionaryAvailability(boolean isMainDictionaryAvailable);
    }

    private final Map<String, Integer> userHistory = new LinkedHashMap<>();
    private Locale locale;
    private String account;
    private boolean active;

    public boolean isActive() {
        return active;
    }

    public Locale getLocale() {
        return locale;
    }

    public boolean isForLocale(Locale locale) {
        return locale != null && locale.equals(this.locale);
    }

    public boolean isForAccount(String account) {
        return TextUtils.equals(this.account, account);
    }

    public void resetDictionaries(Context context, Locale newLocale, boolean useContactsDict,
                                  boolean usePersonalizedDicts, boolean forceReloadMainDictionary,
                                  String account, String dictNamePrefix,
                                  DictionaryInitializationListener listener) {
        this.locale = newLocale;
        this.account = account;
        this.active = true;
        if (listener != null) {
            listener.onUpdateMainDictionaryAvailability(hasAtLeastOneInitializedMainDictionary());
        }
    }

    public boolean hasAtLeastOneInitializedMainDictionary() {
        return false;
    }

    public void onStartInput() {
    }

    public void onFinishInput(Context context) {
    }

    public void closeDictionaries() {
        active = false;
    }

    public synchronized void clearUserHistoryDictionary(Context context) {
        userHistory.clear();
    }

    /** Records a word the user finished typing or picked. */
    public synchronized void addToUserHistory(String word) {
        if (TextUtils.isEmpty(word) || word.length() < 2) return;
        final Integer count = userHistory.get(word);
        userHistory.put(word, count == null ? 1 : count + 1);
    }

    /** Words from the history that start with prefix (ignoring case) and are longer, most used first. */
    public synchronized List<String> getCompletions(String prefix, int max) {
        final List<String> matches = new ArrayList<>();
        if (TextUtils.isEmpty(prefix)) return matches;
        final String lowerPrefix = prefix.toLowerCase(Locale.ROOT);
        for (String word : userHistory.keySet()) {
            if (word.length() > prefix.length() && word.toLowerCase(Locale.ROOT).startsWith(lowerPrefix)) {
                matches.add(word);
            }
        }
        matches.sort((a, b) -> userHistory.get(b) - userHistory.get(a));
        return matches.size() > max ? new ArrayList<>(matches.subList(0, max)) : matches;
    }

    public void dumpDictionaryForDebug(String dictName) {
    }

    public synchronized String dump(Context context) {
        return "DictionaryFacilitator: locale=" + locale + " userHistory=" + userHistory.size() + " words";
    }
}
