package com.galvidex.common.ui;

import android.app.Application;

import toothpick.Factory;
import toothpick.Scope;

public final class ToastManager__Factory implements Factory<ToastManager> {
  @Override public ToastManager createInstance(Scope scope) {
    // The Application is resolved from the root scope returned below.
    Application application = getTargetScope(scope).getInstance(Application.class);
    return new ToastManager(application);
  }

  /**
   * Always the root scope, so every caller shares one ToastManager.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return true;
  }

  /**
   * Scoped singleton: created once, then reused from the root scope.
   */
  @Override public boolean hasSingletonAnnotation() {
    return true;
  }
}
