package com.galvidex.common.account.repository;

import com.galvidex.common.db.main.daos.AccountDao;

import kotlinx.coroutines.j0_2;

import toothpick.Factory;
import toothpick.Scope;

/**
 * No scope or singleton flag is set and the target scope is the caller's own, so each lookup
 * builds a fresh repository.
 */
public final class DatabaseAccountRepository__Factory implements Factory<DatabaseAccountRepository> {
  @Override
  public DatabaseAccountRepository createInstance(Scope scope) {
    Scope toothpick_injectablescope = getTargetScope(scope);
    AccountDao accountDao = toothpick_injectablescope.getInstance(AccountDao.class);
    // This is a named lookup: only a j0_2 bound under "kh.b" matches, and an unnamed j0_2 binding
    // is not used here.
    j0_2 ioDispatcher = toothpick_injectablescope.getInstance(j0_2.class, "kh.b");
    return new DatabaseAccountRepository(accountDao, ioDispatcher);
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

  @Override
  public Scope getTargetScope(Scope parentScope) {
    return parentScope;
  }
}
