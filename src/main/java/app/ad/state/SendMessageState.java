/*
 * Posts the readiness value to the message dispatcher as a message with code 2086, then returns
 * null as its next component.
 */
package app.ad.state;

import android.os.Message;

import ad.api.Readiness;
import ad.core.AdComponent;
import app.messaging3.MessageDispatcher;

public class SendMessageState extends AdComponent {
    private Readiness payload;

    public SendMessageState(Readiness payload) {
        this.payload = payload;
    }

    @Override
    public AdComponent execute() {
        Message msg = Message.obtain();
        msg.what = 2086;
        msg.obj = payload;
        MessageDispatcher.post(msg);
        return null;
    }
}
