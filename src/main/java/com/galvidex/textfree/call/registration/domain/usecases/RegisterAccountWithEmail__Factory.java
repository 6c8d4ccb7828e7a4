package com.galvidex.textfree.call.registration.domain.usecases;

import registration.AccountRepository;

import com.galvidex.common.bean.FlavorProfile;

import kotlinx.coroutines.k0_2;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds a new RegisterAccountWithEmail on each request; nothing is cached.
 */
public final class RegisterAccountWithEmail__Factory implements Factory<RegisterAccountWithEmail> {
  @Override
  public RegisterAccountWithEmail createInstance(Scope scope) {
    Scope parentScope = getTargetScope(scope);
    FlavorProfile flavorProfile = parentScope.getInstance(FlavorProfile.class);
    AccountRepository accountDependency = parentScope.getInstance(AccountRepository.class);
    GetAttestationInfo attestationInfo = parentScope.getInstance(GetAttestationInfo.class);
    // The k0_2 is looked up by the name "qi.b", so only a binding registered under that exact name
    // satisfies it. An unnamed k0_2 binding is not used.
    k0_2 ioDispatcher = parentScope.getInstance(k0_2.class, "qi.b");
    return new RegisterAccountWithEmail(flavorProfile, accountDependency, attestationInfo, ioDispatcher);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
