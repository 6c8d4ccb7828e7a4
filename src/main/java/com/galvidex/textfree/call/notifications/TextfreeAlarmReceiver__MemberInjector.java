/*
 * Sets both injected fields of a TextfreeAlarmReceiver, the TFService and the
 * PingerNotificationManager, by looking each up in the given scope, replacing whatever the fields
 * held before.
 */
package com.galvidex.textfree.call.notifications;

import com.galvidex.textfree.call.app.TFService;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Inject members of TextfreeAlarmReceiver instances.
 */
public final class TextfreeAlarmReceiver__MemberInjector implements MemberInjector<TextfreeAlarmReceiver> {

  @Override
  public void inject(TextfreeAlarmReceiver target, Scope scope) {
  target.tfService = scope.getInstance(TFService.class);
    target.notificationManager = scope.getInstance(PingerNotificationManager.class);
  }
}
