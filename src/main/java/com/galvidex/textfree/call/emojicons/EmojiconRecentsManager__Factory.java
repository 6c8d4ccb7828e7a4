/*
 * Supplies Toothpick with the EmojiconRecentsManager, built from the Context and ScreenUtils in
 * the root scope. Flagged as scoped and singleton, the one manager created there is reused, so its
 * callers share one recents list.
 */
package com.galvidex.textfree.call.emojicons;

import android.content.Context;

import com.galvidex.utilities.ScreenUtils;

import toothpick.Factory;
import toothpick.Scope;

public final class EmojiconRecentsManager__Factory implements Factory<EmojiconRecentsManager> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public EmojiconRecentsManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The Context comes from the root scope's binding, and the manager keeps only its application
    // context.
    Context param1 = targetScope.getInstance(Context.class);
    ScreenUtils param2 = targetScope.getInstance(ScreenUtils.class);
    return new EmojiconRecentsManager(param1,param2);
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }
}
