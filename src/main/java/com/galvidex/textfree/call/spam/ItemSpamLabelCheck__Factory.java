/*
 * Gives Toothpick a fresh ItemSpamLabelCheck per request. The class needs no injected
 * dependencies, and with every flag false nothing is cached.
 */
package com.galvidex.textfree.call.spam;

import toothpick.Factory;
import toothpick.Scope;

public final class ItemSpamLabelCheck__Factory implements Factory<ItemSpamLabelCheck> {
  @Override
  public ItemSpamLabelCheck createInstance(Scope scope) {
    return new ItemSpamLabelCheck();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The caller's scope is returned unchanged, so the instance belongs to whichever scope asked
    // for it.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
