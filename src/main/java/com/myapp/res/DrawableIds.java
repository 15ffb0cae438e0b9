package com.myapp.res;

/**
 * This is a compile-time constant that callers copy in. Changing the value means recompiling every
 * class that uses it.
 */
public final class DrawableIds {
    public static final int drawableMain = 2130969346;
}
