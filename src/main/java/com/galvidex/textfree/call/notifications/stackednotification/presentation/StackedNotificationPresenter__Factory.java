package com.galvidex.textfree.call.notifications.stackednotification.presentation;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory that builds a new StackedNotificationPresenter on every createInstance call.
 * Its four dependencies come from the given scope.
 */
public final class StackedNotificationPresenter__Factory implements Factory<com.galvidex.textfree.call.notifications.stackednotification.presentation.StackedNotificationPresenter> {
  @Override
  public com.galvidex.textfree.call.notifications.stackednotification.presentation.StackedNotificationPresenter createInstance(Scope scope) {
    scope = getTargetScope(scope);
    com.galvidex.textfree.call.notifications.stackednotification.presentation.StackedNotificationStore stackedNotificationStore = scope.getInstance(com.galvidex.textfree.call.notifications.stackednotification.presentation.StackedNotificationStore.class);
    com.galvidex.textfree.call.badge.domain.usecases.UpdateBadgeCounter updateBadgeCounter = scope.getInstance(com.galvidex.textfree.call.badge.domain.usecases.UpdateBadgeCounter.class);
    // This lookup uses a name qualifier, so only a binding registered under that exact name is
    // used. An unnamed binding of the same type does not satisfy it.
    kotlinx.coroutines.g0 mainCoroutineDispatcher = scope.getInstance(kotlinx.coroutines.g0.class, "com.galvidex.common.coroutines.b");
    app.ui.StringProvider stringProvider = scope.getInstance(app.ui.StringProvider.class);
    // Arguments are positional. Reordering the constructor parameters requires the same change
    // here, or same-typed values would be swapped silently.
    return new com.galvidex.textfree.call.notifications.stackednotification.presentation.StackedNotificationPresenter(stackedNotificationStore, updateBadgeCounter, mainCoroutineDispatcher, stringProvider);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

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
    // All flags are false, so the class is reported as unscoped and not releasable.
    return false;
  }
}
