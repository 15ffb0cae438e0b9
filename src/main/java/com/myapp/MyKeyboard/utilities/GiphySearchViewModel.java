/*
 * Runs one Giphy request at a time and publishes its outcome to two LiveData fields, the gif list
 * and an error message. search and loadTrending each cancel and detach the current client before
 * building a new one with a fresh callback. This keeps a late response from an older request from
 * being posted.
 */
package com.myapp.MyKeyboard.utilities;

import androidx.lifecycle.MutableLiveData;

import com.myapp.MyKeyboard.models.MSGGiphyData;
import com.myapp.MyKeyboard.models.MSGGiphyModel;

import java.util.ArrayList;
import java.util.List;

public class GiphySearchViewModel {

    public MutableLiveData<List<MSGGiphyData>> gifs = new MutableLiveData<>();
    public MutableLiveData<String> errorMessage = new MutableLiveData<>();

    private GiphyApiClient apiClient;

    public void cancelRequest() {
        if (apiClient != null) apiClient.cancel();
    }

    public void clearCallback() {
        if (apiClient != null) apiClient.setListener(null);
    }

    public GiphyApiClient.Callback createCallback() {
        return new GiphyApiClient.Callback() {
            @Override
            public void onSuccess(MSGGiphyModel model) {
                // postValue lets the client call back from any thread.
                gifs.postValue(model.getMsgGiphyList());
            }

            @Override
            public void onError(String error) {
                // An error posts an empty list first, so the list observer can clear old results,
                // and then posts the message.
                gifs.postValue(new ArrayList<>());
                errorMessage.postValue(error);
            }
        };
    }

    public void search(String query) {
        cancelRequest();
        clearCallback();
        apiClient = new GiphyApiClient();
        apiClient.setListener(createCallback());
        apiClient.searchGifs(query, 0);
    }

    public void loadTrending() {
        cancelRequest();
        clearCallback();
        apiClient = new GiphyApiClient();
        apiClient.setListener(createCallback());
        apiClient.loadTrendingGifs(0);
    }
}
