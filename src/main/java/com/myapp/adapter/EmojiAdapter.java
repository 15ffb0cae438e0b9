/*
 * Shows one emoji category as a grid of square image cells and reports taps back together with the
 * category. The constructor reads the category's unicode list once. Each bind sizes the cell from
 * MSGEmojiPanel and fills it with a drawable from EmojiImageLoader. A tap on a cell sends the
 * category and that cell's unicode to the listener given to setListener, if one is set.
 */
package com.myapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.myapp.MyKeyboard.models.MSGCategoryEmoji;
import com.myapp.MyKeyboard.utilities.EmojiImageLoader;
import com.myapp.MyKeyboard.utilities.HapticClickListener;
import com.myapp.MyKeyboard.view.main.MSGEmojiPanel;
import com.myapp.res.LayoutIds;
import com.myapp.res.ViewIds;

import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {
    private OnEmojiClickListener listener;
    private List<String> unicodes;
    private MSGCategoryEmoji category;

    public interface OnEmojiClickListener {
        void onEmojiClick(MSGCategoryEmoji category, String unicode);
    }

    /**
     * category must be non-null because it is dereferenced here; its unicode list may be null, and
     * getItemCount then reports an empty grid.
     */
    public EmojiAdapter(MSGCategoryEmoji category) {
        this.unicodes = category.getUnicodeList();
        this.category = category;
    }

    private void onItemClick(int position, View view) {
        if (listener != null)
            listener.onEmojiClick(category, unicodes.get(position));
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder holder, int position) {
        holder.bind(unicodes.get(position));
        // The lambda keeps the position passed to this bind; taps do nothing while no listener is
        // set.
        holder.itemView.setOnClickListener(new HapticClickListener((view) -> onItemClick(position, view)));
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmojiViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.emoji_item, parent, false));
    }

    public void setListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return unicodes == null ? 0 : unicodes.size();
    }

    static class EmojiViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(ViewIds.emoji_image);
        }

        public void bind(String unicode) {
            int dimen = MSGEmojiPanel.getDimenOfSingleEmoji();
            // Width and height both take the same value, so every cell is square. The layout
            // params exist because onCreateViewHolder inflates the item against its parent without
            // attaching it.
            itemView.getLayoutParams().width = dimen;
            itemView.getLayoutParams().height = dimen;

            EmojiImageLoader emojiDrawable = EmojiImageLoader.getInstance().create().load(unicode, android.R.color.transparent);
            image.setImageDrawable(emojiDrawable);
        }
    }
}
