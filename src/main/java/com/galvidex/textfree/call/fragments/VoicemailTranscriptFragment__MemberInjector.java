/*
 * Fills a VoicemailTranscriptFragment's injected fields from a Toothpick scope. It first runs the
 * PingerFragment injector so inherited fields are set, then assigns each of the fragment's
 * thirteen @Inject fields by resolving its type in the same scope. Those fields are
 * package-private, so direct assignment works only because this class sits in the fragment's
 * package.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.navigation.NativeEmailNavigator;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class VoicemailTranscriptFragment__MemberInjector implements MemberInjector<VoicemailTranscriptFragment>
{
  /**
   * Inherited fields are delegated to PingerFragment's own injector, created once and reused for
   * every injection.
   */
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @Override
  public void inject(VoicemailTranscriptFragment target, Scope scope) {
    // Superclass fields are set before the subclass fields, and both use the same scope the caller
    // passed in.
    superMemberInjector.inject(target, scope);

    // Each lookup is independent of the others, so their order does not matter; any @Inject field
    // added to the fragment needs a matching line here or it stays null.
    target.threadHandler = scope.getInstance(ThreadHandler.class);
    target.phoneNumberValidator = scope.getInstance(PhoneNumberValidator.class);
    target.phoneNumberHelper = scope.getInstance(PhoneNumberHelper.class);
    target.linkHelper = scope.getInstance(LinkHelper.class);
    target.pingerDateUtils = scope.getInstance(PingerDateUtils.class);
    target.uiHandler = scope.getInstance(UiHandler.class);
    target.navigationHelper = scope.getInstance(NavigationHelper.class);
    target.nativeEmailNavigator = scope.getInstance(NativeEmailNavigator.class);
    target.dialogHelper = scope.getInstance(DialogHelper.class);
    target.textfreeGateway = scope.getInstance(TextfreeGateway.class);
    target.textConverter = scope.getInstance(TextConverter.class);
    target.permissionChecker = scope.getInstance(PermissionChecker.class);
    target.phoneNumberFormatter = scope.getInstance(PhoneNumberFormatter.class);
  }
}
