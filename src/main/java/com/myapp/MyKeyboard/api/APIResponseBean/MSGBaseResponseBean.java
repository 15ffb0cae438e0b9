/*
 * Common envelope for API responses, filled by Gson. Config, status, pagination and interactive
 * units arrive as typed fields, while "data" stays an untyped Object. Each typed getter turns data
 * into a model list by serializing it back to JSON and reparsing it as an array of the wanted
 * class through convertTo. Getters for a single object take the first element of that array.
 * mReqCode has no SerializedName annotation and is set by callers through setReqCode.
 */
package com.myapp.MyKeyboard.api.APIResponseBean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.myapp.MyKeyboard.models.MSGCategoryContentModel;
import com.myapp.MyKeyboard.models.MSGCategoryModel;
import com.myapp.MyKeyboard.models.MSGInfoModel;
import com.myapp.MyKeyboard.models.MSGInteractiveUnitModel;
import com.myapp.MyKeyboard.models.MSGKeywordModel;
import com.myapp.MyKeyboard.models.MSGLocationIdModel;
import com.myapp.MyKeyboard.models.MSGOfflineRetryModel;
import com.myapp.MyKeyboard.models.MSGSuggestionUnicodeModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MSGBaseResponseBean {

    @SerializedName("config")
    public Config config;
    @SerializedName("status")
    public Status status;
    @SerializedName("pagination")
    public Pagination pagination;
    /**
     * Declared as Object, so Gson fills it with its generic maps and lists; that is why the
     * getters below reparse it into concrete models.
     */
    @SerializedName("data")
    public Object data;
    @SerializedName("interactive_units")
    public List<MSGInteractiveUnitModel> mMSGInteractiveUnitModels;
    public int mReqCode;

    public MSGBaseResponseBean() {
    }

    /**
     * Round-trips data through JSON, so a data array of two objects becomes a two-element list of
     * T. A null data gives an empty ArrayList. Otherwise the list comes from Arrays.asList and is
     * fixed-size, so callers cannot add or remove elements.
     */
    public <T> List<T> convertTo(Class<T[]> clazz) {
        Gson mGson = new Gson();
        if (this.getData() != null) {
            String jsonArray = mGson.toJson(this.getData());
            if (TextUtils.isEmpty(jsonArray)) {
                return new ArrayList<>();
            }
            return Arrays.asList(mGson.fromJson(jsonArray, clazz));
        } else {
            return new ArrayList<>();
        }
    }

    public List<MSGCategoryContentModel> getCategoryContentModel() {
        if (this.getData() != null) {
            return this.convertTo(MSGCategoryContentModel[].class);
        } else {
            return new ArrayList<>();
        }
    }

    public List<MSGCategoryModel> getCategoryModel() {
        // Has no null check of its own and relies on convertTo returning an empty list when data
        // is null.
        return this.convertTo(MSGCategoryModel[].class);
    }

    /**
     * Maps the short keys of the response's config object to named fields.
     */
    public class Config {
        @SerializedName("il")
        public int iauLimit;
        @SerializedName("ii")
        public int iauInterval;
        @SerializedName("dg")
        public ArrayList<String> demoKeys;
        @SerializedName("lge")
        public boolean doLogEvents;
        @SerializedName("ba")
        public boolean ba;
        @SerializedName("lgw")
        public boolean doLogWebSearch;
    }

    public Object getData() {
        return data;
    }

    /**
     * The Gson here serializes nulls, so keys with null values survive the round trip and appear
     * in the map. Data is read as a list of string maps and only the first map is returned, so a
     * non-null data is expected to hold at least one object. A null data gives an empty map.
     */
    public HashMap<String, String> getDemographicData() {
        if (this.data != null) {
            Gson gson = new GsonBuilder()
                    .serializeNulls()
                    .create();
            String jsonString = gson.toJson(this.data);
            // The anonymous subclass captures the full generic type, so Gson builds HashMap
            // elements instead of its own map type.
            TypeToken typeToken = new TypeToken<List<HashMap<String,String>>>(){};
            List<HashMap<String, String>> dataList = gson.fromJson(jsonString, typeToken.getType());
            return dataList.get(0);
        }
        return new HashMap<>();
    }

    public MSGInfoModel getInfo() {
        if (this.getData() != null) {
            // Takes the first parsed element; a null data yields a freshly constructed default
            // model instead.
            return this.convertTo(MSGInfoModel[].class).get(0);
        } else {
            return new MSGInfoModel();
        }
    }

    public List<MSGKeywordModel> getKeywordsList() {
        return this.convertTo(MSGKeywordModel[].class);
    }

    public List<MSGInteractiveUnitModel> getLocalIAUs() {
        if (this.getData() != null) {
            return this.convertTo(MSGInteractiveUnitModel[].class);
        } else {
            return new ArrayList<>();
        }
    }

    public List<MSGLocationIdModel> getLocationId() {
        if (this.getData() != null) {
            return this.convertTo(MSGLocationIdModel[].class);
        }
        return new ArrayList<>();
    }

    public List<MSGInteractiveUnitModel> getMSGInteractiveUnitModels() {
        return mMSGInteractiveUnitModels;
    }

    public int getOfflineRetry() {
        if (this.getData() != null) {
            // Reads offlineRetry from the first element; a null data gives 0.
            return this.convertTo(MSGOfflineRetryModel[].class).get(0).offlineRetry;
        } else {
            return 0;
        }
    }

    public Pagination getPagination() {
        return pagination;
    }

    public int getReqCode() {
        return mReqCode;
    }

    public Status getStatus() {
        return status;
    }

    public MSGSuggestionUnicodeModel getSuggestionUnicodeKeywords() {
        if (this.getData() != null) {
            return this.convertTo(MSGSuggestionUnicodeModel[].class).get(0);
        } else {
            return new MSGSuggestionUnicodeModel();
        }
    }

    public void setReqCode(int reqCode) {
        this.mReqCode = reqCode;
    }

    public static class Pagination {
        @SerializedName("page")
        public int page;
        @SerializedName("count")
        public int count;
    }

    public static class Status {
        @SerializedName("code")
        public int code;
        @SerializedName("message")
        public String message;
    }
}
