package com.myapp.MyKeyboard.utilities;

import android.graphics.Bitmap;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.engine.j_2;
import com.bumptech.glide.load.l;
import com.bumptech.glide.load.resource.bitmap.k;
import com.bumptech.glide.p.a;
import com.bumptech.glide.p.f_2;

/**
 * Every override only calls the superclass method and casts the result, so a chain of option calls
 * keeps the GlideRequestOptions type instead of falling back to the base type. Each cast throws
 * ClassCastException if the superclass returns an object of another class.
 */
final public class GlideRequestOptions extends f_2 implements Cloneable {
    @Override
    public GlideRequestOptions V(g_2 sizeMultiplier) {
        return (GlideRequestOptions) super.V(sizeMultiplier);
    }

    @Override
    public <Y> GlideRequestOptions a0(com.bumptech.glide.load.g_2<Y> sizeMultiplier, Y useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestOptions)super.a0(sizeMultiplier, useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public GlideRequestOptions b0(com.bumptech.glide.load.f_2 sizeMultiplier) {
        return (GlideRequestOptions) super.b0(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions c0(float sizeMultiplier) {
        return (GlideRequestOptions) super.c0(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions d0(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestOptions) super.d0(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public GlideRequestOptions e0(l<Bitmap> transformation) {
        return (GlideRequestOptions)super.e0(transformation);
    }

    @Override
    public GlideRequestOptions i0(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestOptions) super.i0(useUnlimitedSourceGeneratorsPool);
    }

    /**
     * The argument may be any options object. Only the returned object is cast to this class.
     */
    @Override
    public GlideRequestOptions a(a<?> requestOptions) {
        return (GlideRequestOptions) super.a(requestOptions);
    }

    @Override
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    /**
     * The cast depends on the superclass copy keeping this runtime class.
     */
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions d(Class<?> resourceClass) {
        return (GlideRequestOptions) super.d(resourceClass);
    }

    @Override
    public GlideRequestOptions e(j_2 strategy) {
        return (GlideRequestOptions) super.e(strategy);
    }

    @Override
    public GlideRequestOptions f() {
        return (GlideRequestOptions) super.f();
    }

    @Override
    public GlideRequestOptions g(k downsampleStrategy) {
        return (GlideRequestOptions) super.g(downsampleStrategy);
    }

    @Override
    public GlideRequestOptions h(int color) {
        return (GlideRequestOptions) super.h(color);
    }

    @Override
    public GlideRequestOptions i() {
        return (GlideRequestOptions) super.i();
    }

    @Override
    public GlideRequestOptions O() {
        return (GlideRequestOptions) super.O();
    }

    @Override
    public GlideRequestOptions P() {
        return (GlideRequestOptions) super.P();
    }

    @Override
    public GlideRequestOptions Q() {
        return (GlideRequestOptions) super.Q();
    }

    @Override
    public GlideRequestOptions R() {
        return (GlideRequestOptions) super.R();
    }

    @Override
    public GlideRequestOptions U(int width, int height) {
        return (GlideRequestOptions) super.U(width, height);
    }

}
