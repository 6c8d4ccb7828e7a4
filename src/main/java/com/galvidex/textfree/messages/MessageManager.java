/*
 * Keeps the app's message list in sync with the server and routes user actions on messages. A
 * lazily created singleton registers itself for request results 2004, 2005 and 2009 and starts a
 * self-rescheduling timer that polls for received messages. A received-messages result marks
 * already-read messages, shifts the new messages' timestamps by the local-minus-server clock
 * difference, stores them and, until a sent cursor exists, triggers a sent-messages fetch that
 * reuses that server time. Read-marking, deletion and sending branch on the message method: 2 and
 * 4 go to NativeMessageManager, 1 goes to TFMessageManager.
 */
package com.galvidex.textfree.messages;

import android.os.Message;
import android.text.TextUtils;

import com.galvidex.common.app.PingerService;
import com.galvidex.common.messaging.Messages;
import com.galvidex.common.messaging.RequestListener;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.util.TimerSingleton;
import com.galvidex.textfree.app.TFService;
import com.galvidex.textfree.beans.MediaObject;
import com.galvidex.textfree.beans.TFProfile;
import com.galvidex.textfree.beans.TextMessage;
import com.galvidex.textfree.net.requests.BlockNumberRequest;
import com.galvidex.textfree.net.requests.messages.GetReceivedMessagesRequest;
import com.galvidex.textfree.net.requests.messages.GetSentMessagesRequest;
import com.galvidex.textfree.store.TFSettings;
import com.galvidex.textfree.store.TextMessageStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

public class MessageManager implements RequestListener {

    /**
     * One minute (60,000 ms), used both as the timer delay and as the minimum gap between polls.
     */
    private static final int DELAY_REQUEST_RECEIVED = 1 * 60 * 1000;

    protected static MessageManager instance;

    private long lastReceivedRequest;
    /**
     * Server time from the latest received-messages result; stays -1 until the first one arrives.
     */
    private long nowOnServer = -1;

    private GetSentMessagesRequest gmrSent;
    private GetReceivedMessagesRequest gmrReceived;

    /**
     * Recomputed on every successful 2004 result.
     */
    private boolean isFirstRequest;

    /**
     * Empty constructor
     */
    protected MessageManager() {
    }

    /**
     * @return Instance of {@link MessageManager}
     */
    public static MessageManager getInstance() {
        // Listener registration and the first timer schedule happen only when the instance is
        // first created, so later calls add no duplicate listeners or timers.
        if (instance == null) {
            instance = new MessageManager();
            instance.scheduleRequestReceived();
            RequestService.getDefault().addListener(2004, instance,
                    Integer.MIN_VALUE);
            RequestService.getDefault().addListener(2005, instance, Integer.MIN_VALUE);
            RequestService.getDefault()
                    .addListener(2009, instance, Integer.MIN_VALUE);
        }
        return instance;
    }

    /**
     * Calls {@link GetReceivedMessagesRequest}
     */
    public void requestReceived() {
        // A new request is submitted only when none is still in progress, so at most one received
        // request is outstanding; the submit time is what the timer task throttles against.
        if (gmrReceived == null || !gmrReceived.inProgress()) {
            lastReceivedRequest = System.currentTimeMillis();
            // The stored cursor is the server time of the last result that carried messages or
            // read IDs, so only newer changes are requested.
            long since = TFSettings.getTFInstance().getMessageSinceReceived();
            gmrReceived = new GetReceivedMessagesRequest();
            gmrReceived.setSince(since);
            gmrReceived.submit();
        }
    }

    /**
     * Calls {@link GetSentMessagesRequest}
     */
    public void requestSent() {
        // Same single-outstanding rule as requestReceived, but with no timestamp kept.
        if (gmrSent == null || !gmrSent.inProgress()) {
            long since = TFSettings.getTFInstance().getMessageSinceSent();
            gmrSent = new GetSentMessagesRequest();
            gmrSent.setSince(since);
            gmrSent.submit();
        }
    }

    /**
     * Return if the last received-messages response came before any "since received" value was stored
     *
     * @return true if no "since received" value was set at the last response, otherwise false
     */
    public boolean isFirstRequest() {
        return isFirstRequest;
    }

