// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.keyboard;

/**
 * One key: label, code (a code point, or a negative functional code such as -5 delete) or output
 * text, and its place on the key pad in pixels. x, y, width and height are set by Keyboard's layout.
 */
public class Key {
    public static final int CODE_SHIFT = -1;
    public static final int CODE_CAPSLOCK = -2;
    public static final int CODE_SWITCH_ALPHA_SYMBOL = -3;
    public static final int CODE_DELETE = -5;
    public static final int CODE_EMOJI = -11;
    public static final int CODE_SYMBOL_SHIFT = -13;
    public static final int CODE_UNSPECIFIED = -15;

    private final String mLabel;
    private final int mCode;
    private final String mOutputText;
    int mX;
    int mY;
    int mWidth;
    int mHeight;
    /** Share of the row's width, in key widths. */
    float mWeight = 1f;

    public Key(String label, int iconId, int code, String outputText, String hintLabel,
               int labelFlags, int backgroundType, int x, int y, int width, int height,
               int horizontalGap, int verticalGap) {
        mLabel = label;
        mCode = code;
        mOutputText = outputText;
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }

    Key(String label, int code, float weight) {
        this(label, 0, code, null, null, 0, 0, 0, 0, 0, 0, 0, 0);
        mWeight = weight;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getCode() {
        return mCode;
    }

    public String getOutputText() {
        return mOutputText;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /** A character key (not shift, delete, enter, space and the like). */
    public boolean isCharacter() {
        return mCode > 0 && mCode != ' ' && mCode != '\n';
    }

    /** Spacers only take room in the row. */
    public boolean isSpacer() {
        return mCode == CODE_UNSPECIFIED;
    }

    public boolean isOnKey(int x, int y) {
        return x >= mX && x < mX + mWidth && y >= mY && y < mY + mHeight;
    }
}
