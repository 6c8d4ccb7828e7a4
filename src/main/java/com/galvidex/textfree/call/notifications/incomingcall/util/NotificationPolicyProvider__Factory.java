/*
 * Toothpick factory that builds a NotificationPolicyProvider around the NotificationManager found
 * in the requesting scope. Every annotation check returns false, so the provider is not cached as
 * a singleton.
 */
package com.galvidex.textfree.call.notifications.incomingcall.util;

import android.app.NotificationManager;

import toothpick.Factory;
import toothpick.Scope;

public final class NotificationPolicyProvider__Factory implements Factory<NotificationPolicyProvider> {
  @Override
  public NotificationPolicyProvider createInstance(Scope scope) {
    return new NotificationPolicyProvider(getTargetScope(scope).getInstance(NotificationManager.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The scope is used as it is passed in, so the NotificationManager must be resolvable from it.
    return scope;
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
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
