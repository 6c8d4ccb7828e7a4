/*
 * Keeps one ad-network SDK adapter per provider and drives its startup and lifecycle. configureSdk
 * runs on the main thread. It looks up or creates an adapter, stores it in the shared map, and
 * calls loadAd with the AdManager config, reporting to the optional listener. An adapter that is
 * already initialized only triggers onSuccess. Lifecycle events and resetAll go to every adapter
 * in the map.
 */
package ads.lock;

import ad.api.AdapterSdk;
import ad.types.SdkProvider;
import app.misadex.log.AdLog;
import app.ads3.AppLovinSdkInitializer;
import app.ads3.FacebookSdkInitializer;
import app.ads3.VungleSdkInitializer;
import app.sdk.SdkInitializerFactory;
import com.galvidex.misadex.managers.AdManager;
import tracing.FirebaseTrace;
import util.ThreadAssert;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SdkHandler {

  /**
   * Holds only adapters that reached loadAd. A ConcurrentHashMap lets the lifecycle loops iterate
   * while another thread adds an entry without ConcurrentModificationException, and it rejects
   * null keys or values.
   */
  private final Map<SdkProvider, AdapterSdk> initializers = new ConcurrentHashMap<SdkProvider, AdapterSdk>();

  /**
   * A map hit is reused; otherwise the factory makes a new adapter, which is not stored here and
   * may be null.
   */
  private AdapterSdk getInitializer(SdkProvider sdkProvider) {
    AdapterSdk initializer = initializers.get(sdkProvider);

    if (initializer == null) {
      initializer = SdkInitializerFactory.createSdkInitializer(sdkProvider);
    }

    return initializer;
  }

  /**
   * Returns true only when loadAd was called; the missing-adapter and already-initialized paths
   * both return false after notifying the listener.
   */
  private boolean initializeSdk(SdkProvider sdkProvider, AdapterSdk.InitListener initListener) {
    AdapterSdk initializer = getInitializer(sdkProvider);

    if (initializer == null) {
      AdLog.errorLog(AdLog.LogArea.SDK, "[SdkHandler] [Sdk=" + sdkProvider.getType() + "] No valid initializer found");
      notifyError(initListener);
      return false;
    }

    // An adapter fresh from the factory that already reports initialized is returned without being
    // stored, so isSdkInitialized and the lifecycle forwards will not see it.
    if (initializer.isInitialized()) {
      log("[Sdk=" + sdkProvider.getType() + "] SDK already initialized");
      notifySuccess(initListener);
      return false;
    }

    final FirebaseTrace mainThreadSdkInitialisationTrace = new FirebaseTrace("mainThreadSdkInit");
    mainThreadSdkInitialisationTrace.start();

    // Stored before loadAd, so the entry stays in the map even if loadAd throws.
    initializers.put(sdkProvider, initializer);

    log("[Sdk=" + sdkProvider.getType() + "] Initializing SDK");


    initializer.loadAd(AdManager.getConfig(), initListener);

    mainThreadSdkInitialisationTrace.setAttribute("Success", sdkProvider.getType());
    // The trace stops as soon as loadAd returns, so it times only the work done inside that call
    // on the calling thread.
    mainThreadSdkInitialisationTrace.stop();
    return true;
  }

  private static void log(String message) {
    AdLog.debugLog(AdLog.LogArea.SDK, "[SdkHandler] " + message);
  }

  private void notifyError(AdapterSdk.InitListener listener) {
     if (listener != null) {
       listener.onError();
     }
  }

  private void notifySuccess(AdapterSdk.InitListener listener) {
     if (listener != null) {
       listener.onSuccess();
     }
  }


  public String getSdkVersion2(SdkProvider sdkProvider) {
    log("Getting SDK version for SDK: " + sdkProvider.getType());

    // A stored adapter reports its own version; otherwise fixed strings or static getters on the
    // adapter classes are used, and unlisted providers give an empty string.
    if (initializers.containsKey(sdkProvider)) {
      return initializers.get(sdkProvider).getSdkVersion();
    } else {
      switch (sdkProvider) {
        case GoogleSDK:
          return "23.0.0";
        case MelsadexSDK:
          return "5.1.4";
        case FyberSDK:
          return "8.2.3";
        case AmazonSDK:
          return "9.9.5";
        case AppLovinSDK:
          return AppLovinSdkInitializer.getVersion();
        case FacebookSDK:
          return FacebookSdkInitializer.getVersionName();
        case VungleSDK:
          return VungleSdkInitializer.getVungleVersion();
        default:
          return "";
      }
    }
  }

  public void configure(final SdkProvider sdk) {
    configureSdk(sdk, null);
  }

  public void configureSdk(final SdkProvider sdk, AdapterSdk.InitListener initListener) {
    ThreadAssert.assertMainThread();
    log("[sdk=" + sdk.getType() + "] Configuring SDK on demand");
    initializeSdk(sdk, initListener);
  }

  /**
   * Returns true in case the requested SDK is already initialized
   * */
  public boolean isSdkInitialized(SdkProvider sdk) {
    return initializers.containsKey(sdk) ? initializers.get(sdk).isInitialized() : false;
  }


  public void forwardActivityResumed(Activity activity) {
    for (Map.Entry<SdkProvider, AdapterSdk> initializer: initializers.entrySet()) {
      initializer.getValue().onResume(activity);
    }
  }

  public void forwardActivityPaused(Activity activity) {
    for (Map.Entry<SdkProvider, AdapterSdk> initializer: initializers.entrySet()) {
      initializer.getValue().onPause(activity);
    }
  }

  public void forwardActivityStarted(Activity activity) {
    for (Map.Entry<SdkProvider, AdapterSdk> initializer: initializers.entrySet()) {
      initializer.getValue().initialize(activity);
    }
  }

  public void forwardActivityStopped(Activity activity) {
    for (Map.Entry<SdkProvider, AdapterSdk> initializer: initializers.entrySet()) {
      initializer.getValue().onDestroy(activity);
    }
  }

  public void resetAll() {
    AdLog.debugLog(AdLog.LogArea.SDK, "[SdkHandler] Resetting all SDK's");
    for (Map.Entry<SdkProvider, AdapterSdk> initializer: initializers.entrySet()) {
      initializer.getValue().reset();
    }
  }

}
