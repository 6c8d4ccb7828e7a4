// Stand-in for the Google Mobile Ads SDK (play-services-ads), an ad network: it has no fill. Every load
// answers, on the main thread, that no ad was found (ERROR_CODE_NO_FILL); nothing is sent anywhere.
// Written from the app's callers.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;
import com.google.android.gms.ads.AdRequest;

/** An ad request of Ad Manager. */
public class AdManagerAdRequest extends AdRequest {
    private AdManagerAdRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends AdRequest.Builder {
        @Override
        public Builder addCustomTargeting(String key, String value) {
            super.addCustomTargeting(key, value);
            return this;
        }

        @Override
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            super.addNetworkExtrasBundle(adapterClass, networkExtras);
            return this;
        }

        @Override
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
