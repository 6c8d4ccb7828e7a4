/*
 * Creates PurchaseFragment instances for Toothpick: it builds the fragment with its no-argument
 * constructor and fills its injected fields through PurchaseFragment__MemberInjector in the scope
 * it is given. The annotation queries all return false, so no scope, singleton or releasable
 * binding is declared.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class PurchaseFragment__Factory implements Factory<PurchaseFragment> {
  private MemberInjector<PurchaseFragment> memberInjector = new PurchaseFragment__MemberInjector();

  @Override
  public PurchaseFragment createInstance(Scope scope) {
    scope = getTargetScope(scope);
    PurchaseFragment purchaseFragment = new PurchaseFragment();
    memberInjector.inject(purchaseFragment, scope);
    return purchaseFragment;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasProvidesSingletonAnnotation() {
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
