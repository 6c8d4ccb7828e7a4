/*
 * Builds a ContactsActionFactory by constructor injection, resolving five dependencies from the
 * scope: the calling and messaging contact validators, the analytics wrapper and two
 * contact-loading use cases. Every annotation flag is false, so the library does not cache the
 * result. Each lookup yields a new object whose dependencies are whatever the scope returns at
 * that moment.
 */
package com.galvidex.textfree.call.contacts.viewmodel.factories;

import toothpick.Factory;
import toothpick.Scope;

public final class ContactsActionFactory__Factory implements Factory<com.galvidex.textfree.call.contacts.viewmodel.factories.ContactsActionFactory> {
  @Override
  public com.galvidex.textfree.call.contacts.viewmodel.factories.ContactsActionFactory createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The two validators come first, in the same order as in ContactDetailsActionFactory__Factory,
    // followed by analytics and then the two contact queries.
    return new com.galvidex.textfree.call.contacts.viewmodel.factories.ContactsActionFactory(targetScope.getInstance(com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling.class), targetScope.getInstance(com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging.class), targetScope.getInstance(com.galvidex.textfree.call.analytics.AnalyticsWrapper.class), targetScope.getInstance(com.galvidex.textfree.call.contacts.domain.usecase.GetContactsAndFavorites.class), targetScope.getInstance(com.galvidex.textfree.call.contacts.domain.usecase.GetAddressableContacts.class));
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
