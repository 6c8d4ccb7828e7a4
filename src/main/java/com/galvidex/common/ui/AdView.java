/*
 * Shows one rotating advertisement at a time and builds a network-specific child view for each ad:
 * an image, a web view or a third-party ad view. init or the refresh timer calls request(), which
 * submits a GetAdRequest. Its completion clears the pending request, schedules the next refresh
 * and forwards a copy of the message to a Handler, whose handleMessage hands the ad to the
 * matching setAd overload. Third-party views report back through the listener methods, and once an
 * ad has loaded its child is brought to the front. init must run before any request completes
 * because it creates the handler, and isAlive, set on attach and cleared by destroy, gates both
 * scheduling and message handling.
 */
package com.galvidex.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.admob.android.ads.AdListener;
import com.google.ads.AdSenseSpec;
import com.google.ads.AdViewListener;
import com.google.ads.GoogleAdView;
import com.millennialmedia.android.MMAdView;
import com.galvidex.common.ads.Ad;
import com.galvidex.common.ads.AdManager;
import com.galvidex.common.ads.AdMob;
import com.galvidex.common.ads.GoogleAd;
import com.galvidex.common.ads.InlineAd;
import com.galvidex.common.ads.MOS;
import com.galvidex.common.ads.MillennialAd;
import com.galvidex.common.ads.WhereAd;
import com.galvidex.common.app.PingerService;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.Messages;
import com.galvidex.common.messaging.RequestListener;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.net.requests.ads.GetAdRequest;
import com.galvidex.common.net.requests.ads.WhereAdRequest;
import com.galvidex.common.store.Settings;
import com.galvidex.common.util.Helper;
import com.galvidex.common.util.TimerProvider;

import java.util.TimerTask;
import java.util.logging.Level;

