/*
 * Fills each injected field of a BSMInfoHelper from the given scope, which the factory sets to the
 * root scope. The database field gets a Lazy instead of an instance, so the database is resolved
 * only when the helper first calls get on it. Every other dependency is resolved at once during
 * injection.
 */
package com.galvidex.textfree.call.util.helpers;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.textfree.call.db.textfree.TextfreeDatabase;
import com.galvidex.textfree.call.util.coredb.CoreDbHandler;

import app.ui.StringProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class BSMInfoHelper__MemberInjector implements MemberInjector<BSMInfoHelper> {
  @Override
  @SuppressWarnings("unchecked")
  public void inject(BSMInfoHelper target, Scope scope) {
    target.threadHandler = scope.getInstance(ThreadHandler.class);
    target.applicationPreferences = scope.getInstance(ApplicationPreferences.class);
    target.coreDbHandler = scope.getInstance(CoreDbHandler.class);
    target.pingerLogger = scope.getInstance(PingerLogger.class);
    target.bsmGateway = scope.getInstance(BSMGateway.class);
    target.stringProvider = scope.getInstance(StringProvider.class);
    target.textfreeDatabase = scope.getLazy(TextfreeDatabase.class);
  }
}
