/*
 * Creates a Logs activity with its no-argument constructor and injects it through
 * Logs__MemberInjector in the unchanged scope returned by getTargetScope; all five annotation
 * checks return false, so the factory declares no singleton, releasable or scope binding.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class Logs__Factory implements Factory<Logs> {
  private MemberInjector<Logs> memberInjector = new Logs__MemberInjector();

  @Override
  public Logs createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Logs logs = new Logs();
    memberInjector.inject(logs, targetScope);
    return logs;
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

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
