/*
 * Request body for a device registration call, serialized by Gson under the snake_case keys given
 * on each field; the constructor's apiKey argument is sent as "app_id".
 */
package com.myapp.MyKeyboard.api.APIRequestBean;

import com.google.gson.annotations.SerializedName;

public class MSGDevRegRequestBean {
    @SerializedName("app_id")
    private String appId;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("device_id_type")
    private String deviceIdType;
    @SerializedName("limit_ad_tracking")
    private int limitAdTracking;

    public MSGDevRegRequestBean(String apiKey, String deviceId, String deviceIdType, boolean limitAdTracking) {
        this.appId = apiKey;
        this.deviceId = deviceId;
        this.deviceIdType = deviceIdType;
        // The flag is sent as the number 1 or 0, not as a JSON boolean, so true becomes
        // "limit_ad_tracking": 1.
        this.limitAdTracking = limitAdTracking ? 1 : 0;
    }
}
