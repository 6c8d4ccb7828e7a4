/*
 * Supplies LocalBSMInfoRepositoryImpl to the Toothpick injector. It resolves an ExpiringInfoDao
 * and a SystemTimeProvider from the requesting scope and hands them to the constructor. All five
 * annotation flags are false, so the type is treated as unscoped and not as a singleton.
 */
package com.galvidex.textfree.call.inbox.data.repository;

import com.galvidex.common.db.main.daos.ExpiringInfoDao;
import com.galvidex.utilities.time.SystemTimeProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class LocalBSMInfoRepositoryImpl__Factory implements Factory<LocalBSMInfoRepositoryImpl> {
  @Override
  public LocalBSMInfoRepositoryImpl createInstance(Scope scope) {
    // getTargetScope hands back the same scope it receives, so both lookups below use the caller's
    // scope.
    Scope targetScope = getTargetScope(scope);
    ExpiringInfoDao expiringInfoDao = targetScope.getInstance(com.galvidex.common.db.main.daos.ExpiringInfoDao.class);
    SystemTimeProvider systemTimeProvider = targetScope.getInstance(com.galvidex.utilities.time.SystemTimeProvider.class);
    return new LocalBSMInfoRepositoryImpl(
      expiringInfoDao,
      systemTimeProvider
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
