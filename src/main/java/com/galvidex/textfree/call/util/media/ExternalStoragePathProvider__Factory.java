/*
 * Toothpick factory for ExternalStoragePathProvider. In the requesting scope it resolves
 * PingerFileProvider, FileHandler, FileProvider and MediaPathUtils, and passes them in the
 * constructor's order. No scope or singleton annotation is declared, so Toothpick builds a new
 * provider for each injection. The provider keeps no state beyond these final collaborators, so
 * separate copies behave alike.
 */
package com.galvidex.textfree.call.util.media;

import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.file.PingerFileProvider;
import com.galvidex.utilities.providers.FileProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class ExternalStoragePathProvider__Factory implements Factory<ExternalStoragePathProvider> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public ExternalStoragePathProvider createInstance(Scope scope) {
    // The scope stays as given, so the four lookups follow the requester's bindings.
    scope = getTargetScope(scope);
    PingerFileProvider argPingerFileProvider2 = scope.getInstance(PingerFileProvider.class);
    FileHandler argFileHandler3 = scope.getInstance(FileHandler.class);
    FileProvider argFileProvider4 = scope.getInstance(FileProvider.class);
    MediaPathUtils argMediaPathUtils5 = scope.getInstance(MediaPathUtils.class);
    // PingerFileProvider supplies the media directory root, FileHandler checks for existing files,
    // FileProvider turns paths into File objects, and MediaPathUtils splits URLs.
    ExternalStoragePathProvider externalStoragePathProvider = new ExternalStoragePathProvider(argPingerFileProvider2, argFileHandler3, argFileProvider4, argMediaPathUtils5);
    return externalStoragePathProvider;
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
