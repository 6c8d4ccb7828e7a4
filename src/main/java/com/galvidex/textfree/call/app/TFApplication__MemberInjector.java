/*
 * Fills TFApplication's five injected fields from a scope, after first running the
 * PingerApplication injector so inherited fields are set as well.
 */
package com.galvidex.textfree.call.app;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.app.PingerApplication__MemberInjector;
import com.galvidex.common.store.preferences.flag.FlagPreferences;
import com.galvidex.textfree.call.onboarding.ApplicationLogFlow;
import com.galvidex.textfree.call.util.support.BuildTypeUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class TFApplication__MemberInjector implements MemberInjector<TFApplication> {
  private MemberInjector<PingerApplication> superMemberInjector = new PingerApplication__MemberInjector();

  @Override
  public void inject(TFApplication target, Scope scope) {
    // Parent fields are filled first; the assignments after this only touch fields that
    // TFApplication itself declares.
    superMemberInjector.inject(target, scope);
    target.buildTypeUtils = scope.getInstance(BuildTypeUtils.class);
    target.flagPreferences = scope.getInstance(FlagPreferences.class);
    target.pingerLogger = scope.getInstance(com.galvidex.common.logger.PingerLogger.class);
    // TFApplication.onCreate calls applicationInitializer.init() and logInfo uses pingerLogger, so
    // inject must have run before either is reached or they dereference null.
    target.applicationInitializer = scope.getInstance(ApplicationInitializer.class);
    target.applicationLogFlow = scope.getInstance(ApplicationLogFlow.class);
  }
}
