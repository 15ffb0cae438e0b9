/*
 * Binds media items into a grid of RecyclerView rows, loads a small preview for each with Glide
 * and reports a content URL to a listener when a row is tapped. onBindViewHolder sorts each item
 * by its url into sticker, GIF or other. It picks the full-size URL to send on tap and the box180
 * preview URL. The preview loads either during that sorting, when preload is set, or after the
 * badge and scale type are reset, when it is not. Stickers load through loadImage and everything
 * else through loadGif. Each shows the row's spinner until Glide reports success or failure.
 * Impressions go to the shared EventLogger once per id, tagged with the string from setSource.
 */
package com.myapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.myapp.MyKeyboard.models.MSGCategoryContentModel;
import com.myapp.MyKeyboard.models.MSGMediaOptionsModel;
import com.myapp.MyKeyboard.utilities.EventLogger;
import com.myapp.MyKeyboard.utilities.GlideHelper;
import com.myapp.MyKeyboard.utilities.HapticClickListener;
import com.myapp.MyKeyboard.utilities.KeyboardUtils;
import com.myapp.MyKeyboard.utilities.RecentStickers;
import com.myapp.MyKeyboard.utilities.StringAsyncTask;
import com.myapp.MyKeyboard.utilities.TargetAppInfo;
import com.myapp.res.LayoutIds;
import com.myapp.res.ViewIds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this list. Every element is cast to MSGCategoryContentModel on
     * bind, so any other element type throws ClassCastException there.
     */
    private List<Object> items = new ArrayList<>();
    private Context context;
    /**
     * While null, taps do nothing at all, and the item is not added to RecentStickers either.
     */
    private MixedContentAdapter.OnMediaSelectedListener listener;
    /**
     * When true, the preview load starts inside the type check. When false, the load starts only
     * after the badge is hidden and the final scale type is set.
     */
    private boolean preload;
    /**
     * Passed as the source argument of every impression event; it stays null until setSource is
     * called.
     */
    private String source;

    public ContentAdapter(Context context, List<Object> items, boolean preload) {
        this.context = context;
        this.items = items;
        this.preload = preload;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setOnItemClickListener(MixedContentAdapter.OnMediaSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Every bind shows the spinner and computes two URLs. contentUrl is the full-size media sent
     * on tap. thumbnailUrl is the box180 preview, and it stays null when preload has already
     * started that load.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        if (viewHolder instanceof ContentViewHolder) {
            ContentViewHolder holder = (ContentViewHolder) viewHolder;
            MSGCategoryContentModel content = (MSGCategoryContentModel) items.get(position);
            boolean isSticker, isGif;
            String contentUrl, thumbnailUrl;
            // This scale type is provisional: the check after the type branches sets it again, and
            // that result is the one that stays.
            if (content.lockAspectRatio) {
                holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // trackImpression skips ids already tracked, so rebinding the same item while
            // scrolling adds no more events.
            if (content.doTrackImpressions()) {
                trackImpression(content.id);
            }

            // The Glide listener in loadImage or loadGif hides the spinner again when the preview
            // finishes or fails.
            holder.progress.setVisibility(View.VISIBLE);

            // Logic to identify what type of content it is and how to display it
            if (KeyboardUtils.isStickerUrl(content.url)) {
                // For sticker
                MSGMediaOptionsModel options = content.mediaOptions;
                // Stickers always send the full-size source PNG, whatever the target app.
                contentUrl = options.source.png.url;
                if (preload) {
                    loadImage(holder, options.box180.png.url);
                    thumbnailUrl = null;
                } else {
                    thumbnailUrl = options.box180.png.url;
                }
                isSticker = true;
                isGif = false;
            } else if (KeyboardUtils.isGifUrl(content.url)) {
                // isKik is checked before isMultiline, so when both are true the source MP4 is
                // sent.
                if (TargetAppInfo.getInstance().isKik()) {
                    contentUrl = content.mediaOptions.source.mp4.url;
                } else if (TargetAppInfo.getInstance().isMultiline()) {
                    contentUrl = content.mediaOptions.box320w.gif.url;
                } else {
                    contentUrl = content.mediaOptions.source.gif.url;
                }

                //Set GIF in the image view
                if (preload) {
                    loadGif(holder, content.mediaOptions.box180.gif.url, false);
                    thumbnailUrl = null;
                } else {
                    thumbnailUrl = content.mediaOptions.box180.gif.url;
                }

                // GIF URLs leave both flags false. The listener therefore receives isSticker=false
                // and isGif=false, and loadGif keeps the badge hidden.
                isSticker = false;
                isGif = false;

            } else {
                // Items that are neither sticker nor GIF send the source MP4. They are the only
                // ones with isGif set, so they are the only rows that show the badge after
                // loading.
                MSGMediaOptionsModel options = content.mediaOptions;
                contentUrl = options.source.mp4.url;

                //Set GIF in the image view
                if (preload) {
                    loadGif(holder, options.box180.gif.url, true);
                    thumbnailUrl = null;
                } else {
                    thumbnailUrl = options.box180.gif.url;
                }


                isSticker = false;
                isGif = true;
            }

            // Reset on every bind because holders are reused. For isGif items, loadGif shows the
            // badge again on success.
            holder.badge.setVisibility(View.GONE);

            // FIT_CENTER applies only when lockAspectRatio is set and isGif is false, so isGif
            // items always use FIT_XY.
            if (content.lockAspectRatio && !isGif) {
                holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            if (!preload) {

                if (isSticker) {
                    loadImage(holder, thumbnailUrl);
                } else {
                    // thumbnailUrl is set in every branch when preload is false. The trimmed
                    // string serves as both the Glide model and its cache signature.
                    loadGif(holder, thumbnailUrl.trim(), isGif);
                }
            }
            // Clears a tag left on this reused view. onItemClick sends a non-null tag instead of
            // the bound URL.
            holder.itemView.setTag(null);
            String finalContentUrl3 = contentUrl;
            // The handler captures this item's URL and flags, and it is replaced on each bind so a
            // recycled row never taps through to its old item.
            holder.itemView.setOnClickListener(new HapticClickListener(v -> onItemClick(holder, finalContentUrl3, content, isSticker, isGif, v)));
        }
    }

    /**
     * Records the item in RecentStickers before calling the listener. The last two listener
     * arguments are always null.
     */
    private void onItemClick(ContentViewHolder holder, String finalContentUrl, MSGCategoryContentModel content, boolean isSticker, boolean isGif, View v) {
        if (listener != null) {
            String finalContentUrl2 = finalContentUrl;
            if (holder.itemView.getTag() != null) {
                finalContentUrl2 = (String) holder.itemView.getTag();
            }
            RecentStickers.addRecentSticker(content);
            listener.onMediaSelected(finalContentUrl2, isSticker, isGif, content.id,
                    content.title, content.desc, null, null);
        }
    }

    /**
     * The id is logged only if EventLogger does not already report it as tracked, and it is marked
     * tracked right after logging. Repeat calls for the same id therefore log nothing more.
     */
    private void trackImpression(String categoryId) {
        if (!EventLogger.getInstance().isTracked(categoryId)) {
            EventLogger.getInstance().logEvent("content_impression", categoryId, null, source, "");
            EventLogger.getInstance().track(categoryId);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(context).inflate(LayoutIds.contentItem, parent, false);
        return new ContentViewHolder(v);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ContentViewHolder) {
            ContentViewHolder vh = (ContentViewHolder) holder;
            // binding is never assigned, so this branch is not reached
            if (vh.binding != null) {
                StringAsyncTask binding = vh.binding;
                throw null;
            }
            // Cancels any pending load and frees the image, so a recycled row cannot show a late
            // preview of its previous item.
            Glide.with(context).clear(vh.image);
        }
    }

    /**
     * Inner rather than static so that resizeToFit can read the adapter's context.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ProgressBar progress;
        private ImageView badge;
        private StringAsyncTask binding;


        ContentViewHolder(View view) {
            super(view);
            image = view.findViewById(ViewIds.contentImage);
            progress = view.findViewById(ViewIds.contentProgress);
            badge = view.findViewById(ViewIds.contentBadge);
            resizeToFit();
        }

        /**
         * Only the height is set; the width comes from the layout. For example, with a 1080 px
         * screen and scaleByDensity returning 105, the height is (1080 − 105) / 5 = 195 px, with
         * integer division truncating.
         */
        private void resizeToFit() {
            int width = KeyboardUtils.getScreenWidth(context) - (int) KeyboardUtils.scaleByDensity(40.0F, context);
            width /= 5;
            image.getLayoutParams().height = width;
        }
    }

    /**
     * Decodes to a square a quarter of the screen width, for example 1080 / 4 = 270 px.
     * DiskCacheStrategy.DATA caches the fetched source data, and the ObjectKey signature ties
     * cache entries to the exact URL string.
     */
    private void loadGif(final ContentViewHolder holder, String url, final boolean isGif) {
        int size = KeyboardUtils.getScreenWidth(context) / 4;
        holder.progress.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .override(size, size)
                .error(android.R.drawable.ic_menu_gallery)
                .signature(new ObjectKey(url));
        // Anything that is not a web URL is loaded as a local file
        GlideHelper.getRequestManager(context)
                .load(!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url) ? new File(url) : url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    // Returning false lets Glide still put the error drawable into the image view.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        holder.progress.setVisibility(View.GONE);
                        holder.badge.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        holder.progress.setVisibility(View.GONE);
                        // The isGif argument affects only this badge; the request is the same
                        // either way.
                        if (isGif) {
                            holder.badge.setVisibility(View.VISIBLE);
                        } else {
                            holder.badge.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .into(holder.image);
    }

    /**
     * Uses the same size, caching and file-or-URL rule as loadGif, but with dontAnimate and no
     * badge handling. On failure it also sets the gallery icon directly.
     */
    private void loadImage(final ContentViewHolder holder, String url) {
        int size = KeyboardUtils.getScreenWidth(context) / 4;
        holder.progress.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .override(size, size)
                .dontAnimate()
                .error(android.R.drawable.ic_menu_gallery)
                .signature(new ObjectKey(url));
        // Anything that is not a web URL is loaded as a local file
        GlideHelper.getRequestManager(context)
                .load(!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url) ? new File(url) : url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progress.setVisibility(View.GONE);
                        holder.image.setImageResource(android.R.drawable.ic_menu_gallery);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // A sticker source can decode as an animated GifDrawable, and here it is
                        // started explicitly.
                        if (resource instanceof GifDrawable) {
                            ((GifDrawable) resource).start();
                        }
                        holder.progress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.image);
    }
}
