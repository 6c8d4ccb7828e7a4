/*
 * Wraps a VAST-configured video ad as an ad handle whose player view is created lazily by the
 * first getView call. The player's listener starts playback once the video is ready, but only if
 * the handle is currently marked visible. On completion, banner and rectangle videos are
 * suppressed through VideoSettings, and full-screen ones send a completion message. setPaused
 * records visibility and plays or pauses an existing player. destroy releases the player so a
 * later getView builds a new one.
 */
package ads2;

import android.view.View;

import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.video.VideoPlayerView;
import com.galvidex.misadex.video.VideoView;

import ad.api.AdHandle;

import misadex.support.AdUtils;
import misadex.support.ThreadUtils2;
import misadex.support.VideoSettings;

import ad.types.AdFormat;

import ads.AdResponse;

import ad.nativeparse.AdRequestResult;

import app.misadex.log.AdLog;

import app.messaging3.MessageDispatcher;

import common.AdError;
import vast.VastReader;

public class VideoAd implements AdHandle {
    private final long createdAt;
    /**
     * A negative value means the handle never expires.
     */
    private final int timeoutSeconds;
    private VideoView videoView;
    private final AdRequestResult listener;
    private final VastReader videoConfig;
    private final AdResponse ad;
    private boolean visible = false;

    public VideoAd(VastReader videoConfig, AdRequestResult listener, AdResponse ad, int timeoutSec) {
        this.videoConfig = videoConfig;
        this.listener = listener;
        this.ad = ad;
        this.createdAt = System.currentTimeMillis();
        this.timeoutSeconds = timeoutSec;
        log("VideoAd created.");
    }

    private VideoView createVideoView() {
        log("Create VideoView and LoadVideo");
        VideoPlayerView view = new VideoPlayerView(AdManager.getCurrentActivity(), ad, new VideoView.VideoListener() {
            // Reads the outer field, not the callback argument. getView assigns that field only
            // after createVideoView returns, hence the null check.
            private void playVideo() {
                if (videoView != null) {
                    videoView.play();
                }
            }

            @Override
            public void onVideoReady(VideoView videoView) {
                if (visible) {
                    log("VideoReady when isVisible - starting video play.");
                    ThreadUtils2.postToMain(this::playVideo);
                }
            }

            @Override
            public void onVideoError2(VideoView videoView, AdError error, String tag, String urlPath) {

            }

            @Override
            public void onVideoClicked(VideoView videoView) {
                log("onVideoClick");

                MessageDispatcher.sendMessage(2037, ad.getSourceConfig());
                // The ad's event bus is disabled after a click, so it publishes no further events.
                ad.getEventBus().setEnabled(false);
            }

            @Override
            public void onVideoEnded(VideoView videoView) {
                log( "onVideoComplete");
                if (ad.getSourceConfig() == AdFormat.BANNER || ad.getSourceConfig() == AdFormat.RECT) {
                    log("sendVideoFinishedMessage");
                    VideoSettings.suppressAdVideo(ad);
                } else if (ad.getSourceConfig() == AdFormat.FULL_SCREEN) {
                    log("send FS_VIDEO_AD_COMPLETED message");
                    MessageDispatcher.sendMessage(2128, ad.getSourceConfig());
                }
            }
        }, false);
        view.loadVideo2(videoConfig, listener);
        return view;
    }

    private void log(String message) {
        // The hex identity hash tells the log lines of separate instances apart.
        AdLog.debugLogByAdType(getAdObject().getSourceConfig(), "[VideoAd_"+Integer.toHexString(hashCode()) + "] " + message);
    }

    @Override
    public boolean isExpired() {
        if (timeoutSeconds < 0)
            return false;
        long expTime = createdAt + timeoutSeconds * 1000L;
        return (System.currentTimeMillis() > expTime);
    }

    @Override
    public void destroy() {
        log("Destroy.");
        // Clearing the field makes the next getView create and load a new player.
        if (videoView != null) {
            videoView.destroy();
            videoView = null;
        }
    }

    @Override
    public void setPaused(boolean visible) {
        log("Visibility changed to: " +  (visible ? "Visible" : "Not Visible"));
        this.visible = visible;

        // Visibility is always recorded, so a player that becomes ready later still honours it in
        // onVideoReady.
        if (videoView != null) {
            if (visible) {
                videoView.onVideoFinished(true);
                videoView.play();
            } else {
                videoView.pause();
                videoView.onVideoFinished(false);
            }

        }
    }

    @Override
    public View getView() {
        if (videoView == null) {
            videoView = createVideoView();
        }
        return videoView;
    }

    @Override
    public AdResponse getAdObject() {
        return ad;
    }

    @Override
    public boolean isInvalid() {
        return AdUtils.isAdExpired(getAdObject());
    }
}
