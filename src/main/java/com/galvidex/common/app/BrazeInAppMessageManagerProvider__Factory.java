/*
 * Builds the provider for Toothpick with its no-argument constructor and reports it as a scoped
 * singleton of the root scope, so the whole application shares one instance.
 */
package com.galvidex.common.app;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Toothpick factory for the provider bound in CommonToothpickModule (its class has no @Inject
 * constructor, so none was generated). Written after tpgen's output.
 */
@SuppressWarnings({"all", "unchecked"})
public final class BrazeInAppMessageManagerProvider__Factory implements Factory<com.galvidex.common.app.BrazeInAppMessageManagerProvider> {
  @Override
  public com.galvidex.common.app.BrazeInAppMessageManagerProvider createInstance(Scope scope) {
    scope = getTargetScope(scope);
    com.galvidex.common.app.BrazeInAppMessageManagerProvider instance = new com.galvidex.common.app.BrazeInAppMessageManagerProvider();
    return instance;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Whatever scope asks, the instance is created and kept in the root scope, so every subscope
    // shares it.
    return scope.getRootScope();
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  // Together with the scope flag above, this makes Toothpick keep the first instance and return it
  // on later requests.
  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
