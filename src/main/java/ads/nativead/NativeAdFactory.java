/*
 * Builds the load task for a native ad from its response config. Each network named in the switch
 * gets the same NativeAdWrapper2 carrying the config, listener and semaphore. Any other network is
 * logged and yields null, so callers must handle a null task.
 */
package ads.nativead;

import java.util.concurrent.Semaphore;

import ad.core.AdTask;
import ads.AdDetails;
import ads.AdResponse;
import debug.Assertions;
import config.BuildConfig;

public class NativeAdFactory {

    public static AdTask create(AdResponse adConfig, AdDetails listener, Semaphore loadSemaphore) {
        switch (adConfig.getRequest()) {
            case Pinger: {
                break;
            }
            case Facebook: {
                break;
            }
            case GoogleSdkNative:
                break;
            case SmaatoApiNative:
            case SmaatoApiNative2: {
                break;
            }
            case InMobiApiNativeOpenRTB: {
                break;
            }
            default: {
                Assertions.log(BuildConfig.TAG, "Unhandled native ad network = " + adConfig.getRequest());
                return null;
            }
        }
        return new NativeAdWrapper2(adConfig, listener, loadSemaphore);
    }
}
