/*
 * Creates UpdateActiveNotification instances for Toothpick by fetching the Context, the
 * NotificationManager and the person-builder and messaging-style providers from the given scope.
 * All five annotation queries answer false, so no caching or scope binding is requested.
 */
package com.galvidex.textfree.call.notifications.stackednotification.view;

import android.app.NotificationManager;
import android.content.Context;

import com.galvidex.textfree.call.util.providers.MessagingStyleProvider;
import com.galvidex.textfree.call.util.providers.PersonBuilderProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class UpdateActiveNotification__Factory
  implements Factory<UpdateActiveNotification>
{
  public UpdateActiveNotification createInstance(Scope scope)
  {
    scope = getTargetScope(scope);
    // Each call builds a new object, with its four dependencies resolved in constructor parameter
    // order from the single target scope.
    return new UpdateActiveNotification(scope.getInstance(Context.class), scope.getInstance(NotificationManager.class), scope.getInstance(PersonBuilderProvider.class), scope.getInstance(MessagingStyleProvider.class));
  }

  public Scope getTargetScope(Scope scope)
  {
    return scope;
  }

  public boolean hasProvidesReleasableAnnotation()
  {
    return false;
  }

  public boolean hasProvidesSingletonAnnotation()
  {
    return false;
  }

  public boolean hasReleasableAnnotation()
  {
    return false;
  }

  public boolean hasScopeAnnotation()
  {
    return false;
  }

  public boolean hasSingletonAnnotation()
  {
    return false;
  }
}
