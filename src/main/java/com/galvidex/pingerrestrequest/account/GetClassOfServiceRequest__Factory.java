/*
 * Toothpick factory for GetClassOfServiceRequest. It resolves the thirteen constructor
 * dependencies from the requesting scope and passes them in the order the constructor declares.
 * Every annotation flag is false, so each injection builds a new request with its own result
 * field.
 */
package com.galvidex.pingerrestrequest.account;

import com.galvidex.pingerrestrequest.request.connectors.RequestConnector;
import com.galvidex.pingerrestrequest.request.secure.manager.SecureRequestManager;
import com.galvidex.pingerrestrequest.util.JSONObjectHelper;
import com.galvidex.pingerrestrequest.util.state.StateChecker;

import connection.ConnectorHelper;

import helpers.RequestHelper;

import java.util.concurrent.ExecutorService;

import listeners.ResponseListener;

import network.NetworkConfig;
import network.RequestFactory;
import network.RequestHeaderFactory;

import security.AuthenticationHelper;
import security.PayloadHelper;

import toothpick.Factory;
import toothpick.Scope;

public final class GetClassOfServiceRequest__Factory implements Factory<GetClassOfServiceRequest> {
  @Override
  public GetClassOfServiceRequest createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Each dependency is fetched from the same target scope, so every one must be bound there or
    // in a parent scope.
    SecureRequestManager secureRequestManager = targetScope.getInstance(SecureRequestManager.class);
    RequestFactory requestFactory = targetScope.getInstance(RequestFactory.class);
    RequestHeaderFactory requestHeaderFactory = targetScope.getInstance(RequestHeaderFactory.class);
    JSONObjectHelper jSONObjectHelper = targetScope.getInstance(JSONObjectHelper.class);
    AuthenticationHelper authenticationHelper = targetScope.getInstance(AuthenticationHelper.class);
    RequestConnector requestConnector = targetScope.getInstance(RequestConnector.class);
    NetworkConfig networkConfig = targetScope.getInstance(NetworkConfig.class);
    ExecutorService executorService = targetScope.getInstance(ExecutorService.class);
    ResponseListener responseListener = targetScope.getInstance(ResponseListener.class);
    PayloadHelper payloadHelper = targetScope.getInstance(PayloadHelper.class);
    ConnectorHelper connectorHelper = targetScope.getInstance(ConnectorHelper.class);
    RequestHelper requestHelper = targetScope.getInstance(RequestHelper.class);
    StateChecker stateChecker = targetScope.getInstance(StateChecker.class);
    // The argument order must match the @Inject constructor, which forwards them in the same order
    // to RestRequest.
    return new GetClassOfServiceRequest(secureRequestManager, requestFactory, requestHeaderFactory, jSONObjectHelper, authenticationHelper, requestConnector, networkConfig, executorService, responseListener, payloadHelper, connectorHelper, requestHelper, stateChecker);
  }

  @Override
  public Scope getTargetScope(Scope currentScope) {
    // Keeps the requesting scope, so child-scope bindings for these collaborators win over the
    // root's.
    return currentScope;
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
    // Not a singleton: a request keeps its result after handleResponse, so sharing one instance
    // would let one caller's features be read by another.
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
