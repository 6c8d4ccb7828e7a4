/*
 * Builds NonExistingDbStreamFactory for Toothpick with its no-argument constructor, in the
 * requesting scope, with no singleton, scope or release flags set, so nothing here makes Toothpick
 * cache or share the instance between requests.
 */
package com.galvidex.common.bsms.db.database;

import toothpick.Factory;
import toothpick.Scope;

public final class NonExistingDbStreamFactory__Factory implements Factory<NonExistingDbStreamFactory> {
  @Override
  public NonExistingDbStreamFactory createInstance(Scope scope) {
    return new NonExistingDbStreamFactory();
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
