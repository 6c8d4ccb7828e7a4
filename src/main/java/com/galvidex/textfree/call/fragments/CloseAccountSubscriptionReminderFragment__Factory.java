/*
 * Supplies Toothpick with CloseAccountSubscriptionReminderFragment instances. createInstance
 * builds the fragment with its no-argument constructor, then hands it to
 * CloseAccountSubscriptionReminderFragment__MemberInjector in the target scope so the injected
 * fields are set before the fragment is returned.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CloseAccountSubscriptionReminderFragment__Factory implements Factory<CloseAccountSubscriptionReminderFragment> {
  private MemberInjector<CloseAccountSubscriptionReminderFragment> memberInjector = new CloseAccountSubscriptionReminderFragment__MemberInjector();

  @Override
  public CloseAccountSubscriptionReminderFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CloseAccountSubscriptionReminderFragment closeAccountSubscriptionReminderFragment = new CloseAccountSubscriptionReminderFragment();
    memberInjector.inject(closeAccountSubscriptionReminderFragment, targetScope);
    return closeAccountSubscriptionReminderFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Injection happens in the scope passed in, with no parent or child scope chosen.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    // No releasable, singleton or scope annotation is reported, so every request constructs a new
    // fragment.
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

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
