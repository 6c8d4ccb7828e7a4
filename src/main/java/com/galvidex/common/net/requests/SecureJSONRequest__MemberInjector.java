/*
 * Injects the fields of SecureJSONRequest by first running Request's injector for the inherited
 * fields and then filling its own eight fields from the same scope. Both classes declare a
 * pingerLogger field, so each injector sets its own class's field.
 */
package com.galvidex.common.net.requests;

import toothpick.MemberInjector;
import toothpick.Scope;

// This class is generated. Do not modify.
@SuppressWarnings({ "unchecked", "unused" })
public final class SecureJSONRequest__MemberInjector implements MemberInjector<SecureJSONRequest> {
  // Created once per injector instance and used before the subclass fields are set.
  private MemberInjector<Request> superMemberInjector = new Request__MemberInjector();

  @Override public void inject(SecureJSONRequest target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.networkAuthFailure = scope.getInstance(app.network.config.NetworkAuthFailure.class);
    target.tfService = scope.getInstance(com.galvidex.textfree.call.app.TFService.class);
    target.userRepository = scope.getInstance(com.galvidex.common.user.repository.FlavorUserRepository.class);
    target.profile = scope.getInstance(com.galvidex.common.bean.FlavorProfile.class);
    target.accountUtils = scope.getInstance(com.galvidex.textfree.call.util.helpers.AccountUtils.class);
    target.refreshFirebaseConfigUseCase = scope.getInstance(com.galvidex.common.app.state.domain.RefreshFirebaseConfigUseCase.class);
    target.analytics = scope.getInstance(com.galvidex.base.util.AnalyticsLogger2.class);
    target.pingerLogger = scope.getInstance(com.galvidex.common.logger.PingerLogger.class);
  }
}
