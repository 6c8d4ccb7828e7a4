/*
 * Builds a ConversationActionFactory from forty constructor arguments drawn from the given scope.
 * Thirty-one are requested through getLazy and nine through getInstance. Only the nine eager ones
 * are built while the constructor call is assembled: the coroutine dispatcher provider, permission
 * checker, phone number helper, clipboard preferences, subtitle provider, recipient converter,
 * reducer factory, SDK checker and analytics logger. The rest are wrapped in Toothpick Lazy
 * handles, which resolve on the first get() and then keep returning that same instance. All
 * annotation flags report false, so the action factory itself is neither scoped nor cached.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.factories;

import toothpick.Factory;
import toothpick.Lazy;
import toothpick.Scope;

/** Factory for {@link ConversationActionFactory}. */
public final class ConversationActionFactory__Factory implements Factory<ConversationActionFactory> {
  @Override
  @SuppressWarnings("unchecked")
  public ConversationActionFactory createInstance(Scope scope) {
    // getTargetScope returns the scope unchanged, so eager and lazy lookups both bind to the
    // caller's scope. Each Lazy keeps that scope and resolves against it later, when the action
    // factory first calls get() on it.
    Scope targetScope = getTargetScope(scope);
    // The nine eager dependencies are resolved in argument order, starting with
    // CoroutineDispatcherProvider and ending with AnalyticsLogger2, and a missing binding among
    // them fails the call at that point. A missing binding behind a Lazy surfaces only at its
    // first get(), which may be long after construction. For example, if GetContactAndCompanyFlow
    // were unbound, this factory would still be built, but the first action that read it would
    // fail.
    com.galvidex.textfree.call.conversation.presentation.viewmodel.factories.ConversationActionFactory param1 = new com.galvidex.textfree.call.conversation.presentation.viewmodel.factories.ConversationActionFactory(
        (Lazy<communications.ConversationItemDao>) targetScope.getLazy(communications.ConversationItemDao.class)
        , (Lazy<communications.ConversationThreadDao>) targetScope.getLazy(communications.ConversationThreadDao.class)
        , (Lazy<com.galvidex.textfree.call.util.helpers.AccountUtils>) targetScope.getLazy(com.galvidex.textfree.call.util.helpers.AccountUtils.class)
        , (com.galvidex.base.coroutines.CoroutineDispatcherProvider) targetScope.getInstance(com.galvidex.base.coroutines.CoroutineDispatcherProvider.class)
        , (Lazy<com.galvidex.textfree.call.conversation.domain.usecases.DeleteConversationItemUseCase>) targetScope.getLazy(com.galvidex.textfree.call.conversation.domain.usecases.DeleteConversationItemUseCase.class)
        , (Lazy<com.galvidex.common.communication.domain.usecases.UpdateCommunicationThreadStatus>) targetScope.getLazy(com.galvidex.common.communication.domain.usecases.UpdateCommunicationThreadStatus.class)
        , (Lazy<com.galvidex.common.communication.domain.usecases.GetThreadIdForAddress>) targetScope.getLazy(com.galvidex.common.communication.domain.usecases.GetThreadIdForAddress.class)
        , (Lazy<com.galvidex.common.communication.domain.usecases.GetThreadIdForGroupId>) targetScope.getLazy(com.galvidex.common.communication.domain.usecases.GetThreadIdForGroupId.class)
        , (Lazy<com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling>) targetScope.getLazy(com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling.class)
        , (Lazy<com.galvidex.textfree.call.media.domain.usecases.SaveMediaToExternalStorageUseCase>) targetScope.getLazy(com.galvidex.textfree.call.media.domain.usecases.SaveMediaToExternalStorageUseCase.class)
        , (Lazy<com.galvidex.textfree.call.spam.SendNameForPhoneNumberUseCase>) targetScope.getLazy(com.galvidex.textfree.call.spam.SendNameForPhoneNumberUseCase.class)
        , (Lazy<com.galvidex.textfree.call.inbox.usecases.DeleteConversationUseCase>) targetScope.getLazy(com.galvidex.textfree.call.inbox.usecases.DeleteConversationUseCase.class)
        , (Lazy<com.galvidex.textfree.call.conversation.domain.usecases.GetMediaPathUseCase>) targetScope.getLazy(com.galvidex.textfree.call.conversation.domain.usecases.GetMediaPathUseCase.class)
        , (Lazy<com.galvidex.textfree.call.conversation.domain.usecases.ConversationFavoriteContactUseCase>) targetScope.getLazy(com.galvidex.textfree.call.conversation.domain.usecases.ConversationFavoriteContactUseCase.class)
        , (com.galvidex.permissions.PermissionChecker) targetScope.getInstance(com.galvidex.permissions.PermissionChecker.class)
        , (com.galvidex.textfree.call.util.helpers.PhoneNumberHelper) targetScope.getInstance(com.galvidex.textfree.call.util.helpers.PhoneNumberHelper.class)
        , (com.galvidex.common.store.preferences.ClipboardPreferences) targetScope.getInstance(com.galvidex.common.store.preferences.ClipboardPreferences.class)
        , (com.galvidex.textfree.call.conversation.presentation.normal.ConversationSubtitleProvider) targetScope.getInstance(com.galvidex.textfree.call.conversation.presentation.normal.ConversationSubtitleProvider.class)
        , (Lazy<com.galvidex.textfree.call.contacts.domain.usecase.GetContactAndCompanyFlow>) targetScope.getLazy(com.galvidex.textfree.call.contacts.domain.usecase.GetContactAndCompanyFlow.class)
        , (com.galvidex.textfree.call.conversation.ConversationRecipientConverter) targetScope.getInstance(com.galvidex.textfree.call.conversation.ConversationRecipientConverter.class)
        , (com.galvidex.textfree.call.conversation.presentation.viewmodel.factories.ConversationReducerFactory) targetScope.getInstance(com.galvidex.textfree.call.conversation.presentation.viewmodel.factories.ConversationReducerFactory.class)
        , (Lazy<com.galvidex.textfree.call.conversation.domain.usecases.ConversationBlockContactUseCase>) targetScope.getLazy(com.galvidex.textfree.call.conversation.domain.usecases.ConversationBlockContactUseCase.class)
        , (Lazy<com.galvidex.utilities.media.MediaUtils>) targetScope.getLazy(com.galvidex.utilities.media.MediaUtils.class)
        , (Lazy<com.galvidex.utilities.file.FileHandler>) targetScope.getLazy(com.galvidex.utilities.file.FileHandler.class)
        , (Lazy<com.galvidex.utilities.file.FileValidator>) targetScope.getLazy(com.galvidex.utilities.file.FileValidator.class)
        , (Lazy<com.galvidex.common.logger.PingerLogger>) targetScope.getLazy(com.galvidex.common.logger.PingerLogger.class)
        , (Lazy<com.galvidex.textfree.call.conversation.data.repository.ConversationMetaDataRepository>) targetScope.getLazy(com.galvidex.textfree.call.conversation.data.repository.ConversationMetaDataRepository.class)
        , (com.galvidex.base.util.SdkChecker) targetScope.getInstance(com.galvidex.base.util.SdkChecker.class)
        , (com.galvidex.base.util.AnalyticsLogger2) targetScope.getInstance(com.galvidex.base.util.AnalyticsLogger2.class)
        , (Lazy<account.api.AccountRepository>) targetScope.getLazy(account.api.AccountRepository.class)
        , (Lazy<com.galvidex.common.bean.FlavorProfile>) targetScope.getLazy(com.galvidex.common.bean.FlavorProfile.class)
        , (Lazy<com.galvidex.common.app.GlobalDialogChannel>) targetScope.getLazy(com.galvidex.common.app.GlobalDialogChannel.class)
        , (Lazy<com.galvidex.utilities.file.PingerFileProvider>) targetScope.getLazy(com.galvidex.utilities.file.PingerFileProvider.class)
        , (Lazy<com.galvidex.utilities.providers.FileProvider>) targetScope.getLazy(com.galvidex.utilities.providers.FileProvider.class)
        , (Lazy<com.galvidex.textfree.call.messages.sender.base.MessageSenderManager>) targetScope.getLazy(com.galvidex.textfree.call.messages.sender.base.MessageSenderManager.class)
        , (Lazy<com.galvidex.textfree.call.holder.conversation.converters.ConversationItemConverter>) targetScope.getLazy(com.galvidex.textfree.call.holder.conversation.converters.ConversationItemConverter.class)
        , (Lazy<app.messaging2.CommunicationsRefresher>) targetScope.getLazy(app.messaging2.CommunicationsRefresher.class)
        , (Lazy<com.galvidex.utilities.network.NetworkUtils>) targetScope.getLazy(com.galvidex.utilities.network.NetworkUtils.class)
        , (Lazy<com.galvidex.utilities.phonenumber.PhoneNumberFormatter>) targetScope.getLazy(com.galvidex.utilities.phonenumber.PhoneNumberFormatter.class)
        , (Lazy<com.galvidex.textfree.call.conversation.domain.errors.GenericRetryDialogErrorProvider>) targetScope.getLazy(com.galvidex.textfree.call.conversation.domain.errors.GenericRetryDialogErrorProvider.class)
    );
    // By the time this returns, the eager reducer factory argument has already built its own title
    // and subtitle providers, next to the subtitle provider requested directly a few arguments
    // earlier. Every Lazy handle in the returned instance is still unresolved, so the first use of
    // each one pays the cost of building its dependency.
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
    // With no scope annotation, the action factory is not pinned to a scope, so it is built in
    // whichever scope asks for it, and its Lazy handles resolve against that same scope.
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
