/*
 * Shows sticker and GIF content items as a list of thumbnails and reports the tapped item to a
 * listener. setStickers copies the given items into the adapter's own list and redraws it. On
 * bind, each holder asks KeyboardUtils for the media type of the item's url and loads the matching
 * box180 rendition through Glide, showing a progress bar until the load ends. Any other type
 * clears the cell.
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
import com.myapp.MyKeyboard.models.MSGCategoryContentModel;
import com.myapp.MyKeyboard.utilities.GlideHelper;
import com.myapp.MyKeyboard.utilities.HapticClickListener;
import com.myapp.MyKeyboard.utilities.KeyboardUtils;
import com.myapp.keyboard.enums.MediaType;
import com.myapp.res.LayoutIds;
import com.myapp.res.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    private OnStickerClickListener listener;
    /**
     * Owned by the adapter; setStickers copies into it, so changes to the caller's list are not
     * seen.
     */
    private ArrayList<MSGCategoryContentModel> stickers = new ArrayList<>();

    public interface OnStickerClickListener {
        void onStickerClick(MSGCategoryContentModel category);
    }

    /**
     * position is the one captured at bind time; with no listener set, the tap does nothing.
     */
    private void onItemClick(int position, View view) {
        if (listener != null)
            listener.onStickerClick(stickers.get(position));
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        holder.bind(stickers.get(position));
        holder.itemView.setOnClickListener(new HapticClickListener((view) -> onItemClick(position, view)));
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.sticker_item, parent, false));
    }

    public void setListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    /**
     * stickers must be non-null because addAll throws on null; an empty list empties the grid.
     */
    public void setStickers(List<MSGCategoryContentModel> stickers) {
        this.stickers.clear();
        this.stickers.addAll(stickers);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    static class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ProgressBar progressBar;

        public StickerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(ViewIds.sticker_image);
            progressBar = itemView.findViewById(ViewIds.sticker_progress);
        }

        private void loadGifImage(String gifImageUrl) {
            // The request is bounded only by height: SIZE_ORIGINAL leaves the width unbounded and
            // fitCenter scales while keeping the aspect ratio. For example, a 360x360 source with
            // a cap of 276 decodes at 276x276.
            int maxImageDimension = (int) KeyboardUtils.scaleByDensity(92f, itemView.getContext());
            // Shown before each load so a recycled cell spins until the new image arrives or
            // fails.
            progressBar.setVisibility(View.VISIBLE);

            // DATA keeps the downloaded file on disk, and a failed load shows the platform gallery
            // icon.
            RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .override(Target.SIZE_ORIGINAL, maxImageDimension)
                .error(android.R.drawable.ic_menu_gallery)
                .fitCenter();

            GlideHelper.getRequestManager(itemView.getContext())
                .load(gifImageUrl)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks only hide the spinner; returning false lets Glide still put
                    // the image or the error drawable into the view.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(image);
        }

        /**
         * Same request as loadGifImage except for dontAnimate, which makes Glide return a static
         * image even if the file is animated.
         */
        private void loadPngImage(String pngImageUrl) {
            int maxImageDimension = (int) KeyboardUtils.scaleByDensity(92f, itemView.getContext());
            progressBar.setVisibility(View.VISIBLE);

            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .override(Target.SIZE_ORIGINAL, maxImageDimension)
                    .dontAnimate()
                    .error(android.R.drawable.ic_menu_gallery)
                    .fitCenter();

            GlideHelper.getRequestManager(itemView.getContext())
                    .load(pngImageUrl)
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(image);
        }

        /**
         * The type is derived from category.url, but the image loaded is the box180 rendition for
         * that type. For any other type nothing is requested, and the holder's pending request,
         * image and progress bar are cleared.
         */
        public void bind(MSGCategoryContentModel category) {
            MediaType type = KeyboardUtils.getMediaType(category.url);
            switch (type) {
                case GIF:
                    // Reads the nested media options directly, so mediaOptions, box180 and the
                    // chosen rendition must all be non-null for GIF and STICKER items.
                    loadGifImage(category.mediaOptions.box180.gif.url);
                    break;
                case STICKER:
                    loadPngImage(category.mediaOptions.box180.png.url);
                    break;
                default:
                    // Cancelling the holder's request keeps an earlier item's image from arriving
                    // after the cell has been rebound to an item with nothing to show.
                    GlideHelper.getRequestManager(itemView.getContext()).clear(image);
                    image.setImageDrawable(null);
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
