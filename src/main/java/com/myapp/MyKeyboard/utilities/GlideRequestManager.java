package com.myapp.MyKeyboard.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.c_2;
import com.bumptech.glide.j_2;
import com.bumptech.glide.manager.h_2;
import com.bumptech.glide.manager.m;
import com.bumptech.glide.p.f_2;

public class GlideRequestManager extends j_2 {

    public GlideRequestManager(c_2 glide,
                               h_2 lifecycle,
                               m treeNode,
                               Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> i(Class<ResourceType> resourceClass) {
        // The casts in the methods below succeed only if the superclass creates its builders
        // through this method.
        return new GlideRequestBuilder<>(d, this, resourceClass, e);
    }

    @Override
    public GlideRequestBuilder<Bitmap> j() {
        return (GlideRequestBuilder<Bitmap>) super.j();
    }

    @Override
    public GlideRequestBuilder<Drawable> k() {
        return (GlideRequestBuilder) super.k();
    }

    @Override
    public GlideRequestBuilder<Drawable> q(Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.q(resourceId);
    }

    /**
     * Not an override. It forwards to r() and types the result for callers.
     */
    public GlideRequestBuilder<Drawable> loadModel(Object model) {
        return (GlideRequestBuilder<Drawable>) super.r(model);
    }

    @Override
    public GlideRequestBuilder<Drawable> s(String string) {
        return (GlideRequestBuilder<Drawable>) super.s(string);
    }

    @Override
    protected void x(f_2 requestOptions) {
        // Options of any other class are wrapped in a fresh GlideRequestOptions first, so the
        // superclass always receives this class from here.
        if (requestOptions instanceof GlideRequestOptions) {
            super.x(requestOptions);
        } else {
            super.x(new GlideRequestOptions().a(requestOptions));
        }
    }
}
