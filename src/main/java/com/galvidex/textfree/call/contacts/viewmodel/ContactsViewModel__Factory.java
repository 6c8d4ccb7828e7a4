/*
 * Toothpick factory that builds a ContactsViewModel from eight dependencies resolved in the
 * requesting scope. These include a ContactsIntentTimberLogger and a NabContacts-free set of use
 * cases, a repository, a change listener, a reducer factory, an intent handler and analytics,
 * passed to the constructor in the order they are looked up. All annotation queries return false,
 * so each request builds a fresh view model with freshly resolved unscoped dependencies.
 */
package com.galvidex.textfree.call.contacts.viewmodel;

import com.galvidex.analytics.base.Analytics;
import com.galvidex.textfree.call.contacts.ContactChangesListener;
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact;
import com.galvidex.textfree.call.conversation.domain.usecases.IsValidPhoneNumberForMessaging;

import contacts.data.ContactRepository;
import toothpick.Factory;
import toothpick.Scope;

public final class ContactsViewModel__Factory implements Factory<com.galvidex.textfree.call.contacts.viewmodel.ContactsViewModel> {
  @SuppressWarnings("unchecked")
  @Override
  public com.galvidex.textfree.call.contacts.viewmodel.ContactsViewModel createInstance(Scope scope) {
    // The scope is returned unchanged, so every lookup below resolves from the caller's scope.
    Scope targetScope = getTargetScope(scope);
    GetOrInsertContact getOrInsertContact = (GetOrInsertContact) targetScope.getInstance(GetOrInsertContact.class);
    IsValidPhoneNumberForMessaging isValidPhoneNumberForMessaging = (IsValidPhoneNumberForMessaging) targetScope.getInstance(IsValidPhoneNumberForMessaging.class);
    ContactRepository contactRepository = (ContactRepository) targetScope.getInstance(ContactRepository.class);
    ContactChangesListener contactChangesListener = (ContactChangesListener) targetScope.getInstance(ContactChangesListener.class);
    // The reducer factory and the logger are resolved through the scope too, so their own
    // Toothpick factories run here if they are not bound elsewhere.
    com.galvidex.textfree.call.contacts.viewmodel.factories.ContactsReducerFactory contactsReducerFactory = (com.galvidex.textfree.call.contacts.viewmodel.factories.ContactsReducerFactory) targetScope.getInstance(com.galvidex.textfree.call.contacts.viewmodel.factories.ContactsReducerFactory.class);
    app.contacts.mvi.ViewModelIntentHandler viewModelIntentHandler = (app.contacts.mvi.ViewModelIntentHandler) targetScope.getInstance(app.contacts.mvi.ViewModelIntentHandler.class);
    Analytics analytics = (Analytics) targetScope.getInstance(Analytics.class);
    // This lookup goes through ContactsIntentTimberLogger__Factory, which creates a new logger per
    // call.
    com.galvidex.textfree.call.contacts.viewmodel.ContactsIntentTimberLogger contactsIntentTimberLogger = (com.galvidex.textfree.call.contacts.viewmodel.ContactsIntentTimberLogger) targetScope.getInstance(com.galvidex.textfree.call.contacts.viewmodel.ContactsIntentTimberLogger.class);
    // The eight arguments must stay in the constructor's parameter order; two of the same type
    // swapped would compile and mis-wire silently.
    com.galvidex.textfree.call.contacts.viewmodel.ContactsViewModel contactsViewModel = new com.galvidex.textfree.call.contacts.viewmodel.ContactsViewModel(getOrInsertContact, isValidPhoneNumberForMessaging, contactRepository, contactChangesListener, contactsReducerFactory, viewModelIntentHandler, analytics, contactsIntentTimberLogger);
    return contactsViewModel;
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
    // False means no instance is cached, so a second request repeats all eight lookups.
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
