/*
 * Builds GifDrawableSaver for Toothpick from a StreamProvider, a ByteArrayProvider, the logger and
 * MediaScanner, all resolved in the requesting scope. All five annotation flags are false, so each
 * request yields a new saver.
 */
package com.galvidex.textfree.call.util.media;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.call.util.providers.ByteArrayProvider;
import com.galvidex.utilities.providers.StreamProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class GifDrawableSaver__Factory implements Factory<GifDrawableSaver> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public GifDrawableSaver createInstance(Scope scope) {
    scope = getTargetScope(scope);
    StreamProvider argStreamProvider2 = scope.getInstance(StreamProvider.class);
    ByteArrayProvider argByteArrayProvider3 = scope.getInstance(ByteArrayProvider.class);
    PingerLogger argPingerLogger4 = scope.getInstance(PingerLogger.class);
    // MediaScanner__Factory also declares no scope, so this lookup builds a scanner that holds
    // only the Application and a FileProvider.
    MediaScanner argMediaScanner5 = scope.getInstance(MediaScanner.class);
    GifDrawableSaver gifDrawableSaver = new GifDrawableSaver(argStreamProvider2, argByteArrayProvider3, argPingerLogger4, argMediaScanner5);
    return gifDrawableSaver;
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
