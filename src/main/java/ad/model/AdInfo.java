package ad.model;

import ad.types.AdNetworkType;

/**
 * Data model for an advertisement
 */
public interface AdInfo {

    /**
     * This interface fixes no unit for the expiry time and no null rules for the string
     * identifiers.
     */
    long getExpiryTime();

    String getPlacementId();

    String getAdUnitId();

    String getUrl();

    /**
     * Get the format of the advertisement
     *
     * @return The format of the advertisement
     */
    AdNetworkType getFormat();

    /**
     * Gets the priority of this ad on the waterfall
     *
     * @return priority
     */
    int getPriority();


    /**
     * Gets the description of the advertisement
     *
     * @return The description of the advertisement
     */
    String getDescription();

    /**
     * Gets the name of the advertisement
     *
     * @return The name of the advertisement
     */
    String getName();
}
