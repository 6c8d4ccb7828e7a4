/*
 * Sets AsyncCursorWrapper's threadHandler field from the ThreadHandler the given scope supplies;
 * the wrapper's constructor triggers this through Toothpick.inject.
 */
package com.galvidex.textfree.call.db.base;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AsyncCursorWrapper__MemberInjector implements MemberInjector<AsyncCursorWrapper> {
  @Override
  public void inject(AsyncCursorWrapper target, Scope scope) {
    target.threadHandler = scope.getInstance(com.galvidex.textfree.call.util.helpers.ThreadHandler.class);
  }
}
