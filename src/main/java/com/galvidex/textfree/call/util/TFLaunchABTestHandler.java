package com.galvidex.textfree.call.util;

import common.ABTest;
import common.KeepName;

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
