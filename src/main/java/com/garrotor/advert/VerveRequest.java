/*
 * Builds the query string for an ad server request and opens the HTTP connection for it. buildUri
 * starts from a base URL and adds the publisher, category, portal and security keywords, throwing
 * when one is missing from both the request and the base URL. It then adds device, user, location,
 * display-block, demographic, subclass-specific and session parameters, in that order.
 * openConnection runs buildUri, passes the result through the transformUrl hook, rejects repeated
 * parameter names and connects, keeping the final URL in requestUrl. Request state crosses
 * processes through writeToParcel and the Parcel constructor, which must keep the same field
 * order.
 */
package com.garrotor.advert;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import com.garrotor.advert.demographics.DemographicsData;
import com.garrotor.advert.demographics.VWGender;
import com.garrotor.advert.internal.BaseRequest;
import com.garrotor.advert.internal.HttpHelper;
import com.garrotor.advert.internal.SdkUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

abstract class VerveRequest extends BaseRequest {
    static final String INTERSTITIAL_TYPE = "inter";
    static final String TEST_INTERSTITIAL_TYPE = "tinter";
    /**
     * Values sent as the sc parameter: SECURITY_ID_SECURE when SdkUtils.isSecureMode() is true,
     * SECURITY_ID_STANDARD otherwise.
     */
    private static final String SECURITY_ID_SECURE = "x";
    private static final String SECURITY_ID_STANDARD = "s";
    /**
     * Lowercase parameter names that callers may not use as custom keys; isValidCustomKey
     * lowercases the candidate before looking it up here.
     */
    private static final List<String> RESERVED_KEYS = Arrays.asList("s", "b", "c", "p", "adunit", "appid", "appver", "ll", "la", "lacc", "z", "alv", "ui", "uis", "age", "gender", "site", "hwmdl", "cc", "sc", "sid", "loct", "db", "pm", "nwk", "flt", "ctg", "usprivacy");

    private String partnerKeyword;
    private String portalKeyword;
    private List<Category> categories;
    /**
     * Chooses how setLocation stores a location: true passes it to BaseRequest.setLocation, false
     * stores the result of SdkUtils.prepareLocation; it is written to the parcel as one byte.
     */
    boolean useBaseLocation = false;
    /**
     * Final URL from the last openConnection, after transformUrl; it is also written to the
     * parcel.
     */
    private String requestUrl;
    private String customQuery;
    /**
     * Zero means no display block, because buildUri sends db only for non-zero values.
     */
    private int displayBlockId;
    private String partnerModuleId;

    public VerveRequest() {
    }

    public void setAdminModeEnabled(boolean enabled) {
    }

	/**
	 * Adds age and gender when the SDK holds valid demographics. If VerveAdSDK.instance() throws
	 * (the exception is caught and ignored) or returns null, nothing is appended and the request
	 * goes out without them.
	 */
	private void appendDemographics(Context context, Uri.Builder builder) {
        DemographicsData userDemographics = null;
		VerveAdSDK sdkInstance = null;

		try {
            sdkInstance = VerveAdSDK.instance();
		} catch (Exception ignored) {
		}

        if (sdkInstance != null) {
			userDemographics = sdkInstance.getUserDemographicsInternal(context);
		}

		//Don't send the demographics if they are invalid
        if (userDemographics != null && userDemographics.isValid()) {
            // An age of -1 is treated as not set and is left out.
            if (userDemographics.getAge() != -1) {
                builder.appendQueryParameter("age", String.valueOf(userDemographics.getAge()));
			}

            // UNKNOWN and OTHER are never sent; any other gender goes out as its string form
            // lowercased with Locale.US, so the value does not change with the device locale.
            if (userDemographics.getGender() != VWGender.UNKNOWN &&
                    userDemographics.getGender() != VWGender.OTHER) {
                builder.appendQueryParameter("gender", userDemographics.getGender().toString().toLowerCase(Locale.US));
			}
		}
	}

	/**
	 * Returns true when a caller-chosen key does not collide with a parameter that this request or
	 * its subclasses set. Reserved and ad keys are compared against the lowercased key, so
	 * "ADUNIT" is rejected just like "adunit". The video list is checked with the key as given,
	 * and several of its entries are mixed-case, such as minDuration. A null key throws
	 * NullPointerException from toLowerCase.
	 */
	public static boolean isValidCustomKey(String key) {
		String lowerKey = key.toLowerCase(Locale.US);
		return !RESERVED_KEYS.contains(lowerKey) && !AdRequest.AD_PARAM_KEYS.contains(lowerKey)
				&& !SdkUtils.contains(VideoRequest.VIDEO_PARAM_KEYS, key);
	}

