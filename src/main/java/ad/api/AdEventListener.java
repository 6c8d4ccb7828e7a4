/*
 * Callbacks reporting that a native UI ad loaded or failed.
 */
package ad.api;

import nativeui.NativeUiAd;

public interface AdEventListener {

    void onAdLoaded(NativeUiAd mediaAd);

    void onAdFailed(NativeUiAd mediaAd, NativeUiAd.Error error);

}
