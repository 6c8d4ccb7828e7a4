/*
 * Toothpick factory that builds a ContactsIntentTimberLogger with its no-argument constructor. All
 * annotation queries return false, so every request gets a new logger.
 */
package com.galvidex.textfree.call.contacts.viewmodel;

import toothpick.Factory;
import toothpick.Scope;

public final class ContactsIntentTimberLogger__Factory implements Factory<com.galvidex.textfree.call.contacts.viewmodel.ContactsIntentTimberLogger> {
  @SuppressWarnings("unchecked")
  @Override
  public com.galvidex.textfree.call.contacts.viewmodel.ContactsIntentTimberLogger createInstance(Scope scope) {
    // No dependencies are needed, so the scope is never consulted and getTargetScope is not called
    // here.
    com.galvidex.textfree.call.contacts.viewmodel.ContactsIntentTimberLogger contactsIntentTimberLogger = new com.galvidex.textfree.call.contacts.viewmodel.ContactsIntentTimberLogger();
    return contactsIntentTimberLogger;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returned unchanged, though createInstance does not use it.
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
