/*
 * Fills the @Inject fields of Support from a Toothpick scope. inject first runs
 * TFActivity__MemberInjector on the same target and scope, so superclass fields are set before the
 * fields of Support. It then looks up each field by type from the scope. The two
 * SharedPreferencesWrapper fields share a type, so each is fetched with its own name string.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.common.store.SharedPreferencesWrapper;
import com.galvidex.common.store.preferences.AnalyticsPreferences;
import com.galvidex.common.store.preferences.LoggerPreferences;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.PerformanceHelper;
import com.galvidex.textfree.call.util.helpers.VersionProvider;
import com.galvidex.textfree.call.util.support.BuildTypeUtils;
import com.galvidex.textfree.call.util.support.SecretMenuHandler;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.utilities.file.PingerFileProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class Support__MemberInjector implements MemberInjector<Support> {
  private MemberInjector<TFActivity> superMemberInjector = new TFActivity__MemberInjector();

  @Override public void inject(Support target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.loggerPreferences = scope.getInstance(LoggerPreferences.class);
    target.analyticsPreferences = scope.getInstance(AnalyticsPreferences.class);
    // The name string alone decides which wrapper each field gets. Swapping the two strings would
    // swap which preferences each field reads and which file contents the dump row writes for
    // each.
    target.preferencesWrapper = scope.getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.b");
    target.persistentPreferencesWrapper = scope.getInstance(SharedPreferencesWrapper.class, "com.galvidex.common.store.a");
    target.pingerFileProvider = scope.getInstance(PingerFileProvider.class);
    target.buildTypeUtils = scope.getInstance(BuildTypeUtils.class);
    target.performanceHelper = scope.getInstance(PerformanceHelper.class);
    target.secretMenuHandler = scope.getInstance(SecretMenuHandler.class);
    target.versionProvider = scope.getInstance(VersionProvider.class);
    target.navigationHelper = scope.getInstance(NavigationHelper.class);
    target.tfService = scope.getInstance(TFService.class);
    target.voiceManager = scope.getInstance(VoiceManager.class);
  }
}
