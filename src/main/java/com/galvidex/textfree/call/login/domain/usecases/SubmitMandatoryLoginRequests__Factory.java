/*
 * Builds SubmitMandatoryLoginRequests for Toothpick by fetching GetMandatoryLoginRequests and
 * RequestService from the caller's scope and passing both to the constructor. It sits in the
 * middle of a chain: LoginRequestCompletedSuccessfully__Factory asks for this class, and this
 * factory asks for GetMandatoryLoginRequests, whose own factory needs nothing from the scope.
 */
package com.galvidex.textfree.call.login.domain.usecases;

import toothpick.Factory;
import toothpick.Scope;

public final class SubmitMandatoryLoginRequests__Factory implements Factory<SubmitMandatoryLoginRequests> {
  @Override
  @SuppressWarnings("unchecked")
  public SubmitMandatoryLoginRequests createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.galvidex.textfree.call.login.domain.usecases.GetMandatoryLoginRequests getMandatoryLoginRequests = targetScope.getInstance(com.galvidex.textfree.call.login.domain.usecases.GetMandatoryLoginRequests.class);
    com.galvidex.common.messaging.RequestService requestService = targetScope.getInstance(com.galvidex.common.messaging.RequestService.class);
    // Both lookups use the same scope, so the two objects come from one scope's bindings, and they
    // are passed in constructor order.
    return new SubmitMandatoryLoginRequests(getMandatoryLoginRequests, requestService);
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