	/**
	 * Appends a keyword the server needs. A null or empty value is accepted only when the base URI
	 * already carries that parameter; the base value is then kept and nothing is added. Otherwise
	 * it throws IllegalArgumentException with the given message. For example, a base of
	 * "...?b=pub" with a null partnerKeyword passes, while a base with no b throws "Missing
	 * publisher keyword".
	 */
	private void appendRequiredParam(Uri uri, Uri.Builder builder, String name, String value, String exceptionMessage) {
		if (value == null || value.length() == 0) {
			if (uri.getQueryParameter(name) == null) {
				throw new IllegalArgumentException(exceptionMessage);
			}
		} else {
			builder.appendQueryParameter(name, value);
		}
	}

    /**
     * Adds the session id as sid. When location use is allowed and a location is set, it also adds
     * the fix time as loct in whole seconds: a Location time of 1234567 ms becomes 1234.
     */
    private void appendSessionAndTime(Context context, Uri.Builder builder) {
        String sessionId = String.valueOf(VerveAdSDK.getSessionId(context));
        if (TextUtils.isEmpty(sessionId)) {
            // In case the sessionId is non-existent we'll use a timestamp
            sessionId = String.valueOf(System.currentTimeMillis());
        }

        builder.appendQueryParameter("sid", sessionId);
        if (context != null && SdkUtils.isLocationAllowed(context) && location != null) {
            builder.appendQueryParameter("loct", String.valueOf(location.getTime() / 1000L)); // seconds since epoch
        }
    }

	/**
	 * Assembles the common parameters on top of baseUri and returns the builder, so subclasses can
	 * append more. Query parameters already in baseUri stay in the builder, because buildUpon
	 * copies them.
	 */
	protected Uri.Builder buildUri(String baseUri, String adFormat, HttpHelper.Options options, Context context) {
        Uri uri = Uri.parse(baseUri);
        Uri.Builder builder = uri.buildUpon();

		boolean isLocationAllowed = SdkUtils.isLocationAllowed(context);

		String contentCategory;
		// Category ids are joined with commas, so ids 3 and 7 give "3,7". A null or empty list
		// falls back to the single NEWS_AND_INFORMATION id, so c is never empty here.
		if (categories != null && !categories.isEmpty()) {
			boolean firstItem = true;
			StringBuilder sb = new StringBuilder();
			for (Category category : categories) {
				if (firstItem) {
					firstItem = false;
				} else {
					sb.append(",");
				}

				sb.append(category.getId());
			}

			contentCategory = sb.toString();
        } else {
            contentCategory = String.valueOf(Category.NEWS_AND_INFORMATION.getId());
        }

        // Portal
        String pk = portalKeyword;
        // A default portal is chosen by device type only when neither the base URI nor the caller
        // supplies one. When only the base URI has p, pk stays null and appendRequiredParam keeps
        // the base value.
        if (uri.getQueryParameter("p") == null && portalKeyword == null) {
            pk = SdkUtils.isTablet(context) ? "apad" : "anap";
        }

        // Append keywords
        appendRequiredParam(uri, builder, "b", partnerKeyword, "Missing publisher keyword");
        appendRequiredParam(uri, builder, "c", contentCategory, "Missing content category id");
        appendRequiredParam(uri, builder, "p", pk, "Missing portal keyword");
        SdkUtils.appendCommonParams(context, builder);
        appendRequiredParam(uri, builder, "sc", SdkUtils.isSecureMode() ? SECURITY_ID_SECURE : SECURITY_ID_STANDARD, "Missing security identifier");

		String alv = getAdLibraryVersion();
		if (alv != null) {
			builder.appendQueryParameter("alv", alv);
		}

		// User id and its type are sent only as a pair; if either is null, neither is added.
		String ui = getUserId();
		String uis = getUserIdType();
		if (ui != null && uis != null) {
			builder.appendQueryParameter("ui", ui);
			builder.appendQueryParameter("uis", uis);
		}

		builder.appendQueryParameter("appid", context.getPackageName());
		builder.appendQueryParameter("appver", getAppVersion(context));
		builder.appendQueryParameter("site", getSite(context));
		builder.appendQueryParameter("hwmdl", getHardwareModel());

        // Location data goes out only when SdkUtils.isLocationAllowed is true. A set location
        // sends ll, plus altitude and accuracy when they are present. The zone is sent as z only
        // when no location is set.
        if (isLocationAllowed) {
            if (location != null) {
                builder.appendQueryParameter("ll", BaseRequest.encodeLocation(location));
                if (hasLocationAltitude()) {
                    builder.appendQueryParameter("la", String.valueOf(getLocationAltitude()));
                }

                if (hasLocationAccuracy()) {
                    builder.appendQueryParameter("lacc", String.valueOf(getLocationAccuracy()));
                }
            } else if (zone != null) {
                builder.appendQueryParameter("z", zone);
            }
        }

        String displayBlock = displayBlockId != 0 ? String.valueOf(displayBlockId) : null;
		if (displayBlock != null) {
			builder.appendQueryParameter("db", displayBlock);
		}

        if (partnerModuleId != null) {
            builder.appendQueryParameter("pm", partnerModuleId);
        }

        // Add demographic data in case it is present and it is a valid configuration
        appendDemographics(context, builder);

		// The subclass hook runs before sid and loct are added, so its parameters sit in the
		// middle of the query; subclasses that override buildUri add theirs after sid.
		appendSpecificParams(builder);

        appendSessionAndTime(context, builder);

		return builder;
	}

