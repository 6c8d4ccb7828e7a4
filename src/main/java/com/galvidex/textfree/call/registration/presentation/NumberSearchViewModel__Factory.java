/*
 * Builds a NumberSearchViewModel around a GetChangePhoneNumberState use case looked up in the
 * requesting scope. No annotation flag is true and the target scope is the caller's own, so every
 * request gets a separate view model.
 */
package com.galvidex.textfree.call.registration.presentation;

import com.galvidex.textfree.call.changenumber.domain.usecases.GetChangePhoneNumberState;

import toothpick.Factory;
import toothpick.Scope;

public final class NumberSearchViewModel__Factory implements Factory<NumberSearchViewModel> {
  @Override
  public NumberSearchViewModel createInstance(Scope scope) {
    /* Switch to targetScope in order to create the instance in the correct scope */
    Scope targetScope = getTargetScope(scope);
    GetChangePhoneNumberState getChangePhoneNumberState = targetScope.getInstance(GetChangePhoneNumberState.class);
    return
            new NumberSearchViewModel(getChangePhoneNumberState);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Keeping the caller's scope lets a child scope supply its own GetChangePhoneNumberState
    // binding in place of a parent's.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
