/*
 * Toothpick factory that creates a NotificationChannelAttributeProvider from a NotificationManager
 * and an SdkChecker looked up in the scope Toothpick passes in.
 */
package com.galvidex.textfree.call.notifications;

import android.app.NotificationManager;

import com.galvidex.base.util.SdkChecker;

import toothpick.Factory;
import toothpick.Scope;

public final class NotificationChannelAttributeProvider__Factory implements Factory<NotificationChannelAttributeProvider> {
  @Override
  public NotificationChannelAttributeProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Each call builds a new instance; both lookups must resolve in the target scope, and the
    // arguments follow constructor order, manager first.
    return new NotificationChannelAttributeProvider(targetScope.getInstance(NotificationManager.class), targetScope.getInstance(SdkChecker.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    // All five annotation checks return false, so Toothpick treats the provider as unscoped and
    // does not keep it as a singleton.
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
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
