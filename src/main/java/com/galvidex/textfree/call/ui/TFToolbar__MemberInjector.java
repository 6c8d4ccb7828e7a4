/*
 * Takes the PersistentDebugPreferences instance from the given Toothpick scope and assigns it to
 * the toolbar's persistentDebugPreferences field.
 */
package com.galvidex.textfree.call.ui;

import com.galvidex.common.store.preferences.persistent.PersistentDebugPreferences;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class TFToolbar__MemberInjector implements MemberInjector<TFToolbar> {
  @Override public void inject(TFToolbar target, Scope scope) {
    target.persistentDebugPreferences = scope.getInstance(PersistentDebugPreferences.class);
  }
}
