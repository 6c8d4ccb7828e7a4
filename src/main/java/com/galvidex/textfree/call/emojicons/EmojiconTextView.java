/*
 * Displays text with emoji codes turned into image spans by EmojiconHandler.addEmojis, which runs
 * on every setText call. Each constructor reads size, limit and alignment from XML attributes, or
 * uses the text size when there are none, then re-sets the current text, because the superclass
 * constructor calls setText before these fields hold their values. If display fails with a
 * WebView-related message, the auto-link mask is narrowed, the error logged and the text set once
 * more.
 */
package com.galvidex.textfree.call.emojicons;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.galvidex.common.util.CrashlyticsLogger;
import com.galvidex.textfree.call.R;
import com.galvidex.textfree.call.app.TFApplication;

public class EmojiconTextView extends AppCompatTextView
{
	private int emojiAlignment = 0;

	private int emojiLimit = -1;

	private int emojiSize;

	public EmojiconTextView(Context context)
	{
		super(context);
		applyAttributes(null);
	}

	public EmojiconTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		applyAttributes(attrs);
	}

	public EmojiconTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		applyAttributes(attrs);
	}

	private void applyAttributes(AttributeSet attrs)
	{
		if (attrs == null)
			emojiSize = (int) getTextSize();
		else
		{
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
			// The cast truncates, so a 14.7px dimension gives an emoji size of 14.
			emojiSize = (int) a.getDimension(0, getTextSize());
			emojiAlignment = a.getInteger(2, 0);
			emojiLimit = a.getInteger(1, -1);
			a.recycle();
		}
		setText(getText());
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type)
	{
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		EmojiconHandler.addEmojis(getContext(), builder, emojiSize, emojiAlignment, emojiLimit);

		try
		{
			super.setText(builder, type);
		} catch (Exception e)
		{
			// Without an installed WebView, linking map addresses fails; retry with the other link masks only
			if (e.getMessage() != null && e.getMessage().toLowerCase().contains("webview"))
			{
				setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
				TFApplication.getInstance().getScope().getInstance(CrashlyticsLogger.class).logException(e, "WebView was not installed, so we excluded the Linkify.MAP_ADDRESSES mask for making links");
			}
			else
				throw(e);

			// If this retry throws too, the exception escapes the method.
			super.setText(builder, type);
		}
	}

	/**
	 * Only stores the size; it takes effect from the next setText call.
	 */
	public void setEmojiconSize(int pixels)
	{
		emojiSize = pixels;
	}
}
