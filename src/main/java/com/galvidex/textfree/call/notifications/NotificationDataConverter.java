/*
 * Toothpick factory that builds a NotificationDataConverter by resolving its StringProvider and
 * Context from the given scope.
 */
package com.galvidex.textfree.call.notifications;

import android.content.Context;

import com.galvidex.textfree.R;
import app.ui.StringProvider;
import com.galvidex.textfree.call.notifications.model.NotificationData;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.y.q;

/**
 * Turns notification events into display-ready NotificationData, one entry per event and in input
 * order. Each entry pairs the shared message text with that event's timestamp and id holder, plus
 * a sender label chosen per event. Labels and the spam wrapper come from the injected
 * StringProvider and from the Context's plural resources. The converter keeps no state beyond
 * these two collaborators, so calls do not affect each other.
 */
public final class NotificationDataConverter {
    private final StringProvider stringProvider;
    private final Context context;

    @Inject
    public NotificationDataConverter(StringProvider stringProvider, Context context) {
        Intrinsics.checkNotNullParameter(stringProvider, "stringProvider");
        Intrinsics.checkNotNullParameter(context, "context");
        this.stringProvider = stringProvider;
        this.context = context;
    }

    /**
     * Every entry gets the same message argument; only the spam wrapping and the sender label
     * differ from event to event.
     */
    public final List<NotificationData> convertEvents(List<? extends NotificationEvent> notificationEvents, String message, boolean canDisplayPrivateInfo, boolean fromMultipleSenders) {
        Intrinsics.checkNotNullParameter(notificationEvents, "notificationEvents");
        Intrinsics.checkNotNullParameter(message, "message");

        ArrayList<NotificationData> result = new ArrayList<>(q.o(notificationEvents, 10));

        for (NotificationEvent it : notificationEvents) {
            // The label is picked in priority order. First, when events come from multiple senders
            // and private info may not be shown, every entry gets the same plural string built
            // from the event count: for 3 events, the quantity 3 selects the form and 3 fills the
            // format. Second, group events get the to_group string around their sender name or
            // address. Otherwise the label is the event's own display name, requested with both
            // flags false.
            String senderNameOrAddress = fromMultipleSenders && !canDisplayPrivateInfo
                    ? context.getResources()
                    .getQuantityString(
                            R.plurals.new_messages_with_count,
                            notificationEvents.size(),
                            notificationEvents.size())
                    : it.isGroup()
                    ? stringProvider.getString(
                            R.string.to_group,
                            it.getSenderNameOrAddress())
                    : it.getNotificationEventDisplayName(
                            false,
                            false,
                            context);

            // Spam events have the message wrapped in the spam_with_info string; all other events
            // keep it unchanged.
            String messageText = it.isSpam()
                    ? stringProvider.getString(R.string.spam_with_info, message)
                    : message;


            NotificationData notificationData = new NotificationData(
                    messageText,
                    it.getTimestamp(),
                    senderNameOrAddress,
                    it.getIdHolder());

            result.add(notificationData);
        }
        return result;
    }
}
