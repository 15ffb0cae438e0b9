/*
 * Displays a list of strings as images drawn by EmojiImageLoader. Tapping one records it with
 * EmojiPreferences.addRecentEmoji and then sends the same string as text through KeyboardState.
 */
package com.myapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.myapp.MyKeyboard.utilities.EmojiImageLoader;
import com.myapp.MyKeyboard.utilities.EmojiPreferences;
import com.myapp.MyKeyboard.utilities.HapticClickListener;
import com.myapp.state.KeyboardState;
import com.myapp.res.LayoutIds;
import com.myapp.res.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {
    private List<String> items = new ArrayList<>();

    /**
     * Copies into the adapter's own list; a null argument makes addAll throw NullPointerException.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.imageListItem, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        holder.loadImage(items.get(position));
        holder.itemView.setOnClickListener(new HapticClickListener(v -> handleItemClick(position, v)));
    }

    private void handleItemClick(int position, View v) {
        // The recent list is updated before the text is sent, and both calls use the same string.
        EmojiPreferences.addRecentEmoji(items.get(position));
        KeyboardState.getInstance().sendText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(ViewIds.imageListImage);
        }

        /**
         * Builds a new drawable from the string on every bind, replacing whatever the reused view
         * showed.
         */
        public void loadImage(String url) {

            EmojiImageLoader imageLoader = EmojiImageLoader.builder().shape().build(url, android.R.color.transparent);
            image.setImageDrawable(imageLoader);

        }


    }
}
