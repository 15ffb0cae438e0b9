/*
 * Shows category items in a RecyclerView and loads each item's 180-box GIF or PNG rendition
 * through Glide, with a spinner visible until the load ends. setCategories replaces the backing
 * list and redraws every row. Each bind attaches a haptic click handler that passes the row's
 * model to the registered OnCategoryClickListener. The view holder picks the GIF or sticker path
 * from the media type KeyboardUtils derives from the item's url.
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

public class CategoryAdapter extends
        RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * Adapter-owned list; every position passed to bind and to dispatchClick indexes into it, so
     * it must match what getItemCount reported.
     */
    private ArrayList<MSGCategoryContentModel> items = new ArrayList<>();
    /**
     * Stays null until setListener is called, and taps are ignored while it is null.
     */
    private CategoryAdapter.OnCategoryClickListener listener;

    public CategoryAdapter() {
    }

    /**
     * Looks up the model by the position captured when the row was bound, then forwards it only if
     * a listener is set.
     */
    private void dispatchClick(int position, View view) {
        if (listener != null) listener.onCategoryClick(items.get(position));
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder viewHolder, final int position) {
        viewHolder.bind(items.get(position));
        // The handler is replaced on every bind, so a recycled view reports the item at its new
        // position.
        viewHolder.itemView.setOnClickListener(new HapticClickListener(view -> dispatchClick(position, view)));
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        return new CategoryViewHolder(inflater.inflate(LayoutIds.category_content_item, parent, false));
    }

    public void setListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the elements into the adapter's own list, so later edits to the caller's list are not
     * shown until the next call; an empty list empties the view, and a null list makes addAll
     * throw after items was already cleared.
     */
    public void setCategories(List<MSGCategoryContentModel> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the image and spinner once at creation so each bind reuses them.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ProgressBar progress;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            image    = itemView.findViewById(ViewIds.category_image);
            progress = itemView.findViewById(ViewIds.category_progress);
        }

        public void bind(MSGCategoryContentModel item) {
            // Only the GIF and STICKER cases start a load; for any other media type nothing is
            // requested and the views keep their current state.
            MediaType mediaType = KeyboardUtils.getMediaType(item.url);
            switch(mediaType) {
                case GIF:
                    // Both branches read the box180 rendition, so item.mediaOptions and its box180
                    // entry must be non-null for the chosen type.
                    loadGif(item.mediaOptions.box180.gif.url);
                    break;
                case STICKER:
                    loadSticker(item.mediaOptions.box180.png.url);
                    break;
            }
        }

        private void loadSticker(String url) {
            // Only the height is fixed: scaleByDensity(144), e.g. 432 at a scale of 3.
            int height = (int) KeyboardUtils.scaleByDensity(144, itemView.getContext());
            // The spinner is shown before the request and hidden by both listener callbacks, so it
            // goes away on success and on failure.
            progress.setVisibility(View.VISIBLE);
            // DATA caches the fetched source bytes on disk, the error drawable replaces the image
            // on failure, and fitCenter scales while keeping the aspect ratio; dontAnimate asks
            // Glide for a static image.
            RequestOptions requestOptions = (new RequestOptions())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .override(Target.SIZE_ORIGINAL, height)
                    .dontAnimate()
                    .error(android.R.drawable.ic_menu_gallery)
                    .fitCenter();

            GlideHelper.getRequestManager(itemView.getContext())
                    .load(url)
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>(){
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progress.setVisibility(View.GONE);
                            // Returning false lets Glide go on to put the drawable into the image
                            // view.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progress.setVisibility(View.GONE);
                            // Returning false lets Glide show the error drawable set in the
                            // options.
                            return false;
                        }
                    })
                    .into(image);
        }

        /**
         * Same as loadSticker, but the options have no dontAnimate() call.
         */
        private void loadGif(String url) {
            int height = (int) KeyboardUtils.scaleByDensity(144, itemView.getContext());
            progress.setVisibility(View.VISIBLE);
            // Because dontAnimate is absent, Glide may decode the file as an animated drawable,
            // which the sticker path does not allow.
            RequestOptions requestOptions = (new RequestOptions())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .override(Target.SIZE_ORIGINAL, height)
                    .error(android.R.drawable.ic_menu_gallery)
                    .fitCenter();

            GlideHelper.getRequestManager(itemView.getContext())
                    .load(url)
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>(){
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(image);
        }

    }

    /**
     * Called on the main thread from the row's click handler with the model bound at that
     * position.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(MSGCategoryContentModel category);
    }

}
