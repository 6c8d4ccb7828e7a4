/*
 * Fills AbstractCallFragment's injected fields from a Toothpick scope. The PingerFragment injector
 * runs first, and then each field declared in this class is assigned by looking up its type in the
 * scope.
 */
package com.galvidex.textfree.call.fragments.base;

import com.galvidex.permissions.PermissionChecker;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.spam.SpamUtils;
import com.galvidex.textfree.call.util.helpers.NameHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Registry to create and inject members into instances of {@link AbstractCallFragment}.
 * Injection members from its super class as well.
 */
public final class AbstractCallFragment__MemberInjector implements MemberInjector<AbstractCallFragment> {
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @SuppressWarnings("unchecked")
  @Override public void inject(AbstractCallFragment target, Scope scope) {
    // The superclass fields are set first, then the nine declared here, each by a type lookup.
    this.superMemberInjector.inject(target, scope);
    target.nameHelper = scope.getInstance(NameHelper.class);
    target.uiHandler = scope.getInstance(UiHandler.class);
    target.permissionChecker = scope.getInstance(PermissionChecker.class);
    target.phoneNumberHelper = scope.getInstance(PhoneNumberHelper.class);
    target.textfreeGateway = scope.getInstance(TextfreeGateway.class);
    target.phoneNumberFormatter = scope.getInstance(PhoneNumberFormatter.class);
    // onViewCreated reads viewModelFactory and voiceManager, so inject must run before the view is
    // created or those calls meet null fields.
    target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
    target.voiceManager = scope.getInstance(VoiceManager.class);
    target.spamUtils = scope.getInstance(SpamUtils.class);
  }
}
