package com.draratix.android.sdk.placement;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\"\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\b\n\0\bg\u0018\u00002\u00020\u0001J \u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\tH&\u00f8\u0001\0\u0082\u0002\u0007\n\u0005\b\u0091(0\u0001\u00a8\u0006\n", d2 = {"Lcom/draratix/android/sdk/placement/RewardedPlacementListener;", "Lcom/draratix/android/sdk/placement/PlacementListener;", "onAdRewarded", "", "placement", "Lcom/draratix/android/sdk/placement/Placement;", "rewardName", "", "rewardValue", "", "DraraTix-Mobile-Android-SDK_release"}, k = 1, mv = {1, 1, 16})
public interface RewardedPlacementListener extends PlacementListener {
  
  /**
   * Called when a placement grants its reward.
   * @param placement The placement being rewarded
   * @param rewardName The name of the reward
   * @param rewardValue The value of the reward
   */
  void onAdRewarded(Placement placement, String rewardName, int rewardValue);
}
