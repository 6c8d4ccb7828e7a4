/*
 * Maps a waterfall's type to its gate state. Banner, rect, full-screen and app-open share
 * PrireTraState without the abort record, while video reward and native get subclasses. Other
 * types fail a debug assertion and get null.
 */
package priretra;

import ad.core.AdComponent;
import ad.fetch2.WaterfallInfo;
import debug.Assertions;
import diagnostics.ErrorCategory;

public class PrireTraStateFactory {
    public static AdComponent create(final WaterfallInfo adRequest) {
        switch (adRequest.getWfType()) {
            case BANNER:
            case RECT:
            case FULL_SCREEN:
            case APP_OPEN:
                return new PrireTraState(adRequest, false);
            case VIDEO_REWARD:
                return new VideoRewardPrireTraState(adRequest);
            case NATIVE_AD:
                return new NativePrireTraState(adRequest);
            default:
                Assertions.logExceptionAndFailDebug(ErrorCategory.GENERAL, "Unhandled adType = " + adRequest.getAdType());
        }
        return null;
    }
}
