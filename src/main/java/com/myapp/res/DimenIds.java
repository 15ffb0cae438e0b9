/*
 * Holds two fixed int constants written as literals, not read from R.
 */
package com.myapp.res;

public final class DimenIds {
    public static final int dimenPrimary = 2131165345;
    public static final int dimenSecondary = 2131165360;
}
