/*
 * Toothpick factory that builds a StackedNotification. It resolves the same twelve dependencies,
 * in the same order, as StackedNotificationProvider__Factory and hands them to the constructor.
 * The factory holds no state of its own between calls.
 */
package com.galvidex.textfree.call.notifications.stackednotification.view;

import toothpick.Factory;
import toothpick.Scope;

public final class StackedNotification__Factory implements Factory<com.galvidex.textfree.call.notifications.stackednotification.view.StackedNotification> {
  @Override
  public com.galvidex.textfree.call.notifications.stackednotification.view.StackedNotification createInstance(Scope scope) {
    // getTargetScope returns the scope as given, so the lookups use the caller's scope directly.
    scope = getTargetScope(scope);
    // Context and NotificationManager are platform classes, so their instances must come from a
    // binding in this scope or a parent scope.
    android.content.Context context = scope.getInstance(android.content.Context.class);
    app.ui.StringProvider stringProvider = scope.getInstance(app.ui.StringProvider.class);
    com.galvidex.textfree.call.util.providers.NotificationCompatBuilderProvider notificationCompatBuilderProvider = scope.getInstance(com.galvidex.textfree.call.util.providers.NotificationCompatBuilderProvider.class);
    com.galvidex.textfree.call.util.providers.RemoteInputBuilderProvider remoteInputBuilderProvider = scope.getInstance(com.galvidex.textfree.call.util.providers.RemoteInputBuilderProvider.class);
    com.galvidex.textfree.call.util.providers.PersonBuilderProvider personBuilderProvider = scope.getInstance(com.galvidex.textfree.call.util.providers.PersonBuilderProvider.class);
    com.galvidex.textfree.call.app.common.AppSettings appSettings = scope.getInstance(com.galvidex.textfree.call.app.common.AppSettings.class);
    com.galvidex.textfree.call.notifications.UpdateActiveNotification updateActiveNotification = scope.getInstance(com.galvidex.textfree.call.notifications.UpdateActiveNotification.class);
    com.galvidex.textfree.call.util.SdkChecker sdkChecker = scope.getInstance(com.galvidex.textfree.call.util.SdkChecker.class);
    com.galvidex.textfree.call.notifications.NotificationActionVisibilityProvider notificationActionVisibilityProvider = scope.getInstance(com.galvidex.textfree.call.notifications.NotificationActionVisibilityProvider.class);
    android.app.NotificationManager notificationManager = scope.getInstance(android.app.NotificationManager.class);
    com.galvidex.utilities.providers.IntentProvider intentProvider = scope.getInstance(com.galvidex.utilities.providers.IntentProvider.class);
    com.galvidex.textfree.call.util.helpers.PhoneNumberHelper phoneNumberHelper = scope.getInstance(com.galvidex.textfree.call.util.helpers.PhoneNumberHelper.class);
    // The argument order must match the constructor's. Since all twelve types are distinct, a
    // misplaced argument fails to compile instead of wiring the wrong object.
    return new com.galvidex.textfree.call.notifications.stackednotification.view.StackedNotification(context, stringProvider, notificationCompatBuilderProvider, remoteInputBuilderProvider, personBuilderProvider, appSettings, updateActiveNotification, sdkChecker, notificationActionVisibilityProvider, notificationManager, intentProvider, phoneNumberHelper);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All annotation flags return false, so the factory declares no scope, singleton or releasable
   * marking for StackedNotification.
   */
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
