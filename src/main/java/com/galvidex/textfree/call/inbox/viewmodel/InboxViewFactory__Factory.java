/*
 * Toothpick factory that builds an InboxViewFactory by fetching each of its eight use-case
 * dependencies from a scope and passing them to the constructor. createInstance first resolves the
 * scope through getTargetScope, which returns it unchanged, so every lookup happens in whatever
 * scope the caller supplies. The five flag methods all report false, telling Toothpick the class
 * carries no singleton, releasable or scope annotation.
 */
package com.galvidex.textfree.call.inbox.viewmodel;

import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact;
import com.galvidex.textfree.call.contacts.domain.usecase.UpdateContactBlockStateUseCase;
import com.galvidex.textfree.call.contacts.domain.usecase.UpdateContactFavoriteStateUseCase;
import com.galvidex.textfree.call.inbox.usecases.DeleteBsmItemUseCase;
import com.galvidex.textfree.call.inbox.usecases.DeleteConversationUseCase;
import com.galvidex.textfree.call.inbox.usecases.DeleteNativeAdUseCase;
import com.galvidex.textfree.call.inbox.usecases.GetBSMInfoUseCase;
import com.galvidex.textfree.call.inbox.usecases.LoadAllInboxItemsUseCase;

import toothpick.Factory;
import toothpick.Scope;

public final class InboxViewFactory__Factory implements Factory<InboxViewFactory> {
  @Override
  public InboxViewFactory createInstance(Scope scope) {
    // The target scope is resolved once and reused for all eight lookups.
    Scope targetScope = getTargetScope(scope);
    // Each use case is looked up by its class; the results are passed to the constructor
    // positionally, so this order has to match the constructor's parameter order.
    LoadAllInboxItemsUseCase loadAllInboxItemsUseCase = targetScope.getInstance(com.galvidex.textfree.call.inbox.usecases.LoadAllInboxItemsUseCase.class);
    GetBSMInfoUseCase getBSMInfoUseCase = targetScope.getInstance(com.galvidex.textfree.call.inbox.usecases.GetBSMInfoUseCase.class);
    GetOrInsertContact getOrInsertContact = targetScope.getInstance(com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact.class);
    UpdateContactFavoriteStateUseCase updateContactFavoriteStateUseCase = targetScope.getInstance(com.galvidex.textfree.call.contacts.domain.usecase.UpdateContactFavoriteStateUseCase.class);
    UpdateContactBlockStateUseCase updateContactBlockStateUseCase = targetScope.getInstance(com.galvidex.textfree.call.contacts.domain.usecase.UpdateContactBlockStateUseCase.class);
    DeleteConversationUseCase deleteConversationUseCase = targetScope.getInstance(com.galvidex.textfree.call.inbox.usecases.DeleteConversationUseCase.class);
    DeleteBsmItemUseCase deleteBsmItemUseCase = targetScope.getInstance(com.galvidex.textfree.call.inbox.usecases.DeleteBsmItemUseCase.class);
    DeleteNativeAdUseCase deleteNativeAdUseCase = targetScope.getInstance(com.galvidex.textfree.call.inbox.usecases.DeleteNativeAdUseCase.class);
    // A new InboxViewFactory is constructed on every call; this method keeps nothing between
    // calls.
    return new InboxViewFactory(loadAllInboxItemsUseCase, getBSMInfoUseCase, getOrInsertContact, updateContactFavoriteStateUseCase, updateContactBlockStateUseCase, deleteConversationUseCase, deleteBsmItemUseCase, deleteNativeAdUseCase);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * With every flag false, Toothpick treats the binding as unscoped and non-singleton rather than
   * tying the instance to one scope.
   */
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

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
