/*
 * Builds ContactHelper for Toothpick from a single PhoneNumberHelper looked up in the root scope;
 * the flags mark it as a scoped singleton, so the root scope holds one shared instance.
 */
package com.galvidex.textfree.call.util.helpers;

import toothpick.Factory;
import toothpick.Scope;

public final class ContactHelper__Factory implements Factory<ContactHelper> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public ContactHelper createInstance(Scope scope) {
    // Switching to the root scope before the lookup keeps PhoneNumberHelper resolved there even
    // when the request arrives through a child scope.
    scope = getTargetScope(scope);
    PhoneNumberHelper argPhoneNumberHelper2 = scope.getInstance(PhoneNumberHelper.class);
    ContactHelper contactHelper = new ContactHelper(argPhoneNumberHelper2);
    return contactHelper;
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
