/*
 * Lets Toothpick build an AndroidColorProvider: createInstance asks the scope for a Context and
 * passes it to the constructor.
 */
package com.galvidex.textfree.call.app.provider;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for the class {@link com.galvidex.textfree.call.app.provider.AndroidColorProvider}.
 */
public final class AndroidColorProvider__Factory implements Factory<AndroidColorProvider> {
  @Override
  public AndroidColorProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    return new AndroidColorProvider(targetScope.getInstance(Context.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The requesting scope is the target scope. With all five flags below false, no scope keeps
    // the provider as a singleton, so each request builds a new one.
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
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
