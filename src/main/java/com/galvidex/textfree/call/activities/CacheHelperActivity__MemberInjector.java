/*
 * Sets CacheHelperActivity's volleyManager field to the VolleyManager resolved from the given
 * scope.
 */
package com.galvidex.textfree.call.activities;

import toothpick.MemberInjector;
import toothpick.Scope;

/** Injector for {@link com.galvidex.textfree.call.activities.CacheHelperActivity}. */
public final class CacheHelperActivity__MemberInjector implements MemberInjector<CacheHelperActivity> {
  @Override
  public void inject(CacheHelperActivity target, Scope scope) {
    target.volleyManager = scope.getInstance(com.galvidex.textfree.call.volley.VolleyManager.class);
  }
}
