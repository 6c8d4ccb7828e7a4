/*
 * Fills the @Inject fields of a TextfreeUpgradeHandler from a toothpick scope. The
 * CommonUpgradeHandler injector runs first and sets the fields that the base class uses. After
 * that come the three fields declared here: application preferences, communication preferences and
 * the vanity number formatter.
 */
package com.galvidex.textfree.call.app;

import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences;
import com.galvidex.utilities.phonenumber.VanityPhoneNumberFormatter;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class TextfreeUpgradeHandler__MemberInjector implements MemberInjector<TextfreeUpgradeHandler> {
  private MemberInjector<CommonUpgradeHandler> superMemberInjector = new CommonUpgradeHandler__MemberInjector();

  @Override
  public void inject(TextfreeUpgradeHandler target, Scope scope) {
    // Base fields must be set first, since the handler's upgrade steps read both inherited and
    // local fields.
    superMemberInjector.inject(target, scope);
    target.persistentApplicationPreferences = scope.getInstance(com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences.class);
    target.persistentCommunicationPreferences = scope.getInstance(com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences.class);
    target.vanityPhoneNumberFormatter = scope.getInstance(com.galvidex.utilities.phonenumber.VanityPhoneNumberFormatter.class);
  }
}
