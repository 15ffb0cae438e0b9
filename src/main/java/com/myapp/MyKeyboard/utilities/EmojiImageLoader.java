/*
 * Draws a text, such as an emoji, centred over a rectangle or circle filled with a resource
 * colour, sizing the text to the bounds on every draw. Drawables come from the nested Builder,
 * whose shape() picks the circle.
 */
package com.myapp.MyKeyboard.utilities;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.myapp.app.AppInitializer;

/**
 * A drawable showing a text (an emoji) centred on a colour, sized to its bounds. The colour is
 * given as a colour resource id; shape() makes the background round.
 */
public class EmojiImageLoader extends Drawable {
    private final String text;
    private final boolean round;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private EmojiImageLoader(String text, int colorRes, boolean round) {
        this.text = text == null ? "" : text;
        this.round = round;
        // The colour is read once, from the app context when AppInitializer has one, else from
        // system resources, which hold only framework colours.
        Resources resources = AppInitializer.getAppContext() != null ? AppInitializer.getAppContext().getResources() : Resources.getSystem();
        backgroundPaint.setColor(resources.getColor(colorRes, null));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder getInstance() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (round) {
            // The radius is half the shorter side, so non-square bounds get a circle touching
            // their short edges.
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, backgroundPaint);
        } else {
            canvas.drawRect(bounds, backgroundPaint);
        }
        // The text size is 70% of the shorter side; for 100x60 bounds that is 42 px.
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) * 0.7f);
        // Ascent is negative and descent positive, so subtracting their mean centres the glyphs
        // vertically: ascent -40 and descent 10 give a baseline of centreY + 15.
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        backgroundPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter tints only the text; the background keeps its colour.
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Builds EmojiImageLoader drawables: load, build and getDrawable are the same call.
     */
    public static class Builder {
        /**
         * Set by shape() and copied into every drawable built afterwards; it never resets, so a
         * reused builder keeps making round drawables.
         */
        private boolean round;

        public Builder create() {
            return this;
        }

        public Builder shape() {
            round = true;
            return this;
        }

        public Builder getRenderer() {
            return this;
        }

        public EmojiImageLoader build(String text, int colorRes) {
            return new EmojiImageLoader(text, colorRes, round);
        }

        public EmojiImageLoader load(String text, int colorRes) {
            return build(text, colorRes);
        }

        public Drawable getDrawable(String text, int colorRes) {
            return build(text, colorRes);
        }
    }
}
