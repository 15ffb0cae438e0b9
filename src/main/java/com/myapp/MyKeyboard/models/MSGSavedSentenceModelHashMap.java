/*
 * Wraps a map from string keys to MSGSuggestionSaveSentenceModel entries. The setter stores the
 * given map itself, and the field is also public.
 */
package com.myapp.MyKeyboard.models;

import java.util.Map;

public class MSGSavedSentenceModelHashMap {
    public Map<String, MSGSuggestionSaveSentenceModel> mModelMap;

    public Map<String, MSGSuggestionSaveSentenceModel> getModelMap() {
        return mModelMap;
    }

    public void setModelMap(Map<String, MSGSuggestionSaveSentenceModel> modelMap) {
        mModelMap = modelMap;
    }
}
