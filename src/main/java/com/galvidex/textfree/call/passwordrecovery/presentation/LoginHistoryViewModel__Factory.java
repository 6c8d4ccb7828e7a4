/*
 * Creates a LoginHistoryViewModel for Toothpick. It resolves the three constructor dependencies
 * from the scope it is given and passes them in constructor order. Its flags report no scope,
 * singleton or releasable annotation, so Toothpick does not cache the result.
 */
package com.galvidex.textfree.call.passwordrecovery.presentation;

import toothpick.Factory;
import toothpick.Scope;

public final class LoginHistoryViewModel__Factory implements Factory<com.galvidex.textfree.call.passwordrecovery.presentation.LoginHistoryViewModel> {
  @Override public com.galvidex.textfree.call.passwordrecovery.presentation.LoginHistoryViewModel createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Object param1 = targetScope.getInstance(app.ui.StringProvider.class);
    Object param2 = targetScope.getInstance(com.galvidex.textfree.call.util.email.ObfuscateEmailProvider.class);
    Object param3 = targetScope.getInstance(com.galvidex.utilities.phonenumber.PhoneNumberFormatter.class);
    // resetPasswordUseCase is not a constructor argument, so the object leaves this method with
    // that field still null until something assigns it.
    return new com.galvidex.textfree.call.passwordrecovery.presentation.LoginHistoryViewModel((app.ui.StringProvider) param1, (com.galvidex.textfree.call.util.email.ObfuscateEmailProvider) param2, (com.galvidex.utilities.phonenumber.PhoneNumberFormatter) param3);
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
}
