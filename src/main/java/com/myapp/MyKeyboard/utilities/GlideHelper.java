package com.myapp.MyKeyboard.utilities;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point for image loads: the Glide request manager of a context or view.
 */
public class GlideHelper {

    public static RequestManager getRequestManager(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(View view) {
        return Glide.with(view);
    }
}
