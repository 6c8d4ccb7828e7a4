/*
 * Fills TextfreeNumberSearchFragment's injected fields. The parent's injector runs first so
 * inherited fields are set, then each of the five fields declared here is looked up by class in
 * the same scope.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.textfree.call.app.reservenumber.ReservedNumberController;
import com.galvidex.textfree.call.registration.domain.usecases.RegisterReservedNumber;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.utilities.network.NetworkUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class TextfreeNumberSearchFragment__MemberInjector implements MemberInjector<TextfreeNumberSearchFragment> {
  private MemberInjector<NumberSearchFragment> superMemberInjector = new NumberSearchFragment__MemberInjector();

  @Override
  public void inject(TextfreeNumberSearchFragment target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    // Each lookup is by class alone, so whatever the scope binds for that type is assigned. The
    // assignments here fill fields with package access, which is why the injector shares the
    // fragment's package.
    target.reservedNumberController = scope.getInstance(com.galvidex.textfree.call.app.reservenumber.ReservedNumberController.class);
    target.networkUtils = scope.getInstance(com.galvidex.utilities.network.NetworkUtils.class);
    target.threadHandler = scope.getInstance(com.galvidex.textfree.call.util.helpers.ThreadHandler.class);
    target.registerReservedNumber = scope.getInstance(com.galvidex.textfree.call.registration.domain.usecases.RegisterReservedNumber.class);
    target.navigationHelper = scope.getInstance(com.galvidex.textfree.call.util.helpers.NavigationHelper.class);
  }
}
