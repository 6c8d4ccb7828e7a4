/*
 * Supplies BSMThreadMessageDaoProvider to Toothpick as a root-scope singleton that wraps
 * BSMRoomDatabase. It is set up the same way as the BSMInfoDaoProvider factory, so the two
 * providers live side by side in the root scope and resolve the same database binding there.
 */
package com.galvidex.common.bsms.db.daos.providers;

import com.galvidex.common.bsms.db.database.BSMRoomDatabase;

import toothpick.Factory;
import toothpick.Scope;

public final class BSMThreadMessageDaoProvider__Factory implements Factory<BSMThreadMessageDaoProvider> {
  @Override
  public Scope getTargetScope(Scope scope) {
    // Root-scope target plus the true singleton and scope flags mean one shared provider per scope
    // tree.
    return scope.getRootScope();
  }

  @Override
  public BSMThreadMessageDaoProvider createInstance(Scope scope) {
    // The lookup goes through the root scope, not the caller's scope, so BSMRoomDatabase has to be
    // bound at root level.
    BSMRoomDatabase bsmRoomDatabase = getTargetScope(scope).getInstance(BSMRoomDatabase.class);
    return new BSMThreadMessageDaoProvider(bsmRoomDatabase);
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }
}
