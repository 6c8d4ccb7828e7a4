/*
 * Toothpick member injector that fills each @Inject field of the contacts fragment from a Scope by
 * asking it for an instance of the field's type. It runs the parent fragment's injector first, so
 * inherited fields are set before the ones declared here.
 */
package com.galvidex.textfree.call.fragments.base;

import com.galvidex.common.logger.LogAggregator;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.util.FrameMetricsTrace;
import com.galvidex.textfree.call.util.dialog.DialogHelper;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.helpers.ContactHelper;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.utilities.keyboard.KeyboardUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;
import com.galvidex.utilities.phonenumber.ShortCodeUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class AbstractContactsFragment__MemberInjector implements MemberInjector<AbstractContactsFragment> {

  /**
   * Handles the PingerFragment fields, which this injector does not set itself.
   */
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @Override public void inject(AbstractContactsFragment target, Scope scope) {
    // Runs before the assignments below, so the parent's fields are populated first.
    this.superMemberInjector.inject(target, scope);
    // Each line sets one package-private or protected field directly from the scope; the
    // assignment order does not matter.
    target.threadHandler = scope.getInstance(ThreadHandler.class);
    target.phoneNumberHelper = scope.getInstance(PhoneNumberHelper.class);
    target.shortCodeUtils = scope.getInstance(ShortCodeUtils.class);
    target.phoneNumberValidator = scope.getInstance(PhoneNumberValidator.class);
    target.navigationHelper = scope.getInstance(NavigationHelper.class);
    target.groupUtils = scope.getInstance(GroupUtils.class);
    target.dialogHelper = scope.getInstance(DialogHelper.class);
    target.textfreeGateway = scope.getInstance(TextfreeGateway.class);
    target.textConverter = scope.getInstance(TextConverter.class);
    target.frameMetricsTrace = scope.getInstance(FrameMetricsTrace.class);
    target.contactHelper = scope.getInstance(ContactHelper.class);
    target.logAggregator = scope.getInstance(LogAggregator.class);
    target.keyboardUtils = scope.getInstance(KeyboardUtils.class);
    target.phoneNumberFormatter = scope.getInstance(PhoneNumberFormatter.class);
    target.permissionChecker = scope.getInstance(PermissionChecker.class);
  }
}
