package com.draratix.android.sdk.placement;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.k.p;

@Metadata(bv = {1, 0, 3}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0002\b\u0006\b\u0087\u0001\u0018\0 \u00062\b\u0012\u0004\u0012\u00020\u00000\u0001:\u0001\u0006B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002j\u0002\b\u0003j\u0002\b\u0004j\u0002\b\u0005\u00a8\u0006\u0007", d2 = {"Lcom/draratix/android/sdk/placement/PlacementType;", "", "(Ljava/lang/String;I)V", "REWARDED", "INTERSTITIAL", "INVALID", "Companion", "DraraTix-Mobile-Android-SDK_release"}, k = 1, mv = {1, 1, 16})
public enum PlacementType {
    REWARDED,
    INTERSTITIAL,
    INVALID;
    
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        
        public Companion(DefaultConstructorMarker marker) {
            super();
        }
        
        public final PlacementType fromName(String type) {
            PlacementType[] values = PlacementType.values();
            for (PlacementType it : values) {
                // case-insensitive match against the constant's name
                if (p.a(it.name(), type, true)) {

                    return it;
                }
            }
            throw new IllegalArgumentException("Invalid PlacementImpl Type.");
        }
    }
}
