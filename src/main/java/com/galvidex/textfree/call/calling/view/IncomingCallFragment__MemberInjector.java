/*
 * Fills IncomingCallFragment's dependency fields from a Scope. The AbstractCallFragment injector
 * runs first, and then each of the five fields is looked up by its class. Only these fields are
 * set here, so a new @Inject field in IncomingCallFragment needs a matching line here or it stays
 * null.
 */
package com.galvidex.textfree.call.calling.view;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class IncomingCallFragment__MemberInjector implements MemberInjector<IncomingCallFragment> {
  private MemberInjector<AbstractCallFragment> superMemberInjector = new AbstractCallFragment__MemberInjector();

  @Override 
  public void inject(IncomingCallFragment target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.voiceManager = (com.galvidex.textfree.call.voice.managers.VoiceManager) scope.getInstance(com.galvidex.textfree.call.voice.managers.VoiceManager.class);
    target.dialogHelper = (com.galvidex.base.ui.dialog.DialogHelper) scope.getInstance(com.galvidex.base.ui.dialog.DialogHelper.class);
    target.requestPermissionShowingRationaleDialog = (com.galvidex.permissions.usecases.RequestPermissionShowingRationaleDialog) scope.getInstance(com.galvidex.permissions.usecases.RequestPermissionShowingRationaleDialog.class);
    target.sdkChecker = (com.galvidex.base.util.SdkChecker) scope.getInstance(com.galvidex.base.util.SdkChecker.class);
    target.nativeSettingsNavigator = (com.galvidex.utilities.navigation.NativeSettingsNavigator) scope.getInstance(com.galvidex.utilities.navigation.NativeSettingsNavigator.class);
  }
}
