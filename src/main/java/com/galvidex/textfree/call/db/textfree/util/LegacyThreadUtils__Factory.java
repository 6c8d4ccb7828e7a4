/*
 * Builds LegacyThreadUtils objects for Toothpick with the no-argument constructor; every
 * annotation query returns false, so each request gets a new, unscoped object.
 */
package com.galvidex.textfree.call.db.textfree.util;

import toothpick.Factory;
import toothpick.Scope;

public final class LegacyThreadUtils__Factory implements Factory<LegacyThreadUtils> {

  @Override
  public LegacyThreadUtils createInstance(Scope scope) {
    // Nothing is fetched from the scope, so the scope argument is unused here.
    return new LegacyThreadUtils();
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
