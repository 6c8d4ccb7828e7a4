/*
 * Compound view that shows a call's connection-quality text with an icon to its right and,
 * optionally, the remaining voice minutes. Every constructor inflates voice_quality_indicator into
 * this layout and looks up both text views, so the setters and updates work right after
 * construction. updateQuality turns a ConnectionQuality into text through the given mapper. It can
 * also read the minute balance from the VoiceManager singleton. update instead takes ready-made
 * text and icon from a VoiceQualityViewInfo.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;

import com.galvidex.textfree.R;
import com.galvidex.textfree.call.util.mappers.QualityStringMapper;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.voice.ConnectionQuality;

import app.voice.VoiceQualityViewInfo;

public class VoiceQualityIndicatorView extends LinearLayout
{
	protected TextView qualityText;
	protected TextView voiceBalanceText;

	public VoiceQualityIndicatorView(Context context)
	{
		super(context);
		initViews();
	}

	public VoiceQualityIndicatorView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews();
	}

	public VoiceQualityIndicatorView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	protected void initViews()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.voice_quality_indicator, this);

		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		// Only right padding is set, from padding_large; the int cast drops any fractional pixel.
		setPadding(0, 0, (int)getResources().getDimension(R.dimen.padding_large), 0);
		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		qualityText = (TextView)findViewById(R.id.quality_text);
		voiceBalanceText = (TextView)findViewById(R.id.voice_balance);
	}

	public void setTextColor(@ColorRes int colorResId)
	{
		qualityText.setTextColor(getResources().getColor(colorResId));
		voiceBalanceText.setTextColor(getResources().getColor(colorResId));
	}

	public void setTextSize(@DimenRes int sizeResId)
	{
		// getDimensionPixelSize already yields pixels, so the size is applied as COMPLEX_UNIT_PX
		// rather than being scaled again as sp.
		qualityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(sizeResId));
		voiceBalanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(sizeResId));
	}

	public void updateQuality(boolean showVoiceBalance, ConnectionQuality quality, int drawable, QualityStringMapper mapper)
	{
		int qualityStringResId = mapper.getStringResId(quality);
		String qualityStringValue = getContext().getApplicationContext().getResources().getString(qualityStringResId);
		// Real quality levels are wrapped in the R.string.quality format; NO_SIGNAL and UNKNOWN
		// keep the bare mapped string.
		if (quality != ConnectionQuality.NO_SIGNAL && quality != ConnectionQuality.UNKNOWN)
		{
			qualityStringValue = getContext().getApplicationContext().getResources()
					.getString(R.string.quality, getContext().getApplicationContext().getResources().getString(qualityStringResId));
		}
		qualityText.setText(qualityStringValue);
		qualityText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);

		// The balance view is hidden with GONE when not wanted, and the minutes are only fetched
		// when it is shown.
		voiceBalanceText.setVisibility(showVoiceBalance ? VISIBLE : GONE);
		if (showVoiceBalance)
		{
			updateVoiceBalance();
		}
	}

	/**
	 * Shows the signal text with the quality icon to its right; an icon of -1 shows none.
	 */
	public void update(VoiceQualityViewInfo info)
	{
		qualityText.setText(info.getSignalStrengthText());
		qualityText.setCompoundDrawablesWithIntrinsicBounds(0, 0, info.getConnectionQualityIcon() != -1 ? info.getConnectionQualityIcon() : 0, 0);
	}

	protected void updateVoiceBalance()
	{
		// A balance of exactly 1 picks minute_remaining; 0 or 5 pick minutes_remaining. The
		// formatted text is parsed as HTML so markup in the resource renders.
		int balance = VoiceManager.getInstance().getRemainingMinutes();
		//noinspection deprecation
		voiceBalanceText.setText(
				Html.fromHtml(getContext().getString(balance == 1 ? R.string.minute_remaining : R.string.minutes_remaining, balance)));
	}
}
