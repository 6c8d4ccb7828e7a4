/*
 * Fills FCMSupportScreen's four injected fields from a Toothpick scope, each looked up by its
 * declared class, after the TFActivity injector has set the base class's fields.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.common.store.preferences.FcmPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;
import com.galvidex.textfree.call.gcm.FCMManager;
import com.galvidex.utilities.date.PingerDateUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class FCMSupportScreen__MemberInjector implements MemberInjector<FCMSupportScreen> {
  private MemberInjector<TFActivity> superMemberInjector = 


    new TFActivity__MemberInjector()



;

  @Override
  public void inject(FCMSupportScreen target, Scope scope) {
    // The base fields are set before this class's own fields, which follows the class hierarchy;
    // the four lookups below do not depend on one another.
    this.superMemberInjector.inject(target, scope);
    target.fcmManager = scope.getInstance(FCMManager.class);
    target.persistentApplicationPreferences = scope.getInstance(PersistentApplicationPreferences.class);
    target.fcmPreferences = scope.getInstance(FcmPreferences.class);
    target.dateUtils = scope.getInstance(PingerDateUtils.class);
  }
}
