/*
 * Builds an Android10IncomingCallNotification by resolving seven collaborators from the scope: the
 * Android Context, intent providers for the call screen and the conversation, a version provider,
 * and providers for notification builders, pending intents and remote views. createInstance passes
 * them positionally to the constructor. Because all flags return false, a new notification object
 * is created each time one is requested rather than shared.
 */
package com.galvidex.textfree.call.notifications.incomingcall.view;

import android.content.Context;

import com.galvidex.textfree.call.util.helpers.VersionProvider;
import com.galvidex.textfree.call.util.navigation.CallScreenIntentProvider;
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider;
import com.galvidex.textfree.call.util.providers.NotificationCompatBuilderProvider;
import com.galvidex.textfree.call.util.providers.PendingIntentProvider;
import com.galvidex.textfree.call.util.providers.RemoteViewsProvider;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory class used to construct Android10IncomingCallNotification instances.
 */
@SuppressWarnings("rawtypes") 
public final class Android10IncomingCallNotification__Factory implements Factory<Android10IncomingCallNotification> {

  /**
   * The lookup order follows the constructor's parameter order; adding or reordering a constructor
   * parameter needs a matching lookup and argument here.
   */
  @Override
@SuppressWarnings("unchecked")

  public Android10IncomingCallNotification createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    
        // Context is resolved by its class, so the scope needs a binding for
        // android.content.Context.
        Context paramContext = (Context) targetScope.getInstance(Context.class);
        CallScreenIntentProvider paramCallScreenIntentProvider = (CallScreenIntentProvider) targetScope.getInstance(CallScreenIntentProvider.class);
        VersionProvider paramVersionProvider = (VersionProvider) targetScope.getInstance(VersionProvider.class);
        ConversationIntentProvider paramConversationIntentProvider = (ConversationIntentProvider) targetScope.getInstance(ConversationIntentProvider.class);
        NotificationCompatBuilderProvider paramNotificationCompatBuilderProvider = (NotificationCompatBuilderProvider) targetScope.getInstance(NotificationCompatBuilderProvider.class);
        PendingIntentProvider paramPendingIntentProvider = (PendingIntentProvider) targetScope.getInstance(PendingIntentProvider.class);
        RemoteViewsProvider paramRemoteViewsProvider = (RemoteViewsProvider) targetScope.getInstance(RemoteViewsProvider.class);
        Android10IncomingCallNotification result = new Android10IncomingCallNotification(
       paramContext 
      , paramCallScreenIntentProvider 
      , paramVersionProvider 
      , paramConversationIntentProvider 
      , paramNotificationCompatBuilderProvider 
      , paramPendingIntentProvider 
      , paramRemoteViewsProvider
     );
        return result;
    }

    /**
     * Returns its argument, so the notification is built in the caller's scope and not in a parent
     * or named one.
     */
    @Override
    public Scope getTargetScope(Scope scope) {
        Scope targetScope = scope;
        
        return targetScope;
    }

  /**
   * These five flag methods tell the container how to treat the product; returning false from each
   * means no singleton, scoping or releasable handling.
   */
  @Override
  public boolean hasProvidesSingletonAnnotation
  () {
    return 
      false;
  }

  @Override
  public boolean hasSingletonAnnotation
  () {
    return 
      false;
  }

  @Override
  public boolean hasScopeAnnotation
  () {
    return 
      false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation
  () {
    return 
    false;
  }

  @Override
  public boolean hasReleasableAnnotation
  () {
    return 
      false;
  }

}
