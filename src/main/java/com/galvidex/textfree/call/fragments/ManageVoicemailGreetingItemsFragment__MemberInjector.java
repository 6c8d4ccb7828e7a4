/*
 * Fills the fragment's @Inject fields from a Toothpick scope. The base-class injector runs first,
 * so the fields declared in AbstractManageItemsFragment are set before this subclass's
 * out-of-office helper, account utils, greeting preferences and dialog helper.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.common.store.preferences.VoiceMailGreetingsPreferences;
import com.galvidex.textfree.call.fragments.base.AbstractManageItemsFragment;
import com.galvidex.textfree.call.fragments.base.AbstractManageItemsFragment__MemberInjector;
import com.galvidex.textfree.call.util.helpers.AccountUtils;
import com.galvidex.textfree.call.util.helpers.OutOfOfficeHelper;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ManageVoicemailGreetingItemsFragment__MemberInjector implements MemberInjector<ManageVoicemailGreetingItemsFragment> {
  private MemberInjector<AbstractManageItemsFragment> superMemberInjector = new AbstractManageItemsFragment__MemberInjector();

  @Override
  public void inject(ManageVoicemailGreetingItemsFragment target , Scope scope) {
    // Without this call, this injector would not set the fields declared on
    // AbstractManageItemsFragment, which the fragment relies on for its adapter, host and request
    // service.
    superMemberInjector.inject(target, scope);
    target.outOfOfficeHelper = (OutOfOfficeHelper) scope.getInstance(OutOfOfficeHelper.class);
    target.accountUtils = (AccountUtils) scope.getInstance(AccountUtils.class);
    target.voicemailGreetingsPreferences = (VoiceMailGreetingsPreferences) scope.getInstance(VoiceMailGreetingsPreferences.class);
    target.dialogHelper = (DialogHelper) scope.getInstance(DialogHelper.class);
  }
}
