/*
 * Describes one log record: its source, which app build produced it, when the request was made,
 * the endpoint called, and the request and response bodies. Two JSON libraries are mixed: the
 * request body is a Gson JsonObject and the response body is an org.json JSONObject. Only the
 * seven string fields have getters and setters, so both bodies can be set only through the
 * constructor and cannot be read back from this class.
 */
package com.cylenex.cylenex.Model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class ModelLog {

    public ModelLog(String source, String appName, String appPlatform, String appVersionName, String appVersionCode, String appRequestTime, String appEndpointURL, JsonObject appRequestJSON, JSONObject appResponseJSON) {
        this.source = source;
        this.appName = appName;
        this.appPlatform = appPlatform;
        this.appVersionName = appVersionName;
        this.appVersionCode = appVersionCode;
        this.appRequestTime = appRequestTime;
        this.appEndpointURL = appEndpointURL;
        this.appRequestJSON = appRequestJSON;
        this.appResponseJSON = appResponseJSON;
    }

    public String getAppEndpointURL() {
        return appEndpointURL;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPlatform() {
        return appPlatform;
    }

    public String getAppRequestTime() {
        return appRequestTime;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getSource() {
        return source;
    }

    public void setAppEndpointURL(String appEndpointURL) {
        this.appEndpointURL = appEndpointURL;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPlatform(String appPlatform) {
        this.appPlatform = appPlatform;
    }

    public void setAppRequestTime(String appRequestTime) {
        this.appRequestTime = appRequestTime;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @SerializedName("source")
    private String source;

    @SerializedName("appName")
    private String appName;

    @SerializedName("appPlatform")
    private String appPlatform;

    @SerializedName("appVersionName")
    private String appVersionName;

    @SerializedName("appVersionCode")
    private String appVersionCode;

    @SerializedName("appRequestTime")
    private String appRequestTime;

    @SerializedName("appEndpointURL")
    private String appEndpointURL;

    @SerializedName("appRequestJSON")
    private JsonObject appRequestJSON;

    /**
     * Gson has a built-in adapter for its own JsonObject and writes the field above as nested
     * JSON. This org.json type has no such adapter, so Gson falls back to reflecting over the
     * fields of the JSONObject class itself.
     */
    @SerializedName("appResponseJSON")
    private JSONObject appResponseJSON;

}
