/*
 * Applies a font to any TextView, including Button and EditText subclasses, from its typeface
 * attribute, loading the file from assets and keeping it in a static map keyed by that attribute
 * value.
 */
package com.cylenex.cylenex.typeface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cylenex.cylenex.R;

import java.util.HashMap;
import java.util.Map;

public class Util {

	public static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

	public static void setTypeface(AttributeSet attrs, TextView tv) {
		if (tv.isInEditMode())
			return;

		Context context = tv.getContext();

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AnyTextView);
		String typefaceFile = array.getString(R.styleable.AnyTextView_typeface);

		if (typefaceCache.containsKey(typefaceFile)) {
			tv.setTypeface(typefaceCache.get(typefaceFile));
		} else {
			final Typeface typeface;
			try {
				// The folder string is joined directly to the attribute value, so it must end with
				// a path separator.
				typeface = Typeface.createFromAsset(tv.getContext().getAssets(),
                        context.getString(R.string.assets_fonts_folder) + typefaceFile);
			} catch (Exception e) {
				// On failure the view keeps its current typeface and nothing is cached, so each
				// later view retries the file.
				array.recycle();
				return;
			}
			typefaceCache.put(typefaceFile, typeface);
			tv.setTypeface(typeface);
		}

		array.recycle();
	}
}
