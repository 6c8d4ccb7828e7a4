package com.galvidex.textfree.call.notifications;

import toothpick.Factory;
import toothpick.Scope;

public final class NotificationDataUtils__Factory implements Factory<com.galvidex.textfree.call.notifications.NotificationDataUtils> {
  @Override
  public com.galvidex.textfree.call.notifications.NotificationDataUtils createInstance(Scope scope) {
    // The scope is used as given, since getTargetScope returns its argument.
    scope = getTargetScope(scope);
    android.content.Context context = scope.getInstance(android.content.Context.class);
    return new com.galvidex.textfree.call.notifications.NotificationDataUtils(context);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All annotation flags are false, so the factory reports NotificationDataUtils as unscoped and
   * not releasable.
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
