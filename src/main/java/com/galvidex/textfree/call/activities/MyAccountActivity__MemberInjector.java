/*
 * Fills MyAccountActivity's injected fields from a Toothpick scope. inject first runs
 * TFActivity__MemberInjector so the base-class fields are set. It then looks up the crash logger,
 * keyboard helper, analytics logger, fragment provider and view-model factory in the same scope
 * and assigns each one to its field.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger;
import com.galvidex.utilities.keyboard.KeyboardUtils;

import app.fragments.MyAccountFragmentProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("CAST_CAN_BE_OMITTED")
public final class MyAccountActivity__MemberInjector implements MemberInjector<MyAccountActivity> {
  private MemberInjector<TFActivity> superMemberInjector = new TFActivity__MemberInjector();

  @Override
  public void inject(MyAccountActivity target, Scope scope) {
    // The superclass injector runs first, so base-class members are in place before this class's
    // own fields, and both use one scope.
    this.superMemberInjector.inject(target, scope);
    target.crashlyticsLogger = scope.getInstance(CrashlyticsLogger.class);
    target.keyboardUtils = scope.getInstance(KeyboardUtils.class);
    target.firebaseAnalyticsEventsLogger =
        scope.getInstance(FirebaseAnalyticsEventsLogger.class);
    target.myAccountFragmentProvider = scope.getInstance(MyAccountFragmentProvider.class);
    target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
  }
}
