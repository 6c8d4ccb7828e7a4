/*
 * Downloads a video attached to a conversation item into a local file while showing a foreground
 * notification with progress. The static starter packs the URL, item id, store flag, address,
 * group flag and foreground flag into an intent. onHandleIntent unpacks it, stores the address,
 * group flag and group thread id in fields, and calls downloadVideo. downloadVideo saves the
 * item's status and path, marks it as downloading in one of two gateways chosen by the store flag,
 * picks a target path and runs the request. On success it stores the new path, restores the old
 * status, adds the file to the media store and shows a tappable completion notification; otherwise
 * it only restores the old status.
 */
package com.galvidex.textfree.call.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.communication.domain.util.ProgressHelper;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.store.preferences.ProgressPreferences;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.app.BaseIntentService;
import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.net.PingerRequestProvider;
import com.galvidex.textfree.call.notifications.PingerNotificationManager;
import com.galvidex.textfree.call.notifications.videodownload.VideoDownloadNotificationIntentProvider;
import com.galvidex.textfree.call.util.video.VideoPathGenerator;
import com.galvidex.textfree.call.util.video.VideoUtils;
import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.media.MediaUtils;

import java.util.Collections;

import javax.inject.Inject;

import debug.BuildConfigFlags;
import debug.Assertions;
import params.BinaryDownloadParam;

public class DownloadVideoService extends BaseIntentService {
    /**
     * Task identifier passed with every download request to the request provider.
     */
    private static final String taskId = "download_media_request";
    private static final String DOWNLOAD_VIDEO_ACTION = "video_download";
    private static final String ADDRESS_E164 = "address_e164";
    private static final String BSM = "is_bsm";
    private static final String IS_GROUP = "is_group";
    private static final String SHOULD_START_FOREGROUND = "should_start_foreground";
    /**
     * One id is shared by the foreground, progress and completion notifications, so each one
     * replaces the previous one in place.
     */
    private static final int DOWNLOAD_VIDEO_NOTIFICATION_ID = 40;
    /**
     * Minimum change in percent between progress broadcasts below 100; from 20, the next broadcast
     * happens at 25 or above.
     */
    private static final int PROGRESS_UPDATE_STEP = 5;

    //region Object fields
    @Inject
    LocalVideoChecker localVideoChecker;
    @Inject
    FileHandler fileHandler;
    @Inject
    BSMGateway bsmGateway;
    @Inject
    VideoUtils videoUtils;
    @Inject
    TextfreeGateway textfreeGateway;
    @Inject
    ProgressPreferences progressPreferences;
    @Inject
    PingerRequestProvider requestProvider;
    @Inject
    VideoDownloadNotificationIntentProvider notificationIntentProvider;
    @Inject
    MediaUtils mediaUtils;
    @Inject
    ProgressHelper progressHelper;
    @Inject
    mediastore.InsertIntoMediaStoreUseCase insertIntoMediaStoreUseCase;
    @Inject
    PingerNotificationManager pingerNotificationManager;
    @Inject
    VideoPathGenerator videoPathGenerator;
    @Inject
    CrashlyticsLogger crashlyticsLogger;

    private NotificationManager notificationManager;
    /**
     * Set in onHandleIntent and read later in downloadVideo to build the completion tap intent;
     * together with isGroup and groupThreadId this carries state between the two methods.
     */
    private String address;
    /**
     * Assigned only for group items; for other items it keeps whatever value it already held.
     */
    private long groupThreadId;
    private boolean isGroup;
    /**
     * Created once in onCreate and reused for the foreground, progress and completion
     * notifications, so settings made for one build carry into the next unless they are reset.
     */
    private NotificationCompat.Builder notificationBuilder;
    //endregion

    public static void startDownload(Context context, String videoUrl, long conversationItemId, boolean isBsm, String addressE164, boolean isGroup,
                                     boolean isLoggedIn, boolean shouldStartForeground) {
        Assertions.assertTrue(BuildConfigFlags.DEBUG && isLoggedIn, "User has to be logged in for this");
        // Every argument travels as an extra, and onHandleIntent reads each one back under the
        // same key.
        Intent intent = new Intent(context, DownloadVideoService.class);
        intent.setAction(DOWNLOAD_VIDEO_ACTION);
        intent.putExtra("video_url", videoUrl);
        intent.putExtra("conversation_item_id", conversationItemId);
        intent.putExtra(BSM, isBsm);
        intent.putExtra(ADDRESS_E164, addressE164);
        intent.putExtra(IS_GROUP, isGroup);
        intent.putExtra(SHOULD_START_FOREGROUND, shouldStartForeground);
        // A foreground start obliges the service to call startForeground soon afterwards, and
        // onHandleIntent does that before any other work.
        if (shouldStartForeground) {
            ContextCompat.startForegroundService(context, intent);
        } else {
            context.startService(intent);
        }
    }

