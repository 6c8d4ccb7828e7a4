/*
 * Supplies new AreaCodeIntentProvider objects to a Toothpick scope. The provider takes no
 * dependencies, so createInstance ignores the scope and calls the no-argument constructor. Every
 * annotation flag is false, so no instance is cached or shared.
 */
package com.galvidex.textfree.call.registration.view;

import toothpick.Factory;
import toothpick.Scope;

public final class AreaCodeIntentProvider__Factory implements Factory<com.galvidex.textfree.call.registration.view.AreaCodeIntentProvider> {
  @Override public com.galvidex.textfree.call.registration.view.AreaCodeIntentProvider createInstance(
      Scope scope) {
    // No member injector runs here, so the provider receives no field injection.
    return new com.galvidex.textfree.call.registration.view.AreaCodeIntentProvider();
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
}
