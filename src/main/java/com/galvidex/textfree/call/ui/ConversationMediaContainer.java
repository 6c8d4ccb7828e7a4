/*
 * Shows one media attachment of a conversation message. It inflates an image, a spinner, a label
 * and an icon, and inflates the play/progress overlay from view stubs only when first needed. A
 * caller sets the click and media-load listeners, then calls bind, bindWithPreferences or
 * bindMedia. Each of these stores the URL, type and message id, restores a remembered height from
 * a shared cache, starts an image load and sets which children are visible for the media type.
 * When the loaded image matches the bound URL, later measure passes record the height under the
 * message id. Video progress reaches the overlay at bind time from ProgressPreferences or later
 * through onProgressEvent.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources.Drawables;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources2.ResAttr;
import app.resources2.ResDrawable;
import app.conversation2.MediaType;
import app.ui.ext.ThemeColorKt;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galvidex.common.store.preferences.ProgressPreferences;
import com.galvidex.textfree.call.util.extensions.android.ImageViewKt;
import com.galvidex.utilities.network.NetworkUtils;

import kotlin.Unit;

public class ConversationMediaContainer extends RelativeLayout implements View.OnClickListener {

    /**
     * Receives each successful image load. applyLoadedImage calls it without a null check, so a
     * listener has to be set before any bind starts a load.
     */
    public interface MediaLoadListener {

        void onMediaLoaded(String imagePath, Drawable imageDrawable);
    }

    /**
     * Measured heights keyed by message id, shared by every instance and capped at 500 entries.
     * Once it is full, the least recently used height is evicted.
     */
    private static final LruCache<Long, Integer> heightCache = new LruCache<>(500);

    private String mediaUrl;

    private String localVideoPath;

    private MediaLoadListener mediaLoadListener;

    private OnClickListener clickListener;

    private AppCompatImageView mediaImage;

    private PlayVideoProgressBarView playProgressView;

    private View overlayBackground;

    private ProgressBar loadingProgress;

    /**
     * Set by a failed image load and cleared by a successful one. onClick reads it to drop taps on
     * broken image and GIF media.
     */
    private boolean loadFailed;

    private TextView mediaLabel;

    private ImageView mediaIcon;

    private MediaType mediaType;

    private View ripple;

    private NetworkUtils networkUtils;

    /**
     * Turned on only when the image that loaded has the same URL as the current mediaUrl, and
     * reset to false on every bind. While it is true, onMeasure stores the measured height for
     * messageId.
     */
    private boolean cacheHeight;

    private long messageId;

    private void loadImage(String imagePath, NetworkUtils networkUtils) {

        // dontTransform stops Glide from cropping or scaling the image, so the view can wrap the
        // image's own size. Both callbacks return Unit because the extension takes Kotlin function
        // types, and grph_media_unavailable is the placeholder shown while loading.
        RequestOptions requestOptions = new RequestOptions().dontTransform();
        ImageViewKt.loadImage(mediaImage, imagePath, ResDrawable.grph_media_unavailable, requestOptions, drawable -> {
            onImageLoaded(imagePath, drawable);
            return Unit.INSTANCE;
        }, error -> {
            onImageLoadFailed(networkUtils, error);
            return Unit.INSTANCE;
        });
    }

    private Unit onImageLoaded(String imageUrl, Drawable drawable) {
        applyLoadedImage(imageUrl, drawable);
        return Unit.INSTANCE;
    }


    /**
     * On failure, a connected network picks the expired graphic and no connection picks the
     * unavailable graphic. Both paths then hide the overlay and spinner and set loadFailed.
     */
    private Unit onImageLoadFailed(NetworkUtils networkUtils, Exception error) {
        if (networkUtils.isNetworkConnected()) {
            mediaImage.setImageResource(ResDrawable.grph_media_expired);
        } else {
            mediaImage.setImageResource(ResDrawable.grph_media_unavailable);
        }
        hideMediaViews();
        return Unit.INSTANCE;
    }


    /**
     * playProgressView and overlayBackground stay null until their stubs are inflated, hence the
     * null checks. loadingProgress comes from the base layout and is always present.
     */
    private void hideMediaViews() {
        loadFailed = true;
        if (playProgressView != null) {
            playProgressView.setVisibility(View.GONE);
        }

        if (overlayBackground != null) {
            overlayBackground.setVisibility(View.GONE);
        }
        loadingProgress.setVisibility(View.GONE);
    }

    private void applyLoadedImage(String imageUrl, Drawable drawable) {
        // Going back to WRAP_CONTENT undoes any cached height that bind applied, so the real image
        // size now decides the layout.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        loadFailed = false;
        mediaLoadListener.onMediaLoaded(imageUrl, drawable);
        loadingProgress.setVisibility(View.GONE);
        // Example: bound to URL "a" and the image for "a" loads, so cacheHeight becomes true. A
        // load for any other URL sets it false, and a null mediaUrl leaves it false from bind.
        if (mediaUrl != null) {
            cacheHeight = mediaUrl.equals(imageUrl);
        }
    }

    /**
     * Relies on layout params already being present; getLayoutParams returns null before the view
     * has a parent or params.
     */
    private void setHeight(int height) {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.height = height;
        this.setLayoutParams(lp);
    }

    /**
     * Other and None show the unsupported-file graphic and clear Glide so the load bind just
     * started cannot replace it. Image and GIF show only the image, and audio swaps the image for
     * a label and speaker icon. Video leaves the overlay and spinner as progress calls set them,
     * and a null type changes nothing.
     */
    private void updateViewVisibility() {
        if (mediaType instanceof MediaType.Other || mediaType instanceof MediaType.None) {
            mediaImage.setVisibility(View.VISIBLE);
            ripple.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            mediaLabel.setVisibility(View.GONE);
            mediaIcon.setVisibility(View.GONE);
            Glide.with(mediaImage).clear(mediaImage);
            mediaImage.setImageResource(ResDrawable.grph_unsupported_file);
            if (playProgressView != null) {
                playProgressView.setVisibility(View.GONE);
            }
            if (overlayBackground != null) {
                overlayBackground.setVisibility(View.GONE);
            }
        } else if (mediaType instanceof MediaType.Image || mediaType instanceof MediaType.Gif) {
            mediaImage.setVisibility(View.VISIBLE);
            mediaLabel.setVisibility(View.GONE);
            mediaIcon.setVisibility(View.GONE);
            ripple.setVisibility(View.VISIBLE);
            if (playProgressView != null) {
                playProgressView.setVisibility(View.GONE);
            }
            if (overlayBackground != null) {
                overlayBackground.setVisibility(View.GONE);
            }
        } else if (mediaType instanceof MediaType.Audio) {
            loadingProgress.setVisibility(GONE);
            mediaImage.setVisibility(GONE);
            mediaLabel.setVisibility(VISIBLE);
            mediaIcon.setVisibility(VISIBLE);
            ripple.setVisibility(GONE);
            mediaLabel.setText(getResources().getString(StringIds.audio_message));
            mediaIcon.setImageResource(Drawables.ic_speaker_on);

            if (playProgressView != null) {
                playProgressView.setVisibility(View.GONE);
            }
            if (overlayBackground != null) {
                overlayBackground.setVisibility(View.GONE);
            }
        } else if (mediaType instanceof MediaType.Video) {
            mediaImage.setVisibility(VISIBLE);
            ripple.setVisibility(VISIBLE);
            mediaLabel.setVisibility(GONE);
            mediaIcon.setVisibility(GONE);
        }
    }

    public ConversationMediaContainer(Context context) {
        super(context);
        initView();
    }

    public ConversationMediaContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ConversationMediaContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflating with this as the root attaches the layout's children directly. The overlay and
     * play-view stubs stay uninflated here.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(Layouts.conv_media_item_layout, this);
        mediaImage = findViewById(ResourceIds.item_media);
        loadingProgress = findViewById(ResourceIds.pb_picture_loader);
        mediaLabel = findViewById(ResourceIds.media_label);
        ripple = findViewById(ResourceIds.ripple);
        mediaIcon = findViewById(ResourceIds.media_icon);
        setBackgroundColor(ThemeColorKt.resolveColor(getContext(), ResAttr.colorBackground));
    }

    /**
     * ViewStub.inflate removes the stub from the hierarchy, so the stub can be looked up only
     * once. Keeping the inflated view in the field avoids a second findViewById that would return
     * null.
     */
    private void updateProgress(int progress) {
        if (playProgressView == null) {

            playProgressView = (PlayVideoProgressBarView) ((ViewStub) (this.findViewById(ResourceIds.play_loading_view_stub))).inflate();
        }
        playProgressView.setProgress(progress);
    }

    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * Inflates the overlay and play view on first use, then switches the play view to its play
     * icon.
     */
    public void showPlayView() {
        if (overlayBackground == null) {
            overlayBackground = ((ViewStub) (this.findViewById(ResourceIds.overlay_background_stub))).inflate();
        }
        if (playProgressView == null) {
            playProgressView = (PlayVideoProgressBarView) ((ViewStub) (this.findViewById(ResourceIds.play_loading_view_stub))).inflate();
        }
        playProgressView.setPlayView();
    }

    /**
     * Uses the same lazy inflation as showPlayView but shows the progress layout instead of the
     * icon.
     */
    public void showVideoLoading() {
        if (overlayBackground == null) {
            overlayBackground = ((ViewStub) (this.findViewById(ResourceIds.overlay_background_stub))).inflate();
        }
        if (playProgressView == null) {
            playProgressView = (PlayVideoProgressBarView) ((ViewStub) (this.findViewById(ResourceIds.play_loading_view_stub))).inflate();
        }
        playProgressView.setVideoLoadingView();
    }

    /**
     * Bind media with end to end preferences tracker.
     */
    @Deprecated
    public void
    bindWithPreferences(String mediaUrl, String localVideoPath, MediaType mediaType,
                        long messageId, ProgressPreferences progressPreferences, NetworkUtils networkUtils) {
        // Fields are stored before loading starts because the load callbacks, onClick and
        // onMeasure read them.
        this.mediaUrl = mediaUrl;
        this.localVideoPath = localVideoPath;
        this.networkUtils = networkUtils;
        this.mediaType = mediaType;
        this.messageId = messageId;
        cacheHeight = false;

        // A cached height is applied only for a positive message id; otherwise the view keeps
        // whatever height it had.
        if (mediaUrl != null && messageId > 0) {
            Integer height = heightCache.get(messageId);
            if (height != null) {
                setHeight(height);
            }
        }
        loadImage(mediaUrl, networkUtils);

        // Video progress is restored only for a positive id. The download value is used if this
        // message is the current download item; otherwise the upload value is used when it is
        // above 1. Example: upload progress 40 inflates the play view and animates the bar to 40.
        if (this.mediaType instanceof MediaType.Video && messageId > 0) {
            if (messageId == progressPreferences.getDownloadItemId()) {
                updateProgress(progressPreferences.getDownloadProgress());
            } else if (progressPreferences.getUploadProgress(messageId) > 1) {
                updateProgress(progressPreferences.getUploadProgress(messageId));
            }
        }

        // Runs after loadImage so that, for Other and None, the Glide clear cancels the load just
        // started.
        updateViewVisibility();
    }

    /**
     * Bind media without end to end progress tracker.
     */
    public void bind(String mediaUrl, String localVideoPath, MediaType mediaType,
                     long messageId, NetworkUtils networkUtils) {
        this.mediaUrl = mediaUrl;
        this.localVideoPath = localVideoPath;
        this.networkUtils = networkUtils;
        this.mediaType = mediaType;
        this.messageId = messageId;
        cacheHeight = false;

        if (mediaUrl != null && messageId > 0) {
            Integer height = heightCache.get(messageId);
            if (height != null) {
                setHeight(height);
            }
        }

        loadImage(mediaUrl, networkUtils);

        updateViewVisibility();
    }

    /**
     * Bind media and disable loading upload/download updates.
     */
    public void bindMedia(String mediaUrl, MediaType mediaType, ProgressPreferences progressPreferences, NetworkUtils networkUtils) {
        // Passing -1 as the message id skips both the cached-height lookup and the video-progress
        // branch.
        bindWithPreferences(mediaUrl, null, mediaType, -1L, progressPreferences, networkUtils);
    }

    @Override
    public void onClick(View v) {

        // Clicks are forwarded unless the media is an image or GIF whose load failed. Example: a
        // failed GIF drops the tap, while a failed video still forwards it.
        if (!(mediaType instanceof MediaType.Image || mediaType instanceof MediaType.Gif) || (!loadFailed)) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs after super so getMeasuredHeight is current. While cacheHeight is true, every
        // measure pass overwrites the entry.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (cacheHeight) {
            int measuredHeight = getMeasuredHeight();
            heightCache.put(messageId, measuredHeight);
        }
    }

    /**
     * Event 4039 passes the value straight to the bar, and 4038 caps it at 100. Both inflate the
     * play view on first use, and any other id is ignored.
     */
    public void onProgressEvent(int eventID, Integer progress) {
        switch (eventID) {
            case 4039:
                if (playProgressView == null) {
                    playProgressView = (PlayVideoProgressBarView) ((ViewStub) (this.findViewById(ResourceIds.play_loading_view_stub))).inflate();
                }
                playProgressView.setProgress(progress);
                break;
            case 4038:
                if (playProgressView == null) {
                    playProgressView = (PlayVideoProgressBarView) ((ViewStub) (this.findViewById(ResourceIds.play_loading_view_stub))).inflate();
                }
                if (progress < 100) {
                    playProgressView.setProgress(progress);
                } else {
                    playProgressView.setProgress(100);
                }
                break;
        }
    }

    /**
     * The container registers itself as the real listener and keeps the caller's listener. onClick
     * can then filter taps on failed images before forwarding them.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
        super.setOnClickListener(this);
    }

    public void setOnMediaLoadListener(MediaLoadListener listener) {
        mediaLoadListener = listener;
    }

    /**
     * Has the same layout-params precondition as setHeight.
     */
    public void setWidth(int width) {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.width = width;
        this.setLayoutParams(lp);
    }
}
