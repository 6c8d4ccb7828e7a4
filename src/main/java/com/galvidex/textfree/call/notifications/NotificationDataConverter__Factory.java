package com.galvidex.textfree.call.notifications;

import toothpick.Factory;
import toothpick.Scope;

public final class NotificationDataConverter__Factory implements Factory<com.galvidex.textfree.call.notifications.NotificationDataConverter> {
  @Override
  public com.galvidex.textfree.call.notifications.NotificationDataConverter createInstance(Scope scope) {
    // getTargetScope returns its argument, so both dependencies are looked up in the caller's own
    // scope.
    scope = getTargetScope(scope);
    app.ui.StringProvider stringProvider = scope.getInstance(app.ui.StringProvider.class);
    android.content.Context context = scope.getInstance(android.content.Context.class);
    return new com.galvidex.textfree.call.notifications.NotificationDataConverter(stringProvider, context);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every has...Annotation method returns false, so the factory reports no scope, singleton or
   * releasable marking for the converter.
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
