/*
 * Builds LegacyDynamicComponentFactory for Toothpick from the root scope's Context and
 * PingerLogger; the object is bound to the root scope and kept there as a single shared instance.
 */
package com.galvidex.textfree.call.util.helpers;

import android.content.Context;

import com.galvidex.common.logger.PingerLogger;

import toothpick.Factory;
import toothpick.Scope;

public final class LegacyDynamicComponentFactory__Factory implements Factory<LegacyDynamicComponentFactory> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public LegacyDynamicComponentFactory createInstance(Scope scope) {
    // Dependencies are resolved from the root scope rather than from the requesting scope, so
    // bindings made only in a child scope are not used here.
    Scope targetScope = getTargetScope(scope);
    Context context = targetScope.getInstance(Context.class);
    PingerLogger pingerLogger = targetScope.getInstance(PingerLogger.class);
    return new LegacyDynamicComponentFactory(context, pingerLogger);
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
