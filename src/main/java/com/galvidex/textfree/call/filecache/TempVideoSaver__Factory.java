/*
 * Builds TempVideoSaver from a TempFilePathProvider, LinkUtils and MediaSaver resolved in the
 * requesting scope. No scope or singleton flag is reported, so each request yields a new saver.
 */
package com.galvidex.textfree.call.filecache;

import com.galvidex.textfree.call.util.media.MediaSaver;
import com.galvidex.utilities.media.LinkUtils;

import toothpick.Factory;
import toothpick.Scope;

public final class TempVideoSaver__Factory implements Factory<TempVideoSaver> {
  @Override
  public TempVideoSaver createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Resolving TempFilePathProvider runs its own factory, which builds a new path provider and a
    // new TempFileNameProvider for this saver.
    TempFilePathProvider tempFilePathProvider = targetScope.getInstance(TempFilePathProvider.class);
    LinkUtils linkUtils = targetScope.getInstance(LinkUtils.class);
    MediaSaver mediaSaver = targetScope.getInstance(MediaSaver.class);
    return new TempVideoSaver(tempFilePathProvider, linkUtils, mediaSaver);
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
