/*
 * Creates ImageHelper for Toothpick by resolving a Context, a PingerFileProvider and a FileHandler
 * from the root scope and handing them to the constructor in that order. The flags declare a
 * scoped type that is never marked releasable.
 */
package com.galvidex.textfree.call.util.helpers;

import android.content.Context;

import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.file.PingerFileProvider;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for retrieving singleton ImageHelper
 */
public final class ImageHelper__Factory implements Factory<ImageHelper> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public ImageHelper createInstance(Scope scope) {
    // Resolving from the root scope ties the instance and its three dependencies to the root,
    // whichever scope asked for it.
    scope = getTargetScope(scope);
    Context context = scope.getInstance(Context.class);
    PingerFileProvider pingerFileProvider = scope.getInstance(PingerFileProvider.class);
    FileHandler fileHandler = scope.getInstance(FileHandler.class);
    return new ImageHelper(context, pingerFileProvider, fileHandler);
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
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
