/*
 * Returns a new VideoCompressionArgsFactory on every Toothpick request. It takes no dependencies
 * and is neither scoped nor a singleton.
 */
package com.galvidex.textfree.call.util.videocompression;

import toothpick.Factory;
import toothpick.Scope;

public final class VideoCompressionArgsFactory__Factory implements Factory<VideoCompressionArgsFactory> {
  @Override
  public VideoCompressionArgsFactory createInstance(Scope scope) {
    return new VideoCompressionArgsFactory();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // VideoCompressorHelper asks for this from the root scope, so the copy it receives is built
    // there, even though this factory names no fixed scope.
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
