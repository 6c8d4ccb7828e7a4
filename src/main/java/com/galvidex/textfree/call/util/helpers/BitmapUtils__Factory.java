/*
 * Builds BitmapUtils for the Toothpick injector. getTargetScope pins creation to the root scope,
 * and createInstance pulls each of the eight constructor arguments from that scope and passes them
 * in constructor order. The boolean flags report a scoped singleton that is never marked
 * releasable.
 */
package com.galvidex.textfree.call.util.helpers;

import android.content.Context;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.call.util.media.MediaScanner;
import com.galvidex.textfree.call.util.providers.BitmapProvider;
import com.galvidex.utilities.ScreenUtils;
import com.galvidex.utilities.file.PingerFileProvider;
import com.galvidex.utilities.providers.StreamProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class BitmapUtils__Factory implements Factory<BitmapUtils> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public BitmapUtils createInstance(Scope scope) {
    // Reassigning scope to the root means every getInstance call below resolves from the root
    // scope, not from whatever child scope the request came through.
    scope = getTargetScope(scope);
    Context argContext2 = scope.getInstance(Context.class);
    PingerFileProvider argPingerFileProvider3 = scope.getInstance(PingerFileProvider.class);
    ScreenUtils argScreenUtils4 = scope.getInstance(ScreenUtils.class);
    ImageHelper argImageHelper5 = scope.getInstance(ImageHelper.class);
    PingerLogger argPingerLogger6 = scope.getInstance(PingerLogger.class);
    BitmapProvider argBitmapProvider7 = scope.getInstance(BitmapProvider.class);
    StreamProvider argStreamProvider8 = scope.getInstance(StreamProvider.class);
    MediaScanner argMediaScanner9 = scope.getInstance(MediaScanner.class);
    BitmapUtils bitmapUtils = new BitmapUtils(argContext2, argPingerFileProvider3, argScreenUtils4, argImageHelper5, argPingerLogger6, argBitmapProvider7, argStreamProvider8, argMediaScanner9);
    return bitmapUtils;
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
    // Together with the true scope flag, this keeps one BitmapUtils held by the root scope instead
    // of building one per request.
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
