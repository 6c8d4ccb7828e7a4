/*
 * Fills the fields of a MyAccountFragment from a Toothpick Scope. The PingerFragment injector sets
 * the inherited fields first. Then every field this class declares is looked up by type in that
 * same scope and assigned in the order shown. Both a ViewModelFactory and a MyAccountViewModel
 * instance come straight from the scope.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.base.media.helpers.BitmapUtils;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.util.NativeIntentGenerator;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.textfree.call.myaccount.MyAccountViewModel;
import com.galvidex.textfree.call.net.PingerRequestProvider;
import com.galvidex.textfree.call.util.ProfileUpdater;
import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.util.validation.ErrorMessageProvider;
import com.galvidex.textfree.call.util.validation.ErrorMessageSetter;
import com.galvidex.utilities.ScreenUtils;
import com.galvidex.utilities.keyboard.KeyboardUtils;
import com.galvidex.utilities.network.NetworkUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class MyAccountFragment__MemberInjector implements MemberInjector<MyAccountFragment> {
  /**
   * One base injector is kept per instance of this class and shared by all its inject calls.
   */
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @Override public void inject(MyAccountFragment target, Scope scope) {
    // Runs first so that, when inject returns, fields from both the PingerFragment level and this
    // class are filled.
    superMemberInjector.inject(target, scope);
    // Every getInstance call below resolves against the scope passed in. If a type has no binding
    // and cannot be built, the call throws and the remaining fields stay unassigned.
    target.linkHelper = (LinkHelper) scope.getInstance(LinkHelper.class);
    target.threadHandler = (ThreadHandler) scope.getInstance(ThreadHandler.class);
    target.phoneNumberValidator = (PhoneNumberValidator) scope.getInstance(PhoneNumberValidator.class);
    target.uiHandler = (UiHandler) scope.getInstance(UiHandler.class);
    target.applicationPreferences = (ApplicationPreferences) scope.getInstance(ApplicationPreferences.class);
    // profile receives the UserProfile the scope returns at injection time, and later changes to
    // the binding do not reach this field.
    target.profile = (UserProfile) scope.getInstance(UserProfile.class);
    target.dialogHelper = (DialogHelper) scope.getInstance(DialogHelper.class);
    target.networkUtils = (NetworkUtils) scope.getInstance(NetworkUtils.class);
    target.bitmapUtils = (BitmapUtils) scope.getInstance(BitmapUtils.class);
    target.pingerRequestProvider = (PingerRequestProvider) scope.getInstance(PingerRequestProvider.class);
    target.textfreeGateway = (TextfreeGateway) scope.getInstance(TextfreeGateway.class);
    target.errorMessageProvider = (ErrorMessageProvider) scope.getInstance(ErrorMessageProvider.class);
    target.screenUtils = (ScreenUtils) scope.getInstance(ScreenUtils.class);
    target.phoneNumberFormatter = (PhoneNumberFormatter) scope.getInstance(PhoneNumberFormatter.class);
    target.phoneNumberHelper = (PhoneNumberHelper) scope.getInstance(PhoneNumberHelper.class);
    target.errorMessageSetter = (ErrorMessageSetter) scope.getInstance(ErrorMessageSetter.class);
    target.profileUpdater = (ProfileUpdater) scope.getInstance(ProfileUpdater.class);
    target.keyboardUtils = (KeyboardUtils) scope.getInstance(KeyboardUtils.class);
    target.viewModelFactory = (ViewModelFactory) scope.getInstance(ViewModelFactory.class);
    // MyAccountViewModel comes from the scope, not from the ViewModelFactory set just above, so
    // whether it is shared or newly built depends on how that scope binds it.
    target.myAccountViewModel = (MyAccountViewModel) scope.getInstance(MyAccountViewModel.class);
    target.nativeIntentGenerator = (NativeIntentGenerator) scope.getInstance(NativeIntentGenerator.class);
    target.navigationHelper = (NavigationHelper) scope.getInstance(NavigationHelper.class);
  }
}
