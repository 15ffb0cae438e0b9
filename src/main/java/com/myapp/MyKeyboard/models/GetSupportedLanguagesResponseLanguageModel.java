package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One entry of the supported-languages list: a language code such as "en" and its display name.
 * Two entries are equal when their codes are.
 */
public class GetSupportedLanguagesResponseLanguageModel {
    @SerializedName("language")
    private String language;

    @SerializedName("name")
    private String name;

    public GetSupportedLanguagesResponseLanguageModel() {
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GetSupportedLanguagesResponseLanguageModel)) {
            return false;
        }
        return Objects.equals(language, ((GetSupportedLanguagesResponseLanguageModel) obj).language);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(language);
    }
}
