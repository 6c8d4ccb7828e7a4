/*
 * Lets Toothpick create TextfreeRefreshDataOnForeground through its no-argument constructor, and
 * no flag asks for caching, so each request produces a new instance.
 */
package com.galvidex.common.app.usersession;

import toothpick.Factory;
import toothpick.Scope;

public final class TextfreeRefreshDataOnForeground__Factory implements Factory<TextfreeRefreshDataOnForeground> {
  @Override
  public TextfreeRefreshDataOnForeground createInstance(Scope scope) {
    // With nothing to resolve, createInstance ignores the scope it is given.
    return new TextfreeRefreshDataOnForeground();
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

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope parentScope) {
    return parentScope;
  }
}
