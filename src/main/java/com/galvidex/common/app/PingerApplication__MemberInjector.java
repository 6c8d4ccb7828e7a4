/*
 * Toothpick runs this when initialize injects the application, assigning each @Inject field by
 * scope lookup; the fields are protected, so this same-package class can write them.
 */
package com.galvidex.common.app;

import com.galvidex.background.utils.BackgroundRestrictor;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Fills PingerApplication's injected fields from the given scope.
 */
public final class PingerApplication__MemberInjector implements MemberInjector<PingerApplication> {
  @Override
  public void inject(PingerApplication target, Scope scope) {
    target.lifecycleHandler = scope.getInstance(LifecycleHandler.class);
    target.backgroundRestrictor = scope.getInstance(BackgroundRestrictor.class);
  }
}
