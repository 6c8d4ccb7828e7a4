/*
 * Toothpick factory that builds a NabContactsAddressBlockStatusUpdater from a
 * LocalNabContactRepository resolved in the requesting scope. Every annotation query returns
 * false, so the class is treated as unscoped and not a singleton.
 */
package com.galvidex.textfree.call.contacts.runnable;

import com.galvidex.textfree.call.contacts.data.repository.LocalNabContactRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class NabContactsAddressBlockStatusUpdater__Factory implements Factory<com.galvidex.textfree.call.contacts.runnable.NabContactsAddressBlockStatusUpdater> {
  @SuppressWarnings("unchecked")
  @Override
  public com.galvidex.textfree.call.contacts.runnable.NabContactsAddressBlockStatusUpdater createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // If the scope cannot supply a LocalNabContactRepository, the failure comes from this lookup
    // before the updater is constructed.
    LocalNabContactRepository local = (LocalNabContactRepository) targetScope.getInstance(LocalNabContactRepository.class);
    com.galvidex.textfree.call.contacts.runnable.NabContactsAddressBlockStatusUpdater nabContactsAddressBlockStatusUpdater = new com.galvidex.textfree.call.contacts.runnable.NabContactsAddressBlockStatusUpdater(local);
    return nabContactsAddressBlockStatusUpdater;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // No narrower scope is chosen; resolution happens in the caller's scope.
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
    // A false here means each request for the updater yields a newly constructed object.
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
