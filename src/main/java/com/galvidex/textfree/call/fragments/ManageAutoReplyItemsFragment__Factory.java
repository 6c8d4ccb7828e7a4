/*
 * Builds ManageAutoReplyItemsFragment instances for Toothpick. createInstance creates the fragment
 * and fills its fields through the member injector. The false flags mark it as neither a singleton
 * nor tied to a scope.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ManageAutoReplyItemsFragment__Factory implements Factory<ManageAutoReplyItemsFragment> {

  private MemberInjector<ManageAutoReplyItemsFragment> memberInjector = new ManageAutoReplyItemsFragment__MemberInjector();

  @Override
  public ManageAutoReplyItemsFragment createInstance(Scope scope) {
    // getTargetScope returns the scope unchanged, so dependencies resolve in whichever scope asked
    // for the fragment.
    scope = getTargetScope(scope);
    ManageAutoReplyItemsFragment target = new ManageAutoReplyItemsFragment();
    memberInjector.inject(target, scope);
    return target;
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
