/*
 * Displays GIF search results as a list of preview images, each with a progress spinner until its
 * load ends. setGifs replaces the adapter's own copy of the results and redraws the whole list. On
 * bind, each holder loads the preview URL through Glide at the preview's width and height. When a
 * listener is set, a tap first stores the tapped item as a recent GIF through GiphyViewModel and
 * then hands its image data to the listener.
 */
package com.myapp.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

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

public class GifAdapter extends RecyclerView.Adapter<GifAdapter.GifViewHolder> {
    private OnGifClickListener listener;
    /**
     * The adapter owns this list; setGifs copies into it, so later changes to the caller's list
     * are not seen.
     */
    private List<MSGGiphyData> gifs = new ArrayList<>();

    public interface OnGifClickListener {
        void onGifClick(MSGGiphyImage gifImage);
    }

    /**
     * Nothing is saved to recents while no listener is set, because both steps sit inside the null
     * check.
     */
    private void onItemClick(int position, View view) {
        if (listener != null) {
            MSGGiphyData giphyData = gifs.get(position);
            GiphyViewModel.saveRecentGif(giphyData);

            listener.onGifClick(giphyData.getGiphyImageData());
        }
    }

    @Override
    public void onBindViewHolder(GifViewHolder holder, int position) {
        holder.bind(gifs.get(position));
        holder.itemView.setOnClickListener(new HapticClickListener((view) -> {
            onItemClick(position, view);
        }));
    }

    @Override
    public GifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GifViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.gif_item, parent, false));
    }

    public void setListener(OnGifClickListener listener) {
        this.listener = listener;
    }

    /**
     * gifs must be non-null because addAll throws on null; an empty list clears the grid.
     */
    public void setGifs(List<MSGGiphyData> gifs) {
        this.gifs.clear();
        this.gifs.addAll(gifs);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return gifs.size();
    }

    static class GifViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ProgressBar progressBar;

        public GifViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(ViewIds.gif_image);
            progressBar = itemView.findViewById(ViewIds.gif_progress);
        }

        private void loadGif(MSGGiphyImage data) {
            // Shown before each request, so a recycled holder spins again until the new load
            // succeeds or fails.
            progressBar.setVisibility(View.VISIBLE);

            // DATA caches the downloaded source on disk, the override decodes the image at the
            // preview's own size, and a failed load shows the platform gallery icon.
            RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .override(data.getGiphyPreview().getWidth(), data.getGiphyPreview().getHeight())
                .error(android.R.drawable.ic_menu_gallery);

            GlideHelper.getRequestManager(itemView.getContext())
                .load(data.getGiphyPreview().getUrl())
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks only hide the spinner and return false, so Glide still puts
                    // the loaded image or the error drawable into the view.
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
                .into(image);
        }

        void bind(MSGGiphyData item) {
            loadGif(item.getGiphyImageData());
        }
    }
}
