/*
 * Collects what a suggestion tab shows: matched keywords, interactive units, unicode emojis,
 * category content, Giphy results and an error message. It has no JSON annotations and is filled
 * through setters. Each setter keeps the list it is given rather than a copy.
 */
package com.myapp.MyKeyboard.models;

import java.util.List;

public class MSGSuggestionTabModel {
    /**
     * Stays null until setErrorMessage is called, and nothing in this class ties it to the lists
     * being empty.
     */
    String errorMessage;

    List<String> matchedKeywords;

    /**
     * Declared as List<Object>, so any kind of element can be stored here, and readers must check
     * or cast each element's type.
     */
    List<Object> msgInteractiveUnitModels;

    List<String> unicodeEmojis;

    List<MSGCategoryContentModel> msgCategoryContentModels;

    /**
     * Holds MSGGiphyData results, whose equality uses only their type and URL.
     */
    List<MSGGiphyData> msgGiphyData;

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<String> getMatchedKeywords() {
        return matchedKeywords;
    }

    public List<MSGCategoryContentModel> getMsgCategoryContentModels() {
        return msgCategoryContentModels;
    }

    public List<Object> getMsgInteractiveUnitModels() {
        return msgInteractiveUnitModels;
    }

    public List<String> getUnicodeEmojis() {
        return unicodeEmojis;
    }

    public List<MSGGiphyData> getMsgGiphyData() {
        return msgGiphyData;
    }

    public void setMsgGiphyData(List<MSGGiphyData> msgGiphyData) {
        this.msgGiphyData = msgGiphyData;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setMatchedKeywords(List<String> matchedKeywords) {
        this.matchedKeywords = matchedKeywords;
    }

    public void setMsgCategoryContentModels(List<MSGCategoryContentModel> msgCategoryContentModels) {
        this.msgCategoryContentModels = msgCategoryContentModels;
    }

    public void setMsgInteractiveUnitModels(List<Object> msgInteractiveUnitModels) {
        this.msgInteractiveUnitModels = msgInteractiveUnitModels;
    }

    public void setUnicodeEmojis(List<String> unicodeEmojis) {
        this.unicodeEmojis = unicodeEmojis;
    }
}
