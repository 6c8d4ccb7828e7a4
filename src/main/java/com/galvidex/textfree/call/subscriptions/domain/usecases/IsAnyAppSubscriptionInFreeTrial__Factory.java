/*
 * Builds an IsAnyAppSubscriptionInFreeTrial for Toothpick from the SubscriptionsDao found in the
 * given scope, which it uses unchanged; none of the singleton, releasable or scope flags is set.
 */
package com.galvidex.textfree.call.subscriptions.domain.usecases;

import com.galvidex.textfree.call.billing.SubscriptionsDao;

import toothpick.Factory;
import toothpick.Scope;

public final class IsAnyAppSubscriptionInFreeTrial__Factory implements Factory<IsAnyAppSubscriptionInFreeTrial> {
  @Override
  public IsAnyAppSubscriptionInFreeTrial createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The DAO is looked up on each createInstance call, so each new instance gets whatever the
    // scope supplies at that moment.
    SubscriptionsDao p0 = targetScope.getInstance(SubscriptionsDao.class);
    return new IsAnyAppSubscriptionInFreeTrial(p0);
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
