/*
 * Builds an InboxInfoBarViewController for Toothpick by pulling its seven collaborators from the
 * scope it is asked in and passing them to the constructor. All annotation flags are false, so the
 * controller is neither cached nor bound to a particular scope, and each request yields a new
 * instance.
 */
package com.galvidex.textfree.call.inbox.util;

import com.galvidex.base.coroutines.CoroutineDispatcherProvider;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.textfree.call.logging.BSMLogUtil;
import com.galvidex.textfree.call.logging.BrazeWrapper;
import com.galvidex.textfree.call.logging.PingerBrazeLogger;
import com.galvidex.textfree.call.util.providers.SpannableProvider;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class InboxInfoBarViewController__Factory implements Factory<InboxInfoBarViewController> {
  @Override
  @SuppressWarnings("unchecked")
  public InboxInfoBarViewController createInstance(Scope scope) {
    // getTargetScope returns the given scope unchanged, so every dependency is resolved from the
    // caller's scope or from the parent scopes it inherits from.
    Scope targetScope = getTargetScope(scope);
    BSMLogUtil bsmLogUtil = targetScope.getInstance(BSMLogUtil.class);
    PingerBrazeLogger pingerBrazeLogger = targetScope.getInstance(PingerBrazeLogger.class);
    ApplicationPreferences applicationPreferences = targetScope.getInstance(ApplicationPreferences.class);
    BSMGateway bsmGateway = targetScope.getInstance(BSMGateway.class);
    BrazeWrapper brazeWrapper = targetScope.getInstance(BrazeWrapper.class);
    SpannableProvider spannableProvider = targetScope.getInstance(SpannableProvider.class);
    CoroutineDispatcherProvider coroutineDispatcherProvider = targetScope.getInstance(CoroutineDispatcherProvider.class);
    // The arguments follow the constructor's parameter order, so adding or reordering a
    // constructor parameter means changing this call and the lookups above it.
    return new InboxInfoBarViewController(bsmLogUtil, pingerBrazeLogger, applicationPreferences, bsmGateway, brazeWrapper, spannableProvider, coroutineDispatcherProvider);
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
