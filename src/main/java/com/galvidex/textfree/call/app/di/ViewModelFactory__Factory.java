package com.galvidex.textfree.call.app.di;

import android.app.Application;
import com.galvidex.base.viewmodel.ViewModelFactory;

import toothpick.Factory;
import toothpick.Scope;

public final class ViewModelFactory__Factory implements Factory<ViewModelFactory> {
  @Override public ViewModelFactory createInstance(Scope scope) {
    // The Application comes from the root scope, matching where this factory binds.
    Application application = getTargetScope(scope).getInstance(Application.class);
    return new ViewModelFactory(application);
  }

  /**
   * Root scope regardless of the requesting scope, so the ViewModelFactory is shared app-wide.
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
   * Singleton flags make Toothpick cache the single instance in the root scope.
   */
  @Override public boolean hasSingletonAnnotation() {
    return true;
  }
}
