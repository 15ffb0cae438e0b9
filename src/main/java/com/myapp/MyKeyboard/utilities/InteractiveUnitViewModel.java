/*
 * ViewModel that requests the default interactive units and posts them to one LiveData list. Each
 * call to loadInteractiveUnits builds a new callback and request manager and stores them in
 * fields, replacing the earlier ones.
 */
package com.myapp.MyKeyboard.utilities;

import androidx.lifecycle.MutableLiveData;

import com.myapp.MyKeyboard.api.APIResponseBean.MSGBaseResponseBean;
import com.myapp.MyKeyboard.api.MSGApiRequestManager;
import com.myapp.MyKeyboard.models.MSGInteractiveUnitModel;

import java.util.ArrayList;
import java.util.List;

public class InteractiveUnitViewModel extends androidx.lifecycle.ViewModel {

    public MutableLiveData<List<MSGInteractiveUnitModel>> interactiveUnits = new MutableLiveData<>();
    private MSGApiRequestManager.ResponseCallback apiCallback;
    private MSGApiRequestManager apiRequest;

    public void loadInteractiveUnits() {
        apiCallback = new MSGApiRequestManager.ResponseCallback() {
            @Override
            public void onSuccess(MSGBaseResponseBean response, boolean isOldApiCall) {
                // Success results flagged as old API calls are ignored and post nothing.
                if (isOldApiCall) return;
                interactiveUnits.postValue(response.getMSGInteractiveUnitModels());
            }

            @Override
            public void onError(String errorResponse) {
                // Errors post an empty list, so observers still receive a value.
                interactiveUnits.postValue(new ArrayList<>());
            }
        };

        apiRequest = new MSGApiRequestManager(apiCallback);
        apiRequest.requestDefaultIau();
    }

}
