/*
 * EditText that takes its font, text colours and padding from XML attributes, and adjusts the font
 * and vertical padding as the text changes. The attribute-based constructors call readAttributes,
 * which reads raw attribute values and applies the app font when no android:typeface is given. It
 * stores padding in four fields and applies them through applyPadding. Each Px/Dp setter changes
 * one field and reapplies all four. A text watcher restores the font and padding when the field
 * empties and switches password text to the default typeface. The context-only constructor does
 * none of this.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.galvidex.textfree.R;

import util.AppUtils;

public class PEditText extends EditText {
	private int textStyle;
	private int font;
	private String typeface;
	private int paddingTop;
	private int paddingBottom;
	private int paddingLeft;
	private int paddingRight;
	private boolean password;

	public PEditText(Context context) {
		super(context);
	}

	public PEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		readAttributes(context, attrs);
	}

	public PEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// font is read from the app's own namespace with default 1, and textStyle defaults to
		// Typeface.NORMAL.
		font =
		    attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.galvidex.textfree",
		                               "font", 1);
		typeface =
		    attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "typeface");
		textStyle =
		    attrs.getAttributeUnsignedIntValue("http://schemas.android.com/apk/res/android",
		                                       "textStyle", Typeface.NORMAL);
		password =
		    attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android",
		                                   "password", false);

		// An explicit android:typeface takes precedence; the app font is applied only when it is
		// absent.
		if (typeface == null) {
			AppUtils.applyFont(this, font, textStyle);
		}

		readPaddingAttributes(context, attrs);

		setTextColor(getResources().getColorStateList(R.color.selector_text_color_normal));
		setHintTextColor(getResources().getColorStateList(R.color.selector_hint_color));

		// The watcher is registered last, after the padding fields hold their values, because its
		// callbacks rewrite them.
		addTextChangedListener(new PaddingTextWatcher());
	}

	public void setPaddingTopPx(int px) {
		paddingTop = px;
		applyPadding();
	}

	public void setPaddingTopDp(int dp) {
		paddingTop = AppUtils.dpToPx(dp);
		applyPadding();
	}

	public void setPaddingBottomPx(int px) {
		paddingBottom = px;
		applyPadding();
	}

	public void setPaddingBottomDp(int dp) {
		paddingBottom = AppUtils.dpToPx(dp);
		applyPadding();
	}

	public void setPaddingLeftPx(int px) {
		paddingLeft = px;
		applyPadding();
	}

	public void setPaddingLeftDp(int dp) {
		paddingLeft = AppUtils.dpToPx(dp);
		applyPadding();
	}

	public void setPaddingRightPx(int px) {
		paddingRight = px;
		applyPadding();
	}

	public void setPaddingRightDp(int dp) {
		paddingRight = AppUtils.dpToPx(dp);
		applyPadding();
	}

	/**
	 * Whatever drawable is passed in is ignored; the background set is always
	 * AppUtils.getBackgroundDrawable(false).
	 */
	@Override
	public void setBackgroundDrawable(Drawable d) {
		super.setBackgroundDrawable(AppUtils.getBackgroundDrawable(false));
	}

	/**
	 * Reads the padding attributes; any padding that is not set defaults to 12dp.
	 */
	private void readPaddingAttributes(Context context, AttributeSet attrs) {
		final int paddingDefault = AppUtils.dpToPx(12);

		TypedArray a =
		    context.obtainStyledAttributes(attrs, new int[] { android.R.attr.paddingTop });
		// A zero dimension counts as unset, so an explicit 0dp padding also becomes the 12dp
		// default. Each attribute is read through its own TypedArray, which is recycled before the
		// next one is obtained.
		if (a.getDimension(0, 0) == 0) {
			paddingTop = paddingDefault;
		} else {
			paddingTop = (int) a.getDimension(0, 0);
		}
		a.recycle();

		a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.paddingBottom });
		if (a.getDimension(0, 0) == 0) {
			paddingBottom = paddingDefault;
		} else {
			paddingBottom = (int) a.getDimension(0, 0);
		}
		a.recycle();

		a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.paddingLeft });
		if (a.getDimension(0, 0) == 0) {
			paddingLeft = paddingDefault;
		} else {
			paddingLeft = (int) a.getDimension(0, 0);
		}
		a.recycle();

		a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.paddingRight });
		if (a.getDimension(0, 0) == 0) {
			paddingRight = paddingDefault;
		} else {
			paddingRight = (int) a.getDimension(0, 0);
		}
		a.recycle();

		applyPadding();
	}

	/**
	 * Calls super directly so the four fields remain the single source of the padding values.
	 */
	private void applyPadding() {
		super.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	class PaddingTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text, with the hint showing, restores the app font and 12dp vertical padding,
			// which undoes the password typeface set below.
			if (TextUtils.isEmpty(s)) {
				AppUtils.applyFont(PEditText.this, font, textStyle);
				setPaddingTopDp(12);
				setPaddingBottomDp(12);
			} else if (password) {
				setTypeface(Typeface.DEFAULT, textStyle);
				setPaddingTopDp(11);
				setPaddingBottomDp(11);
			} else {
				// Other non-empty text changes padding only when the manufacturer string is
				// exactly "Sony Ericsson", giving 12dp top and 9dp bottom; on other devices the
				// padding stays as it was.
				if (Build.MANUFACTURER.equals("Sony Ericsson")) {
					setPaddingTopDp(12);
					setPaddingBottomDp(9);
				}
			}
		}
	}
}
