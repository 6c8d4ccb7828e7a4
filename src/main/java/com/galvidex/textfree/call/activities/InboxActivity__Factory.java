package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class InboxActivity__Factory implements Factory<InboxActivity> {
  private MemberInjector<InboxActivity> memberInjector = new InboxActivity__MemberInjector();

  @Override
  public InboxActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // A new instance is built on every call, and its members are injected from the caller's own
    // scope.
    InboxActivity inboxActivity = new InboxActivity();
    memberInjector.inject(inboxActivity, targetScope);
    return inboxActivity;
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    // Neither scoped nor singleton, so no instance is retained between requests.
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
}
