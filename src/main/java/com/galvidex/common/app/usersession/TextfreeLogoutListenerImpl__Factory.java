/*
 * Builds TextfreeLogoutListenerImpl for Toothpick by pulling its y_2 dependency from the
 * requesting scope and passing it to the constructor. No singleton, scope or release flags are
 * set.
 */
package com.galvidex.common.app.usersession;

import androidx.work.y_2;

import toothpick.Factory;
import toothpick.Scope;

public final class TextfreeLogoutListenerImpl__Factory implements Factory<TextfreeLogoutListenerImpl> {
  @Override
  public TextfreeLogoutListenerImpl createInstance(Scope scope) {
    // y_2 is resolved by class alone, with no name, so only an unnamed binding of that type in
    // this scope or one of its parents satisfies it.
    y_2 work = getTargetScope(scope).getInstance(y_2.class);
    return new TextfreeLogoutListenerImpl(work);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
