package com.myapp.res;

/**
 * This is a compile-time constant that callers copy in. Changing the value means recompiling every
 * class that uses it.
 */
public final class LayoutIds {
    public static final int layoutMain = 2130903064;
}
