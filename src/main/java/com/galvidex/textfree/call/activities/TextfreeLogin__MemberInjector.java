/*
 * Fills the @Inject fields of a TextfreeLogin from a toothpick scope. The Login injector runs
 * first, so fields declared in the base class are set before the five declared here. Each of the
 * five is then read from the same scope with getInstance, by its class.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.textfree.call.util.helpers.VersionProvider;
import com.galvidex.utilities.navigation.NativeEmailNavigator;
import com.galvidex.utilities.validation.ValidationUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class TextfreeLogin__MemberInjector implements MemberInjector<com.galvidex.textfree.call.activities.TextfreeLogin> {
  private MemberInjector<Login> superMemberInjector = new Login__MemberInjector();

  @Override
  public void inject(com.galvidex.textfree.call.activities.TextfreeLogin target, Scope scope) {
    // Must run first, since it sets the fields that the Login superclass declares on the same
    // target.
    superMemberInjector.inject(target, scope);
    // The five assignments depend on nothing among themselves, so their order does not matter.
    target.validationUtils = scope.getInstance(com.galvidex.utilities.validation.ValidationUtils.class);
    target.textConverter = scope.getInstance(com.galvidex.textfree.call.util.helpers.TextConverter.class);
    target.nativeEmailNavigator = scope.getInstance(com.galvidex.utilities.navigation.NativeEmailNavigator.class);
    target.versionProvider = scope.getInstance(com.galvidex.textfree.call.util.helpers.VersionProvider.class);
    target.linkHelper = scope.getInstance(com.galvidex.textfree.call.util.helpers.LinkHelper.class);
  }
}
