/*
 * Shows a strip of message categories with icons. A category whose id is "rec", ignoring case,
 * gets a bundled drawable. Others load their box180 PNG through Glide, or a placeholder when that
 * URL is missing. One row, selectedPosition, shows an indicator, and every row except the last
 * shows a separator. A tap with a listener set moves the selection to the tapped row, reports its
 * categoryId and rebinds all rows.
 */
package com.myapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.myapp.MyKeyboard.models.MSGCategoryModel;
import com.myapp.MyKeyboard.utilities.HapticClickListener;
import com.myapp.res.ColorIds;
import com.myapp.res.DrawableIds;
import com.myapp.res.LayoutIds;
import com.myapp.res.ViewIds;

import java.util.List;

public class MessageCategoryAdapter extends RecyclerView.Adapter {
    private OnCategorySelectedListener listener;
    private Context context;
    private List<MSGCategoryModel> categories;
    /**
     * setSelectedPosition does not notify the adapter, so visible rows keep their old indicator
     * until the next rebind.
     */
    private int selectedPosition = 0;

    public MessageCategoryAdapter(Context context, List<MSGCategoryModel> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder vh = (CategoryViewHolder) holder;
            // The constant comes first, so a null categoryId simply fails the match.
            if ("rec".equalsIgnoreCase(categories.get(position).categoryId)) {
                vh.progressBar.setVisibility(View.GONE);
                // Drawn at a fixed 100 × 100 with no spinner, since the resource is bundled.
                loadImage(DrawableIds.recCategoryIcon, 100, 100, vh.icon);
            } else {
                // Applied on every non-"rec" bind, so a reused row gets this filter regardless of
                // what it had before.
                vh.icon.setColorFilter(androidx.core.content.ContextCompat.getColor(vh.itemView.getContext(), android.R.color.transparent));
                // The checks run in order, so png is read only when box180 is non-null.
                // TextUtils.isEmpty treats both null and "" as missing. mediaOptions itself is
                // assumed non-null.
                if (categories.get(position).mediaOptions.box180 == null || categories.get(position).mediaOptions.box180.png == null || TextUtils.isEmpty(categories.get(position).mediaOptions.box180.png.url)) {
                    vh.progressBar.setVisibility(View.GONE);
                    // Cancels any load still running for this reused view, so it cannot overwrite
                    // the placeholder later.
                    Glide.with(context).clear(vh.icon);
                    vh.icon.setImageResource(ColorIds.categoryPlaceholder);
                } else {
                    loadCategoryImage(vh.icon, categories.get(position), vh.progressBar);
                }
            }

            if (selectedPosition == position) {
                vh.selectedIndicator.setVisibility(View.VISIBLE);
            } else {
                vh.selectedIndicator.setVisibility(View.GONE);
            }

            // For example, with 5 categories rows 0 to 3 show a separator and row 4 does not.
            if (position != categories.size() - 1) {
                vh.separator.setVisibility(View.VISIBLE);
            } else {
                vh.separator.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new HapticClickListener(v -> onCategoryClick(holder, v)));
        }
    }

    /**
     * Without a listener the tap changes nothing, not even the selection. Both calls read the
     * holder's position at tap time.
     */
    private void onCategoryClick(RecyclerView.ViewHolder holder, View v) {
        if (listener != null) {
            selectedPosition = holder.getAdapterPosition();
            listener.onCategorySelected(categories.get(holder.getAdapterPosition()).categoryId);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.categoryItem, parent, false);
        return new CategoryViewHolder(v);
    }

    /**
     * Both override dimensions are imgurlWidth, giving a square bound that fitCenter scales into.
     * DiskCacheStrategy.DATA caches the downloaded source data.
     */
    private void loadCategoryImage(ImageView icon, MSGCategoryModel category, ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        BaseRequestOptions<?> options = new RequestOptions().fitCenter()
                .override(category.imgurlWidth, category.imgurlWidth)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(context)
                .load(category.mediaOptions.box180.png.url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        icon.setImageResource(android.R.drawable.ic_menu_gallery);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(icon);
    }

    /**
     * Leaves the spinner alone, since the caller hides it before calling. No disk cache strategy
     * is set, so Glide's default applies.
     */
    private void loadImage(int drawable, int width, int height, ImageView icon) {
        BaseRequestOptions<?> options = new RequestOptions().fitCenter()
                .override(width, height);
        Glide.with(context)
                .load(drawable)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false still lets Glide finish the request normally after the
                        // gallery icon is set.
                        icon.setImageResource(android.R.drawable.ic_menu_gallery);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(icon);
    }


    /**
     * Looks up the row's views once, so binds do not repeat findViewById.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private View selectedIndicator;
        private View separator;
        private ProgressBar progressBar;

        CategoryViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.categoryIcon);
            selectedIndicator = itemView.findViewById(ViewIds.selectedIndicator);
            separator = itemView.findViewById(ViewIds.categorySeparator);
            progressBar = itemView.findViewById(ViewIds.categoryProgress);
        }
    }

    public interface OnCategorySelectedListener {
        void onCategorySelected(String categoryId);
    }
}
