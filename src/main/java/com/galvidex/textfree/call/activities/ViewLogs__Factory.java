/*
 * Toothpick factory for ViewLogs: createInstance builds a new instance with the no-argument
 * constructor and fills its @Inject fields through ViewLogs__MemberInjector in the scope it is
 * given. Every annotation check returns false, so no scope, singleton or releasable handling
 * applies, and getTargetScope hands back the caller's scope unchanged.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ViewLogs__Factory implements Factory<ViewLogs> {
  private MemberInjector<ViewLogs> memberInjector = new ViewLogs__MemberInjector();

  @Override
  public ViewLogs createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ViewLogs viewLogs = new ViewLogs();
    memberInjector.inject(viewLogs, targetScope);
    return viewLogs;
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
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
