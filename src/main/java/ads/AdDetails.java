/*
 * Holds the content of one native ad: text fields, main and secondary NativeAsset media, a VAST
 * URL, OMID verification script resources, and lists of view, click and error tracker URLs. Every
 * setter stores its argument as given except setSummary, which turns an empty summary into null.
 * The list setters keep the caller's list object rather than a copy, so later changes to that list
 * show through the getters.
 */
package ads;

import android.text.TextUtils;

import java.util.List;

import com.iab.omid.library.pinger.adsession.VerificationScriptResource;

public class AdDetails {

    private List<VerificationScriptResource> extensions;
    private List<String>viewTrackers;
    private List<String>clickTrackers;
    private List<String> errorTrackers;
    private String vastUrl;
    private NativeAsset mainMedia;
    private String description;
    private String caption;
    private String url;
    private String landingPage;
    /**
     * Boxed and set to null so callers can tell an ad with no rating from a rating of zero.
     */
    private Float rating = null;
    private String name;
    private String summary;
    private String subtitle;
    private NativeAsset secondaryMedia;
    private String title;

    public AdDetails() {
    }

    /**
     * Sets only title, url and vastUrl; every other field stays null until its setter runs.
     */
    public AdDetails(String title,String url,String vastUrl) {
        this.title = title;
        this.url = url;
        this.vastUrl=vastUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setMainMedia(NativeAsset mainMedia) {
        this.mainMedia = mainMedia;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setExtensions(List<VerificationScriptResource> extensions) {
        this.extensions = extensions;
    }

    public NativeAsset getSecondaryMedia() {
        return secondaryMedia;
    }

    public List<String> getErrorTrackers() {
        return errorTrackers;
    }

    public String getDescription() {
        return description;
    }

    public String getVastUrl() {
        return vastUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public List<String> getClickTrackers() {
        return clickTrackers;
    }

    public String getCaption() {
        return caption;
    }

    public String getLandingPage() {
        return landingPage;
    }

    public List<String> getViewTrackers() {
        return viewTrackers;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public NativeAsset getMainMedia() {
        return mainMedia;
    }

    public Float getRating() {
        return rating;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getUnusedList() {
        return null;
    }

    public List<VerificationScriptResource> getExtensions() {
        return extensions;
    }

    public void setSecondaryMedia(NativeAsset secondaryMedia) {
        this.secondaryMedia = secondaryMedia;
    }

    public void setErrorTrackers(List<String> errorTrackers) {
        this.errorTrackers = errorTrackers;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVastUrl(String vastUrl) {
        this.vastUrl = vastUrl;
    }

    public void setSummary(String summary) {
        // TextUtils.isEmpty is true for both null and a zero-length string, so either one stores
        // null; a string of spaces is kept as given.
        this.summary= TextUtils.isEmpty(summary)?null:summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setClickTrackers(List<String> clickTrackers) {
        this.clickTrackers=clickTrackers;
    }

    public void setViewTrackers(List<String> viewTrackers) {
        this.viewTrackers=viewTrackers;
    }
}
