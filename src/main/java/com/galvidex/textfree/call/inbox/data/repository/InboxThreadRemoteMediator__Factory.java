/*
 * Builds an InboxThreadRemoteMediator for the Toothpick injector. createInstance asks
 * getTargetScope for a scope, fetches each of the seven constructor dependencies from that scope,
 * and passes them to the constructor. getTargetScope returns the scope it is given, so the lookups
 * run in whichever scope requested the mediator. All five flag methods answer false, so the
 * injector sees no scope, singleton or releasable marking on the type.
 */
package com.galvidex.textfree.call.inbox.data.repository;

import com.galvidex.base.coroutines.CoroutineDispatcherProvider;
import com.galvidex.common.app.state.domain.AppStateRepository;
import com.galvidex.pingerrestrequest.PRRRequestProvider;
import com.galvidex.textfree.call.communications.ConversationsResponseHandler;
import com.galvidex.utilities.date.PingerDateUtils;

import account.api.AccountRepository;

import communications.AccountDao;

import toothpick.Factory;
import toothpick.Scope;

public final class InboxThreadRemoteMediator__Factory implements Factory<InboxThreadRemoteMediator> {
  @Override
  public InboxThreadRemoteMediator createInstance(Scope scope) {
    // Every lookup below goes through targetScope, so changing getTargetScope would change where
    // all seven dependencies are resolved.
    Scope targetScope = getTargetScope(scope);
    PRRRequestProvider prrRequestProvider = targetScope.getInstance(com.galvidex.pingerrestrequest.PRRRequestProvider.class);
    PingerDateUtils pingerDateUtils = targetScope.getInstance(com.galvidex.utilities.date.PingerDateUtils.class);
    CoroutineDispatcherProvider coroutineDispatcherProvider = targetScope.getInstance(com.galvidex.base.coroutines.CoroutineDispatcherProvider.class);
    ConversationsResponseHandler conversationsResponseHandler = targetScope.getInstance(com.galvidex.textfree.call.communications.ConversationsResponseHandler.class);
    AppStateRepository appStateRepository = targetScope.getInstance(com.galvidex.common.app.state.domain.AppStateRepository.class);
    AccountDao accountDao = targetScope.getInstance(communications.AccountDao.class);
    AccountRepository accountRepository = targetScope.getInstance(account.api.AccountRepository.class);
    // The argument order follows the constructor's parameter list, and that order is what ties
    // each resolved object to its role. A new dependency needs both a lookup above and a matching
    // slot here.
    return new InboxThreadRemoteMediator(
      prrRequestProvider,
      pingerDateUtils,
      coroutineDispatcherProvider,
      conversationsResponseHandler,
      appStateRepository,
      accountDao,
      accountRepository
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
