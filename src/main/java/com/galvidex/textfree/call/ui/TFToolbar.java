/*
 * Toolbar that draws non-empty titles in a bundled font by wrapping them in a typeface span. Every
 * constructor calls init, which builds the span once and injects this view from the
 * application-wide Toothpick scope.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import app.resources2.ResFont;

import com.galvidex.base.ui.utils.CustomTypefaceSpan;

import toothpick.Toothpick;

/**
 * Custom toolbar with a design specific font for the title.
 */
public class TFToolbar extends Toolbar
{

	private CustomTypefaceSpan typefaceSpan;

	public TFToolbar(final Context context)
	{
		super(context);
		init();
	}

	public TFToolbar(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public TFToolbar(final Context context, final AttributeSet attrs, final int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Initialize the typeface span with a fitting font.
	 */
	private void init()
	{
		typefaceSpan = new CustomTypefaceSpan(ResourcesCompat.getFont(getContext(), ResFont.aileron_medium));
		// The scope is opened on the application context, so the view is injected from the
		// app-wide scope rather than one tied to the host screen.
		Toothpick.openScope(getContext().getApplicationContext())
		.inject(this);
	}

	@Override
	public void setTitle(final CharSequence title)
	{
		// Null or empty titles go straight to the toolbar without wrapping, which avoids building
		// a span over no text.
		if (!TextUtils.isEmpty(title))
		{
			SpannableString spannableString = new SpannableString(title);
			// The span covers the whole title; with exclusive bounds, text inserted at either end
			// is not restyled.
			spannableString.setSpan(typefaceSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			super.setTitle(spannableString);
		}
		else
		{
			super.setTitle(title);
		}
	}
}
