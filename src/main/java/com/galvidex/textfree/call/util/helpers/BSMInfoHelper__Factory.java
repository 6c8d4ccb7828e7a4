/*
 * Creates the single BSMInfoHelper for Toothpick. It builds the object with the no-argument
 * constructor, then has BSMInfoHelper__MemberInjector fill its injected fields from the root
 * scope. The scope and singleton checks return true and the target is the root scope, so Toothpick
 * keeps one shared instance there instead of one per child scope.
 */
package com.galvidex.textfree.call.util.helpers;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class BSMInfoHelper__Factory implements Factory<BSMInfoHelper> {
  private MemberInjector<BSMInfoHelper> memberInjector = new BSMInfoHelper__MemberInjector();

  @Override
  @SuppressWarnings("unchecked")
  public BSMInfoHelper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    BSMInfoHelper bsmInfoHelper = new BSMInfoHelper();
    memberInjector.inject(bsmInfoHelper, targetScope);
    return bsmInfoHelper;
  }
  @Override
  @SuppressWarnings("unchecked")
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }
  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }
  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
