/*
 * Ad SDK adapter contract: name, version, Activity lifecycle hooks, initialization, reset, and
 * loadAd, which reports back through InitListener's onSuccess or onError.
 */
package ad.api;

import android.app.Activity;

public interface AdapterSdk {

    String getName();

    String getSdkVersion();

    void onDestroy(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void reset();

    void loadAd(AdContext context, InitListener listener);

    void initialize(Activity activity);

    boolean isInitialized();

    interface InitListener {

        void onSuccess();

        void onError();

    }

}
