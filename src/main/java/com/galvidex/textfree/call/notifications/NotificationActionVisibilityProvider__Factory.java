/*
 * Builds NotificationActionVisibilityProvider for Toothpick by taking its one dependency, the
 * SdkChecker, from the injection scope passed in.
 */
package com.galvidex.textfree.call.notifications;

import com.galvidex.base.util.SdkChecker;

import toothpick.Factory;
import toothpick.Scope;

public final class NotificationActionVisibilityProvider__Factory
  implements Factory<NotificationActionVisibilityProvider>
{
  public NotificationActionVisibilityProvider createInstance(Scope scope)
  {
    // Each call constructs a fresh provider, and the SdkChecker comes from the same scope that
    // getTargetScope hands back unchanged.
    return new NotificationActionVisibilityProvider(getTargetScope(scope).getInstance(SdkChecker.class));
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
