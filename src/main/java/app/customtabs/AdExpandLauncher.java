/*
 * Starts the expanded-ad screen for an ad WebView, either to open a URL or to resize an MRAID ad.
 * Both public entry points go through startExpandActivity. It drops the request unless the calling
 * activity is the configured one, a payload is present, and the payload's first value matches the
 * id of the WebView currently shown. For MRAID, validateAndAdjustPosition then checks the
 * requested rectangle and may move it onto the screen, sending an "error" event to the WebView
 * whenever it gives up.
 */
package app.customtabs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;

import ad.types.AdFormat;

import com.galvidex.misadex.activities.AdExpandActivity;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.ui.AdView;

import misadex.support.DeviceUtils2;

import app.model.CloseButtonLayout;
import app.model.PlacementOptions;

import ad.mraid.OmidSession;

public class AdExpandLauncher {

	/**
	 * Returns true when the CloseButtonLayout in p.second can be shown. It may rewrite the
	 * layout's screen position in place, so the adjusted values stay on the object the caller
	 * passed.
	 */
	private static boolean validateAndAdjustPosition(Activity activity, WebView webView, Pair<Integer, Object> p) {
		CloseButtonLayout desiredPosition = (CloseButtonLayout) p.second;
		if (desiredPosition == null) {
			OmidSession.getInstance().sendEvent(webView, new String[]{"error"});
			return false;
		}

		Rect adContentRect = DeviceUtils2.getAdContentRect(activity);

		// mraid rect
		Rect mraid = new Rect(desiredPosition.getScreenX(), desiredPosition.getScreenY(),
				desiredPosition.getScreenX() + desiredPosition.getWidth(),
				desiredPosition.getScreenY() + desiredPosition.getHeight());

		// Rejects rectangles under 50 in either dimension, for example 320 by 40.
		if (mraid.width() < 50 || mraid.height() < 50) {
			OmidSession.getInstance().sendEvent(webView, new String[]{"error"});
			return false;
		}

		// Clipping and the close-button check run only when the rectangle does not already fit
		// inside the ad content area.
		if (!adContentRect.contains(mraid)) {
			if (!desiredPosition.isAllowOffScreen()) {
				// clip mraid top-left to screen
				if (desiredPosition.getScreenX() < 0) {
					desiredPosition.setScreenX(0);
				}
				if (desiredPosition.getScreenY() < 0) {
					desiredPosition.setScreenY(0);
				}
				// recompute
				mraid = new Rect(desiredPosition.getScreenX(), desiredPosition.getScreenY(),
						desiredPosition.getScreenX() + desiredPosition.getWidth(),
						desiredPosition.getScreenY() + desiredPosition.getHeight());
				// clip mraid bottom-right to screen
				if (mraid.right > adContentRect.right) {
					// Example with a content area of (0,0,1080,1920): x 900 and width 300 give
					// right 1200, so x becomes 780. A width above 1080 pins x to 0 and then fails
					// the recheck below.
					desiredPosition.setScreenX(Math.max(adContentRect.right - mraid.width(), 0));
				}
				if (mraid.bottom > adContentRect.bottom) {
					desiredPosition.setScreenY(Math.max(adContentRect.bottom - mraid.height(), 0));
				}

				// recompute
				mraid = new Rect(desiredPosition.getScreenX(), desiredPosition.getScreenY(),
						desiredPosition.getScreenX() + desiredPosition.getWidth(),
						desiredPosition.getScreenY() + desiredPosition.getHeight());
				// check one more time
				if (!adContentRect.contains(mraid)) {
					OmidSession.getInstance().sendEvent(webView, new String[]{"error"});
					return false;
				}
			}

			// the close button position must be on screen
			if (!adContentRect.contains(desiredPosition.getScreenX() + desiredPosition.getOffsetCloseX(),
					desiredPosition.getScreenY() + desiredPosition.getOffsetCloseY())) {
				// Runs whether or not off-screen placement is allowed, so the close button point
				// must lie inside the content rectangle even when the ad itself may extend past
				// it.
				OmidSession.getInstance().sendEvent(webView, new String[]{"error"});
				return false;
			}
		}
		return true;
	}


	public static void launchExpandUrl(AdFormat adFormat, AdView adView, Object urlAndExpandRect, Activity activity) {
		startExpandActivity(adFormat, adView, urlAndExpandRect, activity, false);
	}

	private static void startExpandActivity(AdFormat adFormat, AdView adView, Object urlAndExpandRect, Activity adCaller, boolean isMraid) {
		if (AdManager.getConfig().getActivity() != adCaller) {
			return;
		}
		if (urlAndExpandRect == null) {
			return;
		}
		// The payload's first value is the WebView id; its second value is a CloseButtonLayout for
		// MRAID and a PlacementOptions otherwise.
		Pair<Integer, Object> p = (Pair<Integer, Object>) urlAndExpandRect;
		int adId = p.first;
		if (adView == null) {
			return;
		}
		View adRawView = adView.getCurrentAdView();
		if (adRawView == null) {
			return;
		}
		if (!(adRawView instanceof WebView)) {
			return;
		}
		WebView w = (WebView) adRawView;
		// Drops the request when the shown WebView is not the one the payload names.
		if (w.getId() != adId) {
			return;
		}

		if (isMraid && !validateAndAdjustPosition(adCaller, w, p)) {
			return;
		}

		Intent intent = new Intent(adCaller, AdExpandActivity.class);
		if (isMraid) {
			// MRAID sends only flags; the adjusted position is not part of the intent.
			intent.putExtra("mraid_resize", true);
			intent.putExtra("use_custom_close", true);
		} else {
			PlacementOptions options = (PlacementOptions) p.second;
			intent.putExtra("url", options.getLabel());
			intent.putExtra("use_custom_close", options.isEnabled());
		}

		intent.putExtra("ad_type", adFormat);
		intent.putExtra("web_view_id", adId);
		adCaller.startActivity(intent);
	}

	public static void launchMraidResize(AdFormat adFormat, AdView adView, Object obj, Activity activity) {
		startExpandActivity(adFormat, adView, obj, activity, true);
	}

}
