package com.galvidex.textfree.call.util;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.util.helpers.MediaHelper;
import com.galvidex.textfree.call.volley.VolleyManager;

/**
 * Downloads the video of one conversation item (or BSM item) if its URL still serves it: a video
 * that answers the check is handed to {@link DownloadVideoService}; an expired one is dropped from
 * the download sets and reported with 2210 (the URL as obj), as the media viewer expects.
 */
public class VideoDownloadRequest extends DownloadVideoIfAvailableAsyncTask {

    private final String videoUrl;
    private final long conversationItemId;
    private final boolean isBsm;
    private final MediaHelper mediaHelper;
    private final VolleyManager volleyManager;
    private final TFService tfService;
    private final boolean shouldStartForeground;

    public VideoDownloadRequest(String videoUrl, long conversationItemId, boolean isBsm, MediaHelper mediaHelper,
                                VolleyManager volleyManager, TFService tfService, boolean shouldStartForeground) {
        this.videoUrl = videoUrl;
        this.conversationItemId = conversationItemId;
        this.isBsm = isBsm;
        this.mediaHelper = mediaHelper;
        this.volleyManager = volleyManager;
        this.tfService = tfService;
        this.shouldStartForeground = shouldStartForeground;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean available = mediaHelper.checkMediaUrl(videoUrl, MediaContentType.VIDEO);
        if (available) {
            // Without an address the finished download's notification opens the file itself.
            DownloadVideoService.startDownload(PingerApplication.getInstance(), videoUrl, conversationItemId, isBsm, null,
                    false, tfService.isLoggedIn(), shouldStartForeground);
        } else {
            volleyManager.getQueuedDownloads().remove(videoUrl);
            volleyManager.getActiveDownloads().remove(videoUrl);
            RequestService.getInstance().sendMessage(2210, videoUrl);
        }
        return available;
    }
}
