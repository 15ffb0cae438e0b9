/*
 * Holds translation state shared through a lazily created instance: source and destination
 * languages, a query, a country code and up to three recent languages. Setters only store values,
 * and swapLanguages exchanges the two languages. The code getters are null-safe, while the name
 * getters need the matching language set.
 */
package com.myapp.MyKeyboard.utilities;

import com.myapp.MyKeyboard.models.GetSupportedLanguagesResponseLanguageModel;

import java.util.ArrayList;
import java.util.List;

public class LanguageSelection {
    public GetSupportedLanguagesResponseLanguageModel destLanguage, sourceLanguage;
    /**
     * Public and static, so any code can replace or clear the shared instance directly; the
     * constructor is public too, so separate instances can exist.
     */
    public static LanguageSelection instance;
    private String countryCode;
    private String query;

    private ArrayList<GetSupportedLanguagesResponseLanguageModel> recentLanguages = new ArrayList<>();

    public LanguageSelection() {

    }

    public static LanguageSelection getInstance() {
        if (instance == null) {
            instance = new LanguageSelection();
        }

        return instance;

    }

    public String getQuery() {
        return query;
    }

    public String getDestLanguageCode() {
        if (destLanguage == null)
            return null;

        return destLanguage.getLanguage();
    }

    public String getDestLanguageName() {

        return destLanguage.getName();
    }

    /**
     * An empty list gives a new empty list; otherwise the live internal list is returned, so a
     * caller's edits change the stored recents.
     */
    public List<GetSupportedLanguagesResponseLanguageModel> getRecentLanguages() {
        if (recentLanguages == null || recentLanguages.size() == 0) return new ArrayList<>();
        return recentLanguages;
    }

    public String getSourceLanguageCode() {
        if (sourceLanguage == null)
            return null;

        return sourceLanguage.getLanguage();
    }

    public String getSourceLanguageName() {

        return sourceLanguage.getName();
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Equality comes from the model's equals. A known language is replaced at its current position
     * and not moved to the front. A new one goes to the front, and once three are held the oldest
     * drops off, e.g. [A,B,C] plus D gives [D,A,B].
     */
    public void addRecentLanguage(GetSupportedLanguagesResponseLanguageModel getSupportedLanguagesResponseLanguageModel) {
        if (recentLanguages.contains(getSupportedLanguagesResponseLanguageModel)) {
            int index = recentLanguages.indexOf(getSupportedLanguagesResponseLanguageModel);
            recentLanguages.set(index,getSupportedLanguagesResponseLanguageModel);

        } else {

            if (recentLanguages.size() < 3) {
                recentLanguages.add(0,getSupportedLanguagesResponseLanguageModel);
            } else {

                // Copies from the end backwards so each element moves one place right without
                // being overwritten first; the last element is lost.
                for (int i = recentLanguages.size() - 1; i> 0; i--){
                    recentLanguages.set(i,recentLanguages.get(i-1));

                }

                recentLanguages.set(0,getSupportedLanguagesResponseLanguageModel);

            }

        }

    }


    public void setQuery(String query) {
        this.query = query;

    }

    public void setDestLanguage(GetSupportedLanguagesResponseLanguageModel destLanguage) {
        // Logs the name first, so destLanguage must be non-null here.
        DebugLog.logWithTag("Sam", "Dest Language is: " + destLanguage.getName());
        this.destLanguage = destLanguage;
    }

    public void setSourceLanguage(GetSupportedLanguagesResponseLanguageModel sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Either side may be null and is swapped as it is.
     */
    public void swapLanguages() {
        GetSupportedLanguagesResponseLanguageModel tempLanguage = sourceLanguage;
        sourceLanguage = destLanguage;
        destLanguage = tempLanguage;
    }
}
