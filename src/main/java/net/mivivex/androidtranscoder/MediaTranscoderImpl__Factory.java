/*
 * Supplies Toothpick with MediaTranscoderImpl instances built by the no-argument constructor;
 * every flag reports false, so nothing is cached, released or pinned to a named scope.
 */
package net.mivivex.androidtranscoder;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MediaTranscoderImpl__Factory implements Factory<MediaTranscoderImpl> {
  public MediaTranscoderImpl createInstance(Scope scope) {
    return new MediaTranscoderImpl();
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // Without singleton status, two injections of this type receive distinct transcoders.
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
