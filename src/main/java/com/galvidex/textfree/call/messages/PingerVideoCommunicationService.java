/*
 * Sends queued outgoing video messages, and is reached only through the
 * "send_video_communications" action queued by startSendVideoCommunications. For each stored row
 * in states 6, 9, 12 or 14, it gathers upload URL pairs from VideoUtils.getVideoUrls and sends the
 * first element of each pair. After a successful send, it reconciles the row with any existing row
 * that has the same server id. It also inserts a hi-res link as a separate text item and moves the
 * cached preview to the last pair's URL. Upload progress preferences are cleared after each row
 * that reaches the send, and the empty-upload skip clears them too.
 */
package com.galvidex.textfree.call.messages;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.Cache;
import com.android.volley.toolbox.g;
import debug.AssertConfig;
import debug.Assertions;
import debug.Preconditions;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.net.requests.ApiRequest;
import com.galvidex.common.store.Preferences;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.app.AppComponents;
import com.galvidex.textfree.call.app.BaseApplication;
import com.galvidex.textfree.call.app.BaseIntentService;
import com.galvidex.textfree.call.contacts.ContactBlockingService;
import com.galvidex.textfree.call.database.store.BlockedContactsStore;
import com.galvidex.textfree.call.model.ChannelType;
import com.galvidex.textfree.call.model.ConversationItem;
import com.galvidex.textfree.call.network.requests.messaging.SendMessageRequest;
import com.galvidex.textfree.call.util.helpers.AppUtils;
import com.galvidex.textfree.call.util.helpers.CursorUtils;
import com.galvidex.textfree.call.util.helpers.EventLogger;
import com.galvidex.textfree.call.util.helpers.ImageUtils;
import com.galvidex.textfree.call.volley.VolleyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

/** Very similar to other communications service, but handles video capability */
public class PingerVideoCommunicationService extends BaseIntentService {

