/*
 * Runs the message exchange with the server, one intent at a time. The static start helpers put an
 * action string and extras into an intent through startIntent. onHandleIntent reads the action and
 * then does one of five jobs: fetch communications, send queued outgoing messages, push local sync
 * state, save a draft, or bulk-insert older items. It then passes the intent to the superclass.
 * All storage goes through BlockedContactsStore, and every network call runs synchronously through
 * execute(), whose android.os.Message result is tested with MessageHelper.isError. A 408 on fetch
 * queues the fetch again, and sends or fetches that touch a blocked or unknown address trigger one
 * blocked-contacts refresh.
 */
package com.galvidex.textfree.call.messages;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.contacts.ContactBlockingService;
import com.galvidex.textfree.call.database.store.BlockedContactsStore;
import com.galvidex.textfree.call.model.ChannelType;
import com.galvidex.textfree.call.model.ConversationItem;
import com.galvidex.textfree.call.model.brand.BrandInfo;
import com.galvidex.textfree.call.network.requests.messaging.GetCommunicationsRequest;
import com.galvidex.textfree.call.network.requests.messaging.MediaMessage;
import com.galvidex.textfree.call.network.requests.messaging.MediaRequest;
import com.galvidex.textfree.call.network.requests.messaging.SendMessageRequest;
import com.galvidex.textfree.call.network.requests.messaging.SyncCommunicationsRequest;
import com.galvidex.textfree.call.util.BundleBuilder;
import com.galvidex.textfree.call.util.VoicemailTrialState;
import com.galvidex.textfree.call.util.helpers.AppUtils;
import com.galvidex.textfree.call.util.helpers.CursorUtils;
import com.galvidex.textfree.call.util.helpers.EventLogger;
import com.galvidex.textfree.call.util.helpers.ImageUtils;
import com.galvidex.textfree.call.volley.DownloadRequest;
import com.galvidex.textfree.call.volley.VolleyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

public class PingerCommunicationsService extends BaseIntentService {
    /**
     * Fetched once when the class loads and kept static, so the static start helpers can check the
     * login state before any service instance exists.
     */
    private static final TFService tfService = AppComponents.INSTANCE.getTfService();

