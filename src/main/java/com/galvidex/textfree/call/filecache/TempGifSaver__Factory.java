/*
 * Builds TempGifSaver from a TempFilePathProvider, LinkUtils and MediaSaver taken from the
 * requesting scope. No scope or singleton flag is reported, so each request creates a new saver.
 */
package com.galvidex.textfree.call.filecache;

import com.galvidex.textfree.call.util.media.MediaSaver;
import com.galvidex.utilities.media.LinkUtils;

import toothpick.Factory;
import toothpick.Scope;

public final class TempGifSaver__Factory implements Factory<TempGifSaver> {
  @Override
  public TempGifSaver createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // This lookup goes through TempFilePathProvider's own factory, which in turn resolves a new
    // TempFileNameProvider.
    TempFilePathProvider tempFilePathProvider = targetScope.getInstance(TempFilePathProvider.class);
    LinkUtils linkUtils = targetScope.getInstance(LinkUtils.class);
    MediaSaver mediaSaver = targetScope.getInstance(MediaSaver.class);
    return new TempGifSaver(tempFilePathProvider, linkUtils, mediaSaver);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
