/*
 * Toothpick factory for VideoDownloadNotificationIntentProvider, which receives seven
 * collaborators: the Application, two intent providers, three contact and group use cases, and a
 * group contact converter. All of them come from the scope passed in, which getTargetScope returns
 * unchanged. Every annotation check is false, so a new provider is built for each request.
 */
package com.galvidex.textfree.call.notifications.videodownload;

import android.app.Application;

import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact;
import com.galvidex.textfree.call.conversation.domain.converters.GroupContactInfoConverter;
import com.galvidex.textfree.call.group.domain.usecases.GetGroupFromId;
import com.galvidex.textfree.call.group.domain.usecases.GetGroupMembers;
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider;
import com.galvidex.utilities.providers.IntentProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class VideoDownloadNotificationIntentProvider__Factory implements Factory<VideoDownloadNotificationIntentProvider> {
  @Override
  public VideoDownloadNotificationIntentProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Arguments must stay in constructor order: Application, ConversationIntentProvider,
    // IntentProvider, GetOrInsertContact, GetGroupFromId, GetGroupMembers, then
    // GroupContactInfoConverter. Each one must be resolvable from the target scope.
    return new VideoDownloadNotificationIntentProvider(targetScope.getInstance(Application.class), targetScope.getInstance(ConversationIntentProvider.class), targetScope.getInstance(IntentProvider.class), targetScope.getInstance(GetOrInsertContact.class), targetScope.getInstance(GetGroupFromId.class), targetScope.getInstance(GetGroupMembers.class), targetScope.getInstance(GroupContactInfoConverter.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
}
