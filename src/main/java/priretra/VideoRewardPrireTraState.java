/*
 * Video reward gate: when the base limit check stops the fetch by returning null, it posts a
 * message with code 2086, whose obj is that null, through MessageDispatcher. It then returns the
 * same null.
 */
package priretra;

import android.os.Message;

import ad.core.AdComponent;
import ad.fetch2.WaterfallInfo;
import app.messaging3.MessageDispatcher;

public class VideoRewardPrireTraState extends PrireTraState {
    public VideoRewardPrireTraState(WaterfallInfo adRequest) {
        super(adRequest, false);
    }

    @Override
    public AdComponent execute() {
        final AdComponent limitState = super.execute();
        if (limitState == null) {
            final Message msg = Message.obtain();
            msg.obj = limitState;
            msg.what = 2086;
            MessageDispatcher.post(msg);
        }
        return limitState;
    }
}
