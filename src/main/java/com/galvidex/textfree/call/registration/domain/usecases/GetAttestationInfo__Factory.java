/*
 * Builds a GetAttestationInfo for the Toothpick container by taking its two collaborators from the
 * requesting scope and passing them to the constructor. Every annotation flag returns false, so
 * nothing in this factory asks the container to cache, scope or release the result.
 */
package com.galvidex.textfree.call.registration.domain.usecases;

import com.galvidex.textfree.call.util.googleplayservices.domain.usecases.IsGooglePlayServicesAvailable;

import attestation.AttestationClient;

import toothpick.Factory;
import toothpick.Scope;

public final class GetAttestationInfo__Factory
    implements Factory<GetAttestationInfo> {
  @Override
  public GetAttestationInfo createInstance(Scope scope) {
    // Dependencies are resolved in the scope returned by getTargetScope, and that is the caller's
    // own scope.
    Scope targetScope = getTargetScope(scope);
    IsGooglePlayServicesAvailable iGooglePlayServicesAvailable = targetScope.getInstance(IsGooglePlayServicesAvailable.class);
    AttestationClient attestationClient = targetScope.getInstance(AttestationClient.class);
    return new GetAttestationInfo(iGooglePlayServicesAvailable, attestationClient);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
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
}
