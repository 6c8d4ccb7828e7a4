/*
 * Builds BSMDbOpenHelper for Toothpick by resolving its four dependencies from the requesting
 * scope and passing them to the injectable constructor, which fixes the database version at 7.
 */
package com.galvidex.textfree.call.db.bsm;

import toothpick.Factory;
import toothpick.Scope;

public final class BSMDbOpenHelper__Factory implements Factory<BSMDbOpenHelper> {
  @Override
  public BSMDbOpenHelper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Object param1 = targetScope.getInstance(android.content.Context.class);
    Object param2 = targetScope.getInstance(com.galvidex.textfree.call.util.coredb.CoreDbHandler.class);
    Object param3 = targetScope.getInstance(com.galvidex.textfree.call.util.coredb.SqlStatementGenerator.class);
    Object param4 = targetScope.getInstance(com.galvidex.textfree.call.db.textfree.CoreDatabaseErrorHandler.class);
    return new BSMDbOpenHelper((android.content.Context) param1, (com.galvidex.textfree.call.util.coredb.CoreDbHandler) param2, (com.galvidex.textfree.call.util.coredb.SqlStatementGenerator) param3, (com.galvidex.textfree.call.db.textfree.CoreDatabaseErrorHandler) param4);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the given scope means dependencies are looked up from wherever the helper is
    // requested.
    return scope;
  }

  /**
   * This and the following flags are all false, so Toothpick neither keeps the helper in a scope
   * nor treats it as releasable, and each request builds a new one unless a binding decides
   * otherwise.
   */
  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
