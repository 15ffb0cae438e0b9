package com.myapp.callbacks;

/**
 * Taps on the six tabs of the keyboard's bottom panel, first to sixth in the order declared here.
 */
public interface TabClickListener {
    void onMainTabClicked();

    void onDataTabClicked();

    void onSearchTabClicked();

    void onEmojiTabClicked();

    void onSuggestionTabClicked();

    void onBitmojiTabClicked();
}
