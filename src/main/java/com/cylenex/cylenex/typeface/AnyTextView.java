/*
 * TextView whose XML-inflation constructors pass their attributes to Util.setTypeface, which loads
 * and caches the named font file from assets.
 */
package com.cylenex.cylenex.typeface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class AnyTextView extends TextView {

	/**
	 * @see android.widget.TextView#TextView(android.content.Context,
	 *      android.util.AttributeSet, int)
	 */
	public AnyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Util.setTypeface(attrs, this);

	}

	/**
	 * @see android.widget.TextView#TextView(Context, AttributeSet)
	 */
	public AnyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Util.setTypeface(attrs, this);
	}
	/**
	 * Built from code with no attributes, so no typeface is applied and the default remains.
	 */
	public AnyTextView(Context context) {
		super(context);
	}
	

}
