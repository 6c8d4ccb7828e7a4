/*
 * Builds an OngoingCallNotification from ten dependencies resolved in the caller's scope: the
 * Context, the call-screen intent, pending-intent, notification-builder and remote-views
 * providers, a version provider, a VolleyManager, an SdkChecker, a SystemTimeProvider and a
 * NotificationChannelProvider. createInstance fetches each in turn and passes them positionally to
 * the constructor. The flag methods all return false, so nothing is cached and each request gets a
 * new instance.
 */
package com.galvidex.textfree.call.notifications.ongoingcall.view;

import android.content.Context;

import com.galvidex.base.util.SdkChecker;
import com.galvidex.textfree.call.notifications.NotificationChannelProvider;
import com.galvidex.textfree.call.util.helpers.VersionProvider;
import com.galvidex.textfree.call.util.navigation.CallScreenIntentProvider;
import com.galvidex.textfree.call.util.providers.NotificationCompatBuilderProvider;
import com.galvidex.textfree.call.util.providers.PendingIntentProvider;
import com.galvidex.textfree.call.util.providers.RemoteViewsProvider;
import com.galvidex.textfree.call.volley.VolleyManager;
import com.galvidex.utilities.time.SystemTimeProvider;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory class used to construct OngoingCallNotification instances.
 */
@SuppressWarnings("rawtypes") 
public final class OngoingCallNotification__Factory implements Factory<OngoingCallNotification> {

  /**
   * The ten arguments are positional; since each parameter has a distinct type, a mismatch with
   * the constructor shows up as a compile error rather than a silent swap.
   */
  @Override
@SuppressWarnings("unchecked")

  public OngoingCallNotification createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    
        Context paramContext = (Context) targetScope.getInstance(Context.class);
        CallScreenIntentProvider paramCallScreenIntentProvider = (CallScreenIntentProvider) targetScope.getInstance(CallScreenIntentProvider.class);
        PendingIntentProvider paramPendingIntentProvider = (PendingIntentProvider) targetScope.getInstance(PendingIntentProvider.class);
        NotificationCompatBuilderProvider paramNotificationCompatBuilderProvider = (NotificationCompatBuilderProvider) targetScope.getInstance(NotificationCompatBuilderProvider.class);
        RemoteViewsProvider paramRemoteViewsProvider = (RemoteViewsProvider) targetScope.getInstance(RemoteViewsProvider.class);
        VersionProvider paramVersionProvider = (VersionProvider) targetScope.getInstance(VersionProvider.class);
        VolleyManager paramVolleyManager = (VolleyManager) targetScope.getInstance(VolleyManager.class);
        SdkChecker paramSdkChecker = (SdkChecker) targetScope.getInstance(SdkChecker.class);
        // Time comes from an injected SystemTimeProvider, so the scope's binding decides which
        // time source the notification receives.
        SystemTimeProvider paramSystemTimeProvider = (SystemTimeProvider) targetScope.getInstance(SystemTimeProvider.class);
        NotificationChannelProvider paramNotificationChannelProvider = (NotificationChannelProvider) targetScope.getInstance(NotificationChannelProvider.class);
        OngoingCallNotification result = new OngoingCallNotification(
       paramContext 
      , paramCallScreenIntentProvider 
      , paramPendingIntentProvider 
      , paramNotificationCompatBuilderProvider 
      , paramRemoteViewsProvider 
      , paramVersionProvider 
      , paramVolleyManager 
      , paramSdkChecker 
      , paramSystemTimeProvider 
      , paramNotificationChannelProvider
     );
        return result;
    }

    /**
     * Identity mapping: dependencies and the result belong to whichever scope calls
     * createInstance.
     */
    @Override
    public Scope getTargetScope(Scope scope) {
        Scope targetScope = scope;
        
        return targetScope;
    }

  /**
   * With this and the four other flags false, the container treats the notification as unscoped.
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
