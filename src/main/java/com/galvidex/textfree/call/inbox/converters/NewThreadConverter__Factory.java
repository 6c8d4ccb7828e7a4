/*
 * Creates NewThreadConverter objects for Toothpick using the no-argument constructor. With every
 * annotation flag false, this factory does not request caching of the converter.
 */
package com.galvidex.textfree.call.inbox.converters;

import toothpick.Factory;
import toothpick.Scope;

public final class NewThreadConverter__Factory implements Factory<NewThreadConverter> {
  @Override
  public NewThreadConverter createInstance(Scope scope) {
    // No dependencies are resolved, so the incoming scope plays no part in building the converter.
    return new NewThreadConverter();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The scope is returned as is, but createInstance never uses it.
    return scope;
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
