/*
 * Narrows Glide's RequestBuilder so that chained calls keep returning this subclass, letting
 * callers stay on GlideRequestBuilder through a whole chain. Every override forwards its arguments
 * unchanged to the parent and casts the result. The casts hold because the parent hands back this
 * builder or a clone of it, and a clone keeps the runtime class. The package-private constructor
 * means instances come from same-package code such as GlideRequestManager.as.
 */
package com.myapp.MyKeyboard.utilities;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private; GlideRequestManager.as calls it with that manager's glide instance and
     * context.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager,
                      Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Appends to any listeners already set, whereas listener below replaces them.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    /**
     * The parent's clone copies this object, runtime class included, so the cast holds.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    /**
     * The int goes to the parent's error(int), which takes a drawable resource id shown when the
     * load fails.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> error(int color) {
        return (GlideRequestBuilder<TranscodeType>) super.error(color);
    }

    /**
     * Replaces every listener set earlier, including ones added with addListener.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    /**
     * The Integer is passed unchanged to the parent's load(Integer), which treats it as a resource
     * id.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> load(Integer transcodeType) {
        return (GlideRequestBuilder<TranscodeType>) super.load(transcodeType);
    }

    /**
     * Accepts any model the parent's load(Object) can handle, not only resource ids.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> load(Object resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String transcodeType) {
        return (GlideRequestBuilder<TranscodeType>) super.load(transcodeType);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterInside() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalFitCenter() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    /**
     * Loads the resource at this width and height in pixels instead of the target's own size.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(sizeMultiplier);
    }

    /**
     * The first argument is the Option key and the second is the value stored under it.
     */
    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(com.bumptech.glide.load.Option<Y> sizeMultiplier, Y useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestBuilder<TranscodeType>)super.set(sizeMultiplier, useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> signature(Key sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.signature(sizeMultiplier);
    }

    /**
     * Glide rejects multipliers outside 0 to 1 with an IllegalArgumentException; 0.5 loads at half
     * the target size.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * true bypasses the memory cache for this load.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(useUnlimitedSourceGeneratorsPool);
    }

    /**
     * The Bitmap transformation is applied to the decoded image before it is delivered.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>)super.transform(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestBuilder<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
    }

}
