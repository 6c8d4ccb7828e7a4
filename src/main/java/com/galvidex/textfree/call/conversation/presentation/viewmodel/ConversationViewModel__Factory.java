/*
 * Assembles a ConversationViewModel from ten dependencies looked up in the scope it is given: a
 * benchmarking utility, the local communication items repository, the conversation-closed use
 * case, the reducer and action factories, a list UI state reducer, a media progress listener, the
 * conversation thread DAO, the account repository and an intent logger. Every lookup here is
 * eager, so these ten are built, along with anything they request eagerly, before the constructor
 * runs. The annotation flags all return false, which leaves the view model unscoped and uncached
 * by the injector.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel;

import toothpick.Factory;
import toothpick.Scope;

/** Factory for {@link ConversationViewModel}. */
public final class ConversationViewModel__Factory implements Factory<ConversationViewModel> {
  @Override
  @SuppressWarnings("unchecked")
  public ConversationViewModel createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The action factory resolved here also requests a ConversationReducerFactory of its own,
    // separate from the fourth argument. Most of its dependencies sit behind Lazy handles that
    // resolve only on first use, so a missing binding among those does not fail this call. A
    // missing binding among its eager dependencies does fail it.
    com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel param1 = new com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel(
        (com.galvidex.textfree.call.util.PresentationBenchmarkingUtility) targetScope.getInstance(com.galvidex.textfree.call.util.PresentationBenchmarkingUtility.class)
        , (com.galvidex.textfree.call.conversation.data.repository.LocalCommunicationItemsRepository) targetScope.getInstance(com.galvidex.textfree.call.conversation.data.repository.LocalCommunicationItemsRepository.class)
        , (com.galvidex.textfree.call.conversation.domain.ConversationClosedUseCase) targetScope.getInstance(com.galvidex.textfree.call.conversation.domain.ConversationClosedUseCase.class)
        , (com.galvidex.textfree.call.conversation.presentation.viewmodel.factories.ConversationReducerFactory) targetScope.getInstance(com.galvidex.textfree.call.conversation.presentation.viewmodel.factories.ConversationReducerFactory.class)
        , (com.galvidex.textfree.call.conversation.presentation.viewmodel.factories.ConversationActionFactory) targetScope.getInstance(com.galvidex.textfree.call.conversation.presentation.viewmodel.factories.ConversationActionFactory.class)
        , (com.galvidex.textfree.call.conversation.presentation.viewmodel.reducers.ListUIStateReducer) targetScope.getInstance(com.galvidex.textfree.call.conversation.presentation.viewmodel.reducers.ListUIStateReducer.class)
        , (com.galvidex.textfree.call.conversation.MediaProgressUpdatedListener) targetScope.getInstance(com.galvidex.textfree.call.conversation.MediaProgressUpdatedListener.class)
        , (communications.ConversationThreadDao) targetScope.getInstance(communications.ConversationThreadDao.class)
        , (account.api.AccountRepository) targetScope.getInstance(account.api.AccountRepository.class)
        , (com.galvidex.base.mvi.GeneralIntentTimberLogger) targetScope.getInstance(com.galvidex.base.mvi.GeneralIntentTimberLogger.class)
    );
    return param1;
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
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
}
