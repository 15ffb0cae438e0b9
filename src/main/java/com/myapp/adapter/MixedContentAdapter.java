/*
 * Renders a mixed list in which each element's class picks the row type. Category content and
 * interactive-unit models become media tiles, keyword models become a horizontal nested list
 * backed by one shared MixedItemAdapter, and any other element is read as a List<String> of emoji
 * paths laid out eight per row. Media tiles pick a small and a larger URL from the mime type of
 * the item's url, load the small one through Glide, log a one-time impression per content id, and
 * on tap record a recent sticker and pass the larger URL to OnMediaSelectedListener.
 * onViewRecycled clears Glide requests so reused tiles start empty.
 */
package com.myapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.myapp.MyKeyboard.models.MSGCategoryContentModel;
import com.myapp.MyKeyboard.models.MSGIauKeywordModel;
import com.myapp.MyKeyboard.models.MSGInteractiveUnitModel;
import com.myapp.MyKeyboard.utilities.DebugLog;
import com.myapp.MyKeyboard.utilities.EmojiImageLoader;
import com.myapp.MyKeyboard.utilities.EventLogger;
import com.myapp.MyKeyboard.utilities.GlideHelper;
import com.myapp.MyKeyboard.utilities.KeywordSuggestionManager;
import com.myapp.MyKeyboard.utilities.KeyboardUtils;
import com.myapp.MyKeyboard.utilities.RecentStickers;
import com.myapp.MyKeyboard.utilities.StringAsyncTask;
import com.myapp.MyKeyboard.utilities.TargetAppInfo;
import com.myapp.state.KeyboardState;
import com.myapp.res.LayoutIds;
import com.myapp.res.StringIds;
import com.myapp.res.ViewIds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MixedContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflation, screen-size math and Glide requests throughout the adapter's life.
     */
    private Context context;
    /**
     * The constructor keeps the caller's list itself, not a copy; a null list yields zero rows
     * through getItemCount.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * When true, the thumbnail loads inside the mime branch and impressions carry no request keys;
     * when false, loading waits until the scale type is set and impressions include
     * KeywordSuggestionManager's last request keys.
     */
    private boolean preferInline;
    private OnMediaSelectedListener mediaListener;
    /**
     * Created on the first keyword bind and reused by every later keyword row, so all keyword rows
     * share one nested adapter and its selection state.
     */
    private MixedItemAdapter keywordAdapter;
    private MixedItemAdapter.OnAdClickListener unitListener;
    private MixedItemAdapter.OnUrlClickListener keywordListener;
    private OnKeywordSelectedListener keywordSelectedListener;

    public MixedContentAdapter(Context context, List<Object> items, boolean preferInline) {
        this.context = context;
        this.items = items;
        this.preferInline = preferInline;
    }

    /**
     * The event is logged only when EventLogger does not report the id as tracked, and the id is
     * marked right after, so rebinding the same tile does not log again while that mark is kept.
     */
    private void trackImpression(String contentId) {
        DebugLog.logWithTag("Morgan test2", "bomb viewed" + contentId);
        if (!EventLogger.getInstance().isTracked(contentId)) {
            EventLogger.getInstance().logEvent(
                    "content_impression",
                    contentId,
                    preferInline?null:KeywordSuggestionManager.getInstance().getLastRequestKeys(),
                    null,
                    "");
            EventLogger.getInstance().track(contentId);
        }
    }

    private View createImageCell(final String path) {
        // No parent is passed because the cell's layout params are set explicitly below.
        View rootView = LayoutInflater.from(context).inflate(LayoutIds.emoji_cell, null);

        // Removes eight 8dp gaps from the screen width and divides by 8 to get the cell height;
        // e.g. 1080px with scaleByDensity giving 24 is 1080 - 192 = 888, then 111px. The width is
        // 0 with weight 1, so eight cells share a row whose weightSum is 8.
        float width = KeyboardUtils.getScreenWidth(context) - KeyboardUtils.scaleByDensity(8.0f, context) * 8;
        int space = (int) (width/8f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, space);
        layoutParams.weight = 1.0f;
        rootView.setLayoutParams(layoutParams);
        ImageView imageView = rootView.findViewById(ViewIds.emoji_image);
        imageView.setImageDrawable(EmojiImageLoader.getInstance().
                getRenderer().getDrawable(path, android.R.color.transparent));
        // A tap sends the path string itself as text through KeyboardState.
        rootView.setOnClickListener(view -> KeyboardState.getInstance().sendText(path));

        return rootView;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int i) {
        if (items.get(i) instanceof MSGCategoryContentModel || items.get(i) instanceof MSGInteractiveUnitModel) {
            return 2;
        }
        if (items.get(i) instanceof MSGIauKeywordModel) {
                return 1;
            }
        return 0;
    }

    public void setMediaListener(OnMediaSelectedListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int position) {
        if (recyclerViewHolder.getItemViewType() == 2) {
            final MediaViewHolder holder = (MediaViewHolder) recyclerViewHolder;
            if ((items.get(position) instanceof MSGCategoryContentModel)) {
                final MSGCategoryContentModel model = (MSGCategoryContentModel) items.get(position);

                // The leftMargin values set further down are written into this same params object
                // after it was applied.
                FrameLayout.LayoutParams imageFl = (FrameLayout.LayoutParams)holder.overlay.getLayoutParams();
                holder.overlay.setLayoutParams(imageFl);
                holder.overlay.setLayoutParams(imageFl);
                // Each bind starts with the spinner on and the overlay off; the GIF load callback
                // turns the overlay back on for video items.
                holder.progress.setVisibility(View.VISIBLE);
                holder.overlay.setVisibility(View.GONE);

                final String larger;
                final boolean png;
                final boolean isVideo;
                // Only models that ask for impression tracking are logged.
                if (model.doTrackImpressions()) {
                    trackImpression(model.id);
                }

                String smaller = null;

                // The mime type comes from the url's file extension; an unknown extension gives
                // null, which becomes "" and falls through to the video branch. E.g. "a.png" takes
                // the PNG branch, while "a.mp4" or a url with no extension takes the video branch.
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(KeyboardUtils.getFileExtension(model.url));
                if (mime == null) {
                    mime = "";
                }
                if (mime.contains("image/png") ||
                        mime.contains("image/jpg") ||
                        mime.contains("image/jpeg")
                ) {
                    // PNG and JPEG both count as still images, and the larger URL is the source
                    // PNG.
                    png = true;
                    larger = model.mediaOptions.source.png.url;
                    isVideo = false;
                    if (preferInline) {
                        loadPngInto(holder, model.mediaOptions.box180.png.url);
                    } else {
                        smaller = model.mediaOptions.box180.png.url;
                    }
                } else if (mime.contains("image/gif")) {
                    png = false;
                    isVideo = false;
                    // The larger URL depends on TargetAppInfo's two checks in order: the first
                    // gives the source MP4, else the second gives the box320w GIF, else the source
                    // GIF.
                    larger = TargetAppInfo.getInstance().isKik() ?
                                model.mediaOptions.source.mp4.url :
                                TargetAppInfo.getInstance().isMultiline() ?
                                        model.mediaOptions.box320w.gif.url :
                                        model.mediaOptions.source.gif.url;
                    if (preferInline) {
                        loadGifInto(holder, model.mediaOptions.box180.gif.url, isVideo);
                    } else {
                        smaller = model.mediaOptions.box180.gif.url;
                    }
                } else {
                    png = false;
                    // Any other type counts as video: the larger URL is the source MP4, while the
                    // thumbnail still comes from the box180 GIF.
                    isVideo = true;
                    larger = model.mediaOptions.source.mp4.url;
                    if (preferInline) {
                        loadGifInto(holder, model.mediaOptions.box180.gif.url, isVideo);
                    } else {
                        smaller = model.mediaOptions.box180.gif.url;
                    }
                }


                // Aspect-locked still images fit inside the tile with a 4dp left margin; videos
                // and unlocked items are stretched to fill it with no margin.
                if (model.lockAspectRatio == true && !isVideo) {
                    holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageFl.leftMargin = (int) KeyboardUtils.scaleByDensity(4, context);
                } else {
                    holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageFl.leftMargin = 0;
                }

                // With preferInline false, the thumbnail chosen above loads only now, after the
                // scale type has been set.
                if (!preferInline) {
                    if (png) {
                        loadPngInto(holder, smaller);
                    } else {
                        loadGifInto(holder, smaller, isVideo);
                    }
                }

                // The values are final locals so the lambda can capture them for the tap.
                holder.itemView.setOnClickListener(view -> onMediaClicked(holder, larger, model, png, isVideo, view));
            } else {
                // Interactive units load their url as a still image with no impression, no overlay
                // and no recent-sticker record.
                final MSGInteractiveUnitModel unitModel = (MSGInteractiveUnitModel)items.get(position);

                holder.overlay.setVisibility(View.GONE);
                holder.boundItem = null;
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                loadPngInto(holder, unitModel.url);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tap is handed to KeyboardUtils together with unitListener, which may
                        // be null.
                        KeyboardUtils.handleInteractiveClick(unitModel, unitListener, unitModel.keyword);
                    }
                });
            }
        } else if (recyclerViewHolder.getItemViewType() == 1) {
            KeywordViewHolder holder = (KeywordViewHolder) recyclerViewHolder;

            MSGIauKeywordModel model = (MSGIauKeywordModel) items.get(position);
            // The keyword list is copied into a List<Object> because MixedItemAdapter takes mixed
            // items.
            List<Object> objectList = new ArrayList<>();
            objectList.addAll(((MSGIauKeywordModel) items.get(position)).getKeywordList());

            // The "ct" source is checked only when the shared adapter is first created; later
            // keyword binds only replace its items, so the "fb" prepend or the listener call runs
            // at most once per MixedContentAdapter.
            if (keywordAdapter == null) {
                keywordAdapter = new MixedItemAdapter(context, objectList);
                if (KeywordSuggestionManager.getInstance().hasSource(model.getKeywordList(), "ct")) {
                    String ct = KeywordSuggestionManager.getInstance().pickSource(model.getKeywordList(), "ct");
                    // A "fb" source (any case) prepends the model's interactive units to the
                    // nested list; any other source value goes to keywordSelectedListener if one
                    // is set.
                    if ("fb".equalsIgnoreCase(ct)) {
                        if (keywordAdapter != null && model.getInteractiveUnitModelList() != null) {
                            keywordAdapter.prependItems(model.getInteractiveUnitModelList());
                        }
                    } else if (keywordSelectedListener != null) {
                        keywordSelectedListener.onKeywordSelected(model.getKeywordList(), StringIds.keyword_label, ct);
                    }
                }
            } else {
                keywordAdapter.updateItems(objectList);
            }

            // A single keyword is preselected and the nested list is made selectable; with more
            // keywords the shared adapter keeps its earlier selection settings.
            if (model.getKeywordList().size() == 1) {
                keywordAdapter.setSelectedTag(model.getKeywordList().get(0));
                keywordAdapter.setSelectable(true);
            }
            // Adapter, click listeners and a new horizontal layout manager are set again on every
            // bind.
            holder.keywordList.setAdapter(keywordAdapter);
            keywordAdapter.setAdClickListener(unitListener);
            keywordAdapter.setUrlClickListener(keywordListener);
            holder.keywordList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        } else {
            // Any element that is not a media or keyword model is cast to List<String>, so other
            // types fail here.
            RowViewHolder holder = (RowViewHolder) recyclerViewHolder;
            // Old cells are removed first so a recycled row does not keep the previous row's
            // emoji.
            holder.rowContainer.removeAllViews();
            List<String> imagePaths = (List<String>) items.get(position);
            // Rows are ceil(size / 8); e.g. 19 paths give 3 rows covering [0,8), [8,16) and
            // [16,19), the last one clipped to the list size.
            int rowNum = (int) Math.ceil((double) imagePaths.size()/8);
            for (int i = 0; i < rowNum; i++) {
                LinearLayout rowLayout = new LinearLayout(context);
                rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                rowLayout.setWeightSum(8);
                List<String> paths = (List<String>) imagePaths.subList(i * 8,
                        imagePaths.size() < ((i + 1) * 8) ? imagePaths.size() : ((i + 1) * 8));
                for (String path : paths) {
                    View cell = createImageCell(path);
                    rowLayout.addView(cell);
                }
                holder.rowContainer.addView(rowLayout);
            }
        }
    }

    /**
     * A non-null tag on the item view replaces the larger URL and is cast to String; the
     * recent-sticker record happens even when no listener is set, and keywords and ct are always
     * passed as null.
     */
    private void onMediaClicked(MediaViewHolder holder, String larger, MSGCategoryContentModel model, boolean png, boolean isVideo, View view) {
        String largerUrl = larger;
        if (holder.itemView.getTag() != null) {
            largerUrl = (String) holder.itemView.getTag();
        }
        RecentStickers.addRecentSticker(model);
        if (mediaListener != null) {
            mediaListener.onMediaSelected(largerUrl,
                    png,
                    isVideo,
                    model.id,
                    model.title,
                    model.desc,
                    null,
                    null);
        }
    }

    /**
     * Requests a square of one fifth of the screen width, e.g. 216x216 on a 1080px screen. When
     * errorOnOverlay is true (the video case), a successful load shows the overlay; a failure
     * always hides it.
     */
    private void loadGifInto(MediaViewHolder holder, String url, boolean errorOnOverlay) {
        int width = KeyboardUtils.getScreenWidth(context) / 5;
        holder.progress.setVisibility(View.VISIBLE);
        RequestOptions requestOptions = (new RequestOptions())
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .override(width, width)
                .error(android.R.drawable.ic_menu_gallery);
        // Paths that are not web URLs are loaded as local files
        GlideHelper.getRequestManager(context)
                .load(!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url) ? new File(url) : url)
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progress.setVisibility(View.GONE);
                        holder.overlay.setVisibility(errorOnOverlay?View.VISIBLE:View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progress.setVisibility(View.GONE);
                        holder.overlay.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.image);
    }

    /**
     * Same size and caching as loadGifInto, but dontAnimate asks for a static image. A success
     * leaves the overlay as bind set it, and a failure hides it.
     */
    private void loadPngInto(MediaViewHolder holder, String url) {
        int width = KeyboardUtils.getScreenWidth(context) / 5;
        holder.progress.setVisibility(View.VISIBLE);
        RequestOptions requestOptions = (new RequestOptions())
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .override(width, width)
                .dontAnimate()
                .error(android.R.drawable.ic_menu_gallery);
        // Paths that are not web URLs are loaded as local files
        GlideHelper.getRequestManager(context)
                .load(!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url) ? new File(url) : url)
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progress.setVisibility(View.GONE);
                        holder.overlay.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.image);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The numbers match getItemViewType: 2 media tile, 1 keyword row, anything else an emoji
        // row.
        if (viewType == 2) {
            View itemView = LayoutInflater.from(context).inflate(LayoutIds.media_item, parent, false);
            return new MediaViewHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(context).inflate(LayoutIds.keyword_row, parent, false);
            return new KeywordViewHolder(itemView);
        }
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.emoji_row, parent, false);
        return new RowViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder recyclerViewHolder) {
        super.onViewRecycled(recyclerViewHolder);
        if (recyclerViewHolder instanceof MediaViewHolder) {
            MediaViewHolder view = (MediaViewHolder) recyclerViewHolder;
            if (view.boundItem != null) {
                StringAsyncTask item = view.boundItem;
                throw null;
            }
            // Clearing cancels a pending load for this view and releases its image, so a reused
            // tile does not show the old content or receive a late result.
            Glide.with(context).clear(view.image);
        }
    }

    class KeywordViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView keywordList;

        KeywordViewHolder(View itemView) {
            super(itemView);

            keywordList = itemView.findViewById(ViewIds.keyword_list);
        }
    }

    /**
     * An inner class so adjustHeight can reach the adapter's context.
     */
    class MediaViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ProgressBar progress;
        private ImageView overlay;
        private StringAsyncTask boundItem;

        MediaViewHolder(View itemView) {
            super(itemView);
            image    = itemView.findViewById(ViewIds.media_image);
            progress = itemView.findViewById(ViewIds.media_progress);
            overlay  = itemView.findViewById(ViewIds.media_overlay);
            this.adjustHeight();
        }

        /**
         * Subtracts scaleByDensity(40) from the screen width and takes a fifth, e.g. 1080px at
         * scale 3 gives (1080 - 120) / 5 = 192px. The height is written into the existing params;
         * this runs in the constructor before the view is attached, so the value is used at the
         * first layout.
         */
        private void adjustHeight() {
            int width = KeyboardUtils.getScreenWidth(context);
            int margin = (int) KeyboardUtils.scaleByDensity(5 * 2 * 4, context);
            width -= margin;
            int height = width/5;
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.height = height;
        }
    }

    class RowViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rowContainer;

        RowViewHolder(View itemView) {
            super(itemView);

            rowContainer = itemView.findViewById(ViewIds.row_container);
        }
    }

    /**
     * isImage gets the png flag, which is true for PNG and JPEG items.
     */
    public interface OnMediaSelectedListener {
        void onMediaSelected(String url, boolean isImage, boolean isVideo, String id,
                             String title, String description, String keywords, String ct);
    }

    /**
     * Called at most once per adapter, from the first keyword row bind, with the keyword list and
     * the "ct" source value.
     */
    public interface OnKeywordSelectedListener {
        void onKeywordSelected(List<String> list, int position, String ct);
    }
}
