/*
 * Fetches an ad description over GET from a URL supplied by the AdManager. The query parameters
 * come from the device udid, the ad type, optional screen data and the user's profile. The
 * constructors chain from the fullest signature down to the one that adds the profile fields, so
 * the screen name and number are added after them. handleResult reads the src field to choose
 * which Ad subclass to build, applies any optional colours, and puts the Ad in msg.obj.
 */
package com.galvidex.common.net.requests.ads;

import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;

import com.galvidex.common.ads.Ad;
import com.galvidex.common.ads.AdManager;
import com.galvidex.common.ads.AdMob;
import com.galvidex.common.ads.GoogleAd;
import com.galvidex.common.ads.InlineAd;
import com.galvidex.common.ads.MillennialAd;
import com.galvidex.common.ads.WhereAd;
import com.galvidex.common.app.PingerService;
import com.galvidex.common.beans.Profile;
import com.galvidex.common.beans.WebImage;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.net.requests.JSONRequest;

import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAdRequest extends JSONRequest {
	private AdManager manager;

	/**
	 * The manager supplies the base URL through getUrl; the no-argument constructor uses the
	 * shared AdManager instance.
	 */
	protected GetAdRequest(AdManager manager) {
		super(1005);
		this.manager = manager;
	}

	protected GetAdRequest() {
		this(AdManager.getInstance());
	}

	public GetAdRequest(String udid, String type) {
		this();

		getQueryParameters().put("udid", udid);
		getQueryParameters().put("type", type);
		
		// Each profile field is sent only when it is set: gender 0, an empty location and age -1
		// are treated as unset and left out. For example, a profile with age 30, gender 0 and no
		// location adds only age=30.
		Profile profile = PingerService.getInstance().getProfile();
		
		if (profile.getGender() != 0) {
			getQueryParameters().put("gender", profile.getStrGender());
			PingerLogger.getInstance().log(this,Level.INFO, "Using gender " + profile.getStrGender());
		}
		
		if (!TextUtils.isEmpty(profile.getLocation())) {
			getQueryParameters().put("zip", profile.getLocation());
			PingerLogger.getInstance().log(this,Level.INFO, "Using location " + profile.getLocation());
		}
		
		if (profile.getAge() != -1) {
			getQueryParameters().put("age", "" +  profile.getAge());
			PingerLogger.getInstance().log(this,Level.INFO, "Using age " + profile.getAge());
		}
	}

	public GetAdRequest(String udid, String type, String screenName) {
		this(udid, type);
		setScreenName(screenName);
	}
	
	public GetAdRequest(String udid, String type, String screenName, String screenNumber) {
		this(udid, type, screenName);
		setScreenNumber(screenNumber);
	}

	public void setLanguage(String lang) {
		getQueryParameters().put("lang", lang);
	}

	public void setSize(String size) {
		getQueryParameters().put("sz", size);
	}

	public void setScreenName(String screenName) {
		getQueryParameters().put("screenName", screenName);
	}

	public void setScreenNumber(String screenNumber) {
		getQueryParameters().put("screenNo", screenNumber);
	}

	@Override
	protected String getXRestMethod() {
		return "GET";
	}

	@Override
	protected JSONObject getInput() throws JSONException {
		return null;
	}

	@Override
	protected void handleResult(JSONObject jsonResult, Message msg) throws JSONException {
		PingerLogger.getInstance().log(Level.INFO, "Ad Request: " + formatQueryParameters(getUrl()));
		PingerLogger.getInstance().log(Level.INFO, "Ad Response: " + jsonResult);

		Ad ad;
		String src = jsonResult.getString("src");

		// google and millennial take optional trackid and keywords, admob takes keywords, where
		// takes nothing, and inline needs both a link url and an image url. Any other src value
		// throws JSONException, so no Ad is stored.
		if (src.equals(SRC_GOOGLE)) {
			String trackid = jsonResult.optString("trackid");
			String keywords = jsonResult.optString("keywords");
			ad = new GoogleAd(trackid, keywords);
		} else if (src.equals(SRC_INLINE)) {
			String linkurl = jsonResult.getString("linkurl");
			String imgurl = jsonResult.getString("imgurl");
			// getString already throws when a key is absent; this check also rejects keys that are
			// present but empty.
			if (TextUtils.isEmpty(linkurl) || TextUtils.isEmpty(imgurl)) {
				throw new JSONException("Missing link or image url !");
			}

			WebImage img = new WebImage(imgurl);
			ad = new InlineAd(linkurl, img);
		} else if (src.equals(SRC_ADMOB)) {
			String keywords = jsonResult.optString("keywords");
			ad = new AdMob(keywords);
		} else if (src.equals(SRC_WHERE)) {
			ad = new WhereAd();
		} else if (src.equals(SRC_MILLENIAL)) {
			String keywords = jsonResult.optString("keywords");
			String trackid = jsonResult.optString("trackid");
			ad = new MillennialAd(keywords, trackid);
		} else {
			throw new JSONException("Unknown source !");
		}

		// Colours arrive as hex without the leading #, so a BackgroundColor of FF0000 becomes
		// #FF0000. A value that Color.parseColor cannot read throws IllegalArgumentException,
		// which is only logged. Colours set before the bad one stay applied, later ones are
		// skipped, and the Ad is still returned.
		try {
			if (!TextUtils.isEmpty(jsonResult.optString("BackgroundColor"))) {
				ad.setBgColor(Color.parseColor("#" + jsonResult.getString("BackgroundColor")));
			}
			if (!TextUtils.isEmpty(jsonResult.optString("BorderColor"))) {
				ad.setBorderColor(Color.parseColor("#" + jsonResult.getString("BorderColor")));
			}
			if (!TextUtils.isEmpty(jsonResult.optString("LinkColor"))) {
				ad.setLinkColor(Color.parseColor("#" + jsonResult.getString("LinkColor")));
			}
			if (!TextUtils.isEmpty(jsonResult.optString("TextColor"))) {
				ad.setTextColor(Color.parseColor("#" + jsonResult.getString("TextColor")));
			}
			if (!TextUtils.isEmpty(jsonResult.optString("URLColor"))) {
				ad.setUrlColor(Color.parseColor("#" + jsonResult.getString("URLColor")));
			}
		} catch (IllegalArgumentException e) {
			// Catches also color parsing
			PingerLogger.getInstance().log(Level.SEVERE, e);
		}

		msg.obj = ad;
	}

	@Override
	protected String getUrl() {
		// Replaces every space in the manager's URL with a plus sign, so a query containing "a b"
		// is sent as "a+b".
		return manager.getURL().replace(' ', '+');
	}

	private static final String SRC_GOOGLE = "google";
	private static final String SRC_INLINE = "inline";
	private static final String SRC_ADMOB = "admob";
	private static final String SRC_WHERE = "where";
	private static final String SRC_MILLENIAL = "millennial";
}
