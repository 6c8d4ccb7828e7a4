/*
 * Fills BasePushNotificationRequest's injected fields from a Toothpick scope. It first runs
 * SecureJSONRequest's injector on the same target and then assigns the preferences and helper that
 * buildJsonBody reads.
 */
package com.galvidex.textfree.call.net.requests.test;

import com.galvidex.common.net.requests.SecureJSONRequest;
import com.galvidex.common.net.requests.SecureJSONRequest__MemberInjector;
import com.galvidex.common.store.preferences.FcmPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences;
import com.galvidex.textfree.call.util.helpers.RequestHelper;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class BasePushNotificationRequest__MemberInjector implements MemberInjector<BasePushNotificationRequest> {
  private MemberInjector<SecureJSONRequest> superMemberInjector = new SecureJSONRequest__MemberInjector();

  @Override
  public void inject(BasePushNotificationRequest target, Scope scope) {
    // The ancestor injector runs first so that fields declared higher in the hierarchy are
    // populated too. Without it, only these three fields would be set.
    this.superMemberInjector.inject(target, scope);
    target.fcmPreferences = scope.getInstance(FcmPreferences.class);
    target.requestHelper = scope.getInstance(RequestHelper.class);
    target.persistentDevicePreferences = scope.getInstance(PersistentDevicePreferences.class);
  }
}
