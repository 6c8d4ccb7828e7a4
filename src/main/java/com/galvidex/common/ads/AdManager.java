/*
 * Connects to an ad server to learn the ad URL and placement, then fetches and stores a default
 * inline ad and a MOS value. One shared instance takes every request result in onRequestCompleted.
 * A completed connect (1004) sets url, adLocation and state 1, then asks for the default ad. The
 * ad (1005) starts its image download, whose completion (1006) saves the ad in InlineAdStore. A
 * MOS result (1011) is kept and written to Settings. lockASC guards the connect state, and
 * synchronous callers wait on it for the 1004 result.
 */
package com.galvidex.common.ads;

import android.os.Message;
import android.text.TextUtils;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.Messages;
import com.galvidex.common.messaging.RequestListener;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.net.requests.URLProvider;
import com.galvidex.common.net.requests.ads.AdServerConnect;
import com.galvidex.common.net.requests.ads.GetAdRequest;
import com.galvidex.common.net.requests.ads.MOSRequest;
import com.galvidex.common.store.InlineAdStore;
import com.galvidex.common.store.Keyable;
import com.galvidex.common.store.Settings;
import com.galvidex.common.util.Decoder;
import com.galvidex.common.util.ResourceValues;

import java.util.List;
import java.util.logging.Level;

public class AdManager implements RequestListener, URLProvider {

	private static AdManager instance;

	public static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public static final int AD_BELOW = 0;
	public static final String STR_AD_BELOW = "Below";
	public static final int AD_ABOVE = 1;
	public static final String STR_AD_ABOVE = "Above";

	private final Object lockASC = new Object();

	private AdServerConnect reqASC;
	private String url;

	private int adLocation = AD_BELOW;
	// 0: not connected, 1: ad server connect completed
	private int state = 0;
	private MOS mos;
	private InlineAd defaultAd;
	private Keyable.KeyFilter filterDefaultAd;

	/**
	 * Registering for 1011 lets MOS results from requestMOS, which submits without a listener,
	 * reach onRequestCompleted.
	 */
	protected AdManager() {
		RequestService.getDefault().addListener(1011, this, Integer.MIN_VALUE);
		filterDefaultAd = new Keyable.KeyFilter(InlineAd.KEY_DEFAULT_AD);
		loadDefaultAd();
		mos = Settings.getInstance().getMOS();
	}

	public int getState() {
		return state;
	}

	public void reset() {
		setState(0);
	}

	/**
	 * Sets the connection state; a state of 0 lets the next {@link #connect()} or
	 * {@link #connect(boolean, boolean)} run again.
	 */
	protected void setState(int state) {
		this.state = state;
	}

	@Override
	public String getURL() {
		// Connects synchronously only while state is not 1, so the first call may block until the
		// 1004 result arrives. After an error result, url keeps its earlier value.
		synchronized (lockASC) {
			if (state != 1) {
				connect(false, true);
			}
			return url;
		}
	}

	public boolean connect() {
		return connect(false, false);
	}

