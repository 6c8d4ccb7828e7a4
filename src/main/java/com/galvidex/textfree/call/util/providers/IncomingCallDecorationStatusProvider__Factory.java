/*
 * Gives Toothpick a new IncomingCallDecorationStatusProvider on each request. Its five constructor
 * dependencies are resolved from the caller's scope: a permission checker, a contact lookup use
 * case, the pilot number and phone number helpers, and the Android Application.
 */
package com.galvidex.textfree.call.util.providers;

import android.app.Application;

import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.app.PilotNumberHelper;
import com.galvidex.textfree.call.contacts.domain.usecase.GetContact;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;

import toothpick.Factory;
import toothpick.Scope;

public final class IncomingCallDecorationStatusProvider__Factory implements Factory<IncomingCallDecorationStatusProvider> {
  @Override
  @SuppressWarnings("unchecked")
  public IncomingCallDecorationStatusProvider createInstance(Scope scope) {
    // The target scope is the scope passed in, so bindings in that scope or any parent scope can
    // supply the constructor's dependencies.
    Scope targetScope = getTargetScope(scope);
    PermissionChecker param1 = targetScope.getInstance(PermissionChecker.class);
    GetContact param2 = targetScope.getInstance(GetContact.class);
    PilotNumberHelper param3 = targetScope.getInstance(PilotNumberHelper.class);
    Application param4 = targetScope.getInstance(Application.class);
    PhoneNumberHelper param5 = targetScope.getInstance(PhoneNumberHelper.class);
    return new IncomingCallDecorationStatusProvider(param1, param2, param3, param4, param5);
  }
  @Override
  @SuppressWarnings("unchecked")
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
  /**
   * All annotation checks return false, so Toothpick neither caches nor releases the result, and
   * each getInstance call builds a new object.
   */
  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
