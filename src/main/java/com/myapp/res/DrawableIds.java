/*
 * Maps names used by the keyboard code to drawable ids. All but the first are copied from the
 * field of the same name in R.drawable, so each of those names must exist there or compilation
 * fails.
 */
package com.myapp.res;

/**
 * Drawable resources, by the names the keyboard code uses.
 */
public final class DrawableIds {
    /**
     * A plain literal, so it does not follow changes to the generated R ids.
     */
    public static final int drawableMain = 2130969346;
    public static final int ic_category = R.drawable.ic_category;
    public static final int inlineEndIcon = R.drawable.inlineEndIcon;
    public static final int inlineStartIcon = R.drawable.inlineStartIcon;
    public static final int notificationIcon = R.drawable.notificationIcon;
    public static final int popupBackground = R.drawable.popupBackground;
    public static final int progressBarDrawable = R.drawable.progressBarDrawable;
    public static final int recCategoryIcon = R.drawable.recCategoryIcon;
    public static final int recentEmojisIcon = R.drawable.recentEmojisIcon;
    public static final int selected_tag_background = R.drawable.selected_tag_background;
    public static final int tag_background = R.drawable.tag_background;
    public static final int tag_default_icon = R.drawable.tag_default_icon;
}
