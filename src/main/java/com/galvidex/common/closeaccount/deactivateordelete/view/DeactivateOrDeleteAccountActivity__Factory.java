/*
 * Creates DeactivateOrDeleteAccountActivity instances for Toothpick in two steps: the no-argument
 * constructor, then field injection by the paired member injector. Injection uses the target
 * scope, which is the caller's scope unchanged. All annotation flags return false, so the activity
 * is not tied to a scope or kept as a singleton.
 */
package com.galvidex.common.closeaccount.deactivateordelete.view;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DeactivateOrDeleteAccountActivity__Factory implements Factory<com.galvidex.common.closeaccount.deactivateordelete.view.DeactivateOrDeleteAccountActivity> {
  /**
   * One injector is created per factory instance and reused for every createInstance call.
   */
  private MemberInjector<com.galvidex.common.closeaccount.deactivateordelete.view.DeactivateOrDeleteAccountActivity> memberInjector = new com.galvidex.common.closeaccount.deactivateordelete.view.DeactivateOrDeleteAccountActivity__MemberInjector();

  @Override
  @SuppressWarnings("unchecked")
  public com.galvidex.common.closeaccount.deactivateordelete.view.DeactivateOrDeleteAccountActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.galvidex.common.closeaccount.deactivateordelete.view.DeactivateOrDeleteAccountActivity deactivateOrDeleteAccountActivity = new com.galvidex.common.closeaccount.deactivateordelete.view.DeactivateOrDeleteAccountActivity();
    // Injection must follow construction, so the activity returned on the next line already has
    // its injected fields set.
    memberInjector.inject(deactivateOrDeleteAccountActivity, targetScope);
    return deactivateOrDeleteAccountActivity;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
