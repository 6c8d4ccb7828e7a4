/*
 * Builds a MessageNotificationContentIntentProvider by taking three collaborators from the
 * requesting Toothpick scope and handing them to its constructor: a conversation intent provider,
 * a Context and a pending-intent provider. Every annotation flag returns false and the target
 * scope is the scope passed in. As a result, the factory keeps no instance, and each request
 * resolves its dependencies against the caller's own scope.
 */
package com.galvidex.textfree.call.notifications.messages.domain.usecase;

import android.content.Context;

import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider;
import com.galvidex.textfree.call.util.providers.PendingIntentProvider;

import toothpick.Factory;
import toothpick.Scope;

/** Factory for {@link MessageNotificationContentIntentProvider}. */
@SuppressWarnings("unchecked")
public final class MessageNotificationContentIntentProvider__Factory implements Factory<MessageNotificationContentIntentProvider> {
  @Override public MessageNotificationContentIntentProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ConversationIntentProvider conversationIntentProvider = (ConversationIntentProvider) targetScope.getInstance(ConversationIntentProvider.class);
    // The lookup key is Context.class, so the provider gets whatever Context the scope binds to
    // that key. This differs from the upsell view model below, which asks for Application.class.
    Context appContext = (Context) targetScope.getInstance(Context.class);
    PendingIntentProvider pendingIntentProvider = (PendingIntentProvider) targetScope.getInstance(PendingIntentProvider.class);
    MessageNotificationContentIntentProvider messageNotificationContentIntentProvider = (MessageNotificationContentIntentProvider) new MessageNotificationContentIntentProvider(conversationIntentProvider, appContext, pendingIntentProvider);
    return messageNotificationContentIntentProvider;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
