/*
 * Builds ResetPasswordActivity instances for the Toothpick injector: createInstance resolves the
 * scope, constructs the activity and hands it to ResetPasswordActivity__MemberInjector, which
 * fills its fields. Every annotation query returns false, so each request is treated as unscoped
 * and not a singleton.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("CAST_CAN_BE_OMITTED")
public final class ResetPasswordActivity__Factory implements Factory<ResetPasswordActivity> {
  private MemberInjector<ResetPasswordActivity> memberInjector =
      new ResetPasswordActivity__MemberInjector();

  @Override
  public ResetPasswordActivity createInstance(Scope scope) {
    // The target scope is the caller's own, so injection resolves from the scope that asked.
    scope = (Scope) getTargetScope(scope);
    ResetPasswordActivity resetPasswordActivity = new ResetPasswordActivity();
    memberInjector.inject(resetPasswordActivity, scope);
    return resetPasswordActivity;
  }

  @Override
  public boolean hasScopeAnnotation() {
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
