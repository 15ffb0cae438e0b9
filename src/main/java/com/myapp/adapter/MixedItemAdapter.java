/*
 * Feeds one RecyclerView with a mixed list of tag strings, MoPub and Appnext native ads, paid
 * marketplace suggestions and interactive units, choosing a holder for each item from its runtime
 * class. getItemViewType maps each item to a numeric type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts the item back and fills the holder. Image rows stay
 * hidden until their icon loads, interactive units send their impression events at most once per
 * id through EventLogger, and taps go to the ad or URL listener. Tag rows share selectedTag, which
 * onTagClick toggles and every tag bind reads to choose its colours.
 */
package com.myapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.ViewBinder;
import com.myapp.MyKeyboard.models.MSGAdMarketPlacePaidSuggestionModel;
import com.myapp.MyKeyboard.models.MSGInteractiveUnitModel;
import com.myapp.MyKeyboard.utilities.EventLogger;
import com.myapp.MyKeyboard.utilities.HapticClickListener;
import com.myapp.MyKeyboard.utilities.KeyboardUtils;
import com.myapp.MyKeyboard.utilities.NativeAdRequester;
import com.myapp.MyKeyboard.utilities.RecentInteractiveUnits;
import com.myapp.res.ColorIds;
import com.myapp.res.DrawableIds;
import com.myapp.res.LayoutIds;
import com.myapp.res.ViewIds;

import java.util.List;

