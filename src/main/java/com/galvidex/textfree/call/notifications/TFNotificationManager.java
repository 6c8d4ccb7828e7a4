/*
 * Shows and cancels the notification saying the assigned number has expired, adding this case to
 * PingerNotificationManager. Showing builds an intent for AreaCodesActivity in registration mode,
 * wraps it in a PendingIntent and posts it under id 4. Cancelling removes id 4, which ties the two
 * calls to the same notification.
 */
package com.galvidex.textfree.call.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galvidex.textfree.call.activities.base.AreaCodesActivity;
import com.galvidex.textfree.call.app.TFApplication;
import com.galvidex.textfree.call.notifications.defaultnotification.DefaultNotification;
import com.galvidex.utilities.date.PingerDateUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import registration.AssignNumberMode;
import notificationconfig.NotificationConfig;
import com.galvidex.base.util.NotificationHelper;
import resources.SettingsFragmentProvider;

@Singleton
public class TFNotificationManager extends PingerNotificationManager {

    @Inject
    public TFNotificationManager(Context context, PingerDateUtils pingerDateUtils, NotificationHelper notificationHelper, NotificationConfig notificationConfig, NotificationChannelIdProvider notificationChannelIdProvider, NotificationSoundProvider notificationSoundProvider, DefaultNotification defaultNotification) {
        super(context, pingerDateUtils, notificationHelper, notificationConfig, notificationChannelIdProvider, notificationSoundProvider, defaultNotification);
    }

    @Override
    public void cancelAssignNumberExpiredNotification() {
        // Id 4 must stay equal to the id used in showAssignNumberExpiredNotification, or the two
        // calls would act on different notifications.
        cancelNotification(4);
    }

    @Override
    public void showAssignNumberExpiredNotification() {
        Context applicationContext = TFApplication.getInstance().getApplicationContext();
        Intent intent = AreaCodesActivity.Companion.createIntent(applicationContext, AssignNumberMode.REGISTRATION);
        // Marks the intent so the opened screen can read that it was reached from this
        // notification.
        intent.putExtra("extra_entry_point_from_notification", true);
        // setFlags replaces any flags the intent already carried rather than adding to them.
        intent.setFlags(67108864);
        // Title and body come from string resources; getActivity gets request code 1036 and the
        // same raw flag number that was set on the intent.
        showNotification(buildNotification(applicationContext.getString(SettingsFragmentProvider.assign_number_expired_title), applicationContext.getString(SettingsFragmentProvider.assign_number_expired), PendingIntent.getActivity(applicationContext, 1036, intent, 67108864)), 4);
    }
}
