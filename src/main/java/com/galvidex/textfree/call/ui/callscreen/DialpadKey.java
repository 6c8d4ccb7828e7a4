package com.galvidex.textfree.call.ui.callscreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.Layouts;
import app.resources.ResourceIds;

import com.galvidex.voice.DTMFTone;

/**
 * View representing the keys of the dial pad.
 */
public class DialpadKey extends LinearLayout
{
	private final int emptyValue = -1;
	private Context context;
	private TextView charactersView;
	private TextView numberView;
	private LinearLayout keysContainer;
	private DTMFTone tone;
	private boolean displayCharactersOnLongClick;

	public DialpadKey(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initViews(attrs);
	}

	// Move Characters to the Number Field if is empty
	private void moveCharactersToNumber()
	{
		final String characters = charactersView.getText().toString();
		final String number = numberView.getText().toString();
		if (!TextUtils.isEmpty(characters) && TextUtils.isEmpty(number))
		{
			numberView.setText(charactersView.getText());
			charactersView.setText("");
		}
	}

	/**
	 * Initializes the view representing the key of the dial pad.
	 *
	 * @param attrs the set of the attributes
	 */
	private void initViews(AttributeSet attrs)
	{
		LayoutInflater.from(getContext()).inflate(Layouts.dialpad_key_layout, this);
		numberView = findViewById(ResourceIds.dialpad_number);
		charactersView = findViewById(ResourceIds.dialpad_characters);
		keysContainer = findViewById(ResourceIds.keys_container);

		if(attrs != null)
		{
			applyTextAttribute(attrs, "textNumber", numberView);
			applyTextAttribute(attrs, "textCharacters", charactersView);
		}
	}

	private void applyTextAttribute(AttributeSet attrs, String attributeName, TextView textView)
	{
		final int textResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.galvidex.textfree", attributeName, emptyValue);
		if(textResId != emptyValue)
		{
			String textValue = context.getString(textResId);
			textView.setText(textValue);
		}
	}

	public String getLongClickString()
	{
		return displayCharactersOnLongClick ? getTextCharacters(): "";
	}

	public String getSimpleClickString()
	{
		return TextUtils.isEmpty(numberView.getText().toString()) ? getTextCharacters() : getTextNumber();
	}

	public String getTextCharacters()
	{
		return charactersView.getText().toString();
	}

	public String getTextNumber()
	{
		return numberView.getText().toString().replace(Character.toString((char)160), "").trim();
	}

	public DTMFTone getTone()
	{
		return tone;
	}

	@Override
	public void setBackground(Drawable drawable)
	{
		keysContainer.setBackground(drawable);
	}

	public void setDisplayCharactersOnLongClick(boolean displayCharactersOnLongClick)
	{
		this.displayCharactersOnLongClick = displayCharactersOnLongClick;
	}

	/**
	 * Sets the text to be displayed for each key.
	 *
	 * @param number     the number used for the key
	 * @param characters the characters used for the key
	 */
	public void setKeysText(String number, String characters)
	{
		numberView.setText(number);
		charactersView.setText(characters);
		moveCharactersToNumber();
	}

	/**
	 * Sets the text color to be applied to the key.
	 *
	 * @param numbersColor    the color to be applied to the numbers
	 * @param charactersColor the color to be applied to the characters
	 */
	public void setKeysTextColor(int numbersColor, int charactersColor)
	{
		numberView.setTextColor(numbersColor);
		charactersView.setTextColor(charactersColor);
	}

	public void setTone(DTMFTone tone)
	{
		this.tone = tone;
	}
}
