package com.galvidex.common.communication.data.repository;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.communication.domain.converters.CommunicationItemConverter;
import com.galvidex.common.db.main.daos.ConversationItemDao;
import com.galvidex.common.db.main.daos.ThreadDao;
import com.galvidex.common.messaging.RequestService;

import kotlinx.coroutines.CoroutineDispatcher;

import toothpick.Factory;
import toothpick.Scope;

/**
 * One shared instance lives in the root scope. Its DAOs, service and logger are looked up there,
 * so bindings present only in a child scope are not visible.
 */
public final class LocalCommunicationsRepo__Factory implements Factory<LocalCommunicationsRepo> {
  @Override
  public LocalCommunicationsRepo createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ThreadDao threadDao = targetScope.getInstance(ThreadDao.class);
    ConversationItemDao conversationItemDao = targetScope.getInstance(ConversationItemDao.class);
    RequestService requestService = targetScope.getInstance(RequestService.class);
    CommunicationItemConverter communicationItemConverter = targetScope.getInstance(CommunicationItemConverter.class);
    // Named lookup: the dispatcher must be bound in the root scope under exactly this name, or it
    // is not found.
    CoroutineDispatcher coroutineDispatcher = targetScope.getInstance(CoroutineDispatcher.class, "jf.b");
    CrashlyticsLogger crashlyticsLogger = targetScope.getInstance(CrashlyticsLogger.class);
    return new LocalCommunicationsRepo(threadDao, conversationItemDao, requestService, communicationItemConverter, coroutineDispatcher, crashlyticsLogger);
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
