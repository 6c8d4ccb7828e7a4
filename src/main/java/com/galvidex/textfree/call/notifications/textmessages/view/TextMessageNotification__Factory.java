/*
 * Builds a TextMessageNotification for the Toothpick injector. createInstance asks the given scope
 * for fourteen collaborators and passes them to the constructor in a fixed order. Some are app
 * classes, some are platform types such as NotificationManager and Context. getTargetScope hands
 * back the caller's scope, so every lookup resolves there. Each annotation query returns false, so
 * Toothpick treats the result as unscoped and does not cache or release it.
 */
package com.galvidex.textfree.call.notifications.textmessages.view;

import com.galvidex.textfree.call.app.providers.AppProvider;
import app.ui.StringProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class TextMessageNotification__Factory implements Factory<com.galvidex.textfree.call.notifications.textmessages.view.TextMessageNotification> {
  /**
   * Each getInstance call needs a binding for its class in the scope. param1 to param14 are paired
   * with constructor parameters purely by position in the return statement, so adding, removing or
   * reordering a lookup means changing the cast list to match, or the casts fail at runtime.
   */
  @Override public com.galvidex.textfree.call.notifications.textmessages.view.TextMessageNotification createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Object param1 = targetScope.getInstance(com.galvidex.textfree.call.util.SdkChecker.class);
    Object param2 = targetScope.getInstance(com.galvidex.textfree.call.notifications.UpdateActiveNotification.class);
    // NotificationManager and Context are resolved from the scope like any other binding, so the
    // scope must hold instances of these platform types too.
    Object param3 = targetScope.getInstance(android.app.NotificationManager.class);
    Object param4 = targetScope.getInstance(com.galvidex.textfree.call.notifications.textmessages.domain.usecase.TextMessagesContentIntentProvider.class);
    Object param5 = targetScope.getInstance(com.galvidex.textfree.call.util.providers.NotificationCompatBuilderProvider.class);
    Object param6 = targetScope.getInstance(android.content.Context.class);
    Object param7 = targetScope.getInstance(com.galvidex.textfree.call.app.providers.AppProvider.class);
    Object param8 = targetScope.getInstance(com.galvidex.textfree.call.util.providers.PendingIntentProvider.class);
    Object param9 = targetScope.getInstance(com.galvidex.utilities.providers.IntentProvider.class);
    Object param10 = targetScope.getInstance(com.galvidex.textfree.call.util.providers.PersonBuilderProvider.class);
    Object param11 = targetScope.getInstance(com.galvidex.textfree.call.util.providers.RemoteInputBuilderProvider.class);
    Object param12 = targetScope.getInstance(app.ui.StringProvider.class);
    Object param13 = targetScope.getInstance(com.galvidex.textfree.call.notifications.NotificationActionVisibilityProvider.class);
    Object param14 = targetScope.getInstance(com.galvidex.textfree.call.notifications.NotificationChannelProvider.class);
    // Each cast names the same class that its getInstance call requested, so the cast only narrows
    // the Object result back to that type.
    return new com.galvidex.textfree.call.notifications.textmessages.view.TextMessageNotification((com.galvidex.textfree.call.util.SdkChecker) param1, (com.galvidex.textfree.call.notifications.UpdateActiveNotification) param2, (android.app.NotificationManager) param3, (com.galvidex.textfree.call.notifications.textmessages.domain.usecase.TextMessagesContentIntentProvider) param4, (com.galvidex.textfree.call.util.providers.NotificationCompatBuilderProvider) param5, (android.content.Context) param6, (AppProvider) param7, (com.galvidex.textfree.call.util.providers.PendingIntentProvider) param8, (com.galvidex.utilities.providers.IntentProvider) param9, (com.galvidex.textfree.call.util.providers.PersonBuilderProvider) param10, (com.galvidex.textfree.call.util.providers.RemoteInputBuilderProvider) param11, (StringProvider) param12, (com.galvidex.textfree.call.notifications.NotificationActionVisibilityProvider) param13, (com.galvidex.textfree.call.notifications.NotificationChannelProvider) param14);
  }

  /**
   * Returning the incoming scope means dependencies come from wherever injection starts, not from
   * a fixed named scope.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Toothpick reads these flags to decide whether to cache or release what the factory makes.
   * False in every one means nothing is kept between requests.
   */
  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
}
