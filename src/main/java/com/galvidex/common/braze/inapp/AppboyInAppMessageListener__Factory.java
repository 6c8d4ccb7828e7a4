/*
 * Supplies Toothpick with the AppboyInAppMessageListener, built from a BSMGateway and a
 * ThreadHandler. The scope and singleton flags are true, and getTargetScope returns the root
 * scope, so the listener and its dependencies are resolved at root level no matter which scope
 * asks.
 */
package com.galvidex.common.braze.inapp;

import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("all")
public final class AppboyInAppMessageListener__Factory implements Factory<AppboyInAppMessageListener> {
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
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public AppboyInAppMessageListener createInstance(Scope scope) {
    AppboyInAppMessageListener appboyInAppMessageListener = new AppboyInAppMessageListener(getTargetScope(scope).getInstance(BSMGateway.class), getTargetScope(scope).getInstance(ThreadHandler.class));
    return appboyInAppMessageListener;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Every request is redirected to the root scope, where the constructor's two dependencies are
    // also looked up.
    return scope.getRootScope();
  }
}
