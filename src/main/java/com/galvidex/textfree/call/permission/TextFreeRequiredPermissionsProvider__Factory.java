/*
 * A toothpick Factory that builds a TextFreeRequiredPermissionsProvider from an SdkChecker. The
 * SdkChecker is looked up in the scope the factory is asked from. Every annotation query answers
 * false.
 */
package com.galvidex.textfree.call.permission;

import com.galvidex.base.util.SdkChecker;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for {@link TextFreeRequiredPermissionsProvider}; the class has no scope annotation, so
 * each injection builds a new instance in the caller's scope.
 */
public final class TextFreeRequiredPermissionsProvider__Factory implements Factory<TextFreeRequiredPermissionsProvider> {
  @Override
  public TextFreeRequiredPermissionsProvider createInstance(Scope scope) {
    // getTargetScope returns the scope it is given, so the SdkChecker is resolved from the
    // caller's own scope.
    Scope targetScope = getTargetScope(scope);
    SdkChecker sdkChecker = targetScope.getInstance(SdkChecker.class);
    return new TextFreeRequiredPermissionsProvider(sdkChecker);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the given scope unchanged keeps creation in the requesting scope instead of moving
    // it to another one.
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
