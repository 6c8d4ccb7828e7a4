/*
 * Fills Login's injected fields from a Toothpick scope. It first runs the TFActivity injector for
 * the inherited fields, then looks up each of Login's own fields by its type.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class Login__MemberInjector implements MemberInjector<Login> {
  private MemberInjector<TFActivity> superMemberInjector = new TFActivity__MemberInjector();

  @Override public void inject(Login target, Scope scope) {
    // The base injector runs first, so the inherited fields are set before Login's own, following
    // the class hierarchy.
    this.superMemberInjector.inject(target, scope);
    target.persistentDevicePreferences = (com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences) scope.getInstance(com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences.class);
    // This lookup adds the qualifier name, matching @AutoLoginPreferencesQualifier on the field,
    // so it gets the named auto-login binding and not an unnamed SharedPreferencesWrapper.
    target.sharedPreferencesWrapper = (com.galvidex.common.store.SharedPreferencesWrapper) scope.getInstance(com.galvidex.common.store.SharedPreferencesWrapper.class, "com.galvidex.common.store.AutoLoginPreferencesQualifier");
    // The remaining fields are fetched by class alone, each cast to the field's declared type.
    target.sessionHelper = (com.galvidex.textfree.call.util.helpers.SessionHelper) scope.getInstance(com.galvidex.textfree.call.util.helpers.SessionHelper.class);
    target.secretMenuHandler = (com.galvidex.textfree.call.util.support.SecretMenuHandler) scope.getInstance(com.galvidex.textfree.call.util.support.SecretMenuHandler.class);
    target.profileUpdater = (com.galvidex.textfree.call.util.ProfileUpdater) scope.getInstance(com.galvidex.textfree.call.util.ProfileUpdater.class);
    target.keyboardUtils = (com.galvidex.utilities.keyboard.KeyboardUtils) scope.getInstance(com.galvidex.utilities.keyboard.KeyboardUtils.class);
    target.versionProvider = (com.galvidex.textfree.call.util.helpers.VersionProvider) scope.getInstance(com.galvidex.textfree.call.util.helpers.VersionProvider.class);
    target.colorProvider = (app.ui.ColorProvider) scope.getInstance(app.ui.ColorProvider.class);
    target.firebaseAnalyticsEventsLogger = (com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger) scope.getInstance(com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger.class);
    target.linkHelper = (com.galvidex.textfree.call.util.helpers.LinkHelper) scope.getInstance(com.galvidex.textfree.call.util.helpers.LinkHelper.class);
  }
}
