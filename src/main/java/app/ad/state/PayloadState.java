package app.ad.state;

import ad.api.AdHandle;
import ad.core.AdComponent;

/*
 * State that only carries an ad handle for the states that follow it.
 */
public class PayloadState extends AdComponent {
    private final AdHandle payload;

    public PayloadState(AdHandle payload) {
        this.payload = payload;
    }

    @Override
    public AdComponent execute() {
        return null;
    }

    public AdHandle getPayload() {
        return payload;
    }
}
