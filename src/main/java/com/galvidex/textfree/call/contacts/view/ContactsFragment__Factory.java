/*
 * Builds a ContactsFragment for the Toothpick injector. createInstance calls the no-argument
 * constructor and then hands the new object to the member injector, which fills its fields from
 * the scope. The scope passes through getTargetScope unchanged, and every annotation flag is
 * false, so each request gets a fresh fragment.
 */
package com.galvidex.textfree.call.contacts.view;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ContactsFragment__Factory implements Factory<com.galvidex.textfree.call.contacts.view.ContactsFragment> {
  private MemberInjector<com.galvidex.textfree.call.contacts.view.ContactsFragment> memberInjector = new com.galvidex.textfree.call.contacts.view.ContactsFragment__MemberInjector();

  @Override
  public com.galvidex.textfree.call.contacts.view.ContactsFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.galvidex.textfree.call.contacts.view.ContactsFragment contactsFragment = new com.galvidex.textfree.call.contacts.view.ContactsFragment();
    // Injection runs after construction, so the constructor cannot rely on any injected field
    // being set yet.
    memberInjector.inject(contactsFragment, targetScope);
    return contactsFragment;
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
