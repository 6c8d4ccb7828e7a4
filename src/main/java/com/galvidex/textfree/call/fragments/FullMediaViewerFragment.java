/*
 * Shows one media item full screen in a PhotoView and, for videos, plays or downloads it.
 * newInstance stores the item in the arguments, and onViewCreated reads it back, sets up the play
 * button and loads the image while a shared MediaFullScreenViewModel drives the loader. A tap goes
 * through the storage permission helper, then opens a local copy in an external player or starts a
 * download. Between onAttach and onDetach the fragment listens for download progress and expiry
 * messages and reacts only to those matching its own item.
 */
package com.galvidex.textfree.call.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.galvidex.textfree.call.util.helpers.PermissionHelper;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.net.requests.Request;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.beans.DownloadProgress;
import com.galvidex.textfree.call.beans.MediaItem;
import com.galvidex.textfree.call.conversation.presentation.fullscreen.MediaFullScreenViewModel;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.media.domain.usecases.DownloadVideoUseCase;
import com.galvidex.textfree.call.ui.PlayVideoProgressBarView;
import com.galvidex.textfree.call.util.VideoDownloadRequest;
import com.galvidex.textfree.call.util.extensions.android.ImageLoadExtensions;
import com.galvidex.textfree.call.util.helpers.MediaHelper;
import com.galvidex.textfree.call.volley.VolleyManager;
import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.file.PingerFileProvider;
import com.galvidex.utilities.media.MediaUtils;
import com.galvidex.utilities.network.NetworkUtils;

import java.io.File;

import javax.inject.Inject;

import strings.ExtraStrings;

import debug.BuildConfigFlags;
import n5.Logger;

import kotlin.Unit;

import app.resources3.DrawableIds;
import res.LayoutIds;
import resources.SettingsFragmentProvider;
import res.ViewIds;

public class FullMediaViewerFragment extends PingerFragment implements View.OnClickListener {
    /**
     * Set from the arguments in onViewCreated and null before that, or when no item was passed;
     * the message handlers and startPlayback check it for null.
     */
    private MediaItem mediaObject;
    private PhotoView photoView;
    private PlayVideoProgressBarView playProgressBarView;
    private ProgressBar loadingProgressBar;
    private MediaFullScreenViewModel viewModel;

    /**
     * Injected fields are package-private because FullMediaViewerFragment__MemberInjector assigns
     * them directly.
     */
    @Inject
    ViewModelFactory viewModelFactory;

    @Inject
    MediaUtils mediaUtils;

    @Inject
    MediaHelper mediaHelper;

    @Inject
    DownloadVideoUseCase downloadVideoUseCase;

    @Inject
    FileHandler fileHandler;

    @Inject
    PermissionHelper permissionHelper;

    @Inject
    PermissionChecker permissionChecker;

    @Inject
    PingerFileProvider pingerFileProvider;

    @Inject
    VolleyManager volleyManager;

    @Inject
    TFService tfService;

