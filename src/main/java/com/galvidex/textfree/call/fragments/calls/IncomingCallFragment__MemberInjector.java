/*
 * Fills an IncomingCallFragment's injected fields. The base AbstractCallFragment injector runs
 * first, and then the six fields declared by the incoming call fragment are each assigned from
 * scope.getInstance. The incoming call factory calls this right after construction, so these
 * fields are set before the fragment is handed out.
 */
package com.galvidex.textfree.call.fragments.calls;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.fragments.base.AbstractCallFragment;
import com.galvidex.textfree.call.fragments.base.AbstractCallFragment__MemberInjector;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.utilities.navigation.NativeSettingsNavigator;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class IncomingCallFragment__MemberInjector implements MemberInjector<IncomingCallFragment> {
  private MemberInjector<AbstractCallFragment> superMemberInjector = new AbstractCallFragment__MemberInjector();

  @Override
  public void inject(IncomingCallFragment target, Scope scope) {
    // Base fields are filled first through the base-class injector, so this list covers only the
    // subclass's own fields.
    this.superMemberInjector.inject(target, scope);
    target.voiceManager = scope.getInstance(VoiceManager.class);
    target.dialogHelper = scope.getInstance(DialogHelper.class);
    target.permissionChecker = scope.getInstance(PermissionChecker.class);
    target.phoneNumberHelper = scope.getInstance(PhoneNumberHelper.class);
    target.textfreeGateway = scope.getInstance(TextfreeGateway.class);
    target.nativeSettingsNavigator = scope.getInstance(NativeSettingsNavigator.class);
  }
}
