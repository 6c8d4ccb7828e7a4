/*
 * Supplies LocalBSMThreadRepositoryImpl to the Toothpick injector. createInstance resolves five
 * collaborators (a BackendService, two DAOs and two date helpers) from the scope that asked for
 * the repository. It then passes them to the constructor in a fixed order. No scope, singleton or
 * releasable marking is reported, so the injector does not tie the repository to one scope or
 * share a single instance.
 */
package com.galvidex.textfree.call.inbox.data.repository;

import com.galvidex.common.db.main.daos.RecipientDao;
import com.galvidex.common.db.main.daos.ConversationMediaDao;
import com.galvidex.utilities.date.DateFormatProvider;
import com.galvidex.utilities.date.PingerDateUtils;

import app.threads.BackendService;

import toothpick.Factory;
import toothpick.Scope;

public final class LocalBSMThreadRepositoryImpl__Factory implements Factory<LocalBSMThreadRepositoryImpl> {
  @Override
  public LocalBSMThreadRepositoryImpl createInstance(Scope scope) {
    // The scope used for every lookup is the one passed in, because getTargetScope returns it
    // unchanged.
    Scope targetScope = getTargetScope(scope);
    BackendService backendService = targetScope.getInstance(app.threads.BackendService.class);
    ConversationMediaDao conversationMediaDao = targetScope.getInstance(com.galvidex.common.db.main.daos.ConversationMediaDao.class);
    RecipientDao recipientDao = targetScope.getInstance(com.galvidex.common.db.main.daos.RecipientDao.class);
    PingerDateUtils pingerDateUtils = targetScope.getInstance(com.galvidex.utilities.date.PingerDateUtils.class);
    DateFormatProvider dateFormatProvider = targetScope.getInstance(com.galvidex.utilities.date.DateFormatProvider.class);
    // Arguments follow the constructor's parameter order, which differs from the import order. A
    // new dependency needs both a lookup above and a matching slot here.
    return new LocalBSMThreadRepositoryImpl(
      backendService,
      conversationMediaDao,
      recipientDao,
      pingerDateUtils,
      dateFormatProvider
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
