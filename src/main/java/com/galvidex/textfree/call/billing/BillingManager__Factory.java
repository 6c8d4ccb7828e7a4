/*
 * Toothpick factory for BillingManager that resolves all twenty constructor dependencies from the
 * root scope rather than from the scope that asks for the manager. It reports both a singleton and
 * a scope annotation, so Toothpick builds one instance, keeps it in the root scope, and hands that
 * same instance to later requests from any child scope. TFService is passed as a Lazy, so it is
 * only looked up when get() is first called on it.
 */
package com.galvidex.textfree.call.billing;

import android.content.Context;
import android.os.Handler;

import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.store.preferences.AppboyPreferences;
import com.galvidex.common.store.preferences.SubscriptionsPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentBillingPreferences;
import com.galvidex.common.util.CrashlyticsLogger;
import com.galvidex.textfree.call.app.BuildManager;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.logging.BrazeSubscriptionLogger;
import com.galvidex.textfree.call.logging.LogUtil;
import com.galvidex.textfree.call.logging.PingerAdjustLogger;
import com.galvidex.textfree.call.notifications.limitedstate.notifier.LimitedStateNotifier;
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger;
import com.galvidex.textfree.call.util.helpers.LegacyDynamicComponentFactory;
import com.galvidex.textfree.call.util.helpers.RequestHelper;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.util.purchase.InAppPurchaseHandler;

import toothpick.Factory;
import toothpick.Scope;

public final class BillingManager__Factory implements Factory<BillingManager> {
  @Override
  public BillingManager createInstance(Scope scope) {
    // Because resolution goes through the root scope, a binding made only in a child scope is not
    // visible here; every type needs a root-level binding.
    Scope targetScope = getTargetScope(scope);
    // Arguments follow the constructor's order, so adding or reordering a BillingManager parameter
    // needs the same change here. SubscriptionsRepo is requested by its interface, so the
    // implementation is whatever the root scope binds to it.
    return new BillingManager(targetScope.getInstance(Context.class), targetScope.getInstance(RequestService.class), targetScope.getInstance(Handler.class), targetScope.getInstance(SubscriptionsPreferences.class), targetScope.getInstance(PersistentBillingPreferences.class), targetScope.getInstance(AppboyPreferences.class), targetScope.getInstance(RequestHelper.class), targetScope.getInstance(InAppPurchaseHandler.class), targetScope.getInstance(ThreadHandler.class), targetScope.getInstance(PingerAdjustLogger.class), targetScope.getInstance(LogUtil.class), targetScope.getInstance(LegacyDynamicComponentFactory.class), targetScope.getInstance(TextfreeGateway.class), targetScope.getInstance(CrashlyticsLogger.class), targetScope.getInstance(BuildManager.class), targetScope.getInstance(SubscriptionsRepo.class), targetScope.getInstance(FirebaseAnalyticsEventsLogger.class), targetScope.getInstance(BrazeSubscriptionLogger.class), targetScope.getInstance(LimitedStateNotifier.class), targetScope.getLazy(TFService.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Pairs with the true singleton and scope flags below, which tie the cached instance to this
    // root scope.
    return scope.getRootScope();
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
    return true;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }
}
