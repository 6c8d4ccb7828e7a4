/*
 * Builds BSMDbTriggerCreator for Toothpick with its no-argument constructor, in the requesting
 * scope, with no singleton, scope or release flags set, so nothing here makes Toothpick cache or
 * share the instance.
 */
package com.galvidex.common.bsms.db.database;

import toothpick.Factory;
import toothpick.Scope;

public final class BSMDbTriggerCreator__Factory implements Factory<BSMDbTriggerCreator> {
  @Override
  public BSMDbTriggerCreator createInstance(Scope scope) {
    return new BSMDbTriggerCreator();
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
