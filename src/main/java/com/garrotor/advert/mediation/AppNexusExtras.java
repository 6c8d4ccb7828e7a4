/*
 * Collects targeting values for a mediated banner request in a string-keyed table, alongside a
 * separate table of app-defined custom parameters and an optional location, and carries all three
 * across a Parcel. Values arrive either through the public setters or through
 * addTargetingKeywords, which copies only the eight recognized keys out of AppNexus targeting
 * parameters. createAdRequest turns the table back into typed AdRequest fields, parsing category
 * and position from their string form, while setParamsToAdView pushes every stored entry onto an
 * AppNexus view as custom keywords. writeToParcel and the private Parcel constructor must keep the
 * same field order.
 */
package com.garrotor.advert.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.appnexus.opensdk.AdView;
import com.appnexus.opensdk.TargetingParameters;
import com.garrotor.advert.AdPosition;
import com.garrotor.advert.AdRequest;
import com.garrotor.advert.Category;
import com.garrotor.advert.R;
import com.garrotor.advert.Log;
import com.garrotor.advert.internal.AdUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Used to add targeting and categorization keywords to a banner created by the Verve Custom Event Adapter.
 * The PartnerKeyword property of this object is mandatory.
 */
public class AppNexusExtras implements Parcelable {

    /**
     * Used to create AppNexusExtras from Parcels
     */
    public static final Parcelable.Creator<AppNexusExtras> CREATOR = new Creator<AppNexusExtras>() {
        // Rebuilds an instance by reading back, in the same order, the three values writeToParcel
        // wrote.
        public AppNexusExtras createFromParcel(Parcel in) {
            return new AppNexusExtras(in);
        }

        public AppNexusExtras[] newArray(int size) {
            return new AppNexusExtras[size];
        }
    };

    /**
     * These eight names are the only keyword keys addTargetingKeywords accepts; the setters below
     * store their values under the same keys.
     */
    static final String KEY_CONTENT_CATEGORY_ID = "key_content_category_id";
    static final String KEY_POSTAL = "key_postal";
    static final String KEY_PARTNER_KEYWORD = "key_partner_keyword";
    static final String KEY_PARTNER_MODULE_ID = "key_partner_module_id";
    static final String KEY_DEVICE_GUID = "key_device_guid";
    static final String KEY_DISPLAY_BLOCK_ID = "key_display_block_id";
    static final String KEY_DEVICE_IP = "key_device_ip";
    static final String KEY_POSITION = "key_position";

    private Location location;
    /**
     * Kept apart from parameters because createAdRequest forwards these through addCustomParameter
     * rather than typed setters, and only keys passing AdRequest.isValidCustomKey get in.
     */
    private Hashtable<String, String> customParameters = new Hashtable<>();
    /**
     * Hashtable rejects null keys and values, so a null passed to a string setter, or a targeting
     * keyword with a null value, throws NullPointerException instead of clearing the entry.
     */
    private Hashtable<String, String> parameters;

    /**
     * Creates an empty AppNexusExtras object
     */
    public AppNexusExtras() {
        parameters = new Hashtable<>();
    }

    @SuppressWarnings("unchecked")
    private AppNexusExtras(Parcel in) {
        // Order must mirror writeToParcel (parameters, customParameters, location); reading in
        // another order would cast the wrong table or misread the stream.
        parameters = (Hashtable<String, String>) in.readSerializable();
        customParameters = (Hashtable<String, String>) in.readSerializable();
        location = in.readParcelable(Location.class.getClassLoader());
    }

    private String getDeviceGuid() {
        return parameters.get(KEY_DEVICE_GUID);
    }

    private String getDeviceIp() {
        return parameters.get(KEY_DEVICE_IP);
    }

    private AdPosition getPosition() {
        String position = parameters.get(KEY_POSITION);
        // An absent or empty position means "not set", reported as UNKNOWN so createAdRequest
        // skips it.
        if (TextUtils.isEmpty(position)) {
            return AdPosition.UNKNOWN;
        }

        AdPosition adPosition = AdPosition.UNKNOWN;
        // The stored text must be a decimal int, e.g. "2" goes to adPositionFromInt; any failure,
        // such as "top" failing parseInt, is swallowed and leaves UNKNOWN.
        try {
            adPosition = AdRequest.adPositionFromInt(Integer.parseInt(position));
        } catch (Exception ignored) {
        }

        return adPosition;
    }

    private String getPostal() {
        return this.parameters.get(KEY_POSTAL);
    }

    private Location getLocation() {
        return location;
    }

