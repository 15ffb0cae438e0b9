/*
 * Keeps one static map from asset path to Typeface, so each font is created once per process and
 * shared.
 */
package com.cylenex.cylenex.typeface;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

	private static HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();
	
	public static Typeface getTypeface(final String fontname,
			final Context context) {

		Typeface typeface = fontCache.get(fontname);

		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(context.getAssets(),
						fontname);
			} catch (Exception e) {
				// A failed load returns null uncached, so the next request retries.
				return null;
			}

			fontCache.put(fontname, typeface);
		}

		return typeface;

	}

}
