/*
 * Supplies LocalBSMMessageRepositoryImpl to the Toothpick injector. createInstance resolves a
 * ConversationListener, a MessageDao and a BrazeWrapper from the scope the request came from and
 * passes them to the constructor in that order. Every annotation flag reports false, so the
 * injector applies no scope or singleton handling to the repository.
 */
package com.galvidex.textfree.call.inbox.data.repository;

import com.galvidex.common.db.main.daos.MessageDao;
import com.galvidex.textfree.call.logging.BrazeWrapper;

import app.threads.ConversationListener;

import toothpick.Factory;
import toothpick.Scope;

public final class LocalBSMMessageRepositoryImpl__Factory implements Factory<LocalBSMMessageRepositoryImpl> {
  @Override
  public LocalBSMMessageRepositoryImpl createInstance(Scope scope) {
    // getTargetScope returns its argument, so the three lookups below read bindings from the
    // requesting scope rather than from the root.
    Scope targetScope = getTargetScope(scope);
    ConversationListener conversationListener = targetScope.getInstance(app.threads.ConversationListener.class);
    MessageDao messageDao = targetScope.getInstance(com.galvidex.common.db.main.daos.MessageDao.class);
    BrazeWrapper brazeWrapper = targetScope.getInstance(com.galvidex.textfree.call.logging.BrazeWrapper.class);
    return new LocalBSMMessageRepositoryImpl(
      conversationListener,
      messageDao,
      brazeWrapper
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