    public PingerVideoCommunicationService() {
        super(PingerVideoCommunicationService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without an action are ignored, and any action other than the video send only
        // reaches the superclass.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if ("send_video_communications".equals(intent.getAction())) {
                sendVideoCommunications();
            }

            super.onHandleIntent(intent);
        }
    }

    private void sendVideoCommunications() {
        Cursor pendingMessages = null;
        try {
            // The row columns are read the same way as in the text send path: 0 is the row id, 1
            // the text, 2 the address, 7 the first request argument, 9 the media URL, 12 a
            // nullable value and 13 the channel.
            pendingMessages = BlockedContactsStore.queryMessagesByStates((byte) 1, new byte[]{6, 9, 12, 14});

            String mediaUrl;
            boolean shouldRefreshContacts = false;

            while (pendingMessages.moveToNext()) {

                List<String> toSend = new ArrayList<String>();
                List<Pair<String, String>> upload = null;

                mediaUrl = pendingMessages.getString(9);
                long threadId = pendingMessages.getLong(0);
                // The message type is read from the store per row by its id. It is used only to
                // decide whether the video is blocked.
                byte state = BlockedContactsStore.getMessageType(threadId);

                if (!TextUtils.isEmpty(mediaUrl) && AppUtils.MediaUtils.isPictureUrl(mediaUrl)) {

                    // A blocked row is skipped with no store or progress change.
                    if(AppUtils.VideoUtils.isVideoBlocked(state))
                        continue;

                    // A null result sends the row with an empty URL list. An empty list clears
                    // upload progress and skips the row. Otherwise the first element of each pair
                    // is sent.
                    upload = AppUtils.VideoUtils.getVideoUrls(mediaUrl, threadId);
                    if (upload != null) {
                        if (upload.size() <= 0) {
                            Preferences.ProgressPrefs.clearUploadProgress();
                            continue;
                        }

                        for (Pair<String, String> pair : upload) {
                            toSend.add(pair.first);
                        }
                    }
                }

                String message = pendingMessages.getString(1);

                // Text that is empty, or that isInvalidNumber accepts, is sent as null.
                if (TextUtils.isEmpty(message) || AppUtils.PhoneNumberUtils.isInvalidNumber(message)) {
                    message = null;
                }

                SendMessageRequest request = new SendMessageRequest(pendingMessages.getString(7),
                        pendingMessages.getString(2),
                        pendingMessages.getInt(3),
                        message,
                        AppComponents.INSTANCE.getTfService().getAccount().getUserId(),
                        1,
                        AppComponents.INSTANCE.getTfService().getAccount().getPhoneNumber(),
                        toSend,
                        false,
                        null);
                request.setMessageBus(RequestService.getInstance());

                // item used later for logging
                ConversationItem originalItem = new ConversationItem(pendingMessages.getString(2),
                        (byte) pendingMessages.getInt(3),
                        (byte) 1,
                        (byte) 2,
                        pendingMessages.getString(7),
                        0,
                        pendingMessages.getString(9),
                        (byte) 6);

                PingerLogger.getInstance().info("VIDEO STATE SEND MESSAGE - started");
                long startTime = System.currentTimeMillis();
                // A synchronous send. It is wrapped in start and end log lines that record the
                // elapsed milliseconds.
                Message response = request.execute();
                PingerLogger.getInstance().info("VIDEO STATE SEND MESSAGE - ended" + (System.currentTimeMillis() - startTime));

                if (MessageHelper.isError(response)) {
                    final int statusCode = response.arg2;
                    final boolean hasStatusCode = statusCode > 0;

                    // A failed send sets the row to state 15 and clears progress. As in the text
                    // path, the failure URL is recorded only when obj is the ApiRequest and the
                    // status is positive.
                    BlockedContactsStore.updateMessageState(Collections.singletonList(threadId), (byte) 15);
                    Preferences.ProgressPrefs.clearUploadProgress();

                    if (response.obj instanceof ApiRequest && hasStatusCode) {
                        BlockedContactsStore.recordSendFailure(threadId, ((ApiRequest) response.obj).getUrl(), statusCode);
                    }

                } else {
                    SendMessageRequest.SendResponse sendResponse = (SendMessageRequest.SendResponse) response.obj;

                    if (!TextUtils.isEmpty(sendResponse.getServerId())) {
                        String serverId = sendResponse.getServerId();
                        String videoUrl;

                        // Read before any store update, so the later cleanup and link insert use
                        // the URL the row held at send time.
                        videoUrl = BlockedContactsStore.getMediaUrl(threadId);
                        Cursor checkCursor = null;
                        try {
                            checkCursor = BlockedContactsStore.findMessageByServerId(sendResponse.getServerId());
                            // If a row with this server id already exists, the media is attached
                            // to that row and this row is only marked synced. Otherwise this row
                            // is marked sent, and only then is the unknown-address check made.
                            if (checkCursor != null && checkCursor.getCount() > 0 && checkCursor.moveToFirst()) {
                                BlockedContactsStore.updateMessageMedia(checkCursor.getLong(0), videoUrl);
                                BlockedContactsStore.markSynced(Collections.singletonList(threadId));
                            } else {
                                BlockedContactsStore.updateSentMessage(pendingMessages.getString(2),
                                        threadId, sendResponse.getTimestamp(), serverId, pendingMessages.getLong(12),
                                        !(pendingMessages.isNull(12)));

                                if (!shouldRefreshContacts) {
                                    shouldRefreshContacts = BlockedContactsStore.isUnknownAddress(pendingMessages.getString(2));
                                }

                            }

                        } finally {
                            CursorUtils.close(checkCursor);
                        }

                        if (!TextUtils.isEmpty(videoUrl)) {
                            // Clears the pending media entry for the row's stored URL whenever
                            // that URL is non-empty, even when no upload list was built.
                            AppUtils.MediaUtils.clearPendingMedia(videoUrl);
                        }

                        // The link text uses the second element of the last pair. Its timestamp is
                        // the send time plus one so it sorts right after the video; for example,
                        // 1000 gives 1001. Appending "vid" to the server id keeps its external id
                        // distinct.
                        if (!TextUtils.isEmpty(videoUrl) && upload != null) {

                            // insert the hi-res link as a separate text item
                            ConversationItem item = new ConversationItem(pendingMessages.getString(2),
                                    (byte) pendingMessages.getInt(3),
                                    (byte) 1,
                                    (byte) 2,
                                    getString(R.string.hi_res_link, upload.get(upload.size() - 1).second),
                                    sendResponse.getTimestamp() + 1,
                                    null,
                                    (byte) 2);
                            item.setServerExternalId(sendResponse.getServerId() + "vid");

                            BlockedContactsStore.insertConversationItems(Collections.singletonList(item), false, false);
                            BlockedContactsStore.setVideoUrl(threadId, upload.get(upload.size() - 1).second);
                        }

                        if (sendResponse.getAdditionalMessages().size() > 0) {
                            BlockedContactsStore.insertMessages(sendResponse.getAdditionalMessages(), false);
                        }

                        // then log the event
                        EventLogger.MessageEvents.logMessages(Collections.singletonList(new Pair<>(originalItem,
                                ChannelType.onPinger(((byte) pendingMessages.getInt(13))))), false);

                        // The cache move uses the raw column 9 value as the source and the last
                        // pair's second element as the target.
                        if (upload != null) {
                            String cacheUrl = upload.get(upload.size() - 1).second;

                            final int imageSize = ImageUtils.getImageSize();
                            String oldCacheKey = g.a(mediaUrl, imageSize, imageSize);
                            String newCacheKey = g.a(cacheUrl, imageSize, imageSize);

                            Assertions.check(AssertConfig.enabled && !TextUtils.isEmpty(oldCacheKey) &&
                                    !TextUtils.isEmpty(newCacheKey), "cache keys invalid...oldCacheKey: " +
                                    oldCacheKey + " newCacheKey: " + newCacheKey);


                            Bitmap b = VolleyManager.getInstance().getImageCache().get(oldCacheKey);
                            if (b != null) {
                                VolleyManager.getInstance().getImageCache().put(newCacheKey, b);
                                VolleyManager.getInstance().getImageCache().remove(oldCacheKey);
                            } else {
                                try {
                                    Bitmap bitmap = AppUtils.MediaUtils.loadBitmap(cacheUrl);
                                    if (bitmap != null)
                                        VolleyManager.getInstance().getImageCache().put(newCacheKey, bitmap);
                                } catch (Throwable er) {
                                    PingerLogger.getInstance().log(Level.SEVERE, er.getMessage());
                                }
                            }


                            // The disk cache entry moves under the new key. If it is missing, the
                            // target URL is requested again, and errors are only logged.
                            Cache.Entry e = VolleyManager.getInstance().getCache().get(oldCacheKey);

                            if (e != null) {
                                VolleyManager.getInstance().getCache().put(newCacheKey, e);
                                VolleyManager.getInstance().getCache().remove(oldCacheKey);
                            } else {
                                // not in the disk cache, so download it again
                                final int size = ImageUtils.getImageSize();
                                VolleyManager.getInstance().requestImage(cacheUrl, size, size, null, error -> {
                                    if (error != null) {
                                        PingerLogger.getInstance().logSevere(error.getMessage() + " videoUrl: " + cacheUrl);
                                    }
                                });
                            }
                        }
                    } else {
                        // With an empty server id, no store update is made; the problem is only
                        // asserted and logged.
                        Assertions.check(false, "Sent message cannot have empty messageId :" + originalItem.toString());

                        PingerLogger.getInstance().log(Level.SEVERE, "Sent message cannot have empty messageId :" + originalItem.toString());
                    }
                }

                // Reached by every row that got as far as the send, whatever the outcome.
                Preferences.ProgressPrefs.clearUploadProgress();

            }

            // At most one blocked-contacts refresh per batch.
            if (shouldRefreshContacts) {
                ContactBlockingService.Companion.refreshBlockedContacts(getApplicationContext());
            }
        } finally {
            CursorUtils.close(pendingMessages);
        }
    }

    /**
     * Starts the Intent Service to Send Communications in the background
     */
    public static final void startSendVideoCommunications() {
        // Fails the precondition when no user is logged in, and always uses the application
        // context.
        Preconditions.check(AssertConfig.enabled && AppComponents.INSTANCE.getTfService().isLoggedIn(), "User has to be logged in for this");
        startIntent(BaseApplication.getInstance().getApplicationContext(), "send_video_communications", null, PingerVideoCommunicationService.class, 0);
    }
}
