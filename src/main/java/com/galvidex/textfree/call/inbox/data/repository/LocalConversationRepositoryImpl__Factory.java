/*
 * Builds LocalConversationRepositoryImpl for Toothpick. It resolves four collaborators from the
 * caller's scope: a ConversationDao, a MessageDao, a PingerCommunicationsModel and a
 * MessageInboxItemConverter. Every annotation flag is false, so this factory does not ask
 * Toothpick to share the repository. Whether two requests get the same instance then depends on
 * how the scope binds it, not on this factory.
 */
package com.galvidex.textfree.call.inbox.data.repository;

import com.galvidex.common.communication.domain.models.PingerCommunicationsModel;
import com.galvidex.textfree.call.inbox.converters.MessageInboxItemConverter;

import conversationstore.ConversationDao;

import toothpick.Factory;
import toothpick.Scope;

import database.MessageDao;

public final class LocalConversationRepositoryImpl__Factory implements Factory<LocalConversationRepositoryImpl> {
  @Override
  public LocalConversationRepositoryImpl createInstance(Scope scope) {
    // getTargetScope returns the same scope, so all four lookups use the caller's bindings.
    Scope targetScope = getTargetScope(scope);
    // The argument order matters: the conversation DAO, the message DAO, the communications model,
    // then the inbox item converter. Swapping entries of different types would no longer match the
    // constructor.
    return new LocalConversationRepositoryImpl(
        targetScope.getInstance(ConversationDao.class),
        targetScope.getInstance(MessageDao.class),
        targetScope.getInstance(PingerCommunicationsModel.class),
        targetScope.getInstance(MessageInboxItemConverter.class)
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
