/*
 * Toothpick factory that builds AbTestingCodes from the Context in the root scope; it is marked
 * scoped and singleton, so one instance is shared app-wide.
 */
package com.galvidex.textfree.call.abtest;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

/** Factory for {@link com.galvidex.textfree.call.abtest.AbTestingCodes}. */
public final class AbTestingCodes__Factory implements Factory<AbTestingCodes> {
  @Override
  public AbTestingCodes createInstance(Scope scope) {
    // Takes the Context bound in the root scope, whatever scope asked for the instance.
    scope = getTargetScope(scope);
    Context context = scope.getInstance(Context.class);
    return new AbTestingCodes(context);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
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

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
