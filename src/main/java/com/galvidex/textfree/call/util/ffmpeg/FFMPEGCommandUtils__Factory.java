/*
 * Builds the single FFMPEGCommandUtils kept by the root Toothpick scope, wiring in a logger,
 * scanner provider, date utilities and stream utilities. getTargetScope returns the root scope and
 * the scope and singleton flags are true, so Toothpick creates it once there and hands the same
 * instance to every child scope.
 */
package com.galvidex.textfree.call.util.ffmpeg;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.call.util.providers.ScannerProvider;
import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.stream.StreamUtils;

import toothpick.Factory;
import toothpick.Scope;

public final class FFMPEGCommandUtils__Factory implements Factory<FFMPEGCommandUtils> {
  @Override
  public FFMPEGCommandUtils createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PingerLogger pingerLogger = targetScope.getInstance(PingerLogger.class);
    ScannerProvider scannerProvider = targetScope.getInstance(ScannerProvider.class);
    PingerDateUtils pingerDateUtils = targetScope.getInstance(PingerDateUtils.class);
    StreamUtils streamUtils = targetScope.getInstance(StreamUtils.class);
    return new FFMPEGCommandUtils(pingerLogger, scannerProvider, pingerDateUtils, streamUtils);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Resolving from the root rather than the caller's scope means dependencies bound only in a
    // child scope are not visible to this factory.
    return scope.getRootScope();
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
