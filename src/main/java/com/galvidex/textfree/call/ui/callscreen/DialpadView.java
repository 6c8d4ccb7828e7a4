/*
 * Builds a twelve-key dial pad by inflating a layout, finding each DialpadKey and giving it its
 * digit text, letters, tone, colors, background and this view as its click, long-click and touch
 * listener. Theme attributes are read in setAttributes before any key is set up, because setupKey
 * copies the colors and background from fields. Listeners set from outside are stored rather than
 * attached to the table. Key events reach them only through the forwarding callbacks, and only
 * while the local enabled flag is true. setWeight can later change the layout weights of the
 * outer-column keys.
 */
package com.galvidex.textfree.call.ui.callscreen;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.Styleables;

import app.ui.ext.ThemeColorKt;

import attrs.AttrRes;

import com.galvidex.voice.DTMFTone;

/**
 * View representing the dial pad of the dialer used in the Call Screen.
 */
public class DialpadView extends TableLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener
{
	/**
	 * Outside listeners receive the pressed DialpadKey as the view, since each key registers this
	 * dial pad as its own listener and the callbacks pass the key on.
	 */
	private View.OnClickListener clickListener;
	private View.OnLongClickListener longClickListener;
	private View.OnTouchListener touchListener;
	/**
	 * Kept apart from the inherited enabled state and false until setEnabled(true) is called, so a
	 * newly built dial pad forwards no events.
	 */
	private boolean enabled;
	private Context context;
	private final int transparentColor;
	private final int primaryColor;
	private int bigKeysTextColor;
	private int smallKeysTextColor;
	private DialpadKey oneKey;
	private DialpadKey twoKey;
	private DialpadKey threeKey;
	private DialpadKey fourKey;
	private DialpadKey fiveKey;
	private DialpadKey sixKey;
	private DialpadKey sevenKey;
	private DialpadKey eightKey;
	private DialpadKey nineKey;
	private DialpadKey starKey;
	private DialpadKey zeroKey;
	private DialpadKey diezKey;
	private int keyBackgroundRes;

	public DialpadView(Context context)
	{
		super(context);
		// The final color fields must be set before initialize runs, because setAttributes uses
		// them as fallback values.
		this.primaryColor = ThemeColorKt.resolveColor(getContext(), AttrRes.colorPrimary);
		this.transparentColor = getResources().getColor(android.R.color.transparent);
		this.context = context;
		initialize(null);
	}

