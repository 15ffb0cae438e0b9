/*
 * Loads typefaces from an AssetManager by file name and memoises them in a per-instance map, so a
 * file that loads once is served from the map afterwards.
 */
package com.cylenex.cylenex.typeface;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontManager {

	private AssetManager mgr;
	private Map<String, Typeface> fonts;

	private FontManager(AssetManager mgr) {
		this.mgr = mgr;
		this.fonts = new HashMap<String, Typeface>();
	}

	public static void init(AssetManager mgr) {
	}

    public static FontManager getInstance() {
        return null;
    }

    public Typeface getFont(String filename) {
        Typeface tf = null;
        // A failed load leaves tf null and caches nothing, so the same name is retried on the next
        // call and null is returned this time.
        if (fonts.containsKey(filename)) {
            tf = fonts.get(filename);
        } else {
            try {
                tf = Typeface.createFromAsset(mgr, filename);
                fonts.put(filename, tf);
            } catch (Exception e) {
            }

            // try fallback filename
            if (tf == null) {
                try {
                    // The fallback result is cached under both the fallback name and the requested
                    // name, so later lookups of either hit the map.
                    String fallbackFile = fixAssetFilename(filename);
                    tf = Typeface.createFromAsset(mgr, fallbackFile);
                    fonts.put(fallbackFile, tf);
                    fonts.put(filename, tf);
                } catch (Exception e) {
                }
            }
        }
        return tf;
    }

    private String fixAssetFilename(String assetFile) {
        return assetFile;
    }

}
