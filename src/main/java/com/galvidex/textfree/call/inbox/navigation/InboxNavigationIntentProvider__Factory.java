/*
 * Supplies InboxNavigationIntentProvider to the Toothpick injector as a root-scoped singleton.
 * getTargetScope swaps the requesting scope for its root, so createInstance resolves its three
 * dependencies there. hasScopeAnnotation and hasSingletonAnnotation both answer true, which marks
 * the type as bound to that scope with one shared instance.
 */
package com.galvidex.textfree.call.inbox.navigation;

import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider;
import com.galvidex.utilities.time.SystemTimeProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class InboxNavigationIntentProvider__Factory implements Factory<InboxNavigationIntentProvider> {
  @Override
  public InboxNavigationIntentProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ConversationIntentProvider conversationIntentProvider = targetScope.getInstance(com.galvidex.textfree.call.util.navigation.ConversationIntentProvider.class);
    GroupUtils groupUtils = targetScope.getInstance(com.galvidex.textfree.call.util.group.GroupUtils.class);
    SystemTimeProvider systemTimeProvider = targetScope.getInstance(com.galvidex.utilities.time.SystemTimeProvider.class);
    return new InboxNavigationIntentProvider(
      conversationIntentProvider,
      groupUtils,
      systemTimeProvider
    );
  }

  /**
   * Redirecting to the root scope means a dependency bound only in a child scope is not seen. Each
   * of the three dependencies must therefore be reachable from the root.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // Together with the root target scope, this true flag makes every requester, from any child
    // scope, share the same provider.
    return true;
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
