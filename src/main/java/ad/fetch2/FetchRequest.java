/*
 * Carries an ad request type, an optional waterfall and an enabled flag into AdFetcher. The values
 * live in the Builder the request wraps, so changing a builder after build also changes every
 * request already built from it.
 */
package ad.fetch2;

import ad.api.AdWaterfall;
import ad.types.AdRequestType;

public class FetchRequest {

    private Builder builder;

    /**
     * Package-private: requests come from create or Builder.build, and a null builder is rejected.
     */
    FetchRequest(Builder builder) {
        if (builder == null)
            throw new IllegalArgumentException("Please provide a valid builder");
        this.builder = builder;
    }

    public static FetchRequest create(AdRequestType wfType) {
        return new FetchRequest(new Builder(wfType));
    }

    public AdRequestType getWfType() {
        return builder.wfType;
    }

    AdWaterfall getWaterfall() {
        return builder.waterfall;
    }

    boolean isEnabled() {
        return builder.enabled;
    }

    public static class Builder {

        private boolean enabled;
        private AdWaterfall waterfall;
        private AdRequestType wfType;

        /**
         * Enabled starts true and the waterfall null, which is all create gives.
         */
        public Builder(AdRequestType wfType) {
            if (wfType == null)
                throw new IllegalArgumentException("WFType cannot be null");
            this.wfType = wfType;
            this.enabled = true;
        }

        public FetchRequest build() {
            return new FetchRequest(this);
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setWaterfall(AdWaterfall waterfall) {
            this.waterfall = waterfall;
            return this;
        }

    }

}
