package app.ads;

import android.text.TextUtils;

/**
 * A track id as the ad server gives it: one string whose comma-separated parts are the ids a
 * network needs (for example "profileId,placementId" or "accountId,siteId,zoneId").
 */
public class CommaList {

    private final String raw;
    private final String[] parts;

    public CommaList(String raw) {
        this.raw = raw;
        this.parts = TextUtils.isEmpty(raw) ? new String[0] : raw.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
    }

    /**
     * The whole track id, commas included.
     */
    public String getRaw() {
        return raw;
    }

    public int size() {
        return parts.length;
    }

    /**
     * The part at index, or null when there are fewer parts.
     */
    public String getPart(int index) {
        return index >= 0 && index < parts.length ? parts[index] : null;
    }

    public String getFirst() {
        return getPart(0);
    }

    public String getLast() {
        return getPart(parts.length - 1);
    }

    @Override
    public String toString() {
        return raw;
    }
}
