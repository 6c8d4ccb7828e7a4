/*
 * Fills the four injected fields of BSMGateway from the scope it is given, one getInstance call
 * per field type. The db field receives BSMDatabase, whose factory ties it to the root scope.
 * Direct assignment requires these fields to be non-private.
 */
package com.galvidex.textfree.call.db.bsm;

import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.textfree.call.util.coredb.CoreDbHandler;
import com.galvidex.utilities.date.PingerDateUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

// Injector for BSMGateway that supports DI.
public final class BSMGateway__MemberInjector implements MemberInjector<BSMGateway> {
  @Override
  public void inject(BSMGateway target, Scope scope) {
    target.pingerDateUtils = scope.getInstance(PingerDateUtils.class);
    target.coreDbHandler = scope.getInstance(CoreDbHandler.class);
    target.db = scope.getInstance(BSMDatabase.class);
    target.persistentApplicationPreferences = scope.getInstance(PersistentApplicationPreferences.class);
  }
}
