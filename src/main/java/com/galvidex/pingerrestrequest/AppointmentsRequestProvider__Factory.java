/*
 * Produces an AppointmentsRequestProvider for the Toothpick injector from three dependencies
 * resolved in the given scope: an AppComponent2, a JSONObjectHelper and a StateChecker. All
 * annotation flags are false, which means the factory requests no singleton caching, no scope
 * binding and no release handling for what it creates.
 */
package com.galvidex.pingerrestrequest;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for <code>com.galvidex.pingerrestrequest.AppointmentsRequestProvider</code>.
 */
public final class AppointmentsRequestProvider__Factory implements Factory<com.galvidex.pingerrestrequest.AppointmentsRequestProvider> {

  /**
   * Arguments are passed in the constructor's parameter order; an exception from any lookup stops
   * creation before the constructor is reached.
   */
  @Override public com.galvidex.pingerrestrequest.AppointmentsRequestProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.galvidex.pingerrestrequest.AppComponent2 component2 = targetScope.getInstance(com.galvidex.pingerrestrequest.AppComponent2.class);
    com.galvidex.pingerrestrequest.util.JSONObjectHelper JSONObjectHelper = targetScope.getInstance(com.galvidex.pingerrestrequest.util.JSONObjectHelper.class);
    com.galvidex.pingerrestrequest.util.state.StateChecker stateChecker = targetScope.getInstance(com.galvidex.pingerrestrequest.util.state.StateChecker.class);
    return new com.galvidex.pingerrestrequest.AppointmentsRequestProvider(component2, JSONObjectHelper, stateChecker);
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  /**
   * No scope is chosen here; the scope given is the one used for every lookup.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

}
