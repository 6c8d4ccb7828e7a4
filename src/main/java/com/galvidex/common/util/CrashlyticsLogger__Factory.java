/*
 * Creates CrashlyticsLogger, which takes no dependencies, and targets the root scope. Both the
 * scope and singleton flags report true, so one logger is kept at the root and shared by every
 * scope that asks for it.
 */
package com.galvidex.common.util;

import toothpick.Factory;
import toothpick.Scope;

public final class CrashlyticsLogger__Factory implements Factory<CrashlyticsLogger> {
  @Override
  public CrashlyticsLogger createInstance(Scope scope) {
    return new CrashlyticsLogger();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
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
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }
}
