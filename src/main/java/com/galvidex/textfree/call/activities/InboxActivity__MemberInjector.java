package com.galvidex.textfree.call.activities;

import com.galvidex.common.store.preferences.CommunicationPreferences;
import com.galvidex.textfree.call.activities.base.MainFragmentActivity;
import com.galvidex.textfree.call.activities.base.MainFragmentActivity__MemberInjector;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.nativereview.NativeReviewRequest;
import com.galvidex.textfree.call.util.badge.BadgeUtils;
import com.galvidex.textfree.call.voice.managers.VoiceManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class InboxActivity__MemberInjector implements MemberInjector<InboxActivity> {
  private MemberInjector<MainFragmentActivity> superMemberInjector = new MainFragmentActivity__MemberInjector();

  @Override
  public void inject(InboxActivity target , Scope scope) {
    // MainFragmentActivity members must be filled first. Each field below is then resolved by type
    // alone from the same scope.
    this.superMemberInjector.inject(target, scope);
    target.voiceManager = (VoiceManager) scope.getInstance(com.galvidex.textfree.call.voice.managers.VoiceManager.class);
    target.tfService = (TFService) scope.getInstance(com.galvidex.textfree.call.app.TFService.class);
    target.communicationPreferences = (CommunicationPreferences) scope.getInstance(com.galvidex.common.store.preferences.CommunicationPreferences.class);
    target.badgeUtils = (BadgeUtils) scope.getInstance(com.galvidex.textfree.call.util.badge.BadgeUtils.class);
    // The field name requestNativeReview differs from its type, NativeReviewRequest, so a
    // type-based search will not find it by name.
    target.requestNativeReview = (NativeReviewRequest) scope.getInstance(com.galvidex.textfree.call.nativereview.NativeReviewRequest.class);
  }

}