    /**
     * Throws IllegalArgumentException when a parameter name appears twice in the URL's query,
     * naming both values. videoMime is exempt, because VideoRequest appends it once per MIME type.
     * Only name=value pieces are compared: a piece without '=', or whose value contains '=',
     * splits into other than two parts and is skipped. So "a=1&a" passes, while "a=1&a=2" throws.
     */
    protected void validateNoDuplicateParams(String uri) {
        String query = Uri.parse(uri).getQuery();
        Map<String, String> queryMap = new HashMap<String, String>();

        for (String param : query.split("&")) {
            String vals[] = param.split("=");
            if (vals.length == 2) {
                if (!queryMap.containsKey(vals[0])) {
                    queryMap.put(vals[0], vals[1]);
                } else {
                    String key = vals[0];

                    if (!"videoMime".equalsIgnoreCase(key)) {
                        throw new IllegalArgumentException(String
                                .format("Duplicate query parameters: \"%s=%s\" and \"%s=%s\" !!!",
                                        key, vals[1], key, queryMap.get(key)));
                    }
                }
            }
        }
    }

    protected abstract void appendSpecificParams(Uri.Builder builder);

    void appendAdUnit(Uri.Builder builder, String value) {
        builder.appendQueryParameter("adunit", value);
    }

    public List<Category> getCategories() {
        return categories;
    }

    public int getDisplayBlockId() {
        return displayBlockId;
    }

    public void setDisplayBlockId(int displayBlockId) {
    }

    public String getPartnerKeyword() {
        return partnerKeyword;
    }

    public String getPartnerModuleId() {
        return partnerModuleId;
    }

    public void setPartnerModuleId(String partnerModuleId) {
    }

    /**
     * Builds, transforms, checks and connects in that order. The duplicate check runs on the
     * transformed URL, so parameters added by a transformUrl override are covered too. requestUrl
     * is set before validation, so it holds the URL even when the check throws.
     */
    HttpURLConnection openConnection(String baseUrl, final String id, HttpHelper.Options options, Context context)
            throws IOException {
        Uri.Builder uriBuilder = buildUri(baseUrl, id, options, context);
        requestUrl = transformUrl(uriBuilder.toString());
        validateNoDuplicateParams(requestUrl);

        return HttpHelper.connect(requestUrl, options);
    }

    public String getCustomQuery() {
        return "";
    }

    public void setCustomQuery(String customQuery) {

    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    /**
     * Replaces any previous categories with a new list holding only this one.
     */
    public void setCategory(Category category) {
        categories = new ArrayList<Category>(1);
        categories.add(category);
    }

    /**
     * With useBaseLocation set, the location goes through BaseRequest.setLocation; otherwise the
     * inherited location field gets the result of SdkUtils.prepareLocation.
     */
    @Override
    public void setLocation(Location location) {
        if (useBaseLocation) {
            super.setLocation(location);
        } else {
            this.location = SdkUtils.prepareLocation(location);
        }
    }

    @Deprecated
    public void setPartnerKeyword(String partnerKeyword) {
        this.partnerKeyword = partnerKeyword;
    }

    /**
     * Hook applied to the built URL before validation and connection; here it returns the URL
     * unchanged.
     */
    protected String transformUrl(String url) {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, since fields are read back by
     * position after BaseRequest's own data. The boolean is written as one byte, 1 for true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(partnerKeyword);
        dest.writeString(portalKeyword);
        dest.writeTypedList(categories);
        dest.writeByte(useBaseLocation ? (byte) 1 : (byte) 0);
        dest.writeString(requestUrl);
        dest.writeString(customQuery);
        dest.writeInt(displayBlockId);
        dest.writeString(partnerModuleId);
    }

    /**
     * Reads fields in the same order writeToParcel writes them; categories are rebuilt through
     * Category.CREATOR.
     */
    protected VerveRequest(Parcel in) {
        super(in);
        partnerKeyword = in.readString();
        portalKeyword = in.readString();
        categories = in.createTypedArrayList(Category.CREATOR);
        useBaseLocation = in.readByte() != 0;
        requestUrl = in.readString();
        customQuery = in.readString();
        displayBlockId = in.readInt();
        partnerModuleId = in.readString();
    }
}
