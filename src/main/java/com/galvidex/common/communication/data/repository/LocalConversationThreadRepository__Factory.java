package com.galvidex.common.communication.data.repository;

import com.galvidex.common.communication.data.repository.helpers.GroupThreadAddressVerifier;
import com.galvidex.common.db.main.daos.ConversationItemDao;
import com.galvidex.common.db.main.daos.ThreadDao;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.utilities.time.SystemTimeProvider;

import kotlinx.coroutines.CoroutineDispatcher;

import toothpick.Factory;
import toothpick.Lazy;
import toothpick.Scope;

/**
 * Unscoped, so each request builds a new repository from the caller's scope.
 */
public final class LocalConversationThreadRepository__Factory implements Factory<LocalConversationThreadRepository> {
  @Override
  public LocalConversationThreadRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ThreadDao threadDao = targetScope.getInstance(ThreadDao.class);
    ConversationItemDao conversationItemDao = targetScope.getInstance(ConversationItemDao.class);
    GroupThreadAddressVerifier groupThreadAddressVerifier = targetScope.getInstance(GroupThreadAddressVerifier.class);
    // Wrapping RequestService in Lazy means it is looked up only on the first get() and then
    // reused by that Lazy. The repository can therefore be built before the service is needed.
    Lazy<RequestService> lazyRequestService = targetScope.getLazy(RequestService.class);
    // Named dispatcher lookup; the name must match its binding exactly.
    CoroutineDispatcher coroutineDispatcher = targetScope.getInstance(CoroutineDispatcher.class, "jf.b");
    SystemTimeProvider systemTimeProvider = targetScope.getInstance(SystemTimeProvider.class);
    return new LocalConversationThreadRepository(threadDao, conversationItemDao, groupThreadAddressVerifier, lazyRequestService, coroutineDispatcher, systemTimeProvider);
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
