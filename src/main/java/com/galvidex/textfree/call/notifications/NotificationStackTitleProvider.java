/*
 * Toothpick factory that builds a NotificationStackTitleProvider from the Context in the given
 * scope.
 */
package com.galvidex.textfree.call.notifications;

import android.content.Context;

import com.galvidex.textfree.R;
import com.galvidex.textfree.call.notifications.model.NotificationData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

/**
 * Builds the summary title for a stack of message notifications. The title counts both the
 * messages and the distinct conversations they belong to. It is empty unless there are at least
 * two messages spread over at least two conversations.
 */
public final class NotificationStackTitleProvider {
    private final Context context;

    @Inject
    public NotificationStackTitleProvider(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final CharSequence buildStackTitle(List<NotificationData> notificationDataList) {
        Intrinsics.checkNotNullParameter(notificationDataList, "notificationDataList");

        // The set removes duplicate id pairs while keeping each conversation's first entry. Only
        // the size of the result is read afterwards.
        HashSet seenKeys = new HashSet();
        ArrayList result = new ArrayList();

        // Keep one entry per distinct conversation
        for (NotificationData it : notificationDataList) {
            Pair key = new Pair(it.getIdHolder().getPrimaryId(), it.getIdHolder().getSecondaryId());
            if (seenKeys.add(key)) {
                result.add(it);
            }
        }

        int nrOfChats = result.size();
        // Examples: a single message, or three messages all in one conversation, both give an
        // empty string, and so does an empty list. Four messages over two conversations pass the
        // checks: 4 selects the plural form, and the format receives 4 and 2.
        if (notificationDataList.size() <= 1 || nrOfChats <= 1) {
            return "";
        }
        String stackedNotificationTitle = context.getResources().getQuantityString(
                R.plurals.stacked_notification_title,
                notificationDataList.size(),
                notificationDataList.size(),
                nrOfChats);

        // Throws if the resource lookup returned null, so callers never receive null.
        Intrinsics.checkNotNullExpressionValue(stackedNotificationTitle, "{\n            context.resources.getQuantityString(\n                R.plurals.stacked_notification_title,\n                notificationDataList.size,\n                notificationDataList.size,\n                nrOfChats\n            )\n        }");
        return stackedNotificationTitle;
    }
}
