/*
 * Lets Toothpick build an AndroidStringProvider: createInstance asks the scope for a Context and
 * passes it to the constructor.
 */
package com.galvidex.textfree.call.app.provider;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for the class {@link com.galvidex.textfree.call.app.provider.AndroidStringProvider}.
 */
public final class AndroidStringProvider__Factory implements Factory<AndroidStringProvider> {
  @Override
  public AndroidStringProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    return new AndroidStringProvider(targetScope.getInstance(Context.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Resolution stays in the scope that asked. Because every flag below is false, the provider is
    // not bound to a scope annotation or kept as a singleton, so each request gets a new one.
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
