/*
 * Creates an IndexRegistrationRequestProvider for the Toothpick injector by resolving an
 * AppComponent2, a JSONObjectHelper and a StateChecker in the given scope and handing them to the
 * constructor. With every annotation flag returning false, the factory asks Toothpick for no
 * cached instance, no scope binding and no release handling.
 */
package com.galvidex.pingerrestrequest;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for <code>com.galvidex.pingerrestrequest.IndexRegistrationRequestProvider</code>.
 */
public final class IndexRegistrationRequestProvider__Factory implements Factory<com.galvidex.pingerrestrequest.IndexRegistrationRequestProvider> {

  /**
   * Dependencies are resolved before construction, in the constructor's parameter order; if any
   * lookup throws, the exception propagates and no provider is built.
   */
  @Override public com.galvidex.pingerrestrequest.IndexRegistrationRequestProvider createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.galvidex.pingerrestrequest.AppComponent2 component2 = targetScope.getInstance(com.galvidex.pingerrestrequest.AppComponent2.class);
    com.galvidex.pingerrestrequest.util.JSONObjectHelper JSONObjectHelper = targetScope.getInstance(com.galvidex.pingerrestrequest.util.JSONObjectHelper.class);
    com.galvidex.pingerrestrequest.util.state.StateChecker stateChecker = targetScope.getInstance(com.galvidex.pingerrestrequest.util.state.StateChecker.class);
    return new com.galvidex.pingerrestrequest.IndexRegistrationRequestProvider(component2, JSONObjectHelper, stateChecker);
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
   * The given scope is used unchanged for each dependency lookup.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

}
