/*
 * Builds MediaScanner for Toothpick from the Application and a FileProvider found in the
 * requesting scope. No scope or singleton annotation is declared, so each injection gets its own
 * scanner. BitmapUtils, GifDrawableSaver and MediaSaver each request one through their factories.
 */
package com.galvidex.textfree.call.util.media;

import android.app.Application;

import com.galvidex.utilities.providers.FileProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class MediaScanner__Factory implements Factory<MediaScanner> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public MediaScanner createInstance(Scope scope) {
    // The scope is used as given, so the Application and FileProvider come from the scope that
    // asked for the scanner.
    scope = getTargetScope(scope);
    Application argApplication2 = scope.getInstance(Application.class);
    FileProvider argFileProvider3 = scope.getInstance(FileProvider.class);
    MediaScanner mediaScanner = new MediaScanner(argApplication2, argFileProvider3);
    return mediaScanner;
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
