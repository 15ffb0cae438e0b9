/*
 * Container that shows one content panel at a time: each show method clears the current child and
 * adds a full-size new one, unless the requested cached panel already exists. Fields hold the
 * current video, sticker, suggestion or emoji panel so that listeners and recent-emoji updates can
 * reach it. The listener setters also store their callback for panels built later. Detaching
 * clears everything, so the next show call starts from an empty container.
 */
package com.myapp.MyKeyboard.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.myapp.MyKeyboard.models.MSGCategoryEmoji;
import com.myapp.callbacks.FormSubmitCallback;
import com.myapp.callbacks.StateCallback;

public class MSGMainPanel extends FrameLayout {
    private SuggestionPanelView suggestionPanel;
    private MessageCategoryView videoPanel;
    private LocationStickerView stickerPanel;
    private MSGEmojiPanel emojiPanel;
    private StateCallback suggestionTabListener;
    private FormSubmitCallback videoClickListener;

    public MSGMainPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPanelView(View view) {
        // Children here are created in code without layout params, so full-size params are set
        // before adding.
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(view);
    }

    public void showEmojiPanel() {
        clearPanels();
        // Always rebuilt, and the field keeps it so that addRecentEmoji reaches the visible panel.
        emojiPanel = new MSGEmojiPanel(getContext());
        addPanelView(emojiPanel);
    }

    public void showVideoPanel() {
        // Video, sticker and suggestion panels are built only when their field is null, so repeat
        // calls keep the current one (a submitted suggestion search always rebuilds its panel).
        // clearPanels nulls the fields, so the next call rebuilds.
        // Emoji and history panels are rebuilt on every call.
        if(videoPanel==null) {
            clearPanels();
            this.videoPanel = new MessageCategoryView(getContext());
            // Uses the stored callback, which is still null if setOnVideoClickListener has not run
            // yet.
            videoPanel.setOnVideoClickListener(videoClickListener);
            addPanelView(videoPanel);
        }
    }

    public void showHistoryPanel() {
        clearPanels();
        // This panel is not kept in a field, so after this call every field is null and
        // addRecentEmoji does nothing.
        addPanelView(new GiphyPickerView(getContext()));
    }

    public void showStickerPanel() {
        if (stickerPanel == null) {
            clearPanels();
            this.stickerPanel = new LocationStickerView(getContext());
            addPanelView(this.stickerPanel);
        }
    }

    public void showSuggestionPanel(boolean showSearch) {
        // Example: a panel built with showSearch true is kept when the next call passes false,
        // because only a null field or a true flag causes a rebuild.
        if (suggestionPanel==null || showSearch) {
            clearPanels();
            this.suggestionPanel = new SuggestionPanelView(getContext(), showSearch);
            suggestionPanel.setListener(suggestionTabListener);
            addPanelView(this.suggestionPanel);
        }
    }

    public void clearPanels() {
        suggestionPanel = null;
        videoPanel = null;
        stickerPanel = null;
        emojiPanel = null;
        try {
            removeAllViews();
        }catch (NullPointerException nullPointerException){
            nullPointerException.printStackTrace();
        }
    }

    public void addRecentEmoji(MSGCategoryEmoji recentEmoji, String toneSkinCode) {
        if (emojiPanel != null) {
            this.emojiPanel.addRecentEmoji(recentEmoji, toneSkinCode);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A container that is reattached therefore starts empty, and its next show call builds a
        // fresh panel.
        clearPanels();
    }

    public void setOnSuggestionTabClickListener(StateCallback tabClickListener) {
        // Kept for panels built later, and passed on to the current one if it exists.
        this.suggestionTabListener = tabClickListener;
        if (suggestionPanel != null) {
            this.suggestionPanel.setListener(tabClickListener);
        }
    }

    public void setOnVideoClickListener(FormSubmitCallback formSubmitListener) {
        // Stored for a video panel built later, and forwarded to the current one if it exists.
        this.videoClickListener = formSubmitListener;
        if (videoPanel != null) {
            this.videoPanel.setOnVideoClickListener(formSubmitListener);
        }
    }
}
