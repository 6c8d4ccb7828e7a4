/*
 * Handles ad-refresh broadcasts. For one of three refresh actions it first tells the app state.
 * Then, if the user is logged in and the intent names a known waterfall, it expires the current
 * native ad where that applies and asks for a new ad.
 */
package com.galvidex.misadex.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvidex.misadex.loader.AdLoadManager;
import com.galvidex.misadex.logging.AdLogger;
import com.galvidex.misadex.manager.MisaDexManager;
import com.galvidex.misadex.refresh.AdRefresher;
import com.galvidex.misadex.ui.NativeAdUiManager;
import com.galvidex.misadex.waterfall.WaterfallType;

public class RefreshAdBroadcast
  extends BroadcastReceiver
{
  /**
   * Only the native, banner VAST and LREC VAST refresh actions pass; onReceive ignores any other
   * action.
   */
  private boolean isRefreshAction(Intent intent)
  {
    String action = intent.getAction();
    return (action.equals("com.galvidex.misadex.REFRESH_NATIVE_AD")) || (action.equals("com.galvidex.misadex.REFRESH_BANNER_VAST_CACHED_AD")) || (action.equals("com.galvidex.misadex.REFRESH_LREC_VAST_CACHED_AD"));
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (isRefreshAction(intent))
    {
      // The app state hears every matching action, even when the later checks stop the refresh.
      MisaDexManager.getInstance().getAppState().handleRefreshAction(context, intent.getAction());
      WaterfallType waterfallType = WaterfallType.parseWaterfall(intent.getExtras().getString("waterfall_type"));
      boolean isAppInBackground = MisaDexManager.getInstance().getAppState().isAppInBackground();
      boolean isLoggedIn = MisaDexManager.getInstance().getAppState().isLoggedIn();
      // If the user is not logged in, or the waterfall_type extra does not parse to a waterfall,
      // handling ends here and nothing is loaded.
      if ((isLoggedIn) && (waterfallType != null))
      {
        AdLogger.getInstance().log(waterfallType, "Refreshing ad: " + waterfallType.getAdType() + " isAppInBackgound = " + isAppInBackground + " isLogged = " + isLoggedIn);
        // For native ads the current ad is expired first, before either refresh path runs.
        if (waterfallType == WaterfallType.NATIVE_AD)
        {
          AdLogger.getInstance().log(waterfallType, "Expiring current native ad");
          NativeAdUiManager.expireNativeAd(context);
        }
        // Foreground refreshes go through the refresher, background ones through the load manager
        if (!isAppInBackground) {
          AdRefresher.refresh(waterfallType);
        } else {
          AdLoadManager.getInstance().requestAd(waterfallType, true);
        }
      }
    }
  }
}
