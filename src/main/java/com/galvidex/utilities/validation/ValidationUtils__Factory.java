/*
 * Gives Toothpick a ValidationUtils. The constructor has no parameters, so createInstance uses
 * nothing from the scope, and with every annotation flag false the class is bound to no scope and
 * is neither kept as a singleton nor released.
 */
package com.galvidex.utilities.validation;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for ValidationUtils: resolves its constructor arguments from the target scope.
 */
public final class ValidationUtils__Factory implements Factory<com.galvidex.utilities.validation.ValidationUtils> {
  @Override
  public com.galvidex.utilities.validation.ValidationUtils createInstance(Scope scope) {
    return new com.galvidex.utilities.validation.ValidationUtils();
  }

  @Override public Scope getTargetScope(Scope scope) {
    // With no scope annotation, the scope passed in is the target.
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
