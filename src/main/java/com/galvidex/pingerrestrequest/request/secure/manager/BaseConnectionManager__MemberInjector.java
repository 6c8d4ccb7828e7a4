/*
 * Sets the manager's authentication handler field after the manager has been constructed.
 */
package com.galvidex.pingerrestrequest.request.secure.manager;

import app.network.config.NetworkCallbacks;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Injects the lazily resolved authentication handler of a BaseConnectionManager.
 */
public final class BaseConnectionManager__MemberInjector implements MemberInjector<BaseConnectionManager> {
  @Override
  public void inject(BaseConnectionManager target, Scope scope) {
    // getLazy defers resolving NetworkCallbacks until the handler is first used, instead of
    // resolving it at injection time.
    target.userAuthenticationHandler = scope.getLazy(NetworkCallbacks.class);
  }
}
