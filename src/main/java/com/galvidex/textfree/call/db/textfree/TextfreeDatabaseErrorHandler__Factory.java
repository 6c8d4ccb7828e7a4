/*
 * Creates a TextfreeDatabaseErrorHandler for Toothpick from the caller's scope, resolving its
 * corruption chain and logger eagerly and passing them to the constructor in that order. All
 * annotation flags return false, so the handler is not cached as a singleton or tied to a specific
 * scope.
 */
package com.galvidex.textfree.call.db.textfree;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.call.db.corruptionhandling.textfree.TextfreeDbCorruptionChain;

import toothpick.Factory;
import toothpick.Scope;

public final class TextfreeDatabaseErrorHandler__Factory implements Factory<TextfreeDatabaseErrorHandler> {

  @Override
  public TextfreeDatabaseErrorHandler createInstance(Scope scope) {
    // The scope passed in is used as is for both lookups.
    Scope toothpick_injectable_scope = getTargetScope(scope);
    TextfreeDbCorruptionChain textfreeDbCorruptionChain = (TextfreeDbCorruptionChain) toothpick_injectable_scope.getInstance(TextfreeDbCorruptionChain.class);
    PingerLogger pingerLogger = (PingerLogger) toothpick_injectable_scope.getInstance(PingerLogger.class);
    return new TextfreeDatabaseErrorHandler(textfreeDbCorruptionChain, pingerLogger);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
