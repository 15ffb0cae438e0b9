// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.latin.suggestions;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.SuggestedWords;
import com.bumptech.glide.Glide;
import com.myapp.MyKeyboard.models.MSGInteractiveUnitModel;

/**
 * The strip above the keys: up to three words (a tap picks one), a voice key, one unicode
 * suggestion and the icon of a capped interactive unit. Views from the layout stay after these.
 */
public class SuggestionStripView extends LinearLayout {

    public interface Listener {
        void showImportantNoticeContents();

        void pickSuggestionManually(SuggestedWords.SuggestedWordInfo word);

        void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat);
    }

    public interface OnUnicodeClickListener {
        void onUnicodeClick(String text);
    }

    public interface OnCappedIAUClickListener {
        void onCappedIAuClicked(MSGInteractiveUnitModel minimizedIau);
    }

    public static final int MAX_SUGGESTIONS = 3;
    private static final int CODE_SHORTCUT = -7;

    private final LinearLayout wordsStrip;
    private final TextView[] wordViews = new TextView[MAX_SUGGESTIONS];
    private final ImageView voiceKey;
    private final TextView unicodeView;
    private final ImageView cappedIauView;
    private Listener listener;
    private SuggestedWords suggestedWords = SuggestedWords.getEmptyInstance();
    private OnUnicodeClickListener unicodeClickListener;
    private OnCappedIAUClickListener cappedIauClickListener;
    private MSGInteractiveUnitModel cappedIau;

    public SuggestionStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        wordsStrip = new LinearLayout(context);
        wordsStrip.setOrientation(HORIZONTAL);
        addView(wordsStrip, 0, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        for (int i = 0; i < MAX_SUGGESTIONS; i++) {
            final TextView word = new TextView(context);
            word.setGravity(Gravity.CENTER);
            word.setMaxLines(1);
            word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            word.setTextColor(Color.WHITE);
            final int index = i;
            word.setOnClickListener(v -> onWordClicked(index));
            wordViews[i] = word;
            wordsStrip.addView(word, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        unicodeView = new TextView(context);
        unicodeView.setGravity(Gravity.CENTER);
        unicodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        unicodeView.setTextColor(Color.WHITE);
        unicodeView.setVisibility(GONE);
        unicodeView.setOnClickListener(v -> {
            if (unicodeClickListener != null) unicodeClickListener.onUnicodeClick(unicodeView.getText().toString());
        });
        addView(unicodeView, 1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        final int iconSize = (int) (36 * getResources().getDisplayMetrics().density);
        cappedIauView = new ImageView(context);
        cappedIauView.setVisibility(GONE);
        cappedIauView.setOnClickListener(v -> {
            if (cappedIauClickListener != null && cappedIau != null) cappedIauClickListener.onCappedIAuClicked(cappedIau);
        });
        addView(cappedIauView, 2, new LayoutParams(iconSize, iconSize));
        voiceKey = new ImageView(context);
        voiceKey.setImageResource(android.R.drawable.ic_btn_speak_now);
        voiceKey.setVisibility(GONE);
        voiceKey.setOnClickListener(v -> {
            if (listener != null) listener.onCodeInput(CODE_SHORTCUT, -1, -1, false);
        });
        addView(voiceKey, 3, new LayoutParams(iconSize, iconSize));
    }

    /**
     * The input view is ignored here; LatinIME's strip uses it to find the main keyboard view for
     * its more-suggestions panel.
     */
    public void setListener(Listener listener, View inputView) {
        this.listener = listener;
    }

    private void onWordClicked(int index) {
        if (listener != null && index < suggestedWords.size()) {
            listener.pickSuggestionManually(suggestedWords.getInfo(index));
        }
    }

    /**
     * The RTL flag is ignored and only the first three words are shown, with no more-suggestions
     * panel; LatinIME's strip sets its layout direction from that flag and offers the remaining
     * words in a panel.
     */
    public void setSuggestions(SuggestedWords suggestedWords, boolean isRtlLanguage) {
        this.suggestedWords = suggestedWords;
        for (int i = 0; i < MAX_SUGGESTIONS; i++) {
            final boolean shown = i < suggestedWords.size();
            wordViews[i].setText(shown ? suggestedWords.getWord(i) : "");
            wordViews[i].setClickable(shown);
        }
    }

    public void updateVisibility(boolean shouldBeVisible, boolean isFullscreenMode) {
        setVisibility(shouldBeVisible ? VISIBLE : (isFullscreenMode ? GONE : INVISIBLE));
    }

    /** Hides the words while an ad or unit takes the strip's place. */
    public void updateVisibilityOfSuggestion(boolean visible) {
        wordsStrip.setVisibility(visible ? VISIBLE : GONE);
    }

    public void updateVoiceButtonVisibility(Boolean show) {
        voiceKey.setVisibility(Boolean.TRUE.equals(show) ? VISIBLE : GONE);
    }

    public void showImportantNotice(String notice) {
    }

    public void hideImportantNotice() {
    }

    /**
     * No more-suggestions panel exists in this stub, so the height is ignored, unlike LatinIME,
     * which sizes that panel with it.
     */
    public void setMoreSuggestionsHeight(int remainingHeight) {
    }

    public void setOnUnicodeClickListener(OnUnicodeClickListener listener) {
        unicodeClickListener = listener;
    }

    public void addUnicodeSuggestion(String text) {
        unicodeView.setText(text);
        unicodeView.setVisibility(VISIBLE);
    }

    public void removeUnicodeSuggestion() {
        unicodeView.setText("");
        unicodeView.setVisibility(GONE);
    }

    public void setOnFreqCapIAUClickListener(OnCappedIAUClickListener listener) {
        cappedIauClickListener = listener;
    }

    public void setImageURL(MSGInteractiveUnitModel iau) {
        cappedIau = iau;
        if (iau != null && !TextUtils.isEmpty(iau.url)) {
            Glide.with(this).load(iau.url).into(cappedIauView);
        }
    }

    public void setShowFreqCapIAU(boolean show) {
        cappedIauView.setVisibility(show && cappedIau != null ? VISIBLE : GONE);
    }
}
