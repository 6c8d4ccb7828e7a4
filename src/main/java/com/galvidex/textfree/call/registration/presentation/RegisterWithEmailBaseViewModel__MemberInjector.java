/*
 * Sets the two field dependencies of a RegisterWithEmailBaseViewModel from the given scope. It
 * runs after construction, and plain assignment overwrites whatever the constructor left in those
 * fields.
 */
package com.galvidex.textfree.call.registration.presentation;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class RegisterWithEmailBaseViewModel__MemberInjector implements MemberInjector<com.galvidex.textfree.call.registration.presentation.RegisterWithEmailBaseViewModel> {
  @Override @SuppressWarnings("unchecked")
  public void inject(com.galvidex.textfree.call.registration.presentation.RegisterWithEmailBaseViewModel target, Scope scope) {
    target.registerRequestCompletedSuccessfully = scope.getInstance(com.galvidex.textfree.call.registration.domain.usecases.RegisterRequestCompletedSuccessfully.class);
    target.analyticsPreferences = scope.getInstance(com.galvidex.common.store.preferences.AnalyticsPreferences.class);
  }
}