    @Inject
    NetworkUtils networkUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_media_viewer, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 4039: download progress updates, 2210: media expired
        requestService.addListener(4039, this);
        // Listeners are added here and removed in onDetach, so messages are handled only while the
        // fragment is attached.
        requestService.addListener(2210, this);
    }

    @Override
    public void onDetach() {
        requestService.removeListener(this);
        super.onDetach();
    }

    @Override
    public void onRequestCompleted(Request request, Message msg) {
        switch (msg.what) {
            case 4039:
                // Progress is handled through uiThreadHandler because onDownloadProgress updates
                // views.
                uiThreadHandler.post(() -> onDownloadProgress(msg));
                break;
            case 2210:
                String expiredUrl = (String) msg.obj;
                // Only an expiry for this fragment's own URL counts; a null or empty URL, or one
                // belonging to another item, is ignored.
                if (mediaObject != null && !TextUtils.isEmpty(expiredUrl) && expiredUrl.equals(mediaObject.getMediaUrl())) {
                    onMediaExpired();
                }
                break;
            default:
                super.onRequestCompleted(request, msg);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ViewModel is owned by the activity, so fragments in the same activity share one
        // instance and it outlives this fragment's view.
        viewModel = new ViewModelProvider(getTFActivity(), viewModelFactory).get(MediaFullScreenViewModel.class);
        photoView = view.findViewById(ViewIds.iv_media);
        loadingProgressBar = view.findViewById(ViewIds.pb_received_loader);
        playProgressBarView = view.findViewById(ViewIds.play_view);
        registerForContextMenu(photoView);

        // The key matches the one written by newInstance; without an item, the play view and image
        // are left unset and only the loader observer is registered.
        mediaObject = (MediaItem) getArguments().getSerializable("media_object");
        if (mediaObject != null) {
            setupPlayView();
            loadMedia();
        }
        // Observing with the view's lifecycle owner drops updates once the view is destroyed, so
        // setLoaderVisible does not touch a released ProgressBar.
        viewModel.getLoaderVisibility().observe(getViewLifecycleOwner(), this::setLoaderVisible);
    }

    /**
     * The item is stored as a Serializable argument under media_object, which onViewCreated reads
     * back and which is kept when the fragment is recreated.
     */
    public static FullMediaViewerFragment newInstance(MediaItem mediaItem) {
        FullMediaViewerFragment fragment = new FullMediaViewerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("media_object", mediaItem);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void setupPlayView() {
        playProgressBarView.setOnClickListener(this);
        // An item that is already downloading shows the loading state, and a tap then starts
        // nothing because startPlayback skips downloading items.
        if (mediaObject.isDownloading()) {
            playProgressBarView.setVideoLoadingView();
        } else {
            playProgressBarView.setPlayView();
        }
    }

    private void setLoaderVisible(Boolean visible) {
        loadingProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        permissionHelper.requestStoragePermission(getString(ExtraStrings.storage_permission_explanation), getActivity(), permissionChecker, permissionRequester,
            () -> {
                startPlayback();
                return null;
            });
    }

    private void startPlayback() {
        if (mediaObject != null) {
            String mediaUrl = mediaObject.getMediaUrl();
            String mediaLocalPath = mediaObject.getLocalMediaPath();

            // Only a video that is not already downloading reacts, and images do nothing. The
            // media URL is tried as a file first, then the local path, and a download starts only
            // when neither exists; for example, a remote URL with a saved copy at the local path
            // plays that copy.
            if (mediaUtils.isVideo(mediaUrl) && !mediaObject.isDownloading()) {
                if (fileHandler.fileExists(mediaUrl)) {
                    openVideoPlayer(mediaUrl);
                } else if (fileHandler.fileExists(mediaLocalPath)) {
                    openVideoPlayer(mediaLocalPath);
                } else {
                    downloadVideo(mediaObject);
                }
            }
        }
    }

    private void showMediaExpired() {
        photoView.setImageResource(DrawableIds.icon_media_expired);
        playProgressBarView.setVisibility(View.GONE);
    }

    private void loadMedia() {
        String url = mediaObject.getMediaUrl();
        RequestOptions requestOptions = new RequestOptions().g();

        ImageLoadExtensions.loadImage(photoView, url, DrawableIds.icon_download_no_internet_error, requestOptions,
            resource -> {
                viewModel.onImageLoaded();
                return Unit.INSTANCE;
            },
            exception -> {
                // On a failed load the icon depends on connectivity: offline shows the no-internet
                // icon, online shows the expired icon. Either way the ViewModel is told of the
                // error.
                if (!networkUtils.isNetworkConnected()) {
                    photoView.setImageResource(DrawableIds.icon_download_no_internet_error);
                } else {
                    photoView.setImageResource(DrawableIds.icon_media_expired);
                }
                viewModel.onImageLoadError();
                return Unit.INSTANCE;
            });

        // The play view is shown only for video URLs, matching the video check in startPlayback.
        playProgressBarView.setVisibility(mediaUtils.isVideo(url) ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts downloading the video of the media item shown by this fragment.
     *
     * @param mediaObject the media item to check before downloading
     */
    public void downloadVideo(MediaItem mediaObject) {
        Logger.check(BuildConfigFlags.DEBUG && !TextUtils.isEmpty(mediaObject.getMediaUrl()),
            "MediaUrl cannot be empty or null");
        Logger.check(BuildConfigFlags.DEBUG && mediaObject.getItemId() > 0, "Item id must be > 0");

        // The request is built from the fragment's mediaObject field, and the parameter only feeds
        // the two checks above.
        VideoDownloadRequest videoDownloadRequest = new VideoDownloadRequest(this.mediaObject.getMediaUrl(),
            this.mediaObject.getItemId(), this.mediaObject.isBSM(), mediaHelper, volleyManager, tfService, true);
        downloadVideoUseCase.downloadVideo(getActivity(), videoDownloadRequest);
    }

    private void openVideoPlayer(String videoPath) {
        if (videoPath.contains("file://")) {
            videoPath = Uri.parse(videoPath).getPath();
        }
        Intent openPlayerIntent = new Intent(Intent.ACTION_VIEW);
        // The file is shared through the file provider's content URI with a read grant, so the
        // external player can open it.
        openPlayerIntent.setDataAndType(pingerFileProvider.getUriForFile(new File(videoPath)), "video/*");
        openPlayerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(openPlayerIntent);
        } catch (ActivityNotFoundException e) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                dialogHelper.createDialogBuilder()
                    .setMessage(SettingsFragmentProvider.video_player_missing_message)
                    .show(activity.getSupportFragmentManager());
            }
        }
    }

    private void onMediaExpired() {
        runSafely(this::showMediaExpired);
    }

    private void onDownloadProgress(Message msg) {
        if (msg.obj != null && msg.obj instanceof DownloadProgress) {
            DownloadProgress downloadProgress = (DownloadProgress) msg.obj;
            // -1 stands for no item, and since a match also needs a positive id it never matches.
            long myItemId = mediaObject != null ? mediaObject.getItemId() : -1;
            PingerLogger.getInstance().log("DOWNLOAD ON FULL MEDIA my id = " + myItemId);
            PingerLogger.getInstance().log("DOWNLOAD ON FULL MEDIA received id = " + downloadProgress.getItemId());
            // A message applies only when the BSM flag and a positive item id both match; for
            // example, item 42 with BSM false ignores progress for id 42 with BSM true.
            if (mediaObject != null && mediaObject.isBSM() == downloadProgress.isBSM() && downloadProgress.getItemId() > 0
                && downloadProgress.getItemId() == myItemId) {
                playProgressBarView.setProgress(downloadProgress.getProgress());
            }
        }
    }
}
