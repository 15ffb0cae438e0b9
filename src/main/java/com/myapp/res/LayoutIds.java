/*
 * Gives the keyboard code one place to reach layout ids, and callers such as LanguageDialog use
 * these constants instead of R. Every constant except the first reads the field of the same name
 * in R.layout. Renaming or removing a layout therefore breaks compilation here.
 */
package com.myapp.res;

/**
 * Layout resources, by the names the keyboard code uses.
 */
public final class LayoutIds {
    /**
     * A fixed literal rather than an R reference, so regenerating R never changes it.
     */
    public static final int layoutMain = 2130903064;
    public static final int activityWebDialog = R.layout.activityWebDialog;
    public static final int activity_dummy_launcher = R.layout.activity_dummy_launcher;
    public static final int appnext_ad_item = R.layout.appnext_ad_item;
    public static final int bottomPanel = R.layout.bottomPanel;
    public static final int categoryItem = R.layout.categoryItem;
    public static final int category_content_item = R.layout.category_content_item;
    public static final int contentItem = R.layout.contentItem;
    public static final int emojiCategoryItem = R.layout.emojiCategoryItem;
    public static final int emojiGrid = R.layout.emojiGrid;
    public static final int emojiItem = R.layout.emojiItem;
    public static final int emojiPanel = R.layout.emojiPanel;
    public static final int emoji_cell = R.layout.emoji_cell;
    public static final int emoji_item = R.layout.emoji_item;
    public static final int emoji_row = R.layout.emoji_row;
    public static final int gif_item = R.layout.gif_item;
    public static final int giphyPickerLayout = R.layout.giphyPickerLayout;
    public static final int giphy_item = R.layout.giphy_item;
    public static final int imageListItem = R.layout.imageListItem;
    public static final int interactiveUnitLayout = R.layout.interactiveUnitLayout;
    public static final int interactive_item = R.layout.interactive_item;
    public static final int interactive_unit_item = R.layout.interactive_unit_item;
    public static final int item_category = R.layout.item_category;
    public static final int item_category_selected = R.layout.item_category_selected;
    public static final int item_gif = R.layout.item_gif;
    public static final int keyword_row = R.layout.keyword_row;
    public static final int languageItem = R.layout.languageItem;
    /**
     * LanguageDialog inflates this layout in onCreate and then looks up ViewIds.recyclerLanguages
     * inside it. The layout must keep a view with that id, or populateLanguages has no
     * RecyclerView to fill.
     */
    public static final int layoutLanguageDialog = R.layout.layoutLanguageDialog;
    public static final int locationStickerLayout = R.layout.locationStickerLayout;
    public static final int media_item = R.layout.media_item;
    public static final int messageCategoryLayout = R.layout.messageCategoryLayout;
    public static final int native_ad_content = R.layout.native_ad_content;
    public static final int native_ad_default = R.layout.native_ad_default;
    public static final int native_ad_item = R.layout.native_ad_item;
    public static final int native_ad_layout = R.layout.native_ad_layout;
    public static final int popupMenu = R.layout.popupMenu;
    public static final int sticker_item = R.layout.sticker_item;
    public static final int suggestionPanel = R.layout.suggestionPanel;
    /**
     * These are three separate layouts, so the selected and unselected tag views can look
     * different, and editing one file leaves the other two unchanged.
     */
    public static final int tag_item = R.layout.tag_item;
    public static final int tag_item_selected = R.layout.tag_item_selected;
    public static final int tag_item_unselected = R.layout.tag_item_unselected;
    public static final int videoPlayer = R.layout.videoPlayer;
}
