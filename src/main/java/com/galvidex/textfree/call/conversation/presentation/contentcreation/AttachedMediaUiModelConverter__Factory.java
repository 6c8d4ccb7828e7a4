package com.galvidex.textfree.call.conversation.presentation.contentcreation;

import com.galvidex.utilities.media.MediaUtils;

import toothpick.Factory;
import toothpick.Scope;

public final class AttachedMediaUiModelConverter__Factory implements Factory<AttachedMediaUiModelConverter> {
  @Override public AttachedMediaUiModelConverter createInstance(Scope scope) {
    // MediaUtils is resolved from whichever scope made the request, not the root.
    MediaUtils mediaUtils = getTargetScope(scope).getInstance(MediaUtils.class);
    return new AttachedMediaUiModelConverter(mediaUtils);
  }

  /**
   * Returns the caller's scope unchanged, so child-scope bindings are visible.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  /**
   * No scope or singleton flag, so every injection builds a new converter.
   */
  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
}
