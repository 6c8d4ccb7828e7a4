/*
 * Injects a MicrophoneJalriToFragment by delegating to the JalriToFragment injector, then
 * assigning two fields of its own, a PermissionPreferences and a PingerBillingClient, from the
 * same scope.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.common.store.preferences.PermissionPreferences;
import com.galvidex.textfree.call.billing.PingerBillingClient;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class MicrophoneJalriToFragment__MemberInjector implements MemberInjector<MicrophoneJalriToFragment> {
  /**
   * Chains to JalriToFragment's injector, which in turn injects the PingerFragment fields.
   */
  private MemberInjector<JalriToFragment> superMemberInjector = new JalriToFragment__MemberInjector();

  @Override
  public void inject(MicrophoneJalriToFragment target, Scope scope) {
    // The whole inherited chain runs before the two subclass fields are set.
    this.superMemberInjector.inject(target, scope);
    target.permissionPreferences = scope.getInstance(PermissionPreferences.class);
    target.pingerBillingClient = scope.getInstance(PingerBillingClient.class);
  }
}
