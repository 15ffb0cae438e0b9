/*
 * Holds the LiveData a GIF picker observes and keeps a persisted list of recently used GIFs. Each
 * load cancels the previous request, builds a fresh GiphyApiClient and attaches a callback. Loads
 * at offset 0 post to gifs, and offset loads post to pagedGifs. Errors post an empty list to that
 * same LiveData along with the message. Successful replies update totalCount, which hasMore
 * compares against the caller's item count. Recent GIFs are stored in preferences as a Gson JSON
 * list.
 */
package com.myapp.MyKeyboard.utilities;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.myapp.MyKeyboard.models.MSGGiphyCategoryModel;
import com.myapp.MyKeyboard.models.MSGGiphyData;
import com.myapp.MyKeyboard.models.MSGGiphyModel;
import com.myapp.MyKeyboard.models.MSGGiphyPaginationModel;
import com.myapp.app.AppInitializer;

import java.util.ArrayList;
import java.util.List;

public class GiphyViewModel {

    private GiphyApiClient request;
    public MutableLiveData<List<MSGGiphyCategoryModel>> categories = new MutableLiveData<>();
    public MutableLiveData<List<MSGGiphyData>> gifs = new MutableLiveData<>();
    public MutableLiveData<String> errorMessage = new MutableLiveData<>();
    public MutableLiveData<List<MSGGiphyData>> pagedGifs = new MutableLiveData<>();
    public String lastQuery;
    /**
     * Starts at 0, so hasMore stays false until a reply carrying pagination arrives, and a reply
     * without pagination leaves the last value in place.
     */
    int totalCount = 0;

    public static List<MSGGiphyData> getRecentGifs() {
        List<MSGGiphyData> gifs = new ArrayList<>();
        String json = (String) PrefsHelper.getValue("livePREF_RECENT_GIPHY", String.class, AppInitializer.getAppContext());
        // A missing or empty preference yields an empty list instead of a parse.
        if (!TextUtils.isEmpty(json)) {
            gifs.addAll(new Gson().fromJson(json, new TypeToken<List<MSGGiphyData>>() {
            }.getType()));
        }
        return gifs;
    }

    // Moves the gif to the front of the recent list, keeping at most 50 entries
    public static void saveRecentGif(MSGGiphyData gif) {
        List<MSGGiphyData> gifs = getRecentGifs();
        // Removing any entry equal to gif before inserting it at index 0 moves that entry to the
        // front instead of duplicating it, as far as MSGGiphyData's equals treats the two as the
        // same.
        gifs.remove(gif);
        gifs.add(0, gif);
        // Each call adds one entry, so a single removal brings a list of 51 back down to 50.
        if (gifs.size() > 50) {
            gifs.remove(gifs.get(gifs.size() - 1));
        }
        PrefsHelper.putValue("livePREF_RECENT_GIPHY", new Gson().toJson(gifs), AppInitializer.getAppContext());
    }

    private void updateTotalCount(MSGGiphyPaginationModel pagination) {
        if (pagination != null) {
            totalCount = pagination.getTotalCount();
        }
    }

    public boolean hasMore(int currentSize) {
        // For example, with totalCount 120 a caller holding 100 items gets true, and one holding
        // 120 gets false.
        return currentSize < totalCount;
    }

    public void cancelRequest() {
        if (request != null) {
            request.cancel();
        }
    }

    public void detachCallback() {
        if (request != null) {
            // handleResponse ignores replies while the listener is null, so a reply arriving after
            // this call reaches no LiveData.
            request.setListener(null);
        }
    }

    public GiphyApiClient.Callback createGifsCallback() {
        return new GiphyApiClient.Callback() {
            @Override
            public void onSuccess(MSGGiphyModel giphyModel) {
                updateTotalCount(giphyModel.getMsgGiphyPaginationModel());
                gifs.postValue(giphyModel.getMsgGiphyList());
            }

            @Override
            public void onError(String message) {
                // The empty list lets observers clear or stop loading even though no GIFs came
                // back.
                gifs.postValue(new ArrayList<>());
                errorMessage.postValue(message);
            }
        };
    }

    private GiphyApiClient.Callback createRecentCallback() {
        return new GiphyApiClient.Callback() {
            @Override
            public void onSuccess(MSGGiphyModel giphyModel) {
                updateTotalCount(giphyModel.getMsgGiphyPaginationModel());
                pagedGifs.postValue(giphyModel.getMsgGiphyList());
            }

            @Override
            public void onError(String message) {
                pagedGifs.postValue(new ArrayList<>());
                errorMessage.postValue(message);
            }
        };
    }

    public void loadCategories(int categoriesArrayRes) {
        // Each string in the array resource becomes one category with that name, in array order.
        String[] strings = AppInitializer.getAppContext().getResources().getStringArray(categoriesArrayRes);
        List<MSGGiphyCategoryModel> categories = new ArrayList<>();
        for (String title : strings) {
            MSGGiphyCategoryModel item = new MSGGiphyCategoryModel();
            item.setCategoryName(title);
            categories.add(item);
        }
        this.categories.postValue(categories);
    }

    public void searchGifs(String query) {
        // Disposing the old subscription first keeps a slower reply for an earlier query from
        // posting after the new one.
        cancelRequest();
        request = new GiphyApiClient();
        request.setListener(createGifsCallback());
        request.searchGifs(query, 0);
    }

    public void loadTrendingGifs() {
        cancelRequest();
        request = new GiphyApiClient();
        request.setListener(createGifsCallback());
        request.loadTrendingGifs(0);
    }

    /**
     * The offset comes before the query, which is the reverse of the order
     * GiphyApiClient.searchGifs takes them in.
     */
    public void searchGifsAtOffset(int offset, String query) {
        cancelRequest();
        request = new GiphyApiClient();
        request.setListener(createRecentCallback());
        request.searchGifs(query, offset);
    }

    public void loadTrendingAtOffset(int offset) {
        cancelRequest();
        request = new GiphyApiClient();
        request.setListener(createRecentCallback());
        request.loadTrendingGifs(offset);
    }
}
