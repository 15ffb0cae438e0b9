/*
 * Builds, shows and returns a titleless loading Dialog from progress_dialog_layout, sized to wrap
 * its content and centred, with its indicator set by class name. It is already showing when
 * returned, so the caller must dismiss it, though a tap outside also cancels it.
 */
package com.cylenex.cylenex.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.wang.avi.AVLoadingIndicatorView;
import com.cylenex.cylenex.R;

public class ProgressDialogClass {
    public Dialog callProgress(Context context){
        Dialog loading = new Dialog(context);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(R.layout.progress_dialog_layout);
        WindowManager.LayoutParams params = loading.getWindow().getAttributes();
        params.width= ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity= Gravity.CENTER;
        loading.setCanceledOnTouchOutside(true);
        loading.getWindow().setAttributes(params);
        AVLoadingIndicatorView avi = loading.findViewById(R.id.avi);
        avi.setIndicator("BallClipRotateIndicator");
        loading.show();
        return loading;
    }
}
