/*
 * Assembles a PostMinutesPurchase use case from four dependencies resolved in the caller's scope:
 * a GetVoiceBalance.Factory, the PurchaseBalanceSource, an AnalyticsWrapper and the
 * GlobalDialogChannel. The factory caches nothing, so every call yields a new use case holding
 * whatever instances the scope returns at that moment.
 */
package com.galvidex.textfree.call.purchases.domain.usecases;

import com.galvidex.common.app.GlobalDialogChannel;
import com.galvidex.textfree.call.analytics.AnalyticsWrapper;
import com.galvidex.textfree.call.net.requests.phone.GetVoiceBalance;

import billing.PurchaseBalanceSource;

import toothpick.Factory;
import toothpick.Scope;

public final class PostMinutesPurchase__Factory implements Factory<com.galvidex.textfree.call.purchases.domain.usecases.PostMinutesPurchase> {
  @SuppressWarnings("unchecked")
  @Override
  public com.galvidex.textfree.call.purchases.domain.usecases.PostMinutesPurchase createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The nested GetVoiceBalance.Factory type is requested, not GetVoiceBalance itself, so the
    // scope must be able to supply that nested class.
    GetVoiceBalance.Factory getVoiceBalanceFactoryFactory = targetScope.getInstance(GetVoiceBalance.Factory.class);
    PurchaseBalanceSource purchaseBalanceSource = targetScope.getInstance(PurchaseBalanceSource.class);
    AnalyticsWrapper analyticsWrapper = targetScope.getInstance(AnalyticsWrapper.class);
    GlobalDialogChannel globalDialogChannel = targetScope.getInstance(GlobalDialogChannel.class);
    return new com.galvidex.textfree.call.purchases.domain.usecases.PostMinutesPurchase(getVoiceBalanceFactoryFactory, purchaseBalanceSource, analyticsWrapper, globalDialogChannel);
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
  public boolean hasScopeAnnotation() {
    // With no scope annotation reported, the use case can be built in whichever scope asks, and
    // its dependencies are resolved from that scope.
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
}
