/*
 * TextView that applies the app's font through AppUtils.applyFont unless the XML sets
 * android:typeface. The attribute constructors read font (default 1) and textStyle. The boolean
 * constructor, when passed true, applies font 2 in normal style instead, and the plain context
 * constructor applies nothing.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import util.AppUtils;

public class PTextView extends TextView {
	private int textStyle;
	private int font;
	private String typeface;

	public PTextView(Context context) {
		super(context);
	}

	public PTextView(Context context, boolean useDefaults) {
		this(context);
		if (useDefaults) {
			resetFontDefaults();
		}
	}

	public PTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		readAttributes(attrs);
	}

	public PTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		readAttributes(attrs);
	}

	private void resetFontDefaults() {
	    this.font = 2;
	    this.typeface = null;
	    this.textStyle = Typeface.NORMAL;
	    applyTypeface();
    }
	
	private void readAttributes(AttributeSet attrs) {
		font =
		    attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.galvidex.textfree",
		                               "font", 1);
		typeface =
		    attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "typeface");
		textStyle =
		    attrs.getAttributeUnsignedIntValue("http://schemas.android.com/apk/res/android",
		                                       "textStyle", Typeface.NORMAL);

		applyTypeface();
	}

	/**
	 * This is the single gate: with a non-null typeface string, the view keeps whatever typeface
	 * the framework set from XML.
	 */
	private void applyTypeface() {
		if (typeface == null) {
			AppUtils.applyFont(this, font, textStyle);
		}
	}
}