    /**
     * Each stored value is copied only when present, so unset keys keep the request's own
     * defaults; the partner keyword, partner module id and display block id are not copied into
     * the request here.
     */
    AdRequest createAdRequest() {
        AdRequest request = new AdRequest();

        if (getCategory() != null) {
            request.setCategory(getCategory());
        }
        if (getCategory() != null) {
            request.setCategory(getCategory());
        }
        if (getDeviceGuid() != null) {
            request.setDguid(getDeviceGuid());
        }
        if (getDeviceIp() != null) {
            request.setDeviceIp(getDeviceIp());
        }
        if (getPosition() != AdPosition.UNKNOWN) {
            request.setPosition(getPosition());
        }
        if (getPostal() != null) {
            request.setPostal(getPostal());
        }
        if (getLocation() != null) {
            request.setLocation(getLocation());
        }
        // Each custom entry goes through the request's own addCustomParameter with its key and
        // value as stored.
        if (!customParameters.isEmpty()) {
            for (Map.Entry<String, String> stringStringEntry : customParameters.entrySet()) {
                request.addCustomParameter(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }

        request.setMediated(true);
        return request;
    }

    /**
     * Adds custom parameters.
     *
     * @param key custom parameter key
     * @param value value
     *
     * @return true or false if key was invalid
     */
    public boolean addCustomParameter(String key, String value) {
        // A rejected key is not stored, and the warning is logged only when a context is
        // available, so the false return is the caller's only sure signal.
        if (AdRequest.isValidCustomKey(key)) {
            customParameters.put(key, value);
            return true;
        }
        Context context = AdUtils.getContext();
        if (context != null) {
            Log.warning(context.getString(R.string.warning_addCustomParameter, key));
        }
        return false;
    }

    /**
     * A null argument is logged and leaves parameters unchanged.
     */
    void addTargetingKeywords(TargetingParameters targetParams) {
        if (targetParams == null) {
            Context context = AdUtils.getContext();
            if (context != null) {
                Log.warning(context.getString(R.string.warning_appNexus_targeting_parameter));
            }
            Log.warning("AppNexus targeting parameters null!");
            return;
        }

        ArrayList<Pair<String, String>> list = targetParams.getCustomKeywords();
        // Keywords with other names are ignored, and a later keyword with the same name overwrites
        // an earlier one in the table.
        for (Pair<String, String> keyword : list) {
            if (keyword.first.equals(KEY_CONTENT_CATEGORY_ID) || keyword.first.equals(KEY_DEVICE_IP) ||
                    keyword.first.equals(KEY_DISPLAY_BLOCK_ID) || keyword.first.equals(KEY_DEVICE_GUID) ||
                    keyword.first.equals(KEY_PARTNER_KEYWORD) || keyword.first.equals(KEY_PARTNER_MODULE_ID) ||
                    keyword.first.equals(KEY_POSITION) || keyword.first.equals(KEY_POSTAL)) {
                parameters.put(keyword.first, keyword.second);
            }
        }
    }

    /**
     * The category to use for this ad request. Defaults to news & information.
     *
     * @return Category
     */
    public Category getCategory() {
        // An absent, empty or non-numeric id falls back to NEWS_AND_INFORMATION; e.g. "abc" throws
        // NumberFormatException, which is caught, while "12" goes through Category.valueOf.
        String category = this.parameters.get(KEY_CONTENT_CATEGORY_ID);
        if (TextUtils.isEmpty(category)) {
            return Category.NEWS_AND_INFORMATION;
        } else {
            try {
                return Category.valueOf(Integer.parseInt(category));
            } catch (NumberFormatException e) {
                return Category.NEWS_AND_INFORMATION;
            }
        }
    }

    /**
     * Returns the ad request's partner keyword.
     *
     * @return ad's partner keyword
     */
    public String getPartnerKeyword() {
        return this.parameters.get(KEY_PARTNER_KEYWORD);
    }

    /**
     * Sets the category.
     *
     * @param category category
     */
    public void setCategory(Category category) {
        // A null category is ignored, so any earlier category stays in place.
        if (category != null) {
            this.parameters.put(KEY_CONTENT_CATEGORY_ID, String.valueOf(category.getId()));
        }
    }

    /**
     * Sets the device's IP.
     *
     * @param ip device IP
     */
    public void setDeviceIp(String ip) {
        this.parameters.put(KEY_DEVICE_IP, ip);
    }

    /**
     * Sets the dguid.
     *
     * @param dguid device GUID
     */
    public void setDguid(String dguid) {
        this.parameters.put(KEY_DEVICE_GUID, dguid);
    }

    /**
     * Sets the display block id.
     *
     * @param displayBlockId displayBlockId
     */
    public void setDisplayBlockId(int displayBlockId) {
        // Stored as decimal text, e.g. 42 becomes "42", like every other value in the table.
        this.parameters.put(KEY_DISPLAY_BLOCK_ID, String.valueOf(displayBlockId));
    }

    /**
     * Sets the location.
     *
     * @param location location
     */
    public void setLocation(Location location) {
        // The location is kept only in its AdUtils.sanitizeLocation form, not as passed in.
        this.location = AdUtils.sanitizeLocation(location);
    }

    public AdView setParamsToAdView(AdView adView) {
        // Clearing first means keywords from an earlier call do not linger on a reused view.
        adView.clearCustomKeywords();

        for (Map.Entry<String,String> entry: parameters.entrySet()) {
            String key = entry.getKey();
            adView.addCustomKeywords(key, parameters.get(key));
        }

        // Custom parameters are added after the standard ones, each under its own key.
        for (Map.Entry<String,String> entry: customParameters.entrySet()) {
            String key = entry.getKey();
            adView.addCustomKeywords(key, customParameters.get(key));
        }

        return adView;
    }

    /**
     * Sets the ad request's partner keyword.
     *
     * @param partnerKeyword ad's partner keyword
     */
    public void setPartnerKeyword(String partnerKeyword) {
        this.parameters.put(KEY_PARTNER_KEYWORD, partnerKeyword);
    }

    /**
     * Sets the partner module ID.
     *
     * @param moduleId partner module ID
     */
    public void setPartnerModuleId(String moduleId) {
        this.parameters.put(KEY_PARTNER_MODULE_ID, moduleId);
    }

    /**
     * Sets the ad position.
     *
     * @param position ad position
     */
    public void setPosition(String position) {
        // The position must be decimal text of an int for getPosition to parse it; anything else
        // is later read as UNKNOWN.
        this.parameters.put(KEY_POSITION, position);
    }

    /**
     * Sets the postal code.
     *
     * @param postal postal code
     */
    public void setPostal(String postal) {
        this.parameters.put(KEY_POSTAL, postal);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(parameters);
        out.writeSerializable(customParameters);
        // A null location is written as null and comes back null from readParcelable.
        out.writeParcelable(location, 0);
    }
}
