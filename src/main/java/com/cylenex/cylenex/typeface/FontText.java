/*
 * TextView whose one- and two-argument constructors chain into the three-argument one with null
 * attributes and style 0. In the layout editor preview it returns before touching attributes;
 * otherwise it reads the typefaceAsset attribute and recycles the TypedArray.
 */
package com.cylenex.cylenex.typeface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cylenex.cylenex.R;

@SuppressLint("AppCompatCustomView")
public class FontText extends TextView {

    public FontText(Context context) {
        this(context, null);
    }

    public FontText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (isInEditMode()) {
            return;
        }

        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FontText);
        if (array != null) {
            array.getString(R.styleable.FontText_typefaceAsset);
            array.recycle();
        }
    }

}
