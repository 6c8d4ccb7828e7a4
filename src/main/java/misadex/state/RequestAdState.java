package misadex.state;

import ad.core.AdComponent;
import ad.fetch2.WaterfallInfo;
import priretra.PrireTraStateFactory;
import app.misadex.log.AdLog;

import debug.Assertions;
import config.BuildConfig;

/**
 * This component requests an ad load and returns the next state for supported waterfall types.
 */
public class RequestAdState extends AdComponent {
    private WaterfallInfo request;

    public RequestAdState(WaterfallInfo request) {
        this.request = request;
    }

    @Override
    public AdComponent execute() {
        // Fetchable formats move on to the state built by PrireTraStateFactory. Default formats and
        // unknown types return null, which ends the chain.
        switch (request.getWfType()) {
            case BANNER:
            case RECT:
            case NATIVE_AD:
            case VIDEO_REWARD:
            case FULL_SCREEN:
            case APP_OPEN:
                return PrireTraStateFactory.create(request);
            case BANNER_DEFAULT:
            case RECT_DEFAULT:
                AdLog.debugLogByAdType(request.getAdType(), "[RequestAdState] Fetching default not yet available");
                return null;
            default:
                Assertions.logUnhandled(BuildConfig.TAG, "Unhandled waterfall = " + request.getWfType());
                return null; // no more steps required
        }
    }

}
