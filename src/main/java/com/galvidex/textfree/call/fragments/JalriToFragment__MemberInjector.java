/*
 * Fills the injectable fields of an existing JalriToFragment from a Toothpick scope. It first runs
 * the PingerFragment injector on the same target, then assigns six fields of its own. Each field
 * is resolved from the scope passed in; the injector does not switch to a target scope.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.permissions.PermissionChecker;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class JalriToFragment__MemberInjector implements MemberInjector<JalriToFragment> {
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @Override
  public void inject(JalriToFragment target, Scope scope) {
    // The superclass fields are set first, so they are already in place before this class's own
    // fields are assigned.
    this.superMemberInjector.inject(target, scope);
    target.profile = scope.getInstance(UserProfile.class);
    target.bsmGateway = scope.getInstance(BSMGateway.class);
    target.phoneNumberFormatter = scope.getInstance(PhoneNumberFormatter.class);
    target.permissionChecker = scope.getInstance(PermissionChecker.class);
    target.permissionRequester = scope.getInstance(com.galvidex.permissions.PermissionRequester.class);
    target.permissionGroupProvider = scope.getInstance(com.galvidex.permissions.usecases.PermissionGroupProvider.class);
  }
}
