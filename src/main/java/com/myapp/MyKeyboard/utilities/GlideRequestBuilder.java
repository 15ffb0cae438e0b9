package com.myapp.MyKeyboard.utilities;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.c_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.i_2;
import com.bumptech.glide.j_2;
import com.bumptech.glide.load.f_2;
import com.bumptech.glide.load.l;
import com.bumptech.glide.load.resource.bitmap.k;
import com.bumptech.glide.p.a;
import com.bumptech.glide.p.e_2;

/**
 * Every override calls the superclass method and casts the result, so chained calls keep the
 * GlideRequestBuilder type. These casts are unchecked: TranscodeType is erased at runtime, so only
 * the raw class is checked.
 */
public class GlideRequestBuilder<TranscodeType> extends i_2<TranscodeType> implements Cloneable {
    /**
     * Package-private. GlideRequestManager in this package creates instances and passes itself as
     * the request manager.
     */
    GlideRequestBuilder(c_2 glide, j_2 requestManager,
                      Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> j0(e_2<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.j0(requestListener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(a<?> requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    /**
     * The copy is cast to this class. A superclass copy of any other class would throw
     * ClassCastException here.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> d(Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.d(resourceClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> e(com.bumptech.glide.load.engine.j_2 strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.e(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> g(k downsampleStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.g(downsampleStrategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> h(int color) {
        return (GlideRequestBuilder<TranscodeType>) super.h(color);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> w0(e_2<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.w0(requestListener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> x0(Integer transcodeType) {
        return (GlideRequestBuilder<TranscodeType>) super.x0(transcodeType);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> y0(Object resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.y0(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> z0(String transcodeType) {
        return (GlideRequestBuilder<TranscodeType>) super.z0(transcodeType);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> P() {
        return (GlideRequestBuilder<TranscodeType>) super.P();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Q() {
        return (GlideRequestBuilder<TranscodeType>) super.Q();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> R() {
        return (GlideRequestBuilder<TranscodeType>) super.R();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> U(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.U(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> V(g_2 sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.V(sizeMultiplier);
    }

    /**
     * Y ties the value's type to the type parameter of the first argument, so a mismatched pair
     * does not compile.
     */
    @Override
    public <Y> GlideRequestBuilder<TranscodeType> a0(com.bumptech.glide.load.g_2<Y> sizeMultiplier, Y useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestBuilder<TranscodeType>)super.a0(sizeMultiplier, useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b0(f_2 sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.b0(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> c0(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.c0(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> d0(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestBuilder<TranscodeType>) super.d0(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> e0(l<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>)super.e0(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> i0(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestBuilder<TranscodeType>) super.i0(useUnlimitedSourceGeneratorsPool);
    }

}
