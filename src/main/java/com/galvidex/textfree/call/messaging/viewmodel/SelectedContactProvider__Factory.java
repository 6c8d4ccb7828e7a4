/*
 * Builds a SelectedContactProvider for Toothpick by taking its three collaborators from the
 * requesting scope and passing them to the constructor. Every flag returns false, so Toothpick
 * creates a fresh instance on each request.
 */
package com.galvidex.textfree.call.messaging.viewmodel;

import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;

import toothpick.Factory;
import toothpick.Scope;

public final class SelectedContactProvider__Factory implements Factory<SelectedContactProvider> {
  @Override
  public SelectedContactProvider createInstance(Scope scope) {
    // Lookups go through getTargetScope so the scope choice lives in one place. Here that is the
    // caller's own scope, so a binding in a child scope is found before one in a parent.
    Scope targetScope = getTargetScope(scope);
    PermissionChecker permissionChecker = targetScope.getInstance(PermissionChecker.class);
    PhoneNumberFormatter phoneNumberFormatter = targetScope.getInstance(PhoneNumberFormatter.class);
    PhoneNumberHelper phoneNumberHelper = targetScope.getInstance(PhoneNumberHelper.class);
    return new SelectedContactProvider(permissionChecker, phoneNumberFormatter, phoneNumberHelper);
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
