/*
 * Builds a ContactDetailsActionFactory through constructor injection. createInstance resolves the
 * calling and messaging contact validators from the scope and passes them to the constructor. No
 * member injector is attached, and with all annotation flags false, a new factory object is built
 * on each request.
 */
package com.galvidex.textfree.call.contacts.viewmodel.factories;

import toothpick.Factory;
import toothpick.Scope;

public final class ContactDetailsActionFactory__Factory implements Factory<com.galvidex.textfree.call.contacts.viewmodel.factories.ContactDetailsActionFactory> {
  @Override
  public com.galvidex.textfree.call.contacts.viewmodel.factories.ContactDetailsActionFactory createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The arguments are resolved left to right and must follow the constructor's parameter order.
    return new com.galvidex.textfree.call.contacts.viewmodel.factories.ContactDetailsActionFactory(targetScope.getInstance(com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling.class), targetScope.getInstance(com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging.class));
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
