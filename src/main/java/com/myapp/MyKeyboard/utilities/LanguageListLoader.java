/*
 * Fetches the language list of the translation service through the app's MSGApiInterface and hands
 * it to a LanguageListCallback. fetchLanguages builds the request, and when the network is
 * connected runs it on an RxJava io thread and delivers the result or error on the Android main
 * thread. Without a connection it reports an error at once. Each notify method checks the listener
 * for null, so clearListener turns later results into no-ops.
 */
package com.myapp.MyKeyboard.utilities;

import android.annotation.SuppressLint;

import com.myapp.MyKeyboard.api.MSGApiInterface;
import com.myapp.MyKeyboard.models.GetSupportedLanguagesResponseLanguageModel;
import com.myapp.MyKeyboard.models.GoogleTranslateLangBaseResponseModel;
import com.myapp.app.AppInitializer;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageListLoader {
    private LanguageListCallback listener;

    public LanguageListLoader(LanguageListCallback listener) {
        this.listener = listener;
    }

    private void notifyError(Throwable t) {
        if (this.listener != null) {
            this.listener.onError();
        }
    }

    private void notifySuccess(GoogleTranslateLangBaseResponseModel languageListResponse) {
        if (this.listener != null) {
            // Unwraps the response down to its language list; if any level is null, the exception
            // from the success handler goes to the subscription's error handler, which calls
            // onError.
            this.listener.onLanguagesLoaded(languageListResponse.getGetSupportedLanguagesResponseListModel().getGetSupportedLanguagesResponseLanguageModels());
        }
    }

    @SuppressLint("CheckResult")
    public void fetchLanguages() {
        MSGApiInterface apiService = ApiClient.createService(MSGApiInterface.class, AppInitializer.getAppContext());
        String processName = AppInitializer.getProcessName();
        String packageSignatureHash = KeyboardUtils.getPackageSignatureHash(AppInitializer.getAppContext().getPackageManager(), AppInitializer.getProcessName());

        Observable<GoogleTranslateLangBaseResponseModel> observable = apiService.getSupportedLanguageList(processName, packageSignatureHash, "https://translation.googleapis.com/language/translate/v2/languages", "YOUR_GOOGLE_TRANSLATE_API_KEY", Locale.getDefault().getLanguage());

        // Checked before subscribing; offline, onError runs synchronously on the calling thread
        // rather than through the main-thread scheduler.
        if (KeyboardUtils.isNetworkConnected(AppInitializer.getAppContext())) {
            // The returned Disposable is not kept, so clearListener is the only way to stop a
            // pending result from reaching the caller.
            observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            languageListResponse -> notifySuccess(languageListResponse)
                            ,
                            t -> notifyError(t)

                    );
        } else if (this.listener != null) {
            this.listener.onError();
        }
    }

    public void clearListener() {
        this.listener = null;
    }

    public interface LanguageListCallback {
        void onLanguagesLoaded(ArrayList<GetSupportedLanguagesResponseLanguageModel> languageList);

        void onError();
    }
}
