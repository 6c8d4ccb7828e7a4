/*
 * Supplies LocalAccountCommunicationsMetadataRepository to Toothpick, resolving its DAO, account
 * repository and dispatcher provider and passing them to the constructor. The singleton and scope
 * flags together with the root target scope make Toothpick keep one shared repository in the root
 * scope.
 */
package com.galvidex.common.communication.data.repository;

import com.galvidex.base.coroutines.CoroutineDispatcherProvider;
import com.galvidex.common.db.main.daos.AccountCommunicationsMetadataDao;

import toothpick.Factory;
import toothpick.Scope;

import account.api.AccountRepository;

public final class LocalAccountCommunicationsMetadataRepository__Factory implements Factory<LocalAccountCommunicationsMetadataRepository> {
  @Override
  public LocalAccountCommunicationsMetadataRepository createInstance(Scope scope) {
    // The root scope is used instead of the caller's, so bindings that exist only in a child scope
    // are not seen here.
    Scope targetScope = getTargetScope(scope);
    AccountCommunicationsMetadataDao accountCommunicationsMetadataDao = targetScope.getInstance(AccountCommunicationsMetadataDao.class);
    AccountRepository accountRepository = targetScope.getInstance(AccountRepository.class);
    CoroutineDispatcherProvider coroutineDispatcherProvider = targetScope.getInstance(CoroutineDispatcherProvider.class);
    return new LocalAccountCommunicationsMetadataRepository(accountCommunicationsMetadataDao, accountRepository, coroutineDispatcherProvider);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // Answering true lets Toothpick reuse the first instance built instead of creating one per
    // request.
    return true;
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
  public boolean hasScopeAnnotation() {
    return true;
  }
}
