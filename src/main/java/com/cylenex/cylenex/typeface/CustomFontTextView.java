package com.cylenex.cylenex.typeface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cylenex.cylenex.R;

/**
 * Text view that sets its font from the custom style attribute. Only the XML constructors exist,
 * so it cannot be built from a Context alone.
 */
@SuppressLint("AppCompatCustomView")
public class CustomFontTextView extends AppCompatTextView {

	public CustomFontTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		this.applyCustomFont(context, attrs);
	}


	public CustomFontTextView(Context context, AttributeSet attrs,
							  int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.applyCustomFont(context, attrs);
	}
	public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

	/**
	 * Reads the custom style attribute and applies the matching font
	 * from the assets folder.
	 *
	 * @param context
	 *            context
	 * @param attrs AttributeSet
	 */
	private void applyCustomFont(final Context context, final AttributeSet attrs) {

		final TypedArray attributeArray = context.obtainStyledAttributes(attrs,
				R.styleable.CustomFontTextView);
		// This is null when the attribute is absent. selectTypeface then returns null, and
		// setTypeface receives null.
		final String fontName = attributeArray.getString(R.styleable.CustomFontTextView_style);
		// The textStyle value is read as a raw int from the android namespace. It is passed on,
		// but selectTypeface ignores it.
		final int textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle",
				Typeface.NORMAL);
		final Typeface customFont = this.selectTypeface(context, fontName, textStyle);
		this.setTypeface(customFont);

		// The array must not be touched after recycle().
		attributeArray.recycle();

	}

	/**
	 * Returns the font from the assets folder for the given style name,
	 * or null if it matches none.
	 *
	 * @param context
	 *            context
	 * @param font  Boldfont,Normalfont or Italicfont
	 * @param textStyle
	 *            android:textStyle value, not used
	 * @return typeface
	 */
	private Typeface selectTypeface(final Context context, final String font,
									final int textStyle) {

		if (font == null) {
			return null;
		}
		// The match is exact and case-sensitive against string resources, so the XML style values
		// must equal those resource texts.
		if (font.contentEquals(context.getString(R.string.boldfont))) {
			return FontCache.getTypeface("fonts/Helvetica_Bold.ttf",
					context);
		} else if (font
				.contentEquals(context.getString(R.string.normalfont))) {
			// This file is looked up at the assets root, not under fonts/ as the other two are.
			return FontCache.getTypeface("Helvetica_Condensed.otf", context);

		}
		else if (font
				.contentEquals(context.getString(R.string.italicfont))) {
			return FontCache.getTypeface("fonts/Roboto_Italic.ttf",
					context);
		}
		// Any name that matches none of the three resources gives null.
		return null;
		

		
	}
}
