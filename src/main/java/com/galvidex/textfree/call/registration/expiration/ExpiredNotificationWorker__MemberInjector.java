/*
 * Fills three fields of an already built ExpiredNotificationWorker from a Toothpick scope; it
 * never creates the worker, so whoever builds it must call inject before those fields are read.
 */
package com.galvidex.textfree.call.registration.expiration;

import com.galvidex.common.app.LifecycleHandler;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.notifications.PingerNotificationManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ExpiredNotificationWorker__MemberInjector
    implements MemberInjector<ExpiredNotificationWorker> {
  @Override
  public void inject(ExpiredNotificationWorker target, Scope scope) {
    target.notificationManager = scope.getInstance(PingerNotificationManager.class);
    target.lifecycleHandler = scope.getInstance(LifecycleHandler.class);
    target.tfService = scope.getInstance(TFService.class);
  }
}
