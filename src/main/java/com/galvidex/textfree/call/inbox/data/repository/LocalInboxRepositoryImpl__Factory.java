/*
 * Supplies LocalInboxRepositoryImpl to the Toothpick injector. It resolves a
 * ConversationMediaPreviewDao and a MessageInboxItemConverter from the requesting scope and passes
 * them to the constructor. All five flag methods return false, so the injector treats the type as
 * unscoped rather than as a singleton.
 */
package com.galvidex.textfree.call.inbox.data.repository;

import com.galvidex.common.db.main.daos.ConversationMediaPreviewDao;
import com.galvidex.textfree.call.inbox.converters.MessageInboxItemConverter;

import toothpick.Factory;
import toothpick.Scope;

public final class LocalInboxRepositoryImpl__Factory implements Factory<LocalInboxRepositoryImpl> {
  @Override
  public LocalInboxRepositoryImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ConversationMediaPreviewDao conversationMediaPreviewDao = targetScope.getInstance(com.galvidex.common.db.main.daos.ConversationMediaPreviewDao.class);
    MessageInboxItemConverter messageInboxItemConverter = targetScope.getInstance(com.galvidex.textfree.call.inbox.converters.MessageInboxItemConverter.class);
    return new LocalInboxRepositoryImpl(
      conversationMediaPreviewDao,
      messageInboxItemConverter
    );
  }

  /**
   * Returning the given scope means the two lookups in createInstance see the bindings visible
   * from wherever the repository is requested.
   */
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
