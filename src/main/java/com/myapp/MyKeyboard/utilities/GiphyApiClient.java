/*
 * Fetches pages of GIFs from the Giphy search and trending endpoints with RxJava and reports each
 * outcome through a Callback. Each request runs on the io scheduler and is delivered on the
 * Android main thread. handleResponse passes the model to onSuccess only when the response
 * metadata status is 200 and otherwise sends the metadata message to onError, while stream
 * failures reach onError with the throwable's message. The latest subscription is kept in
 * disposable so cancel can stop it, and a null listener makes any result be dropped.
 */
package com.myapp.MyKeyboard.utilities;

import android.annotation.SuppressLint;

import com.myapp.MyKeyboard.api.MSGApiInterface;
import com.myapp.MyKeyboard.models.MSGGiphyModel;
import com.myapp.app.AppInitializer;

import io.reactivex.disposables.Disposable;

class GiphyApiClient {

    private Disposable disposable;

    public Callback listener;

    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    private void notifyError(Throwable t) {
        if (listener != null) {
            listener.onError(t.getMessage());
        }
    }

    private void handleResponse(MSGGiphyModel renditions) {
        if (listener != null) {
            // A reply can arrive without failing the stream yet carry an error status in its
            // metadata, so the status is checked here rather than relying on notifyError.
            if (renditions.getMsgGiphyMetaData().getGiphyApiStatus() == 200) {
                listener.onSuccess(renditions);
            } else {
                listener.onError(renditions.getMsgGiphyMetaData().getGiphyApiMessage());
            }
        }
    }

    @SuppressLint("CheckResult")
    public void searchGifs(String query, int currentSize) {

        // The view model supplies currentSize as 0 for a first page or as an offset for later
        // pages, with 25 as the requested count.
        disposable = ApiClient.createService(MSGApiInterface.class, AppInitializer.getAppContext())
                .getGiphySearchGIFs("https://api.giphy.com/v1/gifs/search", "YOUR_GIPHY_API_KEY", "pg-13", KeyboardUtils.getSavedLanguage(), query, 25, currentSize)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::handleResponse, this::notifyError);
    }

    public void loadTrendingGifs(int currentSize) {
        disposable = ApiClient.createService(MSGApiInterface.class, AppInitializer.getAppContext())
                .getGiphyTrendingGifs("https://api.giphy.com/v1/gifs/trending", "YOUR_GIPHY_API_KEY", "pg-13", 25, currentSize)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::handleResponse, this::notifyError);
    }

    public interface Callback {
        void onSuccess(MSGGiphyModel renditions);

        void onError(String message);
    }
}
