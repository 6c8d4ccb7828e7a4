/*
 * Supplies BSMInfoDaoProvider to Toothpick as a root-scope singleton that is built around the
 * BSMRoomDatabase instance. Every caller shares one provider, and the database it wraps is looked
 * up in the root scope.
 */
package com.galvidex.common.bsms.db.daos.providers;

import com.galvidex.common.bsms.db.database.BSMRoomDatabase;

import toothpick.Factory;
import toothpick.Scope;

public final class BSMInfoDaoProvider__Factory implements Factory<BSMInfoDaoProvider> {
  @Override
  public Scope getTargetScope(Scope scope) {
    // Pinning creation to the root scope, with the true singleton and scope flags, gives the whole
    // app one provider, whichever child scope first asks for it.
    return scope.getRootScope();
  }

  @Override
  public BSMInfoDaoProvider createInstance(Scope scope) {
    // The database is fetched from the root scope through getTargetScope, so a BSMRoomDatabase
    // bound only in a child scope would not be found here.
    BSMRoomDatabase bsmRoomDatabase = getTargetScope(scope).getInstance(BSMRoomDatabase.class);
    return new BSMInfoDaoProvider(bsmRoomDatabase);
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
