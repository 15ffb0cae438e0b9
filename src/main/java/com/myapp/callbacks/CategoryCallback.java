/*
 * Receives the results of loading a category: a text message, a list of content items, or
 * interactive units together with their runtime input strings.
 */
package com.myapp.callbacks;

import com.myapp.MyKeyboard.models.MSGCategoryContentModel;
import com.myapp.MyKeyboard.models.MSGInteractiveUnitModel;

import java.util.List;

public interface CategoryCallback {
    void onMessage(String message);
    void onContentLoaded(List<MSGCategoryContentModel> messages);
    void onInteractiveLoaded(List<MSGInteractiveUnitModel> models, List<String> runtimeInputs);
}
