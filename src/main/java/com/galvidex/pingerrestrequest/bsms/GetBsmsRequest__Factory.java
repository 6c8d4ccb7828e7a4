package com.galvidex.pingerrestrequest.bsms;

import app.background.BackgroundRestrictor2;

import com.galvidex.pingerrestrequest.request.connectors.Connector;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.pingerrestrequest.util.JSONObjectHelper;
import com.galvidex.pingerrestrequest.util.state.StateChecker;

import device.DeviceInformation;

import java.util.concurrent.ExecutorService;

import app.network.config.NetworkAuthFailure;
import network.NetworkConfig;
import network.NetworkUserInfo;

import requestmanager.RequestManager;

import restsupport.HttpErrorManager;
import restsupport.Logger;

import toothpick.Factory;
import toothpick.Scope;

public final class GetBsmsRequest__Factory implements Factory<GetBsmsRequest> {
  @Override
  public GetBsmsRequest createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // This is an unnamed String lookup, so whatever String the scope binds without a qualifier
    // becomes the first constructor argument. Adding a second unnamed String binding would change
    // which value lands here.
    String string = targetScope.getInstance(String.class);
    ConnectionManager connectionManager = targetScope.getInstance(ConnectionManager.class);
    NetworkUserInfo networkUserInfo = targetScope.getInstance(NetworkUserInfo.class);
    NetworkAuthFailure networkAuthFailure = targetScope.getInstance(NetworkAuthFailure.class);
    JSONObjectHelper jSONObjectHelper = targetScope.getInstance(JSONObjectHelper.class);
    HttpErrorManager httpErrorManager = targetScope.getInstance(HttpErrorManager.class);
    Connector connector = targetScope.getInstance(Connector.class);
    NetworkConfig networkConfig = targetScope.getInstance(NetworkConfig.class);
    ExecutorService executorService = targetScope.getInstance(ExecutorService.class);
    DeviceInformation deviceInformation = targetScope.getInstance(DeviceInformation.class);
    Logger logger = targetScope.getInstance(Logger.class);
    RequestManager requestManager = targetScope.getInstance(RequestManager.class);
    BackgroundRestrictor2 backgroundRestrictor = targetScope.getInstance(BackgroundRestrictor2.class);
    StateChecker stateChecker = targetScope.getInstance(StateChecker.class);
    // The arguments follow the constructor's parameter order; if that constructor changes, this
    // call and the lookups above must change with it. If any lookup fails, no request is created.
    GetBsmsRequest getBsmsRequest = new GetBsmsRequest(string, connectionManager, networkUserInfo, networkAuthFailure, jSONObjectHelper, httpErrorManager, connector, networkConfig, executorService, deviceInformation, logger, requestManager, backgroundRestrictor, stateChecker);
    return getBsmsRequest;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Each request is unscoped and built fresh from the caller's scope, so two lookups never share
    // a GetBsmsRequest.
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
