/*
 * Fills the seven injected fields of Logs from a Toothpick scope by running the TFActivity
 * injector and then fetching each field by its declared class.
 */
package com.galvidex.textfree.call.activities;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.logger.SetFileLoggerLevel;
import com.galvidex.common.logger.SetLogcatLoggerLevel;
import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.activities.base.TFActivity__MemberInjector;
import com.galvidex.textfree.call.util.helpers.UnifiedLoggerHelper;
import com.galvidex.utilities.file.PingerFileProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class Logs__MemberInjector implements MemberInjector<Logs> {
  /**
   * One instance is kept for the life of this injector and reused on every inject call. It sets
   * only the fields declared at the TFActivity level.
   */
  private MemberInjector<TFActivity> superMemberInjector = 


    new TFActivity__MemberInjector()



;

  @Override
  public void inject(Logs target, Scope scope) {
    // Base TFActivity members are injected first. The seven fields below are then looked up one by
    // one in the same scope, and their order does not matter.
    this.superMemberInjector.inject(target, scope);
    target.unifiedLoggerHelper = scope.getInstance(UnifiedLoggerHelper.class);
    target.pingerFileProvider = scope.getInstance(PingerFileProvider.class);
    target.pingerLogger = scope.getInstance(PingerLogger.class);
    target.setLogcatLoggerLevel = scope.getInstance(SetLogcatLoggerLevel.class);
    target.setFileLoggerLevel = scope.getInstance(SetFileLoggerLevel.class);
    target.dialogHelper = scope.getInstance(DialogHelper.class);
    target.persistentCommunicationPreferences = scope.getInstance(PersistentCommunicationPreferences.class);
  }
}
