/*
 * Button that, when inflated from XML, loads its font through Util.setTypeface from its typeface
 * attribute; the code-only constructor has no attributes, so it keeps the default font.
 */
package com.cylenex.cylenex.typeface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

@SuppressLint("AppCompatCustomView")
public class AnyButton extends Button {

	public AnyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Util.setTypeface(attrs, this);
	}

	public AnyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		Util.setTypeface(attrs, this);
	}
	public AnyButton(Context context) {
		super(context);
	}
	
}
