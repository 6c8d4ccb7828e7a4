/*
 * Toothpick factory that builds SubscriptionsRequestServiceRepo in the requesting scope from a
 * PRRRequestProvider, a SubscriptionsDao and a RequestService. No annotation flag is set, so every
 * lookup constructs a new repo rather than reusing an earlier one.
 */
package com.galvidex.textfree.call.billing;

import com.galvidex.common.messaging.RequestService;
import com.galvidex.pingerrestrequest.PRRRequestProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class SubscriptionsRequestServiceRepo__Factory implements Factory<SubscriptionsRequestServiceRepo> {
  @Override
  public SubscriptionsRequestServiceRepo createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Arguments match the repo constructor's order: provider, DAO, then request service.
    return new SubscriptionsRequestServiceRepo(targetScope.getInstance(PRRRequestProvider.class), targetScope.getInstance(SubscriptionsDao.class), targetScope.getInstance(RequestService.class));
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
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
}
