/*
 * Shows one icon per emoji category in a strip and tracks the selected index. Position 0 is always
 * the recents tab, drawn from a fixed drawable. Other rows draw the first unicode of their
 * category's first emoji. A tap sets selectedIndex and passes that category's emoji list to the
 * listener; for position 0 the list is read from EmojiPreferences at tap time. All rows are then
 * rebound so only the selected one shows its indicator.
 */
package com.myapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.myapp.MyKeyboard.models.MSGCategoryEmoji;
import com.myapp.MyKeyboard.models.MSGEmojiCategory;
import com.myapp.MyKeyboard.utilities.EmojiImageLoader;
import com.myapp.MyKeyboard.utilities.EmojiPreferences;
import com.myapp.MyKeyboard.utilities.HapticClickListener;
import com.myapp.res.DrawableIds;
import com.myapp.res.LayoutIds;
import com.myapp.res.ViewIds;

import java.util.List;

public class EmojiCategoryAdapter extends RecyclerView.Adapter<EmojiCategoryAdapter.EmojiCategoryViewHolder> {
    /**
     * Position 0 counts toward the item count, but its contents are never read, because that
     * position always stands for recents.
     */
    public List<MSGEmojiCategory> categories;
    private OnEmojiCategoryListener listener;
    /**
     * Starts at 0, the recents tab.
     */
    private int selectedIndex = 0;

    public EmojiCategoryAdapter(List<MSGEmojiCategory> categories) {
        this.categories = categories;
    }


    @Override
    public EmojiCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.emojiCategoryItem, parent, false);
        return new EmojiCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EmojiCategoryViewHolder holder, final int position) {
        if (position == 0) { //Recents History special case
            holder.setIcon(DrawableIds.recentEmojisIcon, selectedIndex == position);
        } else {
            // Every category after the first needs at least one emoji with at least one unicode
            // string; an empty list here makes get(0) throw.
            holder.bindIconUrl(categories.get(position).getCategoryEmojiList().get(0).getUnicodeList().get(0), selectedIndex == position);
        }
        // The position is captured at bind time. Each selection change rebinds every row, so the
        // handlers are refreshed then.
        holder.itemView.setOnClickListener(new HapticClickListener(v -> onCategoryClick(position, v)));
    }

    private void onCategoryClick(int position, View v) {
        // The selection moves even when no listener is set.
        selectedIndex = position;
        if (listener != null) {
            if (position == 0) {
                // Wraps the recent emojis in a new category object, only to pass its list on.
                // Reading them at click time picks up the latest recents.
                MSGEmojiCategory cat = new MSGEmojiCategory();
                cat.setCategoryEmojiList(EmojiPreferences.getRecentEmojiCategories());
                listener.onCategoryEmojisSelected(cat.getCategoryEmojiList());
            } else {
                listener.onCategoryEmojisSelected(categories.get(position).getCategoryEmojiList());
            }
        }
        // A full rebind is needed because both the previously selected row and the new one must
        // update their indicator.
        notifyDataSetChanged();
    }

    public void setOnCategorySelectedListener(OnEmojiCategoryListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    /**
     * Moves the indicator without a tap and without calling the listener.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public interface OnEmojiCategoryListener {
        void onCategoryEmojisSelected(List<MSGCategoryEmoji> emojis);
    }

    static class EmojiCategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        View indicator;

        EmojiCategoryViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.emojiCategoryIcon);
            indicator = itemView.findViewById(ViewIds.selectedIndicator);
        }

        void setIcon(int resId, boolean selected) {
            icon.setImageResource(resId);
            indicator.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

        void bindIconUrl(String iconUrl, boolean selected) {

            // A new drawable is built from the unicode string on each bind, replacing whatever the
            // reused view showed.
            EmojiImageLoader imageLoader = EmojiImageLoader.builder().shape().build(iconUrl, android.R.color.transparent);
            icon.setImageDrawable(imageLoader);
            indicator.setVisibility(selected ? View.VISIBLE : View.GONE);

        }
    }
}
