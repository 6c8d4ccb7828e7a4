/*
 * Fills CallFeedback's @Inject fields from the given scope, running TFActivity's injector first so
 * the inherited fields are set before the three declared here.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

/** Injector for {@link com.galvidex.textfree.call.activities.CallFeedback}. */
public final class CallFeedback__MemberInjector implements MemberInjector<CallFeedback> {
  private MemberInjector<TFActivity> superMemberInjector = new TFActivity__MemberInjector();

  @Override
  public void inject(CallFeedback target, Scope scope) {
    // The superclass injector is what sets TFActivity's own injected fields; the assignments below
    // cover only the three fields this class declares.
    this.superMemberInjector.inject(target, scope);
    target.communicationPreferences = scope.getInstance(com.galvidex.common.store.preferences.CommunicationPreferences.class);
    target.voiceFeedbackManager = scope.getInstance(com.galvidex.textfree.call.net.requests.log.VoiceFeedbackManager.class);
    target.dialogHelper = scope.getInstance(com.galvidex.base.ui.dialog.DialogHelper.class);
  }
}
