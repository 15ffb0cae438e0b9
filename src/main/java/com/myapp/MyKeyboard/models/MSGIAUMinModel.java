/*
 * Holds a list of IAU timestamps as Long values. The setter stores the given list itself, so later
 * changes to that list show through the getter.
 */
package com.myapp.MyKeyboard.models;

import java.util.List;

/**
 * Model to store IAU timestamps
 */

public class MSGIAUMinModel {

    private List<Long> iauTimeStamp;

    public List<Long> getIAUTimeStamp() {
        return iauTimeStamp;
    }

    public void setIAUTimeStamp(List<Long> iauTimeStampList) {
        this.iauTimeStamp = iauTimeStampList;
    }
}
