/*
 * Supplies Toothpick with PreNougatStackedNotification objects by resolving all five constructor
 * arguments from the calling scope. Every annotation query answers false, so no singleton or scope
 * binding is asked for, and nothing here caches the result.
 */
package com.galvidex.textfree.call.notifications.stackednotification.view;

import android.app.NotificationManager;
import android.content.Context;

import com.galvidex.textfree.call.app.settings.AppNotificationSettings;
import com.galvidex.textfree.call.util.providers.NotificationCompatBuilderProvider;
import com.galvidex.textfree.call.util.providers.SpannableProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class PreNougatStackedNotification__Factory
  implements Factory<PreNougatStackedNotification>
{
  public PreNougatStackedNotification createInstance(Scope scope)
  {
    // The scope is swapped for the target scope once, which is the same object here, so all five
    // lookups read from one scope.
    scope = getTargetScope(scope);
    // Arguments are fetched by class in constructor order: context, builder provider, notification
    // settings, notification manager, spannable provider.
    return new PreNougatStackedNotification(scope.getInstance(Context.class), scope.getInstance(NotificationCompatBuilderProvider.class), scope.getInstance(AppNotificationSettings.class), scope.getInstance(NotificationManager.class), scope.getInstance(SpannableProvider.class));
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
