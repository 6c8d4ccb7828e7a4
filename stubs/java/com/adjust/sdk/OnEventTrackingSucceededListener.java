// Stand-in for the Adjust SDK (install attribution), which may not reach its service here: nothing is sent
// anywhere, so no attribution ever arrives and no event is reported as tracked. Written from the app's callers.
package com.adjust.sdk;

public interface OnEventTrackingSucceededListener {
    void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData);
}
