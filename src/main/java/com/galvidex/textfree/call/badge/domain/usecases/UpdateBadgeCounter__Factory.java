package com.galvidex.textfree.call.badge.domain.usecases;

import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;

import kotlinx.coroutines.k0_2;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for the class {@link com.galvidex.textfree.call.badge.domain.usecases.UpdateBadgeCounter}.
 */
public final class UpdateBadgeCounter__Factory implements Factory<UpdateBadgeCounter> {
  @Override
  public UpdateBadgeCounter createInstance(Scope scope) {
    Scope scope_ = getTargetScope(scope);
    // The dispatcher is looked up under the name "qi.b". Only a k0_2 binding registered under
    // exactly that name matches, not an unnamed one.
    k0_2 dispatcher = scope_.getInstance(k0_2.class, "qualifier.ConnectionQualifier");
    android.app.Application application = scope_.getInstance(android.app.Application.class);
    com.galvidex.common.bean.FlavorProfile flavorProfile = scope_.getInstance(com.galvidex.common.bean.FlavorProfile.class);
    TextfreeGateway textfreeGateway = scope_.getInstance(com.galvidex.textfree.call.db.textfree.TextfreeGateway.class);
    BSMGateway bsmGateway = scope_.getInstance(com.galvidex.textfree.call.db.bsm.BSMGateway.class);
    com.galvidex.base.util.CrashlyticsLogger crashlyticsLogger = scope_.getInstance(com.galvidex.base.util.CrashlyticsLogger.class);
    // Arguments follow the constructor's order. No scope flag is set, so each request builds a new
    // UpdateBadgeCounter.
    return new UpdateBadgeCounter(dispatcher, application, flavorProfile, textfreeGateway, bsmGateway, crashlyticsLogger);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
