/*
 * Holds two fixed int constants written as literals, not read from R.
 */
package com.myapp.res;

public final class AttrIds {
    public static final int primaryAttr = 2130772040;
    public static final int secondaryAttr = 2130772041;
}
