/*
 * Gives the app's R.color resource ids short names, so keyboard code reaches its colours through
 * this one class.
 */
package com.myapp.res;

/**
 * Colour resources, by the names the keyboard code uses.
 */
public final class ColorIds {
    public static final int activeText = R.color.activeText;
    /**
     * MessageCategoryAdapter sets this as a category icon when the category has no image url.
     */
    public static final int categoryPlaceholder = R.color.categoryPlaceholder;
    public static final int dialogBackground = R.color.dialogBackground;
    public static final int fullScreenBackground = R.color.fullScreenBackground;
    public static final int inactiveText = R.color.inactiveText;
    public static final int interactive_unit_card_background = R.color.interactive_unit_card_background;
    public static final int navigationBarColor = R.color.navigationBarColor;
    public static final int navigationBarDividerColor = R.color.navigationBarDividerColor;
    public static final int selected_tag_text = R.color.selected_tag_text;
    public static final int tag_text = R.color.tag_text;
}