	/**
	 *
	 * @param force
	 *            resets the state before connecting, so a new connect is started.
	 * @param synchronous
	 *            no thread involved.
	 * @return <code>true</code> if an {@link AdServerConnect} is now executing,<br />
	 *         if <code>true</code> is returned wait until a
	 *         {@link AdManager#onRequestCompleted(Request, android.os.Message)} with
	 *         <code>what == 1004</code> occurs, which may take quite some time.<br />
	 *         <code>false</code> otherwise
	 */
	public boolean connect(boolean force, boolean synchronous) {
		boolean result;
		// With state 1 and force false, nothing is started and false is returned.
		synchronized (lockASC) {
			if (force)
				setState(0);
			if (getState() == 0) {
				if (reqASC != null && reqASC.inProgress()) {
					if (synchronous) {
						try {
							// wait releases lockASC until onRequestCompleted calls notifyAll for a
							// 1004 result, success or error. A non-synchronous caller in this
							// branch returns true without starting a second request.
							lockASC.wait();
						} catch (InterruptedException e) {
							PingerLogger.getInstance().log(Level.SEVERE, e);
						}
					}
				} else {
					reqASC = new AdServerConnect();
					if (synchronous) {
						reqASC.setRequestListener(this);
						reqASC.call();
					} else {
						reqASC.submit(this);
					}
				}
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	@Override
	public void onRequestCompleted(Request req, Message msg) {
		if (Messages.isError(msg)) {
			switch (msg.what) {
			case 1004:
				synchronized (lockASC) {
					// Waking waiters on failure lets synchronous connects return. State stays 0,
					// so the next getURL tries again.
					lockASC.notifyAll();
				}
				break;
			case 1005:
				PingerLogger.getInstance().log(msg);
				break;
			default:
				break;
			}

		} else {
			switch (msg.what) {
			case 1004:
				synchronized (lockASC) {
					AdServerConnect.Response res = (AdServerConnect.Response) msg.obj;

					// For url "U" and a non-empty target "T", url becomes "U?" followed by T
					// decoded as UTF-8. An empty target leaves url as returned.
					url = res.getUrl();

					if (!TextUtils.isEmpty(res.getTarget())) {
						url += "?" + Decoder.decodeUTF8(res.getTarget());
					}

					// Matching ignores case. Any value other than Above or Below leaves adLocation
					// at its previous setting.
					if (res.getAdLocation().equalsIgnoreCase(STR_AD_ABOVE)) {
						adLocation = AD_ABOVE;
					} else if (res.getAdLocation().equalsIgnoreCase(STR_AD_BELOW)) {
						adLocation = AD_BELOW;
					}

					// State is set before notifyAll, so woken waiters see the connection as done.
					// The default ad is requested only after a successful connect.
					setState(1);

					lockASC.notifyAll();

					requestDefaultAd();
				}
				break;
			case 1011:
				mos = (MOS) msg.obj;
				if (mos != null) {
					Settings.getInstance().setMOS(mos);
				}
				break;
			case 1005:

				// The key lets filterDefaultAd find this ad in the store. Its image is downloaded
				// with this as listener and without storing the image, and the 1006 completion
				// then saves the ad.
				defaultAd = (InlineAd) msg.obj;
				defaultAd.setKey(InlineAd.KEY_DEFAULT_AD);
				defaultAd.getImage().requestImage(this, false);
				break;

			case 1006:
				saveDefaultAd();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Removes every stored entry matching the default-ad key before adding the current ad, so the
	 * old default ad is replaced rather than kept beside it.
	 */
	protected void saveDefaultAd() {
		List<InlineAd> inlineAds = InlineAdStore.getInstance().filterItems(filterDefaultAd);
		InlineAdStore.getInstance().removeAll(inlineAds, false);
		InlineAdStore.getInstance().add(defaultAd);
	}

	protected void loadDefaultAd() {
		List<InlineAd> inlineAds = InlineAdStore.getInstance().filterItems(filterDefaultAd);
		defaultAd = (inlineAds.size() == 0) ? null : inlineAds.get(0);
	}

	protected void requestDefaultAd() {
		GetAdRequest gad = new GetAdRequest(Settings.getInstance().getDeviceId(), "default");
		gad.submit(this);
	}

	public String getClientId() {
		return PingerApplication
				.getInstance()
				.getString(
						ResourceValues.getInstance().getGoogleAddClientIdResourceId());
	}

	public String getCompany() {
		return PingerApplication.getInstance().getString(
				ResourceValues.getInstance().getPingerNameResourceId());
	}

	public String getApplication() {
		return PingerApplication.getInstance().getString(
				ResourceValues.getInstance().getAppNameResourceId());
	}

	public String getDefaultKeywords() {
		return PingerApplication.getInstance().getString(
				ResourceValues.getInstance().getGoogleAddDefaultKeywordResourceId());
	}

	public void requestMOS() {
		MOSRequest mr = new MOSRequest("normal");
		mr.submit();
	}

	public MOS getMOS() {
		return mos;
	}

	public InlineAd getDefaultAd() {
		// While no default ad is held, each call starts a new request and returns null. The ad is
		// set when a later 1005 result arrives.
		if (defaultAd == null)
			requestDefaultAd();
		return defaultAd;
	}

	public int getAdLocation() {
		return adLocation;
	}
}
