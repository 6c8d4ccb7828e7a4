package com.galvidex.textfree.call.inbox.paging;

import com.galvidex.textfree.call.bsms.BsmsChangeListener;
import com.galvidex.textfree.call.communications.CommunicationItemsChangeListener;
import com.galvidex.textfree.call.contacts.ContactBlockStatusChangeListener;
import com.galvidex.textfree.call.contacts.ContactChangesListener;
import com.galvidex.textfree.call.conversation.ConversationThreadChangeListener;
import com.galvidex.textfree.call.inbox.NativeAdChangesListener;
import com.galvidex.textfree.call.inbox.usecases.LoadAllInboxItemsUseCase;

import kotlinx.coroutines.i0_2;

import toothpick.Factory;
import toothpick.Scope;

import account.api.AccountRepository;

/**
 * Unscoped factory: a new TextfreeInboxPagingSource per request. It takes the same dependencies as
 * the InboxPagingSource factory, plus NativeAdChangesListener.
 */
public final class TextfreeInboxPagingSource__Factory implements Factory<TextfreeInboxPagingSource> {
  @Override
  public TextfreeInboxPagingSource createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    LoadAllInboxItemsUseCase loadAllInboxItemsUseCase = targetScope.getInstance(com.galvidex.textfree.call.inbox.usecases.LoadAllInboxItemsUseCase.class);
    ContactChangesListener contactChangesListener = targetScope.getInstance(com.galvidex.textfree.call.contacts.ContactChangesListener.class);
    ContactBlockStatusChangeListener contactBlockStatusChangeListener = targetScope.getInstance(com.galvidex.textfree.call.contacts.ContactBlockStatusChangeListener.class);
    BsmsChangeListener bsmsChangeListener = targetScope.getInstance(com.galvidex.textfree.call.bsms.BsmsChangeListener.class);
    CommunicationItemsChangeListener communicationItemsChangeListener = targetScope.getInstance(com.galvidex.textfree.call.communications.CommunicationItemsChangeListener.class);
    ConversationThreadChangeListener conversationThreadChangeListener = targetScope.getInstance(com.galvidex.textfree.call.conversation.ConversationThreadChangeListener.class);
    AccountRepository accountRepository = targetScope.getInstance(account.api.AccountRepository.class);
    // This lookup is the only one the InboxPagingSource factory lacks. It is passed eighth,
    // between AccountRepository and the named binding.
    NativeAdChangesListener nativeAdChangesListener = targetScope.getInstance(com.galvidex.textfree.call.inbox.NativeAdChangesListener.class);
    // Named binding, keyed by the qualifier annotation's class name
    i0_2 coroutineDispatcher = targetScope.getInstance(kotlinx.coroutines.i0_2.class, "jf.b");
    // Constructor arguments are positional. The named "jf.b" value must stay last, and the
    // listener order must match the constructor exactly.
    return new TextfreeInboxPagingSource(
      loadAllInboxItemsUseCase,
      contactChangesListener,
      contactBlockStatusChangeListener,
      bsmsChangeListener,
      communicationItemsChangeListener,
      conversationThreadChangeListener,
      accountRepository,
      nativeAdChangesListener,
      coroutineDispatcher
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Dependencies come from the requesting scope, not the root.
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
