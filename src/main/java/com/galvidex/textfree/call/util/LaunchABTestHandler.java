/*
 * Supplies a flavored A/B test for launch and reports whether a valid cached version exists.
 */
package com.galvidex.textfree.call.util;

import common.ABTest;
import com.google.android.gms.common.annotation.KeepName;

@KeepName
public interface LaunchABTestHandler {

    boolean hasAValidCachedVersion();

    ABTest getFlavoredABTest();
}
