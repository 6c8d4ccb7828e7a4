/*
 * Fills BaseInboxActivity's @Inject fields from a Toothpick scope. MainFragmentActivity's injector
 * runs first, so inherited fields are in place before the ten inbox fields are each resolved by
 * class from the same scope and assigned directly. onCreate depends on several of these,
 * viewModelFactory, inboxFragmentProvider, applicationLogFlow, registrationLogFlow and
 * pingerBrazeLogger among them, so injection has to finish before the activity is created.
 */
package com.galvidex.textfree.call.activities.base;

import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.store.preferences.CommunicationPreferences;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.inbox.view.InboxFragmentProvider;
import com.galvidex.textfree.call.logging.PingerBrazeLogger;
import com.galvidex.textfree.call.nativereview.NativeReviewRequest;
import com.galvidex.textfree.call.onboarding.ApplicationLogFlow;
import com.galvidex.textfree.call.onboarding.RegistrationLogFlow;
import com.galvidex.textfree.call.util.badge.BadgeUtils;
import com.galvidex.textfree.call.voice.managers.VoiceManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class BaseInboxActivity__MemberInjector implements MemberInjector<BaseInboxActivity> {
  private MemberInjector<MainFragmentActivity> superMemberInjector =
      new MainFragmentActivity__MemberInjector();

  @Override
  public void inject(BaseInboxActivity target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.voiceManager = scope.getInstance(VoiceManager.class);
    target.tfService = scope.getInstance(TFService.class);
    target.communicationPreferences = scope.getInstance(CommunicationPreferences.class);
    target.badgeUtils = scope.getInstance(BadgeUtils.class);
    target.requestNativeReview = scope.getInstance(NativeReviewRequest.class);
    target.pingerBrazeLogger = scope.getInstance(PingerBrazeLogger.class);
    target.inboxFragmentProvider = scope.getInstance(InboxFragmentProvider.class);
    target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
    target.applicationLogFlow = scope.getInstance(ApplicationLogFlow.class);
    target.registrationLogFlow = scope.getInstance(RegistrationLogFlow.class);
  }
}
