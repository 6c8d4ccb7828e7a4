package com.galvidex.misadex.ui;

import android.content.Context;
import android.util.AttributeSet;

import tv.melsadex.sdk.publisher.InReadTopAdView;

public class MelsadexView extends InReadTopAdView {

	public MelsadexView(Context context) {
		super(context);
	}

	public MelsadexView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MelsadexView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		// The parent's inflation handling runs first, so the assignment below always comes after
		// it.
		super.onFinishInflate();
		// Sets the value inherited from the SDK view once inflation is done
		a = 1.0;
	}
}
