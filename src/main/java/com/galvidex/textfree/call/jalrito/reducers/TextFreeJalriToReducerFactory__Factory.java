/*
 * Builds a TextFreeJalriToReducerFactory for Toothpick by resolving a PhoneNumberFormatter, a
 * UserAccount and an SdkChecker from the scope it is given, then passing them to the constructor
 * in that order.
 */
package com.galvidex.textfree.call.jalrito.reducers;

import com.galvidex.base.util.SdkChecker;
import com.galvidex.textfree.call.beans.UserAccount;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory that builds a new TextFreeJalriToReducerFactory on each request, since
 * no scope or singleton flag is set.
 */
public final class TextFreeJalriToReducerFactory__Factory implements Factory<TextFreeJalriToReducerFactory> {
  @Override
  public TextFreeJalriToReducerFactory createInstance(Scope scope) {
    // getTargetScope hands back the caller's scope unchanged, so all three lookups run there; if
    // any getInstance call throws, construction never starts.
    Scope parentScope = getTargetScope(scope);
    PhoneNumberFormatter phoneNumberFormatter = parentScope.getInstance(PhoneNumberFormatter.class);
    UserAccount userAccount = parentScope.getInstance(UserAccount.class);
    SdkChecker sdkChecker = parentScope.getInstance(SdkChecker.class);
    return new TextFreeJalriToReducerFactory(phoneNumberFormatter, userAccount, sdkChecker);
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
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
