/*
 * Toothpick factory that builds a GetBlockedContactsRunnable. It resolves a PhoneNumberHelper, a
 * PhoneNumberValidator and a NabContactsAddressBlockStatusUpdater from the given scope and passes
 * them to the constructor in that order. Every annotation query returns false, telling Toothpick
 * the class has no singleton, releasable or scope annotation.
 */
package com.galvidex.textfree.call.contacts.runnable;

import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

import toothpick.Factory;
import toothpick.Scope;

public final class GetBlockedContactsRunnable__Factory implements Factory<com.galvidex.textfree.call.contacts.runnable.GetBlockedContactsRunnable> {
  @SuppressWarnings("unchecked")
  @Override
  public com.galvidex.textfree.call.contacts.runnable.GetBlockedContactsRunnable createInstance(Scope scope) {
    // getTargetScope returns the scope unchanged, so dependencies come from whichever scope asked
    // for the instance.
    Scope targetScope = getTargetScope(scope);
    PhoneNumberHelper phoneNumberHelper = (PhoneNumberHelper) targetScope.getInstance(PhoneNumberHelper.class);
    PhoneNumberValidator phoneNumberValidator = (PhoneNumberValidator) targetScope.getInstance(PhoneNumberValidator.class);
    // The updater is itself resolved through the scope, so its own factory runs and builds it with
    // a LocalNabContactRepository.
    com.galvidex.textfree.call.contacts.runnable.NabContactsAddressBlockStatusUpdater nabContactsAddressBlockStatusUpdater = (com.galvidex.textfree.call.contacts.runnable.NabContactsAddressBlockStatusUpdater) targetScope.getInstance(com.galvidex.textfree.call.contacts.runnable.NabContactsAddressBlockStatusUpdater.class);
    // The argument order must match the constructor parameters; reordering the three lookups has
    // no effect, but swapping arguments here would not compile or would mis-wire.
    com.galvidex.textfree.call.contacts.runnable.GetBlockedContactsRunnable getBlockedContactsRunnable = new com.galvidex.textfree.call.contacts.runnable.GetBlockedContactsRunnable(phoneNumberHelper, phoneNumberValidator, nabContactsAddressBlockStatusUpdater);
    return getBlockedContactsRunnable;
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
    // With no singleton flag, every createInstance call builds a new runnable rather than reusing
    // one.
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
