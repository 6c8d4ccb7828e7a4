/*
 * Toothpick calls createInstance with the requesting scope. The factory switches to the root
 * scope, resolves the twelve constructor dependencies there, builds the manager, and then runs the
 * field injector before returning it. Because the flags mark it scoped and singleton, Toothpick
 * keeps the built instance in the root scope, so later requests from child scopes get the same
 * manager.
 */
package com.galvidex.pingerrestrequest.request.secure.manager;

import java.util.concurrent.ExecutorService;

import app.background.BackgroundRestrictor2;
import app.device2.DeviceInformation;
import app.metrics.ErrorCallback;
import app.metrics.Logger2;
import app.network.config.NetworkAuthFailure;
import app.network.config.NetworkConfig;
import app.network.config.NetworkUserInfo;
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector;
import com.galvidex.pingerrestrequest.request.manager.NetworkRequestManager;
import com.galvidex.pingerrestrequest.util.JSONObjectHelper;
import com.galvidex.pingerrestrequest.util.state.StateChecker;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Builds the single DefaultConnectionManager in the root scope, with requests executed on the
 * single-threaded executor, then injects its fields.
 */
public final class DefaultConnectionManager__Factory implements Factory<DefaultConnectionManager> {
  /**
   * This is the injector for BaseConnectionManager, so member injection fills exactly the fields
   * that this injector covers.
   */
  private final MemberInjector<BaseConnectionManager> memberInjector = new BaseConnectionManager__MemberInjector();

  @Override
  public DefaultConnectionManager createInstance(Scope scope) {
    // Every dependency is looked up in the root scope, so bindings made only in a child scope are
    // not seen here.
    Scope targetScope = getTargetScope(scope);
    // Arguments are passed by position, so their order must match the constructor's parameters.
    // The executor is looked up by the name "Single Threaded Executor Service", which must equal
    // the binding's name exactly to resolve to that binding.
    DefaultConnectionManager instance = new DefaultConnectionManager(
        targetScope.getInstance(NetworkConfig.class),
        targetScope.getInstance(NetworkUserInfo.class),
        targetScope.getInstance(Logger2.class),
        targetScope.getInstance(NetworkAuthFailure.class),
        targetScope.getInstance(JSONObjectHelper.class),
        targetScope.getInstance(ErrorCallback.class),
        targetScope.getInstance(HttpConnector.class),
        targetScope.getInstance(ExecutorService.class, "Single Threaded Executor Service"),
        targetScope.getInstance(DeviceInformation.class),
        targetScope.getInstance(NetworkRequestManager.class),
        targetScope.getInstance(BackgroundRestrictor2.class),
        targetScope.getInstance(StateChecker.class));
    // Fields are injected only after the constructor has returned, so the constructor cannot rely
    // on them.
    memberInjector.inject(instance, targetScope);
    return instance;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override public boolean hasScopeAnnotation() {
    return true;
  }

  @Override public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
