/*
 * Builds an explicit Intent that starts this subclass, with the video ad and the test-keyword flag
 * as extras under VastInterstitialActivity-prefixed keys.
 */
package com.garrotor.advert.vast;

import android.content.Context;
import android.content.Intent;

public class InterstitialVideoAdActivityTr
  extends InterstitialVideoAdActivity
{
  public static Intent createIntent(Context context, VideoAd videoAd, boolean useTestKeyword)
  {
    Intent intent = new Intent(context, InterstitialVideoAdActivityTr.class);
    intent.putExtra("VastInterstitialActivity.videoAd", videoAd);
    intent.putExtra("VastInterstitialActivity.testKeyword", useTestKeyword);
    return intent;
  }
}
