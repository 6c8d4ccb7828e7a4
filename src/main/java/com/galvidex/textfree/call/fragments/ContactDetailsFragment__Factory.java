/*
 * Creates ContactDetailsFragment for Toothpick. It calls the no-argument constructor and then
 * fills the @Inject fields through the member injector, using the scope it was given. Every
 * annotation query returns false.
 */
package com.galvidex.textfree.call.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ContactDetailsFragment__Factory implements Factory<ContactDetailsFragment> {
  private MemberInjector<ContactDetailsFragment> memberInjector = new ContactDetailsFragment__MemberInjector();

  @Override
  public ContactDetailsFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ContactDetailsFragment contactDetailsFragment = new ContactDetailsFragment();
    memberInjector.inject(contactDetailsFragment, targetScope);
    return contactDetailsFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The caller's scope is used unchanged as the injection scope.
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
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
