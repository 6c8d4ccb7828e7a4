/*
 * Builds a GetBsmsRequest for Toothpick by resolving all fourteen of its constructor dependencies
 * from the requesting scope and passing them, in order, to the constructor. getTargetScope returns
 * the scope it is given, and every annotation flag is false, so each call yields a new request
 * object. Any dependency bound only in a child scope is visible as long as the request is created
 * from that child.
 */
package com.galvidex.pingerrestrequest.bsms;

import app.background.BackgroundRestrictor2;

import com.galvidex.pingerrestrequest.request.connectors.HttpConnector;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.pingerrestrequest.util.JSONObjectHelper;
import com.galvidex.pingerrestrequest.util.state.StateChecker;

import app.device2.DeviceInformation;

import java.util.concurrent.ExecutorService;

import app.network.config.NetworkAuthFailure;
import app.network.config.NetworkConfig;
import app.network.config.NetworkUserInfo;

import app.rest.listener.RequestCallback;

import app.metrics.ErrorCallback;
import app.metrics.Logger2;

import toothpick.Factory;
import toothpick.Scope;

public final class GetBsmsRequest__Factory implements Factory<GetBsmsRequest> {
  @Override
  public GetBsmsRequest createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // An unnamed String lookup returns whatever String the scope binds without a name. A String
    // bound only under a name does not match this lookup.
    String string = targetScope.getInstance(String.class);
    ConnectionManager connectionManager = targetScope.getInstance(ConnectionManager.class);
    NetworkUserInfo networkUserInfo = targetScope.getInstance(NetworkUserInfo.class);
    NetworkAuthFailure networkAuthFailure = targetScope.getInstance(NetworkAuthFailure.class);
    JSONObjectHelper jSONObjectHelper = targetScope.getInstance(JSONObjectHelper.class);
    // The local names do not match the types: ErrorCallback is held as httpErrorManager and
    // RequestCallback as requestManager. The types, not these names, decide which bindings are
    // used.
    ErrorCallback httpErrorManager = targetScope.getInstance(ErrorCallback.class);
    HttpConnector connector = targetScope.getInstance(HttpConnector.class);
    NetworkConfig networkConfig = targetScope.getInstance(NetworkConfig.class);
    ExecutorService executorService = targetScope.getInstance(ExecutorService.class);
    DeviceInformation deviceInformation = targetScope.getInstance(DeviceInformation.class);
    Logger2 logger = targetScope.getInstance(Logger2.class);
    RequestCallback requestManager = targetScope.getInstance(RequestCallback.class);
    BackgroundRestrictor2 backgroundRestrictor = targetScope.getInstance(BackgroundRestrictor2.class);
    StateChecker stateChecker = targetScope.getInstance(StateChecker.class);
    // The argument order here must match the constructor's parameter order. Because several
    // parameters are interfaces, a swap between two of the same type would still compile and would
    // pass the wrong objects.
    GetBsmsRequest getBsmsRequest = new GetBsmsRequest(string, connectionManager, networkUserInfo, networkAuthFailure, jSONObjectHelper, httpErrorManager, connector, networkConfig, executorService, deviceInformation, logger, requestManager, backgroundRestrictor, stateChecker);
    return getBsmsRequest;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
