package com.galvidex.textfree.call.ui;

import android.app.Application;

import kotlinx.coroutines.l0_2;

import toothpick.Factory;
import toothpick.Scope;

public final class ToastUtils__Factory implements Factory<ToastUtils> {
  @Override
  public ToastUtils createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Application p0 = targetScope.getInstance(Application.class);
    // The l0_2 dependency is looked up by the name "com.galvidex.base.coroutines.c". The binding
    // must use exactly that name, or injection fails.
    l0_2 p1 = targetScope.getInstance(l0_2.class, "com.galvidex.base.coroutines.c");
    return new ToastUtils(p0, p1);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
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
