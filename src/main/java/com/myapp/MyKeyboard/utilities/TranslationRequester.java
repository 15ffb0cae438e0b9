/*
 * Sends one text translation through the app's MSGApiInterface and returns the first translated
 * string to a TranslationCallback. translate gathers the process name and a lowercased signature
 * hash, then builds the request from the model's text, source language and destination language.
 * When the network is connected it runs the request on an RxJava io thread with results on the
 * main thread; offline it reports an error at once. clearListener turns later callbacks into
 * no-ops.
 */
package com.myapp.MyKeyboard.utilities;

import android.annotation.SuppressLint;

import com.myapp.MyKeyboard.api.MSGApiInterface;
import com.myapp.MyKeyboard.models.GoogleTranslateBaseResponseModel;
import com.myapp.MyKeyboard.models.GoogleTranslateReqModel;
import com.myapp.MyKeyboard.models.GoogleTranslateTextResponseTranslation;
import com.myapp.app.AppInitializer;

import io.reactivex.Observable;

public class TranslationRequester {
    private TranslationCallback listener;

    public TranslationRequester(TranslationCallback listener) {
        this.listener = listener;
    }

    private void notifyError(Throwable t) {
        if (this.listener != null) {
            this.listener.onError();
        }
    }

    private void notifySuccess(GoogleTranslateBaseResponseModel googleTranslateBaseResponseModel) {
        if (this.listener != null) {
            // Only the first translation is delivered; an empty list makes get(0) throw, and the
            // subscription's error handler then reports onError.
            this.listener.onSuccess(((GoogleTranslateTextResponseTranslation) googleTranslateBaseResponseModel.getGoogleTranslateTextResponseList().getGoogleTranslateTextResponseTranslations().get(0)).getTranslatedText());
        }
    }

    @SuppressLint("CheckResult")
    public void translate(GoogleTranslateReqModel obj) {
        MSGApiInterface apiService = ApiClient.createService(MSGApiInterface.class, AppInitializer.getAppContext());
        String processName = AppInitializer.getProcessName();
        String packageSignatureHash = KeyboardUtils.
                getPackageSignatureHash(AppInitializer.getAppContext().getPackageManager(),
                        AppInitializer.getProcessName());

        // A present hash is lowercased and a null one becomes an empty string, so this argument is
        // never null.
        if (packageSignatureHash != null) {
            packageSignatureHash = packageSignatureHash.toLowerCase();
        } else {
            packageSignatureHash = "";
        }


        Observable<GoogleTranslateBaseResponseModel> observable = apiService.translateText(processName, packageSignatureHash, "https://translation.googleapis.com/language/translate/v2", "YOUR_GOOGLE_TRANSLATE_API_KEY", obj.getTextToTranslate(), obj.getSrcLanguage(), obj.getDestLanguage(), "text");

        // Offline, onError runs synchronously on the caller's thread instead of through the
        // main-thread scheduler.
        if (KeyboardUtils.isNetworkConnected(AppInitializer.getAppContext())) {
            observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            googleTranslateBaseResponseModel -> notifySuccess(googleTranslateBaseResponseModel)
                            ,
                            t -> notifyError(t)

                    );
        } else if (listener != null) {
            this.listener.onError();
        }
    }

    public void clearListener() {
        this.listener = null;
    }

    public interface TranslationCallback {
        void onError();

        void onSuccess(String result);
    }
}
