/*
 * A launch A/B test handler that never reports a cached version and always returns null as its
 * test, so callers must handle a null ABTest.
 */
package com.galvidex.textfree.call.util;

import common.ABTest;
import com.google.android.gms.common.annotation.KeepName;

@KeepName
public class TFLaunchABTestHandler implements LaunchABTestHandler {

    @Override
    public boolean hasAValidCachedVersion() {
        return false;
    }

    @Override
    public ABTest getFlavoredABTest() {
        return null;
    }
}
