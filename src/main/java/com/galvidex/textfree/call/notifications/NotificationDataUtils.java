/*
 * Toothpick factory that builds a NotificationDataUtils from the Context in the given scope.
 */
package com.galvidex.textfree.call.notifications;

import android.content.Context;

import com.galvidex.textfree.call.notifications.model.NotificationData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.y.q;

/**
 * Reorders NotificationData lists by conversation. groupByConversation clusters entries that share
 * both a primary and a secondary id, and it keeps groups in the order in which each one first
 * appeared. takeFirstThree passes its list and the constant 3 to a helper.
 */
public final class NotificationDataUtils {
    private final Context context;

    @Inject
    public NotificationDataUtils(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final List<NotificationData> takeFirstThree(List<NotificationData> groupedNotificationDataList) {
        Intrinsics.checkNotNullParameter(groupedNotificationDataList, "groupedNotificationDataList");

        return q.y0(groupedNotificationDataList, 3);
    }

    /**
     * Builds a new list and leaves the input untouched; an empty input yields an empty list. For
     * example, with letters standing for id pairs, the input A1, B1, A2, C1, B2 becomes A1, A2,
     * B1, B2, C1. Within each group the entries stay in their input order.
     */
    public final ArrayList<NotificationData> groupByConversation(List<NotificationData> notificationDataList) {
        Intrinsics.checkNotNullParameter(notificationDataList, "notificationDataList");

        ArrayList<NotificationData> groupedNotificationDataList = new ArrayList<>();
        // Insertion-ordered, so groups keep the order in which their first entry appeared
        Map<Pair<Object, Object>, List<NotificationData>> groupedMessages = new LinkedHashMap<>();

        for (NotificationData it : notificationDataList) {
            // The key combines both ids, so two entries with the same primary id but different
            // secondary ids fall into separate groups. Matching relies on the ids' own equals and
            // hashCode.
            Pair<Object, Object> key = new Pair<>(it.getIdHolder().getPrimaryId(), it.getIdHolder().getSecondaryId());
            List<NotificationData> existingGroup = groupedMessages.get(key);
            // A group list is created only the first time its key is seen, and that insertion
            // fixes the group's position in the output.
            if (existingGroup == null) {
                existingGroup = new ArrayList<>();
                groupedMessages.put(key, existingGroup);
            }
            List<NotificationData> messageGroup = existingGroup;
            messageGroup.add(it);
        }

        // Flattens the groups in the map's insertion order.
        for (Map.Entry<Pair<Object, Object>, List<NotificationData>> entry : groupedMessages.entrySet()) {
            groupedNotificationDataList.addAll(entry.getValue());
        }

        return groupedNotificationDataList;
    }
}
