/*
 * Builds a progress bar inside a full-screen centring RelativeLayout, attaches it to the window's
 * root view, and exposes show, hide and setters that forward to the bar. The constructor builds
 * the spinner form. setProgressStyle detaches the current wrapper and builds a fresh bar, so
 * settings made on the old bar are lost. Every build ends hidden, so callers must call show to
 * display it.
 */
package com.cylenex.cylenex.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.cylenex.cylenex.R;

public class ProgressBarHandler {

    private Context mContext;
    private ProgressBar mProgressBar;
    public static final int STYLE_SPINNER = 0;
    public static final int STYLE_HORIZONTAL = 1;
    public ProgressBarHandler(Context context) {
        mContext = context;
        progressbarcreate(mContext,STYLE_SPINNER);
    }
    private void progressbarcreate(Context context,int style_horizontal){
        // The context must be an Activity or this cast throws ClassCastException; getRootView
        // climbs from the content frame to the window's top view, so the overlay sits above the
        // Activity's own layout.
        ViewGroup layout = (ViewGroup) ((Activity) context).findViewById(android.R.id.content).getRootView();
        // Any style other than STYLE_HORIZONTAL, such as 5, falls through to the large spinner.
        if(style_horizontal==STYLE_HORIZONTAL)
            mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        else {
            mProgressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleLarge);
        }
        mProgressBar.setIndeterminate(true);
        mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(context,R.color.colorPrimary)));
        mProgressBar.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        if(style_horizontal==STYLE_HORIZONTAL) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout rl = new RelativeLayout(context);
            rl.setGravity(Gravity.CENTER);
            // The horizontal bar gets a fixed 700 by 80 pixel size, not scaled by density, while
            // the spinner keeps its natural size.
            rl.addView(mProgressBar,700,80);
            mProgressBar.setPadding(10,10,10,10);
            layout.addView(rl,params);
        }else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout rl = new RelativeLayout(context);
            rl.setGravity(Gravity.CENTER);
            rl.addView(mProgressBar);
            layout.addView(rl,params);
        }
        hide();
    }

    public void show(){
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hide(){
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    public void setIndeterminate(boolean indeterminate){
        mProgressBar.setIndeterminate(indeterminate);
    }

    public void setMaxHeight(int max){
        mProgressBar.setMaxHeight(max);
    }

    public void setMaxWidth(int max){
        mProgressBar.setMaxWidth(max);
    }

    public void setMinHeight(int min){
        mProgressBar.setMinHeight(min);
    }

    public void setMinWidth(int min){
        mProgressBar.setMinWidth(min);
    }

    public void setProgress(int progress){
        mProgressBar.setProgress(progress);
    }

    /**
     * Requires the bar's parent to be the wrapper made in progressbarcreate and still attached;
     * removing it first leaves exactly one overlay after the rebuild.
     */
    public void setProgressStyle(int style){
        View oldOverlay = (View) mProgressBar.getParent();
        ((ViewGroup) oldOverlay.getParent()).removeView(oldOverlay);
        progressbarcreate(mContext,style);
    }
}
