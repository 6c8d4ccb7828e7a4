/*
 * Builds a BatchRequest for the Toothpick dependency injector. createInstance resolves thirteen
 * dependencies from the given scope, one getInstance call per type, and passes them to the
 * BatchRequest constructor in a fixed order. getTargetScope hands back the caller's scope
 * unchanged, so every dependency is looked up from that scope. Every annotation query answers
 * false, so the injector treats BatchRequest as unscoped, non-singleton and non-releasable, and
 * each call to createInstance builds a new object.
 */
package com.galvidex.pingerrestrequest.request;

import com.galvidex.pingerrestrequest.request.connectors.HttpConnector;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.pingerrestrequest.util.JSONObjectHelper;
import com.galvidex.pingerrestrequest.util.state.StateChecker;

import java.util.concurrent.ExecutorService;

import toothpick.Factory;
import toothpick.Scope;

import app.background.BackgroundRestrictor2;
import app.device2.DeviceInformation;
import app.metrics.ErrorCallback;
import app.metrics.Logger2;
import app.network.config.NetworkAuthFailure;
import app.network.config.NetworkConfig;
import app.network.config.NetworkUserInfo;
import app.rest.listener.RequestCallback;

public final class BatchRequest__Factory implements Factory<BatchRequest> {
  @Override
  public BatchRequest createInstance(Scope scope) {
    // Since getTargetScope returns its argument, this reassignment leaves scope as it was passed
    // in.
    scope = getTargetScope(scope);
    ConnectionManager connectionManager = scope.getInstance(ConnectionManager.class);
    NetworkUserInfo userInfo = scope.getInstance(NetworkUserInfo.class);
    NetworkAuthFailure networkAuthFailure = scope.getInstance(NetworkAuthFailure.class);
    JSONObjectHelper jSONObjectHelper = scope.getInstance(JSONObjectHelper.class);
    ErrorCallback errorCallback = scope.getInstance(ErrorCallback.class);
    HttpConnector httpConnector = scope.getInstance(HttpConnector.class);
    NetworkConfig NetworkConfig = scope.getInstance(NetworkConfig.class);
    ExecutorService exe = scope.getInstance(ExecutorService.class);
    DeviceInformation device = scope.getInstance(DeviceInformation.class);
    Logger2 logger = scope.getInstance(Logger2.class);
    RequestCallback requestCallback = scope.getInstance(RequestCallback.class);
    BackgroundRestrictor2 backgroundRestrictor = scope.getInstance(BackgroundRestrictor2.class);
    StateChecker stateChecker = scope.getInstance(StateChecker.class);
    // The arguments are positional, so their order must follow the BatchRequest constructor's
    // parameter list, not the order of the lookups above.
    return new BatchRequest(connectionManager, userInfo, networkAuthFailure, jSONObjectHelper, errorCallback, httpConnector, NetworkConfig,exe, device, logger, requestCallback, backgroundRestrictor, stateChecker);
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
