package com.galvidex.textfree.call.notifications.incomingcall.util;

import android.app.NotificationManager;

import donotdisturb.DoNotDisturbStateProvider;
import incomingcall.IncomingCallSettings;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Unscoped factory, so each request yields a new DoNotDisturbUtil.
 */
public final class DoNotDisturbUtil__Factory implements Factory<DoNotDisturbUtil> {
  @Override
  public DoNotDisturbUtil createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // NotificationPolicyProvider is unscoped too (see its factory), so each DoNotDisturbUtil gets
    // its own. It is resolved from the same scope as the other three dependencies.
    return new DoNotDisturbUtil(targetScope.getInstance(IncomingCallSettings.class), targetScope.getInstance(DoNotDisturbStateProvider.class), targetScope.getInstance(NotificationManager.class), targetScope.getInstance(NotificationPolicyProvider.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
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
