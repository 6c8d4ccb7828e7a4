/*
 * Builds a GetValidatedContactForCalling for Toothpick by pulling each of its six constructor
 * dependencies from the scope it is given. getTargetScope returns that scope unchanged, and every
 * annotation flag is false, so the object is tied to no particular scope and no singleton or
 * releasable caching is signalled.
 */
package com.galvidex.textfree.call.calling.domain.usecases;

import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact;
import com.galvidex.textfree.call.spam.SendNameForPhoneNumberUseCase;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

import kotlinx.coroutines.CoroutineDispatcher;

import toothpick.Factory;
import toothpick.Scope;

public final class GetValidatedContactForCalling__Factory implements Factory<GetValidatedContactForCalling> {
  @Override
  @SuppressWarnings("unchecked")
  public GetValidatedContactForCalling createInstance(Scope scope) {
    // Resolution uses the caller's own scope, so every dependency below must be reachable from
    // that scope or its parents.
    Scope targetScope = getTargetScope(scope);
    // The last argument is looked up under the name "qualifier.ConnectionQualifier", so the scope must bind CoroutineDispatcher under
    // exactly that name. An unnamed CoroutineDispatcher binding will not satisfy it.
    return new GetValidatedContactForCalling(targetScope.getInstance(PhoneNumberHelper.class), targetScope.getInstance(PhoneNumberNormalizer.class), targetScope.getInstance(PhoneNumberValidator.class), targetScope.getInstance(GetOrInsertContact.class), targetScope.getInstance(SendNameForPhoneNumberUseCase.class), targetScope.getInstance(CoroutineDispatcher.class, "qualifier.ConnectionQualifier"));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * Because this reports false, Toothpick does not keep one shared instance; each createInstance
   * call builds a new object.
   */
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

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
