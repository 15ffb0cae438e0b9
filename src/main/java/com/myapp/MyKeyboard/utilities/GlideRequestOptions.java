/*
 * RequestOptions subclass whose chaining methods return GlideRequestOptions, so an options chain
 * keeps its type and GlideRequestManager.setRequestOptions can store it without wrapping again.
 * Each override calls the parent and casts the result. The parent returns this object, or a clone
 * of it once autoClone is on, and both have this runtime class. The class is final, so the casts
 * never meet a further subclass.
 */
package com.myapp.MyKeyboard.utilities;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

final public class GlideRequestOptions extends RequestOptions implements Cloneable {
    @Override
    public GlideRequestOptions priority(Priority sizeMultiplier) {
        return (GlideRequestOptions) super.priority(sizeMultiplier);
    }

    @Override
    public <Y> GlideRequestOptions set(com.bumptech.glide.load.Option<Y> sizeMultiplier, Y useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestOptions)super.set(sizeMultiplier, useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public GlideRequestOptions signature(com.bumptech.glide.load.Key sizeMultiplier) {
        return (GlideRequestOptions) super.signature(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestOptions) super.skipMemoryCache(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions)super.transform(transformation);
    }

    @Override
    public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
    }

    /**
     * Copies the fields set on the given options onto this one; GlideRequestManager relies on this
     * to turn plain RequestOptions into this class.
     */
    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?> requestOptions) {
        return (GlideRequestOptions) super.apply(requestOptions);
    }

    /**
     * Locks these options; later modifying calls then work on a clone and leave this object
     * unchanged.
     */
    @Override
    public GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    /**
     * Returns a copy with its lock and auto-clone flags cleared, so it can be changed even when
     * this one is locked.
     */
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions decode(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    /**
     * Turns off the transition used when the resource is shown.
     */
    @Override
    public GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public GlideRequestOptions error(int color) {
        return (GlideRequestOptions) super.error(color);
    }

    @Override
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    /**
     * Once locked, a modifying call throws IllegalStateException unless autoClone is on; change a
     * clone instead.
     */
    @Override
    public GlideRequestOptions lock() {
        return (GlideRequestOptions) super.lock();
    }

    @Override
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    /**
     * Unlike fitCenter, the optional form is skipped without error for resource types it cannot
     * transform.
     */
    @Override
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

}
