/*
 * Supplies an AttestationRepositoryImpl built around one SafetyNetAttestationApi taken from the
 * scope. SafetyNetAttestationApi is in this package, so it needs no import, and
 * SafetyNetAttestationApi__Factory below can build it. One request here may therefore also resolve
 * that object's five dependencies.
 */
package com.galvidex.textfree.call.registration.data.repository;

import toothpick.Factory;
import toothpick.Scope;

public final class AttestationRepositoryImpl__Factory implements Factory<com.galvidex.textfree.call.registration.data.repository.AttestationRepositoryImpl> {
  @SuppressWarnings("unchecked")
  @Override
  public com.galvidex.textfree.call.registration.data.repository.AttestationRepositoryImpl createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // If the scope cannot supply the API, the lookup fails and no repository is created.
    SafetyNetAttestationApi safetyNetAttestationApi = targetScope.getInstance(SafetyNetAttestationApi.class);
    return new com.galvidex.textfree.call.registration.data.repository.AttestationRepositoryImpl(safetyNetAttestationApi);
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
}
