/*
 * Toothpick member injector for ConversationVoicemailItem: inject fills its two package-private
 * @Inject fields from the given scope, which the view's constructor supplies as the application
 * scope.
 */
package com.galvidex.textfree.call.ui.conversation;

import com.galvidex.analytics.base.Analytics;
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class ConversationVoicemailItem__MemberInjector implements MemberInjector<ConversationVoicemailItem> {

  @Override public void inject(ConversationVoicemailItem target, Scope scope) {
    target.persistentDevicePreferences = scope.getInstance(PersistentDevicePreferences.class);
    target.analytics = scope.getInstance(Analytics.class);
  }
}
