/*
 * Shows a grid of emojis. Each cell displays either the emoji's default unicode or a stored
 * skin-tone variant, looked up in skinToneMap by the default unicode. A tap reports the emoji
 * together with the unicode actually shown. A long press on an emoji with several variants reports
 * the emoji and the view's position, so the caller can offer the variants. saveSkinTone records a
 * choice and rebinds the grid so every cell picks it up.
 */
package com.myapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.myapp.MyKeyboard.models.MSGCategoryEmoji;
import com.myapp.MyKeyboard.utilities.EmojiImageLoader;
import com.myapp.MyKeyboard.utilities.EmojiPreferences;
import com.myapp.MyKeyboard.utilities.HapticClickListener;
import com.myapp.MyKeyboard.utilities.HapticLongClickListener;
import com.myapp.MyKeyboard.view.main.MSGEmojiPanel;
import com.myapp.res.LayoutIds;
import com.myapp.res.ViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmojiPanelAdapter extends RecyclerView.Adapter<EmojiPanelAdapter.EmojiViewHolder> {
    private OnEmojiLongPressListener longPressListener;
    private OnEmojiSelectedListener selectedListener;
    private List<MSGCategoryEmoji> emojis = new ArrayList<>();
    /**
     * Keys are an emoji's first, default unicode and values are the chosen variant. The map is
     * fetched once, when the adapter is constructed.
     */
    private Map<String, String> skinToneMap = EmojiPreferences.getSelectedSkinTones();

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not alter the rows until setEmojis is called again.
     */
    public void setEmojis(List<MSGCategoryEmoji> categories) {
        this.emojis.clear();
        this.emojis.addAll(categories);
        notifyDataSetChanged();
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmojiViewHolder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(LayoutIds.emojiItem, parent, false));
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, final int position) {
        final List<String> unicodes = emojis.get(position).getUnicodeList();
        String unicode = unicodes.get(0);
        // For example, with unicodes ["A", "A1", "A2"] and the map entry A→A2, the cell shows A2.
        // An emoji with a single unicode always shows that one, even if the map has its key.
        if (unicodes.size() > 1 && skinToneMap.containsKey(unicode)) { //Swap the default variant with the user's selected skin tone if it exists
            unicode = skinToneMap.get(unicode);
        }
        // The full variant list is passed so the holder can decide whether to show the variants
        // indicator.
        holder.bind(emojis.get(position).getUnicodeList(), unicode);
        String finalUnicode = unicode;
        holder.itemView.setOnClickListener(new HapticClickListener(v -> onEmojiClick(position, finalUnicode, v)));
        holder.itemView.setOnLongClickListener(new HapticLongClickListener() {
            @Override
            public boolean onLongPressed(View v) {
                // With one unicode it returns false and calls no listener. With more, it returns
                // true even when no listener is set.
                if (unicodes.size() > 1) { //Only display the long-pressed Emoji selection view if there are variation to show
                    if (longPressListener != null) {
                        // v.getX and v.getY give the cell's position inside its parent
                        // RecyclerView.
                        longPressListener.onEmojiLongPress(emojis.get(position), v.getX(), v.getY());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void onEmojiClick(int position, String unicode, View v) {
        if (selectedListener != null) {
            // Sends the unicode computed at bind, so a tap inserts exactly the variant the cell
            // displays.
            selectedListener.onEmojiSelected(emojis.get(position), unicode);
        }
    }

    @Override
    public int getItemCount() {
        return emojis != null ? emojis.size() : 0;
    }

    public void setOnEmojiSelectedListener(OnEmojiSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setOnEmojiLongPressListener(OnEmojiLongPressListener listener) {
        this.longPressListener = listener;
    }

    public void saveSkinTone(MSGCategoryEmoji emoji, String unicode) {
        // The key is the default unicode, matching the lookup in onBindViewHolder. The full rebind
        // updates every cell that shows this emoji.
        skinToneMap.put(emoji.getUnicodeList().get(0), unicode);
        notifyDataSetChanged();
    }

    public interface OnEmojiLongPressListener {
        void onEmojiLongPress(MSGCategoryEmoji category, float x, float y);
    }

    public interface OnEmojiSelectedListener {
        void onEmojiSelected(MSGCategoryEmoji category, String unicode);
    }

    static class EmojiViewHolder extends RecyclerView.ViewHolder {
        private ImageView emojiImage;
        private ImageView multiIndicator;

        EmojiViewHolder(View view) {
            super(view);
            emojiImage = view.findViewById(ViewIds.emojiImage);
            multiIndicator = view.findViewById(ViewIds.emojiVariantsIndicator);
        }

        void bind(List<String> unicodeList, String unicode) {
            // The cell is sized as a square on every bind, because reused views may come from
            // another layout pass.
            int size = MSGEmojiPanel.getDimenOfSingleEmoji();
            itemView.getLayoutParams().width = size;
            itemView.getLayoutParams().height = size;

            EmojiImageLoader imageLoader = EmojiImageLoader.builder().shape().build(unicode, android.R.color.transparent);
            emojiImage.setImageDrawable(imageLoader);

            // Shown only when there is more than one variant, the same test that enables the long
            // press.
            multiIndicator.setVisibility(unicodeList.size() > 1 ? View.VISIBLE : View.GONE);
        }
    }
}
