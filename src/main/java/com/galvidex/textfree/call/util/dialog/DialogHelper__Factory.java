/*
 * A Toothpick factory that builds DialogHelper with its no-argument constructor and reports its
 * annotations, marking it as a scoped singleton that is bound in the root scope.
 */
package com.galvidex.textfree.call.util.dialog;

import toothpick.Factory;
import toothpick.Scope;

public final class DialogHelper__Factory implements Factory<DialogHelper> {

  @Override
  public DialogHelper createInstance(Scope scope) {
    return new DialogHelper();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The binding targets the root scope, so child scopes resolve it there.
    return scope.getRootScope();
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
      return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
      return true;
  }

  @Override
  public boolean hasScopeAnnotation() {
      return true;
  }

  @Override
  public boolean hasReleasableAnnotation() {
      return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
      return false;
  }
}
