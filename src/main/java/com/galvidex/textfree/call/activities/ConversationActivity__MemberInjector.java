/*
 * Injects a ConversationActivity by first running the TFActivity injector for inherited fields,
 * then assigning five fields from scope lookups by class.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ConversationActivity__MemberInjector implements MemberInjector<com.galvidex.textfree.call.activities.ConversationActivity> {
  private MemberInjector<TFActivity> superMemberInjector = new TFActivity__MemberInjector();

  @Override
  public void inject(com.galvidex.textfree.call.activities.ConversationActivity target, Scope scope) {
    // The superclass injector runs first, so TFActivity's fields are set before any
    // ConversationActivity field.
    superMemberInjector.inject(target, scope);
    target.groupUtils = scope.getInstance(com.galvidex.textfree.call.util.group.GroupUtils.class);
    target.visibleConversationCache = scope.getInstance(com.galvidex.textfree.call.conversation.VisibleConversationCache.class);
    target.keyboardUtils = scope.getInstance(com.galvidex.utilities.keyboard.KeyboardUtils.class);
    target.requestService = scope.getInstance(com.galvidex.common.messaging.RequestService.class);
    // The field conversationFragmentProvider receives whatever the scope binds to
    // ConversationFragmentFactory; field name and looked-up type differ.
    target.conversationFragmentProvider = scope.getInstance(app.fragments.ConversationFragmentFactory.class);
  }
}