public class AdView extends ViewAnimator implements Handler.Callback, RequestListener, AdViewListener,
		View.OnClickListener, AdListener, MMAdView.MMAdListener {
	/**
	 * Millennial ad view that posts itself to the enclosing handler each time it is resized to a
	 * positive height, so handleMessage can make it the only child; it relies on init having
	 * created that handler.
	 */
	public class SmartMMAdView extends MMAdView {
		public SmartMMAdView(Activity context, String apid, String adType, int refreshInterval, boolean testMode) {
			super(context, apid, adType, refreshInterval, testMode);	
		}
		
		@Override
		protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			if(h > 0) {
				Message msg = handler.obtainMessage(WHAT_MILLENNIAL_AD_ARISEN);
				msg.obj = this;				
				handler.sendMessage(msg);
			}
		}		
	}
	
	/**
	 * 1000 * 30 ms is 30 seconds between the end of one ad request and the next.
	 */
	private static final long DEFAULT_REFRESH_PERIOD = 1000 * 30;
	/**
	 * Height in dp; it is converted with Helper.getPx where pixels are needed and passed unchanged
	 * to the Millennial view.
	 */
	protected static final int MAX_AD_HEIGHT = 50;
	/**
	 * Codes posted by this class itself; they share handleMessage with the request codes 1005 and
	 * 1031, so they must not collide with those.
	 */
	protected static final int WHAT_MILLENNIAL_AD_FETCHED = 7001;
	protected static final int WHAT_MILLENNIAL_AD_ARISEN = 7002;
	protected static final int WHAT_WHERE_AD_FETCHED = 7003;
	/**
	 * Prefixed to the Where ad HTML; %d receives the shorter screen side in pixels so the page
	 * viewport matches the view, and the style removes all margins and borders.
	 */
	private static final String WHERE_AD_METADATA = "<head> <meta name='viewport' content='target-densitydpi=device-dpi, width=%d'/> <style>* {margin:0;padding:0;border:0;}</style></head>";

	public static final String SCREEN_NAME_INBOX = "inbox";
	public static final String SCREEN_NAME_CONVERSATION = "conversation";
	public static final String SCREEN_NAME_OPTIONS = "options";

	protected Handler handler;
	/**
	 * Non-null while an ad request is pending, which makes request() a no-op; it is cleared when
	 * code 1005 completes.
	 */
	private GetAdRequest reqGA;
	private boolean isAlive;
	private boolean disabled;
	private String type;
	private String screenName;
	protected long refreshPeriod = DEFAULT_REFRESH_PERIOD;
	private RefreshTask taskRefresh;
	/**
	 * Volatile because RefreshTask reads it on the timer thread while UI calls write it.
	 */
	private volatile boolean refresh = true;
	
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AdView(Context context) {
		super(context);
	}
	
	public boolean isAlive() {
		return isAlive;
	}
	
	public void show(boolean show) {
		//check if the 'show' or 'disabled' changed
		//just ignore the request if none of them changed
		boolean bottomAdShown = show & !disabled;
		// True only when visibility must change. For example, show(true) on a GONE, enabled view
		// makes it VISIBLE and starts refresh, while a second show(true) finds it not GONE and
		// does nothing; an INVISIBLE view counts as shown.
		if(bottomAdShown == (getVisibility() == View.GONE)) {
			setVisibility(bottomAdShown ? View.VISIBLE : View.GONE);
			enableRefresh(bottomAdShown);
		}
	}
	//refresh should be enabled only when the ad-view is supposed to be shown
	//it has nothing to do with the current view visibility
	public void enableRefresh(boolean enableRefresh) {
		// disabled always wins; enabling cancels the pending timer and requests at once, which
		// does nothing if a request is already pending.
		this.refresh = !disabled & enableRefresh;
		if(refresh) {
			unscheduleRequest();
			request();
		}
	}
	
	public void init(String type, String screenName, boolean disabled) {
		this.type = type;
		this.screenName = screenName;
		this.disabled = disabled;
		// Created before request() so that onRequestCompleted has a handler to post to.
		handler = new Handler(this);
		if(disabled) {
			show(false);
		}
		else {
			request();
			//show default ad if not null
			InlineAd defaultAd = AdManager.getInstance().getDefaultAd();
			// The default ad is shown only when its bitmap is already loaded, so the view is not
			// empty while the first request runs.
			if(defaultAd != null && defaultAd.getImage().getImage() != null) {
				setAd(defaultAd);				
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();	
		//stop all related activity because the view is detached
		destroy();
    }
	
	public void destroy() {
		PingerLogger.getInstance().info("AdView destroy");
		// Cleared first so a request completing during teardown cannot schedule another refresh.
		isAlive = false;
		enableRefresh(false);
		unscheduleRequest();
		removeAllViews();
	}
	
	@Override
	public void removeAllViews() {
		// Every Millennial child is halted before the views are dropped.
		for(int i=0;i<getChildCount();i++) {
			View v = getChildAt(i);
			if(v instanceof MMAdView) {
				//always halt a mmAdview object before it abandons
				((MMAdView)v).halt();
			}
		}
		//hand the WebViews over to be destroyed later
		Helper.enqueueDestroyWebViews(TimerProvider.getTimer(), this);		
		super.removeAllViews();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isAlive = true;
	}
		
	/**
	 * Synchronized with the completion block in onRequestCompleted, so checking and setting reqGA
	 * cannot race with clearing it.
	 */
	public synchronized void request() {
		if(reqGA == null) {
			reqGA = new GetAdRequest(Settings.getInstance().getDeviceId(), type);
			reqGA.setScreenName(screenName);
			reqGA.submit(this);
		}
	}
	
	/**
	 * Dispatches on the runtime type; any other type throws, and a null ad throws
	 * NullPointerException from ad.getClass().
	 */
	public void setAd(Ad ad) {
		if(ad instanceof GoogleAd) {
			setAd((GoogleAd)ad);		
		}
		else if(ad instanceof AdMob) {
			setAd((AdMob) ad);
		}
		else if(ad instanceof InlineAd) {
			setAd((InlineAd) ad);
		}
		else if(ad instanceof MOS) {
			setAd((MOS) ad);
		}
		else if(ad instanceof WhereAd) {
			setAd((WhereAd) ad);
		}
		else if(ad instanceof MillennialAd) {
			setAd((MillennialAd) ad);			
		}
		else {
			throw new IllegalArgumentException(ad.getClass() + " ad not supported !");
		}
	}

	public void setAd(MillennialAd ad) {
		// An ad location of 1 selects the top banner type; any other value selects bottom.
		String mmLocation = AdManager.getInstance().getAdLocation() == 1 ? "MMBannerAdTop" 
				: "MMBannerAdBottom";
		SmartMMAdView mmAdView = new SmartMMAdView((Activity)getContext(), ad.getTrackId(), mmLocation, -1, Settings.getInstance().getAdTestMode());
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The shorter display side keeps the width the same in both orientations; a 480x800 screen
		// gives 480.
		int width = Math.min(display.getWidth(), display.getHeight());
		int height = Helper.getPx(getContext(), MAX_AD_HEIGHT);
		mmAdView.setWidth("" + Helper.getDp(getContext(), width));
		mmAdView.setHeight("" + MAX_AD_HEIGHT);
		mmAdView.setListener(this);
		mmAdView.callForAd();
		// Added as a non-first child, so the current ad stays on screen until MMAdReturned
		// promotes the new one.
		prepareView(mmAdView, ad, false, width, LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * No view is built here; the WhereAdRequest result comes back as code 1031 through
	 * onRequestCompleted and handleMessage.
	 */
	public void setAd(WhereAd ad) {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = Math.min(display.getWidth(), display.getHeight());
		int height = Helper.getPx(getContext(), MAX_AD_HEIGHT);
		String zipcode = PingerService.getInstance().getProfile().getZipCode();
		String uid = Settings.getInstance().getDeviceId();
		WhereAdRequest request = new WhereAdRequest(ad, zipcode, uid, width, height);
		request.submit(this);
	}
	
	public void setAd(GoogleAd ad) {
		// Without a tracking id the request is only logged and the current ad stays in place.
		if(TextUtils.isEmpty(ad.getTrackingId())) {
			PingerLogger.getInstance().log(Level.WARNING, "Google Ads Tracking Id is not set !");
		}
		else {
			AdSenseSpec adSpec = new AdSenseSpec(AdManager.getInstance().getClientId());
			adSpec.setChannel(ad.getTrackingId());
			adSpec.setCompanyName(AdManager.getInstance().getCompany());
			adSpec.setAppName(AdManager.getInstance().getApplication());
			String strColor;
			// A color of 0 counts as unset, so it is not applied to the spec.
			if (ad.getBgColor() != 0) {
				strColor = Helper.formatColor(false, ad.getBgColor());
				adSpec.setColorBackground(strColor);
			}
			if (ad.getBorderColor() != 0) {
				strColor = Helper.formatColor(false, ad.getBorderColor());
				adSpec.setColorBorder(strColor);
			}
			if (ad.getLinkColor() != 0) {
				strColor = Helper.formatColor(false, ad.getLinkColor());
				adSpec.setColorLink(strColor);
			}
			if (ad.getTextColor() != 0) {
				strColor = Helper.formatColor(false, ad.getTextColor());
				adSpec.setColorText(strColor);
			}
			if (ad.getUrlColor() != 0) {
				strColor = Helper.formatColor(false, ad.getUrlColor());
				adSpec.setColorUrl(strColor);
			}
			String keywords =  ad.getKeywords();
			if(TextUtils.isEmpty(keywords)) {
				keywords = AdManager.getInstance().getDefaultKeywords();
			}
			adSpec.setKeywords(keywords);
			adSpec.setAdTestEnabled(Settings.getInstance().getAdTestMode());
			GoogleAdView gav = new GoogleAdView(getContext());
			// Added before showAds so onFinishFetchAd finds it as the last child.
			prepareView(gav, ad, false);
			gav.setBackgroundColor(ad.getBgColor());
			gav.setAdViewListener(this);
			gav.showAds(adSpec);
		}
	}
	
	protected void prepareView(View view, Ad ad, boolean first) {
		prepareView(view, ad, first, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * With first true, the new view becomes the only child. Otherwise only the displayed child is
	 * kept and the new view is appended after it, so the old ad stays visible at index 0. For
	 * example, children [A,B] showing B become [B,C], still showing B.
	 */
	protected void prepareView(View view, Ad ad, boolean first, int width, int height) {
		view.setTag(ad);
		view.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));			
		if(first) {
			removeAllViews();
		}
		else {
			if(getChildCount() > 0) {
				View currentView = getChildAt(getDisplayedChild());
				removeView(currentView);
				removeAllViews();
				addView(currentView);
			}
		}
		addView(view);
		setDisplayedChild(0);
	}
	
	protected void showView(int index) {
		showView(index, true);
	}
	
	/**
	 * With removeOthers the chosen child becomes the only child; in either case the last child is
	 * displayed.
	 */
	protected void showView(int index, boolean removeOthers) {
		if(removeOthers) {
			View newView = getChildAt(index);
			removeViewAt(index);
			removeAllViews();
			addView(newView);
		}
		setDisplayedChild(getChildCount() - 1);
	}
	
	public void setAd(AdMob ad) {
		com.admob.android.ads.AdView amv = new com.admob.android.ads.AdView(this.getContext(), null);
		prepareView(amv, ad, false);
		if (ad.getBgColor() != 0) {
			amv.setBackgroundColor(ad.getBgColor());
		}
		if (ad.getLinkColor() != 0) {
			amv.setPrimaryTextColor(ad.getLinkColor());
		}
		if (ad.getTextColor() != 0) {
			amv.setSecondaryTextColor(ad.getTextColor());
		}
		if (Settings.getInstance().getAdTestMode()) {
			// In test mode the emulator and the configured test device get test ads.
			com.admob.android.ads.AdManager.setTestDevices(new String[]{"emulator", Settings.getInstance().getAdMobTestDeviceId()});
		}
		String keywords =  ad.getKeywords();
		amv.setKeywords(keywords);
		amv.setAdListener(this);
		// The view is shown later by onReceiveAd once an ad arrives.
		amv.requestFreshAd();		
	}

	public void setAd(InlineAd ad) {
		ImageView iv = new ImageView(getContext());
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setOnClickListener(this);
		iv.setImageBitmap(ad.getImage().getImage());
		iv.setBackgroundColor(ad.getBgColor());
		// The bitmap is already loaded, so first true replaces all children at once; the height is
		// MAX_AD_HEIGHT converted to pixels, and clicks go to onClick, which reads the link from
		// the tag.
		prepareView(iv, ad, true, LayoutParams.WRAP_CONTENT, Helper.getPx(getContext(), MAX_AD_HEIGHT));
	}

	public void setAd(MOS ad) {
		WebView wv = new WebView(getContext());
		wv.setWebViewClient(new MOSWebViewClient());
		wv.setLayoutParams(new FrameLayout.LayoutParams(ad.getWidth(), ad.getHeight()));
		// Placement is left to MOSWebViewClient.onPageFinished.
		wv.loadData(ad.getContentHtml(), "text/html", "utf8");
	}
	
	protected synchronized void scheduleRequest() {
		if(isAlive) {
			// The previous task is cancelled first so only one refresh stays pending along this
			// path; nothing is scheduled once the view is no longer alive.
			unscheduleRequest();
			taskRefresh = new RefreshTask();
			TimerProvider.getTimer().schedule(taskRefresh, refreshPeriod);
		}
	}
	
	protected synchronized void unscheduleRequest() {
		if(taskRefresh != null) {
			taskRefresh.cancel();
		}
	}
	
	@Override
	public void onRequestCompleted(Request req, Message msg) {
		// Success or error, 1005 clears the pending request and schedules the next one, so failed
		// requests are retried after refreshPeriod.
		switch(msg.what) {
			case 1005:
				synchronized(this) {
					reqGA = null;
					scheduleRequest();
				}
				break;
		}
		
		// A copy is posted, so handleMessage works on its own Message and not the caller's.
		Message copy = Message.obtain(msg);
		handler.sendMessage(copy);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages arriving before attach or after destroy are swallowed by returning true.
		if(!isAlive) return true;
		
		boolean handled = false;
		// Only 1005 errors are logged, and handled stays false for every error.
		if(Messages.isError(msg)) {
			switch(msg.what) {
				case 1005:
					PingerLogger.getInstance().log(msg);
					break;
			}
		}
		else {		
			handled = true;
			switch(msg.what) {
				case WHAT_WHERE_AD_FETCHED: {
					WebView wv = (WebView) msg.obj;
					int height = wv.getContentHeight();
					// A content height of 0 means nothing rendered, so no view is added; otherwise
					// the web view replaces all children at the shorter screen side by the content
					// height.
					if(height > 0) {
						WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
						Display display = wm.getDefaultDisplay();
						int width = Math.min(display.getWidth(), display.getHeight());
						wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
						prepareView(wv, (Ad)wv.getTag(), true, width, height);
					}
					break;
				}
				
				case 1005: {
					Ad ad = (Ad) msg.obj;
					// msg.obj carries the ad chosen by the server.
					setAd(ad);
					break;
				}
				
				case WHAT_MILLENNIAL_AD_ARISEN: {
					SmartMMAdView mmAdView = (SmartMMAdView) msg.obj;
					//position the mm ad view back to top if necessary
					removeView(mmAdView);
					removeAllViews();
					addView(mmAdView);
					break;
				}
				
				case WHAT_MILLENNIAL_AD_FETCHED: {
					View lastChild = getChildAt(getChildCount()-1);
					// The last child must still hold a Millennial ad, since a newer ad may have
					// been added; the view's first child is taken to be its WebView.
					if(lastChild != null && lastChild.getTag() instanceof MillennialAd) {
						WebView wv = (WebView) ((MMAdView)lastChild).getChildAt(0);
						if(wv != null) {							
							wv.setHorizontalScrollBarEnabled(false);
							showView(getChildCount()-1, false);
						}
					}
					break;
				}
				
				case 1031: {
					WhereAdRequest.Response response = (WhereAdRequest.Response) msg.obj;
					WebView wvWhere = new WebView(getContext());
					// The tag carries the ad into WHAT_WHERE_AD_FETCHED, where it becomes the
					// view's tag through prepareView.
					wvWhere.setTag(response.getAd());
					//set wide view port
					WebSettings ws = wvWhere.getSettings();
					// A wide viewport lets the width meta tag in WHERE_AD_METADATA take effect.
					ws.setUseWideViewPort(true);					
					ws.setLoadWithOverviewMode(true);
					//hide scroll bar
					wvWhere.setHorizontalScrollBarEnabled(false);
					// The view is not attached yet; it is placed once its first picture is drawn.
					wvWhere.setPictureListener(new WherePictureListener());
					WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
					Display display = wm.getDefaultDisplay();
					int width = Math.min(display.getWidth(), display.getHeight());
					wvWhere.loadData(String.format(WHERE_AD_METADATA, width) + response.getContent(), "text/html", "utf-8");
					break;
				}
				default:
					handled = false;
					break;
			}
		}
		return handled;
	}
	
	@Override
	public void onClickAd() {
	}
	
	@Override
	public void onFinishFetchAd() {
		PingerLogger.getInstance().log(Level.INFO, "Google Ad Fetched");
		// Only promotes the last child if it is still a Google ad, so a newer ad is not hidden.
		View lastChild = getChildAt(getChildCount()-1);
		if(lastChild != null && lastChild.getTag() instanceof GoogleAd) {
			showView(getChildCount()-1);
		}
	}

	@Override
	public void onStartFetchAd() {
		PingerLogger.getInstance().log(Level.INFO, "Google Ad Start Fetch");
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((InlineAd)view.getTag()).getLinkUrl()));
		getContext().startActivity(intent);		
	}
	
	/**
	 * Handles MOS page links: "exit" and "continue" post codes 1012 and 1013 to RequestService,
	 * "goto:" opens the rest of the URL as an ACTION_VIEW intent without a message because
	 * msg.what stays 0, and any other URL returns false so the WebView loads it itself.
	 */
	class MOSWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Message msg = Message.obtain();
			if(url.equals("exit")) {
				msg.what = 1012;
			}
			else if(url.equals("continue")) {
				msg.what = 1013;
			}
			else if(url.startsWith("goto:")) {
				String action = url.substring("goto:".length());
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
				getContext().startActivity(intent);
			}
			else {
				return false;
			}
			if(msg.what != 0) {
				RequestService.getDefault().submit(msg);
			}
			return true;
		}
		
		@Override
		public void onPageFinished(WebView vw, String url) {
			// first true replaces every other child with the loaded page.
			prepareView(vw, (Ad) vw.getTag(), true);
			super.onPageFinished(vw, url);
		}
		
	}

	@Override
	public void onReceiveAd(com.admob.android.ads.AdView adview) {
		PingerLogger.getInstance().log(Level.INFO, "AdMob received");
		View lastChild = getChildAt(getChildCount()-1);
		// Same check as onFinishFetchAd: the ad is shown only if no newer ad has replaced it as
		// the last child.
		if(lastChild != null && lastChild.getTag() instanceof AdMob) {
			showView(getChildCount()-1);
		}		
	}

	@Override
	public void onFailedToReceiveAd(com.admob.android.ads.AdView adview) {
		PingerLogger.getInstance().log(Level.WARNING, "AdMob failed");
	}

	@Override
	public void onReceiveRefreshedAd(com.admob.android.ads.AdView adview) {
		PingerLogger.getInstance().log(Level.INFO, "AdMob fresh received");
	}

	@Override
	public void onFailedToReceiveRefreshedAd(com.admob.android.ads.AdView adview) {
		PingerLogger.getInstance().log(Level.WARNING, "AdMob fresh failed");
	}
	
	/**
	 * Runs on the timer thread; request() leads to onRequestCompleted, which schedules the next
	 * task, keeping the loop going. With refresh off it reschedules itself instead, so polling
	 * resumes without a new call.
	 */
	class RefreshTask extends TimerTask {
		@Override
		public void run() {
			if(refresh) {		
				request();
			}
			else {
				//keep alive for the possibility of enabling refresh later on
				scheduleRequest();
			}
		}
	}
	
	class WherePictureListener implements WebView.PictureListener {
		@Override
		public void onNewPicture(WebView wv, Picture p) {
			// Unregistered after the first picture, so each Where view posts WHAT_WHERE_AD_FETCHED
			// only once.
			wv.setPictureListener(null);
			Message msg = Message.obtain();
			msg.what = WHAT_WHERE_AD_FETCHED;
			msg.obj = wv;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void MMAdReturned(MMAdView adView) {
		PingerLogger.getInstance().log(Level.WARNING, "MillennialAd returned");
		// No view is attached to the message; handleMessage finds the Millennial view as the last
		// child.
		handler.sendEmptyMessage(WHAT_MILLENNIAL_AD_FETCHED);
	}

	@Override
	public void MMAdFailed(MMAdView adView) {
		PingerLogger.getInstance().log(Level.WARNING, "MillennialAd failed");
	}

	@Override
	public void MMAdClickedToNewBrowser(MMAdView adView) {
		PingerLogger.getInstance().log(Level.WARNING, "MillennialAd Clicked to new browser");
	}

	@Override
	public void MMAdClickedToOverlay(MMAdView adview) {
		PingerLogger.getInstance().log(Level.WARNING, "MillennialAd Clicked to overlay");
	}

	@Override
	public void MMAdOverlayLaunched(MMAdView adview) {
		PingerLogger.getInstance().log(Level.WARNING, "MillennialAd Overlay launched");
	}
}
