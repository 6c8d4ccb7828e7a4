/*
 * Fills the @Inject fields of a CallScreen from a Toothpick Scope. inject first runs the
 * TFActivity members injector on the same target, then assigns each of CallScreen's eight
 * dependencies with scope.getInstance, keyed by the field's class. Direct field assignment works
 * because those fields are package-private and this class is in the same package.
 */
package com.galvidex.textfree.call.activities;

import navigation.HomeScreenNavigator;

import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.store.preferences.CommunicationPreferences;
import com.galvidex.permissions.usecases.PermissionGroupProvider;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;
import com.galvidex.textfree.call.calling.view.ActiveCallFragmentProvider;
import com.galvidex.textfree.call.util.calling.CallSoundStreamBinder;
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider;
import com.galvidex.textfree.call.voice.managers.VoiceManager;

import toothpick.MemberInjector;
import toothpick.Scope;

/** Members injector for {@code com.galvidex.textfree.call.activities.CallScreen}. */
public final class CallScreen__MemberInjector implements MemberInjector<CallScreen> {
  private MemberInjector<TFActivity> superMemberInjector = new TFActivity__MemberInjector();

  @Override
  public void inject(CallScreen target, Scope scope) {
    // Runs first, so fields declared in TFActivity are set before CallScreen's own.
    superMemberInjector.inject(target, scope);
    target.voiceManager = scope.getInstance(VoiceManager.class);
    target.communicationPreferences = scope.getInstance(CommunicationPreferences.class);
    target.callSoundStreamBinder = scope.getInstance(CallSoundStreamBinder.class);
    target.permissionGroupProvider = scope.getInstance(PermissionGroupProvider.class);
    target.conversationIntentProvider = scope.getInstance(ConversationIntentProvider.class);
    target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
    target.activeCallFragmentProvider = scope.getInstance(ActiveCallFragmentProvider.class);
    target.mainNavigation = scope.getInstance(HomeScreenNavigator.class);
  }
}
