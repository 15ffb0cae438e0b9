/*
 * Immutable pair of an int maxAge and the long time an API call was made, both set once in the
 * constructor.
 */
package com.myapp.MyKeyboard.models;

public class MSGCacheInfoModel {
    private long apiCalledTime;
    private int maxAge;

    /**
     * Note the argument order: maxAge comes first and the call time second.
     */
    public MSGCacheInfoModel(int maxAge, long apiCalledTime) {
        this.maxAge = maxAge;
        this.apiCalledTime = apiCalledTime;
    }

    public long getApiCalledTime() {
        return this.apiCalledTime;
    }

    public int getMaxAge() {
        return this.maxAge;
    }
}
