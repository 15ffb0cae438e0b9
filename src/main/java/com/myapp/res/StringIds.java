package com.myapp.res;

/**
 * This is a compile-time constant that callers copy in. Changing the value means recompiling every
 * class that uses it.
 */
public final class StringIds {
    public static final int stringMain = 2131886080;
}