	public DialpadView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.primaryColor = ThemeColorKt.resolveColor(getContext(), AttrRes.colorPrimary);
		this.transparentColor = getResources().getColor(android.R.color.transparent);
		this.context = context;
		initialize(attrs);
	}

	/**
	 * Must run after setAttributes, since it applies the background and colors held in fields.
	 * setKeysText comes after the colors and moves the characters into the number field when the
	 * number is empty.
	 */
	private void setupKey(DialpadKey key, String numberString, String charactersString, DTMFTone tone)
	{
		key.setBackgroundResource(keyBackgroundRes);
		key.setKeysTextColor(bigKeysTextColor, smallKeysTextColor);
		key.setKeysText(numberString, charactersString);
		key.setTone(tone);
		key.setOnClickListener(this);
		key.setOnLongClickListener(this);
		key.setOnTouchListener(this);
	}

	/**
	 * Only the zero key uses this. The other keys keep the default false, so their
	 * getLongClickString returns an empty string.
	 */
	private void setupKeyWithLongClick(DialpadKey key, String numberString, String charactersString, DTMFTone tone, boolean displayCharactersOnLongClick)
	{
		setupKey(key, numberString, charactersString, tone);
		key.setDisplayCharactersOnLongClick(displayCharactersOnLongClick);
	}

	/**
	 * Initializes the view representing the dial pad used in the Call Screen.
	 *
	 * @param attrs the set of the attributes
	 */
	private void initialize(AttributeSet attrs)
	{
		// Inflation has to come first so the findViewById calls below can find the keys.
		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(Layouts.dialpad_layout, this);

		setAttributes(attrs);

		final Resources res = getResources();

		oneKey = findViewById(ResourceIds.dialkey_one);
		final String oneString = res.getString(StringIds.one);
		// The one key has no letters, so it shows only its digit.
		final String oneCharactersString = "";
		setupKey(oneKey, oneString, oneCharactersString, DTMFTone.ONE);

		twoKey = findViewById(ResourceIds.dialkey_two);
		final String twoString = res.getString(StringIds.two);
		final String twoCharactersString = res.getString(StringIds.two_chars);
		setupKey(twoKey, twoString, twoCharactersString, DTMFTone.TWO);

		threeKey = findViewById(ResourceIds.dialkey_three);
		final String threeString = res.getString(StringIds.three);
		final String threeCharactersString = res.getString(StringIds.three_chars);
		setupKey(threeKey, threeString, threeCharactersString, DTMFTone.THREE);

		fourKey = findViewById(ResourceIds.dialkey_four);
		final String fourString = res.getString(StringIds.four);
		final String fourCharactersString = res.getString(StringIds.four_chars);
		setupKey(fourKey, fourString, fourCharactersString, DTMFTone.FOUR);

		fiveKey = findViewById(ResourceIds.dialkey_five);
		final String fiveString = res.getString(StringIds.five);
		final String fiveCharactersString = res.getString(StringIds.five_chars);
		setupKey(fiveKey, fiveString, fiveCharactersString, DTMFTone.FIVE);

		sixKey = findViewById(ResourceIds.dialkey_six);
		final String sixString = res.getString(StringIds.six);
		final String sixCharactersString = res.getString(StringIds.six_chars);
		setupKey(sixKey, sixString, sixCharactersString, DTMFTone.SIX);

		sevenKey = findViewById(ResourceIds.dialkey_seven);
		final String sevenString = res.getString(StringIds.seven);
		final String sevenCharactersString = res.getString(StringIds.seven_chars);
		setupKey(sevenKey, sevenString, sevenCharactersString, DTMFTone.SEVEN);

		eightKey = findViewById(ResourceIds.dialkey_eight);
		final String eightString = res.getString(StringIds.eight);
		final String eightCharactersString = res.getString(StringIds.eight_chars);
		setupKey(eightKey, eightString, eightCharactersString, DTMFTone.EIGHT);

		nineKey = findViewById(ResourceIds.dialkey_nine);
		final String nineString = res.getString(StringIds.nine);
		final String nineCharactersString = res.getString(StringIds.nine_chars);
		setupKey(nineKey, nineString, nineCharactersString, DTMFTone.NINE);

		starKey = findViewById(ResourceIds.dialkey_star);
		// With a null number, setKeysText leaves the number field empty, so moveCharactersToNumber
		// moves the star string into the number field and the symbol shows as the key's number.
		final String starNumberString = null;
		final String starCharactersString = res.getString(StringIds.star);
		setupKey(starKey, starNumberString, starCharactersString, DTMFTone.ASTERISK);

		zeroKey = findViewById(ResourceIds.dialkey_zero);
		final String zeroString = res.getString(StringIds.zero);
		final String zeroCharactersString = res.getString(StringIds.zero_chars);
		// Long-click characters are enabled here, so getLongClickString on the zero key returns
		// its characters text instead of an empty string.
		setupKeyWithLongClick(zeroKey, zeroString, zeroCharactersString, DTMFTone.ZERO, true);

		diezKey = findViewById(ResourceIds.dialkey_diez);
		// Works the same way as the star key: the hash string ends up in the number field.
		final String diezNumberString = null;
		final String diezCharactersString = res.getString(StringIds.diez);
		setupKey(diezKey, diezNumberString, diezCharactersString, DTMFTone.HASH);
	}

	// Reads Custom Theme
	private void setAttributes(AttributeSet attrs)
	{
		if(attrs != null)
		{
			// Reads the styleable attributes with no default style. The finally block recycles the
			// TypedArray even if a read throws.
			final TypedArray dialpadViewArray = context.getTheme().obtainStyledAttributes(attrs, Styleables.DialpadView, 0, 0);
			try
			{
				bigKeysTextColor = dialpadViewArray.getColor(Styleables.DialpadView_bigKeysTextColor,
						primaryColor);
				smallKeysTextColor = dialpadViewArray.getColor(Styleables.DialpadView_smallKeysTextColor,
						primaryColor);
				keyBackgroundRes = dialpadViewArray.getResourceId(Styleables.DialpadView_keyBackground,
						transparentColor);
			}
			finally
			{
				dialpadViewArray.recycle();
			}
		}
		else
		{
			// Without attributes, as in the Context-only constructor, both text colors fall back
			// to the theme's primary color.
			bigKeysTextColor = primaryColor;
			smallKeysTextColor = primaryColor;
			keyBackgroundRes = transparentColor;
		}
	}

	@Override
	public boolean isEnabled()
	{
		// Returns the local flag, which setEnabled keeps in step with the inherited state.
		return enabled;
	}

	@Override
	public void onClick(View view)
	{
		// Clicks from the keys are dropped when no listener is set or the pad is disabled.
		if(clickListener != null && isEnabled())
		{
			clickListener.onClick(view);
		}
	}

	@Override
	public boolean onLongClick(View view)
	{
		// Reports false when nothing is forwarded, so the long press counts as not handled.
		boolean longClickUsed = false;
		if(longClickListener != null && isEnabled())
		{
			longClickUsed = longClickListener.onLongClick(view);
		}
		return longClickUsed;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		boolean touchUsed = false;
		// Returning false when nothing is forwarded leaves the touch unconsumed, so the key's own
		// click and long-click detection still run.
		if(touchListener != null && isEnabled())
		{
			touchUsed = touchListener.onTouch(view, motionEvent);
		}
		return touchUsed;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// Updates both the inherited state and the forwarding flag, so isEnabled and the callbacks
		// agree.
		super.setEnabled(enabled);
		this.enabled = enabled;
	}

	@Override
	public void setOnClickListener(OnClickListener l)
	{
		// The listener is only stored and not passed to super, so touching the table itself does
		// not trigger it. Keys deliver their clicks through onClick above.
		clickListener = l;
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l)
	{
		longClickListener = l;
	}

	@Override
	public void setOnTouchListener(OnTouchListener l)
	{
		touchListener = l;
	}

	/**
	 * Sets the layout weight of the keys in the outer columns of the dial pad.
	 *
	 * @param weight the weight of the keys
	 */
	public void setWeight(int weight)
	{
		// Weights go only to the left and right columns (1, 3, 4, 6, 7, 9, star, hash). Keys 2, 5,
		// 8 and 0 keep their layout weight. Each cast needs the key's layout params to be
		// LinearLayout.LayoutParams, or it throws ClassCastException.
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) oneKey.getLayoutParams();
		params1.weight = weight;
		oneKey.setLayoutParams(params1);

		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) threeKey.getLayoutParams();
		params2.weight = weight;
		threeKey.setLayoutParams(params2);

		LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) fourKey.getLayoutParams();
		params3.weight = weight;
		fourKey.setLayoutParams(params3);

		LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) sixKey.getLayoutParams();
		params4.weight = weight;
		sixKey.setLayoutParams(params4);

		LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) sevenKey.getLayoutParams();
		params5.weight = weight;
		sevenKey.setLayoutParams(params5);

		LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) nineKey.getLayoutParams();
		params6.weight = weight;
		nineKey.setLayoutParams(params6);

		LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) starKey.getLayoutParams();
		params7.weight = weight;
		starKey.setLayoutParams(params7);

		LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) diezKey.getLayoutParams();
		params8.weight = weight;
		diezKey.setLayoutParams(params8);
	}
}
