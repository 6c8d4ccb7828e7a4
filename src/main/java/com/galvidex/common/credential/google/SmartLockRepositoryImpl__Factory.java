/*
 * Builds SmartLockRepositoryImpl for Toothpick from a Play services CredentialsClient and a
 * CredentialFactory, both resolved in the requesting scope. All flags are false, so each request
 * makes a new repository.
 */
package com.galvidex.common.credential.google;

import com.google.android.gms.auth.api.credentials.CredentialsClient;

import toothpick.Factory;
import toothpick.Scope;

public final class SmartLockRepositoryImpl__Factory implements Factory<SmartLockRepositoryImpl> {
  @Override
  public SmartLockRepositoryImpl createInstance(Scope scope) {
    Scope toothpick_injectablescope = getTargetScope(scope);
    // CredentialsClient is a Play services class with no injectable constructor, so this scope or
    // one of its ancestors must bind it explicitly for the lookup to succeed.
    CredentialsClient credentialsClient = toothpick_injectablescope.getInstance(CredentialsClient.class);
    CredentialFactory credentialFactory = toothpick_injectablescope.getInstance(CredentialFactory.class);
    return new SmartLockRepositoryImpl(credentialsClient, credentialFactory);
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

  @Override
  public Scope getTargetScope(Scope parentScope) {
    return parentScope;
  }
}
