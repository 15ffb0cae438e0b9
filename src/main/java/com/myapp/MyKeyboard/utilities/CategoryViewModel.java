/*
 * Loads the content of one category through the CategoryManager singleton and exposes the outcome
 * to observers: the item list on success, the message text otherwise.
 */
package com.myapp.MyKeyboard.utilities;

import androidx.lifecycle.MutableLiveData;

import com.myapp.MyKeyboard.models.MSGCategoryContentModel;
import com.myapp.callbacks.ContentCallback;

import java.util.List;

/**
 * Content of one category (a location id for the location stickers) as LiveData: the items, or
 * the error text.
 */
public class CategoryViewModel extends androidx.lifecycle.ViewModel {

    public MutableLiveData<List<MSGCategoryContentModel>> categoriesLiveData = new MutableLiveData<>();
    public MutableLiveData<String> errorLiveData = new MutableLiveData<>();

    public void loadCategories(String locationId) {
        CategoryManager.getInstance().loadContent(new ContentCallback() {
            @Override
            public void onMessage(String message) {
                // postValue lets the callback run on any thread; observers get the value on the
                // main thread, and only the last of several quick posts.
                errorLiveData.postValue(message);
            }

            @Override
            public void onContentLoaded(List<MSGCategoryContentModel> messages) {
                categoriesLiveData.postValue(messages);
            }
        }, locationId);
    }
}