public class MixedItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * While this is true, tag taps do not change selectedTag; see onTagClick.
     */
    private boolean selectable;
    /**
     * May begin with an Integer that updateItems keeps; setItems, updateItems and prependItems all
     * change this list in place.
     */
    private List<Object> items;
    private Context context;
    /**
     * Compared case-insensitively with each tag; null means no tag is highlighted.
     */
    private String selectedTag;
    private ViewBinder viewBinder;
    private AdapterHelper adapterHelper;

    public interface OnAdClickListener {
        void onAdClick(String urlDecoded, String impressionTrackingUrl, String id,
                       String category, String theme, String keywords);
    }

    private OnAdClickListener adClickListener;

    public interface OnUrlClickListener {
        void onUrlClick(String adUrl);
    }

    private OnUrlClickListener urlClickListener;

    public MixedItemAdapter(Context context, List<Object> items) {
        this.items = items;
        this.context = context;

        adapterHelper = new AdapterHelper(context, 0, 3);
        // Built once from the native ad layout, its title and text view ids and the deep-link
        // parameter ids, and reused for every MoPub row.
        viewBinder = NativeAdRequester.createViewBinder(LayoutIds.native_ad_layout, ViewIds.native_ad_title, ViewIds.native_ad_text, KeyboardUtils.getDeepLinkParamIds());
    }

    /**
     * Only the click URL is passed; the impression URL, id, category, theme and keywords arguments
     * are all null for marketplace ads.
     */
    private void onMarketplaceClick(MSGAdMarketPlacePaidSuggestionModel model, View view) {
        if (adClickListener != null)
            adClickListener.onAdClick(model.getClickUrl(), null, null, null, null, null);
    }

    /**
     * Units with an id are recorded as recent even when no ad listener is set, and their keywords
     * are joined with commas, so a list of pizza and food becomes pizza,food. Units without an id
     * open their mediaLinkUrl through the URL listener instead.
     */
    private void onInteractiveClick(MSGInteractiveUnitModel model, View view) {
        if (!TextUtils.isEmpty(model.id)) {
            RecentInteractiveUnits.addRecentInteractiveUnit(model);
            if (null != adClickListener) {
                KeyboardUtils.handleInteractiveClick(model, adClickListener,
                        model.matchingKeywordsList != null ? TextUtils.join(",", model.matchingKeywordsList) : null);
            }
        } else if (null != urlClickListener) {
            urlClickListener.onUrlClick(model.mediaLinkUrl);
        }
    }

    /**
     * Tapping the highlighted tag again clears it, and tapping another tag moves the highlight;
     * either way the whole list is rebound so the old and new rows restyle. The tag text comes
     * from the view tag set in onBindViewHolder.
     */
    private void onTagClick(View view) {
        String tag = (String) view.getTag();
        if (!selectable) {
            if ((selectedTag != null) && selectedTag.equalsIgnoreCase(tag)) {
                selectedTag = null;
            } else {
                selectedTag = tag;
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Loads a local drawable at a square sized by scaleByDensity(24f). Unlike loadImage it has no
     * listener, so callers make the row visible themselves.
     */
    private void loadIcon(ImageView imageView, int resId) {
        int dimen = (int) KeyboardUtils.scaleByDensity(24f, context);

        RequestOptions options = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .override(dimen, dimen);

        Glide.with(context)
            .load(resId)
            .apply(options)
            .into(imageView);
    }

    /**
     * The row stays as its caller left it until the icon is ready; only a successful load makes
     * container and nameTextView visible, so a row whose image fails stays hidden.
     */
    private void loadImage(ImageView imageView, String url, TextView nameTextView, View container) {
        int dimen = (int) KeyboardUtils.scaleByDensity(24f, context);

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .override(dimen, dimen);

        Glide.with(context)
                .load(url)
                .apply(options)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        container.setVisibility(View.VISIBLE);
                        nameTextView.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // MoPub ads map to 2, tag strings to 1 and Appnext ads to 4. Every other item, including
        // marketplace suggestions, interactive units and a leading Integer, maps to 0 and gets a
        // MarketplaceHolder.
        if(items.get(position) instanceof NativeAd) {
            return 2;
        } else if(items.get(position) instanceof String) {
            return 1;
        } else if(items.get(position) instanceof com.appnext.nativeads.NativeAd) {
            return 4;
        }

        return 0;
    }

    /**
     * Inserts ahead of everything, including a leading Integer, and announces only the inserted
     * range so existing rows keep their views.
     */
    void prependItems(List<MSGInteractiveUnitModel> newItems) {
        items.addAll(0, newItems);
        notifyItemRangeInserted(0, newItems.size());
    }

    public void updateItems(List<Object> newItems) {
        // a leading Integer item is kept, everything after it is replaced
        if(!items.isEmpty() && items.get(0) instanceof Integer) {
            // subList is a view, so clearing it removes those entries from items itself.
            items.subList(1, items.size()).clear();
        } else {
            items.clear();
        }

        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setAdClickListener(OnAdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    public void setUrlClickListener(OnUrlClickListener adClickListener) {
        this.urlClickListener = adClickListener;
    }

    void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    void setSelectedTag(String selectedTag) {
        this.selectedTag = selectedTag;
    }

    /**
     * Unlike updateItems, this also drops a leading Integer.
     */
    public void setItems(List<Object> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == 2) {
            MoPubAdHolder moPubAdHolder = (MoPubAdHolder) holder;
            NativeAd nativeAd = (NativeAd) items.get(position);

            // no convert view is passed, so the ad view is never reused
            View adView = adapterHelper.getAdView(null, moPubAdHolder.container, nativeAd, viewBinder);
            // The listener is set on the ad at each bind; a click reads and submits feedback from
            // the ad view built in this bind.
            nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                @Override
                public void onImpression(View view) {
                }

                @Override
                public void onClick(View view) {
                    KeyboardUtils.readAndSubmitFeedback(adView);
                }
            });

            // The old ad view is removed first so a recycled holder holds only the current ad.
            moPubAdHolder.container.removeAllViews();
            moPubAdHolder.container.addView(adView);
         } else if (holder.getItemViewType() == 4) {
            AppnextAdHolder appnextAdHolder = (AppnextAdHolder) holder;
            com.appnext.nativeads.NativeAd appnextNativeAd = (com.appnext.nativeads.NativeAd) items.get(position);

            appnextAdHolder.title.setText(appnextNativeAd.getAdTitle());
            // Hidden until loadImage reports the icon ready; if the icon fails, the Appnext row
            // stays hidden.
            appnextAdHolder.itemView.setVisibility(View.GONE);
            loadImage(appnextAdHolder.icon, appnextNativeAd.getIconURL(), appnextAdHolder.title, appnextAdHolder.itemView);

            // Click handling for the container is given to the Appnext ad, so no adapter listener
            // is set on this row.
            appnextNativeAd.registerClickableViews(appnextAdHolder.container);
        } else if (holder instanceof MarketplaceHolder) {
            MarketplaceHolder marketplaceHolder = (MarketplaceHolder) holder;
            if (items.get(position) instanceof MSGAdMarketPlacePaidSuggestionModel) {
                MSGAdMarketPlacePaidSuggestionModel model = (MSGAdMarketPlacePaidSuggestionModel) items.get(position);
                marketplaceHolder.title.setText(model.getAdText());
                marketplaceHolder.itemView.setVisibility(View.GONE);
                loadImage(marketplaceHolder.icon, model.getImageUrl(), marketplaceHolder.title, marketplaceHolder.itemView);

                // The impression URL is sent on every bind of this row, with none of the
                // once-per-id check that interactive units have.
                if (!TextUtils.isEmpty(model.getImpressionUrl()))
                    EventLogger.getInstance().sendIauClick(model.getImpressionUrl());

                marketplaceHolder.itemView.setOnClickListener(new HapticClickListener((v -> onMarketplaceClick(model, v))));
            } else if (items.get(position) instanceof MSGInteractiveUnitModel) {
                MSGInteractiveUnitModel model = (MSGInteractiveUnitModel) items.get(position);
                marketplaceHolder.title.setText(model.title);
                // A remote image keeps the row hidden until it loads; a unit without a url shows
                // at once with its local drawable.
                if (!TextUtils.isEmpty(model.url)) {
                    marketplaceHolder.itemView.setVisibility(View.GONE);
                    loadImage(marketplaceHolder.icon, model.url, marketplaceHolder.title, marketplaceHolder.itemView);
                } else {
                    marketplaceHolder.itemView.setVisibility(View.VISIBLE);
                    loadIcon(marketplaceHolder.icon, model.drawableId);
                }

                // track marks the id whatever doTrackImpressions returns, so neither the
                // impression event nor the viewed URL is sent again for that id on later binds.
                if (!TextUtils.isEmpty(model.id) && !EventLogger.getInstance().isTracked(model.id)) {
                    if (model.doTrackImpressions()) {
                        EventLogger.getInstance().logEvent("iau_impression",
                                model.id,
                                model.matchingKeywordsList != null ? TextUtils.join(",", model.matchingKeywordsList) : null,
                                null,
                                model.iaut);
                    }

                    if (!TextUtils.isEmpty(model.viewed))
                        EventLogger.getInstance().sendIauClick(model.viewed);

                    EventLogger.getInstance().track(model.id);
                }

                marketplaceHolder.itemView.setOnClickListener(new HapticClickListener((v -> onInteractiveClick(model, v))));
            } else {
                // A kept leading Integer item has nothing to show.
                marketplaceHolder.itemView.setVisibility(View.GONE);
            }
        } else {
            // Reached for type 1, so the item must be a String tag.
            TextItemHolder textItemHolder = (TextItemHolder) holder;
            String tag = (String) items.get(position);
            textItemHolder.title.setText(tag);
            textItemHolder.itemView.setTag(tag);
            textItemHolder.itemView.setOnClickListener(new HapticClickListener((v -> onTagClick(v))));

            // Both branches set the text colour and background, so a recycled row never keeps
            // another tag's highlight.
            if ((selectedTag != null) && selectedTag.equalsIgnoreCase(tag)) {
                textItemHolder.title.setTextColor(ContextCompat.getColor(context, ColorIds.selected_tag_text));
                textItemHolder.itemView.setBackgroundResource(DrawableIds.selected_tag_background);
            } else {
                textItemHolder.title.setTextColor(ContextCompat.getColor(context, ColorIds.tag_text));
                textItemHolder.itemView.setBackgroundResource(DrawableIds.tag_background);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new MoPubAdHolder(LayoutInflater.from(context).inflate(LayoutIds.native_ad_item, parent, false));
        } else if (viewType == 0 || viewType == 3) {
            return new MarketplaceHolder(LayoutInflater.from(context).inflate(LayoutIds.interactive_item, parent, false));
        } else if (viewType == 4) {
            return new AppnextAdHolder(LayoutInflater.from(context).inflate(LayoutIds.appnext_ad_item, parent, false));
        }

        // Every remaining type, in practice 1, gets a tag row.
        return new TextItemHolder(LayoutInflater.from(context).inflate(LayoutIds.tag_item, parent, false));
    }

    public static class TextItemHolder extends RecyclerView.ViewHolder {
        private TextView title;

        TextItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(ViewIds.tag_text);
        }
    }

    public static class MoPubAdHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;

        MoPubAdHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ViewIds.native_ad_container);
        }
    }

    public static class AppnextAdHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        /**
         * The clickable area registered with the Appnext ad.
         */
        private LinearLayout container;
        private TextView title;

        AppnextAdHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.item_icon);
            container = itemView.findViewById(ViewIds.clickable_area);
            title = itemView.findViewById(ViewIds.item_title);
        }
    }

    public static class MarketplaceHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private LinearLayout container;

        MarketplaceHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.item_icon);
            title = itemView.findViewById(ViewIds.item_title);
            container = itemView.findViewById(ViewIds.item_container);
        }
    }
}
