/*
 * Injects a LegacyTextfreeUpgradeHandler by first running the common handler's injector on it and
 * then filling three more fields from the same scope.
 */
package com.galvidex.textfree.call.app.upgrade.legacy;

import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences;
import com.galvidex.utilities.phonenumber.VanityPhoneNumberFormatter;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class LegacyTextfreeUpgradeHandler__MemberInjector implements MemberInjector<LegacyTextfreeUpgradeHandler> {
  private MemberInjector<LegacyCommonUpgradeHandler> superMemberInjector = new LegacyCommonUpgradeHandler__MemberInjector();

  @Override
  public void inject(LegacyTextfreeUpgradeHandler target, Scope scope) {
    // Runs first so that the inherited fields are set before the ones below; the two preference
    // lookups that follow are read from the scope again after it.
    superMemberInjector.inject(target, scope);
    target.persistentApplicationPreferences = scope.getInstance(PersistentApplicationPreferences.class);
    target.persistentCommunicationPreferences = scope.getInstance(PersistentCommunicationPreferences.class);
    target.vanityPhoneNumberFormatter = scope.getInstance(VanityPhoneNumberFormatter.class);
  }
}