    /**
     * Mark messages as read
     *
     * @param messages collection of messages
     * @param notify   send notification
     */
    public void markMessagesAsRead(Collection<TextMessage> messages, boolean notify) {
        List<Long> smsIds = new ArrayList<Long>();
        List<Long> mmsIds = new ArrayList<Long>();
        List<Long> tfIds = new ArrayList<Long>();

        // Messages that are no longer new are skipped entirely, so they are neither updated
        // locally nor reported anywhere.
        for (TextMessage message : messages) {
            if (!message.isNew()) {
                continue;
            }
            message.setStatus(2);
            TextMessageStore.getInstance().update(message, notify);
            // A method other than 1, 2 or 4 still gets its status updated locally but is not
            // reported anywhere.
            switch (message.getMethod()) {
            case 2:
                smsIds.add(Long.valueOf(message.getExternalId()));
                break;
            case 4:
                mmsIds.add(Long.valueOf(message.getExternalId()));
                break;
            case 1:
                tfIds.add(Long.valueOf(message.getExternalId()));
                break;
            }
        }
        // All three lists are passed even when empty.
        TFMessageManager.getInstance().markMessagesAsReadOnServer(tfIds);
        NativeMessageManager.getInstance().markSmsAsRead(smsIds);
        NativeMessageManager.getInstance().markMmsAsRead(mmsIds);
    }

    @Override
    public void onRequestCompleted(Request req, Message msg) {
        // Error results are dropped before any state changes, so the cursors stay put and the next
        // poll asks again from the same point.
        if (Messages.isError(msg))
            return;
        switch (msg.what) {
        case 2004:
            GetReceivedMessagesRequest.Response grmResponse = (GetReceivedMessagesRequest.Response)msg.obj;
            // Only method-1 messages are checked against the server's read IDs; matching new ones
            // get status 2 and are saved before the new messages are added.
            List<TextMessage> messages = TextMessageStore.getInstance().filterByMethods(1);
            List<TextMessage> toMark = new ArrayList<TextMessage>();
            for (Iterator<TextMessage> iterator = messages.iterator(); iterator.hasNext();) {
                TextMessage message = iterator.next();
                if (grmResponse.getReadMessagesIds().contains(message.getExternalId()) && message.isNew()) {
                    message.setStatus(2);
                    toMark.add(message);
                }
            }
            TextMessageStore.getInstance().addAll(toMark, true);

            long now = System.currentTimeMillis();
            nowOnServer = grmResponse.getNow();
            // Converts server time to local time, e.g. local 1,000,500 and server 1,000,000 give
            // offset 500, so a message stamped 999,000 becomes 999,500.
            long offset = (now - nowOnServer);

            // Read before the cursor update below, so it reflects whether a cursor existed before
            // this result.
            isFirstRequest = !TFSettings.getTFInstance().sinceReceivedSet();

            // An empty result leaves the cursor unchanged, so the same since value is reused next
            // time.
            if (grmResponse.getReadMessagesIds().size() > 0 || grmResponse.getMessages().size() > 0) {
                TFSettings.getTFInstance().setMessageSinceReceived(grmResponse.getNow());
            }

            // Sent messages are first fetched only after a received result, because their
            // timestamp offset needs nowOnServer.
            if (!TFSettings.getTFInstance().sinceSentSet()) {
                requestSent();
            }

            for (Iterator<TextMessage> iterator = grmResponse.getMessages().iterator(); iterator.hasNext();) {
                TextMessage message = iterator.next();
                message.setTimestamp(message.getTimestamp() + offset);
            }

            TextMessageStore.getInstance().addAll(grmResponse.getMessages(), true);
            break;
        case 2005:
            GetSentMessagesRequest.Response gsmResponse = (GetSentMessagesRequest.Response)msg.obj;
            // Uses the server time of the last received result, not anything from this sent
            // result, so the offset is approximate if time has passed since then.
            offset = System.currentTimeMillis() - nowOnServer;
            for (TextMessage message : gsmResponse.getMessages()) {
                message.setTimestamp(message.getTimestamp() + offset);
            }
            TextMessageStore.getInstance().addAll(gsmResponse.getMessages(), true);
            if (gsmResponse.getMessages().size() > 0) {
                // The sent cursor also takes nowOnServer and advances only when messages came
                // back.
                TFSettings.getTFInstance().setMessageSinceSent(nowOnServer);
            }
            break;
        case 2009:
            BlockNumberRequest.Response bnrResponse = (BlockNumberRequest.Response)msg.obj;
            // After a block completes, the blocked message's whole thread is removed.
            deleteThread(bnrResponse.getMessage());
            break;
        }
    }

    /**
     * Block number that sent message
     *
     * @param message message whose sender is blocked
     */
    public void blockNumber(TextMessage message) {
        BlockNumberRequest bnr = new BlockNumberRequest(message);
        bnr.submit();
    }

    /**
     * Delete message
     *
     * @param message which will be deleted
     * @return true if message was deleted
     */
    public boolean deleteMessage(TextMessage message) {
        // Only methods 2 and 4 need native deletion; every message is then removed from the local
        // store, whose result is returned.
        switch (message.getMethod()) {
        case 2:
            NativeMessageManager.getInstance().deleteSmsMessage(message.getExternalId());
            break;
        case 4:
            NativeMessageManager.getInstance().deleteMmsMessage(message.getExternalId());
            break;
        }
        return TextMessageStore.getInstance().remove(message);
    }

