/*
 * Pairs a list of keyword strings with a list of MSGInteractiveUnitModel entries through plain
 * accessors. The setters store the given lists themselves, not copies.
 */
package com.myapp.MyKeyboard.models;

import java.util.List;

public class MSGIauKeywordModel {

    private List<String> keywordList;

    private List<MSGInteractiveUnitModel> interactiveUnitModelList;

    public List<MSGInteractiveUnitModel> getInteractiveUnitModelList() {
        return interactiveUnitModelList;
    }

    public List<String> getKeywordList() {
        return keywordList;
    }

    public void setInteractiveUnitModelList(List<MSGInteractiveUnitModel> interactiveUnitModelList) {
        this.interactiveUnitModelList = interactiveUnitModelList;
    }

    public void setKeywordList(List<String> keywordList) {
        this.keywordList = keywordList;
    }
}
