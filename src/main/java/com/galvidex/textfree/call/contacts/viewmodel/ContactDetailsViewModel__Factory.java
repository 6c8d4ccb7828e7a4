/*
 * Toothpick factory that builds a ContactDetailsViewModel from a ContactDetailsIntentHandler and a
 * GeneralIntentTimberLogger. Both are resolved from the requesting scope and passed to the
 * constructor in that order. All annotation queries return false, so each call produces a new view
 * model.
 */
package com.galvidex.textfree.call.contacts.viewmodel;

import com.galvidex.base.mvi.GeneralIntentTimberLogger;

import toothpick.Factory;
import toothpick.Scope;

public final class ContactDetailsViewModel__Factory implements Factory<com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsViewModel> {
  @SuppressWarnings("unchecked")
  @Override
  public com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsViewModel createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The intent handler type lives outside this package, so it is named with its full path.
    app.contacts.mvi.ContactDetailsIntentHandler contactDetailsIntentHandler = (app.contacts.mvi.ContactDetailsIntentHandler) targetScope.getInstance(app.contacts.mvi.ContactDetailsIntentHandler.class);
    GeneralIntentTimberLogger generalIntentTimberLogger = (GeneralIntentTimberLogger) targetScope.getInstance(GeneralIntentTimberLogger.class);
    // Constructor arguments follow the order of the two lookups above.
    com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsViewModel contactDetailsViewModel = new com.galvidex.textfree.call.contacts.viewmodel.ContactDetailsViewModel(contactDetailsIntentHandler, generalIntentTimberLogger);
    return contactDetailsViewModel;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Resolution stays in the caller's scope.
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
    // Not a singleton, so repeated requests do not share one view model.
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
