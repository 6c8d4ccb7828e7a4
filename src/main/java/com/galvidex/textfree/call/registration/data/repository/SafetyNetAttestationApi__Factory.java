/*
 * Creates the SafetyNetAttestationApi that AttestationRepositoryImpl__Factory requests. It
 * combines the Google Play services SafetyNetClient with string, stream, system-time and logging
 * providers from the scope. Nothing here creates the SafetyNetClient, so the scope must supply it.
 * The other four arguments follow it in constructor order.
 */
package com.galvidex.textfree.call.registration.data.repository;

import com.google.android.gms.safetynet.SafetyNetClient;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.utilities.providers.StreamProvider;
import com.galvidex.utilities.time.SystemTimeProvider;

import app.ui.StringProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class SafetyNetAttestationApi__Factory implements Factory<com.galvidex.textfree.call.registration.data.repository.SafetyNetAttestationApi> {
  @SuppressWarnings("unchecked")
  @Override
  public com.galvidex.textfree.call.registration.data.repository.SafetyNetAttestationApi createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // SafetyNetClient is a Google Play services type, so it resolves only if some module provides
    // an instance in this scope or a parent scope.
    SafetyNetClient safetyNetClient = targetScope.getInstance(SafetyNetClient.class);
    StringProvider stringProvider = targetScope.getInstance(StringProvider.class);
    StreamProvider streamProvider = targetScope.getInstance(StreamProvider.class);
    SystemTimeProvider systemTimeProvider = targetScope.getInstance(SystemTimeProvider.class);
    PingerLogger pingerLogger = targetScope.getInstance(PingerLogger.class);
    return new com.galvidex.textfree.call.registration.data.repository.SafetyNetAttestationApi(safetyNetClient, stringProvider, streamProvider, systemTimeProvider, pingerLogger);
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
    // With no singleton flag set, repeated createInstance calls build separate API objects.
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
