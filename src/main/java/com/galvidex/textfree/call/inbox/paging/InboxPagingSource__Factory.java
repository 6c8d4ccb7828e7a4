package com.galvidex.textfree.call.inbox.paging;

import com.galvidex.textfree.call.bsms.BsmsChangeListener;
import com.galvidex.textfree.call.communications.CommunicationItemsChangeListener;
import com.galvidex.textfree.call.contacts.ContactBlockStatusChangeListener;
import com.galvidex.textfree.call.contacts.ContactChangesListener;
import com.galvidex.textfree.call.conversation.ConversationThreadChangeListener;
import com.galvidex.textfree.call.inbox.usecases.LoadAllInboxItemsUseCase;

import kotlinx.coroutines.i0_2;

import toothpick.Factory;
import toothpick.Scope;

import account.api.AccountRepository;

/**
 * Unscoped factory: each request creates a new InboxPagingSource with its own references to the
 * listeners below.
 */
public final class InboxPagingSource__Factory implements Factory<InboxPagingSource> {
  @Override
  public InboxPagingSource createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Seven of the eight dependencies are unnamed lookups by type. The last one, below, is a named
    // lookup.
    LoadAllInboxItemsUseCase loadAllInboxItemsUseCase = targetScope.getInstance(com.galvidex.textfree.call.inbox.usecases.LoadAllInboxItemsUseCase.class);
    ContactChangesListener contactChangesListener = targetScope.getInstance(com.galvidex.textfree.call.contacts.ContactChangesListener.class);
    ContactBlockStatusChangeListener contactBlockStatusChangeListener = targetScope.getInstance(com.galvidex.textfree.call.contacts.ContactBlockStatusChangeListener.class);
    BsmsChangeListener bsmsChangeListener = targetScope.getInstance(com.galvidex.textfree.call.bsms.BsmsChangeListener.class);
    CommunicationItemsChangeListener communicationItemsChangeListener = targetScope.getInstance(com.galvidex.textfree.call.communications.CommunicationItemsChangeListener.class);
    ConversationThreadChangeListener conversationThreadChangeListener = targetScope.getInstance(com.galvidex.textfree.call.conversation.ConversationThreadChangeListener.class);
    AccountRepository accountRepository = targetScope.getInstance(account.api.AccountRepository.class);
    // Named binding, keyed by the qualifier annotation's class name
    i0_2 coroutineDispatcher = targetScope.getInstance(kotlinx.coroutines.i0_2.class, "jf.b");
    // The i0_2 lookup is keyed by the name "jf.b". An unnamed binding of the same type does not
    // satisfy it, and renaming the qualifier without updating this string breaks the lookup.
    return new InboxPagingSource(
      loadAllInboxItemsUseCase,
      contactChangesListener,
      contactBlockStatusChangeListener,
      bsmsChangeListener,
      communicationItemsChangeListener,
      conversationThreadChangeListener,
      accountRepository,
      coroutineDispatcher
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Lookups run in the caller's scope, so a narrower scope may supply a different
    // LoadAllInboxItemsUseCase or listener.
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
