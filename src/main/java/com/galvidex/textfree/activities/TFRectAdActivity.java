/*
 * Swaps a banner ad and a rectangular ad in the shared ad container as the soft keyboard, the send
 * action, the more button, touches, back presses and rotation change. Keyboard messages 1032 and
 * 1033 set keyboardShown and hide or restore the current ad. The send action and the more button
 * call toggleRectAd, which in portrait with the keyboard up tries a 2015 rect request and clears
 * bannerShown if it works. Bus message 2015 then replaces the banner with the rect ad. Touching
 * the list, pressing back or rotating to landscape puts the banner back, and each ad change is
 * guarded by hasAdViews.
 */
package com.galvidex.textfree.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.galvidex.misadex.ui.BannerAdView;
import com.galvidex.misadex.ui.RectAdView;
import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFAdActivity;
import com.galvidex.textfree.AdManager;
import com.galvidex.textfree.AdLogger;
import com.galvidex.textfree.ui.SmartListView;

import java.util.logging.Level;

public abstract class TFRectAdActivity extends TFAdActivity
		implements View.OnClickListener, TextView.OnEditorActionListener {
	/**
	 * Subclasses must assign this before touches arrive once ads exist, since dispatchTouchEvent
	 * reads its bounds.
	 */
	protected SmartListView listView;
	/**
	 * Set by messages 1032 and 1033 in handleAdMessage; toggleRectAd only tries a rect ad while it
	 * is true.
	 */
	private boolean keyboardShown;
	
	/**
	 * Checks if a rect ad is currently being shown.
	 * 
	 * @return True if shown, false if banner is showing.
	 */
	private boolean isRectAdShown() {
		// Only the first child of adContainer is checked, so the active ad is expected at index 0;
		// isShown also requires every ancestor to be visible.
		return adContainer.getChildAt(0) instanceof RectAdView && adContainer.getChildAt(0).isShown();
	}
	
	/**
	 * Toggles a rect ad if one is enabled. Replaces current ad if different in the process.
	 */
	private void toggleRectAd() {
		// 2015 is the rect ad request, handled in handleBusMessage
		if (hasAdViews() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && keyboardShown) {
			// A rect ad is already loaded, so no new request is made; clearing bannerShown is what
			// lets the 2015 case of handleBusMessage swap it in.
			if (!(rectAd.getLoadedAd() == null)) {
				bannerShown = false;
			}else {
				rectAd.setActive(true);
				// The boolean from requestAd picks the fallback: false sets bannerShown to true
				// and asks the banner for the same request, true leaves bannerShown false.
				bannerShown = !rectAd.requestAd(2015);
				if (bannerShown)
					bannerAd.requestAd(2015);
			}
		} else if (hasAdViews()) {
			bannerAd.requestAd(2015);
			bannerShown = true;
		}
	}
	

	/**
	 * Shows or hides current ad based on keyboard state. Shows rect ad if there is one, banner ad otherwise.
	 * 
	 * @param showAds True when the keyboard went down and ads may be shown, false when it came up.
	 */
	private void handleKeyboardVisibility(boolean showAds) {
		if(hasAdViews()) {
			// Paused, a rect ad at index 0, or an empty container (a null child is not a
			// BannerAdView) takes this branch; a shown banner is hidden or shown in place below.
			if (paused || !(adContainer.getChildAt(0) instanceof BannerAdView)) {
				// Keyboard up over a rect ad: showAds is false, so it becomes GONE and inactive,
				// and bannerShown set to true stops a later 2015 message from swapping it back.
				if(adContainer.getChildAt(0) instanceof RectAdView && !showAds) {
					rectAd.setVisibility(showAds ? View.VISIBLE : View.GONE);
					rectAd.setActive(showAds);
					bannerShown = true;
					if(refreshTask != null){
						refreshTask.cancel();
					}
				} else if(rectAd.getVisibility() == View.GONE && showAds) {
					stopAdRefresh();
					adContainer.removeView(rectAd);
					attachBannerAd(bannerAd);
				}
			} else {
				bannerAd.setVisibility(showAds ? View.VISIBLE : View.GONE);
				bannerAd.setActive(showAds);
				
				if (showAds) {
					// Message 1033 is passed to the banner and the refresh countdown restarts.
					bannerAd.handleEvent(1033);
					scheduleAdRefresh();
					AdManager.getInstance();
					AdLogger.getLogger().log(Level.INFO, "MisaDex " +  "Keyboard down start get ad request");
				} else {
					AdManager.getInstance();
					AdLogger.getLogger().log(Level.INFO, "MisaDex " + "Keyboard up stop get ad request");
					if(refreshTask != null) {
						refreshTask.cancel();
					}
				}
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rect ads are only kept in portrait, so rotating to landscape restores the banner before
		// the parent handles the change.
		if(hasAdViews() && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && adContainer.getChildAt(0) instanceof RectAdView) {
			stopAdRefresh();
			adContainer.removeView(rectAd);
			attachBannerAd(bannerAd);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch whose y lies strictly between the list's top and bottom, e.g. 300 with a list
		// spanning 100 to 900, closes the rect ad.
		if(hasAdViews() && ev.getY() > listView.getTop() && ev.getY() < listView.getBottom()) {
			if (hasAdViews() && isRectAdShown()) {
				stopAdRefresh();
				adContainer.removeView(rectAd);
				attachBannerAd(bannerAd);
			}	
		}
		
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public void onBackPressed() {
		// While a rect ad is up, back only restores the banner and does not leave the activity.
		if(hasAdViews() && isRectAdShown()) {
			stopAdRefresh();
			adContainer.removeView(rectAd);
			attachBannerAd(bannerAd);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View button) {
		switch (button.getId()) {
			case R.id.button_more:
				toggleRectAd();
				break;
			case R.id.edittext_message:
				// Tapping the message field over a rect ad hides it and forces the soft keyboard
				// open.
				if (hasAdViews() && isRectAdShown()) {
					rectAd.setVisibility(View.GONE);
					rectAd.setActive(false);
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
				}
				break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
			case EditorInfo.IME_ACTION_SEND:
				toggleRectAd();
				break;
		}
		
		// Returning false lets the editor's default handling of the action go on.
		return false;
	}

	@Override
	public boolean handleAdMessage(Message message) {
		switch (message.what) {
			// keyboard came up
			case 1032:
				keyboardShown = true;
				handleKeyboardVisibility(false);
				break;
			// keyboard went down
			case 1033:
				keyboardShown = false;
				handleKeyboardVisibility(true);
				break;
		}
		
		// Keyboard messages are still passed to the parent handler.
		return super.handleAdMessage(message);
	}
	
	@Override
	public boolean handleBusMessage(Message message) {
		boolean handled = true;
		
		switch (message.what) {
			case 2015:
				// Swap only when bannerShown is false and still portrait; attachAd makes no
				// request for a rect ad, so an already loaded ad is shown directly.
				if (hasAdViews() && !bannerShown && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					stopAdRefresh();
					adContainer.removeView(bannerAd);
					attachAd(rectAd, 2015);
					
					if (rectAd.getLoadedAd() != null) {
						rectAd.displayAd(rectAd.getLoadedAd(), 0, 0, 0);
					}
				}
				break;
			default:
				handled = super.handleBusMessage(message);
				break;
		}
		
		return handled;
	}
}
