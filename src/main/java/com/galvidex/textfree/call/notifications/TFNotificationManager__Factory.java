/*
 * Toothpick factory for TFNotificationManager that resolves its seven constructor dependencies and
 * builds the manager in the root scope. Because it reports both a scope annotation and a singleton
 * annotation, matching @Singleton on the class, Toothpick keeps one instance there and shares it
 * with every child scope.
 */
package com.galvidex.textfree.call.notifications;

import android.content.Context;

import com.galvidex.textfree.call.notifications.defaultnotification.DefaultNotification;
import com.galvidex.utilities.date.PingerDateUtils;

import notificationconfig.NotificationConfig;
import com.galvidex.base.util.NotificationHelper;

import toothpick.Factory;
import toothpick.Scope;

public final class TFNotificationManager__Factory implements Factory<TFNotificationManager> {
  @Override
  public TFNotificationManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    return new TFNotificationManager(targetScope.getInstance(Context.class), targetScope.getInstance(PingerDateUtils.class), targetScope.getInstance(NotificationHelper.class), targetScope.getInstance(NotificationConfig.class), targetScope.getInstance(NotificationChannelIdProvider.class), targetScope.getInstance(NotificationSoundProvider.class), targetScope.getInstance(DefaultNotification.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Always returns the root scope, whichever scope asked, so all seven dependencies must be
    // bound in or reachable from the root.
    return scope.getRootScope();
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }
}
