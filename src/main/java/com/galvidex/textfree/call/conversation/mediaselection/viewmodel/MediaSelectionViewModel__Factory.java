/*
 * Builds a MediaSelectionViewModel for Toothpick from three dependencies resolved in the
 * requesting scope: an intent logger, an action factory and a reducer factory. It follows the same
 * pattern as the gallery preview view model factory. The scope is used as given, and all
 * annotation flags are false, so no instance is held as a singleton.
 */
package com.galvidex.textfree.call.conversation.mediaselection.viewmodel;

import com.galvidex.base.mvi.GeneralIntentTimberLogger;
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.factories.MediaSelectionActionFactory;
import com.galvidex.textfree.call.conversation.mediaselection.viewmodel.factories.MediaSelectionReducerFactory;

import toothpick.Factory;
import toothpick.Scope;

public final class MediaSelectionViewModel__Factory implements Factory<MediaSelectionViewModel> {
  @Override
  public MediaSelectionViewModel createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    GeneralIntentTimberLogger generalIntentTimberLogger = targetScope.getInstance(GeneralIntentTimberLogger.class);
    MediaSelectionActionFactory mediaSelectionActionFactory = targetScope.getInstance(MediaSelectionActionFactory.class);
    MediaSelectionReducerFactory mediaSelectionReducerFactory = targetScope.getInstance(MediaSelectionReducerFactory.class);
    // The logger comes first here, ahead of the action and reducer factories, which differs from
    // the gallery preview view model. The argument order must follow this constructor's parameter
    // list.
    return new MediaSelectionViewModel(generalIntentTimberLogger, mediaSelectionActionFactory, mediaSelectionReducerFactory);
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
