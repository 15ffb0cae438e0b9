package com.cylenex.cylenex.Utils;

import android.content.Context;

public class ImageZoomerClass {
    /**
     * Static helper taking a context, an image URL and a caption.
     */
    public static void call_image_dialog(Context context, String urlString, String captionDetails) {
    }
}
