/*
 * Builds an OpenVerificationCodeAction from two dependencies looked up in the requesting scope:
 * ClassOfServicesPreferences and the UnmaskVerificationCodes use case. The action is unscoped,
 * since every annotation flag returns false. Each component that requests the action therefore
 * gets its own instance, built with whatever those two types resolve to in that scope.
 */
package com.galvidex.textfree.call.inbox.viewmodel.actions;

import com.galvidex.common.store.preferences.ClassOfServicesPreferences;
import com.galvidex.textfree.call.verificationcode.domain.usecases.UnmaskVerificationCodes;

import toothpick.Factory;
import toothpick.Scope;

public final class OpenVerificationCodeAction__Factory implements Factory<OpenVerificationCodeAction> {
  @Override
  public OpenVerificationCodeAction createInstance(Scope scope) {
    scope = getTargetScope(scope);
    // The preferences come first and the use case second, matching the constructor parameters.
    ClassOfServicesPreferences p0 = scope.getInstance(com.galvidex.common.store.preferences.ClassOfServicesPreferences.class);
    UnmaskVerificationCodes p1 = scope.getInstance(com.galvidex.textfree.call.verificationcode.domain.usecases.UnmaskVerificationCodes.class);
    // Both dependencies are passed positionally in fetch order.
    return new OpenVerificationCodeAction(p0, p1);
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
  public boolean hasSingletonAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
