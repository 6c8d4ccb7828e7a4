/*
 * Fills the fields of a NumberSearchFragment from a Toothpick Scope. The PingerFragment injector
 * runs first for the inherited fields. Each field of this class is then resolved by type from the
 * same scope. All lookups are eager except accountRepository, which receives a Lazy that defers
 * the AccountRepository lookup until it is first read.
 */
package com.galvidex.textfree.call.fragments;

import navigation.HomeScreenNavigator;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.account.domain.usecase.LoadUserAccountsUseCase;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.common.store.preferences.DnxFlowPreferences;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.textfree.call.inbox.usecases.CreateInfoBarUseCase;
import com.galvidex.textfree.call.onboarding.RegistrationLogFlow;
import com.galvidex.textfree.call.util.CallStateChecker;
import com.galvidex.textfree.call.util.JSONToPhoneNumbersParser;
import com.galvidex.textfree.call.util.ProfileUpdater;
import com.galvidex.textfree.call.util.PstnRedirectManager;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.utilities.keyboard.KeyboardUtils;
import com.galvidex.utilities.network.NetworkUtils;
import com.galvidex.utilities.phonenumber.VanityPhoneNumberFormatter;

import toothpick.MemberInjector;
import toothpick.Scope;

import account.api.AccountRepository;

public final class NumberSearchFragment__MemberInjector implements MemberInjector<NumberSearchFragment> {
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @Override public void inject(NumberSearchFragment target, Scope scope) {
    // Base fields first, so both levels are filled when inject returns.
    superMemberInjector.inject(target, scope);
    // Each eager lookup from here down can throw when the scope cannot supply the type. That ends
    // inject with the remaining fields unassigned, accountRepository included.
    target.voiceManager = (VoiceManager) scope.getInstance(VoiceManager.class);
    target.dnsFlowPreferences = (DnxFlowPreferences) scope.getInstance(DnxFlowPreferences.class);
    target.networkUtils = (NetworkUtils) scope.getInstance(NetworkUtils.class);
    target.uiHandler = (UiHandler) scope.getInstance(UiHandler.class);
    target.profile = (UserProfile) scope.getInstance(UserProfile.class);
    target.dialogHelper = (DialogHelper) scope.getInstance(DialogHelper.class);
    target.pstnRedirectManager = (PstnRedirectManager) scope.getInstance(PstnRedirectManager.class);
    target.textConverter = (TextConverter) scope.getInstance(TextConverter.class);
    target.vanityPhoneNumberFormatter = (VanityPhoneNumberFormatter) scope.getInstance(VanityPhoneNumberFormatter.class);
    target.profileUpdater = (ProfileUpdater) scope.getInstance(ProfileUpdater.class);
    target.createInfoBarUseCase = (CreateInfoBarUseCase) scope.getInstance(CreateInfoBarUseCase.class);
    target.keyboardUtils = (KeyboardUtils) scope.getInstance(KeyboardUtils.class);
    target.jsonToPhoneNumbersParser = (JSONToPhoneNumbersParser) scope.getInstance(JSONToPhoneNumbersParser.class);
    target.callStateChecker = (CallStateChecker) scope.getInstance(CallStateChecker.class);
    target.viewModelFactory = (ViewModelFactory) scope.getInstance(ViewModelFactory.class);
    target.mainNavigation = (HomeScreenNavigator) scope.getInstance(HomeScreenNavigator.class);
    target.loadUserAccountsUseCase = (LoadUserAccountsUseCase) scope.getInstance(LoadUserAccountsUseCase.class);
    target.registrationLogFlow = (RegistrationLogFlow) scope.getInstance(RegistrationLogFlow.class);
    // getLazy hands back a Toothpick Lazy rather than the instance, so no AccountRepository is
    // built during inject. The first get() on it resolves the binding in this scope and returns
    // that same result on later calls. A missing binding therefore shows up on first use, not
    // here.
    target.accountRepository = scope.getLazy(AccountRepository.class);
  }
}
