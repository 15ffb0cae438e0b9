/*
 * Lists GIF previews in a RecyclerView and reports taps. Each row loads its preview through Glide
 * at the preview's own width and height, and shows a progress bar until the load finishes or
 * fails. A tap first saves the item as a recent GIF through GiphyViewModel, then hands the item's
 * image data to the listener. setItems replaces the rows and addItems appends to them, and both
 * rebind the whole list.
 */
package com.myapp.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.myapp.MyKeyboard.models.MSGGiphyData;
import com.myapp.MyKeyboard.models.MSGGiphyImage;
import com.myapp.MyKeyboard.utilities.GiphyViewModel;
import com.myapp.MyKeyboard.utilities.GlideHelper;
import com.myapp.MyKeyboard.utilities.HapticClickListener;
import com.myapp.res.LayoutIds;
import com.myapp.res.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class GiphyGifAdapter extends RecyclerView.Adapter<GiphyGifAdapter.GifViewHolder> {
    /**
     * Adapter-owned list; setItems and addItems copy elements into it, so the caller's list can
     * change without affecting the rows.
     */
    private List<MSGGiphyData> items = new ArrayList<>();
    private OnGifClickListener listener;

    /**
     * Receives the tapped item's MSGGiphyImage, the same object whose preview URL and size are
     * used for display.
     */
    public interface OnGifClickListener {
        void onGifClick(MSGGiphyImage gifUrl);
    }

    @NonNull
    @Override
    public GifViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_gif, parent, false);
        return new GifViewHolder(view);
    }

    /**
     * With no listener set nothing happens, and the item is not saved to recents either. With a
     * listener, the save comes before the callback.
     */
    private void onItemClick(int position, View view) {
        if (listener != null) {
            MSGGiphyData msgGiphyData = items.get(position);
            GiphyViewModel.saveRecentGif(msgGiphyData);
            listener.onGifClick(msgGiphyData.getGiphyImageData());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GifViewHolder holder, int position) {
        MSGGiphyData item = items.get(position);
        holder.bind(item);
        // The handler captures the position this bind was called with.
        holder.itemView.setOnClickListener(new HapticClickListener(v -> {
            onItemClick(position, v);
        }));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<MSGGiphyData> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows without clearing them. With 25 rows present and 25 given, the
     * adapter holds 50, and all 50 are rebound.
     */
    public void addItems(List<MSGGiphyData> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    static class GifViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ProgressBar progressBar;

        public GifViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ViewIds.iv_gif);
            progressBar = itemView.findViewById(ViewIds.progress_bar);

        }

        void bind(MSGGiphyData item) {
            loadImage(item.getGiphyImageData());
        }

        private void loadImage(MSGGiphyImage msgGiphyImage) {

            // Shown again on every bind because a recycled holder may have hidden it after an
            // earlier load.
            progressBar.setVisibility(View.VISIBLE);

            // DATA caches the downloaded source bytes on disk rather than the decoded result.
            // override sizes the request to the preview's width and height, and a failed load
            // shows the platform gallery icon.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .override(msgGiphyImage.getGiphyPreview().getWidth(), msgGiphyImage.getGiphyPreview().getHeight())
                    .error(android.R.drawable.ic_menu_gallery);

            // The request targets imageView, so a new load for a recycled holder replaces the
            // earlier request for that view.
            GlideHelper.getRequestManager(itemView.getContext())
                    .load(msgGiphyImage.getGiphyPreview().getUrl())
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        // Both callbacks only hide the progress bar and return false, so Glide
                        // still sets the error drawable or the loaded image itself.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(imageView);
        }

    }

    /**
     * Replaces any earlier listener. With null, taps do nothing, including the recent-GIF save.
     */
    public void setListener(OnGifClickListener onGifClickListener) {
        listener = onGifClickListener;
    }
}
