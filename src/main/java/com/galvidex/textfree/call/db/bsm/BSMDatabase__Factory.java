/*
 * Toothpick factory that builds BSMDatabase from a BSMRoomDatabase looked up in the root scope,
 * because getTargetScope always returns scope.getRootScope(). The flag methods report scope and
 * singleton annotations, matching the @Singleton on BSMDatabase.
 */
package com.galvidex.textfree.call.db.bsm;

import com.galvidex.common.bsms.db.database.BSMRoomDatabase;

import toothpick.Factory;
import toothpick.Scope;

// Factory for BSMDatabase that supports DI.
public final class BSMDatabase__Factory implements Factory<BSMDatabase> {
  @Override
  public BSMDatabase createInstance(Scope scope) {
    BSMRoomDatabase bsmRoomDatabase = getTargetScope(scope).getInstance(BSMRoomDatabase.class);
    return new BSMDatabase(bsmRoomDatabase);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }
}
