/*
 * Supplies TextfreeBrazeUser instances to Toothpick: createInstance fetches a UserProfile from the
 * requested scope and wraps it in a new TextfreeBrazeUser. The factory reports no scope, singleton
 * or releasable marker.
 */
package com.galvidex.textfree.call.logging.braze;

import toothpick.Factory;
import toothpick.Scope;

public final class TextfreeBrazeUser__Factory implements Factory<TextfreeBrazeUser> {
  @Override
  @SuppressWarnings("unchecked")
  public TextfreeBrazeUser createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.galvidex.common.beans.UserProfile userProfile = targetScope.getInstance(com.galvidex.common.beans.UserProfile.class);
    // A fresh object is built on every call, and nothing in this factory caches the result.
    return new TextfreeBrazeUser(userProfile);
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
