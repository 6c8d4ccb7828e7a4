/*
 * Tells Toothpick to build a SingleThreadNativeComSyncHandlerExecutor with its no-argument
 * constructor and to keep it as a singleton.
 */
package com.galvidex.textfree.call.messages;

import toothpick.Factory;
import toothpick.Scope;

public final class SingleThreadNativeComSyncHandlerExecutor__Factory implements Factory<SingleThreadNativeComSyncHandlerExecutor> {
  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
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
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The root scope is returned whatever scope asked, so the single shared instance lives in the
    // root scope rather than in a child scope.
    return scope.getRootScope();
  }

  @Override
  public SingleThreadNativeComSyncHandlerExecutor createInstance(Scope scope) {
    return new SingleThreadNativeComSyncHandlerExecutor();
  }
}
