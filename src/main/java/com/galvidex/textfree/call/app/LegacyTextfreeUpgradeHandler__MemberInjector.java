/*
 * Injects a LegacyTextfreeUpgradeHandler's fields from a Toothpick scope, handing the inherited
 * fields to the parent class's injector first.
 */
package com.galvidex.textfree.call.app;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Toothpick injects the members and their dependencies into this class
 */
public final class LegacyTextfreeUpgradeHandler__MemberInjector implements MemberInjector<LegacyTextfreeUpgradeHandler> {
  private MemberInjector<LegacyCommonUpgradeHandler> superMemberInjector = new LegacyCommonUpgradeHandler__MemberInjector();

  @Override 
  public void inject(LegacyTextfreeUpgradeHandler target, Scope scope) {
    // Runs before the assignments below, so inherited members are set before this class's own
    // three fields.
    superMemberInjector.inject(target, scope);
    // Each field is resolved by its class from the scope passed in.
    target.persistentApplicationPreferences = scope.getInstance(com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences.class);
    target.persistentCommunicationPreferences = scope.getInstance(com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences.class);
    target.vanityPhoneNumberFormatter = scope.getInstance(com.galvidex.utilities.phonenumber.VanityPhoneNumberFormatter.class);
  }
}
