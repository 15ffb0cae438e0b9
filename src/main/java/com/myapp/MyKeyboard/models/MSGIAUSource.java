package com.myapp.MyKeyboard.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Model to capture a source model within the iaus of MSGKeywordModel.java
 */
public class MSGIAUSource {

    /**
     * IAU data structure
     */
    @SerializedName("data")
    Map<String, Object> data;

    /**
     * IAU types
     */
    @SerializedName("types")
    List<String> types;

    /**
     * Getter for IAU Data
     *
     * @return IAU data structure
     */
    public Map<String, Object> getData() {
        // Returns the parsed map as is. With an Object value type, Gson builds nested maps, lists
        // and strings, and doubles for JSON numbers.
        return data;
    }

    /**
     * Getter for IAU Type
     *
     * @return IAU type
     */
    public List<String> getTypes() {
        // Null when "types" is absent from the JSON.
        return types;
    }
}
