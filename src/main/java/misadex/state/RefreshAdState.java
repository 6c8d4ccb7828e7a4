/*
 * Sends one dispatcher message whose code depends on the waterfall type for banner, rect and
 * rewarded video, schedules the native refresh timer with the stored refresh time for NATIVE_AD,
 * and logs any other type as unhandled; every branch returns null.
 */
package misadex.state;

import ad.core.AdComponent;
import ad.fetch2.WaterfallInfo;
import ad.refresh.InaRefreshTimer;
import app.messaging3.MessageDispatcher;

import debug.Assertions;
import config.BuildConfig;

public class RefreshAdState extends AdComponent {
    private long refreshTime;
    public WaterfallInfo request;

    public RefreshAdState(WaterfallInfo request, long refreshTime) {
        super();
        this.request = request;
        this.refreshTime = refreshTime;
    }

    /**
     * Sends an empty message that carries only the event code.
     */
    private void trackEvent(int event) {
        MessageDispatcher.sendEmptyMessage(event);
    }

    @Override
    public AdComponent execute() {
        switch (request.getWfType()) {
            case BANNER:
                trackEvent(2105);
                break;
            case RECT:
                trackEvent(2106);
                break;
            case VIDEO_REWARD:
                trackEvent(2086);
                break;
            case NATIVE_AD:
                InaRefreshTimer.scheduleRefresh(refreshTime);
                break;
            default:
                Assertions.logUnhandled(BuildConfig.TAG, "Refresh ad state - unhandled waterfall" + request.getWfType());
                break;
        }
        return null; // no more steps required
    }
}
