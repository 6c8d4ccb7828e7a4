/*
 * Assigns the two field dependencies of CreateAccountBaseViewModel from the given scope;
 * CreateAccountBaseViewModel__Factory calls it right after construction, passing the same scope it
 * used for the constructor arguments.
 */
package com.galvidex.textfree.call.registration.viewmodel;

import com.galvidex.common.store.preferences.AnalyticsPreferences;
import com.galvidex.textfree.call.registration.domain.usecases.RegisterRequestCompletedSuccessfully;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CreateAccountBaseViewModel__MemberInjector
    implements MemberInjector<CreateAccountBaseViewModel> {
  @Override
  public void inject(CreateAccountBaseViewModel target, Scope scope) {
    target.registerRequestCompletedSuccessfully = scope.getInstance(RegisterRequestCompletedSuccessfully.class);
    target.analyticsPreferences = scope.getInstance(AnalyticsPreferences.class);
  }
}
