/*
 * Shows preview images for MSGGiphyData items in a RecyclerView. addItems appends to the backing
 * list and replaceItems swaps its contents, and both then redraw every row. Each row loads the
 * item's preview rendition through Glide at the preview's own width and height, with a spinner
 * shown until the load ends. Tapping a row passes its data object to the OnGiphySelectedListener
 * given to setListener.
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
import com.myapp.MyKeyboard.models.MSGGiphyImageModel;
import com.myapp.MyKeyboard.utilities.GlideHelper;
import com.myapp.MyKeyboard.utilities.HapticClickListener;
import com.myapp.res.LayoutIds;
import com.myapp.res.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class GiphyAdapter extends
        RecyclerView.Adapter<GiphyAdapter.GiphyViewHolder> {

    /**
     * Adapter-owned list; positions used by bind and by click dispatch index into it.
     */
    private ArrayList<MSGGiphyData> items = new ArrayList<>();
    private GiphyAdapter.OnGiphySelectedListener listener;

    public GiphyAdapter() {
    }

    /**
     * Appends without removing duplicates, and notifyDataSetChanged rebinds every row, not only
     * the new ones.
     */
    public void addItems(List<MSGGiphyData> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    private void dispatchClick(int position, View view) {
        // Taps are dropped while no listener is set.
        if (listener != null) listener.onGiphySelected(items.get(position));
    }

    @Override
    public void onBindViewHolder(final GiphyAdapter.GiphyViewHolder viewHolder, final int position) {
        MSGGiphyData item = items.get(position);
        viewHolder.bind(item);
        // The handler is rebuilt on each bind so a recycled view uses the position it now shows.
        viewHolder.itemView.setOnClickListener(new HapticClickListener(view -> dispatchClick(position, view)));
    }

    @Override
    public GiphyAdapter.GiphyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new GiphyAdapter.GiphyViewHolder(inflater.inflate(LayoutIds.giphy_item, parent, false));
    }

    public void setListener(GiphyAdapter.OnGiphySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears and then copies, so the adapter never holds the caller's list; an empty list leaves
     * no rows.
     */
    public void replaceItems(List<MSGGiphyData> giphyData) {
        this.items.clear();
        items.addAll(giphyData);
        notifyDataSetChanged();
    }

    static class GiphyViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ProgressBar progress;

        public GiphyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(ViewIds.giphy_image);
            progress = itemView.findViewById(ViewIds.giphy_progress);
        }

        public void bind(MSGGiphyData item) {
            // Follows getGiphyImageData and then getGiphyPreview; a null at either step throws
            // before any load starts.
            loadPreview(item.getGiphyImageData().getGiphyPreview());
        }

        private void loadPreview(MSGGiphyImageModel giphy) {
            // The spinner is shown before the request and hidden by both callbacks below.
            progress.setVisibility(View.VISIBLE);
            // override asks Glide for the preview's reported size rather than the view's measured
            // size, e.g. a 200x150 preview is requested at 200x150; there is no fitCenter and no
            // dontAnimate here, unlike CategoryAdapter.
            RequestOptions requestOptions = (new RequestOptions())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .override(giphy.getWidth(), giphy.getHeight())
                    .error(android.R.drawable.ic_menu_gallery);
            GlideHelper.getRequestManager(itemView.getContext())
                    .load(
                            giphy.getUrl()
                    )
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>(){
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progress.setVisibility(View.GONE);
                            // Returning false lets Glide set the drawable into the image view
                            // itself.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progress.setVisibility(View.GONE);
                            // Returning false lets Glide show the gallery error drawable.
                            return false;
                        }
                    })
                    .into(image);

        }

    }

    public interface OnGiphySelectedListener {
        /**
         * Receives the data object bound at the tapped position.
         */
        void onGiphySelected(MSGGiphyData giphy);
    }
}
