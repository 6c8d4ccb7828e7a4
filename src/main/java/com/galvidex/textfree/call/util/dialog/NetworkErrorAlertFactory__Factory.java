/*
 * Toothpick builds NetworkErrorAlertFactory here: createInstance looks up the Context in the scope
 * it is given and passes it to the constructor. Every annotation flag returns false, so the class
 * is tied to no scope and is not a singleton.
 */
package com.galvidex.textfree.call.util.dialog;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for the class {@link com.galvidex.textfree.call.util.dialog.NetworkErrorAlertFactory}.
 */
public final class NetworkErrorAlertFactory__Factory implements Factory<NetworkErrorAlertFactory> {
  @Override
  public NetworkErrorAlertFactory createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    return new NetworkErrorAlertFactory(targetScope.getInstance(Context.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // No scope of its own, so the Context comes from whichever scope asked for the instance.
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