    public DownloadVideoService() {
        super(DownloadVideoService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The system notification manager and the shared builder are both prepared before any
        // intent is handled.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = pingerNotificationManager.createNotificationBuilder(app.resources.Drawables.notification_logo, -2, true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents that lack the download action or carry no extras are ignored without any
        // notification.
        if (intent != null && !TextUtils.isEmpty(intent.getAction()) && DOWNLOAD_VIDEO_ACTION.equals(intent.getAction())
                && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            long conversationItemId = extras.getLong("conversation_item_id");
            boolean bsm = extras.getBoolean(BSM);
            boolean shouldStartForeground = extras.getBoolean(SHOULD_START_FOREGROUND);
            // set up the foreground notification info
            notificationBuilder.setContentIntent(null);
            startForeground(DOWNLOAD_VIDEO_NOTIFICATION_ID, notificationBuilder.build());

            // Handling ends here only when the file is already local and the start was a
            // foreground one; otherwise the download runs even if a copy exists.
            if (localVideoChecker.isVideoAlreadyDownloaded(bsm, conversationItemId)) {
                if (shouldStartForeground) {
                    return;
                }
            }

            conversationItemId = intent.getExtras().getLong("conversation_item_id");

            address = intent.getExtras().getString(ADDRESS_E164);
            isGroup = intent.getExtras().getBoolean(IS_GROUP);
            // The thread id is looked up only for group items and is used later to build the
            // notification tap intent.
            if (isGroup) {
                groupThreadId = textfreeGateway.getThreadId(conversationItemId);
            }

            downloadVideo(intent.getExtras().getString("video_url"), conversationItemId, bsm);
        }
    }

    /**
     * The status saved at the start is written back on each of the three outcomes (success,
     * request error, empty file name), so the downloading state does not stay on the item.
     */
    private void downloadVideo(String videoUrl, final long conversationItemId, final boolean isBsm) {
        Assertions.assertTrue(BuildConfigFlags.DEBUG && !TextUtils.isEmpty(videoUrl), "The video URL is empty or null");
        Assertions.assertTrue(BuildConfigFlags.DEBUG && conversationItemId > 0, "The conversationItemId value is invalid " + conversationItemId);
        Assertions.assertTrue(BuildConfigFlags.DEBUG && mediaUtils.isVideo(videoUrl), "File is not a video " + videoUrl);

        // Remember the previous message status and path
        final byte previousStatus = isBsm ? bsmGateway.getMessageStatus(conversationItemId).getStatusByte() : textfreeGateway.getMessageStatus(conversationItemId);
        String previousVideoPath = isBsm ? bsmGateway.getMediaPathForConversationItemId(conversationItemId) : textfreeGateway.getMediaPath(conversationItemId);

        // Update message status.
        if (isBsm) {
            bsmGateway.updateBsmConversationItemState(conversationItemId, bsm.MessageStatus.DOWNLOADING);
        } else {
            // The text store takes the raw status byte 16, while the other store takes its enum
            // value.
            textfreeGateway.updateMessagesStatus(Collections.singletonList(conversationItemId), (byte) 16);
        }

        String newFileName = videoUtils.getVideoFileName(videoUrl);
        String newFilePath;
        // find a unique file path in the video folder
        if (fileHandler.fileExists(previousVideoPath)) {
            // When a file already exists at the item's old path, the new name gets a suffix built
            // from the next copy index in the video folder (index 2 gives "(2)"), so the existing
            // file is not overwritten.
            newFilePath = videoPathGenerator.generatePathWithSuffix(newFileName, "(" + fileHandler.nextCopyIndex(videoUtils.getVideoDirectory(), newFileName) + ")");
        } else {
            newFilePath = videoPathGenerator.generatePath(newFileName);
        }

        // The name is checked only after a path has been built from it; an empty name skips the
        // request and goes straight to restoring the status.
        if (!TextUtils.isEmpty(newFileName)) {
            final BinaryDownloadParam requestData = new BinaryDownloadParam(videoUrl, newFilePath, new ProgressListener() {
                // The last percent that was broadcast and saved; it lives in the listener, so it
                // starts at 0 for each download.
                int lastProgress = 0;

                @Override
                public void onProgressUpdate(long bytes, long maxContentLength) {
                    PingerLogger.getInstance().log("VIDEO DOWNLOAD - PROGRESS bytes:" + bytes + " maxContentLength: " + maxContentLength);
                    // Multiplying before dividing keeps the integer percent exact: 3,500,000 of
                    // 7,000,000 bytes gives 50.
                    int progress = (int) (bytes * 100 / maxContentLength);
                    notificationBuilder.setContentText(getText(R.string.downloading_video));
                    notificationBuilder.setProgress(100, progress, false);
                    // The notification is refreshed on every callback, while the broadcast and the
                    // saved progress below are throttled.
                    notificationManager.notify(DOWNLOAD_VIDEO_NOTIFICATION_ID, notificationBuilder.build());
                    if (progress != lastProgress) {
                        // With lastProgress 10, a progress of 13 is skipped, 15 is sent, and 100
                        // is sent once, because the outer check stops repeats of the same value.
                        if ((progress < 100 && Math.abs(progress - lastProgress) >= PROGRESS_UPDATE_STEP) || progress == 100) {
                            PingerLogger.getInstance().log("VIDEO DOWNLOAD - PROGRESS:" + progress + "%");
                            progressHelper.sendProgressMessage(4039, item.ItemType.MEDIA, conversationItemId, progress, isBsm);
                            progressPreferences.setProgress(progress, conversationItemId);
                            lastProgress = progress;
                        }
                    }
                }

                @Override
                public void onComplete() {
                    // Leaves the foreground state and removes the ongoing notification as soon as
                    // the transfer reports completion.
                    stopForeground(true);
                }
            });
            PingerLogger.getInstance().log("Starting download for video from : " + videoUrl);
            Message message = requestProvider.callRequest(taskId, requestData, false);

            // Tap target built from the address, group data and new path; it is attached to a
            // notification only when the download succeeds.
            Intent intent = notificationIntentProvider.getNotificationIntent(address, isGroup, groupThreadId, newFilePath, conversationItemId);

            // With a fixed request code and FLAG_UPDATE_CURRENT, a later download updates the
            // extras of a matching pending intent instead of adding a new one.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1009, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            if (!MessageHelper.isError(message)) {
                PingerLogger.getInstance().log("Download finished for video from : " + videoUrl);

                // Store the new path and restore the previous status.
                if (isBsm) {
                    // On both stores the new path is written first and then the saved status is
                    // restored.
                    bsmGateway.updateBsmConversationLocalMediaPath(conversationItemId, newFilePath);
                    bsmGateway.updateBsmConversationItemState(conversationItemId, bsm.MessageStatus.fromByte(previousStatus));
                } else {
                    textfreeGateway.updateMediaPath(conversationItemId, newFilePath);
                    textfreeGateway.updateMessagesStatus(Collections.singletonList(conversationItemId), previousStatus);
                }

                // update public mediastore
                insertIntoMediaStoreUseCase.execute(newFilePath, true);
                // setup the completion notification
                stopForeground(true);
                // Once the ongoing notification is removed, the builder is reset to no progress
                // bar, auto-cancel and the tap intent, and it is posted again under the same id as
                // an ordinary notification.
                notificationBuilder.setProgress(0, 0, false).setAutoCancel(true).setContentIntent(pendingIntent).setContentText(getString(R.string.download_complete));

                // show the completion notification
                try {
                    // A SecurityException while posting is logged and swallowed, so the path and
                    // status already written stay in place.
                    notificationManager.notify(DOWNLOAD_VIDEO_NOTIFICATION_ID, notificationBuilder.build());
                } catch (SecurityException securityException) {
                    crashlyticsLogger.logException(securityException);
                }
            } else {
                // Revert to previous status
                if (isBsm) {
                    bsmGateway.updateBsmConversationItemState(conversationItemId, bsm.MessageStatus.fromByte(previousStatus));
                } else {
                    textfreeGateway.updateMessagesStatus(Collections.singletonList(conversationItemId), previousStatus);
                }

                stopForeground(true);
            }

            // Runs after both success and failure of the request, so saved progress does not
            // outlive the download.
            progressPreferences.clear();
        } else {
            // Revert to previous status
            if (isBsm) {
                bsmGateway.updateBsmConversationItemState(conversationItemId, bsm.MessageStatus.fromByte(previousStatus));
            } else {
                textfreeGateway.updateMessagesStatus(Collections.singletonList(conversationItemId), previousStatus);
            }

            stopForeground(true);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
}
