package com.galvidex.textfree.call.db.corruptionhandling.textfree;

import com.galvidex.textfree.call.db.corruptionhandling.AutoUploadDbCorruptionInfoHandler;
import com.galvidex.textfree.call.db.corruptionhandling.EnterStartupModeHandler;
import com.galvidex.textfree.call.db.corruptionhandling.LogDbCorruptionHandler;
import com.galvidex.textfree.call.db.corruptionhandling.RestoreDatabaseHandler;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds a TextfreeDbCorruptionChain from four handlers looked up in the same scope. Every
 * annotation flag is false, so each lookup creates a new chain.
 */
public final class TextfreeDbCorruptionChain__Factory implements Factory<TextfreeDbCorruptionChain> {

  @Override
  public TextfreeDbCorruptionChain createInstance(Scope scope) {
    Scope toothpick_injectable_scope = getTargetScope(scope);
    LogDbCorruptionHandler logDbCorruptionHandler = (LogDbCorruptionHandler) toothpick_injectable_scope.getInstance(LogDbCorruptionHandler.class);
    AutoUploadDbCorruptionInfoHandler autoUploadDbCorruptionInfoHandler = (AutoUploadDbCorruptionInfoHandler) toothpick_injectable_scope.getInstance(AutoUploadDbCorruptionInfoHandler.class);
    RestoreDatabaseHandler restoreDatabaseHandler = (RestoreDatabaseHandler) toothpick_injectable_scope.getInstance(RestoreDatabaseHandler.class);
    EnterStartupModeHandler enterStartupModeHandler = (EnterStartupModeHandler) toothpick_injectable_scope.getInstance(EnterStartupModeHandler.class);
    // The four handlers are passed in constructor order: log, auto-upload, restore, then startup
    // mode. Keep this call in step with the constructor signature.
    return new TextfreeDbCorruptionChain(logDbCorruptionHandler, autoUploadDbCorruptionInfoHandler, restoreDatabaseHandler, enterStartupModeHandler);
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
