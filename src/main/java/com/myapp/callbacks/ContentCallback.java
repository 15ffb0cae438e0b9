/*
 * Receives either a text message or a loaded list of category content items.
 */
package com.myapp.callbacks;

import com.myapp.MyKeyboard.models.MSGCategoryContentModel;

import java.util.List;

public interface ContentCallback {

    void onMessage(String message);

    void onContentLoaded(List<MSGCategoryContentModel> messages);
}
