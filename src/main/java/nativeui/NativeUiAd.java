package nativeui;

import ad.api.AdEventListener;
import ad.api.AdHandle;
import ads.AdResponse;

/**
 * A native ad drawn by the app's own views. It reports the end of its loading to the listener
 * given with {@link #setAdListener}.
 */
public interface NativeUiAd extends AdHandle {

    AdResponse getAdResponse();

    void setAdListener(AdEventListener listener);

    /**
     * Why a native ad could not be shown.
     */
    class Error {
        private final String message;

        public Error(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * An ad that loaded but lacks what it needs to be shown, e.g. missing fields.
     */
    class Failure extends Error {
        private final String details;

        public Failure(String reason, String details) {
            super(details == null || details.isEmpty() ? reason : reason + ": " + details);
            this.details = details;
        }

        public String getDetails() {
            return details;
        }
    }
}
