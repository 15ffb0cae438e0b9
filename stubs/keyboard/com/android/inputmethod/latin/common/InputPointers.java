// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin.common;

/** Gesture trail points; the stand-in keyboard has no gesture typing, so none are recorded. */
public final class InputPointers {
}
