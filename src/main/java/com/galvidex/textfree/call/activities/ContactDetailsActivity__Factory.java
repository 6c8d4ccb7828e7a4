/*
 * Toothpick factory that builds a ContactDetailsActivity with its no-argument constructor. It then
 * fills the @Inject fields through ContactDetailsActivity__MemberInjector, using the scope from
 * getTargetScope, which is the caller's scope unchanged. Every annotation query returns false, so
 * the binding is unscoped and each createInstance call returns a new activity.
 */
package com.galvidex.textfree.call.activities;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ContactDetailsActivity__Factory implements Factory<com.galvidex.textfree.call.activities.ContactDetailsActivity> {
  private MemberInjector<com.galvidex.textfree.call.activities.ContactDetailsActivity> memberInjector = new ContactDetailsActivity__MemberInjector();

  @Override
  public com.galvidex.textfree.call.activities.ContactDetailsActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.galvidex.textfree.call.activities.ContactDetailsActivity contactDetailsActivity = new com.galvidex.textfree.call.activities.ContactDetailsActivity();
    // Injection runs after construction, so the constructor cannot rely on any @Inject field being
    // set.
    memberInjector.inject(contactDetailsActivity, targetScope);
    return contactDetailsActivity;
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
