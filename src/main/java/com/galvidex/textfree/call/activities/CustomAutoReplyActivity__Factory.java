/*
 * Toothpick factory for CustomAutoReplyActivity. It constructs the activity with no arguments,
 * then fills its fields through CustomAutoReplyActivity__MemberInjector in the scope that
 * getTargetScope returns, which is the one passed in. Every annotation query answers false, so the
 * binding has no scope, singleton or release handling, and each request yields a new instance.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CustomAutoReplyActivity__Factory implements Factory<com.galvidex.textfree.call.activities.CustomAutoReplyActivity> {
  private MemberInjector<com.galvidex.textfree.call.activities.CustomAutoReplyActivity> memberInjector = new CustomAutoReplyActivity__MemberInjector();

  @Override
  public com.galvidex.textfree.call.activities.CustomAutoReplyActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.galvidex.textfree.call.activities.CustomAutoReplyActivity customAutoReplyActivity = new com.galvidex.textfree.call.activities.CustomAutoReplyActivity();
    // Fields are injected only after the constructor returns, so the constructor cannot use them.
    memberInjector.inject(customAutoReplyActivity, targetScope);
    return customAutoReplyActivity;
  }

  @Override
  public Scope getTargetScope(Scope currentScope) {
    return currentScope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
