package ad.api;

import ad.media.AttachMediaActionBase;

public interface AdEventListener {

    void onAdLoaded(AttachMediaActionBase mediaAd);

    /**
     * Failure reports the same media ad together with an error code.
     */
    void onAdFailed(AttachMediaActionBase mediaAd, AttachMediaActionBase.ErrorCode error);

}
