/*
 * A dialpad key that inflates its own layout, shows a number line and a letter line, and sizes the
 * letters by whether a number is present. Text can come from the custom textNumber and
 * textCharacters attributes during inflation, or from the setters; only the setters rerun the
 * sizing. The DTMF tone, icon and long-press flag are stored for callers to read.
 */
package com.galvidex.textfree.ui.callscreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvidex.textfree.R;
import com.galvidex.voice.DTMFTone;

public class DialpadKey extends LinearLayout
{
	private final int charactersMinEms = 3;
	private final int numberMinEms = 2;
	/**
	 * Default from getAttributeResourceValue when the attribute is missing or not a resource
	 * reference. In that case applyTextAttribute leaves the view's text unchanged.
	 */
	private final int noResource = -1;
	
	private Context context;
	private DTMFTone tone;
	private TextView numberView;
	private TextView charactersView;
	private ImageView iconView;
	private boolean displayCharsOnLongClick;
	
	
	public DialpadKey(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initViews(attrs);
	}

	private void initViews(AttributeSet attrs)
	{
		LayoutInflater.from(getContext()).inflate(R.layout.dialpad_key_layout, this);
		
		numberView = (TextView) findViewById(R.id.dialpad_number);
		charactersView = (TextView) findViewById(R.id.dialpad_characters);
		iconView = (ImageView) findViewById(R.id.dialpad_icon);
		
		if (attrs != null)
		{
			applyTextAttribute(attrs, "textNumber", numberView);
			applyTextAttribute(attrs, "textCharacters", charactersView);
		}
	}

	private void applyTextAttribute(AttributeSet attrs, String attributeName, TextView v)
	{
		int resourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.galvidex.textfree", attributeName, noResource);
		if (resourceId != -1)
		{
			v.setText(context.getString(resourceId));
		}
	}
	
	public void setTextNumber(String text)
	{
		numberView.setText(text);
		updateTextSize();
	}
	
	public void setTextCharacters(String text)
	{
		charactersView.setText(text);
		updateTextSize();
	}

	private void updateTextSize()
	{
		
		String chars = charactersView.getText().toString();
		String nums = numberView.getText().toString();

		float fontSizeNumers = getResources().getDimensionPixelSize(R.dimen.font_dialpad_number);
		float fontSizeCharacters= getResources().getDimensionPixelSize(R.dimen.font_dialpad_characters); 
		
		// A letters-only key shows its letters at the number font size with 2 min ems. A key with
		// both uses the characters size with 3 min ems, switched back only if the letters were
		// still at the number size.
		if(!TextUtils.isEmpty(chars))
		{
			if (TextUtils.isEmpty(nums))
			{
				charactersView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeNumers);
				charactersView.setMinEms(numberMinEms);
			}
			else
			{
				if (charactersView.getTextSize() == fontSizeNumers)
				{
					charactersView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeCharacters);
					charactersView.setMinEms(charactersMinEms);
				}
			}
		}
		setGravity(Gravity.CENTER_HORIZONTAL);
	}
	
	public String getNumber()
	{
		return numberView.getText().toString();
	}
	
	public String getCharacters()
	{
		return charactersView.getText().toString();
	}
	
	public String getDisplayText()
	{
		// Falls back to the letters when the number is empty, so a letters-only key still has text
		// to show.
		return TextUtils.isEmpty(numberView.getText().toString()) ? getCharacters() : getNumber();
	}
	
	public String getLongPressCharacters()
	{
		// Empty unless setDisplayCharactersOnLongClick(true) was called.
		return displayCharsOnLongClick ? getCharacters() : "";
	}
	
	public void setTone(DTMFTone tone)
	{
		this.tone = tone;
	}

	public DTMFTone getTone()
	{
		return tone;
	}

	public void setDrawableInsteadOfCharacters(Drawable drawable)
	{
		iconView.setImageDrawable(drawable);
	}

	public void setDisplayCharactersOnLongClick(boolean displayCharactersOnLongClick)
	{
		this.displayCharsOnLongClick = displayCharactersOnLongClick;
	}

}
