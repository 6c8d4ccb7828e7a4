/*
 * Toothpick factory for ShadowAbTestSharedPreferences: it moves any request to the root scope and
 * constructs the object from that scope's Context. It declares the class a non-releasable
 * singleton, so repeated lookups share one instance.
 */
package com.galvidex.textfree.call.abtest;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

/** Factory for {@link com.galvidex.textfree.call.abtest.ShadowAbTestSharedPreferences}. */
public final class ShadowAbTestSharedPreferences__Factory implements Factory<ShadowAbTestSharedPreferences> {
  @Override
  public ShadowAbTestSharedPreferences createInstance(Scope scope) {
    // Because getTargetScope ignores the caller's scope, an activity scope asking for this class
    // still gets the root-scope instance and Context.
    scope = getTargetScope(scope);
    Context context = scope.getInstance(Context.class);
    return new ShadowAbTestSharedPreferences(context);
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
