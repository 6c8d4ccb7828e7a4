package com.draratix.android.sdk.placement;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 2}, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\0 \n2\u00020\u0001:\u0001\nJ\b\u0010\u0002\u001a\u00020\u0003H&J\b\u0010\u0004\u001a\u00020\u0005H&J\u0012\u0010\u0006\u001a\u00020\u00002\b\u0010\u0007\u001a\u0004\u0018\u00010\bH&J\b\u0010\t\u001a\u00020\u0005H&\u00a8\u0006\u000b", d2 = {"Lcom/draratix/android/sdk/placement/Placement;", "", "isAdAvailable", "", "loadAd", "", "setPlacementListener", "listener", "Lcom/draratix/android/sdk/placement/PlacementListener;", "showAd", "Companion", "DraraTix-Mobile-Android-SDK_release"}, k = 1, mv = {1, 1, 9})
public abstract interface Placement
{
  public static final Companion COMPANION = Companion.INSTANCE;
  public static final String INTERSTITIAL = "Interstitial";
  public static final String REWARDED = "Rewarded";
  
  public abstract boolean isAdAvailable();
  
  public abstract void loadAd();
  
  public abstract Placement setPlacementListener(PlacementListener listener);
  
  public abstract void showAd();
  
  @Metadata(bv = {1, 0, 2}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006", d2 = {"Lcom/draratix/android/sdk/placement/Placement$Companion;", "", "()V", "INTERSTITIAL", "", "REWARDED", "DraraTix-Mobile-Android-SDK_release"}, k = 1, mv = {1, 1, 9})
  public static final class Companion
  {
    public static final String INTERSTITIAL = "Interstitial";
    public static final String REWARDED = "Rewarded";
    static final Companion INSTANCE = new Companion();
    
    private Companion() {}
  }
}
