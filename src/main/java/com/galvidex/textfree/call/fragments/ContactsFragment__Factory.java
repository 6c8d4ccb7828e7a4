/*
 * Builds ContactsFragment instances for a Toothpick scope by creating the fragment with its
 * no-argument constructor and then filling its injected fields through the member injector. The
 * scope is used unchanged, and every flag method returns false, so no singleton, scoped or
 * releasable handling applies and each call returns a new fragment.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ContactsFragment__Factory implements Factory<ContactsFragment> {
  private MemberInjector<ContactsFragment> memberInjector = new ContactsFragment__MemberInjector();

  @Override
  public ContactsFragment createInstance(Scope scope) {
    scope = getTargetScope(scope);
    ContactsFragment target = new ContactsFragment();
    memberInjector.inject(target, scope);
    return target;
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

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