    /**
     * Delete thread with messages
     *
     * @param thread which will be deleted
     * @return true if thread was deleted
     */
    public boolean deleteThread(TextMessageStore.Thread thread) {
        Set<TextMessage> messages = TextMessageStore.getInstance().filterByThread(thread.getId());
        boolean result = false;
        // The non-short-circuit |= runs both deletions; the result is true if either reports a
        // deletion.
        result |= NativeMessageManager.getInstance().deleteMessages(messages);
        result |= TextMessageStore.getInstance().deleteThread(thread);
        return result;
    }

    /**
     * Delete thread with messages
     *
     * @param message message whose thread will be deleted
     * @return true if thread was deleted
     */
    public boolean deleteThread(TextMessage message) {
        TextMessageStore.Thread thread = TextMessageStore.getInstance().findThread(message.getThreadId());
        return deleteThread(thread);
    }

    /**
     * Prepare for send message
     *
     * @param message
     * @param content
     * @param mediaObjects
     */
    private void prepareSend(TextMessage message, String address, String content, List<MediaObject> mediaObjects) {
        // Outgoing messages get direction 2 and status 2; mediaObjects is iterated, so it must not
        // be null, and an empty list adds nothing.
        message.setRecipientId(address);
        message.setText(content);
        message.setDirection(2);
        message.setStatus(2);

        for (MediaObject mediaObject : mediaObjects) {
            message.addMediaObject(mediaObject);
        }
    }

    /**
     * Send a message
     *
     * @param address
     * @param text
     * @param mediaObjects
     * @param useCarrier
     */
    public void sendMessage(String address, String text, List<MediaObject> mediaObjects, boolean useCarrier) {
        if (useCarrier) {
            // The carrier path builds a method-2 message stamped with the device's number and the
            // local send time.
            TextMessage sMessage = new TextMessage(2);
            prepareSend(sMessage, address, text, mediaObjects);
            sMessage.setSenderId(NativeMessageManager.getInstance().getPhoneNumber());
            sMessage.setTimestamp(System.currentTimeMillis());

            NativeMessageManager.getInstance().sendMessage(sMessage);
        } else {
            TFProfile profile = TFService.getTFInstance().getProfile();

            TextMessage tfMessage = new TextMessage(1);
            prepareSend(tfMessage, address, text, mediaObjects);

            String senderId;
            // Sender identity follows the recipient type: type 1 uses the profile number, falling
            // back to the user id when empty; types 0 and 2 use the username; any other type
            // throws before sending.
            switch (tfMessage.getRecipientType()) {
            case 1:
                if (TextUtils.isEmpty(profile.getNumber())) {
                    senderId = profile.getUserId();
                } else {
                    senderId = profile.getNumber();
                }
                break;
            case 2:
                senderId = profile.getUsername();
                break;
            case 0:
                senderId = profile.getUsername();
                break;
            default:
                throw new IllegalArgumentException("Unknow recipient type: " + tfMessage.getRecipientType());
            }
            tfMessage.setSenderId(senderId);

            // The display name falls back to the username when no first name is set.
            if (!TextUtils.isEmpty(profile.getFirstName())) {
                tfMessage.setSenderName(profile.getFirstName());
            } else {
                tfMessage.setSenderName(profile.getUsername());
            }

            TFMessageManager.getInstance().sendMessage(tfMessage);
        }

    }

    /**
     * Schedule {@link GetReceivedMessagesRequest}
     */
    protected void scheduleRequestReceived() {
        // Each schedule is one-shot; run() schedules the next one, forming a loop on the shared
        // timer.
        RequestReceivedTask task = new RequestReceivedTask();
        TimerSingleton.getTimer().schedule(task, DELAY_REQUEST_RECEIVED);
    }

    /**
     * Task for {@link GetReceivedMessagesRequest}
     */
    class RequestReceivedTask extends TimerTask {

        @Override
        public void run() {
            // Polls only when logged in and strictly more than a minute has passed, e.g. a request
            // at 0 is skipped at a tick at 60,000 but repeated at about 120,000; calls to
            // requestReceived from elsewhere also push the next poll back.
            if (PingerService.getInstance().isLogged()
                    && (lastReceivedRequest + DELAY_REQUEST_RECEIVED < System.currentTimeMillis())) {
                requestReceived();
            }
            // The next run is scheduled whether or not this tick polled, so polling resumes after
            // login without a restart.
            scheduleRequestReceived();
        }
    }
}
