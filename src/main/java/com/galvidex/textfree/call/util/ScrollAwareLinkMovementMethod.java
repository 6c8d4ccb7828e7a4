/*
 * A link movement method that reports each link touch to a scroll callback.
 */
package com.galvidex.textfree.call.util;

import com.galvidex.common.app.PingerApplication;

import toothpick.Toothpick;

public class ScrollAwareLinkMovementMethod extends IgnoreBrokenLinksLinkMovementMethod {

	private ScrollCallback scrollCallback;

	public ScrollAwareLinkMovementMethod(ScrollCallback scrollCallback) {
		// Injects this object's fields from the application-level Toothpick scope before the
		// callback is stored.
		Toothpick.openScope(PingerApplication.getPingerApplication()).inject(this);
		this.scrollCallback = scrollCallback;
	}

	@Override
	protected void onLinkTouch(boolean pressed) {
		// Runs on both press and release, because pressed is not checked.
		if (scrollCallback != null) {
			scrollCallback.onTriggered();
		}
	}

	public interface ScrollCallback {
		void onTriggered();
	}
}