    public PingerCommunicationsService() {
        super(PingerCommunicationsService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without an action are dropped completely, and the superclass is not called for
        // them.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if ("get_communications".equals(intent.getAction())) {
                final boolean handleIoError = intent.getBooleanExtra("handle_io_error", false);
                // When the extras are missing, handleIoError defaults to false and the
                // received-message check defaults to true. This matches what
                // startGetCommunications passes.
                final boolean shouldCheckReceivedMessages = intent.getBooleanExtra("should_check_received_messages", true);

                getCommunications(handleIoError, shouldCheckReceivedMessages);
            } else if ("send_communications".equals(intent.getAction())) {
                sendPendingMessages();
            } else if ("update_communications".equals(intent.getAction())) {
                updateCommunications();
            } else if ("update_draft".equals(intent.getAction())) {
                // A missing thread id extra becomes 0. Missing text or picture extras become null
                // and are passed to the store unchanged.
                final long threadId = intent.getLongExtra("update_thread_id", 0);
                final String text = intent.getStringExtra("update_text");
                final String picture = intent.getStringExtra("update_picture");

                updateDraft(threadId, text, picture);
            } else if ("update_old_messages".equals(intent.getAction())) {
                // The cast relies on startUpdateOldMessages having copied the list into an
                // ArrayList before putting it in as a Serializable extra.
                final ArrayList<ConversationItem> items = (ArrayList<ConversationItem>) intent.getSerializableExtra("old_messages");
                PingerLogger.getInstance().info("Inserting: " + items.size() + " old conversation items");
                BlockedContactsStore.insertMessages(items, false);
                PingerLogger.getInstance().info("Insert finished");
            }

            // Runs after the chosen job has finished, for any action with a non-empty name,
            // including names that match no branch.
            super.onHandleIntent(intent);
        }
    }

    private void updateDraft(long threadId, String text, String picture) {
        boolean result = BlockedContactsStore.updateDraft(threadId, text, picture);
        PingerLogger.getInstance().info("handleUpdateDraft() SUCCESS: " + result + ", for thread: "
                + threadId + ", msg: " + text + ", pic: " + picture);
    }

    /**
     * Sends each stored message returned by the state query (1, {1}). Any media is uploaded first,
     * then the text is sent, and the outcome is written back for that row. A failing row only
     * changes its own state, and the loop goes on to the next row.
     */
    private void sendPendingMessages() {
        Cursor pendingMessages = null;

        try {
            // Columns used below: 0 is the row id used for state updates, 1 the text, 2 the
            // address, 3 an int passed to the request, 7 the first request argument, 9 the media
            // URL, 12 a nullable value passed with its null flag, and 13 the channel byte.
            pendingMessages = BlockedContactsStore.queryMessagesByStates((byte) 1, new byte[]{1});

            String mediaUrl = null;
            String address = null;
            long pictureId = -1;
            boolean shouldReloadBlocked = false;
            MediaMessage.MediaInfo mediaInfo = null;

            // The per-row variables are reset at the top of each pass, so a row without media
            // never reuses the previous row's upload result or picture id.
            while (pendingMessages.moveToNext()) {
                mediaInfo = null;
                pictureId = -1;
                address = null;
                mediaUrl = pendingMessages.getString(9);

                // Only a non-empty column 9 value that isMediaUrl accepts is uploaded. Other rows
                // are sent with pictureId -1.
                if (!TextUtils.isEmpty(mediaUrl) && AppUtils.MediaUtils.isMediaUrl(mediaUrl)) {
                    // Reformat the mediaUrl for uploading
                    mediaUrl = AppUtils.MediaUtils.getMediaPath(mediaUrl);

                    final MediaRequest mediaRequest = new MediaRequest(mediaUrl);
                    mediaRequest.setMessageBus(RequestService.getInstance());

                    // A synchronous upload. If it returns null, mediaInfo stays null and pictureId
                    // stays -1, so the message is still sent with -1 and the cache move further
                    // down is skipped.
                    final Message msg = mediaRequest.execute();

                    if (msg != null) {
                        if(MessageHelper.isError(msg)){
                            // A failed upload sets the row to state 4, and the text send is
                            // skipped for that row.
                            BlockedContactsStore.updateMessageState(Collections.singletonList(pendingMessages.getLong(0)), (byte) 4);
                            continue;
                        }else {
                            mediaInfo = (MediaMessage.MediaInfo) msg.obj;
                            pictureId = mediaInfo.getId();
                        }
                    }
                }

                String messageText = pendingMessages.getString(1);

                // Text that is empty, or that isInvalidNumber accepts, is sent as null rather than
                // as a string.
                if (TextUtils.isEmpty(messageText) || AppUtils.PhoneNumberUtils.isInvalidNumber(messageText)) {
                    messageText = null;
                }

                address = pendingMessages.getString(2);

                // Only the request gets the reformatted address. The store updates and the logged
                // item still read the raw column 2 value.
                if (AppUtils.PhoneNumberUtils.isNormalizable(address)) {
                    address = AppUtils.AddressUtils.formatForDisplay(address, true);
                }

                final SendMessageRequest request = new SendMessageRequest(pendingMessages.getString(7),
                        address, pendingMessages.getInt(3), messageText,
                        tfService.getAccount().getUserId(), 1, tfService.getAccount().getPhoneNumber(),
                        Collections.singletonList(pictureId), false, null);
                request.setMessageBus(RequestService.getInstance());

                // A snapshot of the row, built before the send, that is used only for the
                // analytics event after a successful send.
                final ConversationItem originalItem = new ConversationItem(pendingMessages.getString(2),
                        (byte) pendingMessages.getInt(3), (byte) 1,
                        (byte) 2, pendingMessages.getString(7),
                        0, pendingMessages.getString(9), (byte) 1);

                final Message message = request.execute();

                // On error, arg2 holds the HTTP status. The failure is recorded with the URL only
                // when obj is the ApiRequest and the status is positive. For example, arg2 500
                // records a failure, while arg2 0 only sets state 4.
                if (MessageHelper.isError(message)) {
                    final int statusCode = message.arg2;
                    final boolean hasStatusCode = statusCode > 0;

                    BlockedContactsStore.updateMessageState(Collections.singletonList(pendingMessages.getLong(0)), (byte) 4);
                    if (message.obj instanceof ApiRequest && hasStatusCode) {
                        BlockedContactsStore.recordSendFailure(pendingMessages.getLong(0), ((ApiRequest) message.obj).getUrl(), statusCode);
                    }
                } else {
                    if (mediaInfo != null) {
                        final int imageSize = ImageUtils.getImageSize();
                        final String oldCacheKey = g.a("file://" + mediaUrl, imageSize, imageSize);
                        final String newCacheKey = g.a(mediaInfo.getUrl(), imageSize, imageSize);

                        Assertions.check(AssertConfig.enabled && !TextUtils.isEmpty(oldCacheKey) &&
                                !TextUtils.isEmpty(newCacheKey), "cache keys invalid...oldCacheKey: " +
                                oldCacheKey + " newCacheKey: " + newCacheKey);

                        // move the cached bitmap and the disk cache entry from the local file key to the uploaded url key
                        Bitmap b = VolleyManager.getInstance().getImageCache().get(oldCacheKey);

                        // The in-memory bitmap moves only if it is present. A miss here is not
                        // refetched; only the disk cache miss below is.
                        if (b != null) {
                            VolleyManager.getInstance().getImageCache().put(newCacheKey, b);
                            VolleyManager.getInstance().getImageCache().remove(oldCacheKey);
                        }

                        Cache.Entry e = VolleyManager.getInstance().getCache().get(oldCacheKey);

                        // The disk cache is moved separately from the bitmap cache. If its entry
                        // is missing, the uploaded URL is requested again, and errors from that
                        // request are only logged.
                        if (e != null) {
                            VolleyManager.getInstance().getCache().put(newCacheKey, e);
                            VolleyManager.getInstance().getCache().remove(oldCacheKey);
                        } else {
                            // not in the disk cache, so download it again
                            final int size = ImageUtils.getImageSize();
                            // The lambda needs a final local, because mediaInfo is reassigned on
                            // every loop pass.
                            final String mediaUrlCopy = mediaInfo.getUrl();
                            VolleyManager.getInstance().requestImage(mediaUrlCopy, size, size, null, error -> {
                                if (error != null) {
                                    PingerLogger.getInstance().logSevere(error.getMessage() + " mediaUrl: " + mediaUrlCopy);
                                }
                            });
                        }
                    }

                    final SendMessageRequest.SendResponse sendResponse = (SendMessageRequest.SendResponse) message.obj;

                    // The row is marked sent only when the server returned an id. The extra
                    // boolean tells the store whether column 12 held a value or was null.
                    if (!TextUtils.isEmpty(sendResponse.getServerId())) {
                        BlockedContactsStore.updateSentMessage(pendingMessages.getString(2),
                                pendingMessages.getLong(0), sendResponse.getTimestamp(), sendResponse.getServerId(),
                                pendingMessages.getLong(12),
                                !(pendingMessages.isNull(12)));

                        // Once any recipient is found to be unknown, the flag stays true and later
                        // rows skip the lookup. The single refresh happens after the loop.
                        if (!shouldReloadBlocked) {
                            shouldReloadBlocked = BlockedContactsStore.isUnknownAddress(pendingMessages.getString(2));
                        }

                        // Extra conversation items that came back with the send response are
                        // stored with the same insert used for old messages.
                        if (sendResponse.getAdditionalMessages().size() > 0) {
                            BlockedContactsStore.insertMessages(sendResponse.getAdditionalMessages(), false);
                        }

                        // then log the event
                        EventLogger.MessageEvents.logMessages(Collections.singletonList(new Pair<>(originalItem,
                                ChannelType.onPinger(((byte) pendingMessages.getInt(13))))), false);
                    } else {
                        // With an empty server id, no store update is made for the row; the
                        // problem is only asserted and logged.
                        Assertions.check(false, "Sent message cannot have empty messageId :" + originalItem.toString());

                        PingerLogger.getInstance().log(Level.SEVERE, "Sent message cannot have empty messageId :" + originalItem.toString());
                    }
                }
            }

            // At most one refresh per batch, however many rows went to unknown addresses.
            if (shouldReloadBlocked) {
                ContactBlockingService.Companion.refreshBlockedContacts(getApplicationContext());
            }
        } finally {
            // Runs even if a request or store call throws, so the cursor never stays open.
            CursorUtils.close(pendingMessages);
        }
    }

    /**
     * The since date is read from the request after execute(). The request's own value therefore
     * decides whether the response counts as incremental.
     */
    private void getCommunications(boolean handleIoError, boolean shouldCheckReceivedMessages) {
        final GetCommunicationsRequest request = buildCommunicationsRequest(handleIoError);
        final Message msg = request.execute();

        handleCommunicationsResponse(msg, handleIoError, shouldCheckReceivedMessages, request.getSinceDate());
    }

    private GetCommunicationsRequest buildCommunicationsRequest(boolean handleIoError) {
        final GetCommunicationsRequest request = new GetCommunicationsRequest();
        request.setIncludeAll(true);
        request.setHandleIoError(handleIoError);
        request.setMessageBus(RequestService.getInstance());

        return request;
    }

    /**
     * Applies a successful fetch to the store, caches, preferences and notifications. On error it
     * only logs, and it retries only on 408.
     */
    private void handleCommunicationsResponse(Message msg, boolean handleIoError, boolean shouldCheckReceivedMessages, String sinceDate) {
        if (!MessageHelper.isError(msg)) {
            // If the user logged out while the request was running, the whole response is ignored.
            if (tfService.isLoggedIn()) {
                if (Preferences.CallPrefs.isFirstGetCommunications()) {
                    Preferences.CallPrefs.setFirstGetCommunications(false);
                }

                final GetCommunicationsRequest.CommunicationsResponse response = (GetCommunicationsRequest.CommunicationsResponse) msg.obj;

                // The four lists are merged in the order incoming, MMS, SMS, voicemail, so they
                // can be inserted in one call near the end.
                List<ConversationItem> allItems = new ArrayList<>();
                allItems.addAll(response.getIncoming());
                allItems.addAll(response.getMmsMessages());
                allItems.addAll(response.getSmsMessages());
                allItems.addAll(response.getVoicemails());

                // A null or empty since date means a full fetch. Only incremental fetches prefetch
                // media, check senders against the block list, and set both recent flags on
                // insert.
                boolean areRecentMessages = !TextUtils.isEmpty(sinceDate);

                if (areRecentMessages) {
                    //prefetch mms pictures
                    for (ConversationItem item : response.getMmsMessages()) {
                        String mediaUrl = item.getMediaUrl();
                        // Only MMS items in state 5 that have a URL are prefetched, and only when
                        // the disk cache does not already contain that URL.
                        if (!TextUtils.isEmpty(mediaUrl) && 5 == item.getMessageState()) {
                            if (!VolleyManager.getInstance().getCache().contains(mediaUrl)) {
                                PingerLogger.getInstance().info("Picture not found in cache, starting download and cache ahead of time for " + mediaUrl);
                                final int size = ImageUtils.getImageSize();
                                VolleyManager.getInstance().requestImage(mediaUrl, size, size, null, error -> {
                                    if (error != null) {
                                        PingerLogger.getInstance().logSevere(error.getMessage() + " mediaUrl: " + mediaUrl);
                                    }
                                });
                            } else {
                                PingerLogger.getInstance().info("Picture already in cache for " + mediaUrl);
                            }
                        }
                    }

                    // refresh blocked contacts when an incoming message comes from a listed address
                    if (response.getIncoming().size() > 0) {
                        // The block list is read once. The first incoming item with direction 2
                        // whose address is on it triggers a single refresh, and the loop then
                        // stops.
                        ArrayList<String> addressBook = BlockedContactsStore.getBlockedAddresses();

                        for (ConversationItem item : response.getIncoming()) {
                            if (item.getDirection() == 2 && addressBook.contains(item.getAddress())) {
                                ContactBlockingService.Companion.refreshBlockedContacts(getApplicationContext());
                                break;
                            }
                        }
                    }
                }

                if (response.getVoicemails().size() > 0) {
                    //fetch and cache each voicemail
                    if (areRecentMessages) {
                        // Each voicemail URL missing from the cache is queued on the download
                        // queue with caching enabled. Empty URLs are only logged as a warning.
                        for (ConversationItem item : response.getVoicemails()) {
                            String mediaUrl = item.getMediaUrl();
                            if (!TextUtils.isEmpty(mediaUrl)) {
                                if (!VolleyManager.getInstance().getCache().contains(mediaUrl)) {
                                    PingerLogger.getInstance().info("Voicemail not found in cache, starting download and cache for " + mediaUrl);
                                    final DownloadRequest request = new DownloadRequest(mediaUrl, null, null);

                                    request.setCacheEnabled(true);
                                    VolleyManager.getInstance().getDownloadQueue().add(request);
                                } else {
                                    PingerLogger.getInstance().info("Voicemail already in cache for " + mediaUrl);
                                }
                            } else {
                                PingerLogger.getInstance().warning("Voicemail url is empty for " + item.toString());
                            }
                        }
                    }

                    // The voicemail trial logic runs only when the resource flag is set and the
                    // response contains at least one voicemail.
                    if (getResources().getBoolean(R.bool.should_have_voicemail_trial)) {
                        boolean shouldShowVoicemailTrial = false;

                        // With the status ACTIVE or EXPIRED, the stored timestamp moves up to the
                        // newest method-8 voicemail. For example, with 100 stored and voicemails
                        // at 150 then 120, it becomes 150, and 120 is not greater. Message 2199 is
                        // then always sent. Otherwise it is sent only when the feature flag is
                        // enabled.
                        if (Preferences.VoicemailPrefs.VoicemailTranscriptionPrefs.getVoice2TextStatus() == VoicemailTrialState.ACTIVE
                                || Preferences.VoicemailPrefs.VoicemailTranscriptionPrefs.getVoice2TextStatus() == VoicemailTrialState.EXPIRED) {
                            for (ConversationItem item : response.getVoicemails()) {
                                if (item.getMethod() == 8 && item.getTimestamp() > Preferences.VoicemailPrefs.VoicemailTranscriptionPrefs.getLastTranscribedTimestamp()) {
                                    Preferences.VoicemailPrefs.VoicemailTranscriptionPrefs.setLastTranscribedTimestamp(item.getTimestamp());
                                }
                            }

                            shouldShowVoicemailTrial = true;
                        } else if (AppUtils.FeatureFlags.isEnabled()) {
                            shouldShowVoicemailTrial = true;
                        }

                        if (shouldShowVoicemailTrial) {
                            RequestService.getInstance().sendMessage(2199);
                        }
                    }
                }

                if (shouldCheckReceivedMessages) {
                    //check for incoming messages
                    List<ConversationItem> newMessages = new ArrayList<>();
                    long timestamp = 0;

                    for (ConversationItem item : response.getMmsMessages()) {
                        if (item.getMessageState() == 5) {
                            newMessages.add(item);

                            if (item.getTimestamp() > timestamp) {
                                timestamp = item.getTimestamp();
                            }
                        }
                    }

                    if (newMessages.size() > 0) {
                        // Messages are checked only when the newest timestamp exceeds the stored
                        // value plus 3600000. For example, with 1,000,000 stored and a newest time
                        // of 5,000,000, 4,600,000 < 5,000,000, so hasNewMessages runs and may post
                        // 1061.
                        if (Preferences.GcmPrefs.getLastReceivedGcm() + 3600000L < timestamp) {
                            if (BlockedContactsStore.hasNewMessages(newMessages)) {
                                RequestService.getInstance().sendMessage(1061);
                            }
                        }
                    }
                }

                //process conversation items
                if (allItems.size() > 0) {
                    // Both flags passed to the insert are the same areRecentMessages value.
                    BlockedContactsStore.insertConversationItems(allItems, areRecentMessages, areRecentMessages);
                }

                // Items outside the four main lists are handed to spam processing only when the
                // feature flag is enabled.
                if (response.getOtherItems().size() > 0 && AppUtils.FeatureFlags.isEnabled()) {
                    BlockedContactsStore.processSpamMessages(response.getOtherItems());
                }

                List<BrandInfo> brands = response.getBrands();
                // The stored notification texts, silent flag and deep link are read before brand
                // selection. Clearing them below therefore does not lose the values passed to the
                // notification.
                Pair<String, String> bamMessage = Preferences.BsmNotificationPrefs.getBsmNotificationTexts();
                boolean silentFlag = Preferences.BsmNotificationPrefs.isBsmSilentNight();
                String deepLink = Preferences.BsmNotificationPrefs.getBsmDeepLink();

                // only the first brand is checked
                Iterator<BrandInfo> iterator = brands.iterator();
                // Only the first brand is compared with R.string.brand_name, ignoring case. Id and
                // picture URL are saved only when non-empty, so earlier values survive a response
                // that leaves them blank.
                if (iterator.hasNext()) {
                    BrandInfo brandInfo = iterator.next();
                    if (BaseApplication.getInstance().getString(R.string.brand_name).equalsIgnoreCase(brandInfo.getName())) {
                        PingerLogger.getInstance().info("Updating pinger brand information to: " + brandInfo);

                        Preferences.PersistentPrefs.MiscPrefs.setLastPingerBrandName(brandInfo.getName());

                        if (!TextUtils.isEmpty(brandInfo.getId())) {
                            Preferences.PersistentPrefs.MiscPrefs.setLastPingerBrandId(brandInfo.getId());
                        }

                        if (!TextUtils.isEmpty(brandInfo.getPicUrl())) {
                            Preferences.PersistentPrefs.MiscPrefs.setLastPingerBrandPicUrl(brandInfo.getPicUrl());
                        }
                    }
                }

                BrandInfo bsmBrand = AppComponents.INSTANCE.getBrandManager().selectBrand(brands, bamMessage.first);

                AppComponents.INSTANCE.getBrandManager().setBrandId(response.getSyncToken());

                // The notification is shown only when a brand was selected and the stored second
                // text is non-empty. The preferences are cleared first, so the same text is not
                // shown again on the next fetch.
                if (bsmBrand != null) {
                    if (!TextUtils.isEmpty(bamMessage.second)) {
                        Preferences.BsmNotificationPrefs.setBsmNotificationTexts(null, null);
                        Preferences.BsmNotificationPrefs.setBsmSilentNight(false);
                        Preferences.BsmNotificationPrefs.setBsmDeepLink(null);

                        AppComponents.INSTANCE.getNotificationHelper().showBrandNotification(bsmBrand.getName(), bamMessage.second,
                                bsmBrand.getId(), bsmBrand.getPicUrl(), silentFlag, deepLink);
                    }
                }

                // update prefs
                Preferences.CallPrefs.setNumTextsSent(response.getNumTextsSent());
                Preferences.CallPrefs.setNumTextsReceived(response.getNumTextsReceived());

                // Message 3006 is posted whenever the response carries at least one brand.
                if (brands != null && brands.size() > 0) {
                    RequestService.getInstance().sendMessage(3006);
                }

                // Non-empty texts of method-1 MMS items are collected and added to the message
                // store in one call.
                List<String> receivedBodies = new LinkedList<>();
                for (ConversationItem item : response.getMmsMessages()) {
                    if (item.getMethod() == 1) {
                        final String messageText = item.getMessageText();
                        if (!TextUtils.isEmpty(messageText)) {
                            receivedBodies.add(messageText);
                        }
                    }
                }

                if (!receivedBodies.isEmpty()) {
                    BaseApplication.getInstance().getMessageStore().add(receivedBodies);
                }
            }
        } else if (msg.arg1 == -8
                || (msg.arg1 == -4 && msg.arg2 == 408)) {
            Throwable error = (Throwable) msg.obj;
            PingerLogger.getInstance().log(Level.WARNING, error);

            // 408 request time out
            if (msg.arg2 == 408) {
                // A 408 re-queues the fetch immediately with the same handleIoError value. The
                // received-message check goes back to true through startGetCommunications.
                startGetCommunications(getApplicationContext(), handleIoError);
            }
        }
    }

    /**
     * Collects rows from four store queries into three outgoing lists, sorting their ids into
     * synced and unsynced. Unsynced ids are set to state 1 before the request, then marked synced
     * on success or set to state 2 on failure.
     */
    private void updateCommunications() {
        List<Long> syncedItems = new ArrayList<>();
        List<Long> unsyncedItems = new ArrayList<>();
        // Both the synced and the unsynced id lists are shared across all four parse calls, so
        // each list covers every query.
        List<ConversationItem> unsyncedMessages = parseCommunications(BlockedContactsStore.queryCommunicationsByDirection((byte) 1, (byte) 2,
                true, (byte) 2, false, false), syncedItems, unsyncedItems);

        unsyncedMessages.addAll(parseCommunications(BlockedContactsStore.queryCommunications((byte) 1, (byte) 4, true), syncedItems, unsyncedItems));

        List<ConversationItem> unsyncedMms = parseCommunications(BlockedContactsStore.queryCommunications((byte) 3, (byte) 6, true), syncedItems, unsyncedItems);
        List<ConversationItem> unsyncedVms = parseCommunications(BlockedContactsStore.queryCommunications((byte) 4, (byte) 6, true), syncedItems, unsyncedItems);

        if (unsyncedItems.size() > 0) {
            BlockedContactsStore.updateSyncState(unsyncedItems, (byte) 1);
        }

        // When all three lists are empty, no request is made, and this fresh Message is what
        // isError checks.
        Message message = Message.obtain();

        SyncCommunicationsRequest request;

        if (unsyncedMessages.size() > 0 || unsyncedMms.size() > 0 || unsyncedVms.size() > 0) {
            request = new SyncCommunicationsRequest(unsyncedMessages, unsyncedMms, unsyncedVms);
            message = request.execute();
        }

        if (!MessageHelper.isError(message)) {
            if (syncedItems.size() > 0) {
                BlockedContactsStore.markSynced(syncedItems);
            }
        } else {
            if (unsyncedItems.size() > 0) {
                BlockedContactsStore.updateSyncState(unsyncedItems, (byte) 2);
            }

        }
    }

    /**
     * Builds one item per row from columns 1 to 3 and closes the cursor. Rows with an empty
     * address are left out of the result but are still sorted into synced or unsynced by id.
     */
    private List<ConversationItem> parseCommunications(Cursor cursor, List<Long> syncedItems, List<Long> unsyncedItems) {
        List<ConversationItem> result;

        try {
            result = new ArrayList<>();

            while (cursor.moveToNext()) {
                String address = cursor.getString(1);
                ConversationItem item = new ConversationItem(address,
                        (byte) cursor.getInt(2), (byte) cursor.getInt(3));

                if (!TextUtils.isEmpty(address)) {
                    result.add(item);
                }

                // Items whose sync state is 4 count as synced unless their method is 8, in which
                // case the id goes into neither list. Every other state counts as unsynced.
                if (item.getSyncState() == 4) {
                    if (item.getMethod() != 8) {
                        syncedItems.add(cursor.getLong(0));
                    }
                } else {
                    unsyncedItems.add(cursor.getLong(0));
                }
            }
        } finally {
            CursorUtils.close(cursor);
        }

        return result;
    }

    /**
     * Starts the Intent Service to Update Communications in the background
     */
    public static final void startUpdateCommunications(Context context) {
        // The login check goes through Preconditions before the intent is queued.
        Preconditions.check(AssertConfig.enabled && tfService.isLoggedIn(), "User has to be logged in for this");

        startIntent(context, "update_communications", null, PingerCommunicationsService.class, 2);
    }

    /**
     * Starts the Intent Service to Get Communications in the background
     */
    public static final void startGetCommunications(Context context, boolean handleIoError) {
        // Always asks for the received-message check; use startGetCommunicationsChecked to turn it
        // off.
        startGetCommunicationsChecked(context, handleIoError, true);
    }

    public static final void startGetCommunicationsChecked(Context context, boolean handleIoError, boolean shouldCheckReceivedMessages) {
        Preconditions.check(AssertConfig.enabled && tfService.isLoggedIn(), "User has to be logged in for this");
        final Bundle b = new BundleBuilder().putBoolean("handle_io_error", handleIoError)
                .putBoolean("should_check_received_messages", shouldCheckReceivedMessages)
                .build();

        startIntent(context, "get_communications", b, PingerCommunicationsService.class);
    }

    /**
     * Starts the Intent Service to Send Communications in the background
     */
    public static final void startSendCommunications() {
        Preconditions.check(AssertConfig.enabled && tfService.isLoggedIn(), "User has to be logged in for this");
        // Takes no caller context and uses the application context instead.
        startIntent(BaseApplication.getInstance().getApplicationContext(), "send_communications", null, PingerCommunicationsService.class, 0);
    }

    public static void startUpdateDraft(Context context, long threadId, String picture, String text) {
        Preconditions.check(AssertConfig.enabled && tfService.isLoggedIn(), "User has to be logged in for this");
        // The thread id must be positive. Note that the picture and text parameters come in the
        // opposite order to the bundle keys' use in updateDraft.
        Preconditions.check(AssertConfig.enabled && threadId > 0, "threadId is not valid: " + threadId);

        final Bundle b = new BundleBuilder().putLong("update_thread_id", threadId)
                .putString("update_picture", picture).putString("update_text", text).build();

        startIntent(context, "update_draft", b, PingerCommunicationsService.class);
    }

    public static final void startUpdateOldMessages(Context context, List<ConversationItem> items) {
        // The list is copied into an ArrayList so it can be put in as a Serializable extra,
        // whatever List type the caller passed.
        ArrayList<ConversationItem> list = new ArrayList<>(items);
        final Bundle b = new BundleBuilder().putSerializable("old_messages", list).build();
        startIntent(context, "update_old_messages", b, PingerCommunicationsService.class, 0);
    }
}
