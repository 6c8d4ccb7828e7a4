/*
 * Toothpick factory that constructs a MinutesNotificationTitleProvider from a
 * VoiceBalanceCoordinator and a StringProvider taken from the scope Toothpick passes in.
 */
package com.galvidex.textfree.call.notifications.minutes;

import app.ui.StringProvider;

import toothpick.Factory;
import toothpick.Scope;

import voicebalance.VoiceBalanceCoordinator;

public final class MinutesNotificationTitleProvider__Factory implements Factory<MinutesNotificationTitleProvider> {
  @Override
  public MinutesNotificationTitleProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Arguments follow constructor order, coordinator first. A new provider is made on each call
    // because no annotation flag is set.
    return new MinutesNotificationTitleProvider(targetScope.getInstance(VoiceBalanceCoordinator.class), targetScope.getInstance(StringProvider.class));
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
